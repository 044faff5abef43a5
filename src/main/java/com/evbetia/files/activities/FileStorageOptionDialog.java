/*
 * Shows a dialog that lists the storage locations AFMApplication knows about and reports the
 * user's choice to registered listeners. The constructor builds the option list once from
 * AFMApplication's static fields. showDialog then builds a new AlertDialog around that list and
 * shows it. Picking a row passes that item's storage type to every listener added through
 * addStorageOptionListener.
 */
package com.evbetia.files.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.evbetia.AFMApplication;
import com.evbetia.R;
import com.evbetia.data.tos.StorageOptionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileStorageOptionDialog
{
    
    private final String TAG = getClass().getName();
    Dialog dialog = null;
    private final Activity activity;
    private static final String PARENT_DIR = "..";
    /**
     * Holds the storage type of the last row the user picked; it stays null until a row is picked.
     */
    String currentStorageOption;
	/**
	 * Gets each listener registered through addStorageOptionListener and is told of every
	 * selection.
	 */
	private StorageOptionListenerList<FileStorageOptionSelectedListener> fileListenerList = new StorageOptionListenerList<FileStorageOptionDialog.FileStorageOptionSelectedListener>();
    List<StorageOptionItem> storageOptions = new ArrayList<>();

    public interface FileStorageOptionSelectedListener
	{
		void storageOptionSelected(String storageType);
	}
    
	public FileStorageOptionDialog(Activity activity)
	{
		this.activity = activity;
        fill();
	}

	/**
	 * Runs once, from the constructor, so later changes to AFMApplication's paths or permission
	 * flag do not reach this list.
	 */
	private void fill()
	{
        storageOptions = new ArrayList<>();
        if(AFMApplication.isStoragePermissionGranted && (AFMApplication.externalStoragePath!=null && !AFMApplication.externalStoragePath.isEmpty()))
        {
            // The label is the last path segment, so "/storage/emulated/0" gives "0"; a path that
            // ends in '/' gives an empty label.
            String externalStorageType = AFMApplication.externalStoragePath.substring(AFMApplication.externalStoragePath.lastIndexOf('/')+1, AFMApplication.externalStoragePath.length());
            storageOptions.add(new StorageOptionItem(externalStorageType,R.drawable.ic_sdcard,AFMApplication.externalStoragePath));

        }
        // Internal storage is listed whenever its path is set, even when the storage permission
        // has not been granted.
        if(AFMApplication.internalStoragePath!=null && !AFMApplication.internalStoragePath.isEmpty())
        {
            String internalStorageType = AFMApplication.internalStoragePath.substring(AFMApplication.internalStoragePath.lastIndexOf('/')+1, AFMApplication.internalStoragePath.length());
            storageOptions.add(new StorageOptionItem(internalStorageType,R.drawable.ic_internal_storage,AFMApplication.internalStoragePath));
        }
        // Uses StorageOptionItem's natural ordering, which fixes the row order the adapter shows.
        Collections.sort(storageOptions);
    }

    public void createFileStorageOptionDialog()
	{
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(activity);
        builderSingle.setTitle("Select the Storage Type");
        final FileStorageOptionArrayAdapter arrayAdapter = new FileStorageOptionArrayAdapter(
                activity,
                R.layout.storageoptions_list_row,
                storageOptions);

        builderSingle.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which is the row's position in the adapter, which follows the sorted
                        // storageOptions order.
                        currentStorageOption = arrayAdapter.getItem(which).getStorageType();
                        fireStorageOptionSelectedEvent(currentStorageOption);
                    }
                });

        dialog = builderSingle.create();

    }

    public void showDialog() 
    {
        // A new dialog is built on every call and replaces the previous one in the dialog field.
        createFileStorageOptionDialog();
        dialog.show();
    }

    /**
     * Works only after showDialog has run at least once; before that dialog is null and this
     * throws NullPointerException.
     */
    public void dismissDialog() 
    {
        dialog.cancel();
        dialog.dismiss();
    }   
    /**
     * The value named path is the storage type taken from the picked item, and it is passed
     * unchanged to each listener.
     */
    private void fireStorageOptionSelectedEvent(final String path)
	{
		this.fileListenerList.fireEvent(new StorageOptionListenerList.FireHandler<FileStorageOptionSelectedListener>()
		{
			@Override
			public void fireEvent(FileStorageOptionSelectedListener fileDialogListener)
			{
				fileDialogListener.storageOptionSelected(path);
			}
		});
	}

	public void addStorageOptionListener(FileStorageOptionSelectedListener listener)
	{
		this.fileListenerList.add(listener);
	}

}
