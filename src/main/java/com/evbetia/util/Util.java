/*
 * Static helpers that hold no state of their own. Some fill shared fields on AFMApplication, such
 * as the file counts and the storage figures; others keep values in the default SharedPreferences
 * as strings, load thumbnails and highlight search matches. Copying, moving and zipping all push
 * bytes through one buffered copier, moving falls back to copying when a rename fails, and both
 * refuse a destination that resolves to the source itself.
 */
package com.evbetia.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evbetia.AFMApplication;
import com.evbetia.provider.AFMDatabaseContract;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Helpers shared by the screens and the DAO: counts, sizes, thumbnails, preferences and file
 * copying.
 */
public class Util {

    /**
     * These are the per-type keys counted beside the all-files total, so a row whose type is not
     * listed adds only to the total.
     */
    private static final String[] FILE_TYPES = {Constants.FILETYPE_PICTURES, Constants.FILETYPE_MUSIC,
            Constants.FILETYPE_DOCUMENT, Constants.FILETYPE_VIDEO, Constants.FILETYPE_APPLICATION,
            Constants.FILETYPE_MISC};

    /**
     * Counts the rows of the selected storage, in all and per type, into AFMApplication.filesCount.
     */
    public static void storeFilesCount() {
        // Every key starts at zero, so a type with no rows still reads 0 and the increments below
        // never unbox a null.
        HashMap<String, Long> filesCount = new HashMap<String, Long>();
        filesCount.put(Constants.FILETYPE_ALLFILES, 0L);
        for (String fileType : FILE_TYPES) {
            filesCount.put(fileType, 0L);
        }
        // Fetches only the type column, for rows whose storagetype equals the selected storage
        // option. A null cursor leaves every count at zero.
        Cursor cursor = AFMApplication.getContext().getContentResolver().query(
                AFMDatabaseContract.FileDataProvider.CONTENT_URI,
                new String[]{AFMDatabaseContract.FileDataProvider.COLUMN_NAME_FILE_TYPE},
                "storagetype =?", new String[]{AFMApplication.storageOptionSelected}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String fileType = cursor.getString(0);
                filesCount.put(Constants.FILETYPE_ALLFILES, filesCount.get(Constants.FILETYPE_ALLFILES) + 1);
                if (filesCount.containsKey(fileType)) {
                    filesCount.put(fileType, filesCount.get(fileType) + 1);
                }
            }
            cursor.close();
        }
        // The new map replaces the shared one whole instead of being merged into it.
        AFMApplication.filesCount = filesCount;
    }

    /**
     * A readable size such as "512 B", "1.5 KB" or "3.2 MB"; si picks steps of 1000, else 1024.
     */
    public static String getKBMBFromBytes(long bytes, boolean si) {
        // Example with si false: 1536 bytes gives exp = (int)(log 1536 / log 1024) = 1, so the
        // letter at exp - 1 is K and 1536 / 1024 prints as "1.5 KB". 300 bytes is below the unit
        // and prints as "300 B".
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), "KMGTPE".charAt(exp - 1));
    }

    /**
     * Fills the used, free and total figures of the internal root and of the SD card, zero
     * without one.
     */
    public static void calculateStorageSpace() {
        File internal = new File(AFMApplication.internalStoragePath);
        AFMApplication.internalTotal = internal.getTotalSpace();
        AFMApplication.internalFree = internal.getUsableSpace();
        AFMApplication.internalUsed = AFMApplication.internalTotal - AFMApplication.internalFree;
        // When externalStoragePath is null, File("") names no partition, so getTotalSpace and
        // getUsableSpace return 0 and all three external figures come out as 0.
        File external = new File(AFMApplication.externalStoragePath == null ? "" : AFMApplication.externalStoragePath);
        AFMApplication.externalTotal = external.getTotalSpace();
        AFMApplication.externalFree = external.getUsableSpace();
        AFMApplication.externalUsed = AFMApplication.externalTotal - AFMApplication.externalFree;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (focus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * The text with every match of search, ignoring case, in the given colour.
     */
    public static CharSequence highlight(String search, String text, int colour) {
        SpannableString highlighted = new SpannableString(text);
        // Matching runs on lower-cased copies, and the indexes it finds are applied to the
        // original text. Example: searching "rep" in "Prepared.txt" finds index 1 and spans [1,
        // 4), then searches on from 4, finds nothing and stops with one span.
        String lowerText = text.toLowerCase(Locale.getDefault());
        String lowerSearch = search.toLowerCase(Locale.getDefault());
        int start = lowerText.indexOf(lowerSearch);
        while (start >= 0) {
            int end = start + lowerSearch.length();
            highlighted.setSpan(new ForegroundColorSpan(colour), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching on from end rather than from start + 1 keeps matches from overlapping.
            start = lowerText.indexOf(lowerSearch, end);
        }
        return highlighted;
    }

    public static void showMessage(String message) {
        Toast.makeText(AFMApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static Bitmap getVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * The album art embedded in the song, or null when it has none.
     */
    public static Bitmap getMusicThumbnail(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] art = retriever.getEmbeddedPicture();
            // The return value is computed before the finally block runs, so the retriever is
            // released on every path, including when setDataSource throws.
            return art == null ? null : BitmapFactory.decodeByteArray(art, 0, art.length);
        } finally {
            retriever.release();
        }
    }

    private static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AFMApplication.getContext());
    }

    public static void setStringToSharedPreferences(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public static void setShortToSharedPreferences(String key, short value) {
        setStringToSharedPreferences(key, String.valueOf(value));
    }

    public static short getShortFromSharedPreferences(String key, String defaultValue) {
        // Shorts are kept as their decimal text. The default is text as well, and any stored value
        // or default that is not a short makes parseShort throw NumberFormatException.
        return Short.parseShort(getSharedPreferences().getString(key, defaultValue));
    }

    public static void setIntArrayToSharedPreferences(String key, int[] values) {
        StringBuilder text = new StringBuilder();
        for (int value : values) {
            // Example: {3, 1, 2} is stored as "3,1,2". An empty array stores "", which the getter
            // reads back as an empty array.
            text.append(text.length() == 0 ? "" : ",").append(value);
        }
        setStringToSharedPreferences(key, text.toString());
    }

    /**
     * The array kept under key, or an empty one when nothing is kept.
     */
    public static int[] getIntArrayFromSharedPreferences(String key) {
        String text = getSharedPreferences().getString(key, "");
        if (text.isEmpty()) {
            return new int[0];
        }
        String[] parts = text.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Each part must be a decimal int, or parseInt throws NumberFormatException.
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }

    /**
     * Writes one entry per file, under its file name, into the zip at zipPath.
     */
    public static void zip(ArrayList<String> paths, String zipPath) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            for (String path : paths) {
                // If a source is missing, opening it throws here before its entry is begun. The
                // finally blocks still close both streams, and the zip keeps the entries already
                // written.
                InputStream in = new BufferedInputStream(new FileInputStream(path), Constants.BUFFER);
                try {
                    // Entries take only the file name, so folders are flattened, and a second path
                    // with the same name makes putNextEntry throw a ZipException.
                    out.putNextEntry(new ZipEntry(new File(path).getName()));
                    copy(in, out);
                    out.closeEntry();
                } finally {
                    in.close();
                }
            }
        } finally {
            out.close();
        }
    }

    /**
     * True when the file stands at destinationDir/fileName afterwards; false when that is the
     * file itself, which opening it for writing would empty.
     */
    public static boolean copyFile(String path, String fileName, String destinationDir) throws IOException {
        File destination = new File(destinationDir, fileName);
        // Comparing canonical files also catches the same file reached through relative parts or
        // links.
        if (isSameFile(path, destination)) {
            return false;
        }
        InputStream in = new FileInputStream(path);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        // An existing destination is truncated and overwritten, so the result reports only whether
        // the destination exists after the copy.
        return destination.exists();
    }

    /**
     * Renames the file into destinationDir, or copies it there when the rename fails (another
     * file system); the caller removes the source, so a file already in destinationDir gives false.
     */
    public static boolean moveFile(String path, String fileName, String destinationDir) throws IOException {
        File destination = new File(destinationDir, fileName);
        // The operands are evaluated in order and stop early: the same-file check comes first, and
        // copyFile runs only when renameTo returns false.
        return !isSameFile(path, destination)
                && (new File(path).renameTo(destination) || copyFile(path, fileName, destinationDir));
    }

    private static boolean isSameFile(String path, File destination) throws IOException {
        return destination.getCanonicalFile().equals(new File(path).getCanonicalFile());
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Each pass writes only the count bytes just read, so a short final read writes no stale
        // buffer contents. A read of -1 ends the stream.
        byte[] buffer = new byte[Constants.BUFFER];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
