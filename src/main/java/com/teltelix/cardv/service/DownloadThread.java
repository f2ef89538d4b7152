/*
 * Downloads a single file over HTTP on its own thread, writing it to disk in 8 KB chunks and
 * reporting whole-percent progress codes to a listener. run uses download, which is built on
 * Apache HttpClient. downloadWithUrlConnection does the same work through HttpURLConnection but
 * reports -1 on errors. Cancelling is cooperative: cancel sets a flag that the copy loop checks
 * before each write, after which the partial file is deleted and 200 is reported.
 */
package com.teltelix.cardv.service;

import android.util.Log;

import com.teltelix.cardv.utils.AppConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads one file into VIDEO_DIR as name + ".tmp", renames it to the final name on success,
 * and reports progress codes through the listener.
 */
public class DownloadThread extends Thread {
	
	private static final String TAG = "DownloadFile";
	String url = null;
	String fileName = null;
	DownloadFileService.ProgressListener listener = null;
	String tempPath = null;
	/**
	 * volatile because cancel() runs on another thread while the copy loop reads this flag.
	 */
	private volatile boolean cancelled = false;
	@SuppressWarnings("unused")
	private boolean finished = false;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	
	public DownloadThread(String url, String fileName,
			DownloadFileService.ProgressListener listener) {
		this.url = url;
		this.fileName = fileName;
		this.listener = listener;
	}

	@Override
	public void run() {
		Log.d(TAG, "Thread start Running!!!");
		// Reset when the thread starts, so only cancel() calls made after this point stop the
		// download.
		cancelled = false;
		try {
			download();// 下载文件
		} catch (InterruptedException e) {
			this.cancelled = true;
			Log.d(TAG, "handle exception, or exit");
		} finally {
			System.out.println("finally");
		}
	}
	
	public void cancel(){
		Log.d(TAG, "start cancel Run interupt true!");
		this.cancelled = true;
	}
	
	public void await() {
		if (inputStream != null){
			try {
				inputStream.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void resetStream() {
		if (inputStream != null){
			try {
				inputStream.reset();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected void download() throws InterruptedException {
		HttpGet httpRequest = new HttpGet(url);
		httpRequest.getParams().getParameter("true");
		HttpClient httpclient = new DefaultHttpClient();
		try {
			//init cache
			File cacheFile = new File(AppConstants.VIDEO_DIR);
			if(!cacheFile.exists()){
				cacheFile.mkdirs();
			}
			// createNewFile keeps an existing .tmp file, but the FileOutputStream opened below
			// truncates it.
			tempPath = AppConstants.VIDEO_DIR + fileName + ".tmp";
			File file = new File(tempPath);
			if (!file.exists()) {
				file.createNewFile();
			}
			HttpResponse response = httpclient.execute(httpRequest);
			// Any other status is logged and reported as 200, which ends the download.
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				HttpEntity entity = response.getEntity();
				// Without a Content-Length header this is -1. The percent then comes out negative,
				// so no progress code is sent before the final one.
				long fileLength = entity.getContentLength();
				inputStream = entity.getContent();
				outputStream = new FileOutputStream(tempPath);
				byte[] buffer = new byte[8192];
				int count = inputStream.read(buffer);
				int sum = 0;
				boolean hasHandStart = true;
				int percent = 0;
				int lastPercent = 0;
				Log.d(TAG, "bInterupt:"+cancelled+", count:"+count);
				while (count != -1&&!cancelled) {
					outputStream.write(buffer, 0, count);
					sum += count;
					// Whole percent of bytes received: 3,000,000 of 10,000,000 gives 30. A code is
					// sent once at 0, then only when the percent rises above the last one sent, so
					// a jump from 30 to 35 sends only 35. Once 100 is reached, it is sent again
					// for every further chunk.
					percent = (int) (sum * 1.0 / fileLength * 100);
					if (percent == 0) {
						if (hasHandStart) {
							hasHandStart = false;
							listener.onProgress(0);
						}
					} else if ((lastPercent + 1) <= percent) {
						lastPercent = percent;
						listener.onProgress(percent);
					} else if (percent == 100) {
						listener.onProgress(percent);
					}
					count = inputStream.read(buffer);
				}
				inputStream.close();
				outputStream.close();
				// On success the .tmp file is renamed to its final name and 150 is reported
				// whatever renameTo returns; the result is only logged.
				if(cancelled){
					deleteFile(file);
					Log.d(TAG, "execute cancel");
					listener.onProgress(200);
				}else{
					boolean success = file.renameTo(new File(AppConstants.VIDEO_DIR + fileName));
					Log.d(TAG, "execute complete! success:"+success);
					listener.onProgress(150);
				}
				Log.d(TAG, "body end!!");
			} else {
				Log.d(TAG, "not 200!");
				// A non-OK status reports 200, the same code as a cancel, so the service resets
				// and accepts a new download.
				listener.onProgress(200);
			}
		} catch (ClientProtocolException e) {
			Log.d(TAG, "ClientProtocolException");
			listener.onProgress(200);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "IOException:" + e.getMessage());
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// tempPath is always set before any call here that can throw IOException, so the
			// partial file is removed before 200 is reported.
			deleteFile(new File(tempPath));
			listener.onProgress(200);
			e.printStackTrace();
		} finally {
			// Runs on every outcome, including cancel and failure, and releases the client's
			// connections.
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Unlike download, this path reports -1 for a malformed URL or an I/O error. When the server
	 * gives no content length it returns without reporting anything.
	 */
	protected void downloadWithUrlConnection() throws InterruptedException {
		InputStream input = null;
		HttpURLConnection connection = null;
		FileOutputStream output = null;
		File file = null;
		try {
			URL url = new URL(this.url);
			connection = (HttpURLConnection) url.openConnection();
			int fileLength = connection.getContentLength();
			Log.d(TAG, "sDownLoadUrl:" + this.url + "; fileLength="
					+ fileLength);

			// unknown length: nothing is downloaded
			if (fileLength < 0) {
				return;
			}
			
			File cacheFile = new File(AppConstants.VIDEO_DIR);
			if(!cacheFile.exists()){
				cacheFile.mkdirs();
			}
			tempPath = AppConstants.VIDEO_DIR + fileName + ".tmp";
			file = new File(tempPath);
			if (!file.exists()) {
				file.createNewFile();
			}

			// download the file
			input = connection.getInputStream();
			output = new FileOutputStream(tempPath);
			byte buffer[] = new byte[8192];

			int count = input.read(buffer);
			int sum = 0;
			boolean hasHandStart = true;
			int percent = 0;
			int lastPercent = 0;
			Log.d(TAG, "bInterupt:" + cancelled + ", count:" + count);
			while (count != -1 && !cancelled) {
				output.write(buffer, 0, count);
				sum += count;
				percent = (int) (sum * 1.0 / fileLength * 100);
				Log.i(TAG, "下载进度：" + percent);
				if (percent == 0) {
					if (hasHandStart) {
						hasHandStart = false;
						listener.onProgress(0);
					}
				} else if ((lastPercent + 1) <= percent) {
					lastPercent = percent;
					listener.onProgress(percent);
				} else if (percent == 100) {
					listener.onProgress(percent);
				}
				count = input.read(buffer);
			}
			Log.d(TAG, "flush");
			output.flush();
			
			if(cancelled){
				deleteFile(file);
			}
			try {
				if (input != null) {
					Log.d(TAG, "input close");
					input.reset();
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (output != null) {
					Log.d(TAG, "output close");
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.d(TAG, "start disconnect, bInterupt:" + cancelled);
			connection.disconnect();
			Log.d(TAG, "end disconnect, bInterupt:" + cancelled);
			if(cancelled){
				deleteFile(file);
				Log.d(TAG, "execute cancel");
				listener.onProgress(200);
			}else{
				boolean success = file.renameTo(new File(AppConstants.VIDEO_DIR + fileName));
				Log.d(TAG, "execute complete! success:"+success);
				listener.onProgress(150);
			}
		} catch (MalformedURLException e) {
			this.cancelled = true;
			listener.onProgress(-1);
			deleteFile(file);
			Log.e(TAG, "MalformedURLException:" + e.getMessage());
		} catch (FileNotFoundException e) {
			this.cancelled = true;
			listener.onProgress(-1);
			deleteFile(file);
			Log.e(TAG, "FileNotFoundException:" + e.getMessage());
		} catch (IOException e) {
			this.cancelled = true;
			listener.onProgress(-1);
			deleteFile(file);
			Log.e(TAG, "IOException:" + e.getMessage());
		} catch (Exception e) {
			this.cancelled = true;
			Log.e(TAG, "Exception:" + e.getMessage());
			listener.onProgress(-1);
		}
	}
	
	/**
	 * Accepts null so the catch blocks can call it even when the failure came before the file
	 * object was created.
	 */
	private void deleteFile(File file){
		if(file!=null){
			file.delete();
		}
	}
}
