/*
 * Lists the notes of a card, newest first: row position p shows item size-1-p of the given list,
 * so with 5 notes row 0 shows index 4. Each row holds both a text layout and an image layout.
 * getView shows the text layout when the note has non-empty text; otherwise it shows the image
 * layout when the note has image bytes, decoding them at reduced size. View sizes are set once per
 * inflated row, as fractions of the screen width and height passed to the constructor.
 */
package com.dalbelia.vicard.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalbelia.vicard.activity.CameraActivity;
import com.dalbelia.vicard.activity.R;
import com.dalbelia.vicard.model.BeiZhuModel;

import java.util.List;

public class BeiZhuAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private List<BeiZhuModel> cardmodel ;
	private Context context;
	/**
	 * Screen size in pixels, the base of every layout size set in getView.
	 */
	private int width;
	private int height;
	
	private ViewHolder holder ;
	private BitmapFactory.Options opts1=new BitmapFactory.Options();
	
	public BeiZhuAdapter(Context context, List<BeiZhuModel> cardmodel
			, int width, int height) {
		super();
		this.context = context;
		this.cardmodel = cardmodel;
		this.mInflater = LayoutInflater.from(context);
		this.width=width;
		this.height=height;
	}
	

	@Override
	public int getCount() {
		return cardmodel.size();
	}

	@Override
	public Object getItem(int position) {
		return cardmodel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_beizhu, null);
				holder.relayout_item_beizhu_imagenote=(RelativeLayout) convertView.findViewById(R.id.relayout_item_beizhu_imagenote);
				holder.relayout_item_beizhu_textnote=(RelativeLayout) convertView.findViewById(R.id.relayout_item_beizhu_textnote);
				
				
				holder.iv_item_beizhu_imagenote=(ImageView) convertView.findViewById(R.id.iv_item_beizhu_imagenote);
				holder.iv_item_beizhu_bg=(ImageView) convertView.findViewById(R.id.iv_item_beizhu_bg);
				
				
				holder.tv_item_beizhu_imagetime=(TextView) convertView.findViewById(R.id.tv_item_beizhu_imagetime);
				holder.tv_item_beizhu_textnote=(TextView) convertView.findViewById(R.id.tv_item_beizhu_textnote);
				holder.tv_item_beizhu_notetime=(TextView) convertView.findViewById(R.id.tv_item_beizhu_notetime);
				
				
				LayoutParams param=null;
				// The image layout spans the full width and the parent's height. The text layout
				// is 13% of screen height tall and is pushed down 7%, below the 7%-tall background
				// image at the top of the row.
				param=new LayoutParams(width, LayoutParams.FILL_PARENT);
				param.addRule(RelativeLayout.CENTER_HORIZONTAL);
				holder.relayout_item_beizhu_imagenote.setLayoutParams(param);
				
				param=new LayoutParams(width, (int) (height*0.13));
				param.topMargin=(int) (height*0.07);
				param.addRule(RelativeLayout.CENTER_HORIZONTAL);
				holder.relayout_item_beizhu_textnote.setLayoutParams(param);
				
				
				// The picture is 30% of screen height tall, with width wrapping its content and a
				// 10% top margin; its time label sits directly below it.
				param=new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (height*0.3));
				param.topMargin=(int) (height*0.1);
				param.addRule(RelativeLayout.CENTER_HORIZONTAL);
				holder.iv_item_beizhu_imagenote.setLayoutParams(param);
				
				
				param=new LayoutParams(width, LayoutParams.WRAP_CONTENT);
				param.leftMargin=(int) (width*0.05);
				param.addRule(RelativeLayout.BELOW, R.id.iv_item_beizhu_imagenote);
				holder.tv_item_beizhu_imagetime.setLayoutParams(param);
				
				
				param=new LayoutParams(width, LayoutParams.WRAP_CONTENT);
				param.addRule(RelativeLayout.CENTER_VERTICAL);
				param.leftMargin=(int) (width*0.05);
				// The note text is centred vertically in its layout, and its time label is pinned
				// to the layout's bottom.
				holder.tv_item_beizhu_textnote.setLayoutParams(param);

				
				param=new LayoutParams(width, LayoutParams.WRAP_CONTENT);
				param.leftMargin=(int) (width*0.05);
				param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				holder.tv_item_beizhu_notetime.setLayoutParams(param);
				
				
				param=new LayoutParams(width, (int) (height*0.07));
				param.addRule(RelativeLayout.CENTER_HORIZONTAL);
				holder.iv_item_beizhu_bg.setLayoutParams(param);
				
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Text takes priority over the image: a note with both shows only its text. A note
			// with neither leaves the row's views as they were.
			if(cardmodel.get(cardmodel.size()-position-1).getBeizhuText()!=null&&
					!cardmodel.get(cardmodel.size()-position-1).getBeizhuText().equals("")){
				holder.tv_item_beizhu_textnote.setText(cardmodel.get(cardmodel.size()-position-1).getBeizhuText());
				holder.tv_item_beizhu_notetime.setText(cardmodel.get(cardmodel.size()-position-1).getCreateTime());
				holder.relayout_item_beizhu_imagenote.setVisibility(View.GONE);
				holder.relayout_item_beizhu_textnote.setVisibility(View.VISIBLE);
			}else if(cardmodel.get(cardmodel.size()-position-1).getBeizhuByte()!=null && 
					cardmodel.get(cardmodel.size()-position-1).getBeizhuByte().length>0){
				
				
				holder.relayout_item_beizhu_imagenote.setVisibility(View.VISIBLE);
				holder.relayout_item_beizhu_textnote.setVisibility(View.GONE);
				// 对bitMap进行压缩
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				opts.inPurgeable = true;
				int sampleSize = CameraActivity.computeSampleSize(opts, -1, 1024 * 3072);
				opts.inSampleSize = sampleSize*2;
				opts.inInputShareable = true;
				// The bytes are decoded again each time this row is bound, on the calling thread.
				holder.iv_item_beizhu_imagenote.setImageBitmap(BitmapFactory.decodeByteArray(cardmodel.get(cardmodel.size()-position-1).getBeizhuByte(), 0, cardmodel.get(cardmodel.size()-position-1).getBeizhuByte().length,opts));
				
				// Image notes show their time under the picture, while text notes use the separate
				// bottom-aligned label.
				holder.tv_item_beizhu_imagetime.setText(cardmodel.get(cardmodel.size()-position-1).getCreateTime());
			}
		return convertView;
	}

	static class ViewHolder {
		public RelativeLayout relayout_item_beizhu_imagenote;
		public RelativeLayout relayout_item_beizhu_textnote;
		
		public ImageView iv_item_beizhu_imagenote;
		public ImageView iv_item_beizhu_bg;
		
		public TextView tv_item_beizhu_textnote;
		public TextView tv_item_beizhu_imagetime;
		public TextView tv_item_beizhu_notetime;
	}

}
