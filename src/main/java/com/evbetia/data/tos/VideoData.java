package com.evbetia.data.tos;

import java.io.Serializable;

/**
 * Marks a FileData as a video; the scan creates it and nothing more is kept yet.
 */
public class VideoData implements Serializable {
}
