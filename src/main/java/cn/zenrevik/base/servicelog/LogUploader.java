/*
 * Serializes a log record and posts it as a form body to the log endpoint over HTTP, reporting
 * success as the response's ok flag.
 */
package cn.zenrevik.base.servicelog;

import cn.zenrevik.base.codec.Base64Encoder;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.stat.event.LogRecord;
import cn.zenrevik.log.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LogUploader {

	public static boolean uploadLog(LogRecord record) {
		String logContent = record.describe();
		DebugLog.logError("艾迦号log", "logContent: " + logContent);
		String prefixedContent = "logContent:" + logContent;
		// The text is Base64-encoded from its default-charset bytes and then URL-encoded, so
		// Base64's +, / and = survive in the form body; "a+b=" becomes "a%2Bb%3D". If UTF-8 were
		// unsupported, the raw Base64 would be sent.
		String logContentBase64 = Base64Encoder.encode(logContent.getBytes());
		try {
			logContentBase64 = URLEncoder.encode(logContentBase64, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return postLog("log=" + logContentBase64);
	}

	public static boolean postLog(String log) {
		HttpRequest request = new HttpRequest();
		// The request times out after 3000 ms, and the body falls back to the platform charset
		// only if UTF-8 is rejected.
		request.setTimeout(3000L);

		byte[] data;
		try {
			data = log.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			data = log.getBytes();
		}

		HttpResponse response = request.post("http://carmusiclog.example/carinfo?", data);
		KuwoLog.error("艾迦号log", "log result: " + response.isOk()+" "+response.data);
		return response.isOk();
	}
}
