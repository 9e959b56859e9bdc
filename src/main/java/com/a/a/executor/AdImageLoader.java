/*
 * Sets ad images as view backgrounds. A cached image is posted to the view at once; otherwise one
 * background task per url fetches it, and setViewBackground caches the image and posts it. The
 * cache evicts least-recently used images once the sizes from getDrawableSize pass 4 * 1024 *
 * 1024.
 */
package com.a.a.executor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.View;

import com.ads.http.HttpHelper;
import com.ads.http.HttpResult;
import com.app.util.AppUtil;
import com.app.util.GraphicsUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 广告图片加载：图片以url为tag设为view的背景，已下载的图片按大小缓存
 */
public class AdImageLoader {
	/** urls whose DrawableLoadTask is queued or running */
	static final Set<String> pendingTags = Collections.synchronizedSet(new HashSet<String>());

	private static final LruCache<String, Drawable> cache = new LruCache<String, Drawable>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Drawable value) {
			return GraphicsUtil.getDrawableSize(value);
		}
	};

	public static void loadImage(View view, String url) {
		view.setTag(url);
		Drawable drawable = getCachedDrawable(url);
		if (drawable != null) {
			AppUtil.post(new ViewBackgroundSetter(view, url, drawable));
		} else if (pendingTags.add(url)) {
			ExecutorPool.getDefaultExecutor().execute(new DrawableLoadTask(url, view));
		}
	}

	static Drawable getCachedDrawable(String url) {
		return cache.get(url);
	}

	/**
	 * @return the image, or null when it could not be fetched or decoded
	 */
	static Drawable downloadDrawable(String url) {
		HttpResult result = HttpHelper.getFromStart(url);
		if (result == null) {
			return null;
		}
		try {
			// Only a 200 response is decoded; decodeStream gives null for data that isn't an
			// image.
			Bitmap bitmap = result.getCode() == 200 ? BitmapFactory.decodeStream(result.getInputStream()) : null;
			return bitmap == null ? null : new BitmapDrawable(AppUtil.getResources(), bitmap);
		} finally {
			// The result is closed whether decoding succeeded or threw.
			result.close();
		}
	}

	static void setViewBackground(View view, String url, Drawable drawable) {
		cache.put(url, drawable);
		AppUtil.post(new ViewBackgroundSetter(view, url, drawable));
	}
}
