/*
 * Fills a list whose first row is an "add group" row and whose other rows each show one group with
 * a checkbox. The checked state lives in the GroupModel objects of the caller's list, which
 * getGroupModels returns, so the selection is read from there. Row taps go to onItemClick: tapping
 * a group row makes it the only checked group or unchecks it, and tapping row 0 opens GroupDialog
 * over the same list and list view. Checkbox taps go through the listener made in getView, and
 * every change ends in notifyDataSetChanged, which redraws each box from its model.
 */
package com.dalbelia.vicard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalbelia.vicard.activity.R;
import com.dalbelia.vicard.model.BeiZhuModel;
import com.dalbelia.vicard.model.GroupModel;
import com.dalbelia.vicard.view.GroupDialog;

import java.util.List;

public class AddGroupAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	
	private LayoutInflater mInflater;
	private List<BeiZhuModel> cardmodel ;
	private Context context;
	private int width;
	private int height;
	
	private List<GroupModel> groupModels;
	/**
	 * Row of the last checkbox change; it starts at 0, the add row.
	 */
	private int prePosition=0;
	
	private ViewHolder holder ;
	
	private ListView listview_add_group_data;
	
	public AddGroupAdapter(Context context, int width, int height, List<GroupModel> groupModels,ListView listview_add_group_data) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.width=width;
		this.height=height;
		this.groupModels=groupModels;
		this.listview_add_group_data=listview_add_group_data;
	}
	
	public List<GroupModel> getGroupModels() {
		return groupModels;
	}


	@Override
	public int getCount() {
		return groupModels.size();
	}

	@Override
	public Object getItem(int position) {
		return groupModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply the positions.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_item_add_group, null);
			holder.relayout_item_add_group=(RelativeLayout) convertView.findViewById(R.id.relayout_item_add_group);
			holder.iv_item_add_group_add=(ImageView) convertView.findViewById(R.id.iv_item_add_group_add);
			holder.tv_item_add_group_add=(TextView) convertView.findViewById(R.id.tv_item_add_group_add);
			
			holder.tv_item_add_group_group=(TextView) convertView.findViewById(R.id.tv_item_add_group_group);
			holder.cb_item_add_group=(CheckBox) convertView.findViewById(R.id.cb_item_add_group);
			holder.relayout_item_add_group1=(RelativeLayout) convertView.findViewById(R.id.relayout_item_add_group1);
			
			
			LayoutParams layoutParams=null;
			// Every row is 8% of screen height. The icon and checkbox are squares 5% of the width
			// wide, placed 35% from the left, with their labels at 45%; on a 720 px wide screen
			// that is a 36 px square at 252 px and a label at 324 px.
			layoutParams=new LayoutParams(width, (int) (height*0.08));
			holder.relayout_item_add_group.setLayoutParams(layoutParams);
			
			layoutParams=new LayoutParams((int) (width*0.05),(int) (width*0.05));
			layoutParams.leftMargin=(int) (width*0.35);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.iv_item_add_group_add.setLayoutParams(layoutParams);
			
			layoutParams=new LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin=(int) (width*0.45);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.tv_item_add_group_add.setLayoutParams(layoutParams);
			
			layoutParams=new LayoutParams(width, (int) (height*0.08));
			holder.relayout_item_add_group1.setLayoutParams(layoutParams);
			
			
			layoutParams=new LayoutParams((int) (width*0.05),(int) (width*0.05));
			layoutParams.leftMargin=(int) (width*0.35);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.cb_item_add_group.setLayoutParams(layoutParams);
			
			layoutParams=new LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin=(int) (width*0.45);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.tv_item_add_group_group.setLayoutParams(layoutParams);
			
			convertView.setTag(holder);
			
			// Registered while inflating, so row taps reach onItemClick once any row has been
			// created.
			listview_add_group_data.setOnItemClickListener(this);
			holder.cb_item_add_group.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The row this box shows now is its tag, set in getView. Showing a row in its
					// own state changes nothing.
					int position=(Integer) buttonView.getTag();
					if(groupModels.get(position).isCheck()==isChecked){
						return;
					}
					// For a group row, the models change only when prePosition is at or past this
					// row: every group from row 1 on is unchecked, and this row takes the new
					// state. Otherwise the models stay as they were, and the refresh below sets
					// the box back to its model's state.
					if(position>0){
						if(prePosition>=position){
							for(int i=1;i<groupModels.size();i++){
								groupModels.get(i).setCheck(false);
							}
							
							groupModels.get(position).setCheck(isChecked);
						}
					}
					
					// The row is remembered either way, so the next change is compared against it.
					prePosition=position;
					notifyDataSetChanged();
				}
			});
			
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Row 0 shows the add layout and hides the group label and checkbox. Because views are
		// recycled, each branch sets every visibility it relies on.
		if(position==0){
			holder.relayout_item_add_group.setVisibility(View.VISIBLE);
			holder.tv_item_add_group_group.setVisibility(View.GONE);
			holder.cb_item_add_group.setVisibility(View.GONE);
		}else{
			holder.relayout_item_add_group.setVisibility(View.GONE);
			holder.tv_item_add_group_group.setVisibility(View.VISIBLE);
			holder.cb_item_add_group.setVisibility(View.VISIBLE);
			
			// setChecked fires the listener above whenever the state changes; as it shows the
			// group's own state, the listener leaves the groups and prePosition as they are.
			holder.cb_item_add_group.setTag(position);
			holder.cb_item_add_group.setChecked(groupModels.get(position).isCheck());
			holder.tv_item_add_group_group.setText(groupModels.get(position).getGroup_name());
		}
		
		return convertView;
	}

	static class ViewHolder {
		private RelativeLayout relayout_item_add_group;
		private ImageView iv_item_add_group_add;
		private TextView tv_item_add_group_add;
		private TextView tv_item_add_group_group;
		private CheckBox cb_item_add_group;
		private RelativeLayout relayout_item_add_group1;
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// Reads the tapped row's own checkbox, which getView has set to match its group.
		CheckBox cb=(CheckBox) view.findViewById(R.id.cb_item_add_group);
		if(position>0){
			if(!cb.isChecked()){
				// Clears every model, including row 0's, so at most one group is checked after the
				// tap.
				for(int i=0;i<groupModels.size();i++){
					groupModels.get(i).setCheck(false);
				}
				groupModels.get(position).setCheck(true);
			}else{
				groupModels.get(position).setCheck(false);
			}
			
			notifyDataSetChanged();
		}else{
			// Row 0 has no group of its own; the dialog receives the shared group list and the
			// list view.
			GroupDialog groupDialog=new GroupDialog(context, 0, groupModels);
			groupDialog.createDialog(width, height, listview_add_group_data);
		}
		
	}
}
