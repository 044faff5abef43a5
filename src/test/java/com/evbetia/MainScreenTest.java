/*
 * Robolectric tests that walk the app from the splash screen through the storage chooser to the
 * main screen, then check the home view, the drawer and the help tips against it. Each test starts
 * from statics reset in setUp. openMainScreen keeps the chooser it passed through in a field, so a
 * later assertion can compare the drawer header's space figures with the chooser's own text.
 * drawerOpen draws frames before it reads the drawer's state, so that each open or close has
 * finished.
 */
package com.evbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetia.files.activities.FileListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private StorageOptionsChooserActivity chooser;

    @Before
    public void setUp() {
        Host.freshProcess();
    }

    /** Starts the app as a user would and chooses internal storage on the chooser. */
    private ActivityController<MainActivity> openMainScreen() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Runs three seconds of main-looper time so that work the splash screen posted has run;
        // launchStarted then builds the screen from the intent the splash recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        chooser = Host.launchStarted(splash);
        chooser.findViewById(R.id.internal_storage_container).performClick();
        // Tapping internal storage starts the next screen only after work that can reply later, so
        // the loop idles until the intent is recorded; peek leaves it queued for the next line.
        Host.waitFor(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        // MainActivity is built from the chooser's own intent, so it receives whatever extras the
        // chooser put on it.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(chooser).getNextStartedActivity()).setup();
    }

    private static boolean drawerOpen(MainActivity main) {
        // Half a second of frames lets the drawer's slide animation finish, because isDrawerOpen
        // reports the settled state.
        Host.drawFrames(main, 500);
        return ((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theHomeViewShowsWelcomeAndFourTipsThatOpenTheDrawer() throws Exception {
        MainActivity main = openMainScreen().get();
        assertEquals(main.getString(R.string.welcometext), text(main.getWindow().getDecorView(), R.id.welcomeText));
        assertEquals(main.getString(R.string.welcometext2), text(main.getWindow().getDecorView(), R.id.welcomeText2));
        ViewGroup tips = (ViewGroup) main.findViewById(R.id.helptipsviewcontainer);
        // There must be exactly four tips; index 3 is the last, and its text must match helptip4.
        assertEquals(4, tips.getChildCount());
        assertEquals(main.getString(R.string.helptip4), text(tips.getChildAt(3), R.id.helptips));
        assertFalse(drawerOpen(main));

        // Any tip, here the second, opens the drawer.
        tips.getChildAt(1).performClick();
        assertTrue(drawerOpen(main));

        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawers();
        assertFalse(drawerOpen(main));
        ((View) tips.getParent()).performClick();
        assertTrue(drawerOpen(main));
    }

    @Test
    public void theDrawerShowsTheStorageAndEachCategoryCount() throws Exception {
        // With 1000 files in misc and one jpg, Miscellaneous counts 1000 and Pictures 1, while All
        // Files, at 1001, is shown as "999+".
        for (int i = 0; i < 1000; i++) {
            Host.putFile("misc/file" + i + ".dat", 1);
        }
        Host.putFile("DCIM/photo.jpg", 10);
        MainActivity main = openMainScreen().get();
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        Host.idle();

        // Eight rows: a storage header at position 0, then the seven categories, so category i
        // sits at child i + 1.
        assertEquals(8, drawer.getCount());
        View header = drawer.getChildAt(0);
        assertEquals(main.getString(R.string.internal_storage) + " - "
                + Environment.getExternalStorageDirectory().getName(), text(header, R.id.storagetypeview));
        // The header must show the chooser's used and total internal-storage figures joined by " /
        // ".
        assertEquals(text(chooser.getWindow().getDecorView(), R.id.internal_storage_totalspaceusedview) + " / "
                + text(chooser.getWindow().getDecorView(), R.id.internal_storage_totalspaceview),
                text(header, R.id.spaceusedview));

        String[] titles = {"All Files", "Pictures", "Music", "Documents", "Video", "Applications", "Miscellaneous"};
        String[] counts = {"999+", "1", "0", "0", "0", "0", "1000"};
        for (int i = 0; i < 7; i++) {
            View row = drawer.getChildAt(i + 1);
            assertEquals(titles[i], text(row, R.id.title));
            assertEquals(titles[i], counts[i], text(row, R.id.filescounter));
        }
    }

    @Test
    public void choosingACategoryShowsItsListAndTitle() throws Exception {
        Host.putFile("DCIM/a.jpg", 10);
        Host.putFile("DCIM/b.png", 10);
        Host.putFile("Music/song.mp3", 10);
        MainActivity main = openMainScreen().get();
        // The drawer is opened through the static method before its rows are clicked.
        MainActivity.openDrawer();
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);

        // Row 0, the storage header, brings back the home fragment.
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        Host.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);

        // Row 2 is Pictures: it must load a file list of type "photos", title the toolbar and
        // close the drawer.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        Host.idle();
        FileListFragment list = (FileListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals("photos", list.fileType);
        assertEquals("Pictures", ((Toolbar) main.findViewById(R.id.main_toolbar)).getTitle().toString());
        assertFalse(drawerOpen(main));
        ListView files = (ListView) list.getView().findViewById(R.id.filelistview_filelist);
        // Only the two images count, not the mp3; the list fills in the background, so the test
        // waits for it.
        Host.waitFor(() -> files.getAdapter().getCount() == 2);
    }

    @Test
    public void aHelpTipOpensTheDrawerOnlyWhileTheMainScreenExists() throws Exception {
        // The controller is kept so that the main screen can be destroyed while the help screen
        // still lives.
        ActivityController<MainActivity> controller = openMainScreen();
        MainActivity main = controller.get();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        View tip = ((ViewGroup) help.findViewById(R.id.helptipsviewcontainer)).getChildAt(0);

        tip.performClick();
        assertTrue(drawerOpen(main));

        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawers();
        assertFalse(drawerOpen(main));
        // After the main screen is destroyed, the same tip must not open the drawer of that old
        // activity.
        controller.pause().stop().destroy();
        tip.performClick();
        assertFalse(drawerOpen(main));
    }
}
