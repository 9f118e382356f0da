package com.dalbelia.vicard.view;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.dalbelia.vicard.activity.CreateBeiZhuImageActivity;

/**
 * The picture of an image note, fitted to the screen, that MyGallery zooms and drags.
 */
public class MyImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final int imageWidth, imageHeight;
	private final Matrix matrix = new Matrix();
	private float fitScale = 1f, scale = 1f;

	public MyImageView(Context context, int imageWidth, int imageHeight) {
		super(context);
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int width = w > 0 ? w : CreateBeiZhuImageActivity.screenWidth;
		int height = h > 0 ? h : CreateBeiZhuImageActivity.screenHeight;
		fitScale = Math.min((float) width / imageWidth, (float) height / imageHeight);
		scale = fitScale;
		matrix.setScale(scale, scale);
		matrix.postTranslate((width - imageWidth * scale) / 2, (height - imageHeight * scale) / 2);
		setImageMatrix(matrix);
	}

	/** true when the picture is larger than it is when fitted. */
	public boolean isZoomed() {
		return scale > fitScale * 1.01f;
	}

	/** Zooms by factor about (x, y), between the fitted size and four times it. */
	public void zoom(float factor, float x, float y) {
		float target = Math.max(fitScale, Math.min(scale * factor, fitScale * MAX_SCALE));
		matrix.postScale(target / scale, target / scale, x, y);
		scale = target;
		setImageMatrix(matrix);
	}

	/** Moves the picture by dx, dy. */
	public void drag(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}
}
