/*
 * Serves one SQLite table through the ContentProvider interface. DatabaseHelper creates the table
 * on first open and drops and recreates it when the version changes. query, insert, update and
 * delete pass the selection straight to that table. The UriMatcher is consulted only by getType,
 * so a URI ending in a row id acts on whatever the selection picks, not on that row.
 */
package com.evbetia.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.evbetia.provider.AFMDatabaseContract.FileDataProvider;

/**
 * Serves the files table that AFMDatabaseContract describes, from a local SQLite database.
 */
public class AFMContentProvider extends ContentProvider {

    private static final String DATABASE_NAME = "afm.db";
    private static final int DATABASE_VERSION = 1;
    private static final int FILES = 1;
    /**
     * Codes returned by uriMatcher: FILES for the table path, FILE_ID for the table path followed
     * by a number.
     */
    private static final int FILE_ID = 2;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AFMDatabaseContract.AUTHORITY, FileDataProvider.TABLE_NAME, FILES);
        // "#" matches only a numeric segment, so TABLE_NAME/42 gives FILE_ID and TABLE_NAME/abc
        // gives no match.
        uriMatcher.addURI(AFMDatabaseContract.AUTHORITY, FileDataProvider.TABLE_NAME + "/#", FILE_ID);
    }

    private DatabaseHelper databaseHelper;

    static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // The version given here is compared with the one stored on disk; a higher one
            // triggers onUpgrade.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLite has no boolean type, so the flag columns are INTEGER. FILE_SIZE is TEXT,
            // while FILE_SIZE_BYTES is INTEGER, so numeric size order needs the bytes column.
            db.execSQL("CREATE TABLE " + FileDataProvider.TABLE_NAME + " ("
                    + FileDataProvider._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + FileDataProvider.COLUMN_NAME_FILE_NAME + " TEXT,"
                    + FileDataProvider.COLUMN_NAME_FILE_EXTENSION + " TEXT,"
                    + FileDataProvider.COLUMN_NAME_FILE_MIMETYPE + " TEXT,"
                    + FileDataProvider.COLUMN_NAME_FILE_SIZE + " TEXT,"
                    + FileDataProvider.COLUMN_NAME_FILE_SIZE_BYTES + " INTEGER,"
                    + FileDataProvider.COLUMN_NAME_FILE_MODIFIED_DATEMILLIS + " INTEGER,"
                    + FileDataProvider.COLUMN_NAME_FILEURI + " TEXT,"
                    + FileDataProvider.COLUMN_NAME_STORAGE_TYPE + " TEXT,"
                    + FileDataProvider.COLUMN_NAME_FILE_TYPE + " TEXT,"
                    + FileDataProvider.COLUMN_NAME_IS_FILESELECTED + " INTEGER,"
                    + FileDataProvider.COLUMN_NAME_IMAGEBITMAP + " BLOB,"
                    + FileDataProvider.COLUMN_NAME_ISSYSTEMAPP + " INTEGER,"
                    + FileDataProvider.COLUMN_NAME_APPLICATIONPACKAGENAME + " TEXT,"
                    + FileDataProvider.COLUMN_NAME_APPLICATIONVERSIONNAME + " TEXT,"
                    + FileDataProvider.COLUMN_NAME_APPLICATIONVERSIONCODE + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards every row; the table is rebuilt empty.
            db.execSQL("DROP TABLE IF EXISTS " + FileDataProvider.TABLE_NAME);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        databaseHelper = new DatabaseHelper(getContext());
        // The database is not opened here; it is created or opened on the first
        // getReadableDatabase or getWritableDatabase call.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null or empty sort order falls back to DEFAULT_SORT_ORDER; projection, selection and
        // arguments pass through unchanged.
        return databaseHelper.getReadableDatabase().query(FileDataProvider.TABLE_NAME, projection,
                selection, selectionArgs, null, null,
                sortOrder == null || sortOrder.isEmpty() ? FileDataProvider.DEFAULT_SORT_ORDER : sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case FILES:
                return FileDataProvider.CONTENT_TYPE;
            case FILE_ID:
                return FileDataProvider.CONTENT_ITEM_TYPE;
            default:
                // Only getType throws for an unknown URI; the data methods accept any URI.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = databaseHelper.getWritableDatabase().insert(FileDataProvider.TABLE_NAME, null, values);
        // The returned URI is CONTENT_ID_URI_BASE with the new row id, which AUTOINCREMENT
        // assigns.
        return ContentUris.withAppendedId(FileDataProvider.CONTENT_ID_URI_BASE, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row; the return value is the number of rows removed.
        return databaseHelper.getWritableDatabase().delete(FileDataProvider.TABLE_NAME,
                selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // As with delete, a null selection updates every row and the count of changed rows is
        // returned.
        return databaseHelper.getWritableDatabase().update(FileDataProvider.TABLE_NAME, values,
                selection, selectionArgs);
    }
}
