/*
 * Listens for download-finished, download-started and installed broadcasts. Each one is mirrored
 * into the host page by calling setButton with a URI-encoded JSON object keyed download, downing
 * or installed that holds the package name. For finished and installed it also re-queries
 * downloading and downloaded apps, with the host as listener, so the host's state refreshes; a
 * started download only updates the page. Broadcasts without an action or package name cause no
 * page or query update.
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

class MoreGameReceiver extends BroadcastReceiver
{
  final MoreGameAdCore host;
  MoreGameReceiver(MoreGameAdCore host)
  {
    this.host = host;
  }
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if (action == null) {
      return;
    }
    String pkg = null;
    PBLog.d(MoreGameAdCore.TAG, "receiver broadcast:" + action);
    if (action.equals("com.gardenor.action.download_finish"))
    {
      pkg = intent.getStringExtra("packagename");
      PBLog.d(MoreGameAdCore.TAG, "packagename:" + pkg);
      if (!TextUtils.isEmpty(pkg))
      {
        if (this.host.jsBridge != null)
        {
          // put only fails on invalid keys or values, so the empty catch leaves a plain string
          // pair in place.
          JSONObject json = new JSONObject();
          try
          {
            json.put("download", pkg);
          }
          catch (JSONException e) {}
          // Example: package a.b gives {"download":"a.b"}, sent as
          // javascript:setButton('%7B%22download%22%3A%22a.b%22%7D'). The encoding keeps the
          // quotes from ending the JavaScript string literal.
          String url = "javascript:setButton('" + Uri.encode(json.toString()) + "')";
          this.host.jsBridge.loadUrl(url);
          PBLog.d(MoreGameAdCore.TAG, url);
        }
        if (this.host.client != null)
        {
          this.host.client.setQueryListener(this.host);
          this.host.client.queryDownloadingApps();
          this.host.client.queryDownloadedApps();
        }
      }
    }
    else if (action.equals("com.gardenor.action.start_download"))
    {
      pkg = intent.getStringExtra("packagename");
      PBLog.d("xdebug", "ACTION_START_DOWNLOAD packagename:" + pkg);
      // Unlike the other two actions, this one triggers no download-state queries.
      if ((!TextUtils.isEmpty(pkg)) && 
        (this.host.jsBridge != null))
      {
        JSONObject json = new JSONObject();
        try
        {
          json.put("downing", pkg);
        }
        catch (JSONException e) {}
        String url = "javascript:setButton('" + Uri.encode(json.toString()) + "')";
        this.host.jsBridge.loadUrl(url);
      }
    }
    else if (action.equals("com.gardenor.action.installed"))
    {
      pkg = intent.getStringExtra("packagename");
      PBLog.d(MoreGameAdCore.TAG, "packagename:" + pkg);
      if (!TextUtils.isEmpty(pkg))
      {
        if (this.host.jsBridge != null)
        {
          JSONObject json = new JSONObject();
          try
          {
            json.put("installed", pkg);
          }
          catch (JSONException e) {}
          String url = "javascript:setButton('" + Uri.encode(json.toString()) + "')";
          this.host.jsBridge.loadUrl(url);
          PBLog.d(MoreGameAdCore.TAG, url);
        }
        if (this.host.client != null)
        {
          this.host.client.setQueryListener(this.host);
          this.host.client.queryDownloadingApps();
          this.host.client.queryDownloadedApps();
        }
      }
    }
  }
}
