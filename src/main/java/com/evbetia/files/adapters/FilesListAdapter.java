/*
 * Shows a list of files and installed applications read from a cursor, one row per item, and lets
 * the user tick rows to share them. getData turns each row into a FileData, and bindView fills a
 * recycled row view from it through its view holder. Thumbnails come from Picasso or from small
 * AsyncTasks that write into the holder. Each task applies its result only if the holder's fileUri
 * key still names the item it started for. Checkbox clicks update the fragment's selectedItems and
 * this adapter's itemChecked map, then rebuild the share intent from every selected path. getItem
 * reads the same columns as getData at a given position.
 */
package com.evbetia.files.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.evbetia.AFMApplication;
import com.evbetia.R;
import com.evbetia.data.tos.ApplicationsData;
import com.evbetia.data.tos.FileData;
import com.evbetia.files.activities.FileListFragment;
import com.evbetia.util.Constants;
import com.evbetia.util.Util;
import com.evbetia.util.VideoRequestHandler;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class FilesListAdapter extends FilesListItemAdapter {

    /**
     * Tick state per item, keyed by file path, so a row shows the right box when its view is
     * rebound to the same file after scrolling. A missing key counts as unchecked.
     */
    private HashMap<String, Boolean> itemChecked = new HashMap<String, Boolean>();
    Context context;
    FileListFragment filelistFragment;
    /**
     * Static, so all adapter instances share one handler and one Picasso client; both stay null
     * until the first video row is bound.
     */
    static VideoRequestHandler videoRequestHandler;
    static Picasso picassoInstance;
    /**
     * Last path segment of the storage root, shown after the storage label; left empty when the
     * path is unknown.
     */
    String externalStorageType = "";
    String internalStorageType = "";

    public FilesListAdapter(Context context, Cursor c, int flags, FileListFragment filelistFragment) {
        super(context, c, flags);
        this.context = context;
        this.filelistFragment = filelistFragment;
        this.itemChecked = new HashMap<>();
        // The external label also needs the storage permission flag, while the internal label
        // needs only a non-empty path.
        if (AFMApplication.isStoragePermissionGranted && AFMApplication.externalStoragePath != null && !AFMApplication.externalStoragePath.isEmpty()) {
            // Takes the text after the last slash, e.g. "/storage/emulated/0" gives "0"; a path
            // with no slash gives the whole string, and one ending in a slash gives "".
            externalStorageType = AFMApplication.externalStoragePath.substring(AFMApplication.externalStoragePath.lastIndexOf('/') + 1, AFMApplication.externalStoragePath.length());
        }

        if (AFMApplication.internalStoragePath != null && !AFMApplication.internalStoragePath.isEmpty()) {
            internalStorageType = AFMApplication.internalStoragePath.substring(AFMApplication.internalStoragePath.lastIndexOf('/') + 1, AFMApplication.internalStoragePath.length());
        }
    }

    /**
     * Returns the live map, so callers that change it change what bindView restores.
     */
    public HashMap<String, Boolean> getItemChecked() {
        return itemChecked;
    }

    /**
     * Stores the given map itself, so later changes made through either reference are seen by
     * both.
     */
    public void setItemChecked(HashMap<String, Boolean> itemChecked) {
        this.itemChecked = itemChecked;
    }

    /**
     * Runs only when the list needs a new row view; the holder kept in the tag lets bindView reuse
     * the looked-up child views each time the row is recycled.
     */
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.fileslistview_fileslist_row, parent, false);
        view.setTag(new FilesListItemViewHolder(view));
        return view;
    }

    /**
     * Every field of the holder is reset or overwritten here, because the view may still show an
     * earlier item.
     */
    public void bindView(View view, Context context, Cursor cursor) {
        final FileData fileData = getData(cursor);

        final FilesListItemViewHolder viewHolder = (FilesListItemViewHolder) view.getTag();

        // A recycled row keeps its last picture, so clearing it first keeps the previous file's
        // image from showing while this one loads.
        viewHolder.fileThumbnail.setImageDrawable(null);
        // Nor does a picture still loading for that row land on this one later.
        Picasso.with(this.context).cancelRequest(viewHolder.fileThumbnail);
        // Requests may have gone to either the default Picasso client or the video one, so both
        // are cancelled for this image view.
        if (picassoInstance != null) {
            picassoInstance.cancelRequest(viewHolder.fileThumbnail);
        }
        viewHolder.filePath.setText(fileData.getFileUri());
        viewHolder.fileSize.setText(fileData.getSize());
        // Any storage type other than these two sets no label here.
        if (fileData.getStorageType().equals("internal")) {
            viewHolder.fileStorageTypeView.setText(context.getString(R.string.internal_storage) + " - " + internalStorageType);
        } else if (fileData.getStorageType().equals("external")) {
            viewHolder.fileStorageTypeView.setText(context.getString(R.string.external_storage) + " - " + externalStorageType);
        }
        // Day, abbreviated month and year, then a 12-hour time with seconds and an AM/PM marker,
        // in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy h:mm:ss a");
        Calendar modifiedDateCalendar = Calendar.getInstance();
        modifiedDateCalendar.clear();
        modifiedDateCalendar.setTimeInMillis(fileData.getModifiedDateInMillis());

        viewHolder.fileModifiedDate.setVisibility(View.VISIBLE);
        viewHolder.fileModifiedDate.setText(dateFormat.format(modifiedDateCalendar.getTime()));
        // This key tells the async thumbnail tasks which item the holder currently shows;
        // application rows replace it with the package name further down.
        viewHolder.fileUri = fileData.getFileUri();
        // A new listener is set on each bind so the click acts on this bind's fileData and not on
        // an item the row showed earlier.
        viewHolder.fileSelectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sits on the checkbox with this id, and findViewById on a view
                // returns that view when its id matches, so cb is the clicked box.
                CheckBox cb = (CheckBox) v.findViewById(R.id.fileSelector);
                // By the time onClick runs the box has already toggled, so isChecked is the new
                // state.
                if (cb.isChecked()) {
                    filelistFragment.selectedItems.add(fileData);
                } else if (!cb.isChecked()) {
                    // A rebound row holds a new FileData, so the selected one is found by its path.
                    for (int i = filelistFragment.selectedItems.size() - 1; i >= 0; i--) {
                        // Going from the end lets remove(i) drop every entry with this path
                        // without skipping the entry that slides into index i.
                        if (filelistFragment.selectedItems.get(i).getFileUri().equals(fileData.getFileUri())) {
                            filelistFragment.selectedItems.remove(i);
                        }
                    }
                }
                // Records the new state so the next bind of this path shows the same tick.
                itemChecked.put(fileData.getFileUri(), cb.isChecked());
                // The type test looks only at the clicked row, so ticking an application row
                // clears the share target even if other files are still selected.
                if (filelistFragment.selectedItems.size() > 0 && !fileData.getFileType().equals("application")) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    // The intent starts as a single send and is switched to a multiple send, which
                    // is the one that carries a list of streams.
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                    // A wildcard type lets the share targets accept a mix of file kinds.
                    intent.setType("*/*");
                    ArrayList<Uri> files = new ArrayList<>();


                    for (int i = 0; i < filelistFragment.selectedItems.size(); i++) {
                        File file = new File(filelistFragment.selectedItems.get(i).getFileUri());
                        Uri uri = Uri.fromFile(file);
                        files.add(uri);
                    }
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    // The provider may not exist yet; in that case the intent is dropped and the
                    // next click rebuilds it.
                    if (filelistFragment.mShareActionProvider != null) {
                        filelistFragment.mShareActionProvider.setShareIntent(intent);
                    }
                } else if (filelistFragment.mShareActionProvider != null) {
                    // An empty intent replaces the earlier share list once nothing is selected.
                    filelistFragment.mShareActionProvider.setShareIntent(new Intent());
                }
            }
        });

        // A missing map entry reads as unchecked instead of unboxing a null Boolean.
        viewHolder.fileSelectorView.setChecked(itemChecked.get(fileData.getFileUri()) == null ? false : itemChecked.get(fileData.getFileUri()));
        // Application rows may have set a greyed style on this recycled view, so the default style
        // is restored before the type branches run.
        viewHolder.fileName.setTextAppearance(AFMApplication.getContext(), R.style.Bold16sp3D5AFE);
        viewHolder.fileThumbnail.setTag(fileData.getFileUri());
        // Checkbox shown and version hidden by default; only the application branch changes these.
        viewHolder.fileSelectorView.setVisibility(View.VISIBLE);
        viewHolder.applicationversionnameView.setVisibility(View.GONE);

        // A null or empty type falls through to the unknown icon below.
        if (fileData.getFileType() != null && !fileData.getFileType().isEmpty()) {
            if (fileData.getFileType().equals("photos")) {
                if (viewHolder.fileUri.equals(fileData.getFileUri())) {
                    final Uri imageuri = Uri.fromFile(new File(fileData.getFileUri()));
                    // Picasso loads the local file scaled and centre-cropped to 96 by 96 pixels.
                    Picasso.with(this.context).load(imageuri).resize(96, 96).centerCrop().into(viewHolder.fileThumbnail);
                }
            } else if (fileData.getFileType().equals("application")) {
                // Application rows hide the checkbox and date and show the version instead, e.g.
                // version name "1.2" is shown as "v 1.2".
                viewHolder.fileSelectorView.setVisibility(View.GONE);
                viewHolder.fileModifiedDate.setVisibility(View.GONE);
                viewHolder.applicationversionnameView.setVisibility(View.VISIBLE);
                viewHolder.applicationversionnameView.setText("v " + fileData.getApplicationsData().getVersionName());

                // System apps stay unselectable and greyed; other apps get a checkbox only when
                // the fragment lists applications.
                if (fileData.getApplicationsData().isSystemApp()) {
                    viewHolder.fileName.setTextAppearance(AFMApplication.getContext(), R.style.disabledbolditalic18spDarkgrayTextStyles);
                } else {
                    if (filelistFragment.fileType.equals("application")) {
                        viewHolder.fileSelectorView.setVisibility(View.VISIBLE);
                    }
                    viewHolder.fileName.setTextAppearance(AFMApplication.getContext(), R.style.Bold16sp3D5AFE);
                }
                // ApplicationAsyncTask checks the package name against this key before setting the
                // icon.
                viewHolder.fileUri = fileData.getApplicationsData().getApplicationPackageName();
                // The generic icon stays until the task finishes or when the lookup fails.
                viewHolder.fileThumbnail.setImageDrawable(AFMApplication.getContext().getResources().getDrawable(R.drawable.application));
                // A fresh task runs on every bind and is not cancelled when the row is reused; the
                // key check in onPostExecute drops stale results.
                ApplicationAsyncTask applicationAsyncTask = new ApplicationAsyncTask(fileData);
                applicationAsyncTask.execute(viewHolder);
            } else if (fileData.getFileType().equals("video")) {
                viewHolder.fileThumbnail.setImageDrawable(AFMApplication.getContext().getResources().getDrawable(R.drawable.video));

                // One Picasso instance with the video handler, built on the first bind of a video
                // row, serves the custom scheme in the request below for every list.
                if (picassoInstance == null) {
                    videoRequestHandler = new VideoRequestHandler();
                    picassoInstance = new Picasso.Builder(context.getApplicationContext()).addRequestHandler(videoRequestHandler).build();
                }
                // The load string joins the handler's scheme constant and the file path with a
                // colon; the placeholder shows until the frame arrives.
                picassoInstance.load(videoRequestHandler.SCHEME_VIDEO + ":" + fileData.getFileUri()).
                        resize(96, 96).
                        centerCrop().
                        placeholder(R.drawable.video).
                        into(viewHolder.fileThumbnail);
            } else if (fileData.getFileType().equals("audio")) {
                viewHolder.fileThumbnail.setImageDrawable(AFMApplication.getContext().getResources().getDrawable(R.drawable.music));
                // The music icon stays unless the task finds artwork for this file.
                MusicAsyncTask musicAsyncTask = new MusicAsyncTask(fileData);
                musicAsyncTask.execute(viewHolder);
            } else if (fileData.getFileType().equals("document")) {
                viewHolder.fileThumbnail.setImageDrawable(AFMApplication.getContext().getResources().getDrawable(R.drawable.documents));
                // The task swaps the generic document icon for one picked by file extension.
                DocumentAsyncTask documentAsyncTask = new DocumentAsyncTask(fileData);
                documentAsyncTask.execute(viewHolder);
            } else {
                viewHolder.fileThumbnail.setImageDrawable(AFMApplication.getContext().getResources().getDrawable(R.drawable.unknown));
            }
        } else {
            viewHolder.fileThumbnail.setImageDrawable(AFMApplication.getContext().getResources().getDrawable(R.drawable.unknown));
        }

        CharSequence highlightedString = fileData.getFileName();

        if (filelistFragment.searchText != null && !filelistFragment.searchText.isEmpty()) {
            // When search text is set, Util.highlight is given the search text, the file name and
            // the red colour, and its result replaces the plain name.
            highlightedString = Util.highlight(filelistFragment.searchText, fileData.getFileName(), filelistFragment.getActivity().getResources().getColor(R.color.red));
        }

        viewHolder.fileName.setText(highlightedString);
        viewHolder.fileName.setSelected(true);
    }


    /**
     * Loads a video frame thumbnail through Util.getVideoThumbnail off the main thread and shows
     * it, or the video icon when none is found.
     */
    class VideoAsyncTask extends AsyncTask<FilesListItemViewHolder, Void, FilesListItemViewHolder> {

        FileData fileData;
        FilesListItemViewHolder viewHolder;

        public VideoAsyncTask(FileData fileData) {
            this.fileData = fileData;
        }

        @Override
        protected FilesListItemViewHolder doInBackground(FilesListItemViewHolder... params) {

            // The holder is kept in a field so onPostExecute can check whether the row still shows
            // this file.
            viewHolder = params[0];
            try {
                viewHolder.image = Util.getVideoThumbnail(fileData.getFileUri());
            } catch (Exception e) {
                // Any failure is logged and leaves image null, which makes onPostExecute show the
                // video icon.
                Log.e("error", "Downloading Image Failed");
                viewHolder.image = null;
            }
            return viewHolder;
        }

        @Override
        protected void onPostExecute(FilesListItemViewHolder result) {
            // The holder may have been rebound to another file while the task ran; the result is
            // applied only if the key still equals this task's path.
            if (viewHolder.fileUri.equals(fileData.getFileUri())) {
                if (result.image == null) {
                    result.fileThumbnail.setImageResource(R.drawable.video);
                } else {
                    result.fileThumbnail.setImageBitmap(result.image);
                }
            }


        }
    }

    /**
     * Follows the video task's pattern but uses Util.getMusicThumbnail, with the music icon as the
     * fallback.
     */
    class MusicAsyncTask extends AsyncTask<FilesListItemViewHolder, Void, FilesListItemViewHolder> {
        FileData fileData;
        FilesListItemViewHolder viewHolder;

        public MusicAsyncTask(FileData fileData) {
            this.fileData = fileData;
        }

        @Override
        protected FilesListItemViewHolder doInBackground(FilesListItemViewHolder... params) {

            viewHolder = params[0];

            try {
                viewHolder.image = Util.getMusicThumbnail(fileData.getFileUri());
            } catch (Exception e) {
                Log.e("error", "Downloading Image Failed");
                viewHolder.image = null;
            }
            return viewHolder;
        }

        @Override
        protected void onPostExecute(FilesListItemViewHolder result) {
            // Skips the result when the row now shows another file.
            if (viewHolder.fileUri.equals(fileData.getFileUri())) {
                if (result.image == null) {
                    result.fileThumbnail.setImageResource(R.drawable.music);
                } else {
                    result.fileThumbnail.setImageBitmap(result.image);
                }
            }


        }
    }

    /**
     * Chooses a document icon from the file extension instead of reading the file, then applies it
     * if the row still shows this file.
     */
    class DocumentAsyncTask extends AsyncTask<FilesListItemViewHolder, Void, FilesListItemViewHolder> {
        FileData fileData;
        FilesListItemViewHolder viewHolder;

        public DocumentAsyncTask(FileData fileData) {
            this.fileData = fileData;
        }

        @Override
        protected FilesListItemViewHolder doInBackground(FilesListItemViewHolder... params) {
            viewHolder = params[0];
            Drawable fileDrawable = null;
            // The extension is upper-cased and tested with contains, in the order TXT, PDF, XLS,
            // DOC, and the first match wins; if the constants' string forms are their names,
            // "docx" becomes "DOCX" and matches DOC.
            if (fileData.getFileExtension().toUpperCase(Locale.getDefault()).contains(Constants.Document.TXT.toString())) {
                fileDrawable = AFMApplication.getContext().getResources().getDrawable(R.drawable.ic_txt);
            } else if (fileData.getFileExtension().toUpperCase(Locale.getDefault()).contains(Constants.Document.PDF.toString())) {
                fileDrawable = AFMApplication.getContext().getResources().getDrawable(R.drawable.ic_pdf);
            } else if (fileData.getFileExtension().toUpperCase(Locale.getDefault()).contains(Constants.Document.XLS.toString())) {
                fileDrawable = AFMApplication.getContext().getResources().getDrawable(R.drawable.ic_xls);
            } else if (fileData.getFileExtension().toUpperCase(Locale.getDefault()).contains(Constants.Document.DOC.toString())) {
                fileDrawable = AFMApplication.getContext().getResources().getDrawable(R.drawable.ic_doc);
            }
            // With no match the drawable stays null, and onPostExecute shows the generic documents
            // icon.
            try {
                viewHolder.imageDrawable = fileDrawable;
            } catch (Exception e) {
                Log.e("error", "Downloading Image Failed");
                viewHolder.image = null;
            }
            return viewHolder;
        }

        @Override
        protected void onPostExecute(FilesListItemViewHolder result) {
            if (viewHolder.fileUri.equals(fileData.getFileUri())) {
                if (result.imageDrawable == null) {
                    result.fileThumbnail.setImageResource(R.drawable.documents);
                } else {
                    result.fileThumbnail.setImageDrawable(result.imageDrawable);
                }
            }
        }
    }

    /**
     * Fetches the installed application's icon from the package manager by package name and shows
     * it if the row still shows that package.
     */
    class ApplicationAsyncTask extends AsyncTask<FilesListItemViewHolder, Void, FilesListItemViewHolder> {
        FileData fileData;
        FilesListItemViewHolder viewHolder;

        public ApplicationAsyncTask(FileData fileData) {
            this.fileData = fileData;
        }

        @Override
        protected FilesListItemViewHolder doInBackground(FilesListItemViewHolder... params) {

            viewHolder = params[0];

            try {
                String pkg = fileData.getApplicationsData().getApplicationPackageName();
                // The package manager throws when the package is not installed; the catch then
                // leaves the drawable null so the generic application icon is shown.
                viewHolder.imageDrawable = context.getPackageManager().getApplicationIcon(pkg);
            } catch (Exception e) {
                Log.e("error", "Downloading Image Failed");
                viewHolder.imageDrawable = null;
            }
            return viewHolder;
        }

        @Override
        protected void onPostExecute(FilesListItemViewHolder result) {
            // Compared with the package name because bindView set the key to it for application
            // rows.
            if (viewHolder.fileUri.equals(fileData.getApplicationsData().getApplicationPackageName())) {
                if (result.imageDrawable == null) {
                    result.fileThumbnail.setImageResource(R.drawable.application);
                } else {
                    viewHolder.fileThumbnail.setImageDrawable(viewHolder.imageDrawable);
                }
            }


        }
    }

    /**
     * Maps one cursor row to a FileData by column name. Numeric columns are read as strings and
     * parsed; optional ones are parsed only when non-empty.
     */
    private FileData getData(Cursor cursor) {
        FileData fileData = new FileData();

        fileData.setFileName(cursor.getString(cursor.getColumnIndex("name")));
        fileData.setFileUri(cursor.getString(cursor.getColumnIndex("fileuri")));
        fileData.setSize(cursor.getString(cursor.getColumnIndex("size")));
        String size = cursor.getString(cursor.getColumnIndex("sizebytes"));
        String storageType = cursor.getString(cursor.getColumnIndex("storagetype"));
        fileData.setStorageType(storageType);
        if (size != null && !size.isEmpty()) {
            fileData.setSizeBytes(Long.valueOf(size));
        }
        // Parsed without a check, so every row must hold a number in this column or Long.valueOf
        // throws.
        fileData.setModifiedDateInMillis(Long.valueOf(cursor.getString(cursor.getColumnIndex("modifieddatemillis"))));
        fileData.setFileType(cursor.getString(cursor.getColumnIndex("type")));
        fileData.setFileExtension(cursor.getString(cursor.getColumnIndex("fileextension")));
        fileData.setFileMimeType(cursor.getString(cursor.getColumnIndex("mimetype")));

        // "1" means true and any other number false; a null or empty value leaves FileData's
        // default.
        String fileSelected = cursor.getString(cursor.getColumnIndex("isfileselected"));
        if (fileSelected != null && !fileSelected.isEmpty()) {
            int isFileSelected = Integer.valueOf(fileSelected);
            fileData.setFileSelected(isFileSelected == 1);
        }

        // An ApplicationsData is attached to every row, application or not, so bindView's calls on
        // it never meet a null object.
        ApplicationsData applicationsData = new ApplicationsData();
        fileData.setApplicationsData(applicationsData);
        applicationsData.setApplicationPackageName(cursor.getString(cursor.getColumnIndex("applicationpackagename")));
        applicationsData.setVersionName(cursor.getString(cursor.getColumnIndex("applicationversionname")));

        String systemApp = cursor.getString(cursor.getColumnIndex("issystemapp"));
        if (systemApp != null && !systemApp.isEmpty()) {
            int isSystemApp = Integer.valueOf(systemApp);
            applicationsData.setSystemApp(isSystemApp == 1);
        }

        String versionCode = cursor.getString(cursor.getColumnIndex("applicationversioncode"));
        if (versionCode != null && !versionCode.isEmpty()) {
            applicationsData.setVersionCode(Long.valueOf(versionCode));
        }
        return fileData;
    }

    /**
     * Builds a new FileData from the row at this position with the same column mapping as getData.
     */
    @Override
    public Object getItem(int position) {
        FileData fileData = new FileData();
        Cursor cursor = getCursor();

        // This moves the adapter's own cursor, so anything reading the cursor afterwards sees this
        // position.
        cursor.moveToPosition(position);
        if (cursor != null) {
            fileData.setFileName(cursor.getString(cursor.getColumnIndex("name")));
            fileData.setFileUri(cursor.getString(cursor.getColumnIndex("fileuri")));
            fileData.setSize(cursor.getString(cursor.getColumnIndex("size")));
            String size = cursor.getString(cursor.getColumnIndex("sizebytes"));
            String storageType = cursor.getString(cursor.getColumnIndex("storagetype"));
            fileData.setStorageType(storageType);
            if (size != null && !size.isEmpty()) {
                fileData.setSizeBytes(Long.valueOf(size));
            }

            fileData.setModifiedDateInMillis(Long.valueOf(cursor.getString(cursor.getColumnIndex("modifieddatemillis"))));
            fileData.setFileType(cursor.getString(cursor.getColumnIndex("type")));
            fileData.setFileExtension(cursor.getString(cursor.getColumnIndex("fileextension")));
            fileData.setFileMimeType(cursor.getString(cursor.getColumnIndex("mimetype")));

            String fileSelected = cursor.getString(cursor.getColumnIndex("isfileselected"));

            if (fileSelected != null && !fileSelected.isEmpty()) {
                fileData.setFileSelected((Integer.valueOf(fileSelected) == 1));
            }

            ApplicationsData applicationsData = new ApplicationsData();
            fileData.setApplicationsData(applicationsData);
            applicationsData.setApplicationPackageName(cursor.getString(cursor.getColumnIndex("applicationpackagename")));
            applicationsData.setVersionName(cursor.getString(cursor.getColumnIndex("applicationversionname")));

            String systemApp = cursor.getString(cursor.getColumnIndex("issystemapp"));
            if (systemApp != null && !systemApp.isEmpty()) {
                applicationsData.setSystemApp((Integer.valueOf(systemApp) == 1));
            }

            String versionCode = cursor.getString(cursor.getColumnIndex("applicationversioncode"));
            if (versionCode != null && !versionCode.isEmpty()) {
                applicationsData.setVersionCode(Long.valueOf(versionCode));
            }
        }
        return fileData;
    }

}
