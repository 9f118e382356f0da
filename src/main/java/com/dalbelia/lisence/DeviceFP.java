/*
 * Holds three identifier strings that can be sent between Android components as a Parcelable, and
 * reads the CID of the mounted SD card from sysfs. The private Parcel constructor and
 * writeToParcel must handle the fields in the same order: deviceid, androidid, simno. A Parcel
 * carries no field names, so a changed order would swap the values.
 */
package com.dalbelia.lisence;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class DeviceFP implements Parcelable{

	public String deviceid;
	public String androidid;
	public String simno;

	public DeviceFP(){}

	private DeviceFP(Parcel in){
		deviceid = in.readString();
		androidid = in.readString();
		simno = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(deviceid);
		dest.writeString(androidid);
		dest.writeString(simno);
	}


	/**
	 * Android looks up this static CREATOR field by name to rebuild instances, and it passes the
	 * Parcel to the private constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {
		public DeviceFP createFromParcel(Parcel source) {
			return new DeviceFP(source);
		}
		public DeviceFP[] newArray(int size) {
			return new DeviceFP[size];
		}
	}; 

	/**
	 * 查找SD卡所在的块设备,返回其CID(大写),读取失败时返回空串
	 */
	public String getDeviceT() {
		// Stays empty when no card is mounted or the cid file cannot be read.
		String ret ="";
		String mPhoneType=null;  
		boolean  mSdCardExist= false; 
		mSdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (mSdCardExist)	
		{
			// Probes mmcblk0, 1 and 2 in that order, and a later block whose type reads sd
			// replaces an earlier one. An exception on any read skips the probes after it.
			try {
				BufferedReader br2 = new BufferedReader(new FileReader("/sys/block/mmcblk0/device/type"));
				String line2 = br2.readLine();
				if(line2.toLowerCase().contentEquals("sd")){
					mPhoneType="/sys/block/mmcblk0/device/";
				}
				br2 = new BufferedReader(new FileReader("/sys/block/mmcblk1/device/type"));
				line2 = br2.readLine();
				if(line2.toLowerCase().contentEquals("sd")){
					mPhoneType="/sys/block/mmcblk1/device/";
				}
				br2 = new BufferedReader(new FileReader("/sys/block/mmcblk2/device/type"));
				line2 = br2.readLine();
				if(line2.toLowerCase().contentEquals("sd")){
					mPhoneType="/sys/block/mmcblk2/device/";
				}
			}catch (FileNotFoundException e) {
				System.out.println("FileNotFoundException"+"DeviceFP");
			} catch (IOException e) {
				System.out.println("IOException"+"DeviceFP");
			} 
		
			try {
				
				BufferedReader br = new BufferedReader(new FileReader(mPhoneType+"cid"));
				String line = br.readLine();
				ret = line;
				// Only the first line of the cid file is kept, upper-cased.
				ret = ret.toUpperCase();
			} catch (FileNotFoundException e) {
		
				System.out.println("FileNotFoundException"+"DeviceFP");
			} catch (IOException e) {
				System.out.println("IOException"+"DeviceFP");
			} 
		}
		
		return ret;
	}

}
