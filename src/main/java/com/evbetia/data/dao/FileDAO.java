/*
 * Builds and queries an index of the files on the selected storage and of the launchable installed
 * apps, kept as rows in the app's own content provider, and carries out zip, copy, move and delete
 * on listed entries. A rebuild walks the storage root recursively, classifies each file by its
 * name suffix, appends app entries, and then replaces that storage type's rows with one bulk
 * insert. The query methods turn an options map into a selection on storagetype, type and name,
 * and map each cursor row back to a FileData. The file operations change the disk first and then
 * mirror the change in the index and in the Android media store. Most methods read static state on
 * AFMApplication, above all storageOptionSelected, so that state must be set before they run.
 */
package com.evbetia.data.dao;

import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.evbetia.AFMApplication;
import com.evbetia.data.tos.ApplicationsData;
import com.evbetia.data.tos.FileData;
import com.evbetia.data.tos.MusicData;
import com.evbetia.data.tos.VideoData;
import com.evbetia.provider.AFMDatabaseContract;
import com.evbetia.util.Constants;
import com.evbetia.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FileDAO {
	ArrayList<File> fileList = new ArrayList<File>();

	/**
	 * data is expected to be a HashMap whose optional "isClearCache" Boolean picks the branch.
	 * When it is false or missing, the method only waits for the index to answer a query and
	 * returns an empty list. When it is true, it rescans storage and returns every entry it found,
	 * including the ones also written to the provider.
	 */
	public ArrayList<FileData> getFileData(Object data) {
		Log.d("FileDAO", "FileDAO getFileData called");
		File storageRoot;
		ArrayList<FileData> objFileDataArray = new ArrayList<FileData>();
		boolean isClearCache = false;
		if (data != null) {
			HashMap<String, Object> objData = (HashMap<String, Object>) data;
			if (objData.containsKey("isClearCache")) {
				isClearCache = (Boolean) objData.get("isClearCache");
			}
		}
		if (!isClearCache) {
			isDataLoaded();
		} else {
			// Any value other than "internal" selects the external storage path, so the same
			// storageOptionSelected string also becomes the storagetype stored on each row.
			if (AFMApplication.storageOptionSelected
					.equals("internal")) {
				storageRoot = new File(AFMApplication.internalStoragePath);
			} else {
				storageRoot = new File(AFMApplication.externalStoragePath);
			}
			objFileDataArray = new ArrayList<FileData>();
			readNStoreFileData(objFileDataArray, isClearCache, storageRoot);

		}
		Log.d("FileDAO", "FileDAO getFileData returned");
		return objFileDataArray;
	}

	/**
	 * The order is fixed: files are collected first, then apps are appended to the same list, and
	 * only then is the whole list written. Because storeFileDataInDb clears the old rows only when
	 * isClearCache is true, a call with false adds a second copy of every row for this storage
	 * type.
	 */
	public void readNStoreFileData(ArrayList<FileData> objFileDataArray,
			boolean isClearCache, File storageRoot) {
		// read files
		getfile(storageRoot, objFileDataArray);
		// read installed application
		getInstalledApps(objFileDataArray);
		// store file list in DB

		storeFileDataInDb(objFileDataArray, isClearCache,
				AFMApplication.storageOptionSelected);
		Util.storeFilesCount();
	}

	/**
	 * Depth-first recursion: each subdirectory is walked before the loop moves on to the next
	 * sibling, and results are appended to the caller's list. A null from listFiles (unreadable
	 * directory or not a directory) is treated like an empty one and adds nothing.
	 */
	public void getfile(File dir, ArrayList<FileData> objFileDataArray) {

		File listFile[] = dir.listFiles();
		String fileName;
		if (listFile != null && listFile.length > 0) {
			boolean isAppFile;
			for (int i = 0; i < listFile.length; i++) {
				if (listFile[i].isDirectory()) {
					getfile(listFile[i], objFileDataArray);

				} else {
					fileName = listFile[i].getName();
					// Any path that contains the application name anywhere, whether in a folder or
					// in the file name, is left out of the index.
					isAppFile = Uri.parse(listFile[i].getAbsolutePath())
							.toString().contains(AFMApplication.applicationName);
					if (!isAppFile) {
						FileData objFileData = new FileData();
						objFileData.setFileName(fileName.trim());
						objFileData.setFileUri(Uri.parse(
								listFile[i].getAbsolutePath()).toString());
						objFileData.setModifiedDateInMillis(listFile[i]
								.lastModified());
						long size = listFile[i].length();
						objFileData.setSize(Util.getKBMBFromBytes(size, false));
						objFileData.setSizeBytes(size);

						// With no dot, lastIndexOf returns -1, so the substring starts at 0 and
						// the whole name becomes the extension. For example, "photo.JPG" gives
						// "JPG" and "README" gives "README".
						String fileextension = fileName.substring(
								fileName.lastIndexOf(".") + 1, fileName.length());
						objFileData.setFileExtension(fileextension);
						String fileUri = objFileData.getFileUri();
						// Spaces are stripped only from this local copy, before the extension
						// lookup; the stored file URI keeps its spaces.
						fileUri = fileUri.replace(" ", "");
						String mimetype = MimeTypeMap.getSingleton()
								.getMimeTypeFromExtension(
										MimeTypeMap.getFileExtensionFromUrl(fileUri));
						objFileData.setFileMimeType(mimetype);
						// Default type; the suffix loops below may replace it. They run in the
						// order photos, audio, video, document, so when a name matches more than
						// one list, the last matching loop decides the stored type.
						objFileData.setFileType("miscellaneous");

						for (Constants.Image image : Constants.Image.values()) {
							if (fileName.toUpperCase(Locale.getDefault())
									.endsWith(image.toString())) {
								objFileData.setFileType("photos");
								// The file is added to the shared pictures list on a suffix match
								// even if a later loop reassigns its type, and once for each image
								// suffix it matches.
								AFMApplication.picturesList.add(objFileData);
							}
						}
						for (Constants.Audio audio : Constants.Audio.values()) {
							// The match is case-insensitive on the file side because the name is
							// upper-cased first, which assumes the enum constants print in upper
							// case. A suffix test also matches names without a dot, such as "xmp3"
							// for an "MP3" constant.
							if (fileName.toUpperCase(Locale.getDefault())
									.endsWith(audio.toString())) {
								objFileData.setFileType("audio");
								MusicData objMusicData = new MusicData();
								objFileData.setMusicData(objMusicData);
							}
						}
						for (Constants.Video video : Constants.Video.values()) {
							if (fileName.toUpperCase(Locale.getDefault())
									.endsWith(video.toString())) {
								objFileData.setFileType("video");

								VideoData objVideoData = new VideoData();
								objFileData.setVideoData(objVideoData);
							}
						}
						for (Constants.Document document : Constants.Document.values()) {
							if (fileName.toUpperCase(Locale.getDefault())
									.endsWith(document.toString())) {
								objFileData.setFileType("document");
							}
						}
						objFileDataArray.add(objFileData);
					}
				}
			}
		}
	}

	/**
	 * Writes one row per entry whose type is set. Every row takes the storageType passed in,
	 * rather than any value held on the FileData.
	 */
	public void storeFileDataInDb(ArrayList<FileData> objFileDataArray,
			boolean isClearCache, String storageType) {
		ContentValues[] contentValues;

		String selection;
		String[] selectionArgs = { storageType };

		selection = "storagetype =?";

		// Clears only the rows whose storagetype matches, so an index built for the other storage
		// survives a rebuild.
		if (isClearCache) {
			AFMApplication
					.getContext()
					.getContentResolver()
					.delete(AFMDatabaseContract.FileDataProvider.CONTENT_URI,
							selection, selectionArgs);
		}
		ContentValues mNewValues;
		ArrayList<ContentValues> contentValuesArrayList = new ArrayList<ContentValues>();
		for (FileData objData : objFileDataArray) {
			if (objData.getFileType() != null) {
				mNewValues = new ContentValues();
				mNewValues.put("mimetype", objData.getFileMimeType());
				mNewValues.put("fileextension", objData.getFileExtension());
				mNewValues.put("type", objData.getFileType());
				mNewValues.put("name", objData.getFileName());
				mNewValues.put("size", objData.getSize());
				mNewValues.put("sizebytes", objData.getSizeBytes());
				mNewValues.put("storagetype", storageType);
				mNewValues.put("modifieddatemillis",
						objData.getModifiedDateInMillis());
				// For apps the package name fills both fileuri and applicationpackagename, and
				// this branch expects getApplicationsData to be non-null, which getInstalledApps
				// always sets. File rows leave the four application columns out.
				if (objData.getFileType().equals("application")) {
					ApplicationsData objApplicationData = objData
							.getApplicationsData();
					mNewValues.put("fileuri",
							objApplicationData.getApplicationPackageName());
					mNewValues.put("applicationpackagename",
							objApplicationData.getApplicationPackageName());
					mNewValues.put("applicationversionname",
							objApplicationData.getVersionName());
					mNewValues.put("applicationversioncode",
							objApplicationData.getVersionCode());
					// Stored as an integer flag, 1 for a system app and 0 otherwise.
					mNewValues.put("issystemapp",
							objApplicationData.isSystemApp() ? 1 : 0);
				} else {
					mNewValues.put("fileuri", objData.getFileUri());
				}
				contentValuesArrayList.add(mNewValues);
			}
		}
		// bulkInsert needs an array, so the list is copied into one sized exactly to the number of
		// rows built. If no entry had a type, an empty array is passed.
		contentValues = new ContentValues[contentValuesArrayList.size()];
		contentValuesArrayList.toArray(contentValues);
		AFMApplication
				.getContext()
				.getContentResolver()
				.bulkInsert(AFMDatabaseContract.FileDataProvider.CONTENT_URI,
						contentValues);
	}

	/**
	 * Polls the provider until a query for the current storage type returns a cursor. The row
	 * count is not checked, so an empty but non-null result counts as loaded.
	 */
	private void isDataLoaded() {
		String selection;
		Cursor cursor;
		String[] selectionArgs = { AFMApplication.storageOptionSelected };

		selection = "storagetype =?";

		cursor = AFMApplication
				.getContext()
				.getContentResolver()
				.query(AFMDatabaseContract.FileDataProvider.CONTENT_URI, null,
						selection, selectionArgs, null);

		if (cursor != null) {
			cursor.moveToFirst();
			cursor.close();
		} else {
			// Retries by recursion every 500 ms for as long as the query keeps returning null. An
			// interrupt during the sleep ends the polling without retrying.
			try {
				Thread.sleep(500);
				isDataLoaded();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds one "application" entry per installed package that has a launcher intent, skipping this
	 * app's own package.
	 */
	public void getInstalledApps(ArrayList<FileData> objFileDataArray) {
		List<PackageInfo> packs = AFMApplication.getContext()
				.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (AFMApplication
					.getContext()
					.getPackageManager()
					.getLaunchIntentForPackage(p.packageName) != null
					&& !AFMApplication.getContext().getPackageManager()
							.getLaunchIntentForPackage(p.packageName).equals("")) {
				if (!p.packageName.equalsIgnoreCase(AFMApplication.getContext()
						.getPackageName())) {

					ApplicationInfo objApplicationInfo = p.applicationInfo;
					FileData objFileData = new FileData();
					// The install time stands in for the modification date, so sorting by date
					// orders apps by when they were first installed. If the package cannot be
					// found again, the date stays 0.
					long lastModifiedDate = 0;
					try {
						lastModifiedDate = AFMApplication.getContext()
								.getPackageManager()
								.getPackageInfo(p.packageName, 0).firstInstallTime;
					} catch (PackageManager.NameNotFoundException e) {

						e.printStackTrace();
					}

					objFileData.setModifiedDateInMillis(lastModifiedDate);
					ApplicationsData objApplicationsData = new ApplicationsData();
					objFileData.setApplicationsData(objApplicationsData);
					objFileData.setFileType("application");
					objFileData.setFileName(objApplicationInfo.loadLabel(
							AFMApplication.getContext().getPackageManager())
							.toString().trim());

					objApplicationsData
							.setApplicationPackageName(p.packageName);
					objApplicationsData.setVersionName(p.versionName);
					objApplicationsData.setVersionCode(p.versionCode);

					objFileData.setFileUri(p.packageName);
					// The size is the length of the package's public source file; File.length
					// returns 0 if that path cannot be read.
					File file = new File(objApplicationInfo.publicSourceDir);
					long size = file.length();
					objFileData.setSize(Util.getKBMBFromBytes(size, false));
					objFileData.setSizeBytes(size);
					// Check if system application
					if ((objApplicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
						objApplicationsData.setSystemApp(true);
					} else {
						objApplicationsData.setSystemApp(false);
					}
					objFileDataArray.add(objFileData);
				}
			}
		}
	}

	/**
	 * data must be a HashMap that may hold "sortOption" and "searchText" strings. Results are
	 * filtered to type "photos" and read from the index, not from disk.
	 */
	public ArrayList<FileData> getPicturesData(Object data) {

		HashMap<String, Object> objData = null;
		if (data != null) {
			objData = (HashMap<String, Object>) data;
		}
		ArrayList<FileData> objFileDataArray;
		Cursor cursor;
		String[] selectionArgs;
		String selection = null;
		String sortOption = null;
		String searchfile = null;
		if (objData.containsKey("sortOption")) {
			sortOption = (String) objData.get("sortOption");
		}
		if (objData.containsKey("searchText")) {
			searchfile = (String) objData.get("searchText");
		}
		objFileDataArray = new ArrayList<FileData>();
		ArrayList<String> selectionArgsList = new ArrayList<String>();
		// A search looks by name across both storage types, since storagetype is left out of the
		// selection. For example, "cat" binds "%cat%" and "photos", which matches "Cat.jpg" or
		// "bobcat.png" on either storage. Without a search, only the current storage type is
		// returned.
		if (searchfile != null && !searchfile.isEmpty()) {

			selectionArgsList.add("%" + searchfile + "%");
			selection = "name LIKE ?";

			selectionArgsList.add("photos");
			selection += " AND type =?";
		} else {
			selectionArgsList.add(AFMApplication.storageOptionSelected);
			selection = "storagetype =?";

			selectionArgsList.add("photos");
			selection += " AND type =?";
		}
		selectionArgs = new String[selectionArgsList.size()];
		selectionArgsList.toArray(selectionArgs);

		String sortOrder = "";
		// Unknown sort values leave sortOrder empty, and the query is then run with a null order,
		// so rows come back in the provider's default order. Date and size sort newest and largest
		// first.
		if (sortOption != null) {
			if (sortOption.equals("sortbyname")) {
				sortOrder = "name ASC";
			} else if (sortOption.equals("sortbydate")) {
				sortOrder = "modifieddatemillis DESC";
			} else if (sortOption.equals("sortbysize")) {
				sortOrder = "sizebytes DESC";
			}
		}
		if (sortOrder.isEmpty()) {
			cursor = AFMApplication
					.getContext()
					.getContentResolver()
					.query(AFMDatabaseContract.FileDataProvider.CONTENT_URI,
							null, selection, selectionArgs, null);
		} else {
			cursor = AFMApplication
					.getContext()
					.getContentResolver()
					.query(AFMDatabaseContract.FileDataProvider.CONTENT_URI,
							null, selection, selectionArgs, sortOrder);
		}
		if (cursor != null && cursor.moveToFirst()) {
			FileData objFileData = null;
			do {
				objFileData = new FileData();
				objFileData
						.setFileName(cursor
								.getString(cursor
										.getColumnIndex("name")));
				objFileData
						.setFileUri(cursor
								.getString(cursor
										.getColumnIndex("fileuri")));
				objFileData
						.setSize(cursor
								.getString(cursor
										.getColumnIndex("size")));
				// sizebytes is read as text and parsed only when present, so rows without it keep
				// the FileData default. modifieddatemillis has no such guard and is always parsed.
				String sizebytes = cursor
						.getString(cursor
								.getColumnIndex("sizebytes"));
				if (sizebytes != null && !sizebytes.isEmpty()) {
					objFileData.setSizeBytes(Long.valueOf(sizebytes));
				}
				objFileData
						.setModifiedDateInMillis(Long
								.valueOf(cursor
										.getString(cursor
												.getColumnIndex("modifieddatemillis"))));
				objFileData
						.setFileType(cursor
								.getString(cursor
										.getColumnIndex("type")));
				objFileData
						.setFileExtension(cursor
								.getString(cursor
										.getColumnIndex("fileextension")));
				objFileData
						.setFileMimeType(cursor
								.getString(cursor
										.getColumnIndex("mimetype")));
				objFileDataArray.add(objFileData);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return objFileDataArray;
	}

	/**
	 * Same flow as getPicturesData, with the type filter fixed to "audio". The search, sort and
	 * row mapping rules are identical.
	 */
	public ArrayList<FileData> getMusicData(Object data) {

		HashMap<String, Object> objData = null;
		if (data != null) {
			objData = (HashMap<String, Object>) data;
		}
		ArrayList<FileData> objFileDataArray;
		Cursor cursor;
		String[] selectionArgs;
		String selection = null;
		String sortOption = null;
		String searchfile = null;
		if (objData.containsKey("sortOption")) {
			sortOption = (String) objData.get("sortOption");
		}
		if (objData.containsKey("searchText")) {
			searchfile = (String) objData.get("searchText");
		}
		objFileDataArray = new ArrayList<FileData>();
		ArrayList<String> selectionArgsList = new ArrayList<String>();
		// With search text, the storage type is dropped from the selection, so matching audio rows
		// from both storages are returned.
		if (searchfile != null && !searchfile.isEmpty()) {

			selectionArgsList.add("%" + searchfile + "%");
			selection = "name LIKE ?";

			selectionArgsList.add("audio");
			selection += " AND type =?";
		} else {
			selectionArgsList.add(AFMApplication.storageOptionSelected);
			selection = "storagetype =?";

			selectionArgsList.add("audio");
			selection += " AND type =?";
		}
		selectionArgs = new String[selectionArgsList.size()];
		selectionArgsList.toArray(selectionArgs);

		String sortOrder = "";
		if (sortOption != null) {
			if (sortOption.equals("sortbyname")) {
				sortOrder = "name ASC";
			} else if (sortOption.equals("sortbydate")) {
				sortOrder = "modifieddatemillis DESC";
			} else if (sortOption.equals("sortbysize")) {
				sortOrder = "sizebytes DESC";
			}
		}
		if (sortOrder.isEmpty()) {
			cursor = AFMApplication
					.getContext()
					.getContentResolver()
					.query(AFMDatabaseContract.FileDataProvider.CONTENT_URI,
							null, selection, selectionArgs, null);
		} else {
			cursor = AFMApplication
					.getContext()
					.getContentResolver()
					.query(AFMDatabaseContract.FileDataProvider.CONTENT_URI,
							null, selection, selectionArgs, sortOrder);
		}
		if (cursor != null && cursor.moveToFirst()) {
			FileData objFileData = null;
			do {
				objFileData = new FileData();
				objFileData
						.setFileName(cursor
								.getString(cursor
										.getColumnIndex("name")));
				objFileData
						.setFileUri(cursor
								.getString(cursor
										.getColumnIndex("fileuri")));
				objFileData
						.setSize(cursor
								.getString(cursor
										.getColumnIndex("size")));
				String sizebytes = cursor
						.getString(cursor
								.getColumnIndex("sizebytes"));
				if (sizebytes != null && !sizebytes.isEmpty()) {
					objFileData.setSizeBytes(Long.valueOf(sizebytes));
				}
				objFileData
						.setModifiedDateInMillis(Long
								.valueOf(cursor
										.getString(cursor
												.getColumnIndex("modifieddatemillis"))));
				objFileData
						.setFileType(cursor
								.getString(cursor
										.getColumnIndex("type")));
				objFileData
						.setFileExtension(cursor
								.getString(cursor
										.getColumnIndex("fileextension")));
				objFileData
						.setFileMimeType(cursor
								.getString(cursor
										.getColumnIndex("mimetype")));
				objFileDataArray.add(objFileData);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return objFileDataArray;
	}

	/**
	 * Packs the listed file URIs into a single archive in the app folder under a fixed name. Each
	 * call writes to that same path. Any exception from the zip step yields an empty string
	 * instead of a path.
	 */
	public String zipFileData(ArrayList<FileData> objFileDataArray) {
		ArrayList<String> selectedFiles = new ArrayList<String>();
		String compressedFileName = "";
		try {
			for (int i = 0; i < objFileDataArray.size(); i++) {
				selectedFiles.add(objFileDataArray.get(i).getFileUri());
			}
			compressedFileName = AFMApplication.appFolder
					.getAbsolutePath() + "/ZippedFile.zip";
			Util.zip(selectedFiles, compressedFileName);
		} catch (Exception e) {
			compressedFileName = "";
		}
		return compressedFileName;
	}

	/**
	 * Copies each file to destinationpath and, on success, adds an index row for the copy built
	 * from the source row. The return value reflects only the last file tried. An exception ends
	 * the loop early and is swallowed, so the method returns whatever that flag held at that
	 * point.
	 */
	public boolean copyFileData(ArrayList<FileData> objFileDataArray,
			String destinationpath) {

		String[] selectionArgs;
		String selection = null;
		boolean isFileCopyCompleted = false;
		try {
			for (int i = 0; i < objFileDataArray.size(); i++) {

				String OldFileUri = objFileDataArray.get(i).getFileUri();

				// The copy is given the source's file name, and the new row's fileuri is built the
				// same way as destinationpath + "/" + name.
				isFileCopyCompleted = Util.copyFile(objFileDataArray.get(i)
						.getFileUri(), objFileDataArray.get(i).getFileName(),destinationpath);
				if (isFileCopyCompleted) {
					// fetch data from DB for older file and recreate object in
					// DB for this new file
					ArrayList<String> selectionArgsList = new ArrayList<String>();
					selectionArgsList.add(OldFileUri);
					selection = "fileuri =?";
					selectionArgs = new String[selectionArgsList.size()];
					selectionArgsList.toArray(selectionArgs);
					Cursor cursor = AFMApplication
							.getContext()
							.getContentResolver()
							.query(AFMDatabaseContract.FileDataProvider.CONTENT_URI,
									null, selection, selectionArgs, null);
					// A file with no row of its own gets none, and the loop goes on to the next.
					if(cursor!=null && cursor.moveToFirst()){
						FileData objFileData = new FileData();
						// If several rows share the old URI, each pass overwrites the same
						// FileData object, so the last row's values are the ones copied.
						do {
							objFileData
									.setFileName(cursor.getString(cursor
											.getColumnIndex("name")));
							objFileData
									.setFileUri(cursor.getString(cursor
											.getColumnIndex("fileuri")));
							objFileData
									.setSize(cursor.getString(cursor
											.getColumnIndex("size")));
							String sizebytes = cursor
									.getString(cursor
											.getColumnIndex("sizebytes"));
							if (sizebytes != null && !sizebytes.isEmpty()) {
								objFileData.setSizeBytes(Long
										.valueOf(sizebytes));
							}
							objFileData
									.setModifiedDateInMillis(Long
											.valueOf(cursor
													.getString(cursor
															.getColumnIndex("modifieddatemillis"))));
							objFileData
									.setFileType(cursor.getString(cursor
											.getColumnIndex("type")));
							objFileData
									.setFileExtension(cursor
											.getString(cursor
													.getColumnIndex("fileextension")));
							objFileData
									.setFileMimeType(cursor.getString(cursor
											.getColumnIndex("mimetype")));
						} while (cursor.moveToNext());
						cursor.close();

						ContentValues mNewValues = new ContentValues();
						mNewValues
								.put("fileuri",
										destinationpath
												+ "/"
												+ objFileDataArray.get(i)
														.getFileName());
						mNewValues.put("mimetype",
								objFileData.getFileMimeType());
						mNewValues.put("fileextension",
								objFileData.getFileExtension());
						mNewValues.put("type",
								objFileData.getFileType());
						mNewValues.put("name",
								objFileData.getFileName());
						mNewValues.put("size",
								objFileData.getSize());
						mNewValues.put("sizebytes",
								objFileData.getSizeBytes());
						mNewValues.put("modifieddatemillis",
								objFileData.getModifiedDateInMillis());

						// The new row is always marked "internal", whatever storage the
						// destination path is on.
						mNewValues.put("storagetype", "internal");

						AFMApplication
								.getContext()
								.getContentResolver()
								.insert(AFMDatabaseContract.FileDataProvider.CONTENT_URI,
										mNewValues);
					}

				}
			}
		} catch (Exception e) {
		}
		return isFileCopyCompleted;
	}

	/**
	 * Moves each file, then deletes the source through deleteSingleFile, which removes the old
	 * path's index row and media store entry and triggers a rescan of the old path. As with copy,
	 * the result is that of the last file, and an exception stops the loop silently.
	 */
	public boolean moveFileData(ArrayList<FileData> objFileDataArray,
			String destinationPath) {

		boolean isFileCopyCompleted = false;
		try {
			for (int i = 0; i < objFileDataArray.size(); i++) {

				String OldFileUri = objFileDataArray.get(i).getFileUri();

				isFileCopyCompleted = Util.moveFile(objFileDataArray.get(i)
						.getFileUri(), objFileDataArray.get(i).getFileName(),
						destinationPath);
				if (isFileCopyCompleted) {

					deleteSingleFile(objFileDataArray.get(i));
				}
			}
		} catch (Exception e) {
		}
		return isFileCopyCompleted;
	}

	/**
	 * For each entry, in order: delete the file on disk, drop its media store record, ask the
	 * media scanner to rescan the path, and queue deletion of its index row. The index deletions
	 * are applied together in one batch at the end, under the provider authority string given
	 * here.
	 */
	public void deleteFiles(ArrayList<FileData> objFileDataArray) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation operation;
		ContentResolver mContentResolver = AFMApplication.getContext()
				.getContentResolver();
		for (int i = 0; i < objFileDataArray.size(); i++) {
			FileData objData = objFileDataArray.get(i);
			File file = new File(objFileDataArray.get(i).getFileUri());
			// The boolean result of File.delete is ignored, so the index and media store rows are
			// removed even when the file itself could not be deleted.
			file.delete();
			FileDAO.deleteViaContentProvider(AFMApplication.getContext(),objFileDataArray.get(i).getFileUri());
			AFMApplication
					.getContext()
					.sendBroadcast(
							new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									Uri.fromFile(new File(objFileDataArray
											.get(i).getFileUri()))));
			operation = ContentProviderOperation
					.newDelete(
							AFMDatabaseContract.FileDataProvider.CONTENT_URI)
					.withSelection(
							"fileuri = ?",
							new String[] { objData.getFileUri() }).build();
			operations.add(operation);
		}
		// If the batch fails, the exception is only printed. Files already deleted on disk stay
		// deleted, while their index rows may remain.
		try {
			mContentResolver.applyBatch(
					"com.evbetia.provider.AFMDatabaseContract", operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Single-entry form of deleteFiles with the same steps and ordering. The batch holds exactly
	 * one delete operation, selected by the entry's fileuri.
	 */
	public void deleteSingleFile(FileData fileData) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation operation;
		ContentResolver mContentResolver = AFMApplication.getContext()
				.getContentResolver();
		
			FileData objData = fileData;
			File file = new File(fileData.getFileUri());
			file.delete();
			FileDAO.deleteViaContentProvider(AFMApplication.getContext(),fileData.getFileUri());
			AFMApplication
					.getContext()
					.sendBroadcast(
							new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									Uri.fromFile(new File(fileData.getFileUri()))));
			operation = ContentProviderOperation
					.newDelete(
							AFMDatabaseContract.FileDataProvider.CONTENT_URI)
					.withSelection(
							"fileuri = ?",
							new String[] { objData.getFileUri() }).build();
			operations.add(operation);
		
		try {
			mContentResolver.applyBatch(
					"com.evbetia.provider.AFMDatabaseContract", operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Delete a file through the ContentResolver by removing its entry in the
	 * MediaProvider.
	 *
	 * @param context  The context.
	 * @param fullname The full path name of the file to delete.
	 * @return true if the MediaProvider entry was deleted.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static boolean deleteViaContentProvider(Context context, String fullname) {
	    boolean deleted = false;

	    // getFileUri returns a media store content URI for the path. If the path was not yet known
	    // to the media store, it inserts a record first so that there is something to delete here.
	    Uri fileUri = getFileUri(context, fullname);

	    if (fileUri != null) {
	        try {
	            ContentResolver mContentResolver = context.getContentResolver();
	            // Mark the entry as an image before deleting it.
	            ContentValues values = new ContentValues();
	            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
	            mContentResolver.update(fileUri, values, null, null);
	            // Success means at least one media store row was removed. Any Throwable from the
	            // update or the delete leaves the result false.
	            int delete = mContentResolver.delete(fileUri, null, null);
	            deleted = delete > 0;
	        } catch (Throwable e) {
	            // We tried.
	        }
	    }

	    return deleted;

	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static Uri getFileUri(Context context, String fullname) {
	    Uri fileUri = null;

	    try {
	        ContentResolver mContentResolver = context.getContentResolver();

	        if (mContentResolver == null) {
	            return null;
	        }

	        Uri filesUri = MediaStore.Files.getContentUri("external");

	        String selection = MediaStore.Files.FileColumns.DATA + " = ? ";
	        String[] selectionArgs = new String[] { fullname };
	        String[] columns = new String[] { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, };
	        // Sorting by _ID makes the first row the oldest record for the path when duplicates
	        // exist.
	        String sortOrder = MediaStore.Files.FileColumns._ID;

	        Cursor cursor = mContentResolver.query(filesUri, columns, selection, selectionArgs, sortOrder);
	        if (cursor != null) {
	            try {
	                if (cursor.getCount() > 0) { // File is in Media Database. Remove it.
	                    cursor.moveToFirst();
	                    int dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
	                    String data = cursor.getString(dataColumn);
	                    // The DATA value is compared again to the exact path, so the first row is
	                    // used only if it matches exactly; otherwise the method returns null and
	                    // nothing is inserted.
	                    if (data.equals(fullname)) {
	                        int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
	                        long id = cursor.getLong(columnIndex);
	                        fileUri = MediaStore.Files.getContentUri("external", id);
	                    }
	                } else { // File is not in Media Database. Add it.
	                    ContentValues values = new ContentValues();
	                    values.put(MediaStore.Files.FileColumns.DATA, fullname);
	                    filesUri = MediaStore.Files.getContentUri("external");
	                    // insert returns the URI of the new record, which deleteViaContentProvider
	                    // then removes, so the insert and delete cancel out when the path was not
	                    // already recorded.
	                    fileUri = mContentResolver.insert(filesUri, values);
	                }
	            } finally {
	                cursor.close();
	            }
	        }
	    } catch (Throwable e) {
	        // We tried.
	    }

	    return fileUri;
	}

}
