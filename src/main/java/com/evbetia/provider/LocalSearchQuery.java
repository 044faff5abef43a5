/*
 * Passes the selection, its arguments, the projection and the content URI through unchanged to the
 * BaseQuery getters, and turns the stored sort option into an ORDER BY clause on request.
 */
package com.evbetia.provider;

import android.net.Uri;

import com.evbetia.util.Constants;

/**
 * A query over the files table as the file list builds it; the sort option becomes its ORDER BY.
 */
public class LocalSearchQuery implements BaseQuery {

    private final String selection;
    private final String[] selectionArgs;
    private final String[] projection;
    private final String sortOption;
    private final Uri contentUri;

    public LocalSearchQuery(String selection, String[] selectionArgs, String[] projection,
                            String sortOption, Uri contentUri) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.projection = projection;
        this.sortOption = sortOption;
        this.contentUri = contentUri;
    }

    @Override
    public String[] getProjection() {
        return projection;
    }

    @Override
    public Uri getContentUri() {
        return contentUri;
    }

    @Override
    public String getSortOrder() {
        // The constant is the receiver of equals, so a null sortOption falls through without
        // error. Name sorts A to Z, while date and size put the newest and the largest first. Any
        // other option gives null, which ContentResolver takes as the provider's default order.
        if (Constants.SORTBY_NAME.equals(sortOption)) {
            return "name ASC";
        } else if (Constants.SORTBY_DATE.equals(sortOption)) {
            return "modifieddatemillis DESC";
        } else if (Constants.SORTBY_SIZE.equals(sortOption)) {
            return "sizebytes DESC";
        }
        return null;
    }

    @Override
    public String getSelectionQuery() {
        return selection;
    }

    @Override
    public String[] getSelectionArgs() {
        return selectionArgs;
    }
}
