package com.evbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evbetia.provider.AFMDatabaseContract;
import com.evbetia.util.Util;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Issue 3: the splash scan types every file on internal storage and every launchable installed
 * app, stores them as rows through FileDAO and the content provider and counts them; a pull to
 * refresh (action 2001 with isClearCache) replaces the rows with those of a new scan.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private static final String APP_PACKAGE = "com.example.notes";
    private static final String HIDDEN_PACKAGE = "com.example.service";

    @Rule
    public TemporaryFolder apkFolder = new TemporaryFolder();

    private File picture, song, pdf, video, unknown;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        picture = Host.putFile("DCIM/Camera/holiday.jpg", 2048);
        song = Host.putFile("Music/song.mp3", 3000);
        pdf = Host.putFile("Documents/report.pdf", 1500);
        video = Host.putFile("Movies/clip.mp4", 4096);
        unknown = Host.putFile("Download/backup.qzx", 10);
        installLaunchableApp();
        installAppWithoutLauncher();
    }

    @Test
    public void theSplashScanStoresEachFileWithItsTypeAndTheLaunchableAppsForInternalStorage() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        Host.idle();

        Map<String, Map<String, Object>> rows = rowsByUri();
        assertEquals(rows.keySet().toString(), 6, rows.size());
        assertFile(rows, picture, "photos", "jpg", "image/jpeg");
        assertFile(rows, song, "audio", "mp3", "audio/mpeg");
        assertFile(rows, pdf, "document", "pdf", "application/pdf");
        assertFile(rows, video, "video", "mp4", "video/mp4");
        assertFile(rows, unknown, "miscellaneous", "qzx", null);
        assertEquals("2.0 KB", rows.get(picture.getAbsolutePath()).get("size"));

        // The launchable app is a row of type application keyed by its package name; the
        // installed package without a launcher activity and the app itself are not rows.
        Map<String, Object> app = rows.get(APP_PACKAGE);
        assertNotNull(rows.keySet().toString(), app);
        assertEquals("application", app.get("type"));
        assertEquals("internal", app.get("storagetype"));
        assertEquals("Notes", app.get("name"));
        assertEquals(APP_PACKAGE, app.get("applicationpackagename"));
        assertEquals("2.1", app.get("applicationversionname"));
        assertEquals(21L, app.get("applicationversioncode"));
        assertEquals(0L, app.get("issystemapp"));
        assertEquals(123456789L, app.get("modifieddatemillis"));
        assertEquals(5000L, app.get("sizebytes"));
        assertEquals("4.9 KB", app.get("size"));
        assertFalse(rows.containsKey(HIDDEN_PACKAGE));
        assertFalse(rows.containsKey(Host.app().getPackageName()));

        assertEquals(expectedCounts(6, 1, 1, 1, 1, 1, 1), AFMApplication.filesCount);
        assertEquals(1, AFMApplication.picturesList.size());
    }

    @Test
    public void theCountsAreForTheSelectedStorageAndHoldEveryKeyEvenWhenEmpty() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        Host.idle();

        AFMApplication.storageOptionSelected = "external";
        Util.storeFilesCount();
        assertEquals(expectedCounts(0, 0, 0, 0, 0, 0, 0), AFMApplication.filesCount);

        AFMApplication.storageOptionSelected = "internal";
        Util.storeFilesCount();
        assertEquals(expectedCounts(6, 1, 1, 1, 1, 1, 1), AFMApplication.filesCount);
    }

    @Test
    public void aRescanAfterAFileWasDeletedFromDiskLeavesExactlyTheRowsOfTheFilesStillThere()
            throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        Host.idle();
        assertEquals(6, rowsByUri().size());

        assertTrue(song.delete());
        File added = Host.putFile("Download/notes.txt", 20);

        final List<Integer> replies = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        };
        HashMap<String, Object> request = new HashMap<String, Object>();
        request.put("isClearCache", true);
        AFMController.getAFMController().processAction(2001, handler, request);
        Host.waitFor(() -> !replies.isEmpty());

        assertEquals(List.of(2001), replies);
        Map<String, Map<String, Object>> rows = rowsByUri();
        assertEquals(rows.keySet().toString(), 6, rows.size());
        assertFalse(rows.containsKey(song.getAbsolutePath()));
        assertFile(rows, added, "document", "txt", "text/plain");
        assertFile(rows, picture, "photos", "jpg", "image/jpeg");
        assertFile(rows, pdf, "document", "pdf", "application/pdf");
        assertFile(rows, video, "video", "mp4", "video/mp4");
        assertFile(rows, unknown, "miscellaneous", "qzx", null);
        assertEquals("application", rows.get(APP_PACKAGE).get("type"));
        assertEquals(expectedCounts(6, 1, 0, 2, 1, 1, 1), AFMApplication.filesCount);
    }

    @Test
    public void aRefreshWithoutClearCacheLeavesTheRowsAsTheyWere() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        Host.idle();
        assertTrue(song.delete());

        final List<Integer> replies = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        };
        AFMController.getAFMController().processAction(2001, handler, new HashMap<String, Object>());
        Host.waitFor(() -> !replies.isEmpty());

        assertEquals(List.of(2001), replies);
        assertTrue(rowsByUri().containsKey(song.getAbsolutePath()));
        assertEquals(6, rowsByUri().size());
    }

    @Test
    public void readableSizesStepBy1024OrBy1000AndNameTheUnit() {
        // Below one step the size is in bytes.
        assertEquals("0 B", Util.getKBMBFromBytes(0, false));
        assertEquals("512 B", Util.getKBMBFromBytes(512, false));
        assertEquals("1023 B", Util.getKBMBFromBytes(1023, false));
        assertEquals("999 B", Util.getKBMBFromBytes(999, true));
        // false: steps of 1024.
        assertEquals("1000 B", Util.getKBMBFromBytes(1000, false));
        assertEquals("1.0 KB", Util.getKBMBFromBytes(1024, false));
        assertEquals("1.5 KB", Util.getKBMBFromBytes(1536, false));
        assertEquals("3.2 MB", Util.getKBMBFromBytes(3355443, false));
        assertEquals("1.0 MB", Util.getKBMBFromBytes(1048576, false));
        assertEquals("1.1 GB", Util.getKBMBFromBytes(1181116006L, false));
        // true: steps of 1000.
        assertEquals("1.0 KB", Util.getKBMBFromBytes(1000, true));
        assertEquals("1.5 KB", Util.getKBMBFromBytes(1500, true));
        assertEquals("3.2 MB", Util.getKBMBFromBytes(3200000, true));
        assertEquals("1.1 GB", Util.getKBMBFromBytes(1100000000L, true));
        // The same count of bytes reads differently with each step.
        assertEquals("1.0 GB", Util.getKBMBFromBytes(1073741824L, false));
        assertEquals("1.1 GB", Util.getKBMBFromBytes(1073741824L, true));
    }

    private static void assertFile(Map<String, Map<String, Object>> rows, File file, String type,
            String extension, String mimeType) {
        Map<String, Object> row = rows.get(file.getAbsolutePath());
        assertNotNull(file + " not in " + rows.keySet(), row);
        assertEquals(file.getName(), row.get("name"));
        assertEquals(type, row.get("type"));
        assertEquals(extension, row.get("fileextension"));
        assertEquals(mimeType, row.get("mimetype"));
        assertEquals("internal", row.get("storagetype"));
        assertEquals(file.length(), row.get("sizebytes"));
        assertEquals(file.lastModified(), row.get("modifieddatemillis"));
        assertNull(row.get("applicationpackagename"));
    }

    private static Map<String, Long> expectedCounts(long all, long photos, long audio, long document,
            long video, long application, long miscellaneous) {
        Map<String, Long> counts = new HashMap<String, Long>();
        counts.put("allfiles", all);
        counts.put("photos", photos);
        counts.put("audio", audio);
        counts.put("document", document);
        counts.put("video", video);
        counts.put("application", application);
        counts.put("miscellaneous", miscellaneous);
        return counts;
    }

    /**
     * Every stored row, read back through the provider, keyed by its fileuri.
     */
    private static Map<String, Map<String, Object>> rowsByUri() {
        Map<String, Map<String, Object>> rows = new TreeMap<String, Map<String, Object>>();
        try (Cursor cursor = Host.app().getContentResolver().query(
                AFMDatabaseContract.FileDataProvider.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<String, Object>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.put(cursor.getColumnName(i), cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            row.put(cursor.getColumnName(i), null);
                            break;
                        default:
                            row.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                assertNull("two rows for " + row.get("fileuri"), rows.put((String) row.get("fileuri"), row));
            }
        }
        return rows;
    }

    /**
     * An installed app with a launcher activity, as the host would install one.
     */
    private void installLaunchableApp() throws Exception {
        ShadowPackageManager packageManager = shadowOf(Host.app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = APP_PACKAGE;
        info.versionName = "2.1";
        info.versionCode = 21;
        info.firstInstallTime = 123456789L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = APP_PACKAGE;
        info.applicationInfo.nonLocalizedLabel = "Notes";
        File apk = Host.putFile(apkFolder.getRoot(), "base.apk", 5000);
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        packageManager.installPackage(info);

        ComponentName launcher = new ComponentName(APP_PACKAGE, APP_PACKAGE + ".MainActivity");
        packageManager.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(launcher, filter);
        assertNotNull(Host.app().getPackageManager().getLaunchIntentForPackage(APP_PACKAGE));
    }

    /**
     * An installed package with no launcher activity, which the scan must leave out.
     */
    private static void installAppWithoutLauncher() {
        PackageInfo info = new PackageInfo();
        info.packageName = HIDDEN_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = HIDDEN_PACKAGE;
        shadowOf(Host.app().getPackageManager()).installPackage(info);
        assertNull(Host.app().getPackageManager().getLaunchIntentForPackage(HIDDEN_PACKAGE));
    }
}
