package dalbelia.BusinessCard.android;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultMessage {
	/**
	 * One map per field result, with the keys nId, Index, Name and Val.
	 */
	public ArrayList<HashMap<String, String>> data;
	/**
	 * The literal "lpFileName" means no file name was set.
	 */
	public String lpFileName = "lpFileName";
}
