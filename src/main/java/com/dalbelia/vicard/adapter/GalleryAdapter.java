/*
 * Feeds a Gallery a single image decoded from a byte array. getView decodes at half resolution
 * only when the position differs from the last one shown. It returns one MyImageView kept in a
 * field, built on the first call from the decoded bitmap's size, and convertView is not used.
 */
package com.dalbelia.vicard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.dalbelia.vicard.view.MyImageView;

/**
 * 显示名片页面的左右滑图片适配器
 */
public class GalleryAdapter extends BaseAdapter{
	private Context context;
	private MyImageView view;
	private byte[] imagedata;
	private Bitmap bmp;
	private BitmapFactory.Options opts = new BitmapFactory.Options();
	/**
	 * Starting at -1 makes the first getView decode. With getCount fixed at 1, the position is
	 * always 0 after that, so later calls reuse bmp.
	 */
	private int tempPosition = -1;
	
	//构造方法的参数（上下文，byte数组（图片））
	public GalleryAdapter(Context context, byte[] imagedata) {
		this.context = context;
		this.imagedata = imagedata;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position != tempPosition) {
			opts.inJustDecodeBounds = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			// For example, a 2000 by 1200 image decodes to 1000 by 600.
			opts.inSampleSize = 2;//缩小为原图的1/2
			bmp = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length,
					opts);
		}

		if (view == null) {
			view = new MyImageView(context, bmp.getWidth(), bmp.getHeight());
			view.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT));
		}
		if (position != tempPosition) {
			view.setImageBitmap(bmp);// 显示图片
			tempPosition = position;
		}
		return view;
	}

}
