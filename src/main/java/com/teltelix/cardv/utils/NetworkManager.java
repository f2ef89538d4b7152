/*
 * Runs camera commands one at a time over HTTP and keeps CameraState in step with the replies.
 * enqueueRequest appends a RequestTask and calls processNextRequest, which starts the head of
 * pendingRequests only while CarDvApplication.instance.appActive is true. processRequest clears
 * that flag; the Command listeners set it back, remove the head and start the next task, so the
 * flag acts as the queue's busy lock. A cmd 2001 request can be answered from CameraState without
 * a network call, and setHandler starts a firmware upload thread that reports to a Handler.
 */
package com.teltelix.cardv.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.huichewang.carcam.R;
import com.teltelix.cardv.activity.OKListener;
import com.teltelix.cardv.activity.TaskCallBack;
import com.teltelix.cardv.application.CarDvApplication;
import com.teltelix.cardv.callback.Callback;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

public class NetworkManager {

	private static final NetworkManager instance = new NetworkManager();
	/**
	 * Callbacks get this when handleResponse accepts a reply; the bypass path in processRequest
	 * sends the same literal.
	 */
	public static final String successTag = "Goon";

	private static final String logTag = "NetworkGet";
	/**
	 * FIFO queue in which index 0 is the request in flight. It stays in the list until its
	 * listener or the bypass path removes it.
	 */
	static final ArrayList<RequestTask> pendingRequests = new ArrayList<RequestTask>();

	/**
	 * One Volley queue, bound to the application context and created when the class loads, serves
	 * every camera command; ordering comes from pendingRequests, not from this queue.
	 */
	private static RequestQueue requestQueue = Volley
			.newRequestQueue(CarDvApplication.instance);
	private static Date lastRequestDate;

	private static final int retryLimit = 3;

	private static boolean pending = false;
	/**
	 * Receives the upload thread's result messages; while it is null, results are not sent.
	 */
	private Handler handler;
	private String firmwarePath = Environment.getExternalStorageDirectory()
			+ "/FW96655A.bin";

	private NetworkManager() {
	}

	public static NetworkManager getInstance() {
		return instance;
	}

	/**
	 * The new task starts at once only if the queue is idle; otherwise it waits behind the current
	 * head.
	 */
	public static void enqueueRequest(Context context, String url,
			Callback callback) {

		RequestTask task = new RequestTask();
		task.url = url;
		task.callback = callback;
		pendingRequests.add(task);

		processNextRequest();
	}

	/**
	 * For the camera commands answered in JSON: the listener gets the reply parsed as a JSON
	 * object.
	 */
	public static void enqueueRequest(Context context, String url,
			OKListener listener) {
		enqueueRequest(context, url, new JsonReplyCallback(listener));
	}

	public static void processRequest(RequestTask request) {
		// Locking the application object stops two threads from starting the head at once. The
		// monitor is reentrant, so the bypass path's recursive processNextRequest call inside it
		// is allowed.
		synchronized (CarDvApplication.instance) {
	
		String url = request.url;
		Uri uri = Uri.parse(url);
		String cmd = uri.getQueryParameter("cmd");
		String par = uri.getQueryParameter("par");
		String del = uri.getQueryParameter("del");

		// Only dual view changes the URL; the listeners still get the original url.
		String newUrl = rewriteCommand(url);

		final Callback callback = request.callback;
		// This marks the queue busy, so processNextRequest does nothing until a listener or the
		// bypass branch sets the flag back to true.
		CarDvApplication.instance.appActive = false;

		// Only cmd 2001 can skip the network. canSkipRecordCommand calls par.equals, so requests with cmd
		// 2001 must carry par.
		boolean shouldBypass = cmd != null
				&& (cmd.equals("2001"))
				&& canSkipRecordCommand(cmd, par);

		if (shouldBypass) {
			callback.run("Goon");
			CarDvApplication.instance.appActive = true;
			// The contains check is needed because clearPendingRequests may have emptied the list
			// in the meantime.
			if (pendingRequests.contains(request)) {
				pendingRequests.remove(request);
			}
			processNextRequest();
		} else {
			// The deleting progress shown here is hidden by either listener when the reply or the
			// error arrives.
			if (del != null) {
				showDeletingMessage();
			}

			Log.i("NetworkGet", "cmd = " + cmd + "par = " + par + "newUrl = "
					+ newUrl);
			StringRequest stringRequest = new StringRequest(
					newUrl, new CommandResponseListener(cmd, del, par,
							callback, url, request), new CommandErrorListener(
							callback, del, request));

			requestQueue.add(stringRequest);

		}
      }
	}

	static void processNextRequest() {

		// This runs the head, not a new item. The head is removed only on completion, so while
		// appActive is false the call returns without effect.
		if (CarDvApplication.instance.appActive && pendingRequests.size() > 0) {
			processRequest(pendingRequests.get(0));
		}
	}

	/**
	 * Reads a status reply made of Cmd and Status pairs into CameraState: the text of each Cmd
	 * becomes the key for the next Status. For example, <Cmd>2002</Cmd><Status>3</Status> sets
	 * resolution to 3. Empty or null input leaves CameraState untouched.
	 */
	static void parseStatusXml(String status) {
	
		if (TextUtils.isEmpty(status)) {			
			return;
		}
		
	

		InputStream is = new ByteArrayInputStream(status.getBytes());
		XmlPullParser parser = Xml.newPullParser();
		String key = null;

		CameraState cameraState = CameraState.getInstance();

		// These are reset first, so a reply without 3028, 8117 or any of 3038, 8115 and 3101
		// leaves them at -1 and false instead of keeping old values.
		cameraState.cameraType = -1;
		cameraState.parkLevel = -1;
		cameraState.dualView = false;

		try {

			parser.setInput(is, "UTF-8");
			int type = parser.getEventType();

			loop: while (true) {

				switch (type) {

				case XmlPullParser.START_TAG:

					String tag = parser.getName();
					if ("Cmd".equals(tag)) {
						key = parser.nextText();
					} else if ("Status".equals(tag)) {
						if ("1002".equals(key)) {
							cameraState.quality = Integer.parseInt(parser
									.nextText());
							key = "";
						} else if ("2016".equals(key)) {							
							String recording = parser.nextText();
							Log.i("nextText", recording);
							boolean reco =  recording.equals("1");
							CameraState.getInstance().setRecording(reco);
							key = "";
						}else if ("2002".equals(key)) {
							cameraState.resolution = Integer.parseInt(parser
									.nextText());
							key = "";
						} else if ("2003".equals(key)) {
							cameraState.cyclicTime = Integer.parseInt(parser
									.nextText());
							key = "";
						} else if ("2006".equals(key)) {
							cameraState.motionDetection = Integer.parseInt(parser
									.nextText());
							key = "";
						} else if ("2007".equals(key)) {
							cameraState.audioRecording = Integer.parseInt(parser
									.nextText());
							key = "";
						} else if ("2010".equals(key)) {
							cameraState.contrast = Integer.parseInt(parser
									.nextText());
							key = "";
						} else if ("2011".equals(key)) {
							cameraState.gsensorLevel = Integer.parseInt(parser
									.nextText());
							key = "";
						} 
						    else if ("3038".equals(key)) {
							cameraState.parkLevel = Integer.parseInt(parser
									.nextText());
									// modelCode records which of 3038, 8115 or 3101 supplied
									// parkLevel; a later one in the same reply overwrites an
									// earlier one.
									cameraState.modelCode = "3038";
							key = "";
						}else if ("3028".equals(key)) {
							// Unlike the branches above, 3028, 8117, 8115 and 3101 keep the key,
							// so another Status before the next Cmd is applied to the same key
							// again.
							cameraState.cameraType = Integer.parseInt(parser
									.nextText());
						}else if ("8117".equals(key)) {
							// Only the presence of 8117 matters; its Status text is not read, and
							// the parser just steps past it.
							cameraState.dualView = true;							
						}
						else if ("8115".equals(key)) {
							cameraState.parkLevel = Integer.parseInt(parser
									.nextText());
									cameraState.modelCode = "8115";
						}
						else if ("3101".equals(key)) {
							cameraState.parkLevel = Integer.parseInt(parser
									.nextText());
									cameraState.modelCode = "3101";
						}
					}
					break;
				default:
					break;
				}

				if (type == XmlPullParser.END_DOCUMENT) {
					break loop;
				}
				type = parser.next();
			}
		} catch (Exception e) {
			// A Status that is not an integer throws NumberFormatException and ends the parse;
			// fields set before it keep their values.
			e.printStackTrace();
		}

	}

	private boolean isLocalCommand(RequestTask request) {

		String url = request.url;
		Uri uri = Uri.parse(url);
		String cmd = uri.getQueryParameter("cmd");
		String par = uri.getQueryParameter("par");

		boolean shouldBypass = false;

		return shouldBypass;
	}

	/**
	 * Appends "0" to the record prefix; startRecording appends "1".
	 */
	public static void stopRecording(Callback callback) {
		String recordCommand = AppConstants.RECORD_URL_PREFIX + "0";
		enqueueRequest(CarDvApplication.instance, recordCommand,
				new WrappedCallback(callback));
	}

	public static void stopRecording(TaskCallBack callBack) {
		stopRecording(new StatusTaskCallback(callBack));
	}

	public static void startRecording(Callback callback) {
		String recordCommand = AppConstants.RECORD_URL_PREFIX + "1";
		enqueueRequest(CarDvApplication.instance, recordCommand,
				new WrappedStringCallback(callback));
	}

	/**
	 * Only cmd 2001 can return true. For 2001 it records whether streaming is available (status
	 * -26 means not) and returns false when the reply is not a success. Otherwise it stores the
	 * recording state taken from par. A null cmd ends in the NullPointerException catch and
	 * returns false.
	 */
	public static boolean handleResponse(String cmd, String par, String result) {

		boolean shouldBypass = true;

		try {
			if (cmd.equals("2001")) {

				XmlResponse response = new XmlResponse(result);
				// streamEnabled is updated even for a failed reply, and canSkipRecordCommand reads
				// it for later start requests.
				if (response.getStatus().equals("-26")) {
					CameraState.getInstance().streamEnabled = false;
				} else{
					CameraState.getInstance().streamEnabled = true;				
				}

				if (response.isSuccess() == false) {
					return false;
				}
			} else {
				return false;
			}
		} catch (NullPointerException e) {
			return false;
		}

		try {
			// par "1" means recording and any other value means stopped. A missing par throws and
			// is swallowed, which leaves the flag as it was, but true is still returned.
			if (par.equals("1")) {
				CameraState.getInstance().setRecording(true);
			} else {
				CameraState.getInstance().setRecording(false);
			}
		} catch (NullPointerException e) {

		}

		return shouldBypass;
	}

	/**
	 * Returns true when a 2001 request need not reach the camera. For example, par "0" while not
	 * recording gives true, and par "0" while recording gives false, so the request is sent. Par
	 * "1" with streamEnabled false gives true, and par "1" with streamEnabled true, not recording
	 * and locked gives false. A start request is also skipped unless locked is set or audioEnabled
	 * is set with motionDetection other than 1.
	 */
	private static boolean canSkipRecordCommand(String cmd, String par) {
		boolean shouldBypass = false;

		boolean expectState = false;
		if (par.equals("1")) {
			expectState = true;
			if (CameraState.getInstance().streamEnabled) {
				shouldBypass = false;

			} else {
				shouldBypass = true;
			}
		}

		if (CameraState.getInstance().recording == expectState) {
			shouldBypass = true;
		}

		// Every request whose par is not "1" calls sharedHelper.reset() here, whether it is
		// skipped or sent.
		if (expectState == false) {
			
				CarDvApplication.instance.sharedHelper
						.reset();
			
		} else if (!(CameraState.getInstance().locked
				|| (CameraState.getInstance().audioEnabled && CameraState
						.getInstance().motionDetection != 1))) {
			shouldBypass = true;
		}


		return shouldBypass;
	}

	private static void showDeletingMessage() {

		CarDvApplication.instance.showProgress(R.string.photo_deleteing);
	}

	static void refreshApplication() {
		CarDvApplication.instance.hideProgress();
	}

	/**
	 * This also drops the head in flight. That request's listener then finds nothing to remove,
	 * and a task enqueued afterwards starts once the listener sets appActive back to true.
	 */
	public static void clearPendingRequests() {

		if (pendingRequests.size() > 0) {
			pendingRequests.clear();
		}

	}

	/**
	 * The handler is stored before the thread starts so the thread can report to it. firmwarePath
	 * is set at construction and never reassigned in this class, so each call starts a new upload.
	 */
	public void setHandler(Handler handler) {

		this.handler = handler;

		if (this.firmwarePath != null) {
			new FileUploadThread().start();
		}

	}

	/**
	 * When dualView is set, this maps 3036 to 8113 and 3038 to 8115; for example, cmd=3038&par=2
	 * becomes cmd=8115&par=2. String.replace changes every occurrence of those digits in the whole
	 * URL, not only the cmd value.
	 */
	private static String rewriteCommand(String url) {

		String newUrl = url;

		Uri uri = Uri.parse(url);
		String command = uri.getQueryParameter("cmd");

		if (command != null) {
			if (CameraState.getInstance().dualView) {
				String newCommand = command;
				if (command.equals("3036")) {
					newCommand = "8113";
				} else if (command.equals("3038")) {
					newCommand = "8115";
				}

				newUrl = newUrl.replace(command, newCommand);
			}
		}

		return newUrl;
	}

	/**
	 * Posts the file at firmwarePath as one multipart part. Each reply chunk is sent to handler as
	 * uploadFileResult, which is true only when the chunk's status is "0"; a failed upload sends
	 * false.
	 */
	class FileUploadThread extends Thread {

		@Override
		public void run() {

			super.run();

			String requestUrl = AppConstants.UPLOAD_URL + "/";

			URL url;
			HttpURLConnection httpConn = null;
			try {

				url = new URL(requestUrl);

				httpConn = (HttpURLConnection) url
						.openConnection();

				httpConn.setDoInput(true);
				httpConn.setDoOutput(true);
				httpConn.setUseCaches(false);

				httpConn.setRequestMethod("POST");

				httpConn.setRequestProperty("Connection", "Keep-Alive");
				httpConn.setRequestProperty("Charset", "UTF-8");
				// The boundary must be the same in the Content-Type header and in the body
				// delimiters written below.
				String BOUNDARY = "******";

				httpConn.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + BOUNDARY);

				DataOutputStream output = new DataOutputStream(
						httpConn.getOutputStream());

				StringBuffer sb = new StringBuffer();
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");

				// The filename is the part of firmwarePath after its last slash.
				sb.append("Content-Disposition: form-data; name=\"fileupload1\"; filename=\""
						+ firmwarePath.substring(firmwarePath.lastIndexOf("/") + 1)
						+ "\"" + "\r\n");

				output.writeBytes(sb.toString());

				// A blank line ends the part headers; the file bytes follow, copied in 8 KiB
				// chunks.
				output.writeBytes("\r\n");
				FileInputStream input = new FileInputStream(firmwarePath);
				int bytes = 0;
				byte[] bufferOut = new byte[1024 * 8];

				try {
					while ((bytes = input.read(bufferOut)) != -1) {
						output.write(bufferOut, 0, bytes);
					}
				} finally {
					input.close();
				}
				System.out.println("file send to server............");

				output.writeBytes("\r\n");

				String endTarget = "--";
				// The closing delimiter, --boundary--, ends the multipart body.
				output.writeBytes(endTarget + BOUNDARY + endTarget + "\r\n");
				output.flush();

				// getInputStream waits for the reply; an HTTP error status throws here and goes to
				// the catch below.
				InputStream is = httpConn.getInputStream();
				InputStreamReader isr = new InputStreamReader(is, "utf-8");
				BufferedReader br = new BufferedReader(isr);

				char[] buffer = new char[1024];
				int ch;
				// Each read of up to 1024 chars is parsed as its own XmlResponse, so a reply
				// longer than the buffer produces several messages.
				while ((ch = br.read(buffer)) != -1) {

					String value = new String(buffer, 0, ch);

					if (handler != null) {

						XmlResponse response = new XmlResponse(value);

						Message msg = new Message();
						Bundle bundle = new Bundle();
						if (response.getStatus().equals("0")) {
							bundle.putBoolean("uploadFileResult", true);
						} else {
							bundle.putBoolean("uploadFileResult", false);
						}

						msg.setData(bundle);

						handler.sendMessage(msg);
					}

				}

				output.close();
				is.close();

			} catch (Exception e) {
				e.printStackTrace();
				// A failed upload is reported as false too.
				if (handler != null) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putBoolean("uploadFileResult", false);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			} finally {
				// Closes the connection and its streams on the error path too.
				if (httpConn != null) {
					httpConn.disconnect();
				}
			}
		}
	}

}
