/*
 * Robolectric tests that start the whole app, from the splash screen through the storage chooser
 * to the main activity with internal storage chosen, then open file lists from the drawer and
 * check their rows. Files are placed in home storage or in a sibling folder registered as the SD
 * card, and each file's size and date both come from one stamp, so the expected orders follow from
 * the numbers. Lists are awaited by polling their names in order, and the tests cover category
 * lists, storage switching, sorting, searching, rescanning, opening files and apps, and thumbnail
 * loading.
 */
package com.evbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbetia.data.tos.FileData;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileListTest {

    /**
     * home is the external storage root, and sd sits beside it and becomes the SD card in setUp.
     */
    private final File home = Environment.getExternalStorageDirectory();
    private final File sd = new File(home.getParentFile(), "ABCD-1234");
    private MainActivity main;
    private View page;
    private ListView list;

    @Before
    public void setUp() {
        Host.freshProcess();
        // The permission and the card are in place before any activity starts, so the first scan
        // can see both.
        Host.grantStoragePermission();
        Host.presentSdCard(sd);
    }

    /** stamp % 1000 bytes, modified at stamp * 10^6 ms. */
    private File put(File root, String path, long stamp) throws Exception {
        // Example: stamp 1700100 gives a file of 1700100 % 1000 = 100 bytes, modified at
        // 1700100000000 ms, so a larger stamp always means a newer file.
        File file = Host.putFile(root, path, (int) (stamp % 1000));
        file.setLastModified(stamp * 1000000);
        return file;
    }

    /** Starts the app (an earlier start found the SD card: both get scanned), chooses internal storage. */
    private void startApp() throws Exception {
        Robolectric.buildActivity(StorageOptionsChooserActivity.class).setup();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Three seconds of main-looper time run before the activity the splash started is
        // launched, so anything the splash scheduled within that time has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StorageOptionsChooserActivity chooser = Host.launchStarted(splash);
        chooser.findViewById(R.id.internal_storage_container).performClick();
        // The main activity is launched only after the chooser has asked to start it.
        Host.waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        main = Host.launchStarted(chooser);
    }

    /** Chooses the drawer row (on a started app) and waits for the list to show the names. */
    private void openList(int row, String... names) throws Exception {
        // Only the first call starts the app, and later calls reuse the running one.
        if (main == null) {
            startApp();
        }
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(row), row, row);
        Host.idle();
        // The page and list are looked up again on each call, because the content frame's fragment
        // changes with the drawer row.
        page = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        list = (ListView) page.findViewById(R.id.filelistview_filelist);
        await(names);
    }

    private void await(String... names) throws Exception {
        // Polls until the list shows exactly these names in this order, so an extra or a missing
        // row keeps it waiting.
        Host.waitFor(() -> names().equals(Arrays.asList(names)));
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FileData) list.getItemAtPosition(i)).getFileName());
        }
        return names;
    }

    private void tap(String name) {
        int position = names().indexOf(name);
        list.performItemClick(null, position, position);
        Host.idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void search(String text) {
        MenuItem item = ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().findItem(R.id.search);
        // The query is set without being submitted, and the main looper then runs 100 ms on so
        // that work posted by the query runs before the list is awaited.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aCategoryListsTheChosenStorageNewestFirstAndTheSpinnerSwitchesStorage() throws Exception {
        File photo = put(home, "DCIM/new.jpg", 1700100);
        put(home, "DCIM/old.jpg", 1600200);
        put(home, "Docs/report.pdf", 1600300);
        put(sd, "DCIM/card.jpg", 1650400);
        // Drawer row 2 shows only the two internal pictures, with new.jpg (stamp 1700100) before
        // old.jpg (1600200). report.pdf is a different type, and card.jpg is on the SD card, which
        // was not chosen.
        openList(2, "new.jpg", "old.jpg");

        Host.idle();
        View row = list.getChildAt(0);
        assertEquals(photo.getAbsolutePath(), text(row, R.id.filepath));
        // 100 B is 1700100 % 1000 bytes.
        assertEquals("100 B", text(row, R.id.filesize));
        assertTrue(text(row, R.id.filemodifieddate).contains("2023"));
        assertEquals("Internal Storage - " + home.getName(), text(row, R.id.filestoragetype));

        // Row 4 holds the document.
        openList(4, "report.pdf");

        ((Spinner) page.findViewById(R.id.storageoption_spinner)).setSelection(1);
        Host.drawFrames(main, 100);
        // Choosing the second spinner entry selects external storage and finishes the activity,
        // which is then launched again from its started intent.
        assertEquals("external", AFMApplication.storageOptionSelected);
        assertTrue(main.isFinishing());
        main = Host.launchStarted(main);
        // The picture list now shows only the SD card's picture.
        openList(2, "card.jpg");
    }

    @Test
    public void theSortDialogReordersByNameSizeAndDate() throws Exception {
        // Sizes and stamps are b with 100 bytes at 1600100, a with 300 at 1500300 and c with 200
        // at 1700200. The default order is newest first.
        put(home, "b.jpg", 1600100);
        put(home, "a.jpg", 1500300);
        put(home, "c.jpg", 1700200);
        openList(2, "c.jpg", "b.jpg", "a.jpg");

        String[][] orders = {{"a.jpg", "b.jpg", "c.jpg"}, {"a.jpg", "c.jpg", "b.jpg"}, {"c.jpg", "b.jpg", "a.jpg"}};
        // Dialog entry 0 sorts by name, giving a, b, c. Entry 2 sorts by size, largest first,
        // giving a (300), c (200), b (100). Entry 1 sorts by date and restores c, b, a.
        int[] options = {0, 2, 1};
        for (int i = 0; i < 3; i++) {
            page.findViewById(R.id.sortoptions_layout).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, options[i], 0);
            await(orders[i]);
        }
    }

    @Test
    public void searchingMatchesNamesOnBothStoragesOrAnExtension() throws Exception {
        put(home, "Docs/report.pdf", 1700100);
        put(home, "DCIM/photo.jpg", 1600100);
        put(sd, "Docs/Prepared.txt", 1650100);
        put(sd, "Docs/manual.pdf", 1550100);
        // Row 1 lists the internal files only, newest first.
        openList(1, "report.pdf", "photo.jpg");

        // Search covers both storages and ignores case: "rep" matches report.pdf and Prepared.txt,
        // which are ordered by stamp.
        search("rep");
        await("report.pdf", "Prepared.txt");
        Host.idle();
        Spanned name = (Spanned) ((TextView) list.getChildAt(1).findViewById(R.id.filename)).getText();
        Object[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        // In "Prepared.txt" the match for "rep" starts at index 1, so the single span covers [1,
        // 4).
        assertEquals(Arrays.asList(1, 4), Arrays.asList(name.getSpanStart(spans[0]), name.getSpanEnd(spans[0])));
        assertEquals(1, spans.length);

        // A star pattern matches by extension and brings in manual.pdf from the SD card. Clearing
        // the search restores the internal list.
        search("*.pdf");
        await("report.pdf", "manual.pdf");
        search("");
        await("report.pdf", "photo.jpg");
    }

    @Test
    public void pullingDownRescansAndShowsANewFile() throws Exception {
        put(home, "DCIM/photo.jpg", 1600100);
        openList(2, "photo.jpg");

        put(home, "DCIM/later.jpg", 1700100);
        // The pull ends in a view animation whose end Robolectric does not report to the layout,
        // so the layout's listener is called as the layout would then call it.
        Object pull = ReflectionHelpers.getField(page.findViewById(R.id.filelist_swiperefreshlayout), "mListener");
        ((SwipeRefreshLayout.OnRefreshListener) pull).onRefresh();
        // later.jpg has the larger stamp, so it comes first after the rescan.
        await("later.jpg", "photo.jpg");
    }

    @Test
    public void tappingAFileSendsItToAViewerOrSaysNoneFoundAndAnAppStarts() throws Exception {
        File[] files = {put(home, "Movies/clip.mp4", 1700100), put(home, "Docs/report.pdf", 1600100),
                put(home, "page.html", 1500100), put(home, "data.xyz", 1400100)};
        // Each of these types is registered for the viewer, so the first three files resolve,
        // while data.xyz matches no filter.
        String[] types = {"video/*", "application/pdf", "text/html"};
        ShadowPackageManager packages = shadowOf(Host.app().getPackageManager());
        ComponentName viewer = new ComponentName("viewer.app", "viewer.app.View");
        packages.addActivityIfNotPresent(viewer);
        for (String type : types) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType(type);
            packages.addIntentFilterForActivity(viewer, filter);
        }
        ComponentName launcher = new ComponentName("notes.app", "notes.app.Main");
        packages.addActivityIfNotPresent(launcher);
        packages.getInternalMutablePackageInfo("notes.app").applicationInfo.publicSourceDir = "/data/app/notes.apk";
        IntentFilter start = new IntentFilter(Intent.ACTION_MAIN);
        start.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, start);
        Host.bindMusicPlayerService();
        // Row 1 lists the four files newest first, followed by the app as notes.app.
        openList(1, "clip.mp4", "report.pdf", "page.html", "data.xyz", "notes.app");

        for (int i = 0; i < 3; i++) {
            tap(files[i].getName());
            Intent sent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals(Uri.fromFile(files[i]), sent.getData());
            // Each tap sends ACTION_VIEW with the file's URI and the exact type that was
            // registered.
            assertEquals(types[i], sent.getType());
        }
        tap("data.xyz");
        // With no viewer for .xyz, nothing starts and the not-found toast shows.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.application_notfound), ShadowToast.getTextOfLatestToast());
        tap("notes.app");
        // Tapping the app's row starts its launcher activity.
        assertEquals(launcher, shadowOf(main).getNextStartedActivity().getComponent());

        // The app has turned off its launcher activity since the scan.
        Host.app().getPackageManager().setComponentEnabledSetting(launcher,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        ShadowToast.reset();
        tap("notes.app");
        // With the launcher disabled, the tap starts nothing and shows the same toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.application_notfound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoRowsBoundAgainStartNoFurtherThumbnailLoader() throws Exception {
        put(home, "Movies/a.mp4", 1700100);
        put(home, "Movies/b.mp4", 1600100);
        // Row 5 lists the two videos.
        openList(5, "a.mp4", "b.mp4");
        Host.idle();
        // Dispatcher threads are counted after the first binding. Binding both rows again into new
        // views must leave the count unchanged.
        int loaders = picassoThreads();
        for (int i = 0; i < 2; i++) {
            list.getAdapter().getView(i, null, list);
        }
        assertEquals(loaders, picassoThreads());
    }

    private static int picassoThreads() {
        int count = 0;
        // Counts the live threads whose names begin with the Picasso dispatcher prefix.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Picasso-Dispatcher")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aPhotoRowReboundAsASongBeforeItsPictureShowsKeepsTheSongIcon() throws Exception {
        File photo = put(home, "DCIM/photo.jpg", 1700100);
        put(home, "Music/song.mp3", 1600100);
        openList(1, "photo.jpg", "song.mp3");
        // Waits until the list's own photo row has put a decoded picture in the cache.
        Host.waitFor(() -> Picasso.with(Host.app()).getSnapshot().size > 0); // the list's own row
        // The photo row is bound freshly twice. recycled is then rebound at position 1 as the song
        // while its picture is still pending, and other signals when the pending pictures have
        // been shown.
        View recycled = bindPhotoRow(photo);
        ImageView other = bindPhotoRow(photo).findViewById(R.id.fileThumbnail);
        list.getAdapter().getView(1, recycled, list);

        // The loader shows the decoded pictures together once its clock has run on, as on a device.
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return other.getDrawable() != null;
        });
        ImageView song = recycled.findViewById(R.id.fileThumbnail);
        // The rebound row must still show the music icon, not the photo that arrived late.
        assertEquals(R.drawable.music, shadowOf(song.getDrawable()).getCreatedFromResId());
    }

    /** Binds the photo's row into a new view, the picture loaded anew and decoded but not yet shown. */
    private View bindPhotoRow(File photo) throws Exception {
        // Invalidating drops the cached picture so this binding loads and decodes it again, and
        // the wait ends once it is decoded into the cache.
        Picasso.with(Host.app()).invalidate(Uri.fromFile(photo));
        View row = list.getAdapter().getView(0, null, list);
        Host.waitFor(() -> Picasso.with(Host.app()).getSnapshot().size > 0);
        return row;
    }
}
