/*
 * Runs file operations off the calling thread and reports back through an Android Handler. Each
 * public handle method wraps its arguments in one private Runnable, starts a new Thread for it and
 * returns at once. The Runnable builds a FileDAO, performs one operation, and posts a Message
 * obtained from the same handler. On success the Message carries the caller's request code, and
 * for pictures, music and zip a result in obj; an exception becomes TECHNICAL_ERROR with the
 * exception as obj. Delete, zip, copy and move expect a HashMap keyed by "FileDataArray", and copy
 * and move also read "DestinationPath".
 */
package com.evbetia;

import android.os.Handler;
import android.os.Message;

import com.evbetia.data.dao.FileDAO;
import com.evbetia.data.tos.FileData;
import com.evbetia.util.Actions;
import com.evbetia.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class AFMHelper {

	static final String TAG="AFMHelper";
	
	/**
	 * Returns before any work is done. Completion is known only from the Message later delivered
	 * to the handler's looper thread, so callers must not expect results right after this call.
	 */
	public void handleFetchAllFiles(int what, Handler handler, Object objRequestBean) {
				
		Runnable replenishRunnable = new FilesRunnable(what, handler, objRequestBean);
		
		Thread replenishThread = new Thread(replenishRunnable);
		
		replenishThread.start();	
	}
	
	/**
	 * Same pattern as the file fetch, but the success Message's obj is the ArrayList<FileData>
	 * from getPicturesData.
	 */
	public void handleFetchAllPictures(int what, Handler handler, Object objRequestBean) {
		
		Runnable replenishRunnable = new PicturesRunnable(what, handler, objRequestBean);
		
		Thread replenishThread = new Thread(replenishRunnable);
		
		replenishThread.start();	
	}
	
	/**
	 * Same pattern again; obj on success is the list from getMusicData.
	 */
	public void handleFetchAllMusic(int what, Handler handler, Object objRequestBean) {
		
		Runnable replenishRunnable = new MusicRunnable(what, handler, objRequestBean);
		
		Thread replenishThread = new Thread(replenishRunnable);
		
		replenishThread.start();	
	}
	
	/**
	 * The synchronized lock is taken on this instance and covers only creating and starting the
	 * thread. The deletion runs after the method returns, and AFMController makes a new helper per
	 * request, so two deletions can still run at the same time.
	 */
	public synchronized void handleDeleteFileData(int what, Handler handler, Object objRequestBean) {
		
		Runnable replenishRunnable = new DeleteFileDataRunnable(what, handler, objRequestBean);
		
		Thread replenishThread = new Thread(replenishRunnable);
		
		replenishThread.start();
	}
	
	/**
	 * As with delete, the lock is released as soon as the thread starts, not when zipping ends.
	 */
	public synchronized void handleZipFileData(int what, Handler handler, Object objRequestBean) {
			
		Runnable replenishRunnable = new ZipFileDataRunnable(what, handler, objRequestBean);
			
		Thread replenishThread = new Thread(replenishRunnable);
			
		replenishThread.start();
	}
	
	public synchronized void handleCopyFileData(int what, Handler handler, Object objRequestBean) {
		
		Runnable replenishRunnable = new CopyFileDataRunnable(what, handler, objRequestBean);
			
		Thread replenishThread = new Thread(replenishRunnable);
			
		replenishThread.start();
	}
	
	public synchronized void handleMoveFileData(int what, Handler handler, Object objRequestBean) {
		
		Runnable replenishRunnable = new MoveFileDataRunnable(what, handler, objRequestBean);
			
		Thread replenishThread = new Thread(replenishRunnable);
			
		replenishThread.start();
	}
	
	/**
	 * Each Runnable holds the request code, handler and raw request given at construction. The
	 * handler must be non-null, since both the success path and the catch block call obtainMessage
	 * on it; an exception thrown inside the catch block would escape and end the thread without
	 * any Message.
	 */
	private class FilesRunnable implements Runnable {
		
		private Object objRequestBean = null;
		private Handler handler = null;
		private int what;
		
		public FilesRunnable(int what, Handler handler, Object objRequestBean) {

			this.objRequestBean = objRequestBean;
			this.handler = handler;
			this.what = what;
		}

		@Override
		public void run() {
			
			try {
				
				// Any exception from the DAO or the handler is caught and posted as TECHNICAL_ERROR
				// with the exception in obj.
				FileDAO objFileDAO = new FileDAO();
				// The value returned here is discarded, so the success Message carries only the
				// request code and a null obj.
				objFileDAO.getFileData(objRequestBean);
				
				// obtainMessage binds the Message to this handler and may reuse a pooled instance.
				// sendMessage queues it for the handler's thread, so the receiver runs there, not
				// on this worker thread.
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = null; 
				handler.sendMessage(msg);
			
			} catch (Exception e) {
				
				Message msg = handler.obtainMessage();
				msg.what = Actions.TECHNICAL_ERROR;
				msg.obj = e; 
				handler.sendMessage(msg);
			}
		}	
	}
	
	private class PicturesRunnable implements Runnable {
		
		private Object objRequestBean = null;
		private Handler handler = null;
		private int what;
		
		public PicturesRunnable(int what, Handler handler, Object objRequestBean) {

			this.objRequestBean = objRequestBean;
			this.handler = handler;
			this.what = what;
		}

		@Override
		public void run() {
			
			try {
				
				FileDAO objFileDAO = new FileDAO();
				// The DAO's return value becomes msg.obj unchanged; a null return would be posted
				// as null with the success code.
				ArrayList<FileData> objFileDataArray = objFileDAO.getPicturesData(objRequestBean);
				
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = objFileDataArray; 
				handler.sendMessage(msg);
			
			} catch (Exception e) {
				
				Message msg = handler.obtainMessage();
				msg.what = Actions.TECHNICAL_ERROR;
				msg.obj = e; 
				handler.sendMessage(msg);
			}
		}	
	}
	
	private class MusicRunnable implements Runnable {
		
		private Object objRequestBean = null;
		private Handler handler = null;
		private int what;
		
		public MusicRunnable(int what, Handler handler, Object objRequestBean) {

			this.objRequestBean = objRequestBean;
			this.handler = handler;
			this.what = what;
		}

		@Override
		public void run() {
			
			try {
				
				FileDAO objFileDAO = new FileDAO();
				ArrayList<FileData> objFileDataArray = objFileDAO.getMusicData(objRequestBean);
				
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = objFileDataArray; 
				handler.sendMessage(msg);
			
			} catch (Exception e) {
				
				Message msg = handler.obtainMessage();
				msg.what = Actions.TECHNICAL_ERROR;
				msg.obj = e; 
				handler.sendMessage(msg);
			}
		}	
	}
	
	private class DeleteFileDataRunnable implements Runnable {
		
		private Object objRequestBean = null;
		private Handler handler = null;
		private int what;
		
		public DeleteFileDataRunnable(int what, Handler handler, Object objRequestBean) {

			this.objRequestBean = objRequestBean;
			this.handler = handler;
			this.what = what;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			
			try {
				
				// The request must be a HashMap holding an ArrayList<FileData> under
				// "FileDataArray"; any other type throws ClassCastException, which is reported as
				// TECHNICAL_ERROR.
				ArrayList<FileData> objFileDataArray = (ArrayList<FileData>) ((HashMap<String, Object>) objRequestBean).get("FileDataArray"); 
				
				FileDAO objFileDAO = new FileDAO();
				objFileDAO.deleteFiles(objFileDataArray);
				
				// Runs only after deleteFiles returns without throwing. If this call throws, the
				// files are already deleted but the receiver gets TECHNICAL_ERROR instead of the
				// request code.
				Util.storeFilesCount();
				
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = null; 
				handler.sendMessage(msg);
			
			} catch (Exception e) {
				
				Message msg = handler.obtainMessage();
				msg.what = Actions.TECHNICAL_ERROR;
				msg.obj = e; 
				handler.sendMessage(msg);
			}
		}	
	}
	
	private class ZipFileDataRunnable implements Runnable {
		
		private Object objRequestBean = null;
		private Handler handler = null;
		private int what;
		
		public ZipFileDataRunnable(int what, Handler handler, Object objRequestBean) {

			this.objRequestBean = objRequestBean;
			this.handler = handler;
			this.what = what;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			
			try {
				
				ArrayList<FileData> objFileDataArray = (ArrayList<FileData>) ((HashMap<String, Object>) objRequestBean).get("FileDataArray"); 
				
				FileDAO objFileDAO = new FileDAO();
				// The returned name becomes obj of the success Message. The zip is built on this
				// worker thread, so the caller is not blocked while it runs.
				String strZipFileName = objFileDAO.zipFileData(objFileDataArray);
				
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = strZipFileName; 
				handler.sendMessage(msg);
			
			} catch (Exception e) {
				
				Message msg = handler.obtainMessage();
				msg.what = Actions.TECHNICAL_ERROR;
				msg.obj = e; 
				handler.sendMessage(msg);
			}
		}	
	}
	
	private class CopyFileDataRunnable implements Runnable {
		
		private Object objRequestBean = null;
		private Handler handler = null;
		private int what;
		
		public CopyFileDataRunnable(int what, Handler handler, Object objRequestBean) {

			this.objRequestBean = objRequestBean;
			this.handler = handler;
			this.what = what;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			
			try {
				
				// A missing key makes get return null, so an absent "FileDataArray" or
				// "DestinationPath" reaches copyFileData as null rather than failing here. A value
				// of the wrong type throws ClassCastException, which is posted as TECHNICAL_ERROR
				// with the exception.
				HashMap<String, Object> objRequestHashMap = (HashMap<String, Object>) objRequestBean;
				
				ArrayList<FileData> objFileDataArray = (ArrayList<FileData>) objRequestHashMap.get("FileDataArray"); 
				
				String strDestinationPath = (String) objRequestHashMap.get("DestinationPath");
				
				FileDAO objFileDAO = new FileDAO();
				boolean isCopied = objFileDAO.copyFileData(objFileDataArray, strDestinationPath);
				
				if(isCopied) {
					
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.obj = null; 
					handler.sendMessage(msg);
				}	
				else {
					
					// A false result is also sent as TECHNICAL_ERROR but with a null obj, so receivers
					// must not assume obj holds an exception.
					Message msg = handler.obtainMessage();
					msg.what = Actions.TECHNICAL_ERROR;
					handler.sendMessage(msg);
				}
					
			} catch (Exception e) {
				
				Message msg = handler.obtainMessage();
				msg.what = Actions.TECHNICAL_ERROR;
				msg.obj = e; 
				handler.sendMessage(msg);
			}
		}	
	}
	
	private class MoveFileDataRunnable implements Runnable {
		
		private Object objRequestBean = null;
		private Handler handler = null;
		private int what;
		
		public MoveFileDataRunnable(int what, Handler handler, Object objRequestBean) {

			this.objRequestBean = objRequestBean;
			this.handler = handler;
			this.what = what;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			
			try {
				
				// Reads the same two keys as the copy request, with the same null and cast
				// behaviour.
				HashMap<String, Object> objRequestHashMap = (HashMap<String, Object>) objRequestBean;
				
				ArrayList<FileData> objFileDataArray = (ArrayList<FileData>) objRequestHashMap.get("FileDataArray"); 
				
				String strDestinationPath = (String) objRequestHashMap.get("DestinationPath");
				
				FileDAO objFileDAO = new FileDAO();
				// Same contract as copy: true posts the request code, false posts TECHNICAL_ERROR with
				// no exception attached.
				boolean isMoveData = objFileDAO.moveFileData(objFileDataArray, strDestinationPath);

				if(isMoveData) {
					
					Message msg = handler.obtainMessage();
					msg.what = what;
					msg.obj = null; 
					handler.sendMessage(msg);
				}	
				else {
					
					Message msg = handler.obtainMessage();
					msg.what = Actions.TECHNICAL_ERROR;
					handler.sendMessage(msg);
				}
					
			} catch (Exception e) {
				
				Message msg = handler.obtainMessage();
				msg.what = Actions.TECHNICAL_ERROR;
				msg.obj = e; 
				handler.sendMessage(msg);
			}
		}
	}
}
