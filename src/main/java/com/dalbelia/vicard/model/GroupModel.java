package com.dalbelia.vicard.model;

/**
 * One group: group_1_id and its name; check marks the group chosen on the add-to-group screen.
 */
public class GroupModel{

	private int group_id;
	private String group_name = "";
	private boolean check;
	
	public int getGroup_id() {
		return group_id;
	}
	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
