/*
 * Integer action codes grouped by base offset: utility codes start above 1000 and file-operation
 * codes above 2000, so each group can grow without clashing with the other.
 */
package com.evbetia.util;

public class Actions {
    protected static final int UTIL = 1000;

    public static final int TECHNICAL_ERROR = UTIL + 1;

    protected static final int AFM_ALLFILES = 2000;

    /**
     * Each code is the group base plus a step, so GET_ALL_FILES is 2001 and MOVE_FILES is 2007.
     */
    public static final int GET_ALL_FILES = AFM_ALLFILES + 1;
    public static final int DELETE_FILE_DATA = AFM_ALLFILES + 2;
    public static final int ZIP_FILE_DATA = AFM_ALLFILES + 3;
    public static final int GET_ALL_PICTURES = AFM_ALLFILES + 4;
    public static final int GET_ALL_MUSIC = AFM_ALLFILES + 5;
    public static final int COPY_FILES = AFM_ALLFILES + 6;
    public static final int MOVE_FILES = AFM_ALLFILES + 7;
}
