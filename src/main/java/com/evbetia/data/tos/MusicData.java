package com.evbetia.data.tos;

import java.io.Serializable;

/**
 * Marks a FileData as a song; the scan creates it and nothing more is kept yet.
 */
public class MusicData implements Serializable {
}
