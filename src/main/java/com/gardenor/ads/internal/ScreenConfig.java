/*
 * Static layout sizes for the more-games panel, scaled from a 1080x1620 portrait design.
 * setScreenSize stores the screen size and recomputes every value at once. Until it is called, all
 * sizes are zero and screenSize and scaledLandscape are null.
 */
package com.gardenor.ads.internal;

public class ScreenConfig {
	public static PixelSize screenSize;
	public static PixelSize scaledLandscape;
	public static final PixelSize designPortrait = new PixelSize(1080, 1620);
	public static final PixelSize designLandscape = new PixelSize(972, 796);
	public static int bodyHeight;
	public static int closeHeight;
	public static int titleHeight;
	public static int paddingLeft;
	public static int paddingRight;
	public static int paddingTop;
	public static int titleLeftPadding;
	public static int headerMargin;
	public static int leftMargin;
	public static int rightMargin;
	public static int titleMargin;
	public static int itemMargin;
	public static int zeroPadding; 
	public static int bottomMargin;

	private static void applyScale() {
		float wRatio, hRatio;
		float ratio;
		wRatio = (float) screenSize.width / ScreenConfig.designPortrait.width;
		hRatio = (float) screenSize.height / ScreenConfig.designPortrait.height;
		// The smaller ratio keeps the design inside the screen; e.g. 720x1280 gives 0.667 and
		// 0.790, so the ratio is 0.667 and bodyHeight = (int)(466 * 0.667) = 310.
		ratio = Math.min(wRatio, hRatio);
		// The landscape design is copied first because scale changes the object it is called on.
		scaledLandscape = ScreenConfig.designLandscape.copy().scale(ratio,
				ratio);
		// The int casts truncate, so any value under one pixel becomes 0, and design values of 0
		// stay 0 at any ratio.
		paddingLeft = (int) (0.0f * ratio);
		paddingRight = (int) (0.0f * ratio);
		paddingTop = (int) (5.0f * ratio);
		titleHeight = (int) (126.0f * ratio);
		titleLeftPadding = (int) (36.0f * ratio);
		zeroPadding = (int) (0.0f * ratio);

		bottomMargin = (int) (26.0f * ratio);
		titleMargin = (int) (26.0f * ratio);
		headerMargin = (int) (26.0f * ratio);
		leftMargin = (int) (26.0f * ratio);
		rightMargin = (int) (26.0f * ratio);
		itemMargin = (int) (26.0f * ratio);
		bodyHeight = (int) (466.0f * ratio);
		closeHeight = (int) (104.0f * ratio);
	}

	public static void setScreenSize(int width, int height) {
		screenSize = new PixelSize(width, height);
		applyScale();
	}

}
