package com.evbetia;

import android.os.Handler;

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
	 * request code on success or 1001 on failure. Unknown codes do nothing and post no message.
	 */
	public Object processAction(int what, Handler handler, Map<String, Object> objRequestBean) {

		AFMHelper objUMSHelper = new AFMHelper();
		
		switch(what) {
		case 2001:
			objUMSHelper.handleFetchAllFiles(what,handler,objRequestBean);
			break;
		case 2002:
			objUMSHelper.handleDeleteFileData(what,handler,objRequestBean);
			break;
		case 2003:
			objUMSHelper.handleZipFileData(what,handler,objRequestBean);
			break;
		case 2004:
			objUMSHelper.handleFetchAllPictures(what,handler,objRequestBean);
			break;
		case 2005:
			objUMSHelper.handleFetchAllMusic(what,handler,objRequestBean);
			break;
		case 2006:
			objUMSHelper.handleCopyFileData(what,handler,objRequestBean);
			break;
		case 2007:
			objUMSHelper.handleMoveFileData(what,handler,objRequestBean);
			break;
		}
		
		return null;	
	}

}
