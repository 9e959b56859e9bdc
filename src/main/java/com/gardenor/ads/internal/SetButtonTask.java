/*
 * Builds the host's report JSON on a background thread. Then, on the UI thread, it passes the JSON
 * to the page's setButton function as URI-encoded text, if the host still has a page bridge.
 */
package com.gardenor.ads.internal;

import android.net.Uri;
import android.os.AsyncTask;

import com.gardenor.util.PBLog;

import org.json.JSONObject;

class SetButtonTask extends AsyncTask<String, Integer, JSONObject>
{
  final MoreGameAdCore host;
  SetButtonTask(MoreGameAdCore host)
  {
    this.host = host;
  }
  protected JSONObject buildInfo(String... params)
  {
    return this.host.buildReportJson();
  }
  protected void applyResult(JSONObject result)
  {
    super.onPostExecute(result);
    // Checked in the post-execute step, after the background work has finished.
    if (this.host.jsBridge != null)
    {
      PBLog.d("setButton");
      String url = "javascript:setButton('" + Uri.encode(result.toString()) + "')";
      this.host.jsBridge.loadUrl(url);
    }
  }
  @Override
  protected JSONObject doInBackground(String... params) {
    return this.buildInfo(params);
  }
  @Override
  protected void onPostExecute(JSONObject result) {
    this.applyResult(result);
  }
}
