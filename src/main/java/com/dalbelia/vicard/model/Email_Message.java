package com.dalbelia.vicard.model;

/**
 * One e-mail address or phone number offered on the send screen, and whether it is chosen.
 */
public class Email_Message{

	private String content;
	private boolean checked;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
