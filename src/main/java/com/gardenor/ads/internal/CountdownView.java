/*
 * Shows a countdown as white text on a rounded-rectangle background, ticking once a second from
 * timeoutSeconds. start runs a Timer whose thread only posts tickRunnable to handler, so text
 * changes happen on the handler's thread. When the count falls below 1, stop cancels everything
 * and the saved listener's onDismiss runs. Call setTime and setOnTimeoutListener before start.
 */
package com.gardenor.ads.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownView extends TextView {

	DismissListener timeoutListener = null;

	String unit = "秒";

	int timeoutSeconds = 15;

	private Timer timer = null;

	Handler handler = new Handler();

	int widthDp = 120;

	int heightDp = 70;

	@SuppressWarnings("deprecation")
	public CountdownView(Context context) {

		super(context);

		setBackgroundDrawable(createBackground());

		setTextColor(Color.WHITE);

		setTextSize(18.0f);

		setPadding(10, 7, 10, 7);

		setGravity(Gravity.CENTER);

		this.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {

				// Copies the layout size on every pre-draw; returning true lets drawing go ahead.
				widthDp = CountdownView.this.getLayoutParams().width;

				heightDp = CountdownView.this.getLayoutParams().height;

				return true;

			}

		});

	}

	private Drawable createBackground() {

		ShapeDrawable shape = new ShapeDrawable();

		shape.setShape(this.shape);

		return shape;

	}

	/**
	 * With setTime(3), the first tick shows 3 and counts to 2, the next shows 2 and counts to 1,
	 * and the third shows 1, reaches 0 and stops. Ticks come at 0, 1 and 2 seconds, so onDismiss
	 * runs about 2 seconds after start.
	 */
	Runnable tickRunnable = new Runnable() {

		@Override
		public void run() {

			CountdownView.this.setText(String.valueOf(timeoutSeconds)
					+ unit);

			timeoutSeconds--;

			if (timeoutSeconds < 1) {

				// stop() clears the listener, so keep it first
				DismissListener listener = CountdownView.this.timeoutListener;

				CountdownView.this.stop();

				if (listener != null) {

					listener.onDismiss();

				}

			}

		}

	};

	/**
	 * Draws with the view's own width and height rather than the size passed to onResize, using a
	 * 5 px corner radius.
	 */
	Shape shape = new Shape() {

		@Override
		public void draw(Canvas canvas, Paint paint) {

			RectF outer = new RectF();

			outer.left = 0;

			outer.top = 0;

			outer.right = CountdownView.this.getWidth();

			outer.bottom = CountdownView.this.getHeight();

			canvas.drawRoundRect(outer, 5f, 5f, paint);

		}

		@Override
		protected void onResize(float width, float height) {

			super.onResize(width, height);

		}

	};

	public void start() {

		timer = new Timer();

		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				// The Timer thread only posts. The text is changed on the looper of the handler
				// created with this view, and the first tick runs without delay.
				// stop() may have run on the main thread meanwhile and cleared the handler.
				Handler h = handler;
				if (h != null) {
					h.post(tickRunnable);
				}

			}
		}, 0, 1000);

	}

	public void stop() {

		// stop must follow start and run only once, because timer is null otherwise and cancel is
		// called with no check.
		timer.cancel();

		timer = null;

		this.timeoutListener = null;

		handler.removeCallbacks(tickRunnable);

		handler = null;

	}

	public void setOnTimeoutListener(DismissListener listener) {

		this.timeoutListener = listener;

	}

	public void setTime(int time) {

		this.timeoutSeconds = time;

	}
}
