/*
 * Draws a gauge ring: a 240-degree background arc with a progress arc on top whose sweep is the
 * progress share of max. Colors, stroke widths and starting progress come from XML attributes in
 * the constructor. Progress and max are guarded by the instance lock, so setProgress can run off
 * the UI thread and schedule a redraw through postInvalidate. The style field chooses a stroked
 * arc or a filled wedge; it starts at 0, which is STROKE.
 */
package com.talnovel.dgx.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talnovel.dgx.R;

public class FanProgressBar extends View {
	private Paint paint = new Paint();
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float bgRoundWidth;
	private float fgRoundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;

	private int style;
	private RectF mOval;


	public static final int STROKE = 0;
	public static final int FILL = 1;

	public FanProgressBar(Context context) {
		this(context, null);
	}

	public FanProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads attributes by index within the FanProgressBar styleable. The widths default to 5
	 * pixels and the colors to red and green. Text color, text size and max are fixed here rather
	 * than read from XML.
	 */
	public FanProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray mTypedArrays = context.obtainStyledAttributes(attrs,
				R.styleable.FanProgressBar);

		roundColor = mTypedArrays.getColor(0,
				Color.RED);

		roundProgressColor = mTypedArrays.getColor(
				3, Color.GREEN);

		bgRoundWidth = mTypedArrays.getDimension(
				1, 5);

		fgRoundWidth = mTypedArrays.getDimension(
				4, 5);

		progress = mTypedArrays.getInt(2, 0);
		textColor = Color.RED;
		max = 100;

		textSize = 24;
		textIsDisplayable = true;
		mTypedArrays.recycle();

		init();

	}

	private void init() {
		mOval = new RectF();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Uses the thicker stroke so that neither arc is clipped at the edge. Example: width 200,
		// background 10 and foreground 5 give centre 100, radius 95 and an oval from 5 to 195.
		float maxWidth = bgRoundWidth - fgRoundWidth > 0 ? bgRoundWidth
				: fgRoundWidth;

		final int centre = getWidth() / 2; // 获取圆心的x坐标
		final int radius = (int) (centre - maxWidth / 2); // 圆环的半径
		paint.setColor(roundColor); // 设置背景圆环颜色
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(bgRoundWidth); // 设置圆环的宽度

		paint.setAntiAlias(true); // 消除锯齿

		// Both coordinates use centre, which comes from getWidth(), so the ring fills a square at
		// the top-left of the view.
		mOval.set(centre - radius, centre - radius, centre + radius, centre
				+ radius);

		// Angles run clockwise from the positive x axis, so starting at -210 and sweeping 240
		// leaves a 120-degree gap centred at the bottom.
		canvas.drawArc(mOval, -210, 240, false, paint); // 画背景圆弧

		paint.setStrokeWidth(fgRoundWidth);
		paint.setColor(roundProgressColor);
		mOval.set(centre - radius, centre - radius, centre + radius, centre
				+ radius);

		switch (style) {
			case STROKE: {
				paint.setStyle(Paint.Style.STROKE);

				// Integer division truncates the sweep: 50 of 100 gives 120 degrees, and 1 of 7
				// gives 34. Checking max first avoids dividing by zero.
				if (max > 0)
					canvas.drawArc(mOval, -210, 240 * progress / max, false, paint); // 根据进度画圆弧
				break;
			}
			case FILL: {
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				// The wedge is measured against a full 360 degrees, not the 240-degree track.
				if (progress != 0 && max > 0)
					canvas.drawArc(mOval, -210, 360 * progress / max, true, paint); // 根据进度画圆弧

				break;
			}
		}

	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 */
	public synchronized void setMax(int max) {
		// Zero is accepted, and onDraw then draws no progress. Progress is not re-clamped here and
		// no redraw is scheduled.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 */

	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped rather than rejected: with max 100, setProgress(130) stores
		// 100.
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getCricleColor() {
		return roundColor;
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getFgRoundWidth() {
		return fgRoundWidth;
	}

	public void setFgRoundWidth(float roundWidth) {
		this.fgRoundWidth = roundWidth;
	}

	public float getBgRoundWidth() {
		return bgRoundWidth;
	}

	public void setBgRoundWidth(float roundWidth) {
		this.bgRoundWidth = roundWidth;
	}

}
