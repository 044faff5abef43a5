/*
 * Robolectric tests that copy or move ticked files through the file list's menu and its
 * folder-picking dialogs, then check both the disk and the list rows. Each test starts a fresh
 * process with Docs/a.txt of 100 bytes, Docs/b.txt of 200 bytes and an empty Target folder under
 * external storage. copyOrMoveBothToTarget walks the dialogs from the storage choice to the
 * confirmation, and the tests differ in the action used and the rows expected.
 */
package com.evbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetia.data.tos.StorageOptionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CopyMoveTest {

    private File a, b, target;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        a = Host.putFile("Docs/a.txt", 100);
        b = Host.putFile("Docs/b.txt", 200);
        // The folder is created before any dialog opens, so the folder dialog has a Target row to
        // open.
        target = new File(Environment.getExternalStorageDirectory(), "Target");
        target.mkdirs();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the row of the latest dialog's list that shows the given folder name. */
    private static void open(String folder) {
        // Each folder dialog replaces the previous one, so the list is read from whichever dialog
        // is latest. A missing name fails with that folder's name in the message.
        ListView folders = dialog().getListView();
        for (int i = 0; i < folders.getCount(); i++) {
            if (folders.getItemAtPosition(i).equals(folder)) {
                folders.performItemClick(null, i, i);
                // Idling lets the click open the next folder's dialog before the caller reads it.
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no folder " + folder);
    }

    /** Ticks both files, picks the action, internal storage, then Docs, "..", Target, and selects it. */
    private FileListUser copyOrMoveBothToTarget(int action) throws Exception {
        FileListUser user = new FileListUser(1, 2);
        user.tick(a.getPath());
        user.tick(b.getPath());
        shadowOf(user.main).clickMenuItem(action);
        ListView storages = dialog().getListView();
        // The first storage row must be the internal root, because the folder steps below assume
        // it.
        assertEquals(AFMApplication.internalStoragePath,
                ((StorageOptionItem) storages.getItemAtPosition(0)).getStorageType());
        storages.performItemClick(null, 0, 0);
        Host.idle();
        open("Docs");
        // ".." climbs from Docs back to the root, so going up to a parent is exercised before
        // Target is opened.
        open("..");
        open("Target");
        // The dialog's title holds the folder currently chosen, which must be Target's full path.
        assertEquals(target.getPath(), ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return user;
    }

    @Test
    public void copyPutsBothFilesInTheChosenFolderAndListsTheCopies() throws Exception {
        FileListUser user = copyOrMoveBothToTarget(R.id.filecopy);
        // Two originals plus two copies make four rows, and both sources stay on disk.
        user.waitForRows(4);
        assertTrue(a.exists() && b.exists());
        assertEquals(100, new File(target, "a.txt").length());
        assertEquals(200, new File(target, "b.txt").length());
    }

    @Test
    public void moveTakesBothFilesToTheChosenFolderAndDropsTheirRows() throws Exception {
        FileListUser user = copyOrMoveBothToTarget(R.id.filemove);
        // Moving removes both sources, so both of their rows go.
        user.waitForRows(0);
        assertFalse(a.exists() || b.exists());
        assertEquals(100, new File(target, "a.txt").length());
        assertEquals(200, new File(target, "b.txt").length());
    }

    @Test
    public void copyOrMoveIntoTheFilesOwnFolderKeepsThemAndSaysItCannot() throws Exception {
        FileListUser user = new FileListUser(1, 2);
        user.tick(a.getPath());
        // Each pass targets Docs, the folder the file already sits in. copyFile and moveFile
        // return false there without opening the file, so its 100 bytes survive and the error
        // toast shows. Toasts are reset first so the wait sees this pass's toast.
        for (int action : new int[]{R.id.filecopy, R.id.filemove}) {
            ShadowToast.reset();
            shadowOf(user.main).clickMenuItem(action);
            dialog().getListView().performItemClick(null, 0, 0);
            Host.idle();
            open("Docs");
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Oops!!! Unable to perform the selected action....", ShadowToast.getTextOfLatestToast());
            assertEquals(100, a.length());
        }
        // Neither action added or removed a row.
        assertEquals(2, user.list().getAdapter().getCount());
    }

    @Test
    public void copyOrMoveWithNothingTickedAsksForASelection() throws Exception {
        FileListUser user = new FileListUser(1, 2);
        shadowOf(user.main).clickMenuItem(R.id.filecopy);
        assertEquals("Please select atleast one file", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shadowOf(user.main).clickMenuItem(R.id.filemove);
        assertEquals("Please select atleast one file", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
