/*
 * Gathers shared constants: intent-extra keys, action strings for a music player service, tags for
 * file type, sort key and storage location, and a buffer size. Four enums list known file
 * extensions by category. Each enum keeps its display text in a field and returns it from
 * toString, so callers read an extension as an upper-case string without a dot. That text can
 * differ from the constant's name, so code that matches extensions should compare against toString
 * rather than name() or valueOf().
 */
package com.evbetia.util;

public class Constants {
    public static final String INTENTDATA_PICTUREDATA = "picturedata";
    public static final String INTENTDATA_ISDIFFERENTMUSIC ="isDifferentMusic";
    public static final String INTENTDATA_PICTUREINDEX = "pictureindex";
    public static final String INTENTDATA_MUSICINDEX = "musicindex";
    public static final String INTENTDATA_PICTURES_LIST = "pictureslist";

    /**
     * Each action string is prefixed with a service class name, so these intent actions stay
     * distinct from other apps' actions.
     */
    public static final String ACTION_PLAY = "com.evbetia.MusicPlayerService.ACTION_PLAY";
    public static final String ACTION_STOP = "com.evbetia.MusicPlayerService.ACTION_STOP";
    public static final String ACTION_NEXT = "com.evbetia.MusicPlayerService.ACTION_NEXT";
    public static final String ACTION_PREVIOUS = "com.evbetia.MusicPlayerService.ACTION_PREVIOUS";

    public static final String FILETYPE_MUSIC = "audio";
    public static final String FILETYPE_PICTURES = "photos";
    public static final String FILETYPE_APPLICATION = "application";
    public static final String FILETYPE_MISC = "miscellaneous";
    public static final String FILETYPE_ALLFILES = "allfiles";
    public static final String FILETYPE_VIDEO ="video";
    public static final String FILETYPE_DOCUMENT = "document";

    public static final String SORTBY_DATE = "sortbydate";
    public static final String SORTBY_NAME = "sortbyname";
    public static final String SORTBY_SIZE = "sortbysize";

    public static final String STORAGE_INTERNAL = "internal";
    public static final String STORAGE_EXTERNAL = "external";

    /**
     * Equals 5 × 1024 × 1024.
     */
    public static final int BUFFER = 5242880;

    /**
     * toString returns the stored text, not the constant name: WAVE.toString() gives "WAV".
     */
    public enum Audio {
        AAC("AAC"),
        TS("TS"),
        FLAC("FLAC"),
        MP3("MP3"),
        MID("MID"),
        XMF("XMF"),
        MXMF("MXMF"),
        RTTL("RTTL"),
        RTX("RTX"),
        OTA("OTA"),
        IMY("IMY"),
        WAVE("WAV"),
        MPA("MPA"),
        WMA("WMA"),
        RA("RA"),;

        /**
         * Set once by the constructor and read only by toString.
         */
        private String stringValue;

        private Audio(String toString){
            stringValue = toString;
        }

        public String toString(){
            return stringValue;
        }
    }

    public enum Video {
        /**
         * A Java identifier cannot start with a digit, hence the underscore; toString still gives
         * "3GP".
         */
        _3GP("3GP"),
        MP4("MP4"),
        MPG("MPG"),
        MPEG("MPEG"),
        AVI("AVI"),
        MOV("MOV"),
        WMV("WMV"),
        WEBM("WEBM"),
        MKV("MKV");

        private String stringValue;

        private Video(String toString){
            stringValue = toString;
        }

        public String toString(){
            return stringValue;
        }
    }

    public enum Document {
        PDF("PDF"),
        TXT("TXT"),
        DOC("DOC"),
        DOCX("DOCX"),
        XLS("XLS"),
        XLSX("XLSX");
        private String stringValue;

        private Document(String toString){
            stringValue = toString;
        }

        public String toString(){
            return stringValue;
        }
    }

    public enum Image {
        JPG("JPG"),
        JPEG("JPEG"),
        TIF("TIF"),
        TIFF("TIFF"),
        GIF("GIF"),
        PNG("PNG"),
        BMP("BMP"),
        /**
         * The constant is named WebP while toString gives "WEBP", so Image.valueOf("WEBP") matches
         * no constant.
         */
        WebP("WEBP");
        private String stringValue;

        private Image(String toString){
            stringValue = toString;
        }

        public String toString(){
            return stringValue;
        }
    }
}
