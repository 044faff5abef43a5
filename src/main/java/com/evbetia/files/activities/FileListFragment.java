/*
 * Shows the entries of one file type, taken from the fragment's first argument, in a list backed
 * by a provider cursor. The user can search, sort, switch storage root, and delete, zip, copy,
 * move, open or uninstall the selected entries. loadCursorWithSearchResult builds each query from
 * the current search text, sort option and storage choice, hands it to FilesListLoader and
 * restarts it through the LoaderManager. Menu actions and clicks pass the shared selectedItems
 * list and FilesListFragmentUIHandler to AFMController.processAction; handleMessage then acts on
 * the Actions code in msg.what by hiding the overlay, resetting the selection and reloading, or
 * opening a viewer. onCreateView must run before onActivityCreated, because the latter uses
 * mMainView and swipeRefreshLayout, which are set there.
 */
package com.evbetia.files.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evbetia.AFMApplication;
import com.evbetia.AFMController;
import com.evbetia.MainActivity;
import com.evbetia.R;
import com.evbetia.customview.CustomSearchView;
import com.evbetia.data.tos.FileData;
import com.evbetia.files.adapters.FilesListAdapter;
import com.evbetia.files.adapters.FilesListLoader;
import com.evbetia.files.adapters.OnLoaderResponseListener;
import com.evbetia.files.adapters.StorageOptionsSpinnerAdapter;
import com.evbetia.music.MusicPlayerActivity;
import com.evbetia.pictures.PicturePreviewActivity;
import com.evbetia.provider.AFMDatabaseContract;
import com.evbetia.provider.LocalSearchQuery;
import com.evbetia.util.Actions;
import com.evbetia.util.OverlayHandler;
import com.evbetia.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileListFragment extends Fragment {

    private static final String TAG = "FileListFragment";
    RelativeLayout sortoptionLayout;
    RelativeLayout spinnercontainer;
    private static final String _ID = "_id";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    AFMController afmController;
    public ShareActionProvider mShareActionProvider;
    /**
     * Set from the first factory argument in onCreate. The value "application" switches the menu
     * and delete path to package uninstalling, and "allfiles" drops the type filter from queries.
     */
    public String fileType;
    private String mParam2;
    private SwipeRefreshLayout swipeRefreshLayout;
    CustomSearchView searchView;

    RelativeLayout mMainView;
    private ListView mListView;
    private LoaderManager mLoaderManager;
    private CursorAdapter mFileListItemAdaptor;
    Spinner storageOptionSpinner;
    /**
     * Holds Actions.COPY_FILES or Actions.MOVE_FILES between the menu tap and the later directory
     * callback, which reads it to choose the request code.
     */
    int copyOrMoveOption;
    FilesListFragmentUIHandler filesListFragmentUIHandler;
    Activity activity;
    /**
     * An empty string or null both mean no name filter. The query listener sets null when the
     * expanded search box is cleared and "" when it is collapsed.
     */
    public String searchText = "";
    /**
     * Passed unchanged as the sort value of every LocalSearchQuery. The sort dialog sets it to
     * "sortbyname", "sortbydate" or "sortbysize".
     */
    String sortOption = "sortbydate";

    /**
     * The current selection, sent as "FileDataArray" with delete, zip, copy and move requests. The
     * handler replaces it with a new empty list after those requests finish, and onCreateView also
     * resets it.
     */
    public ArrayList<FileData> selectedItems = new ArrayList<FileData>();
    /**
     * Package names still waiting to be uninstalled. The head of the list is always the one passed
     * to the uninstall screen.
     */
    ArrayList<String> selectedPackages = new ArrayList<String>();
    private FilesListLoader filesListLoader;
    FileDialog fileDialog;
    /**
     * Never changed in the code shown, so onActivityResult always drops the first entry of
     * selectedPackages.
     */
    int currentlySelectedAppIndex = 0;

    /**
     * How many selection events the spinner fires during setup that must be ignored.
     * mSpinnerInitializedCount counts them as they are swallowed.
     */
    private int mSpinnerCount = 0;
    private int mSpinnerInitializedCount = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FileListFragment.
     */
    public static FileListFragment newInstance(String param1, String param2) {
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        // param1 is read back as fileType in onCreate and param2 as mParam2, so the key names must
        // match the ones used there.
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2 is the uninstall screen started from the delete menu item and from the
        // DELETE_FILE_DATA handler case. Only a confirmed result continues the chain.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Rebuilds the list without the entry at currentlySelectedAppIndex. Example:
            // ["a","b","c"] with index 0 becomes ["b","c"], so the next DELETE_FILE_DATA result
            // starts the uninstall for "b".
            ArrayList<String> remainingPackages = new ArrayList<>();
            for (int i = 0; i < selectedPackages.size(); i++) {
                if (i != currentlySelectedAppIndex) {
                    remainingPackages.add(selectedPackages.get(i));
                }
            }
            selectedPackages = remainingPackages;
            OverlayHandler objOverlayHandler = OverlayHandler.getOverlayHandler();
            objOverlayHandler.displayOverlay(getActivity());
            HashMap request = new HashMap();
            request.put("FileDataArray", selectedItems);
            // The handler's DELETE_FILE_DATA case hides the overlay shown above, clears the
            // selection and launches the next pending uninstall, if any.
            afmController.processAction(Actions.DELETE_FILE_DATA, filesListFragmentUIHandler, request);
        }
    }

    public FileListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the public constructor instead of
        // newInstance. fileType then stays null, and the menu code calls fileType.equals on it.
        if (getArguments() != null) {
            fileType = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = (RelativeLayout) inflater.inflate(R.layout.fragment_file_list, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.filelist_swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(new FileListFragment.SwipeToRefreshClickListener());
        afmController = AFMController.getAFMController();
        // Created here so it exists before any menu action or refresh sends a request through the
        // controller.
        filesListFragmentUIHandler = new FilesListFragmentUIHandler(FileListFragment.this);
        selectedItems = new ArrayList<>();
        return mMainView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.files_menu, menu);
        MenuItem shareitem = menu.findItem(R.id.fileshare);
        MenuItem deleteItem = menu.findItem(R.id.filedelete);
        MenuItem zipItem = menu.findItem(R.id.filezip);
        // Application lists support only delete; sharing and zipping apply to files alone.
        if (!fileType.equals("application")) {
            shareitem.setVisible(true);
            deleteItem.setVisible(true);
            zipItem.setVisible(true);
        } else {
            shareitem.setVisible(false);
            deleteItem.setVisible(true);
            zipItem.setVisible(false);
        }
        // Starts with an empty Intent, which gives the provider a non-null intent before any zip
        // result exists.
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareitem);
        mShareActionProvider.setShareIntent(new Intent());

        // Any failure while setting up the search view is printed and swallowed, so the menu still
        // appears. searchView can then stay unset.
        try {
            MenuItem searchViewMenuItem = menu.findItem(R.id.search);
            searchView = (CustomSearchView) searchViewMenuItem.getActionView();
            searchView.setOnQueryTextListener(queryListener);
            searchView.requestFocus();
            // Restores a query kept from an earlier menu build, expanding the box first so the
            // text shows.
            if (searchText != null && !searchText.isEmpty()) {
                searchViewMenuItem.expandActionView();
                searchView.setQuery(searchText, false);
            }
            int searchSrcTextId = R.id.search_src_text;
            SearchView.SearchAutoComplete searchEditText = (SearchView.SearchAutoComplete) searchView
                    .findViewById(searchSrcTextId);
            // Two text colors are applied in turn; the black set after the background is the one
            // that stays.
            searchEditText.setTextColor(AFMApplication.getContext()
                    .getResources().getColor(R.color.white));

            searchEditText.setBackground(AFMApplication.getContext()
                    .getResources().getDrawable(R.drawable.edittext_background));
            searchEditText.setTextColor(AFMApplication.getContext()
                    .getResources().getColor(R.color.black));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        OverlayHandler objOverlayHandler = OverlayHandler.getOverlayHandler();
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Drops focus from the search box before any dialog or other screen opens.
        searchView.clearFocus();
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.filedelete:
                // For applications, every selected package is queued, but only the first is
                // uninstalled now. Each confirmed result in onActivityResult advances the queue.
                if (selectedItems.size() > 0) {
                    Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                    if (fileType.equals("application")) {
                        selectedPackages.clear();
                        for (int i = 0; i < selectedItems.size(); i++) {
                            selectedPackages.add(selectedItems.get(i).getApplicationsData().getApplicationPackageName());
                        }
                        if (selectedPackages.size() > 0) {
                            Uri packageURI = Uri.parse("package:" + selectedPackages.get(0));
                            intent.setData(packageURI);
                            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                            // Request code 2 ties the result to onActivityResult.
                            // EXTRA_RETURN_RESULT asks the uninstaller to report success or
                            // cancel.
                            startActivityForResult(intent, 2);
                        }
                    } else {
                        // Files are removed only after the user confirms in the dialog.
                        displayDeleteConfirmationMessage();
                    }
                } else {
                    if (fileType.equals("application")) {
                        Util.showMessage("Please select atleast one Application");
                    } else {
                        Util.showMessage("Please select atleast one file");
                    }
                }
                break;
            case R.id.filezip:
                // On success the handler gets the zip path in msg.obj and opens a share chooser
                // for it.
                if (selectedItems.size() > 0) {
                    objOverlayHandler.displayOverlay(getActivity());
                    map.put("FileDataArray", selectedItems);
                    afmController.processAction(Actions.ZIP_FILE_DATA, filesListFragmentUIHandler, map);

                } else {
                    Util.showMessage("Please select atleast one file");
                }
                break;
            case R.id.filecopy:
            case R.id.filemove:
                if (selectedItems.size() > 0) {
                    // Copy and move share the same two-step flow and differ only in the action
                    // code stored here.
                    copyOrMoveOption = id == R.id.filecopy ? Actions.COPY_FILES : Actions.MOVE_FILES;
                    FileStorageOptionDialog storageOptionDialog = new FileStorageOptionDialog(getActivity());
                    storageOptionDialog.addStorageOptionListener(new FileStorageOptionDialog.FileStorageOptionSelectedListener() {
                        @Override
                        public void storageOptionSelected(String storageType) {
                            // The chosen storage path becomes the root of the directory browser.
                            fileDialog = new FileDialog(getActivity(), new File(storageType));
                            fileDialog.addDirectoryListener(new FileDialog.DirectorySelectedListener() {
                                @Override
                                public void directorySelected(File directory) {
                                    OverlayHandler.getOverlayHandler().displayOverlay(getActivity());
                                    HashMap<String, Object> request = new HashMap<String, Object>();
                                    request.put("FileDataArray", selectedItems);
                                    request.put("DestinationPath", directory.getAbsolutePath());
                                    // copyOrMoveOption is read when the directory is chosen, not
                                    // when the listener is built, so it holds the latest menu
                                    // choice.
                                    afmController.processAction(copyOrMoveOption, filesListFragmentUIHandler, request);
                                }
                            });
                            fileDialog.showDialog();
                        }
                    });
                    storageOptionDialog.showDialog();
                } else {
                    Util.showMessage("Please select atleast one file");
                }
                break;
            case R.id.fileshare:
                // Sharing is driven by the ShareActionProvider attached to this item, so nothing
                // runs here.
                break;
        }
        // No case reports the item as handled; the result from the superclass is returned for all
        // of them.
        return super.onOptionsItemSelected(item);
    }

    public void displayDeleteConfirmationMessage() {

        // Only the positive button sends the delete request. The overlay stays up until the
        // handler's DELETE_FILE_DATA case hides it.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        OverlayHandler objOverlayHandler = OverlayHandler.getOverlayHandler();
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        objOverlayHandler.displayOverlay(getActivity());
                        map.put("FileDataArray", selectedItems);
                        afmController.processAction(Actions.DELETE_FILE_DATA, filesListFragmentUIHandler, map);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(AFMApplication.getContext(), "No Clicked", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
        // Adds up the byte sizes of the selection for the message. Example: files of 1024 and 2048
        // bytes give totalSize 3072, which Util.getKBMBFromBytes formats.
        long totalSize = 0;
        for (int i = 0; i < selectedItems.size(); i++) {
            FileData obj = selectedItems.get(i);
            totalSize += obj.getSizeBytes();
        }
        String totalSelectedSize = Util.getKBMBFromBytes(totalSize, false);
        String message = "Are you sure you want to Delete the selected Files? " + "\n\n" + "Total Files Selected: " + selectedItems.size() + " \n" + "Total Size Selected: " + totalSelectedSize;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener);

        // The message view exists only once the dialog is shown, so it is looked up and centered
        // after show().
        AlertDialog dialog = builder.show();
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tapping the sort bar opens a list dialog whose choice is handled by actionListener.
        sortoptionLayout = (RelativeLayout) mMainView.findViewById(R.id.sortoptions_layout);
        sortoptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Sort By");
                // The order here must match the indexes in actionListener: 0 is name, 1 is date, 2
                // is size.
                String[] options = new String[]{"Name", "Date", "Size"};
                builder.setItems(options, actionListener);
                builder.setNegativeButton("Cancel", null);
                AlertDialog actions = builder.create();
                actions.show();
            }
        });
        // Sets up the spinner, which also arms the skip counter before the first selection event
        // fires.
        initStorageOptionSpinner();
        mListView = (ListView) getView().findViewById(R.id.filelistview_filelist);
        // Starts with no cursor; the loader supplies one after the first query finishes.
        mFileListItemAdaptor = new FilesListAdapter(getActivity(), null, 0, FileListFragment.this);
        mListView.setAdapter(mFileListItemAdaptor);
        mListView.setOnItemClickListener(new FileListFragment.FilesListViewOnItemSelectedListener());
        mListView.setAnimationCacheEnabled(true);

        // The completion listener stops the refresh indicator once a cursor has been delivered.
        filesListLoader = new FilesListLoader(getActivity(), mFileListItemAdaptor, new DataBaseOnLoadCompleteListner());
        mLoaderManager = getLoaderManager();
        // Posted so the first query and the refresh indicator run on the UI thread after the
        // layout is attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                loadCursorWithSearchResult(searchText);
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void initStorageOptionSpinner() {
        storageOptionSpinner = (Spinner) mMainView.findViewById(R.id.storageoption_spinner);
        spinnercontainer = (RelativeLayout) mMainView.findViewById(R.id.spinnercontainer);
        spinnercontainer.setVisibility(View.VISIBLE);
        // One selection event is expected from the setSelection call at the end of this method,
        // and it must not trigger a restart.
        mSpinnerCount = 1;
        //Populating the data for Spinner
        String displayableInternalStoragePath = "";
        String displayableExternalStoragePath = "";
        ArrayList<String> storageOptions = new ArrayList<String>();
        // Internal storage is offered whenever its path is known, and it sits at spinner position
        // 0.
        if (AFMApplication.internalStoragePath != null && !AFMApplication.internalStoragePath.isEmpty()) {
            displayableInternalStoragePath = AFMApplication.internalStoragePath.substring(AFMApplication.internalStoragePath.lastIndexOf('/') + 1, AFMApplication.internalStoragePath.length());
            storageOptions.add(AFMApplication.internalStoragePath);
        }
        // External storage is listed only when storage permission has been granted. The spinner
        // then holds one or two entries.
        if (AFMApplication.isStoragePermissionGranted) {
            if (AFMApplication.externalStoragePath != null && !AFMApplication.externalStoragePath.isEmpty()) {
                displayableExternalStoragePath = AFMApplication.externalStoragePath.substring(AFMApplication.externalStoragePath.lastIndexOf('/') + 1, AFMApplication.externalStoragePath.length());
                storageOptions.add(AFMApplication.externalStoragePath);
            }
        }
        StorageOptionsSpinnerAdapter dataAdapter = new StorageOptionsSpinnerAdapter(
                AFMApplication.getContext(), R.layout.spinner_row, storageOptions, getActivity());
        storageOptionSpinner.setAdapter(dataAdapter);
        StorageOptionSpinnerOnItemSelectedListener storageOptionSpinnerOnItemSelectedListener = new StorageOptionSpinnerOnItemSelectedListener();
        storageOptionSpinner.setOnItemSelectedListener(storageOptionSpinnerOnItemSelectedListener);
        // Selects the entry that matches the stored choice. Any value other than "internal" picks
        // position 1.
        if (AFMApplication.storageOptionSelected.equals("internal")) {
            storageOptionSpinner.setSelection(0);
        } else {
            storageOptionSpinner.setSelection(1);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so code in this fragment can reach the host activity.
        this.activity = activity;
    }

    /**
     * Keeps searchText and the stored preference in step with the search box, then reloads the
     * list.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(final String newText) {
            // Each text change schedules its own reload 100 ms later. The runnable checks whether
            // the box is still expanded at that moment, not when the text changed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (searchView.isExpanded()) {
                        if (TextUtils.isEmpty(newText)) {
                            // Null and "" both mean no name filter in loadCursorWithSearchResult,
                            // which then filters by storage type instead.
                            searchText = null;
                        } else {
                            searchText = newText;
                        }
                        Util.setStringToSharedPreferences(
                                getString(R.string.preference_key_file_search_query),
                                searchText);
                        loadCursorWithSearchResult(searchText);
                    } else {
                        // A collapsed box always resets the filter, whatever text the change
                        // carried.
                        searchText = "";
                        Util.setStringToSharedPreferences(
                                getString(R.string.preference_key_file_search_query),
                                searchText);
                        loadCursorWithSearchResult(searchText);
                    }
                }
            }, 100);
            // Returning false leaves the SearchView's default handling in place.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Submitting reloads at once, without the delay used for text changes.
            searchText = query;
            loadCursorWithSearchResult(query);
            return false;
        }
    };
    /**
     * Maps the sort dialog's item index to a sort value and reloads with the current search text.
     * Indexes outside 0 to 2 leave sortOption unchanged but still reload.
     */
    DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    sortOption = "sortbyname";
                    break;
                case 1:
                    sortOption = "sortbydate";
                    break;
                case 2:
                    sortOption = "sortbysize";
                    break;
            }
            // Uses the field searchText, so the active name filter is kept while the sort changes.
            loadCursorWithSearchResult(searchText);
        }

    };

    /**
     * Receives the results of controller requests. msg.what is the Actions code of the request,
     * and msg.obj carries its payload.
     */
    class FilesListFragmentUIHandler extends Handler {
        FileListFragment fileListFragment;

        public FilesListFragmentUIHandler(FileListFragment fileListFragment) {
            this.fileListFragment = fileListFragment;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Skips results that arrive after the fragment has left its activity, since most
                // cases need getActivity().
                if (fileListFragment == null || fileListFragment.getActivity() == null) {
                    return;
                }
                OverlayHandler objOverlayHandler = OverlayHandler.getOverlayHandler();
                // Every result, success or error, clears the overlay and the refresh indicator
                // first.
                objOverlayHandler.hideOverlay();
                swipeRefreshLayout.setRefreshing(false);
                switch (msg.what) {

                    // After a refresh the selection and the adapter's check marks are cleared, and
                    // loader 0 reruns the query stored by the last loadCursorWithSearchResult.
                    case Actions.GET_ALL_FILES:
                        selectedItems = new ArrayList<>();
                        mLoaderManager.restartLoader(0, null, filesListLoader);
                        ((FilesListAdapter) mFileListItemAdaptor).setItemChecked(new HashMap<String, Boolean>());
                        break;

                    case Actions.DELETE_FILE_DATA:
                        selectedItems = new ArrayList<>();
                        ((FilesListAdapter) mFileListItemAdaptor).setItemChecked(new HashMap<String, Boolean>());
                        // For applications, the next queued package gets its own uninstall screen.
                        // onActivityResult drops that entry once it is confirmed.
                        if (fileType.equals("application")) {
                            if (selectedPackages.size() > 0) {
                                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                                Uri packageURI = Uri.parse("package:" + selectedPackages.get(0));
                                intent.setData(packageURI);
                                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                                startActivityForResult(intent, 2);
                            }
                            mLoaderManager.restartLoader(0, null, filesListLoader);
                        } else {
                            mLoaderManager.restartLoader(0, null, filesListLoader);
                        }
                        break;

                    case Actions.ZIP_FILE_DATA:
                        // An empty path means there is nothing to share, so no chooser opens.
                        String zippedFileName = (String) msg.obj;
                        if (!zippedFileName.isEmpty()) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                            // A wildcard type lets any app that accepts multiple streams appear in
                            // the chooser.
                            intent.setType("*/*");
                            ArrayList<Uri> files = new ArrayList<Uri>();
                            File file = new File(zippedFileName);
                            Uri uri = Uri.fromFile(file);
                            files.add(uri);
                            intent.putExtra(Intent.EXTRA_STREAM, files);
                            intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                            objOverlayHandler.hideOverlay();
                            // Request code 1 is not matched in onActivityResult, so the chooser's
                            // result is ignored.
                            fileListFragment.startActivityForResult(Intent.createChooser(intent, fileListFragment.getActivity().getResources().getString(R.string.share_chooser)), 1);
                        }
                        break;

                    // The full picture list is stored on AFMApplication for PicturePreviewActivity
                    // to read.
                    case Actions.GET_ALL_PICTURES:
                        AFMApplication.picturesList = (ArrayList<FileData>) msg.obj;
                        // The list position was put on the activity intent by displayPictureFiles
                        // before the request was sent.
                        int listPosition = getActivity().getIntent().getIntExtra("pictureindex", 0);
                        int index = 0;
                        FileData currentlySelectedFileData = (FileData) mFileListItemAdaptor.getItem(listPosition);
                        // Finds the clicked picture in the full list by file URI. If it is not
                        // found, the index stays 0 and the preview opens at the first picture.
                        for (int i = 0; i < AFMApplication.picturesList.size(); i++) {
                            if (AFMApplication.picturesList.get(i).getFileUri().equals(currentlySelectedFileData.getFileUri())) {
                                index = i;
                                break;
                            }
                        }
                        Intent intent = new Intent(AFMApplication.getContext(), PicturePreviewActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses a running preview activity instead of
                        // stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("pictureindex", index);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        break;

                    // Same lookup as for pictures: the position comes from "musicindex" on the
                    // activity intent and is matched by file URI in AFMApplication.musicList, with
                    // 0 as the fallback.
                    case Actions.GET_ALL_MUSIC:
                        AFMApplication.musicList = (ArrayList<FileData>) msg.obj;
                        int musiclistPosition = getActivity().getIntent().getIntExtra("musicindex", 0);
                        int musicfileindex = 0;
                        FileData currentlySelectedMusicFileData = (FileData) mFileListItemAdaptor.getItem(musiclistPosition);
                        for (int i = 0; i < AFMApplication.musicList.size(); i++) {
                            if (AFMApplication.musicList.get(i).getFileUri().equals(currentlySelectedMusicFileData.getFileUri())) {
                                musicfileindex = i;
                                break;
                            }
                        }
                        Intent musicintent = new Intent(AFMApplication.getContext(), MusicPlayerActivity.class);
                        musicintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        musicintent.putExtra("isDifferentMusic", true);
                        musicintent.putExtra("musicindex", musicfileindex);
                        getActivity().startActivity(musicintent);
                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        break;

                    // Both results reset the selection and reload, so moved or copied entries show
                    // their new state.
                    case Actions.COPY_FILES:
                    case Actions.MOVE_FILES:
                        selectedItems = new ArrayList<>();
                        ((FilesListAdapter) mFileListItemAdaptor).setItemChecked(new HashMap<String, Boolean>());
                        mLoaderManager.restartLoader(0, null, filesListLoader);
                        break;

                    case Actions.TECHNICAL_ERROR:
                        Util.showMessage("Oops!!! Unable to perform the selected action....");
                        break;

                }
            } catch (Exception ex) {
                // Any exception in a case, such as an unexpected msg.obj type, ends with the same
                // generic message as TECHNICAL_ERROR.
                Util.showMessage("Oops!!! Unable to perform the selected action....");
            }
        }   //END of handleMessage()
    }

    /**
     * Opens the tapped entry in a way that depends on its file type string.
     */
    class FilesListViewOnItemSelectedListener implements AdapterView.OnItemClickListener {

        /**
         * Set on each click and read by the helper methods below, so they must only be called from
         * onItemClick.
         */
        FileData objFileData = null;


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            objFileData = (FileData) mFileListItemAdaptor.getItem(position);
            // Types other than the five named ones fall through to a generic view intent using the
            // entry's own MIME type.
            if (objFileData.getFileType().equals("photos")) {
                displayPictureFiles(position);
            } else if (objFileData.getFileType().equals("audio")) {
                playMusicFiles(position);
            } else if (objFileData.getFileType().equals("video")) {
                playVideoFiles();
            } else if (objFileData.getFileType().equals("document")) {
                displayDocuments();
            } else if (objFileData.getFileType().equals("application")) {
                launchApplication();
            } else {
                PackageManager packageManager = getActivity().getPackageManager();
                File file = new File(objFileData.getFileUri());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), objFileData.getFileMimeType());
                // resolveActivity returns null when no installed app handles the intent. The check
                // avoids starting an intent that has no target.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent);
                } else {
                    Util.showMessage(getActivity().getResources().getString(R.string.application_notfound));
                }
            }
        }

        /**
         * Sends the current sort and search so the controller can build the picture list from the
         * same filter as the screen.
         */
        private void displayPictureFiles(int position) {
            // Stores the position on the activity intent, where the GET_ALL_PICTURES handler case
            // reads it back.
            getActivity().getIntent().putExtra("pictureindex", position);
            HashMap data = new HashMap();
            data.put("sortOption", sortOption);
            data.put("searchText", searchText);
            afmController.processAction(Actions.GET_ALL_PICTURES, filesListFragmentUIHandler, data);
        }

        /**
         * Opens the package's launcher entry. getLaunchIntentForPackage gives null for packages
         * without one, and that case shows the not-found message.
         */
        private void launchApplication() {
            PackageManager packageManager = getActivity().getPackageManager();
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(objFileData.getApplicationsData().getApplicationPackageName());

            if (intent != null && intent.resolveActivity(packageManager) != null) {
                startActivity(intent);
            } else {
                Util.showMessage(getActivity().getResources().getString(R.string.application_notfound));
            }
        }

        private void displayDocuments() {
            File file = new File(objFileData.getFileUri());
            PackageManager packageManager = getActivity().getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), objFileData.getFileMimeType());
            // NO_HISTORY keeps the external viewer out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent);
            } else {
                Util.showMessage(getActivity().getResources().getString(R.string.application_notfound));
            }
        }

        /**
         * Works like displayPictureFiles, using the "musicindex" extra and the GET_ALL_MUSIC
         * action.
         */
        private void playMusicFiles(int position) {
            getActivity().getIntent().putExtra("musicindex", position);
            HashMap data = new HashMap();
            data.put("sortOption", sortOption);
            data.put("searchText", searchText);
            afmController.processAction(Actions.GET_ALL_MUSIC, filesListFragmentUIHandler, data);
        }

        private void playVideoFiles() {
            // Pauses the app's own music player before a video starts, so the two do not play
            // together.
            if (AFMApplication.musicPlayerService.getMediaPlayer() != null && AFMApplication.musicPlayerService.getMediaPlayer().isPlaying()) {

                AFMApplication.musicPlayerService.pauseSong(AFMApplication.getContext());
            }

            File file = new File(objFileData.getFileUri());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A wildcard video type is used instead of the entry's own MIME type, so any video
            // player can answer.
            intent.setDataAndType(Uri.fromFile(file), "video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            PackageManager packageManager = getActivity().getPackageManager();

            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent);
            } else {
                Util.showMessage(getActivity().getResources().getString(R.string.application_notfound));
            }
        }
    }

    /**
     * Builds a provider selection from storage type, file type and name text, then restarts loader
     * 1 with it. The parameter shadows the field, so the wildcard stripping below never changes
     * the field searchText.
     */
    private void loadCursorWithSearchResult(String searchText) {
        ArrayList<String> selectionArgsList = new ArrayList<>();
        String selection = "";
        // The storage filter is applied only when there is no search text; a name search covers
        // every storage root.
        if (searchText == null || searchText.isEmpty()) {
            selectionArgsList.add(AFMApplication.storageOptionSelected);
            selection = "storagetype =?";
        }
        if (searchText != null && !searchText.isEmpty()) {
            // Leading wildcards are stripped because the name is matched with LIKE. Example:
            // "*.pdf" becomes "pdf", ".mp3" becomes "mp3", and "*.*" alone becomes "", which adds
            // no name clause.
            if (searchText.startsWith("*.") || searchText.startsWith(".") || searchText.startsWith("*.*")) {

                if (searchText.startsWith("*.*")) {
                    searchText = searchText.substring(3, searchText.length());
                } else if (searchText.startsWith("*.")) {
                    searchText = searchText.substring(2, searchText.length());
                } else if (searchText.startsWith(".")) {
                    searchText = searchText.substring(1, searchText.length());
                }
            }
        }
        // Example: fileType "document" with search "pdf" gives "type =? AND name LIKE ?" and args
        // ["document", "%pdf%"]. With no search text it gives "storagetype =? AND type =?".
        if (fileType != null && !fileType.isEmpty() && !fileType.equals("allfiles")) {
            selectionArgsList.add(fileType);
            if (selection != null && !selection.isEmpty()) {
                selection += " AND type =?";
            } else {
                selection = "type =?";
            }
            if (searchText != null && !searchText.isEmpty()) {
                selectionArgsList.add("%" + searchText + "%");
                selection += " AND name LIKE ?";
            }
        } else {
            // For "allfiles", the name clause is the whole selection unless the storage clause was
            // already added.
            if (searchText != null && !searchText.isEmpty()) {
                selectionArgsList.add("%" + searchText + "%");
                if (selection != null && !selection.isEmpty()) {
                    selection += " AND name LIKE ?";
                } else {
                    selection = "name LIKE ?";
                }
            }
        }
        // The args array follows the order of the ? marks because each clause and its argument are
        // appended together.
        String selectionArgs[] = new String[selectionArgsList.size()];
        selectionArgsList.toArray(selectionArgs);
        LocalSearchQuery fileQuery = null;
        // No arguments happens only when the search text strips to empty and there is no type
        // filter. Example: "*.*" with "allfiles" queries every row, unfiltered.
        if (selectionArgsList != null && selectionArgsList.size() > 0) {
            fileQuery = new LocalSearchQuery(selection, selectionArgs, null, sortOption, AFMDatabaseContract.FileDataProvider.CONTENT_URI);
        } else {
            fileQuery = new LocalSearchQuery(null, null, null, sortOption, AFMDatabaseContract.FileDataProvider.CONTENT_URI);
        }
        filesListLoader.updateQuery(fileQuery);
        // Loader id 1 is used here, while handler results restart id 0. Both use the same
        // callbacks, which read the query stored just above.
        mLoaderManager.restartLoader(1, null, filesListLoader);
    }

    /**
     * Called when the loader delivers a cursor; it ends the pull-to-refresh indicator and updates
     * the stored file count.
     */
    class DataBaseOnLoadCompleteListner implements OnLoaderResponseListener {
        @Override
        public void OnDataLoadComplete(final Cursor cursor) {
            swipeRefreshLayout.setRefreshing(false);
            Util.storeFilesCount();
        }

    }

    /**
     * A pull-down asks the controller to rebuild the file data with isClearCache set. The
     * GET_ALL_FILES handler case then reloads the list.
     */
    class SwipeToRefreshClickListener implements
            SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            swipeRefreshLayout.setRefreshing(true);
            HashMap data = new HashMap();
            data.put("isClearCache", true);
            afmController.processAction(Actions.GET_ALL_FILES, filesListFragmentUIHandler, data);
        }
    }

    /**
     * Switches between internal and external storage by saving the choice on AFMApplication and
     * restarting MainActivity.
     */
    class StorageOptionSpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        StorageOptionSpinnerOnItemSelectedListener() {

        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Ignore the selection events fired while the spinner is being initialized
            if (mSpinnerInitializedCount < mSpinnerCount) {
                // With mSpinnerCount 1, the first event, fired by setSelection during setup, only
                // raises the count to 1. Every later event passes through.
                mSpinnerInitializedCount++;
                return;
            }

            Log.d("FileListFragment", "onItemSelected called");
            Log.d("FileListFragment", "mSpinnerInitializedCount :" + mSpinnerInitializedCount);
            Log.d("FileListFragment", "mSpinnerCount :" + mSpinnerCount);
            // The adapter's items are the raw storage paths, so the choice is found by comparing
            // against both stored paths. A match for neither leaves the stored option unchanged.
            String itemSelected = parent.getItemAtPosition(position).toString();
            if (itemSelected.equals(AFMApplication.internalStoragePath)) {
                AFMApplication.storageOptionSelected = "internal";
            } else if (itemSelected.equals(AFMApplication.externalStoragePath)) {
                AFMApplication.storageOptionSelected = "external";
            }
            // CLEAR_TOP with finish() and a zero transition rebuilds the screen, so every fragment
            // queries the new storage root.
            Intent mainIntent = new Intent(getActivity(), MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().finish();
            startActivity(mainIntent);
            getActivity().overridePendingTransition(0, 0);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

}
