/*
 * Builds a translucent black horizontal bar of five equally weighted image buttons: back, forward,
 * refresh, share and close. Each button gets a fresh state-list background and a state-list icon
 * whose entries are asset drawables scaled to buttonSize dp square through drawableToBitmap and
 * scaleDrawable. init must run applyDensity before building icons, because the icon names and
 * buttonSize are static fields that applyDensity rewrites from the screen density for every
 * instance. Back and forward start disabled. The class sets no click listeners and exposes the
 * buttons through getters.
 */
package com.gardenor.ads.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.gardenor.util.AppUtil;

public class BrowserToolbar extends LinearLayout {

	/**
	 * Bar and button height in dp, converted per screen by dpToPx.
	 */
	private static int controllerHeight = 50;
	/**
	 * Icon edge in dp; applyDensity sets it to 42 or 60.
	 */
	private static int buttonSize = 42;

	/**
	 * Asset names are static and rewritten by applyDensity, so the most recent call decides them
	 * for every toolbar built afterwards.
	 */
	private static String backIconName = "punchbox_browser_back_selected.png";
	private static String backDisableIconName = "punchbox_browser_back_disable.png";

	private static String forwardIconName = "punchbox_browser_forward_selected.png";
	private static String forwardDisableIconName = "punchbox_browser_forward_disable.png";

	private static String refreshIconName = "punchbox_browser_refresh_selected.png";
	private static String shareIconName = "punchbox_browser_share_selected.png";

	private static String buttonBgSelectedName = "punchbox_browser_button_background_selected.png";

	private static String buttonBgUnselectedName = "punchbox_browser_button_background_unselected.png";

	/**
	 * Rasterises a drawable at its intrinsic size. Bitmap.createBitmap rejects a width or height
	 * of 0 or less, so the drawable needs a positive intrinsic size. Non-opaque drawables get
	 * ARGB_8888 to keep alpha; opaque ones use RGB_565, which takes half the bytes per pixel.
	 */
	static Bitmap drawableToBitmap(Drawable drawable) {

		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		Bitmap bitmap = Bitmap

				.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

		// 创建canvas，将位图对象添加到画布上。

		Canvas canvas = new Canvas(bitmap);

		// draw paints into the current bounds, so the bounds are set to cover the whole bitmap.
		drawable.setBounds(0, 0, w, h);

		drawable.draw(canvas);

		return bitmap;

	}

	/**
	 * Returns a new drawable of newWidth by newHeight pixels, drawn from a bitmap copy of the
	 * source.
	 */
	static Drawable scaleDrawable(Drawable drawable, int newWidth, int newHeight) {
		int width = drawable.getIntrinsicWidth();

		int height = drawable.getIntrinsicHeight();

		Bitmap oldbmp = BrowserToolbar.drawableToBitmap(drawable);

		// 使用Matrix类来缩小位图

		Matrix matrix = new Matrix();

		// Scale factors are target size over intrinsic size: an 84 px icon scaled to 126 px gives
		// 1.5 on each axis.
		matrix.postScale((float) newWidth / (float) width, (float) newHeight
				/ (float) height);

		// The final true turns on filtering, which smooths the enlarged or shrunk pixels.
		Bitmap newbmp = Bitmap

				.createBitmap(oldbmp, 0, 0, width, height, matrix, true);

		return new BitmapDrawable(newbmp);

	}

	private ImageButton backButton;
	private ImageButton forwardButton;
	private ImageButton refreshButton;
	private ImageButton shareButton;
	private ImageButton closeButton;

	/**
	 * Set in init before any dp conversion, since dpToPx reads it.
	 */
	private DisplayMetrics displayMetrics = null;

	public BrowserToolbar(Context context) {
		super(context);

		init(context);
	}

	/**
	 * Multiplies dp by the display density and truncates: 50 dp is 75 px at density 1.5 and 100 px
	 * at 2.0.
	 */
	private int dpToPx(int dp) {

		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, displayMetrics);

	}

	private void init(Context context) {

		// Metrics come first, then applyDensity, because every icon getter below uses dpToPx and
		// the static names that applyDensity sets.
		displayMetrics = this.getResources().getDisplayMetrics();

		applyDensity(displayMetrics.densityDpi);

		this.setVisibility(View.VISIBLE);

		// Alpha 200 of 255 gives black at about 78 percent opacity.
		this.setBackgroundColor(Color.argb(200, 0, 0, 0));

		LinearLayout.LayoutParams params;

		int dp = dpToPx(controllerHeight);
		// Full parent width, controllerHeight dp tall.
		this.setLayoutParams(new LinearLayout.LayoutParams(

		LayoutParams.FILL_PARENT, dp));

		backButton = new ImageButton(context);

		// The buttons carry fixed ids 301 to 305 in order: back, forward, refresh, share, close.
		backButton.setId(301);
		backButton.setPadding(0, 0, 0, 0);

		// getBackgroundDrawable returns a new StateListDrawable on each call, so each button
		// tracks its own pressed state.
		backButton.setBackgroundDrawable(this.getBackgroundDrawable());

		backButton.setImageDrawable(getBackDrawable());

		backButton.setFocusable(false);
		params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dp);

		// Equal weight with the same width spec gives each of the five buttons an equal share of
		// the bar.
		params.weight = 1;

		params.gravity = Gravity.CENTER;

		this.addView(backButton, params);

		// Disabled after adding, so the disabled icon shows until something enables it. Forward
		// does the same, while refresh, share and close stay enabled.
		backButton.setEnabled(false);

		forwardButton = new ImageButton(context);

		forwardButton.setId(302);

		forwardButton.setPadding(0, 0, 0, 0);

		forwardButton.setBackgroundDrawable(this.getBackgroundDrawable());

		forwardButton.setImageDrawable(getForwardDrawable());

		forwardButton.setFocusable(false);

		params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dp);

		params.weight = 1;

		params.gravity = Gravity.CENTER;

		this.addView(forwardButton, params);

		forwardButton.setEnabled(false);

		refreshButton = new ImageButton(context);

		refreshButton.setId(303);

		refreshButton.setPadding(0, 0, 0, 0);

		refreshButton.setBackgroundDrawable(this.getBackgroundDrawable());

		refreshButton.setImageDrawable(getRefreshDrawable());

		refreshButton.setFocusable(false);

		params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dp);

		params.weight = 1;

		params.gravity = Gravity.CENTER;

		this.addView(refreshButton, params);

		shareButton = new ImageButton(context);

		shareButton.setId(304);
		shareButton.setPadding(0, 0, 0, 0);
		shareButton.setBackgroundDrawable(this.getBackgroundDrawable());
		shareButton.setImageDrawable(getShareDrawable());
		shareButton.setFocusable(false);
		params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dp);

		params.weight = 1;

		params.gravity = Gravity.CENTER;

		this.addView(shareButton, params);

		closeButton = new ImageButton(context);

		closeButton.setId(305);

		closeButton.setPadding(0, 0, 0, 0);

		closeButton.setBackgroundDrawable(this.getBackgroundDrawable());

		closeButton.setImageDrawable(getCloseDrawable());

		closeButton.setFocusable(false);

		params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dp);

		params.weight = 1;

		params.gravity = Gravity.CENTER;

		this.addView(closeButton, params);
	}

	/**
	 * Below 320 dpi the plain assets and 42 dp are used; at 320 and above, the _h assets and 60
	 * dp. For example, 240 dpi gives 42 dp, about 63 px, and 480 dpi gives 60 dp, 180 px.
	 */
	private void applyDensity(int density) {

		if (density < 320) {

			backIconName = "punchbox_browser_back_selected.png";

			backDisableIconName = "punchbox_browser_back_disable.png";

			forwardIconName = "punchbox_browser_forward_selected.png";

			forwardDisableIconName = "punchbox_browser_forward_disable.png";

			refreshIconName = "punchbox_browser_refresh_selected.png";

			shareIconName = "punchbox_browser_share_selected.png";

			buttonSize = 42;

		} else {

			backIconName = "punchbox_browser_back_selected_h.png";

			backDisableIconName = "punchbox_browser_back_disable_h.png";

			forwardIconName = "punchbox_browser_forward_selected_h.png";

			forwardDisableIconName = "punchbox_browser_forward_disable_h.png";

			refreshIconName = "punchbox_browser_refresh_selected_h.png";

			shareIconName = "punchbox_browser_share_selected_h.png";

			buttonSize = 60;

		}

	}

	/**
	 * A StateListDrawable uses the first entry whose states all match, so specific states come
	 * first and the empty set comes last as the default. A negative entry matches only when that
	 * state is absent. Back and forward are the only icons whose negative entry uses a separate
	 * disabled image.
	 */
	private Drawable getBackDrawable() {

		StateListDrawable ret = new StateListDrawable();

		ret
				.addState(new int[] { android.R.attr.state_pressed,
						android.R.attr.state_window_focused, }, scaleDrawable(
						AppUtil.loadAssetDrawable(this.getContext(),
								BrowserToolbar.backIconName), this
								.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] { android.R.attr.state_pressed, -16842908, },
				scaleDrawable(AppUtil.loadAssetDrawable(this.getContext(),
						BrowserToolbar.backIconName), this.dpToPx(buttonSize),
						this.dpToPx(buttonSize)));

		ret.addState(new int[] { android.R.attr.state_selected, }, scaleDrawable(
				AppUtil.loadAssetDrawable(this.getContext(), BrowserToolbar.backIconName), this
						.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret
				.addState(new int[] { android.R.attr.state_focused, }, scaleDrawable(
						AppUtil.loadAssetDrawable(this.getContext(),
								BrowserToolbar.backIconName), this
								.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		// The negative id makes this entry apply when that state is missing; it carries the
		// disabled image.
		ret
				.addState(new int[] { -16842910, }, scaleDrawable(AppUtil.loadAssetDrawable(this
						.getContext(), BrowserToolbar.backDisableIconName),
						this.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		// The empty state set matches anything, so it must stay last.
		ret.addState(new int[] {}, scaleDrawable(AppUtil.loadAssetDrawable(this.getContext(),
				BrowserToolbar.backIconName), this.dpToPx(buttonSize), this
				.dpToPx(buttonSize)));

		return ret;

	}

	/**
	 * Every entry uses the same fixed close asset, which applyDensity does not switch, so all
	 * states look alike; only the size follows buttonSize. The asset is loaded and scaled once per
	 * entry.
	 */
	private Drawable getCloseDrawable() {

		StateListDrawable ret = new StateListDrawable();

		ret
				.addState(new int[] { android.R.attr.state_pressed,
						android.R.attr.state_window_focused, }, scaleDrawable(
						AppUtil.loadAssetDrawable(this.getContext(),
								"punchbox_browser_close_selected.png"), this
								.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] { android.R.attr.state_pressed, -16842908, },
				scaleDrawable(AppUtil.loadAssetDrawable(this.getContext(),
						"punchbox_browser_close_selected.png"), this
						.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] { android.R.attr.state_selected, }, scaleDrawable(
				AppUtil.loadAssetDrawable(this.getContext(), "punchbox_browser_close_selected.png"),
				this.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] { android.R.attr.state_focused, }, scaleDrawable(
				AppUtil.loadAssetDrawable(this.getContext(), "punchbox_browser_close_selected.png"),
				this.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] { -16842910, }, scaleDrawable(AppUtil.loadAssetDrawable(this
				.getContext(), "punchbox_browser_close_selected.png"), this
				.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] {}, scaleDrawable(AppUtil.loadAssetDrawable(this.getContext(),
				"punchbox_browser_close_selected.png"), this.dpToPx(buttonSize),
				this.dpToPx(buttonSize)));

		return ret;

	}

	/**
	 * Same layout as getBackDrawable, with the forward assets.
	 */
	private Drawable getForwardDrawable() {

		StateListDrawable ret = new StateListDrawable();

		ret
				.addState(new int[] { android.R.attr.state_pressed,
						android.R.attr.state_window_focused, }, scaleDrawable(
						AppUtil.loadAssetDrawable(this.getContext(),
								BrowserToolbar.forwardIconName), this
								.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] { android.R.attr.state_pressed, -16842908, },
				scaleDrawable(AppUtil.loadAssetDrawable(this.getContext(),
						BrowserToolbar.forwardIconName), this
						.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] { android.R.attr.state_selected, }, scaleDrawable(
				AppUtil.loadAssetDrawable(this.getContext(), BrowserToolbar.forwardIconName),
				this.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] { android.R.attr.state_focused, }, scaleDrawable(
				AppUtil.loadAssetDrawable(this.getContext(), BrowserToolbar.forwardIconName),
				this.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret
				.addState(new int[] { -16842910, }, scaleDrawable(AppUtil.loadAssetDrawable(this
						.getContext(), BrowserToolbar.forwardDisableIconName),
						this.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] {}, scaleDrawable(AppUtil.loadAssetDrawable(this.getContext(),
				BrowserToolbar.forwardIconName), this.dpToPx(buttonSize), this
				.dpToPx(buttonSize)));

		return ret;

	}

	/**
	 * All six entries use refreshIconName, including the entry for the missing state.
	 */
	private Drawable getRefreshDrawable() {

		StateListDrawable ret = new StateListDrawable();

		ret
				.addState(new int[] { android.R.attr.state_pressed,
						android.R.attr.state_window_focused, }, scaleDrawable(
						AppUtil.loadAssetDrawable(this.getContext(),
								BrowserToolbar.refreshIconName), this
								.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] { android.R.attr.state_pressed, -16842908, },
				scaleDrawable(AppUtil.loadAssetDrawable(this.getContext(),
						BrowserToolbar.refreshIconName), this
						.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] { android.R.attr.state_selected, }, scaleDrawable(
				AppUtil.loadAssetDrawable(this.getContext(), BrowserToolbar.refreshIconName),
				this.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] { android.R.attr.state_focused, }, scaleDrawable(
				AppUtil.loadAssetDrawable(this.getContext(), BrowserToolbar.refreshIconName),
				this.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] { -16842910, }, scaleDrawable(AppUtil.loadAssetDrawable(this
				.getContext(), BrowserToolbar.refreshIconName), this
				.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] {}, scaleDrawable(AppUtil.loadAssetDrawable(this.getContext(),
				BrowserToolbar.refreshIconName), this.dpToPx(buttonSize), this
				.dpToPx(buttonSize)));

		return ret;

	}

	/**
	 * Same pattern as getRefreshDrawable, with shareIconName.
	 */
	private Drawable getShareDrawable() {

		StateListDrawable ret = new StateListDrawable();

		ret.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_window_focused, }, scaleDrawable(AppUtil
				.loadAssetDrawable(this.getContext(), BrowserToolbar.shareIconName), this
				.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] { android.R.attr.state_pressed, -16842908, },
				scaleDrawable(AppUtil.loadAssetDrawable(this.getContext(),
						BrowserToolbar.shareIconName), this.dpToPx(buttonSize),
						this.dpToPx(buttonSize)));

		ret.addState(new int[] { android.R.attr.state_selected, },
				scaleDrawable(AppUtil.loadAssetDrawable(this.getContext(),
						BrowserToolbar.shareIconName), this.dpToPx(buttonSize),
						this.dpToPx(buttonSize)));

		ret.addState(new int[] { android.R.attr.state_focused, },
				scaleDrawable(AppUtil.loadAssetDrawable(this.getContext(),
						BrowserToolbar.shareIconName), this.dpToPx(buttonSize),
						this.dpToPx(buttonSize)));

		ret.addState(new int[] { -16842910, }, scaleDrawable(AppUtil.loadAssetDrawable(this
				.getContext(), BrowserToolbar.shareIconName), this
				.dpToPx(buttonSize), this.dpToPx(buttonSize)));

		ret.addState(new int[] {}, scaleDrawable(AppUtil.loadAssetDrawable(this.getContext(),
				BrowserToolbar.shareIconName), this.dpToPx(buttonSize), this
				.dpToPx(buttonSize)));

		return ret;

	}

	public ImageButton getBackButton() {

		return backButton;

	}

	/**
	 * Backgrounds are not scaled; each button stretches its own. Pressed and selected states get
	 * the selected image, while focused, the missing-state entry and the default get the
	 * unselected one.
	 */
	public Drawable getBackgroundDrawable() {

		StateListDrawable ret = new StateListDrawable();

		ret.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_window_focused, }, AppUtil.loadAssetDrawable(
				this.getContext(), BrowserToolbar.buttonBgSelectedName));

		ret.addState(new int[] { android.R.attr.state_pressed, -16842908, },
				AppUtil.loadAssetDrawable(this.getContext(),
						BrowserToolbar.buttonBgSelectedName));

		ret.addState(new int[] { android.R.attr.state_selected, }, AppUtil.loadAssetDrawable(
				this.getContext(), BrowserToolbar.buttonBgSelectedName));

		ret.addState(new int[] { android.R.attr.state_focused, }, AppUtil.loadAssetDrawable(
				this.getContext(), BrowserToolbar.buttonBgUnselectedName));

		ret.addState(new int[] { -16842910, }, AppUtil.loadAssetDrawable(this.getContext(),
				BrowserToolbar.buttonBgUnselectedName));

		ret.addState(new int[] {}, AppUtil.loadAssetDrawable(this.getContext(),
				BrowserToolbar.buttonBgUnselectedName));

		return ret;

	}

	public ImageButton getCloseButton() {

		return closeButton;

	}

	/**
	 * Recomputed from the stored metrics on each call, for example 75 px at density 1.5.
	 */
	public int getControllerViewHeight() {

		return dpToPx(controllerHeight);

	}

	public ImageButton getForwardButton() {

		return forwardButton;

	}

	public ImageButton getRefreshButton() {

		return refreshButton;

	}

	public ImageButton getShareButton() {

		return shareButton;

	}

}
