/*
 * Holds the shared strings for one content-provider table of file records: the authority, table
 * name, column names, content URIs, MIME types and default sort order. A provider and its callers
 * build URIs and queries from these constants, so both sides use the same names. The nested class
 * implements BaseColumns, so it also inherits the standard _ID and _COUNT column names. Both
 * classes have private constructors and serve only as holders of constants.
 */
package com.evbetia.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class defines the tables names and columns of AFM database
 */

public class AFMDatabaseContract {

    /**
     * Prefixed to AUTHORITY and a table path to form every URI below.
     */
    private static final String SCHEME = "content://";
    /**
     * A ContentResolver routes any URI built from this authority to the provider registered under
     * the same string.
     */
    public static final String AUTHORITY = "com.evbetia.provider.AFMDatabaseContract";

    /**
     * Private so the contract is used only through its static members.
     */
    private AFMDatabaseContract(){}

    /**
     * Holds the constants needed for the database table about files
     */
    public static final class FileDataProvider implements BaseColumns{
        /* This class cannot be instantiated */
        private FileDataProvider(){}

        public static final int FILEDATA_PROVIDER_ID_PATH_POSITION = 1;
        public static final String TABLE_NAME = "files_table";
        public static final String COLUMN_NAME_FILE_NAME = "name";
        public static final String COLUMN_NAME_FILE_EXTENSION = "fileextension";
        public static final String COLUMN_NAME_FILE_MIMETYPE = "mimetype";
        public static final String COLUMN_NAME_FILE_SIZE = "size";
        // Hold Size in bytes
        public static final String COLUMN_NAME_FILE_SIZE_BYTES = "sizebytes";
        public static final String COLUMN_NAME_FILE_MODIFIED_DATEMILLIS = "modifieddatemillis";
        public static final String COLUMN_NAME_FILEURI = "fileuri";
        public static final String COLUMN_NAME_STORAGE_TYPE = "storagetype";
        public static final String COLUMN_NAME_FILE_TYPE = "type";
        public static final String COLUMN_NAME_IS_FILESELECTED = "isfileselected";
        public static final String COLUMN_NAME_IMAGEBITMAP = "imagebitmap";
        public static final String COLUMN_NAME_ISSYSTEMAPP = "issystemapp";
        public static final String COLUMN_NAME_APPLICATIONPACKAGENAME = "applicationpackagename";
        public static final String COLUMN_NAME_APPLICATIONVERSIONNAME = "applicationversionname";
        public static final String COLUMN_NAME_APPLICATIONVERSIONCODE= "applicationversioncode";

       /**
        * The content:// style URL for this table
        */
        private static final String PATH_FILEDATA_PROVIDER = "/" + TABLE_NAME;
        /**
         * Ends in a slash so a row id can follow directly, giving the single-row form of the table
         * path.
         */
        private static final String PATH_FILEDATA_PROVIDER_ID = PATH_FILEDATA_PROVIDER + "/";

        public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_FILEDATA_PROVIDER);
        /**
         * Base for single-row URIs; a row id is appended to this value, not to CONTENT_URI.
         */
        public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_FILEDATA_PROVIDER_ID);
        public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME + AUTHORITY + PATH_FILEDATA_PROVIDER_ID + "/#");
        /**
         * Android's item base type marks a cursor holding one row, while CONTENT_TYPE below uses
         * the dir base type for a cursor of many rows.
         */
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.com.afm.provider.filedata";
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.com.afm.provider.filedata";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_FILE_MODIFIED_DATEMILLIS + " DESC";
    }
}
