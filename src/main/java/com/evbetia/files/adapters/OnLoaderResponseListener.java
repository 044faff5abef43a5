package com.evbetia.files.adapters;

import android.database.Cursor;

public interface OnLoaderResponseListener {

    /**
     * The method is called on completing the loading of data asynchronously.
     */
    void OnDataLoadComplete(Cursor data);
}
