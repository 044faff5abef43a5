/*
 * Describes one ContentResolver query: its URI, projection, selection with arguments, and sort
 * order.
 */
package com.evbetia.provider;

import android.net.Uri;

public interface BaseQuery {
    String[] getProjection();
    Uri getContentUri();
    String getSortOrder();
    String getSelectionQuery();
    String[] getSelectionArgs();
}
