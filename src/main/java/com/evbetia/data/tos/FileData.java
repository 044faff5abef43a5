/*
 * Holds the details of one listed entry: where it lives, its name, extension, MIME and type
 * strings, size, modification time, and whether it is selected or loaded. It can also carry images
 * and extra application, video or music details. Every field is set through plain setters and is
 * null, zero or false until then. The nested comparator orders entries by name, ignoring case.
 */
package com.evbetia.data.tos;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;

/**
 * Value object for one listed entry; it implements Serializable, and the Bitmap and Drawable
 * fields, which are not serializable types, are left out of its serialized form.
 */
public class FileData implements Serializable
{

    /**
     * Read through getFileUri, which returns an empty string instead of null, so callers never see
     * a null value here.
     */
    private String fileUri;
    private String tempFileUri;
    private String fileName;
    private transient Bitmap fileBitmap;
    private String fileExtension;
    private long modifiedDateInMillis;
    /**
     * Kept apart from sizeBytes; the setters write each one on its own, and nothing here keeps the
     * two in step.
     */
    private String size;
    /**
     * Written by both setIsFileLoaded and setFileLoaded, which do the same thing.
     */
    private boolean isFileLoaded;
    private transient Drawable fileImageDrawable;
    private boolean isFileSelected;
    private String fileMimeType;
    private String fileType;
    /**
     * The application, video and music details are null until set; any of them that is not null
     * must itself be serializable, or serializing this object throws NotSerializableException.
     */
    private ApplicationsData applicationsData;
    private VideoData videoData;
    private MusicData musicData;
    private long sizeBytes;
    private String storageType;

    public String getStorageType() {
        return storageType;
    }

    public void setStorageType(String storageType) {
        this.storageType = storageType;
    }

    /**
     * Same effect as setFileSelected; both write isFileSelected.
     */
    public void setIsFileSelected(boolean isFileSelected) {
        this.isFileSelected = isFileSelected;
    }

    public FileData()
   {

   }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public void setIsFileLoaded(boolean isFileLoaded) {
        this.isFileLoaded = isFileLoaded;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }


    public Drawable getFileImageDrawable() {
        return fileImageDrawable;
    }

    public void setFileImageDrawable(Drawable fileImageDrawable) {
        this.fileImageDrawable = fileImageDrawable;
    }

    public String getFileUri() {
        // Null is turned into an empty string here, so callers can call string methods on the
        // result without a null check.
        return fileUri==null? "": fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getTempFileUri() {
        return tempFileUri;
    }

    public void setTempFileUri(String tempFileUri) {
        this.tempFileUri = tempFileUri;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Bitmap getFileBitmap() {
        return fileBitmap;
    }

    public void setFileBitmap(Bitmap fileBitmap) {
        this.fileBitmap = fileBitmap;
    }

    public boolean isFileSelected() {
        return isFileSelected;
    }

    public void setFileSelected(boolean selected) {
        isFileSelected = selected;
    }

    public long getModifiedDateInMillis() {
        return modifiedDateInMillis;
    }

    public void setModifiedDateInMillis(long modifiedDateInMillis) {
        this.modifiedDateInMillis = modifiedDateInMillis;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isFileLoaded() {
        return isFileLoaded;
    }

    public void setFileLoaded(boolean isFileLoaded) {
        this.isFileLoaded = isFileLoaded;
    }

    public String getFileMimeType() {
        return fileMimeType;
    }

    public void setFileMimeType(String fileMimeType) {
        this.fileMimeType = fileMimeType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public ApplicationsData getApplicationsData() {
        return applicationsData;
    }

    public void setApplicationsData(ApplicationsData applicationsData) {
        this.applicationsData = applicationsData;
    }

    public VideoData getVideoData() {
        return videoData;
    }

    public void setVideoData(VideoData videoData) {
        this.videoData = videoData;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
    }

    /**
     * Orders entries by file name, ignoring case. Both names must be non-null, or compare throws
     * NullPointerException.
     */
    public static class FileDataSort implements Comparator<FileData>
    {
        @Override
        public int compare(FileData o1, FileData o2) {
            // Both names are upper-cased with the device's default locale before the comparison,
            // so "apple.txt" and "Banana.txt" become "APPLE.TXT" and "BANANA.TXT", and apple comes
            // first.
            return o1.getFileName().toUpperCase(Locale.getDefault()).compareTo(o2.getFileName().toUpperCase(Locale.getDefault()));
        }
    }
}
