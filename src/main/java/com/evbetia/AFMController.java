package com.evbetia;

import android.os.Handler;

import com.evbetia.util.Actions;

import java.util.Map;

/**
 * Process-wide singleton that routes request codes to AFMHelper; each call starts its own worker
 * thread, so processAction returns before the work finishes.
 */
public class AFMController {
	
	private static AFMController objAFMController;
	
	private AFMController() {
		
	}
	
	public static synchronized AFMController getAFMController() {
		
		if (objAFMController == null) {
			objAFMController = new AFMController();
		}
		
		return objAFMController;
	}

	/**
	 * Always returns null; results arrive later on the handler as a Message whose what is the
	 * request code on success or TECHNICAL_ERROR on failure. Unknown codes do nothing and post no
	 * message.
	 */
	public Object processAction(int what, Handler handler, Map<String, Object> objRequestBean) {

		AFMHelper objAFMHelper = new AFMHelper();
		
		switch(what) {
		case Actions.GET_ALL_FILES:
			objAFMHelper.handleFetchAllFiles(what,handler,objRequestBean);
			break;
		case Actions.DELETE_FILE_DATA:
			objAFMHelper.handleDeleteFileData(what,handler,objRequestBean);
			break;
		case Actions.ZIP_FILE_DATA:
			objAFMHelper.handleZipFileData(what,handler,objRequestBean);
			break;
		case Actions.GET_ALL_PICTURES:
			objAFMHelper.handleFetchAllPictures(what,handler,objRequestBean);
			break;
		case Actions.GET_ALL_MUSIC:
			objAFMHelper.handleFetchAllMusic(what,handler,objRequestBean);
			break;
		case Actions.COPY_FILES:
			objAFMHelper.handleCopyFileData(what,handler,objRequestBean);
			break;
		case Actions.MOVE_FILES:
			objAFMHelper.handleMoveFileData(what,handler,objRequestBean);
			break;
		}
		
		return null;	
	}

}
