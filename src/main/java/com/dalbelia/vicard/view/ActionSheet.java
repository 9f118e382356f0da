/*
 * Builds its whole view tree in showMenu from the items and cancel title set beforehand: a dimmed
 * full-window frame with, at its bottom, a vertical panel holding one button per item and a Cancel
 * button below. Backgrounds, colours, sizes and spacing come from the TypedArray read once in the
 * constructor, with fixed defaults where the theme sets none. Every button and the frame share one
 * click handler, which tells them apart by view id.
 */
package com.dalbelia.vicard.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalbelia.vicard.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部操作菜单: a sheet of buttons that rises from the bottom, styled by the ActionSheet attributes
 * of the context's theme. An item reports its index in the order added; Cancel reports nothing.
 */
public class ActionSheet extends Dialog implements View.OnClickListener {

	public static interface MenuItemClickListener {
		void onItemClick(int itemPosition);
	}

	/**
	 * Id of the Cancel button, apart from the item ids, which count up from 0.
	 */
	private static final int CANCEL_ID = 100;

	private final List<String> items = new ArrayList<String>();
	private String cancelTitle = "";
	private MenuItemClickListener listener;
	private boolean cancelableOnTouchOutside;
	private final TypedArray attrs;

	public ActionSheet(Context context) {
		// A translucent theme without title bar, so the screen below shows through the dimmed
		// frame.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		attrs = context.getTheme().obtainStyledAttributes(null, R.styleable.ActionSheet, R.attr.actionSheetStyle, 0);
	}

	public void setCancelButtonTitle(String title) {
		cancelTitle = title;
	}

	public void addItems(String... titles) {
		for (String title : titles) {
			items.add(title);
		}
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		this.listener = listener;
	}

	public void setCancelableOnTouchMenuOutside(boolean cancelable) {
		cancelableOnTouchOutside = cancelable;
	}

	public void showMenu() {
		FrameLayout root = new FrameLayout(getContext());
		root.setBackgroundColor(Color.argb(136, 0, 0, 0));
		root.setOnClickListener(this);
		LinearLayout panel = new LinearLayout(getContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		// Clickable so taps on the panel's padding stop here and do not reach the frame, which
		// would close the sheet.
		panel.setClickable(true);
		panel.setBackground(attrs.getDrawable(R.styleable.ActionSheet_actionSheetBackground));
		// 20 px padding, and below a 10 px cancel margin, apply when the theme sets none.
		int padding = (int) attrs.getDimension(R.styleable.ActionSheet_actionSheetPadding, 20);
		panel.setPadding(padding, padding, padding, padding);
		for (int i = 0; i < items.size(); i++) {
			Button button = button(items.get(i), itemBackground(i), R.styleable.ActionSheet_otherButtonTextColor);
			button.setId(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Spacing goes only between items, never above the first.
			params.topMargin = i > 0 ? (int) attrs.getDimension(R.styleable.ActionSheet_otherButtonSpacing, 0) : 0;
			panel.addView(button, params);
		}
		Button cancel = button(cancelTitle, attrs.getDrawable(R.styleable.ActionSheet_cancelButtonBackground),
				R.styleable.ActionSheet_cancelButtonTextColor);
		cancel.setId(CANCEL_ID);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) attrs.getDimension(R.styleable.ActionSheet_cancelButtonMarginTop, 10);
		panel.addView(cancel, params);
		root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// Must come before setContentView, as the window refuses feature requests once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(root);
		// The window fills the screen so the frame can catch touches outside the panel.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		show();
	}

	private Drawable itemBackground(int index) {
		// Background by place: one item takes the single background; three items take top, middle
		// and bottom.
		if (items.size() == 1) {
			return attrs.getDrawable(R.styleable.ActionSheet_otherButtonSingleBackground);
		}
		if (index == 0) {
			return attrs.getDrawable(R.styleable.ActionSheet_otherButtonTopBackground);
		}
		if (index == items.size() - 1) {
			return attrs.getDrawable(R.styleable.ActionSheet_otherButtonBottomBackground);
		}
		return attrs.getDrawable(R.styleable.ActionSheet_otherButtonMiddleBackground);
	}

	private Button button(String title, Drawable background, int textColorIndex) {
		Button button = new Button(getContext());
		button.setText(title);
		button.setBackground(background);
		button.setTextColor(attrs.getColor(textColorIndex, Color.BLACK));
		button.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
				attrs.getDimension(R.styleable.ActionSheet_actionSheetTextSize, button.getTextSize()));
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		// The frame has no id, so a touch outside the panel arrives as View.NO_ID and is ignored
		// unless the sheet was made cancelable.
		if (v.getId() == View.NO_ID && !cancelableOnTouchOutside) {
			return;
		}
		// The sheet is dismissed before the listener runs, so the listener sees it already
		// closing.
		dismiss();
		if (v.getId() >= 0 && v.getId() < items.size() && listener != null) {
			listener.onItemClick(v.getId());
		}
	}
}
