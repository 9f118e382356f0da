/*
 * Bound service that, when created, brings the recognition data files under AndroidWT/ViCard/ on
 * external storage up to date with those bundled in the app's assets. It compares the bundled
 * version.txt with the stored copy. When they differ, it copies a fixed list of asset files and
 * joins a library split into two asset parts into one file. Any failure removes the stored
 * version.txt, so the next creation copies again. Clients get a recogBinder, which carries a data
 * type and can initialize the service's own BusinessCardAPI with it.
 */
package dalbelia.BusinessCard.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.dalbelia.lisence.DeviceFP;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecogService extends Service {
	private String bucardpath;

	private BusinessCardAPI BuCard;

	private recogBinder rgBinder;

	private Common common = new Common();

	private String rootpath;

	public RecogService() {
		// rootpath is the parent of bucardpath; onCreate creates it before copying.
		bucardpath = common.getSDPath() + "/AndroidWT/ViCard/";
		rootpath = common.getSDPath() + "/AndroidWT/";
		BuCard = new BusinessCardAPI();
	}

	public void onCreate() {
		super.onCreate();
		this.rgBinder = new recogBinder();
		try {
			InputStream iStream = getAssets().open("version.txt");
			int size_is = iStream.available();
			byte[] byte_new = new byte[size_is];
			iStream.read(byte_new);
			iStream.close();
			String versionName = new String(byte_new);
			String versiontxt = "";
			String paths = common.getSDPath();
			// With a null or empty storage path, no check or copy is done at all.
			if ((paths != null) && (!paths.equals(""))) {
				String versionpath = this.bucardpath + "version.txt";
				File versionfile = new File(versionpath);
				if (versionfile.exists()) {
					FileReader fileReader = new FileReader(versionpath);
					BufferedReader br = new BufferedReader(fileReader);
					String r = br.readLine();
					// Lines are joined with no separator.
					while (r != null) {
						versiontxt = versiontxt + r;
						r = br.readLine();
					}
					br.close();
					fileReader.close();
				}
				// A missing stored file leaves versiontxt empty, which forces a copy whenever the
				// bundled version is not empty.
				if (!versionName.equals(versiontxt)) {
					File dir = new File(this.rootpath);
					if (!dir.exists())
						dir.mkdirs();
					// copyDataBase writes version.txt before copyBigFile runs, so only the delete
					// in the catch below makes a failed merge get retried.
					copyDataBase();
					copyBigFile();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A copy that failed leaves no version.txt, so the next start copies the files again.
			new File(this.bucardpath + "version.txt").delete();
		}
	}

	public void copyBigFile() throws IOException {
		String[] pntWTPENPDA = { "pntWTPENPDABC1.lib", "pntWTPENPDABC2.lib" };
		mergeFile(pntWTPENPDA, "pntWTPENPDABC.lib");
	}

	/**
	 * Concatenates the named assets, in array order, into one file under ViCard, after deleting
	 * any old copy.
	 */
	public void mergeFile(String[] file, String filename) throws IOException {
		Common common = new Common();
		String filepath = common.getSDPath() + "/AndroidWT/ViCard/" + filename;
		File newfile = new File(filepath);
		if ((newfile != null) && (newfile.exists()) && (newfile.isFile())) {
			newfile.delete();
		}
		OutputStream out = new FileOutputStream(filepath);
		byte[] buffer = new byte[1024];
		for (int i = 0; i < file.length; i++) {
			InputStream in = getAssets().open(file[i]);
			while (true) {
				int readLen = in.read(buffer);
				if (readLen == -1)
					break;
				out.write(buffer, 0, readLen);
			}
			out.flush();
			in.close();
		}
		out.close();
	}

	/**
	 * Copies each asset on its own, replacing any existing target, so one missing asset doesn't
	 * stop the others.
	 */
	public void copyDataBase() throws IOException {
		Common common = new Common();
		String dst = common.getSDPath() + "/AndroidWT/ViCard/";
		String[] filename = { "Address.txt", "thocr_Driver_License.lib",
				"THOCR_LP.lib", "THOCR_pspt.lib", "version.txt", "wtdate.lsc",
				"wtversion.lsc", "wintonexingkai.lib" };

		boolean copied = true;
		for (int i = 0; i < filename.length; i++) {
			String outFileName = dst + filename[i];

			File file = new File(dst);
			if (!file.exists()) {
				file.mkdirs();
			}
			File file1 = new File(outFileName);
			if (file1.exists()) {
				file1.delete();
			}

			try {
				InputStream myInput = getAssets().open(filename[i]);
				OutputStream myOutput = new FileOutputStream(outFileName);

				byte[] buffer = new byte[1024];

				while (true) {
					int length = myInput.read(buffer);
					// A read of -1 (end of stream) or 0 ends the copy.
					if (length <= 0)
						break;
					myOutput.write(buffer, 0, length);
				}

				myOutput.flush();
				myOutput.close();
				myInput.close();
			} catch (Exception e) {
				System.out.println(filename[i] + "is not found");
				copied = false;
			}
		}
		// A file that failed, before or after version.txt, leaves no version.txt, so the next
		// start copies the files again.
		if (!copied)
			new File(dst + "version.txt").delete();
	}

	public IBinder onBind(Intent intent) {
		return this.rgBinder;
	}

	/**
	 * byteDataType is set by the client before InitBusinessCard: 0 selects mode 11 and 1 or 2
	 * select mode 10; any other value leaves the engine uninitialized. "phone" is the value of
	 * Context.TELEPHONY_SERVICE.
	 */
	public class recogBinder extends Binder {
         public int byteDataType=0;
		public recogBinder() {
		}

		public void InitBusinessCard() {
			int rtn = -1;
			System.out.println("初始化函数start");
			TelephonyManager telephonyManager = (TelephonyManager) RecogService.this
					.getSystemService("phone");
			DeviceFP wDevFP = new DeviceFP();
			wDevFP.deviceid = "DeviceIdIsNull";
			if (byteDataType == 0) {
				rtn = BuCard
						.InitBusinessCard(11, bucardpath, telephonyManager, wDevFP);
				System.out.println("初始化返回值:" + rtn);
			} else if (byteDataType == 2 || byteDataType == 1) {
				System.out.println("路径初始化:");
				rtn = BuCard
				.InitBusinessCard(10, bucardpath, telephonyManager, wDevFP);
			}
			
			System.out.println("初始化函数end");
		}
	}
}
