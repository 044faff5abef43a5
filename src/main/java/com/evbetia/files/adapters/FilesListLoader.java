/*
 * Supplies the base loader's query parts from a BaseQuery set through updateQuery. Before any
 * query is set, or when the query has no content URI, the file data provider's URI is used.
 * Without a query, the selection, arguments, projection and sort order are all null and passed on
 * that way.
 */
package com.evbetia.files.adapters;

import android.content.Context;
import android.net.Uri;
import android.widget.CursorAdapter;

import com.evbetia.provider.AFMDatabaseContract;
import com.evbetia.provider.BaseQuery;

public class FilesListLoader extends FilesListAdapterLoader {

    /**
     * Null until updateQuery is called; each getter checks it.
     */
    private BaseQuery mQuerydetails;

    /**
     * Constructor of <code>FilesListLoader</code>
     */
    public FilesListLoader(Context context, CursorAdapter adapter,
                           OnLoaderResponseListener callback) {
        super(context, adapter, callback);
    }

    /**
     * Method responsible update the query details.
     */
    public void updateQuery(BaseQuery details) {
        // Only stores the query; the new parts take effect the next time the base loader asks for
        // them.
        mQuerydetails = details;
    }

    @Override
    public Uri getUri() {
        Uri uri;
        // Falls back to the default URI when the query has none of its own.
        if (mQuerydetails != null && mQuerydetails.getContentUri() != null) {
            uri = mQuerydetails.getContentUri();
        } else {
            uri = AFMDatabaseContract.FileDataProvider.CONTENT_URI;
        }
        return uri;
    }

    @Override
    protected String getSelectionQuery() {
        return mQuerydetails == null ? null : mQuerydetails.getSelectionQuery();
    }

    @Override
    protected String[] getSelectionArgs() {
        return mQuerydetails == null ? null : mQuerydetails.getSelectionArgs();
    }

    @Override
    protected String[] getProjection() {
        return mQuerydetails == null ? null : mQuerydetails.getProjection();
    }

    @Override
    protected String getSortOrder() {
        return mQuerydetails == null ? null : mQuerydetails.getSortOrder();
    }
}
