/*
 * Runs card edge detection repeatedly on a background thread and mirrors the result onto a
 * ViewfinderView. getDetectSideLineParams must supply the frame buffer, its size, bit count and
 * result array before start. Each pass sets a region of interest, detects edges into arrLinePos
 * and sets the four frame flags to 1 or 0.
 */
package com.dalbelia.vicard.utils;

import com.dalbelia.vicard.view.ViewfinderView;

import java.util.Timer;

import dalbelia.BusinessCard.android.BusinessCardAPI;

/**
 * 检测名片边界线
 */
public class DetectSideLineThread extends Thread {

	/**
	 * 查找边线方法
	 */
	private BusinessCardAPI api;
	private byte[] lpLine;
	private int nWidth;
	private int nHeight;
	private int nBitCount;
	private int[] arrLinePos;
	private int nLineNum;
	
	/**
	 * Volatile so that a false written from another thread ends the run loop at its next check.
	 */
	private volatile boolean isDetectSideLine=true;
	private ViewfinderView myViewfinderView;
	
	private Timer timer;
	public DetectSideLineThread(ViewfinderView myViewfinderView,final Timer timer)
	{  
		
		api=new BusinessCardAPI();
		this.myViewfinderView=myViewfinderView;
		this.timer=timer;
	}
	public int[] getArrLinePos() {
		return arrLinePos;
	}

	public void setArrLinePos(int[] arrLinePos) {
		this.arrLinePos = arrLinePos;
	}

	public boolean isDetectSideLine() {
		return isDetectSideLine;
	}

	public void setDetectSideLine(boolean isDetectSideLine) {
		this.isDetectSideLine = isDetectSideLine;
	}

	public void getDetectSideLineParams(
			byte[] Line,int width,
			int height,int BitCount, int[] LinePos, int LineNum) {
		this.lpLine=Line;
		this.nWidth=width;
		this.nHeight=height;
		this.nBitCount=BitCount;
		this.arrLinePos=LinePos;
		this.nLineNum=LineNum;
	}
	public void run() {
		synchronized (api) {
			while(isDetectSideLine)
			{
				// For a 1280x960 frame this gives left 256, top (int)(960 - 524.86) / 2 = 217,
				// right 1088 and bottom 1484 / 2 = 742.
				api.SetCardROI((int)(nWidth*0.2), (int)(nHeight-nWidth*0.41004673)/2, (int)(nWidth*0.85),
						(int)(nHeight+nWidth*0.41004673)/2);
				api.DetectSideLine(lpLine, nWidth, nHeight,
						nBitCount, arrLinePos, nLineNum);	
				// Indices 0 to 3 are read as the left, top, right and bottom flags, so arrLinePos
				// needs at least four elements.
				if(arrLinePos[0]==1)
				{
					myViewfinderView.setCheckLeftFrame(1);
				}
				else
				{
					myViewfinderView.setCheckLeftFrame(0);
				}
        		
        		if(arrLinePos[1]==1)
        		{
        			myViewfinderView.setCheckTopFrame(1);
        		}
        		else
        		{
        			myViewfinderView.setCheckTopFrame(0);
        		}
        		
        		if(arrLinePos[2]==1)
        		{
        			myViewfinderView.setCheckRightFrame(1);
        		}
        		else
        		{
        			myViewfinderView.setCheckRightFrame(0);
        		}
        		
        		if(arrLinePos[3]==1)
        		{
        			myViewfinderView.setCheckBottomFrame(1);
        		}
        		else
        		{
        			myViewfinderView.setCheckBottomFrame(0);
        		}
        		
        		// Cancelling the timer does not stop this loop; detection continues until the flag
        		// is cleared.
        		if(arrLinePos[0]==1 && arrLinePos[1]==1 && arrLinePos[2]==1 && arrLinePos[3]==1)
        		{
        			if(timer!=null)
        			{
        				timer.cancel();
        			}
        		}
	        }
		}
		
		super.run();
	}
	
}
