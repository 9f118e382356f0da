/*
 * Declares the Java side of a native business-card recognition library: every method is native,
 * and the static block loads the library when the class is first initialized.
 */
package dalbelia.BusinessCard.android;

import android.telephony.TelephonyManager;

import com.dalbelia.lisence.DeviceFP;

public class BusinessCardAPI {
    public native int InitBusinessCard(int dwMode, String szCfgFileName, TelephonyManager telephonyManager, DeviceFP shuaTDevice);
    public native void FreeBusinessCard();
    public native int RecogImage(String lpFileName, int index);
    public native int RecogSideLineImage(byte[] data, int width, int height,int channel,int adjust_mode);
    public native int CropImageBC(String srcName, String desName, int mode, int direction, int[] rect);
    public native int AutoProcessImageBC(String srcName, String desName, int type);
    public native int ObtainResultCount(int field);
    public native String ObtainFieldName(int field);
    public native String ObtainRecogResult(int field, int index);
    public native int ObtainResultPosition(int field, int index, int[] rect);
    /**
     * BuCardBean.buildResult calls this first for a field value, then ObtainPhoneNumberCount, then
     * ObtainOnePhoneNumber for each index below that count.
     */
    public native int SplitPhoneNumber(int field, String lpInputString);
    public native int ObtainPhoneNumberCount();
    public native String ObtainOnePhoneNumber(int index);
    public native int SetCardROI(int x1, int y1, int x2, int y2);
    public native int SetSaveImagePath(String szSavePath);
    public native int DetectSideLineEx(byte[] pbData, int nWidth, int nHeight,int nNumChannels);
    public native int GetSideLinePos(int[] pnLinePos);
    public native int GetSideLinePosRT(int[] pnLinePos);
    public native int GetBCDirect();
    public native int RecogMemory(int[] data, int width, int height, int bitCount, int adjust_mode);
    /**
     * Fills pnLinePos[0..3] with 1 for each edge found (left, top, right, bottom), else 0.
     */
    public native int DetectSideLine(byte[] pbData, int nWidth, int nHeight, int nBitCount, int[] pnLinePos, int nLineNum);
    public native String ObtainVersionInfo();

    static{
        // If the library cannot be found, loadLibrary throws UnsatisfiedLinkError and the class
        // fails to initialize, so no instance can be made.
        System.loadLibrary("BusinessCardAndroid");
    }
}
