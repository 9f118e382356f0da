package dalbelia.BusinessCard.android;

import android.os.Environment;

public class Common {
	/**
	 * The external storage root without a trailing "/", or "" when it is not mounted.
	 */
	public String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return "";
	}
}
