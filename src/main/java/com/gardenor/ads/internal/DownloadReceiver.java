/*
 * Receives download and install broadcasts for the more-games dialog and passes each one on to its
 * page. For the finish, start and installed actions, a non-empty packagename extra is put into a
 * one-key JSON object under the key download, downing or installed. That object is sent to the
 * page's setButton function through jsBridge.loadUrl. Finish and installed also make the dialog's
 * client query downloading and downloaded apps again, with the dialog as the listener. Intents
 * with no action, with an unknown action, or with an empty or missing package name are ignored.
 */
package com.gardenor.ads.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.gardenor.util.PBLog;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadReceiver extends BroadcastReceiver
{
	final MoreGameDialog owner;
	DownloadReceiver(MoreGameDialog owner)
	{
		this.owner =owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			PBLog.d(MoreGameDialog.TAG, "receiver broadcast:" + action);
			if (action.equals("com.gardenor.action.download_finish")) {
				String packageName = intent
						.getStringExtra("packagename");
				PBLog.d(MoreGameDialog.TAG, "packagename:" + packageName);
				if (!TextUtils.isEmpty(packageName)) {

					if (this.owner.jsBridge != null) {
						JSONObject data = new JSONObject();
						try {
							data.put("download", packageName);
						} catch (JSONException je) {
						}
						// Uri.encode percent-escapes the JSON so that its quotes cannot end the
						// single-quoted script string; e.g. {"download":"a.b"} becomes
						// %7B%22download%22%3A%22a.b%22%7D.
						String url = "javascript:setButton('"
								+ Uri.encode(data.toString()) + "')";
						this.owner.jsBridge.loadUrl(url);
						PBLog.d(MoreGameDialog.TAG, url);
					}

					// After a finish, the download lists are queried again so the buttons
					// update. A start broadcast only updates the button.
					if (this.owner.client != null) {
						// The listener is set before the queries so that their results reach the
						// dialog.
						this.owner.client.setQueryListener(this.owner);
						this.owner.client.queryDownloadingApps();
						this.owner.client.queryDownloadedApps();
					}
				} // if (!TextUtils.isEmpty(packageName))

			} else if (action.equals("com.gardenor.action.start_download")) {
				String packageName = intent
						.getStringExtra("packagename");
				// This branch logs under the tag "xdebug", not the dialog's TAG.
				PBLog.d("xdebug", "ACTION_START_DOWNLOAD packagename:"
						+ packageName);
				if (!TextUtils.isEmpty(packageName)) {
					if (this.owner.jsBridge != null) {
						JSONObject data = new JSONObject();
						try {
							data.put("downing", packageName);
						} catch (JSONException je) {
						}
						String url = "javascript:setButton('"
								+ Uri.encode(data.toString()) + "')";
						this.owner.jsBridge.loadUrl(url);
					}
				}

			} else if (action.equals("com.gardenor.action.installed")) {
				String packageName = intent
						.getStringExtra("packagename");
				PBLog.d(MoreGameDialog.TAG, "packagename:" + packageName);
				if (!TextUtils.isEmpty(packageName)) {

					if (this.owner.jsBridge != null) {
						JSONObject data = new JSONObject();
						try {
							data.put("installed", packageName);
						} catch (JSONException je) {
						}
						String url = "javascript:setButton('"
								+ Uri.encode(data.toString()) + "')";
						this.owner.jsBridge.loadUrl(url);
						PBLog.d(MoreGameDialog.TAG, url);
					}

					// Same query as after a finished download, so the lists show the newly
					// installed package.
					if (this.owner.client != null) {
						this.owner.client.setQueryListener(this.owner);
						this.owner.client.queryDownloadingApps();
						this.owner.client.queryDownloadedApps();
					}
				} // if (!TextUtils.isEmpty(packageName))

			}

		}
	}

}
