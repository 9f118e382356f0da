/*
 * Shows a confirm-or-cancel dialog that deletes either card records or a single note, then
 * refreshes the screen that called it. Each create method stores in this instance's fields what
 * onClick will need. It then builds a second DeleteDialog from the same layout, sizes its views as
 * fractions of the passed screen width and height, and shows it. Last, it sets two flags that pick
 * the mode. This instance is never shown; it stays the listener for both buttons, so onClick reads
 * its fields and dismisses the second dialog. The last create call decides the mode.
 */
package com.dalbelia.vicard.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbelia.vicard.activity.PersonalMainActivity;
import com.dalbelia.vicard.activity.R;
import com.dalbelia.vicard.activity.ViCardDetailedInformation;
import com.dalbelia.vicard.adapter.BeiZhuAdapter;
import com.dalbelia.vicard.adapter.HorizontalSlideAdapter;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.utils.SharedPreferencesHelper;
import com.dalbelia.vicard.utils.SqilteOpera;

import java.util.List;

public class DeleteDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * Context from the constructor. onClick uses it for database calls and preferences, and casts
	 * it to Activity or PersonalMainActivity, so in multi-card mode it must be a
	 * PersonalMainActivity.
	 */
	private Context context;
	/**
	 * The dialog that is actually shown. Each create call replaces it with a fresh one, and both
	 * buttons dismiss whichever is current.
	 */
	private DeleteDialog deleteDialog;
	private Window window = null;
	/**
	 * Passed unchanged to the rebuilt HorizontalSlideAdapter in multi-card mode.
	 */
	private boolean isreMoveView = true;
	private Context application;
	private TextView tv_vicard_personal_mulchoose;
	private RelativeLayout layout_vicard_personal_tab_info;
	private TextView overlay;
	private SlideListView list_vicard_personal_show_infomations;
	private HorizontalSlideAdapter adapter;
	private List<CardModel> cardInfos;
	private int width;
	private int height;
	/**
	 * Picks the onClick branch together with isDeleteOnlyBeizhu. If that flag is true, a note is
	 * deleted. Otherwise this flag true means a single-card delete followed by a return to
	 * PersonalMainActivity, and false means a multi-card delete with the list refreshed in place.
	 */
	private boolean isToPersonalMainActivity = false;
	/**
	 * Set only by the two-argument constructor. The multi-card branch of onClick shows or hides
	 * it, so that path needs that constructor.
	 */
	private MyLetterListView MyLetterListView;
	private ListView list_search_personal_detailedInfos_beizhu;
	private int card_id;
	private BeiZhuAdapter beiZhuAdapter;
	private int beizhu_id;
	private boolean isDeleteOnlyBeizhu;
	public DeleteDialog(Context context) {
		super(context, R.style.CustomDialog1);
		this.context = context;
	}

	public DeleteDialog(Context context,
			MyLetterListView MyLetterListView) {
		super(context, R.style.CustomDialog1);
		this.context = context;
		this.MyLetterListView = MyLetterListView;
	}

	/**
	 * Applied to the shown dialog after its content is set. It centres the window, shifts it 90
	 * pixels vertically from the centre and makes the whole window 90% opaque through alpha 0.9.
	 */
	public void setProperty() {
		window = this.getWindow();
		// 设置属性
		WindowManager.LayoutParams wl = window.getAttributes();
		// 这里是设置控件出现在屏幕的哪个位置，也可以设置位置的偏移量
		wl.x = 0;
		wl.y = -90;
		wl.alpha = 0.9f; // 设置透明度
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}

	/**
	 * 直接删除单个名片的dialog
	 * 
	 * */
	public void createDeleteSimpleCardInfosDialog(int width, int height,
			List<CardModel> cardInfos) {
		// The list given here is what the delete acts on. onClick marks its first element checked,
		// so it must hold at least one card.
		this.width = width;
		this.height = height;
		// Built from the context held by this instance, because this method takes no context
		// parameter.
		deleteDialog = new DeleteDialog(context);
		this.cardInfos = cardInfos;

		View view = LayoutInflater.from(context).inflate(
				R.layout.delete_dialog, null);
		RelativeLayout layout_delete = (RelativeLayout) view
				.findViewById(R.id.layout_delete);
		TextView tv_delete_dialog = (TextView) view
				.findViewById(R.id.tv_delete_dialog);
		Button btn_delete_ok = (Button) view.findViewById(R.id.btn_delete_ok);
		Button btn_delete_cancel = (Button) view
				.findViewById(R.id.btn_delete_cancel);
		ImageView iv_delete_line = (ImageView) view
				.findViewById(R.id.iv_delete_line);
		ImageView iv_delete_line1 = (ImageView) view
				.findViewById(R.id.iv_delete_line1);
		
		// Sizes are fractions of the passed width and height. For example, at 1080 x 1920 the
		// message is 324 px wide with a 96 px top margin, each button is 280 x 134 px and the
		// panel is 648 x 384 px.
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (width * 0.3), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) (height * 0.05);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv_delete_dialog.setLayoutParams(params);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				(int) (width * 0.26), (int) (height * 0.07));
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_delete_ok.setLayoutParams(params1);
		btn_delete_ok.setOnClickListener(this);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				(int) (width * 0.26), (int) (height * 0.07));
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_delete_cancel.setLayoutParams(params2);
		btn_delete_cancel.setOnClickListener(this);

		android.widget.RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				(int) (width * 0.6), (int) (height * 0.2));
		params3.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout_delete.setLayoutParams(params3);

		// The line thickness uses factor 0.001 and is truncated by the int cast. That gives 1 px
		// at width 1080 and 0 px for any width below 1000; the 0.001 height of the second line
		// behaves the same way.
		android.widget.RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				(int) (width * 0.001), (int) (height * 0.26));
		params4.topMargin = (int) (height * 0.125);
		params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv_delete_line.setLayoutParams(params4);

		android.widget.RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				(int) (width * 0.6), (int) (height * 0.001));
		params5.topMargin = (int) (height * 0.125);
		params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv_delete_line1.setLayoutParams(params5);

		// Content, window styling and show() all apply to the second dialog, while the buttons
		// still report to this instance.
		deleteDialog.setContentView(view);
		deleteDialog.setProperty();
		deleteDialog.setTitle(null);
		deleteDialog.show();
		// These flags are set after show(), but onClick runs only on a later button press, so they
		// are already in place by then.
		isDeleteOnlyBeizhu = false;
		isToPersonalMainActivity = true;
	}

	/**
	 * 删除多个名片的dialog
	 * 
	 * */
	public void createDeleteDialog(boolean isreMoveView, Context context,
			Context application, int width, int height,
			List<CardModel> cardInfos,
			TextView tv_vicard_personal_mulchoose,
			RelativeLayout layout_vicard_personal_tab_info, TextView overlay,
			SlideListView list_vicard_personal_show_infomations,
			HorizontalSlideAdapter adapter) {
		// The calling list screen's views and adapter are kept so onClick can rebuild the list
		// after the delete.
		this.isreMoveView = isreMoveView;
		this.application = application;
		this.tv_vicard_personal_mulchoose = tv_vicard_personal_mulchoose;
		this.layout_vicard_personal_tab_info = layout_vicard_personal_tab_info;
		this.overlay = overlay;
		this.list_vicard_personal_show_infomations = list_vicard_personal_show_infomations;
		this.adapter = adapter;
		this.width = width;
		this.height = height;
		// Here the passed context is used only to build and inflate the dialog. onClick still
		// works with the context field set by the constructor.
		deleteDialog = new DeleteDialog(context);
		this.cardInfos = cardInfos;

		View view = LayoutInflater.from(context).inflate(
				R.layout.delete_dialog, null);
		RelativeLayout layout_delete = (RelativeLayout) view
				.findViewById(R.id.layout_delete);
		TextView tv_delete_dialog = (TextView) view
				.findViewById(R.id.tv_delete_dialog);
		Button btn_delete_ok = (Button) view.findViewById(R.id.btn_delete_ok);
		Button btn_delete_cancel = (Button) view
				.findViewById(R.id.btn_delete_cancel);
		ImageView iv_delete_line = (ImageView) view
				.findViewById(R.id.iv_delete_line);
		ImageView iv_delete_line1 = (ImageView) view
				.findViewById(R.id.iv_delete_line1);
		
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (width * 0.3), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) (height * 0.05);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv_delete_dialog.setLayoutParams(params);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				(int) (width * 0.26), (int) (height * 0.07));
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_delete_ok.setLayoutParams(params1);
		btn_delete_ok.setOnClickListener(this);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				(int) (width * 0.26), (int) (height * 0.07));
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_delete_cancel.setLayoutParams(params2);
		btn_delete_cancel.setOnClickListener(this);

		android.widget.RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				(int) (width * 0.6), (int) (height * 0.2));
		params3.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout_delete.setLayoutParams(params3);

		android.widget.RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				(int) (width * 0.001), (int) (height * 0.26));
		params4.topMargin = (int) (height * 0.125);
		params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv_delete_line.setLayoutParams(params4);

		android.widget.RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				(int) (width * 0.6), (int) (height * 0.001));
		params5.topMargin = (int) (height * 0.125);
		params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv_delete_line1.setLayoutParams(params5);

		deleteDialog.setContentView(view);
		deleteDialog.setProperty();
		deleteDialog.setTitle(null);
		deleteDialog.show();
		// Both flags false selects the multi-card branch, which refreshes the list in place.
		isDeleteOnlyBeizhu = false;
		isToPersonalMainActivity = false;
	}

	/**
	 * 删除备注信息的dialog
	 * 
	 * */
	public void createDeleteBeiZhuDialog(int width, int height, int beizhu_id, ListView list_search_personal_detailedInfos_beizhu,int card_id,BeiZhuAdapter beiZhuAdapter) {
		this.list_search_personal_detailedInfos_beizhu = list_search_personal_detailedInfos_beizhu;
		this.card_id = card_id;
		this.beiZhuAdapter = beiZhuAdapter;
		// beizhu_id picks the note row that onClick deletes.
		this.beizhu_id = beizhu_id;
		this.width = width;
		this.height = height;
		deleteDialog = new DeleteDialog(context);

		View view = LayoutInflater.from(context).inflate(
				R.layout.delete_dialog, null);
		RelativeLayout layout_delete = (RelativeLayout) view
				.findViewById(R.id.layout_delete);
		TextView tv_delete_dialog = (TextView) view
				.findViewById(R.id.tv_delete_dialog);
		Button btn_delete_ok = (Button) view.findViewById(R.id.btn_delete_ok);
		Button btn_delete_cancel = (Button) view
				.findViewById(R.id.btn_delete_cancel);
		ImageView iv_delete_line = (ImageView) view
				.findViewById(R.id.iv_delete_line);
		ImageView iv_delete_line1 = (ImageView) view
				.findViewById(R.id.iv_delete_line1);
		
		android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (width * 0.3), RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) (height * 0.05);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv_delete_dialog.setLayoutParams(params);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				(int) (width * 0.26), (int) (height * 0.07));
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_delete_ok.setLayoutParams(params1);
		btn_delete_ok.setOnClickListener(this);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				(int) (width * 0.26), (int) (height * 0.07));
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_delete_cancel.setLayoutParams(params2);
		btn_delete_cancel.setOnClickListener(this);

		android.widget.RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				(int) (width * 0.6), (int) (height * 0.2));
		params3.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout_delete.setLayoutParams(params3);

		android.widget.RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				(int) (width * 0.001), (int) (height * 0.26));
		params4.topMargin = (int) (height * 0.125);
		params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv_delete_line.setLayoutParams(params4);

		android.widget.RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(
				(int) (width * 0.6), (int) (height * 0.001));
		params5.topMargin = (int) (height * 0.125);
		params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv_delete_line1.setLayoutParams(params5);

		deleteDialog.setContentView(view);
		deleteDialog.setProperty();
		deleteDialog.setTitle(null);
		deleteDialog.show();
		// onClick checks this flag first, so it overrides isToPersonalMainActivity.
		isDeleteOnlyBeizhu = true;
		isToPersonalMainActivity = false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete_ok:// 确定删除
			// Note mode: deletes by id, then posts an empty Message to the static handler of
			// ViCardDetailedInformation so that screen can react to the removal.
			if(isDeleteOnlyBeizhu){
				SqilteOpera.deleteBeiZhuInfos(context,beizhu_id);
				Message mesg = new Message();
				ViCardDetailedInformation.handler.sendMessage(mesg);
				deleteDialog.dismiss();
			}else{
				if (isToPersonalMainActivity) {
					// Marks the first card checked before the delete call. With an empty list,
					// get(0) throws IndexOutOfBoundsException.
					cardInfos.get(0).setChecked(true);
					SqilteOpera.deleteCardsInfos(context, cardInfos);
					deleteDialog.dismiss();
					Intent intent = new Intent(context,
							PersonalMainActivity.class);
					// Starts a new PersonalMainActivity and finishes the current one, which needs
					// context to be an Activity. The push-right animations play for the switch.
					context.startActivity(intent);
					((Activity) context).finish();
					((Activity) context).overridePendingTransition(
							R.anim.push_right_in, R.anim.push_right_out);
				} else {
					// Multi-card mode: deletes, then reloads and re-sorts the list in place
					// instead of restarting the Activity.
					SqilteOpera.deleteCardsInfos(context, cardInfos);
					deleteDialog.dismiss();
					List<CardModel> cardModels;
					// The stored filter defaults to the text of R.string.all. When it equals that
					// text, every card is loaded; otherwise only cards matching the stored value
					// are loaded.
					if (SharedPreferencesHelper.getString(context,
							"chooseredItem", context.getString(R.string.all))
							.equals(context.getString(R.string.all))) {
						cardModels = SqilteOpera.selectCardInfos(context);
					} else {
						cardModels = SqilteOpera
								.selectCardInfos(
										context,
										SharedPreferencesHelper
												.getString(
														context,
														"chooseredItem",
														context.getString(R.string.all)));
					}
					// sortIndex 3 leads to creation-time order with the letter index hidden. Any
					// other value, including the default 0, goes through changeSortType and shows
					// the index.
					if (SharedPreferencesHelper.getInt(context, "sortIndex", 0) != 3) {
						cardModels = ((PersonalMainActivity) context)
								.changeSortType(
										SharedPreferencesHelper.getInt(context,
												"sortIndex", 0), cardModels);
						MyLetterListView.setVisibility(View.VISIBLE);
					} else {
						cardModels = ((PersonalMainActivity) context)
								.sortCreateTime(cardModels);
						MyLetterListView.setVisibility(View.GONE);
					}
					((PersonalMainActivity) context)
							.setCardModels(cardModels);
					// Clears the static multi-select state on HorizontalSlideAdapter and resets
					// the button text to mulChooser, so the list leaves multi-choose mode.
					HorizontalSlideAdapter.isClickMulChooser = false;
					HorizontalSlideAdapter.cardInfos.clear();
					tv_vicard_personal_mulchoose.setText(context
							.getString(R.string.mulChooser));
					// A new adapter is built over the reloaded cards with the saved views and
					// sizes. Its hiddenTabAnimation then runs on the tab bar.
					adapter = new HorizontalSlideAdapter(isreMoveView, context,
							application, cardModels,
							 width, height,
							tv_vicard_personal_mulchoose,
							layout_vicard_personal_tab_info,
							SharedPreferencesHelper.getInt(context, "sortIndex", 0), overlay,list_vicard_personal_show_infomations);
					list_vicard_personal_show_infomations.setAdapter(adapter);
					layout_vicard_personal_tab_info
							.startAnimation(adapter.hiddenTabAnimation);
				}
			}
			break;
		case R.id.btn_delete_cancel://取消删除
			// Cancel only dismisses the dialog. No data changes, and the mode flags stay as they
			// were set.
			deleteDialog.dismiss();
			break;
		default:
			break;
		}
	}
}
