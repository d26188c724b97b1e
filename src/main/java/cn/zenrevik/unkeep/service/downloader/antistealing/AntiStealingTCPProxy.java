/*
 * Fetches a value for a URL from a configured host over a raw TCP connection on port 80 and
 * reports the result through OnFinishedListener on the handler's thread. asyncGet stores the URL,
 * can swap the listener, and queues run on the network pool. run connects, writes a short
 * line-based request, checks the reply, and reads a payload whose length the reply announces. Each
 * exit of run reports once: onFailed with a stage code, or onSuccess. Both then call cancel, which
 * closes the socket and clears the listener.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Random;

public final class AntiStealingTCPProxy implements Runnable {

	public final static String TAG = "AntiStealingTCPProxy";
	public final static int SERVER_PORT = 80;
	public ThreadMessageHandler threadHandler;
	public OnFinishedListener listener;
	public String url;
	public Socket socket;

	public interface OnFinishedListener {
		public void onAntiStealingTCPProxyFinished(String url, boolean isOK,
				String value, int errorCode, String errorMessage);
	}

	public AntiStealingTCPProxy(ThreadMessageHandler threadHandler,
			OnFinishedListener listener) {
		this.threadHandler = threadHandler;
		this.listener = listener;
	}

	/**
	 * Error codes name the stage in run that failed: 1 connect, 2 stream setup, 3 request write, 4
	 * reply read or check, 5 empty result.
	 */
	private void onFailed(final int errorCode, final String errorMsg) {
		MessageManager.getInstance().syncRunTargetHandler(
				threadHandler.getHandler(), new MessageManager.Runner() {

					@Override
					public void call() {
						if (listener != null) {
							listener.onAntiStealingTCPProxyFinished(url, false,
									null, errorCode, errorMsg);
						}

						cancel();
					}
				});
	}

	private void onSuccess(final String value) {
		MessageManager.getInstance().syncRunTargetHandler(
				threadHandler.getHandler(), new MessageManager.Runner() {

					@Override
					public void call() {
						if (listener != null) {
							listener.onAntiStealingTCPProxyFinished(url, true,
									value, 0, "");
						}

						cancel();
					}
				});
	}

	/**
	 * A null listener keeps the one set by the constructor or an earlier call. url must be set
	 * before scheduling, because run reads it both to write the request and to check the key.
	 */
	public void asyncGet(String url, OnFinishedListener listener) {
		this.url = url;
		if (listener != null) {
			this.listener = listener;
		}
		ThreadPool.execute(ThreadPool.TaskPriority.NET, this);
	}

	/**
	 * Also runs after every report. Once the listener is cleared, a report queued later has no
	 * listener and is dropped. Closing the socket while run is blocked in a read makes that read
	 * throw.
	 */
	public void cancel() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
			socket = null;
		}

		listener = null;
	}

	@Override
	public void run() {

		// start connect
		final String ip = ConfigFacade.getString(
				"appconfig",
				"kwudpdnsserver",
				"203.0.113.13");
		try {
			socket = new Socket(ip, SERVER_PORT);
		} catch (IOException e) {
			onFailed(1, StringUtils2.throwableToString(e));
			return;
		}

		KuwoLog.info(TAG, "AntiStealingTCPProxy run");

		// write input and output
		BufferedReader reader = null;
		PrintWriter writer = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			writer = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(socket.getOutputStream())), true);
		} catch (Exception e) {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception ex) {
			}
			KuwoLog.logThrowable(TAG, e);
			onFailed(2, StringUtils2.throwableToString(e));
			return;
		}

		// Random challenge in 0..99999, seeded with the current time. The server must send it
		// back, encoded in key1.
		int inputKey = new Random(System.currentTimeMillis()).nextInt(100000);
		try {
			// The request is four lines, in this order: key, url, install file name, and the
			// literal "antistealing".
			writer.println(String.valueOf(inputKey));
			writer.println(url);
			writer.println(DeviceUtils2.installFileName);
			writer.println("antistealing");
			writer.flush();
		} catch (Exception e) {
			try {
				reader.close();
				writer.close();
			} catch (Exception ex) {
			}
			KuwoLog.logThrowable(TAG, e);
			onFailed(3, StringUtils2.throwableToString(e));
			return;
		}

		String value = null;
		try {
			// check if server ok
			String line = reader.readLine();
			if (line == null) {
				throw new Exception("nodata");
			}
			// The first reply line must begin with "ok": "ok 1" passes, " ok" fails.
			if (line.indexOf("ok") != 0) {
				throw new Exception("not ok");
			}

			// check key
			line = reader.readLine();
			if (line == null) {
				throw new Exception("no key1");
			}
			int key1 = Integer.parseInt(line);
			// Expects key1 = 2 * inputKey + url length. Example: inputKey 500 and a 40-char url
			// give key1 1040, and (1040 - 40) / 2 = 500. A non-numeric line throws
			// NumberFormatException, which is reported as code 4.
			int outputKey = (key1 - this.url.length()) / 2;
			if (inputKey != outputKey) {
				throw new Exception("inputKey = " + inputKey + " outputKey = "
						+ outputKey);
			}

			// check ret len
			line = reader.readLine();
			if (line == null) {
				throw new Exception("no key2");
			}
			int key2 = Integer.parseInt(line);
			// The payload length is key2 minus key1, so key1 1040 and key2 1300 announce 260
			// chars.
			int retLen = key2 - key1;
			if (retLen <= 0) {
				throw new Exception("retLen<=0");
			}

			// receive string
			char[] buf = new char[Math.min(retLen, 8192)];
			StringBuilder received = new StringBuilder();
			int readSize = reader.read(buf, 0, buf.length);
			if (readSize <= 0) {
				throw new Exception("no result");
			}
			received.append(buf, 0, readSize);
			// After the first read, it keeps reading until retLen chars have arrived.
			// The result is therefore never longer than retLen.
			while (received.length() < retLen) {
				readSize = reader.read(buf, 0,
						Math.min(buf.length, retLen - received.length()));
				if (readSize <= 0) {
					throw new Exception("result too short");
				}
				received.append(buf, 0, readSize);
			}
			value = received.toString();
		} catch (Throwable e) {
			// Throwable is caught so that parse and runtime errors also end as code 4. The finally
			// block closes the streams even if reporting throws.
			try {
				KuwoLog.logThrowable(TAG, e);
				onFailed(4, StringUtils2.throwableToString(e));
			} finally {
				try {
					reader.close();
					writer.close();
				} catch (Exception ex) {
				}
			}
			return;
		}

		try {
			reader.close();
			writer.close();
		} catch (Exception ex) {
		}

		if (TextUtils.isEmpty(value)) {
			onFailed(5, "result empty");
		} else {
			onSuccess(value);
		}
	}
}
