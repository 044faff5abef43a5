/*
 * Base cursor adapter that keeps a layout inflater for subclasses, plus a view holder that caches
 * one row's child views. The holder also carries per-row state written while binding and by
 * background thumbnail tasks: the decoded image or drawable and the key of the item it shows.
 * Subclasses store the holder as the row view's tag in newView and read it back in bindView.
 */
package com.evbetia.files.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbetia.R;

public abstract class FilesListItemAdapter extends CursorAdapter {
    /**
     * Obtained once from the given context's system services and used by subclasses to inflate
     * each row.
     */
    public final LayoutInflater mInflater;

    public FilesListItemAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class FilesListItemViewHolder {
        ImageView fileThumbnail;
        TextView filePath;
        TextView fileSize;
        TextView fileName;
        TextView fileModifiedDate;
        CheckBox fileSelectorView;
        TextView applicationversionnameView;
        /**
         * Filled by background tasks and read in their onPostExecute; a holder keeps only the
         * latest result written to it.
         */
        Bitmap image;
        Drawable imageDrawable;
        /**
         * Path, or package name for applications, of the item this row currently shows; tasks
         * compare against it before applying a result.
         */
        String fileUri;
        boolean isChecked;
        TextView fileStorageTypeView;


        /**
         * Looks each child up once by its id in the row layout; an id missing from the layout
         * leaves its field null.
         */
        FilesListItemViewHolder(View view) {
            fileThumbnail = (ImageView) view.findViewById(R.id.fileThumbnail);
            filePath = (TextView) view.findViewById(R.id.filepath);
            fileSize = (TextView) view.findViewById(R.id.filesize);
            fileName = (TextView) view.findViewById(R.id.filename);
            fileModifiedDate = (TextView) view.findViewById(R.id.filemodifieddate);
            fileSelectorView = (CheckBox) view.findViewById(R.id.fileSelector);
            applicationversionnameView = (TextView) view.findViewById(R.id.applicationversionname);
            fileStorageTypeView = (TextView) view.findViewById(R.id.filestoragetype);
        }
    }
}
