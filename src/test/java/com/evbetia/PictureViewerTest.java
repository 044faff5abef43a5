/*
 * Drives the picture viewer under Robolectric over three jpg files on storage, checking that
 * sharing sends only the shown picture and that deleting removes both the file and its provider
 * row. Each test opens the viewer on list position 1 through FileListUser. The delete helper
 * confirms the dialog and then launches the viewer that the old one started, so callers replace
 * their viewer reference after every deletion. AFMApplication.picturesList maps the pager's
 * current item back to a file path.
 */
package com.evbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.evbetia.pictures.PicturePreviewActivity;
import com.evbetia.provider.AFMDatabaseContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PictureViewerTest {

    private final File[] pictures = new File[3];

    /**
     * Every picture is 4096 bytes, the size the delete dialog is expected to show as 4.0 KB.
     */
    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        Host.grantStoragePermission();
        Host.bindMusicPlayerService();
        for (int i = 0; i < 3; i++) {
            pictures[i] = Host.putFile("DCIM/picture" + i + ".jpg", 4096);
            // picture0 gets 1_600_000_000_000, picture1 is 60 s older and picture2 120 s older, so
            // the list order matches the array index.
            pictures[i].setLastModified(1_600_000_000_000L - i * 60_000L); // newest first in the list
        }
    }

    @Test
    public void tappingThePictureOpensTheViewerOnItAndShareSendsIt() throws Exception {
        // An app installed that takes shared files.
        ComponentName target = new ComponentName("com.example.share", "com.example.share.Receive");
        // ACTION_SEND_MULTIPLE with any MIME type, so the share submenu can offer this receiver
        // for a jpg.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addDataType("*/*");
        // Both the activity and its filter are registered, so the package manager can resolve the
        // share intent to this receiver.
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(target, filter);

        PicturePreviewActivity viewer = new FileListUser(2, 3).open(1);
        int current = viewer.picturepreviewViewPager.getCurrentItem();
        assertEquals(1, current);
        // The pager position indexes AFMApplication.picturesList, so position 1 must map back to
        // pictures[1].
        assertEquals(pictures[1].getAbsolutePath(), AFMApplication.picturesList.get(current).getFileUri());

        // The user opens the share item and picks that app: Android starts it with the intent.
        Menu menu = ((Toolbar) viewer.findViewById(R.id.picture_preview_tool_bar)).getMenu();
        // Opening the share item first fills its submenu; the next call then picks the submenu
        // entry whose id is 0.
        menu.performIdentifierAction(R.id.pictureshare, 0);
        menu.findItem(R.id.pictureshare).getSubMenu().performIdentifierAction(0, 0);
        // Queued main-looper work runs here, so the started activity is recorded before it is
        // read.
        Host.idle();

        Intent shared = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        ArrayList<Uri> streams = shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Exactly one stream, although three pictures are listed, and it is the shown one as a
        // file Uri.
        assertEquals(1, streams.size());
        assertEquals(Uri.fromFile(pictures[1]), streams.get(0));
    }

    @Test
    public void deletingAskedWithTheSizeRemovesThePictureAndRestartsOverTheRestThenTheLastCloses() throws Exception {
        PicturePreviewActivity viewer = new FileListUser(2, 3).open(1);
        // List [p0, p1, p2] loses p1, leaving [p0, p2], with the restarted viewer showing p2.
        viewer = delete(viewer);
        assertFalse(pictures[1].exists());
        // The provider is checked as well as the disk: no row with the deleted path's fileuri may
        // remain.
        Cursor rows = Host.app().getContentResolver().query(AFMDatabaseContract.FileDataProvider.CONTENT_URI,
                null, "fileuri = ?", new String[]{pictures[1].getAbsolutePath()}, null);
        assertEquals(0, rows.getCount());
        rows.close();
        assertEquals(2, viewer.picturepreviewViewPager.getAdapter().getCount());
        assertEquals(pictures[2].getAbsolutePath(),
                AFMApplication.picturesList.get(viewer.picturepreviewViewPager.getCurrentItem()).getFileUri());

        // The second delete removes p2, leaving only p0.
        viewer = delete(viewer);
        assertEquals(1, viewer.picturepreviewViewPager.getAdapter().getCount());
        PicturePreviewActivity last = viewer;
        // The last delete is done by hand because the helper waits for a restarted viewer, and
        // none comes here.
        shadowOf(last).clickMenuItem(R.id.picturedelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(last::isFinishing);
        // No new viewer is started once no picture is left.
        assertNull(shadowOf(last).getNextStartedActivity());
        assertFalse(pictures[0].exists());
    }

    /** Deletes the shown picture, answering "Yes" to the question, and launches the restarted viewer. */
    private PicturePreviewActivity delete(PicturePreviewActivity viewer) throws Exception {
        shadowOf(viewer).clickMenuItem(R.id.picturedelete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // 4096 bytes divided by 1024 gives 4.0 KB; the message is the failure text if the size is
        // missing.
        assertTrue(message, message.contains("Size: 4.0 KB"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion completes on later looper work, so the helper waits for the started activity
        // instead of reading at once.
        Host.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        assertTrue(viewer.isFinishing());
        // The old viewer is finishing, so callers must continue with the returned one.
        return Host.launchStarted(viewer);
    }
}
