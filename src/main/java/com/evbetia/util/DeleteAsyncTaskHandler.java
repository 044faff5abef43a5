/*
 * AsyncTask whose background step does no work and always returns a null Bitmap.
 */
package com.evbetia.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public class DeleteAsyncTaskHandler extends AsyncTask<Void, Integer, Bitmap> {

    @Override
    protected Bitmap doInBackground(Void... params) {
        return null;
    }
}
