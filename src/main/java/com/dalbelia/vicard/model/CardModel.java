/*
 * Bean for one card: a private field with a plain getter and setter for each value, with no
 * checks, conversion or logic between them. Strings and the byte array start null, ids start at 0
 * and checked at false, while the three lists start empty, so callers can add to them without
 * calling a setter. Being Serializable, a card can travel whole in an Intent or Bundle, lists and
 * byte array included.
 */
package com.dalbelia.vicard.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One card as the list, details and edit screens show it. keys and values are the edit rows by label;
 * contains is the flat list of a detail label followed by its values. The lists are live.
 */
public class CardModel implements Serializable{

	/**
	 * Fixed at 1, so Java serialisation does not reject a stream written with another field set:
	 * missing fields take their defaults and unknown ones are dropped.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Plain ints that stay 0 until set; nothing here tells a set 0 from an unset one.
	 */
	private int card_id;
	private int person_id;
	private int company_id;
	private int email_id;
	private int fax_id;
	private int group_1_id;
	private int phone_id;
	private int webpage_id;
	private String userName;
	private String department;
	private String position;
	private String company;
	private String company_address;
	private String company_postcode;
	private String mobilePhone;
	private String workPhone;
	private String fax;
	private String email;
	private String webpage;
	private String createTime;
	/**
	 * Stored and returned as the same array, never copied, so a change made through the caller's
	 * reference shows in the model.
	 */
	private byte[] bytes;
	/**
	 * false until set; as a plain field it is serialised along with the card.
	 */
	private boolean checked;
	/**
	 * Stored as given; nothing here derives them from userName, position or company.
	 */
	private String nameSort;
	private String positionSort;
	private String companySort;
	/**
	 * The getters hand out these same lists, so adding through them changes the model; a setter
	 * replaces the list, after which lists fetched earlier no longer belong to it.
	 */
	private List<String> contains = new ArrayList<String>();
	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();
	
	public int getCard_id() {
		return card_id;
	}
	public void setCard_id(int card_id) {
		this.card_id = card_id;
	}
	public int getPerson_id() {
		return person_id;
	}
	public void setPerson_id(int person_id) {
		this.person_id = person_id;
	}
	public int getCompany_id() {
		return company_id;
	}
	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}
	public int getEmail_id() {
		return email_id;
	}
	public void setEmail_id(int email_id) {
		this.email_id = email_id;
	}
	public int getFax_id() {
		return fax_id;
	}
	public void setFax_id(int fax_id) {
		this.fax_id = fax_id;
	}
	public int getGroup_1_id() {
		return group_1_id;
	}
	public void setGroup_1_id(int group_1_id) {
		this.group_1_id = group_1_id;
	}
	public int getPhone_id() {
		return phone_id;
	}
	public void setPhone_id(int phone_id) {
		this.phone_id = phone_id;
	}
	public int getWebpage_id() {
		return webpage_id;
	}
	public void setWebpage_id(int webpage_id) {
		this.webpage_id = webpage_id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getCompany_address() {
		return company_address;
	}
	public void setCompany_address(String company_address) {
		this.company_address = company_address;
	}
	public String getCompany_postcode() {
		return company_postcode;
	}
	public void setCompany_postcode(String company_postcode) {
		this.company_postcode = company_postcode;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getWorkPhone() {
		return workPhone;
	}
	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getWebpage() {
		return webpage;
	}
	public void setWebpage(String webpage) {
		this.webpage = webpage;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public byte[] getBytes() {
		return bytes;
	}
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public String getNameSort() {
		return nameSort;
	}
	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}
	public String getPositionSort() {
		return positionSort;
	}
	public void setPositionSort(String positionSort) {
		this.positionSort = positionSort;
	}
	public String getCompanySort() {
		return companySort;
	}
	public void setCompanySort(String companySort) {
		this.companySort = companySort;
	}
	public List<String> getContains() {
		return contains;
	}
	/**
	 * The list passed in must be serialisable for the card to serialise, and null is kept as is,
	 * so getContains then returns null.
	 */
	public void setContains(List<String> contains) {
		this.contains = contains;
	}
	public List<String> getKeys() {
		return keys;
	}
	public void setKeys(List<String> keys) {
		this.keys = keys;
	}
	public List<String> getValues() {
		return values;
	}
	public void setValues(List<String> values) {
		this.values = values;
	}
}
