/*
 * Reads its colours, ring width, text size, max, text flag and style from layout attributes, with
 * fixed defaults, and draws a ring, a progress arc over it from the top and, in stroke style, the
 * percentage in the middle. Setters other than setProgress only change fields and show at the next
 * draw.
 */
package com.dalbelia.vicard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalbelia.vicard.activity.R;

/**
 * 圆形进度条: a ring whose arc and centred percentage show the progress. setProgress may be called
 * from any thread.
 */
public class RoundProgressBar extends View {

	/**
	 * Values of the style attribute: STROKE draws an arc and the percentage, FILL a filled pie
	 * without text.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.BLUE);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.BLACK);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Centre and radius come from the width alone, so the ring fits a square view; half the
		// stroke is taken off the radius so the ring stays inside the view.
		float centre = getWidth() / 2f;
		float radius = centre - roundWidth / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centre, centre, radius, paint);

		paint.setColor(roundProgressColor);
		paint.setStyle(style == FILL ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		// Starts at -90 degrees, the top, and sweeps clockwise: 25 of 100 gives 90 degrees. In
		// FILL the arc is joined to the centre, making a pie.
		canvas.drawArc(oval, -90, 360f * progress / max, style == FILL, paint);

		if (textIsDisplayable && style == STROKE) {
			// Truncated to a whole percent: 1 of 3 shows 33%.
			String percent = (int) (100f * progress / max) + "%";
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			// Centred across by the measured text width; adding half the text size to the baseline
			// puts the text roughly in the middle.
			canvas.drawText(percent, centre - paint.measureText(percent) / 2, centre + textSize / 2, paint);
		}
	}


	/**
	 * Keeps the progress between 0 and max, and redraws on the UI thread.
	 */
	public synchronized void setProgress(int progress) {
		// Example: with max 100, 150 becomes 100 and -5 becomes 0; postInvalidate lets worker
		// threads report progress.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	public void setCricleColor(int cricleColor) {
		this.roundColor = cricleColor;
	}

	public void setRoundProgressColor(int roundProgressColor) {
		this.roundProgressColor = roundProgressColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public void setTextIsDisplayable(boolean textIsDisplayable) {
		this.textIsDisplayable = textIsDisplayable;
	}
}
