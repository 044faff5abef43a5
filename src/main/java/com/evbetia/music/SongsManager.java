/*
 * Turns a list of FileData into playlist entries, one HashMap per file in list order, holding
 * title, path, position and album. The album comes from the file's metadata and falls back to an
 * empty string when absent or unreadable.
 */
package com.evbetia.music;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.evbetia.AFMApplication;
import com.evbetia.data.tos.FileData;

import java.util.ArrayList;
import java.util.HashMap;

public class SongsManager {
	private ArrayList<HashMap<String, Object>> songsList = new ArrayList<HashMap<String, Object>>();
	MediaMetadataRetriever metaRetriever;
	ArrayList<FileData> objFileDataArray;
	int currentSongIndex;

	// Constructor
	public SongsManager(ArrayList<FileData> fileDataArray, int objCurrentSongIndex){
		objFileDataArray = fileDataArray;
		this.currentSongIndex=objCurrentSongIndex;
	}


	public ArrayList<HashMap<String, Object>> getPlayList(){

		HashMap<String, Object> song;

			for (int i = 0; i < objFileDataArray.size(); i++) {
				FileData objFileData = objFileDataArray.get(i);

				song = new HashMap<>();
				song.put("songTitle",objFileData.getFileName());
				song.put("songPath",objFileData.getFileUri());
				// songIndex is the position in the FileData list.
				song.put("songIndex",i);
				try {
					metaRetriever = new MediaMetadataRetriever();
					metaRetriever.setDataSource(AFMApplication.getContext(), Uri.parse(objFileData.getFileUri()));

					if (metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)==null) {
						song.put("songAlbum", "");
					} else {
						song.put("songAlbum", metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM));
					}

				} catch (Exception e) {
					// Any failure, such as an unreadable Uri, still adds the song, with an empty
					// album.
					song.put("songAlbum", "");
				} finally {
					// Release errors are swallowed so one bad file does not stop the loop.
					try {
						metaRetriever.release();
					} catch (Exception e) {
					}
				}

				// Adding each song to SongList
				songsList.add(song);

			}

		// return songs list array
		return songsList;
	}


}
