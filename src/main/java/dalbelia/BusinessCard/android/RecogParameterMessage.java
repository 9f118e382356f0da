/*
 * Holds recognition parameters as plain public fields; BuCardBean sets only lpFileName.
 */
package dalbelia.BusinessCard.android;

public class RecogParameterMessage {
	public String lpFileName = "";
	public boolean GetVersionInfo = true;//无用参数，默认为true
	public boolean isAutoRecog;
	public String sn = "";			
	public String authfile = "";
	public String dateFilePath = "";
	public String devcode = "";
	public String versionfile = "";
	public boolean isCheckDevType= false;
}
