/*
 * A folder browser built on AlertDialog. showDialog lists getFolderNames for currentPath. Tapping
 * a row changes currentPath and opens a fresh dialog, so browsing is a chain of dialogs that share
 * one mutable path. "Select this folder" passes currentPath to each listener through
 * StorageOptionListenerList, and "Cancel" tells no one. Listeners must be added before the user
 * selects a folder, or they miss the event.
 */
package com.evbetia.files.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A folder chooser: lists the folders of the current folder, with ".." to go up, and tells its
 * listeners the folder picked.
 */
public class FileDialog {

    private static final String PARENT_DIR = "..";
    private final Activity activity;
    /**
     * Changed as the user browses, and reported when they select.
     */
    private File currentPath;
    private final StorageOptionListenerList<DirectorySelectedListener> dirListenerList = new StorageOptionListenerList<DirectorySelectedListener>();

    public interface DirectorySelectedListener {
        void directorySelected(File directory);
    }

    public FileDialog(Activity activity, File initialPath) {
        this.activity = activity;
        this.currentPath = initialPath;
    }

    public void addDirectoryListener(DirectorySelectedListener listener) {
        dirListenerList.add(listener);
    }

    /**
     * ".." first, then the folders of the current folder by name.
     */
    List<String> getFolderNames() {
        List<String> names = new ArrayList<String>();
        // listFiles returns null when the path is not a readable directory, hence the null check
        // below.
        File[] folders = currentPath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        if (folders != null) {
            for (File folder : folders) {
                names.add(folder.getName());
            }
        }
        // Sorting happens before ".." is inserted, so ".." stays at the top.
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        // At the root getParentFile is null, so no ".." row is offered and currentPath never
        // becomes null.
        if (currentPath.getParentFile() != null) {
            names.add(0, PARENT_DIR);
        }
        return names;
    }

    public void showDialog() {
        final List<String> names = getFolderNames();
        new AlertDialog.Builder(activity)
                .setTitle(currentPath.getPath())
                .setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = names.get(which);
                        // Example: at /a, tapping "b" moves to /a/b, and tapping ".." there goes
                        // back to /a.
                        currentPath = name.equals(PARENT_DIR) ? currentPath.getParentFile() : new File(currentPath, name);
                        // Tapping a list item dismisses the dialog, so a new one is shown for the
                        // new folder.
                        showDialog();
                    }
                })
                .setPositiveButton("Select this folder", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fireDirectorySelectedEvent(currentPath);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void fireDirectorySelectedEvent(final File directory) {
        // Each listener receives the same folder, through a handler that calls directorySelected
        // on it.
        dirListenerList.fireEvent(new StorageOptionListenerList.FireHandler<DirectorySelectedListener>() {
            @Override
            public void fireEvent(DirectorySelectedListener listener) {
                listener.directorySelected(directory);
            }
        });
    }
}
