/*
 * Robolectric tests of the share, delete and zip actions on ticked files, and of uninstalling a
 * ticked app. Every test begins in a fresh process with Docs/a.txt of 100 bytes and Docs/b.txt of
 * 200 bytes. A FileListUser ticks rows by path or by package name, menu items are clicked through
 * the activity's shadow, and results are read from started intents, dialogs, toasts and the disk.
 */
package com.evbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ShareActionProvider;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class FileActionsTest {

    private File a, b;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        a = Host.putFile("Docs/a.txt", 100);
        b = Host.putFile("Docs/b.txt", 200);
    }

    /** The intent the share item holds: the one its ShareActionProvider handed its chooser model. */
    private static Intent shareIntent(FileListUser user) throws Exception {
        // The share intent is read back from the chooser model. get is static, since it is invoked
        // with a null receiver, and is keyed by context and history file name, so passing the
        // activity and the provider's default file name returns the model that the provider
        // filled.
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        Method get = model.getDeclaredMethod("get", Context.class, String.class);
        Method intent = model.getDeclaredMethod("getIntent");
        // setAccessible lets the declared methods be invoked whatever their access.
        get.setAccessible(true);
        intent.setAccessible(true);
        return (Intent) intent.invoke(get.invoke(null, user.main,
                ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
    }

    @Test
    public void tickingRowsSharesThemAndUntickingEmptiesTheShare() throws Exception {
        FileListUser user = new FileListUser(1, 2);
        user.tick(a.getPath());
        user.tick(b.getPath());
        Intent share = shareIntent(user);
        // Two ticked files are shared as one SEND_MULTIPLE intent whose streams follow the tick
        // order.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b)),
                share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Ticking a ticked row unticks it, and with nothing ticked the intent has neither an
        // action nor extras.
        user.tick(a.getPath());
        user.tick(b.getPath());
        assertNull(shareIntent(user).getAction());
        assertNull(shareIntent(user).getExtras());
    }

    @Test
    public void deleteAsksWithCountAndSizeThenRemovesFilesAndRows() throws Exception {
        FileListUser user = new FileListUser(1, 2);
        user.tick(a.getPath());
        user.tick(b.getPath());
        shadowOf(user.main).clickMenuItem(R.id.filedelete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Example: files of 100 and 200 bytes total 300, which is below the 1024-byte unit, so the
        // size reads "300 B". The message is passed to assertTrue so it shows if the check fails.
        assertTrue(message, message.contains("Total Files Selected: 2") && message.contains("300 B"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming removes both files from disk and then both rows from the list.
        user.waitForRows(0);
        assertFalse(a.exists() || b.exists());
    }

    @Test
    public void zipWritesBothFilesAndOpensTheShareChooserWithIt() throws Exception {
        FileListUser user = new FileListUser(1, 2);
        user.tick(a.getPath());
        user.tick(b.getPath());
        shadowOf(user.main).clickMenuItem(R.id.filezip);
        // The test waits for the chooser to start before it opens the archive.
        Host.waitFor(() -> shadowOf(user.main).peekNextStartedActivity() != null);

        // The archive is written under the app folder as ZippedFile.zip, with each entry named by
        // the bare file name and keeping its size.
        File zip = new File(AFMApplication.appFolder, "ZippedFile.zip");
        try (ZipFile entries = new ZipFile(zip)) {
            assertEquals(100, entries.getEntry("a.txt").getSize());
            assertEquals(200, entries.getEntry("b.txt").getSize());
        }
        Intent chooser = shadowOf(user.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, and that intent's stream list holds only the zip.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(Uri.fromFile(zip)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void zipOfAFileGoneFromDiskOpensNoChooser() throws Exception {
        FileListUser user = new FileListUser(1, 2);
        user.tick(a.getPath());
        // Deleting the file after it is ticked makes opening it fail during zipping. The busy
        // overlay must then close without any chooser starting.
        a.delete();
        shadowOf(user.main).clickMenuItem(R.id.filezip);
        // At this point the latest dialog is the busy overlay that the zip action opened.
        Dialog overlay = ShadowDialog.getLatestDialog();
        Host.waitFor(() -> !overlay.isShowing());
        assertNull(shadowOf(user.main).peekNextStartedActivity());
    }

    @Test
    public void deleteOrZipWithNothingTickedAsksForASelection() throws Exception {
        FileListUser user = new FileListUser(1, 2);
        // Ticking the same file twice leaves nothing selected.
        user.tick(a.getPath());
        user.tick(a.getPath());
        shadowOf(user.main).clickMenuItem(R.id.filedelete);
        assertEquals("Please select atleast one file", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shadowOf(user.main).clickMenuItem(R.id.filezip);
        assertEquals("Please select atleast one file", ShadowToast.getTextOfLatestToast());
        // Neither action opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void deleteInApplicationsUninstallsTheTickedAppOnceAndDropsItsRow() throws Exception {
        PackageManager pm = Host.app().getPackageManager();
        // A package with an apk path and a launcher activity is registered with the package
        // manager before the list opens, and its row is ticked by package name.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.versionName = "1.0";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.publicSourceDir = "/data/app/com.example.notes/base.apk";
        shadowOf(pm).installPackage(notes);
        ComponentName launcher = new ComponentName(notes.packageName, "com.example.notes.Main");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, filter);

        FileListUser user = new FileListUser(6, 1);
        user.tick(notes.packageName);
        // The first pass cancels the uninstall and keeps the package. The second pass removes the
        // package before reporting OK, so the list can drop its row.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            shadowOf(user.main).clickMenuItem(R.id.filedelete);
            // Each delete must start one uninstall for result, aimed at the package: URI of the
            // ticked app.
            Intent uninstall = shadowOf(user.main).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
            assertEquals(Uri.parse("package:com.example.notes"), uninstall.getData());
            if (result == Activity.RESULT_OK) {
                shadowOf(pm).removePackage(notes.packageName);
            }
            shadowOf(user.main).receiveResult(uninstall, result, null);
        }
        user.waitForRows(0);
        // The uninstall the user first cancelled is not asked for again.
        assertNull(shadowOf(user.main).getNextStartedActivityForResult());
    }
}
