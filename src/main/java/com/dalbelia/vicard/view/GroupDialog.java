/*
 * Shows a small styled dialog for adding, deleting or renaming a card group, writes the choice to
 * the database through SqilteOpera, and then refreshes whichever list the caller passed in. The
 * instance a caller creates is never shown itself. createDialog builds a second GroupDialog, gives
 * it the inflated layout and shows it. The caller's instance stays the button listener, so onClick
 * reads the caller's Type, group_id, groupModels and list references and dismisses the inner
 * dialog. Type 0 adds, 1 deletes and 2 renames. One createDialog overload must run before any
 * button is clicked, because it sets groupDialog and the edit field.
 */
package com.dalbelia.vicard.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalbelia.vicard.activity.R;
import com.dalbelia.vicard.adapter.AddGroupAdapter;
import com.dalbelia.vicard.adapter.ManageGroupNamesAdapter;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.model.GroupModel;
import com.dalbelia.vicard.utils.SqilteOpera;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义dialog
 */
public class GroupDialog extends Dialog implements View.OnClickListener{

	/**
	 * The dialog that is actually shown; each createDialog call builds a new one, and onClick,
	 * running on the outer instance, dismisses it.
	 */
	private GroupDialog groupDialog;
	private Window window = null;
	private Context context;
	
	private int width;
	private int height;
	
	/**
	 * Selects the action: 0 add, 1 delete, 2 rename; any other value leaves the title and edit
	 * field as the layout has them, and OK does nothing.
	 */
	private int Type = 0;
	/**
	 * Set in the add branch when the typed name matches a known group or the R.string.all label;
	 * it is reset to false before each check, so an earlier rejection does not block a later
	 * attempt.
	 */
	private boolean isSameValue = false;

	/**
	 * Set only by the four-argument createDialog; delete and rename always refresh this list, so
	 * they rely on that overload.
	 */
	private SlideListView list_group_manage_groupnames;
	private  ManageGroupNamesAdapter adapter;
	private AddGroupAdapter addGroupAdapter;

	private EditText et_dialog_group_groupname;
	/**
	 * Set only by the three-argument createDialog; the add branch refreshes it with groupModels
	 * plus the new group when list_group_manage_groupnames is null.
	 */
	private ListView listview_add_group_data;
	/**
	 * Names checked for duplicates when adding, and the backing list for AddGroupAdapter; the
	 * third constructor replaces it with the caller's own list.
	 */
	private List<GroupModel> groupModels = new ArrayList<GroupModel>();

	/**
	 * Database id of the group to delete or rename; only the second constructor sets it, otherwise
	 * it stays 0.
	 */
	private int group_id;
	
	private List<CardModel> cardInfos;
	
	public GroupDialog(Context context, int Type) {
		
		super(context, R.style.CustomDialog1);
		
		this.context = context;
		this.Type = Type;
	}
	
/**
 * Used for delete (Type 1) and rename (Type 2), which need the id of the target group.
 */
public GroupDialog(Context context, int Type, int group_id) {
		
		super(context, R.style.CustomDialog1);
		
		this.context = context;
		this.Type = Type;
		this.group_id = group_id;
	}

/**
 * Used when the new group joins a list the caller keeps, so duplicate checks run against that list
 * and the new entry is appended to it.
 */
public GroupDialog(Context context, int Type, List<GroupModel> groupModels) {

	super(context, R.style.CustomDialog1);

	this.context = context;
	this.Type = Type;
	this.groupModels = groupModels;
}

	/**
	 * 设置dialog属性
	 */
	public void setProperty(){
		
		// Called on groupDialog after its content is set and before show; with Gravity.CENTER, x
		// and y are offsets from the centre, so a y of -90 lifts the dialog 90 pixels.
		window = getWindow();
		// 设置window属性
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = -90;
		wl.alpha = 0.9f;	 // 让对话框透明
		wl.gravity = Gravity.CENTER;	// 窗口居中显示
		window.setAttributes(wl);
	}
	
	/**
	 * Dialog初始化
	 */
	public void createDialog(int width, int height, SlideListView list_group_manage_groupnames, ManageGroupNamesAdapter adapter){
		
		// width and height are the reference size in pixels; every size below is a fraction of
		// them, and they are kept for the adapters that onClick builds.
		this.list_group_manage_groupnames = list_group_manage_groupnames;
		this.adapter = adapter;
		this.width = width;
		this.height = height;
		
		// The new dialog only carries the content; its buttons report to this instance, so onClick
		// uses this object's fields, not the new dialog's.
		groupDialog = new GroupDialog(context, Type);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_group, null);
		
		RelativeLayout layout_dialog_group = (RelativeLayout) view.findViewById(R.id.layout_dialog_group);
		TextView tv_dialog_group_title = (TextView) view.findViewById(R.id.tv_dialog_group_title);
		et_dialog_group_groupname = (EditText) view.findViewById(R.id.et_dialog_group_groupname);
		ImageView iv_dialog_group_line = (ImageView) view.findViewById(R.id.iv_dialog_group_line);
		ImageView iv_dialog_group_line1 = (ImageView) view.findViewById(R.id.iv_dialog_group_line1);
		Button btn_dialog_group_ok = (Button) view.findViewById(R.id.btn_dialog_group_ok);
		Button btn_dialog_group_cancel = (Button) view.findViewById(R.id.btn_dialog_group_cancel);
		
		btn_dialog_group_cancel.setOnClickListener(this);
		btn_dialog_group_ok.setOnClickListener(this);
		
		// The box is 80% wide and 25% tall, centred: for 1080 x 1920 that is 864 x 480 pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( (int)(width*0.8), (int)(height*0.25));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);	
		layout_dialog_group.setLayoutParams(params);
		
		// Each button is 39% of the width and 7% of the height (421 x 134 for 1080 x 1920), with
		// OK at the bottom right and Cancel at the bottom left.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams( (int)(width*0.39), (int)(height*0.07));
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_dialog_group_ok.setLayoutParams(params1);
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( (int)(width*0.39), (int)(height*0.07));
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_dialog_group_cancel.setLayoutParams(params2);
		
		// A vertical divider between the buttons, (int)(1080*0.001) = 1 pixel wide, starting 17.5%
		// down (336 pixels for a height of 1920); a width under 1000 truncates its width to 0.
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams( (int)(width*0.001), (int)(height*0.26));
		params3.topMargin = (int)(height*0.175); 
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);	
		iv_dialog_group_line.setLayoutParams(params3);
		
		// A horizontal divider as wide as the box, at the same top margin; a height under 1000
		// makes (int)(height*0.001) zero, and the line is not drawn.
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams( (int)(width*0.8), (int)(height*0.001));
		params4.topMargin = (int)(height*0.175); 
		params4.addRule(RelativeLayout.CENTER_HORIZONTAL);	
		iv_dialog_group_line1.setLayoutParams(params4);
		
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params5.topMargin = (int)(height*0.02);
		params5.addRule(RelativeLayout.CENTER_HORIZONTAL);	
		tv_dialog_group_title.setLayoutParams(params5);
		
		// The edit field is 70% wide and 5% tall, placed 8% down beneath the title, whose margin
		// is 2%.
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams( (int)(width*0.7), (int)(height*0.05));
		params6.topMargin = (int)(height*0.08);
		params6.addRule(RelativeLayout.CENTER_HORIZONTAL);	
		et_dialog_group_groupname.setLayoutParams(params6);
		
		// Deleting hides the edit field and moves the title down to the field's 8% margin so it
		// fills the space left.
		switch (Type) {
		
		case 0:
			
			et_dialog_group_groupname.setVisibility(View.VISIBLE);
			tv_dialog_group_title.setText(context.getString(R.string.add_group));
		
		break;
		
		case 1:
			
			RelativeLayout.LayoutParams params56 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params56.topMargin = (int)(height*0.08);
			params56.addRule(RelativeLayout.CENTER_HORIZONTAL);	
			tv_dialog_group_title.setLayoutParams(params56);
			
			et_dialog_group_groupname.setVisibility(View.GONE);
			tv_dialog_group_title.setText(context.getString(R.string.deletecardinfos));
			
			break;
			
		case 2:

			et_dialog_group_groupname.setVisibility(View.VISIBLE);
			tv_dialog_group_title.setText(context.getString(R.string.modify_group));
			
			break;
			
		default:
			break;
		}
		
		groupDialog.setContentView(view);
		groupDialog.setProperty();
		groupDialog.setTitle(null);
		groupDialog.show();
	}

	/**
	 * Dialog初始化
	 */
	public void createDialog(int width, int height, ListView listview_add_group_data){

		// Forces add mode whatever Type the constructor received; list_group_manage_groupnames
		// stays null here, so the add branch in onClick takes the listview_add_group_data path.
		Type = 0;
		this.listview_add_group_data = listview_add_group_data;
		this.width = width;
		this.height = height;

		groupDialog = new GroupDialog(context, Type);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_group, null);

		RelativeLayout layout_dialog_group = (RelativeLayout) view.findViewById(R.id.layout_dialog_group);
		TextView tv_dialog_group_title = (TextView) view.findViewById(R.id.tv_dialog_group_title);
		et_dialog_group_groupname = (EditText) view.findViewById(R.id.et_dialog_group_groupname);
		ImageView iv_dialog_group_line = (ImageView) view.findViewById(R.id.iv_dialog_group_line);
		ImageView iv_dialog_group_line1 = (ImageView) view.findViewById(R.id.iv_dialog_group_line1);
		Button btn_dialog_group_ok = (Button) view.findViewById(R.id.btn_dialog_group_ok);
		Button btn_dialog_group_cancel = (Button) view.findViewById(R.id.btn_dialog_group_cancel);

		btn_dialog_group_cancel.setOnClickListener(this);
		btn_dialog_group_ok.setOnClickListener(this);

		// Same geometry as the other overload, so a layout change must be made in both.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( (int)(width*0.8), (int)(height*0.25));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout_dialog_group.setLayoutParams(params);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams( (int)(width*0.39), (int)(height*0.07));
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_dialog_group_ok.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( (int)(width*0.39), (int)(height*0.07));
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btn_dialog_group_cancel.setLayoutParams(params2);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams( (int)(width*0.001), (int)(height*0.26));
		params3.topMargin = (int)(height*0.175);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv_dialog_group_line.setLayoutParams(params3);

		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams( (int)(width*0.8), (int)(height*0.001));
		params4.topMargin = (int)(height*0.175);
		params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		iv_dialog_group_line1.setLayoutParams(params4);

		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params5.topMargin = (int)(height*0.02);
		params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv_dialog_group_title.setLayoutParams(params5);

		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams( (int)(width*0.7), (int)(height*0.05));
		params6.topMargin = (int)(height*0.08);
		params6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		et_dialog_group_groupname.setLayoutParams(params6);

		// There is no switch here because this overload always opens in add mode.
		et_dialog_group_groupname.setVisibility(View.VISIBLE);
        tv_dialog_group_title.setText(context.getString(R.string.add_group));

		groupDialog.setContentView(view);
		groupDialog.setProperty();
		groupDialog.setTitle(null);
		groupDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Only the OK and Cancel buttons are wired to this listener; any other id is ignored.
		switch (v.getId()) {
		
		case R.id.btn_dialog_group_ok:
			
			switch (Type) {
			case 0:

				// An empty name is rejected with a toast, and the dialog stays open.
				if (et_dialog_group_groupname != null && et_dialog_group_groupname.getText().toString() != null && !et_dialog_group_groupname.getText().toString().equals("")) {

					isSameValue = false;
                    // With the first two constructors groupModels is the empty default list, so
                    // only the R.string.all label can be rejected.
                    for(int i=0; i<groupModels.size(); i++){

                        // Matching is exact, so names that differ in case or surrounding spaces
                        // count as different. A new name equal to the R.string.all label also sets
                        // the flag.
                        if (groupModels.get(i).getGroup_name().equals(et_dialog_group_groupname.getText().toString())
                        		|| et_dialog_group_groupname.getText().toString().equals(context.getString(R.string.all))) {
							isSameValue = true;
                        }
                    }

					// The row must be inserted before selectGroupNames so that the reload includes
					// it and its database id can be found below.
					if(!isSameValue){

                        // 新增名片夹
                        SqilteOpera.insertGroupNames(context, et_dialog_group_groupname.getText().toString());

                        groupDialog.dismiss();

                        List<GroupModel> groupNames = SqilteOpera.selectGroupNames(context);

						// The list to refresh depends on which overload was used; the manage list
						// is checked first.
						if(list_group_manage_groupnames != null){
							adapter = new ManageGroupNamesAdapter(context, groupNames, width, height, list_group_manage_groupnames);
							list_group_manage_groupnames.setAdapter(adapter);
						}else if(listview_add_group_data != null){

							// The new group's id comes from the reloaded rows by exact name match;
							// if several match, the last one wins, and if none match, the id keeps
							// GroupModel's default.
							GroupModel group = new GroupModel();
							group.setGroup_name(et_dialog_group_groupname.getText().toString());
							for(int i=0; i<groupNames.size(); i++){
								if(groupNames.get(i).getGroup_name().equals(et_dialog_group_groupname.getText().toString())){
									group.setGroup_id(groupNames.get(i).getGroup_id());
								}
							}


							// Appending means a second add through the same object is checked
							// against this name too; with the third constructor this is the
							// caller's list, so the caller sees the entry.
							groupModels.add(group);
							addGroupAdapter = new AddGroupAdapter(context, width, height, groupModels, listview_add_group_data);
							listview_add_group_data.setAdapter(addGroupAdapter);
						}
					} else {
						// Duplicate name: a toast is shown and the dialog stays open for another
						// name.
						Toast.makeText(context, context.getString(R.string.same_group), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, context.getString(R.string.data_null), Toast.LENGTH_SHORT).show();
				}

			break;
			case 1:
				
				// The list is rebuilt from a fresh query after the delete, so the removed group
				// disappears from view.
				SqilteOpera.deleteGroupInfos(context, group_id);
				List<GroupModel> groupNames = SqilteOpera.selectGroupNames(context);
				
				groupDialog.dismiss();
				adapter = new ManageGroupNamesAdapter(context, groupNames, width, height, list_group_manage_groupnames);
				list_group_manage_groupnames.setAdapter(adapter);
				
				break;
				
			case 2:

				if (et_dialog_group_groupname != null && et_dialog_group_groupname.getText().toString() != null && !et_dialog_group_groupname.getText().toString().equals("")) {

                    // Rename runs no duplicate check, unlike add; any non-empty text is written
                    // for group_id.
                    SqilteOpera.updateGroupInfos(context,group_id,et_dialog_group_groupname.getText().toString());

					List<GroupModel> groupNames2 = SqilteOpera.selectGroupNames(context);

					groupDialog.dismiss();
					adapter = new ManageGroupNamesAdapter(context, groupNames2, width, height, list_group_manage_groupnames);
					list_group_manage_groupnames.setAdapter(adapter);
                } else {
                    Toast.makeText(context, context.getString(R.string.data_null), Toast.LENGTH_SHORT).show();
                }
				
				break;
				
			default:
				break;
			}
			
			break;
			
		case R.id.btn_dialog_group_cancel:
			
			// Cancel only closes the shown dialog; nothing is written.
			groupDialog.dismiss();
			
			break;

		default:
			break;
		}
	}
}
