/*
 * Extends Gallery with a pinch detector: a scale gesture zooms the selected MyImageView, and while
 * that view is zoomed, scrolls drag the picture instead of moving to another item.
 */
package com.dalbelia.vicard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Gallery;

/**
 * The full-screen gallery of an image note: a pinch zooms the picture shown, and a zoomed picture
 * is dragged instead of the gallery.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	private final ScaleGestureDetector scaleDetector;

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (getSelectedView() instanceof MyImageView) {
					((MyImageView) getSelectedView()).zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees each event first; during a pinch the gallery's own handling is
		// skipped, so two fingers do not also scroll or fling it.
		scaleDetector.onTouchEvent(event);
		return scaleDetector.isInProgress() || super.onTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (getSelectedView() instanceof MyImageView && ((MyImageView) getSelectedView()).isZoomed()) {
			((MyImageView) getSelectedView()).drag(-distanceX, -distanceY);
			return true;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
