/*
 * Checks the splash screen's scan and the GET_ALL_FILES rescan under Robolectric, reading back
 * what they stored through the file content provider. setUp puts five files of known sizes on
 * internal storage and installs two packages. Only one of them has a launcher activity and a
 * 5000-byte apk. The rows and counts helpers turn the provider contents and
 * AFMApplication.filesCount into maps keyed by fileuri and by type, so each test compares a whole
 * state at once.
 */
package com.evbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Looper;

import com.evbetia.provider.AFMDatabaseContract;
import com.evbetia.util.Actions;
import com.evbetia.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The splash scan's typed rows and counts; the rescan (GET_ALL_FILES) replacing them. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private File picture, song, pdf, video, unknown;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        // Each file has a different size, so every row's sizebytes can be matched against
        // file.length().
        picture = Host.putFile("DCIM/holiday.jpg", 2048);
        song = Host.putFile("Music/song.mp3", 3000);
        pdf = Host.putFile("Documents/report.pdf", 1500);
        video = Host.putFile("Movies/clip.mp4", 4096);
        // An extension the scan does not map to a type, expected under miscellaneous.
        unknown = Host.putFile("Download/backup.qzx", 10);
        // A launchable app, and a package without a launcher activity, which is no row.
        ShadowPackageManager packages = shadowOf(Host.app().getPackageManager());
        packages.installPackage(packageInfo("com.example.service"));
        // The apk is a real file on disk, so the scan can take the app's size from
        // publicSourceDir; its row must show 5000.
        PackageInfo app = packageInfo("com.example.notes");
        app.applicationInfo.publicSourceDir =
                Host.putFile(Host.app().getFilesDir(), "a.apk", 5000).getPath();
        packages.installPackage(app);
        ComponentName launcher = new ComponentName("com.example.notes", "com.example.notes.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addActivityIfNotPresent(launcher);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void theSplashScanStoresTypedRowsForFilesAndLaunchableAppsAndCountsThem() {
        // setup runs the splash through resume, and idle lets the scan's queued work finish before
        // the rows are read.
        Robolectric.buildActivity(SplashScreen.class).setup();
        Host.idle();

        Map<String, ContentValues> rows = rows();
        // Six rows: the five files plus the launchable app, with no row for com.example.service;
        // the key set is the failure message.
        assertEquals(rows.keySet().toString(), 6, rows.size());
        assertFile(rows, picture, "photos");
        assertFile(rows, song, "audio");
        assertFile(rows, pdf, "document");
        assertFile(rows, video, "video");
        assertFile(rows, unknown, "miscellaneous");
        // App rows are keyed by package name rather than by a path.
        ContentValues app = rows.get("com.example.notes");
        assertEquals("application", app.getAsString("type"));
        assertEquals(5000L, (long) app.getAsLong("sizebytes"));
        // Values follow the key order allfiles, photos, audio, document, video, application,
        // miscellaneous: six in all and one of each type.
        assertEquals(counts(6, 1, 1, 1, 1, 1, 1), AFMApplication.filesCount);

        // Counts are of the selected storage, every key present even with no rows.
        AFMApplication.storageOptionSelected = "external";
        // Counts are recomputed from the rows of the newly selected storage, and since every row
        // here is internal, each key reads 0.
        Util.storeFilesCount();
        assertEquals(counts(0, 0, 0, 0, 0, 0, 0), AFMApplication.filesCount);
    }

    @Test
    public void onlyARefreshWithClearCacheLeavesExactlyTheRowsOfTheFilesOnDisk() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        Host.idle();
        // The song leaves the disk and a txt file appears, so the two refreshes show whether stale
        // rows survive.
        assertTrue(song.delete());
        File added = Host.putFile("Download/notes.txt", 20);

        // Without isClearCache the rescan keeps the song's row even though its file is gone.
        refresh(new HashMap<>());
        assertTrue(rows().containsKey(song.getPath()));

        HashMap<String, Object> request = new HashMap<>();
        request.put("isClearCache", true);
        refresh(request);
        Map<String, ContentValues> rows = rows();
        assertEquals(rows.keySet().toString(), 6, rows.size());
        assertFalse(rows.containsKey(song.getPath()));
        assertFile(rows, added, "document");
        // photos 1, audio 0 after the song went, document 2 for the pdf and the txt, video 1,
        // application 1, miscellaneous 1, and 6 in all.
        assertEquals(counts(6, 1, 0, 2, 1, 1, 1), AFMApplication.filesCount);
    }

    @Test
    public void readableSizesStepBy1024OrBy1000() {
        // 1000 is below the 1024 step, so it stays in bytes, while passing true steps by 1000 and
        // gives 1.0 KB.
        assertEquals("1000 B", Util.getKBMBFromBytes(1000, false));
        assertEquals("1.0 KB", Util.getKBMBFromBytes(1024, false));
        assertEquals("1.0 KB", Util.getKBMBFromBytes(1000, true));
        // 3355443 / 1024 / 1024 is about 3.19, shown as 3.2 MB; 1100000000 / 1000^3 is 1.1 GB.
        assertEquals("3.2 MB", Util.getKBMBFromBytes(3355443, false));
        assertEquals("1.1 GB", Util.getKBMBFromBytes(1100000000L, true));
    }

    /** GET_ALL_FILES through the controller, as a pull to refresh asks it. */
    private static void refresh(HashMap<String, Object> request) throws Exception {
        List<Integer> replies = new ArrayList<>();
        // The controller replies through this handler, and each reply's what is collected for the
        // check below.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> replies.add(msg.what));
        AFMController.getAFMController().processAction(Actions.GET_ALL_FILES, handler, request);
        Host.waitFor(() -> !replies.isEmpty());
        // Exactly one reply is allowed, and it must be GET_ALL_FILES itself.
        assertEquals(List.of(Actions.GET_ALL_FILES), replies);
    }

    /**
     * Every file row must be typed as given, marked internal, and carry the file's length on disk.
     */
    private static void assertFile(Map<String, ContentValues> rows, File file, String type) {
        ContentValues row = rows.get(file.getPath());
        assertNotNull(file + " in " + rows.keySet(), row);
        assertEquals(type, row.getAsString("type"));
        assertEquals("internal", row.getAsString("storagetype"));
        assertEquals(file.length(), (long) row.getAsLong("sizebytes"));
    }

    /**
     * Pairs positional values with the fixed key order; fewer than seven values throws, and extra
     * ones are ignored.
     */
    private static Map<String, Long> counts(long... n) {
        String[] keys = {"allfiles", "photos", "audio", "document", "video", "application",
                "miscellaneous"};
        Map<String, Long> counts = new HashMap<>();
        for (int i = 0; i < keys.length; i++) counts.put(keys[i], n[i]);
        return counts;
    }

    /** Every row, read back through the provider, by fileuri. */
    private static Map<String, ContentValues> rows() {
        Map<String, ContentValues> rows = new HashMap<>();
        try (Cursor cursor = Host.app().getContentResolver().query(
                AFMDatabaseContract.FileDataProvider.CONTENT_URI, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                // put returns the earlier row for a repeated fileuri, so any duplicate fails the
                // test.
                assertNull("two rows for one uri", rows.put(row.getAsString("fileuri"), row));
            }
        }
        return rows;
    }

    /**
     * A bare package with no activities; a caller must add a launcher filter itself to make it
     * launchable.
     */
    private static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }
}
