/*
 * Applies a drawable as a view's background only if the view's tag still equals the tag the
 * drawable was loaded for. A view whose tag has changed in the meantime keeps its current
 * background.
 */
package com.a.a.executor;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

/**
 * view设置drawable
 */
class ViewBackgroundSetter implements Runnable {
	private final View view;
	private final String tag;
	private final Drawable drawable;
	
	ViewBackgroundSetter(View v, String tag, Drawable normalDrawable) {
		this.view = v;
		this.tag = tag;
		this.drawable = normalDrawable;
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		Object viewTag = view.getTag();
		// The view's tag is expected to be a String; with a null tag nothing is applied.
		if (viewTag != null && TextUtils.equals((String) viewTag, tag)) {
			// setBackground exists from API 16 on; older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				view.setBackgroundDrawable(drawable);
			} else {
				view.setBackground(drawable);
			}
		}
	}
}
