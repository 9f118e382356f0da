/*
 * Draws 27 evenly spaced rows, "#" then A to Z, and maps a touch to a row by its height; the
 * chosen row, shared by drawing and touch handling, turns red and the strip darkens until the
 * finger lifts.
 */
package com.dalbelia.vicard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引条: the letters the card list is sorted under, top to bottom. The letter under the finger
 * is reported to the listener and shown in the text view while the strip is touched.
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * Index of the touched letter, -1 while untouched.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (choose != -1) {
			canvas.drawColor(Color.argb(64, 0, 0, 0));
		}
		// Example: a 540 px strip gives 20 px rows; letter i gets its baseline at 20 * (i + 1) -
		// 4, and text size is 16 px unless 90% of the width is smaller.
		float singleHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(singleHeight * 0.8f, getWidth() * 0.9f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			canvas.drawText(LETTERS[i], x, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: y = 100 on a 540 px strip gives 100 / 540 * 27 = 5, "E"; the clamp maps a
		// finger dragged above or below the strip to "#" or "Z".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(index, LETTERS.length - 1));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The listener fires only when the letter changes, not on every move.
			if (index != choose) {
				choose = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (textView != null) {
					textView.setText(LETTERS[index]);
					textView.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		// Up, cancel and any other action clear the choice and hide the letter.
		default:
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		}
		// true so the view keeps getting the move and up events of the gesture.
		return true;
	}
}
