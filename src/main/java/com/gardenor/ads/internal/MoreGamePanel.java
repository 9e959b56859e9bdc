/*
 * Builds a framed "more games" panel: a transparent frame holding a vertical column with a title
 * bar, then a body that holds the given content view above the given close button. Every size and
 * margin is read from the static ScreenConfig values, so ScreenConfig.setScreenSize must run
 * before construction or they are all zero. Backgrounds are nine-patch images loaded from the
 * app's assets. A missing or plain image gives null, which leaves that view with no background.
 * The close button's countdown text is changed by posting a task to a handler created on the
 * constructing thread.
 */
package com.gardenor.ads.internal;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenor.util.PBLog;

public class MoreGamePanel extends FrameLayout {
	private Context context = null;
	private LinearLayout bodyLayout = null;
	private FrameLayout.LayoutParams bodyParams = null;
	private ViewGroup contentView = null;
	Button closeButton = null;

	private LinearLayout container = null;
	private LinearLayout titleLayout = null;

	/**
	 * Bound to the looper of the thread that creates the panel, which must have one; posted tasks
	 * run on that thread.
	 */
	private Handler handler = new Handler();

	public MoreGamePanel(Context context, ViewGroup contentView,
			Button closeButton) {
		super(context);
		this.context = context;
		this.contentView = contentView;
		this.closeButton = closeButton;

		this.closeButton.setBackgroundDrawable(getCloseNinePatch());
		setBackgroundColor(Color.TRANSPARENT);

		bodyParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		buildLayout(context);

	}

	/**
	 * Opens the asset and decodes it, and wraps it as a NinePatchDrawable only if the bitmap
	 * carries a nine-patch chunk. It returns null if the asset is missing, cannot be decoded or is
	 * a plain image, and the stream is closed in every case.
	 */
	private static NinePatchDrawable loadNinePatch(Context context, String path) {
		NinePatchDrawable ndrawable = null;
		Bitmap b = null;
		java.io.InputStream is = null;
		try {
			AssetManager am = context.getAssets();
			is = am.open(path);
			b = BitmapFactory.decodeStream(is);
			byte[] chunk = b.getNinePatchChunk();
			if (NinePatch.isNinePatchChunk(chunk)) {
				// An empty Rect gives the drawable zero padding.
				ndrawable = new NinePatchDrawable(b, chunk, new Rect(), null);
			} else {
				PBLog.d("PopMoreGameView", "pic is not 9 png.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (java.io.IOException e) {
				}
			}
		}
		return ndrawable;
	}

	private void buildLayout(Context context) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(ScreenConfig.paddingLeft, ScreenConfig.paddingTop, ScreenConfig.paddingRight, 0);
		container.setBackgroundColor(Color.TRANSPARENT);
		addView(container, params);
		titleLayout = new LinearLayout(context);
		titleLayout.setBackgroundDrawable(getTitleNinePatch());
		titleLayout.setOrientation(LinearLayout.VERTICAL);
		
		
		addRecommendText(titleLayout);
		// Title height is about 126 design pixels times the screen ratio, e.g. 126 at ratio 1.
		bodyParams.height = ScreenConfig.titleHeight;
		container.addView(titleLayout, bodyParams);
		bodyLayout = new LinearLayout(context);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.setBackgroundDrawable(getBodyNinePatch());
		addContentView(bodyLayout);
		addCloseButton(bodyLayout);
		// Body height covers the content, the close button and three item margins; e.g. at ratio 1
		// this is 466 + 104 + 3 * 26 = 648.
		bodyParams.height = ScreenConfig.bodyHeight + ScreenConfig.closeHeight + 3 * ScreenConfig.itemMargin;
		container.addView(bodyLayout, bodyParams);

	}

	private void addRecommendText(LinearLayout layout) {
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(ScreenConfig.titleLeftPadding, 0, 0, 0);
		
		
		TextView textView = new TextView(this.getContext());
		textView.setText("您可能还喜欢:");
		textView.setTextSize(16);
		textView.setTextColor(Color.WHITE);
		layout.addView(textView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

	}

	private void addContentView(LinearLayout layout) {
		// A view can have only one parent, so the content view is removed from any earlier parent
		// first; otherwise addView would throw.
		if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				ScreenConfig.bodyHeight);
		webParams.leftMargin = ScreenConfig.leftMargin;
		webParams.rightMargin = ScreenConfig.rightMargin;
		webParams.bottomMargin = ScreenConfig.itemMargin;
		webParams.topMargin = ScreenConfig.itemMargin;
		webParams.height = ScreenConfig.bodyHeight;
		
		layout.addView(contentView, webParams);

	}

	private void addCloseButton(LinearLayout layout) {
		LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, ScreenConfig.closeHeight);
		closeParams.leftMargin = ScreenConfig.leftMargin;
		closeParams.rightMargin = ScreenConfig.rightMargin;
		closeParams.bottomMargin = ScreenConfig.bottomMargin;
		closeParams.height = ScreenConfig.closeHeight;
		layout.addView(closeButton, closeParams);
	}

	private Drawable getBodyNinePatch() {
		return loadNinePatch(context, "punchbox_moregame_body_bg.9.png");
	}

	private Drawable getCloseNinePatch() {
		return loadNinePatch(context, "punchbox_popmoregame_close.9.png");
	}
	private Drawable getTitleNinePatch() {
		return loadNinePatch(context, "punchbox_moregame_title_bg.9.png");
	}

	/**
	 * Posting moves the button update onto the handler's thread, so it can be called from a timer
	 * thread; nothing is posted when closeButton is null.
	 */
	public void setCountDownTime(int t) {
		if (closeButton != null) {
			handler.post(new CountDownUpdater(this, t));
		}
	}
}
