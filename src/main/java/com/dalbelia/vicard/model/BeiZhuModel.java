/*
 * Serializable holder for one note attached to a card. It stores the note's own id, the id of the
 * row that links it to a card, the card's id, the note's image bytes and text, and its creation
 * time as a string. It has plain getters and setters with no checks.
 */
package com.dalbelia.vicard.model;

import java.io.Serializable;

public class BeiZhuModel implements Serializable{

	private int beizhu_card_id;
	private int beizhu_id;
	private int card_id;
	/**
	 * The same array reference is stored and returned, with no copy on either side.
	 */
	private byte[] beizhuByte;
	private String beizhuText;
	/**
	 * Kept as text, so no date parsing or validation happens here.
	 */
	private String createTime;
	
	public int getBeizhu_card_id() {
		return beizhu_card_id;
	}
	public void setBeizhu_card_id(int beizhu_card_id) {
		this.beizhu_card_id = beizhu_card_id;
	}
	public int getBeizhu_id() {
		return beizhu_id;
	}
	public void setBeizhu_id(int beizhu_id) {
		this.beizhu_id = beizhu_id;
	}
	public int getCard_id() {
		return card_id;
	}
	public void setCard_id(int card_id) {
		this.card_id = card_id;
	}
	public byte[] getBeizhuByte() {
		return beizhuByte;
	}
	public void setBeizhuByte(byte[] beizhuByte) {
		this.beizhuByte = beizhuByte;
	}
	public String getBeizhuText() {
		return beizhuText;
	}
	public void setBeizhuText(String beizhuText) {
		this.beizhuText = beizhuText;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	
	
}
