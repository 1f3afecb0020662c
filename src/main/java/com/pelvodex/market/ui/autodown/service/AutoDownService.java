/*
 * Runs a small HTTP listener on the device's loopback address, port 8010, for as long as the
 * service lives. onCreate starts a worker thread that accepts one connection at a time and reads
 * its request line. The worker echoes the query part back as the response body and takes the text
 * after the first "=" as an id, which it hands to MainFrameActivity in a new task. onDestroy stops
 * the worker by clearing its loop flag and closing the server socket.
 */
package com.pelvodex.market.ui.autodown.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.util.LogCat;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class AutoDownService extends Service {
	public static final String TYPE_AUTO_DOWN="auto_down";
	private WorkThread mWorkThread = null;

	@Override
	public void onCreate() {

		mWorkThread = new WorkThread();
		mWorkThread.start();
		super.onCreate();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		mWorkThread.stopWork();
		super.onDestroy();
	}

	private class WorkThread extends Thread {
		int PORT = 8010;
		ServerSocket server = null;
		private volatile boolean looper = true;

		public void run() {
			try {
				// getByName(null) yields the loopback address, so only clients on the same device
				// can connect; 50 is the backlog of pending connections.
				server = new ServerSocket(PORT, 50, InetAddress.getByName(null));
				L("服务器已启动，监听:" + server.getLocalPort());
			} catch (Exception e) {
				L(e);
				// If binding fails, the accept loop below never runs and the thread ends.
				looper = false;
			}

			while (looper == true) {

				try {
					Socket s = server.accept();

					try {

						String IP = s.getInetAddress().toString();
						int Port = s.getPort();
						L("connected to " + IP + " on port " + Port + ".");
						OutputStream os = s.getOutputStream();

						PrintStream out = new PrintStream(os);
						DataInputStream in = new DataInputStream(s
								.getInputStream());
						String request = null;
						request = in.readLine();
						L("request处理前:" + request);
						if (request != null && !request.equals("null")) {
							// Keeps the text between the first "?" and "HTTP", so "GET /?id=42
							// HTTP/1.1" becomes "id=42"; without a "?", indexOf gives -1 and the
							// cut starts at the beginning of the line.
							request = request.substring(request.indexOf("?")+1, request
									.indexOf("HTTP")).trim();
						}
						
						L("request处理后:" + request);

						out.println("HTTP/1.1 200 OK");
						// The declared length is that of the echoed text, which is also written as
						// the body below.
						out.println("Content-length:" + request.length());
						out.println("Connection: keep-alive");
						out.println("Content-Type:text/html");
						out.println();

						L("返回数据:" + request);
						startMarket(getRequestId(request));

						out.println(request);
						out.flush();
						s.shutdownInput();
						s.shutdownOutput();
						s.close();

					} catch (Exception e) {
						L(e);
					} finally {
						try {
							s.close();
						} catch (Exception e) {
							L(e);
						}
					}
				} catch (Exception e) {
					L(e);
				}

			}
		}

		/**
		 * Closing the socket makes a blocked accept() throw, which is logged; the loop then reads
		 * looper as false and exits.
		 */
		public void stopWork() {
			looper = false;
			try {
				server.close();
			} catch (Exception e) {
				L(e);
			}
			server = null;
		}
	}

	private String getRequestId(String request) {
		// Takes everything after the first "=", so "id=42" gives "42"; with no "=", the whole
		// string is returned.
		request = request.substring(request.indexOf("=")+1).trim();
		return request;
	}

	private void startMarket(String id) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("choose", "downlaod");
		intent.putExtra(TYPE_AUTO_DOWN, TYPE_AUTO_DOWN);
		intent.putExtra("id", id);
		intent.setClass(getApplicationContext(), MainFrameActivity.class);
		startActivity(intent);
	}

	public void L(String value) {
		LogCat.i(getClass().toString(), value);
	}

	public void L(Throwable e) {
		LogCat.e(getClass().toString(), e);
	}

}
