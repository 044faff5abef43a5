/*
 * Base for loading cursor data into a CursorAdapter. A subclass supplies the URI, projection,
 * selection, arguments and sort order. onCreateLoader builds a CursorLoader from them. A finished
 * load goes to the adapter and then to the listener, and a reset clears the adapter.
 */
package com.evbetia.files.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.CursorAdapter;

/**
 * Loads the query that a subclass describes into the adapter and tells the listener when done.
 */
public abstract class FilesListAdapterLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    private final Context mContext;
    private final CursorAdapter mAdapter;
    private final OnLoaderResponseListener mCallback;

    public FilesListAdapterLoader(Context context, CursorAdapter adapter,
                                  OnLoaderResponseListener callback) {
        mContext = context;
        mAdapter = adapter;
        mCallback = callback;
    }

    public abstract Uri getUri();

    protected abstract String getSelectionQuery();

    protected abstract String[] getSelectionArgs();

    protected abstract String[] getProjection();

    protected abstract String getSortOrder();

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mContext, getUri(), getProjection(), getSelectionQuery(),
                getSelectionArgs(), getSortOrder());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the old cursor, which is correct here because the loader owns
        // and closes the cursors it delivers.
        mAdapter.swapCursor(data);
        // The listener is told only after the adapter holds the new cursor.
        mCallback.OnDataLoadComplete(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The cursor is about to be closed, so the adapter must drop it first.
        mAdapter.swapCursor(null);
    }
}
