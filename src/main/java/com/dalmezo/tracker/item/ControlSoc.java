/*
 * Sends text commands for a named device over one shared static TCP socket and watches that socket
 * for one-byte answers. Each command method builds a line and passes it to send, which writes it
 * on a new background thread and first opens the socket if it is null or closed. startWatchThread
 * polls the same socket every five seconds and turns each reply into an empty message on the given
 * Handler.
 */
package com.dalmezo.tracker.item;

import android.os.Handler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class ControlSoc {
	private static String SERVER_IP = "tracker.example";
	private static int SERVER_PORT = 9527;
	private static String ledOpenString = ";lightOn\r\n";
	private static String ledCloseString = ";lightOff\r\n";
	private static String gpsOpenString = ";gpsOn\r\n";
	private static String gpsCloseString = ";gpsOff\r\n";
	public static Socket socket = null;
	private static DataOutputStream dos = null;
	private static DataInputStream in = null;
	private static Handler handler;

	public static Socket getSocket() {
		return socket;
	}

	/**
	 * For device "A7" this sends "$A7;lightOn\r\n"; the other three commands differ only in the
	 * suffix.
	 */
	public static void ledOpen(String deviceNameString) {
		send("$" + deviceNameString + ledOpenString);
	}

	public static void ledClose(String deviceNameString) {
		send("$" + deviceNameString + ledCloseString);
	}

	public static void gpsOpen(String deviceNameString) {
		send("$" + deviceNameString + gpsOpenString);
	}

	public static void gpsClose(String deviceNameString) {
		send("$" + deviceNameString + gpsCloseString);
	}

	public static void testSend() {
		send("connect!");
	}

	/**
	 * Connects on the calling thread, so it blocks; a failed connect is only printed.
	 */
	public static void initialSocket() {
		try {
			if (socket == null || socket.isClosed()) {
				socket = new Socket(SERVER_IP, SERVER_PORT);
				dos = new DataOutputStream(socket.getOutputStream());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void send(String cmdString) {
		Thread sendThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Locking on the class keeps a reconnect and its write from interleaving with
				// another send thread.
				synchronized (ControlSoc.class) {
					try {
						if (socket == null || socket.isClosed()) {
							socket = new Socket(SERVER_IP, SERVER_PORT);
							dos = new DataOutputStream(socket.getOutputStream());
						}

						dos.write(cmdString.getBytes());
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						socket = null;// 连接已断，下一条命令重新连接
					}
				}
			}
		});
		sendThread.start();
	}

	public static void startWatchThread(Handler handlerForAnswer) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] bb = new byte[10];
				while (true) {
					if (socket != null && socket.isConnected()) {
						try {
							in = new DataInputStream(socket.getInputStream());
							try {
								if (in.read(bb) > 0) {//一直等待立即收到的消息
									// Only the first byte counts: '1' becomes message 1, anything
									// else message 0.
									if (bb[0] == '1')
										handlerForAnswer.sendEmptyMessage(1);
									else
										handlerForAnswer.sendEmptyMessage(0);
								} else {
									// End of stream is turned into an exception so it takes the
									// same cleanup path as a read error.
									throw new IOException("closed by the server");
								}
							} catch (Exception e) {
								dos.close();
								in.close();
								socket.close();
								socket = null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}
	public static void inVokeHandler(Handler hanleInit){
		handler = hanleInit;
	}
}
