package com.evbetia;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evbetia.customview.NavDrawerItem;
import com.evbetia.customview.NavDrawerListAdapter;
import com.evbetia.files.activities.FileListFragment;
import com.evbetia.util.Constants;

import java.util.ArrayList;

/**
 * The main screen: a toolbar, the home view, and a drawer whose rows open the file list of each
 * category for the selected storage.
 */
public class MainActivity extends AppCompatActivity {

	/**
	 * The main screen that exists now, so that other screens can open its drawer.
	 */
	private static MainActivity mainActivity;

	/**
	 * The order must match the drawer rows after the header. Row 1 is FILETYPE_ALLFILES and row 7
	 * is FILETYPE_MISC, the same order as navDrawerItems.
	 */
	private static final String[] FILE_TYPES = {Constants.FILETYPE_ALLFILES, Constants.FILETYPE_PICTURES,
			Constants.FILETYPE_MUSIC, Constants.FILETYPE_DOCUMENT, Constants.FILETYPE_VIDEO,
			Constants.FILETYPE_APPLICATION, Constants.FILETYPE_MISC};

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private NavDrawerListAdapter navDrawerListAdapter;
	private ArrayList<NavDrawerItem> navDrawerItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Kept statically only so openDrawer can reach this screen's drawer.
		mainActivity = this;

		Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
		toolbar.setTitle(getTitle());
		setSupportActionBar(toolbar);

		navDrawerItems = new ArrayList<NavDrawerItem>();
		navDrawerItems.add(new NavDrawerItem(getString(R.string.allfiles), R.drawable.ic_allfiles));
		navDrawerItems.add(new NavDrawerItem(getString(R.string.pictures), R.drawable.photos));
		navDrawerItems.add(new NavDrawerItem(getString(R.string.music), R.drawable.music));
		navDrawerItems.add(new NavDrawerItem(getString(R.string.documents), R.drawable.documents));
		navDrawerItems.add(new NavDrawerItem(getString(R.string.video), R.drawable.video));
		navDrawerItems.add(new NavDrawerItem(getString(R.string.applications), R.drawable.application));
		navDrawerItems.add(new NavDrawerItem(getString(R.string.miscellaneous), R.drawable.unknown));

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		navDrawerListAdapter = new NavDrawerListAdapter(this, navDrawerItems);
		mDrawerList.setAdapter(navDrawerListAdapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is the storage header.
				if (position > 0) {
					displayView(position);
				}
			}
		});

		ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
				R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// The counts change as scans and actions finish.
				navDrawerListAdapter.notifyDataSetChanged();
			}
		};
		mDrawerLayout.addDrawerListener(drawerToggle);
		// Makes the toolbar's drawer icon match whether the drawer is open, including after
		// recreation.
		drawerToggle.syncState();

		// When the activity is recreated, the fragment manager restores the shown fragment itself;
		// replacing it here would throw away the restored screen.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, new HomeFragment()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears only when still this instance. An older screen destroyed after a newer one was
		// created must not clear the newer one.
		if (mainActivity == this) {
			mainActivity = null;
		}
	}

	/**
	 * Shows the file list of the category in the given drawer row.
	 */
	private void displayView(int position) {
		// position is the drawer row. Row 0 is the header, so position - 1 indexes both FILE_TYPES
		// and navDrawerItems (row 3 → FILETYPE_MUSIC).
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, FileListFragment.newInstance(FILE_TYPES[position - 1], ""))
				.commit();
		// Uses the raw row position, because the list itself counts the header row.
		mDrawerList.setItemChecked(position, true);
		getSupportActionBar().setTitle(navDrawerItems.get(position - 1).getTitle());
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Opens the drawer of the main screen; does nothing while there is none.
	 */
	public static void openDrawer() {
		if (mainActivity != null) {
			mainActivity.mDrawerLayout.openDrawer(mainActivity.mDrawerList);
		}
	}
}
