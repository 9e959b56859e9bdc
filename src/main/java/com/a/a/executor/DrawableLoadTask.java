/*
 * Loads a drawable for a tag and applies it as a view's background. It first removes the tag from
 * AdImageLoader's pending set, then tries the cache, and downloads only on a miss. Priority 1
 * keeps TaskExecutor from dropping queued tasks that share a tag.
 */
package com.a.a.executor;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.a.a.callback.NamedTask;

/**
 * 屏幕图片加载线程
 */
class DrawableLoadTask implements NamedTask {
	private final String tag;
	private final View view;

	DrawableLoadTask(String tag, View v) {
		this.tag = tag;
		this.view = v;
	}

	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public String getTag() {
		return tag;
	}

	@Override
	public void run() {
		AdImageLoader.pendingTags.remove(tag);
		Drawable drawable = AdImageLoader.getCachedDrawable(tag);
		if (drawable == null) {
			drawable = AdImageLoader.downloadDrawable(tag);
		}
		// A failed download leaves the view untouched.
		if (drawable != null) {
			AdImageLoader.setViewBackground(view, tag, drawable);
		}
	}
}
