/*
 * Sends event log JSON to the error endpoint and keeps unsent entries in SharedPreferences for a
 * later retry. run sends its own entry first. If that succeeds it flushes the backlog, and if it
 * fails it stores the entry under keyPrefix plus a timestamp; a task built without an entry only
 * flushes. Each 200 reply also switches AdEventLog on or off from the reply's swich field.
 */
package com.a.a.task;

import android.content.SharedPreferences;

import com.ads.http.HttpHelper;
import com.ads.http.HttpResult;
import com.ads.request.AdEventLog;
import com.a.a.callback.NamedTask;
import com.app.util.AppUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 发送上报日志
 * 
 */
public class EventLogTask implements NamedTask {

	private AdEventLog logEntry;
	
	/**
	 * Stored keys are this prefix, the constructor's code and a timestamp, so resendErrors finds
	 * them by the eros substring.
	 */
	private String keyPrefix = "eros";
	
	public EventLogTask(AdEventLog logEntry, String code) {
		this.logEntry = logEntry;
		this.keyPrefix = keyPrefix + code;
	}
	
	public EventLogTask(String code) {
		this.keyPrefix = keyPrefix + code;
	}
	
	private boolean reportError(String content) {
		HttpResult resp = null;
		try {
			String url = HttpHelper.errorUrl + "?" + HttpHelper.buildCommonParams() + "&error_info=" + HttpHelper.urlEncode(content);
			resp = HttpHelper.get(url);
			if (resp == null) {
				return false;
			}
			int code = resp.getCode();
			if (code == 200) {
				String json = resp.getString();
				JSONObject jsonObject = new JSONObject(json);
				// A missing swich field throws, which is caught below and makes the send count as
				// failed.
				String swich = jsonObject.getString("swich");
				AdEventLog.setActive("1".equals(swich));
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (resp != null) {
				resp.close();
			}
		}
		return false;
	}
	
	private void resendErrors(SharedPreferences preferences) {
		// The class lock keeps two tasks from resending the same stored entries at once.
		synchronized (EventLogTask.class) {
			Map<String, ?> all = preferences.getAll();
			Set<String> errors = new HashSet<String>();
			for (String key : all.keySet()) {
				// Matches eros anywhere in a key, so stored entries from every code are resent,
				// not only this task's.
				if (key.contains("eros")) {
					errors.add(key);
				}
			}
			// count holds consecutive failures across passes and resets on each success; the
			// fourth failure in a row returns and leaves the rest stored. E.g. with two entries
			// that both fail, pass one takes count to 1 then 2, and pass two takes it to 3 and
			// then returns.
			int count = 0;
			while (!errors.isEmpty()) {
				Iterator<String> iter = errors.iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					String msg = (String) all.get(key);
					boolean success = reportError(msg);
					if (success) {
						iter.remove();
						preferences.edit().remove(key).commit();
						count = 0;
					} else {
						if (count == 3) {
							return;
						}
						count++;
					}
				}
			}
			// Reached only after every stored entry has been sent.
			preferences.edit().remove(keyPrefix).commit();
		}
	}
	
	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public String getTag() {
		return "eorMsg";
	}
	
	@Override
	public void run() {
		SharedPreferences preferences = AppUtil.getInfoPreferences();
		if (logEntry != null) {
			String msg = logEntry.toJson();
			boolean success = reportError(msg);
			if (success) {
				resendErrors(preferences);
			} else {
				String key = keyPrefix + System.currentTimeMillis();
				preferences.edit().putString(key, msg).commit();
			}
		} else {
			resendErrors(preferences);
		}
	}

}
