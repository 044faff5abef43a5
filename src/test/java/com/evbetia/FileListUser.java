package com.evbetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evbetia.data.dao.FileDAO;
import com.evbetia.files.activities.FileListFragment;

import org.robolectric.Robolectric;

import java.util.HashMap;

/**
 * A user on a file list: after a scan, opens the main screen and a drawer row's list, and ticks rows.
 */
class FileListUser {

    final MainActivity main;
    final FileListFragment fragment;

    /** Scans, opens the main screen and the drawer row's list, and waits until it shows rows. */
    FileListUser(int drawerRow, int rows) throws Exception {
        HashMap<String, Object> rescan = new HashMap<>();
        rescan.put("isClearCache", true);
        new FileDAO().getFileData(rescan);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, drawerRow, drawerRow);
        Host.idle();
        fragment = (FileListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitForRows(rows);
    }

    ListView list() {
        return fragment.getView().findViewById(R.id.filelistview_filelist);
    }

    /** Taps the row at position and launches the screen it starts, as Android would. */
    <T extends Activity> T open(int position) throws Exception {
        list().performItemClick(null, position, position);
        Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return Host.launchStarted(main);
    }

    void waitForRows(int rows) throws Exception {
        Host.waitFor(() -> list().getAdapter().getCount() == rows);
    }

    /**
     * Clicks the check box of the row showing the path (a file's, or an app's package), bound
     * afresh as the list binds a row that scrolls back into view or after a reload.
     */
    void tick(String path) {
        ListView list = list();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.filepath)).getText().toString().equals(path)) {
                row.findViewById(R.id.fileSelector).performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + path);
    }
}
