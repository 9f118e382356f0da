/*
 * Keeps the native engine's data files current in a folder under PathProvider's root and gives
 * bound clients a LocalBinder that initializes the engine. onCreate compares the asset version.txt
 * with the stored copy; when they differ, it copies the listed assets and merges the two library
 * parts. Clients call initCard before any recognition call. dataType is static, so one value is
 * shared across instances.
 */
package kernel.BusinessCard.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.kernal.lisence.DeviceFP;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecogService extends Service {
    private PathProvider pathProvider = new PathProvider();
    /**
     * cardDataPath is the folder passed to InitBusinessCard; rootPath is its parent, created in
     * onCreate before copying.
     */
    private String cardDataPath = pathProvider.getRootPath()+"/AndroidWT/ViCard/";
    private String rootPath = pathProvider.getRootPath()+"/AndroidWT/";
    private BusinessCardAPI api = new BusinessCardAPI();
    private LocalBinder binder;
    public static int dataType = 0;

    /**
     * Joins the two listed parts, in array order, into one file with the target name.
     */
    public void copyPntLibrary() throws IOException{
        String[] fileName={"pntWTPENPDABC1.lib","pntWTPENPDABC2.lib"};
        String objFileName="pntWTPENPDABC.lib";
        mergeAssets(fileName, objFileName);
    }

    // Concatenates the given asset parts into one file in the card data folder
    public void mergeAssets(String[] fileName, String fileObjName) throws IOException{
        int n = fileName.length;
        InputStream input = null;

        // The same folder as cardDataPath, rebuilt from a new PathProvider.
        String dataPath=new PathProvider().getRootPath()+"/AndroidWT/ViCard/";
        String path = dataPath+ fileObjName;
        File file = new File(path);
        if(file != null && file.exists() && file.isFile())
        {
            file.delete();
        }
        OutputStream output =new FileOutputStream(path);


        byte[] buffer = new byte[1024];
        int count = 0;
        for (int i = 0; i < n; i++) {
            input = getAssets().open(fileName[i]);
            // Parts are written back to back, so the target holds part 1's bytes followed by part
            // 2's.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer,0,count);
            }

            output.flush();
            input.close();
        }
        output.close();
    }


    public void copyAssets() {
        InputStream input;
        OutputStream output;

        String dataPath=new PathProvider().getRootPath()+"/AndroidWT/ViCard/";

        String[] assetsName={"Address.txt","thocr_Driver_License.lib","THOCR_LP.lib","THOCR_pspt.lib","version.txt","wtdate.lsc","wtversion.lsc","wintonexingkai.lib",
                "BCCompany.lib","dictionary.txt","namedictionary.txt"};

        // Each file is deleted and rewritten. A file that fails to copy is skipped and the loop
        // goes on; after a failure, before or after version.txt, version.txt is deleted so the
        // next start copies the files again.
        boolean copied = true;
        for(int i=0;i<assetsName.length;i++) {
            String path = dataPath + assetsName[i];
            File dataFolder = new File(dataPath);

            if (!dataFolder.exists()){
                dataFolder.mkdirs();
            }

            File file = new File(path);

            if(file.exists())
            {
                file.delete();
            }

            try {
                input = getAssets().open(assetsName[i]);

                output = new FileOutputStream(path);

                byte[] buffer = new byte[1024];
                int offset = 0;
                while ((offset = input.read(buffer)) > 0) {
                    output.write(buffer, 0, offset);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception ex) {
                copied = false;
            }
        }
        if (!copied) {
            new File(dataPath + "version.txt").delete();
        }
    }

    public class LocalBinder extends Binder {
        /**
         * The binder is local, so this runs on the caller's thread; it passes the data folder to
         * InitBusinessCard.
         */
        public void initCard() {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            DeviceFP deviceFP = new DeviceFP();
            deviceFP.deviceid="DeviceIdIsNull";
            api.InitBusinessCard(11, cardDataPath,tm, deviceFP);

        }
    }

    /**
     * Runs before any client gets the binder, so the data files are in place before initCard is
     * called.
     */
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder();
        try {
            InputStream inStream = getAssets().open("version.txt");
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);
            inStream.close();
            String assetsVersion = new String(buffer);
            String cardDataVersion = "";

            // This local shadows the field: it is PathProvider's bare root, while this.rootPath
            // below is the AndroidWT folder. With a null or empty root, nothing is checked or
            // copied.
            String rootPath = pathProvider.getRootPath();
            if (rootPath != null && !rootPath.equals("")) {
                // Also a shadowing local, naming the stored version file rather than the folder.
                String cardDataPath = this.cardDataPath + "version.txt";
                if (new File(cardDataPath).exists()) {
                    FileReader fr = new FileReader(cardDataPath);
                    BufferedReader br = new BufferedReader(fr);
                    String line = br.readLine();
                    // Lines are joined with no separator and compared with the whole asset text;
                    // any difference copies the assets and the merged library again.
                    while (line != null) {
                        cardDataVersion += line;
                        line = br.readLine();
                    }
                    br.close();
                    fr.close();
                }

                if (!assetsVersion.equals(cardDataVersion)) {
                    File file = new File(this.rootPath);
                    if (!file.exists())
                        file.mkdirs();

                    copyAssets();
                    copyPntLibrary();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A copy or merge that failed leaves no version.txt, so the next start copies again.
            new File(this.cardDataPath + "version.txt").delete();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the one binder made in onCreate.
        return binder;
    }

}
