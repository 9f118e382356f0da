/*
 * Shows a captured card image, runs business-card recognition through the native API on a worker
 * thread and hands the recognized fields back to the caller. onCreate reads the launch extras,
 * loads a downscaled, rotated preview to get the card's aspect ratio, sizes the views and binds
 * RecogService. The connection callback then starts recognize on a new thread. recognize
 * initializes the engine through the binder, posts handler messages that drive the animations,
 * feeds the image to the engine by dataType, and collects fields with buildResult. It passes them
 * to returnResult, which finishes the screen.
 */
package kernel.BusinessCard.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorlatec.vicard.activity.CameraActivity;
import com.lorlatec.vicard.model.Line;
import com.lorlatec.vicard.utils.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BuCardBean extends Activity {
    private String imagePath;
    /**
     * Starts empty and has the extra appended, so a missing returntype extra yields the text null,
     * which is not withvalue and sends the result by startActivity.
     */
    private String returnType = "";

    private int screenWidth;
    private int screenHeight;
    private ImageView cutImageView;
    private Bitmap bitmap;
    private ImageView shapeView;
    private ImageView stripView;
    private ViewGroup.LayoutParams layoutParams;
    public Animation blinkAnimation;
    public Animation zoomAnimation;// 缩放

    private int recogWidth;
    private int recogHeight;
    private int imageWidth;
    private int imageHeight;
    /**
     * Height over width of the rotated preview. A 2592x1944 photo is decoded at 324x243 and
     * rotated to 243x324, giving about 1.33.
     */
    private float aspectRatio;
    private RecogService.LocalBinder binder;
    private ImageTask task;
    private BusinessCardAPI api = new BusinessCardAPI();
    private String appName;

    private File cutFile;

    private String lockObject = "lock";
    /**
     * Chooses the input in recognize: 0 the camera preview bytes, 1 an auto-processed cut of the
     * file, 2 the file itself.
     */
    private int dataType = 0;
    ArrayList<Line> lines;
    ArrayList tempLines = new ArrayList();

    /**
     * Created with the activity on the main thread, so its messages run there while recognize and
     * the timers post from other threads. Code 3 starts the zoom and schedules 10, 10 shows the
     * blinking strip, and 90 shows the cut image.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
            }
            if (msg.what == 10) {
                stripView.setVisibility(View.VISIBLE);
                stripView.getBackground().setAlpha(100);
                stripView.startAnimation(blinkAnimation);
            }
            if (msg.what == 90) {
                // Reuses shapeView's own params object, so both views share one instance.
                layoutParams = shapeView.getLayoutParams();
                layoutParams.width = (int) (screenWidth * 0.4);
                layoutParams.height = (int) (aspectRatio * 0.4 * screenWidth);
                cutImageView.setLayoutParams(layoutParams);
                // If the cut file cannot be read, loadScaledBitmap returns null and the view is
                // cleared.
                bitmap = loadScaledBitmap(task.path.substring(0, task.path.lastIndexOf("."))+"_cut.jpg");
                cutImageView.setImageBitmap(bitmap);
            }

            if (msg.what == 3) {
                shapeView.startAnimation(zoomAnimation);
                cutImageView.startAnimation(zoomAnimation);
                // The zoom plays twice because of its single repeat. That is 1200 ms in all on
                // fast devices, so the strip follows 300 ms after it ends. Otherwise it is 3000
                // ms, so the strip appears during its second run.
                if (AppConfig.isFastDevice()) {
                    // Timer tasks run off the main thread, so they only post code 10 back to the
                    // handler.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(10);
                        }
                    }, 1500);
                } else {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(10);
                        }
                    }, 2000);
                }

            }

        }
    };


    /**
     * Returns the file decoded with width at most 640 and height at most 480, then rotated 90
     * degrees, or null if it cannot be read. The loop finds the smallest shift that fits both
     * sides and uses its power of two as inSampleSize: 2592x1944 needs shift 3, giving 324x243
     * with inSampleSize 8.
     */
    public static Bitmap loadScaledBitmap(String fname) {
        Bitmap bmp = null;
        try {
            InputStream is = new FileInputStream(fname);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without pixels, so the file is
            // opened again for the real decode.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            is.close();
            int scale = 0;
            while (true) {
                if (opts.outWidth >> scale > 640
                        || opts.outHeight >> scale > 480) {
                    scale += 1;
                    continue;
                }
                break;
            }
            FileInputStream fis = new FileInputStream(fname);
            opts.inSampleSize = 1 << scale;
            opts.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeStream(fis, null, opts);
            fis.close();
            Matrix matrix = new Matrix();
            matrix.postRotate(90f);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                    bmp.getHeight(), matrix, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        imagePath = intent.getStringExtra("lpFileName");
        checkDevType = intent.getBooleanExtra("isCheckDevType", false);
        returnType = returnType + intent.getStringExtra("returntype");
    }

    private void initLayout() {
        // Resources are found by name in the running package; a missing name gives id 0 and the
        // load throws.
        setContentView(getResources().getIdentifier("bucardbean", "layout", getPackageName()));
        // Width stays, height grows from 0 to full about the default top-left pivot, so the strip
        // opens downward.
        blinkAnimation = new ScaleAnimation(1f, 1f, 0, 1f);
        zoomAnimation = AnimationUtils.loadAnimation(this, getResources().getIdentifier("scale_animation", "anim", getPackageName()));
    }

    private boolean checkDevType = false;

    /**
     * Called only from the thread started in onServiceConnected, so view changes go through the
     * handler. initCard must precede every other engine call. Any exception finishes the screen
     * with no result, and the finally block unbinds.
     */
    public void recognize() {
        task = new ImageTask();
        task.path = imagePath;
        RecogService.dataType = dataType;
        binder.initCard();
        try {
            Message msg2 = new Message();
            msg2.what = 3;
            handler.sendMessage(msg2);

            // The cut path is the input path with its extension replaced: /a/card.jpg becomes
            // /a/card_cut.jpg. The path must contain a dot, or substring throws and the catch
            // below ends the run with no result sent and closes the screen.
            cutFile = new File(task.path.substring(0, task.path.lastIndexOf(".")) + "_cut.jpg");

            // After deleting, a cut file at this path can only come from the calls below.
            if (cutFile.exists()) {
                cutFile.delete();
            }
            if (dataType == 0) {
                api.SetSaveImagePath(task.path.substring(0, task.path.lastIndexOf(".")) + "_cut.jpg");
                // The save path is set before recognition so it matches the path code 90 loads.
                // The image is the preview held by CameraActivity, at the size from the recogBytes
                // extras.
                api.RecogSideLineImage(CameraActivity.previewBytes, recogWidth, recogHeight, 12, 0);
            } else if (dataType == 1) {
                api.AutoProcessImageBC(task.path, task.path.substring(0, task.path.lastIndexOf(".")) + "_cut.jpg", 3);
                api.RecogImage(task.path.substring(0, task.path.lastIndexOf(".")) + "_cut.jpg", 0);
            } else if (dataType == 2) {

                // Any other dataType skips recognition and goes straight to buildResult.
                api.RecogImage(task.path, 0);
            }

            Message msg3 = new Message();
            msg3.what = 90;
            handler.sendMessage(msg3);

            Message msg4 = new Message();
            RecogResult result = buildResult();

            msg4.what = 100;
            handler.sendMessage(msg4);

            returnResult(result);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        } finally {
            // Clearing binder keeps onStop from unbinding again, which the platform rejects with
            // IllegalArgumentException.
            if (binder != null) {
                this.unbindService(serviceConnection);
                binder = null;
            }
        }
    }

    /**
     * With returnType withvalue the bundle becomes the activity result for the caller; otherwise
     * the intent is started as an activity for its action. Both finish the screen. A failure such
     * as no activity for the action is caught and followed by a toast.
     */
    public void returnResult(RecogResult result) {
        try {
            try {
                if (dataType == 2) {
                    Thread.sleep(200);
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            Intent intent = new Intent("Vicard.receiver");
            Bundle bundle = new Bundle();
            lines = result.lines;
            bundle.putParcelableArrayList("list", lines);

            // A file name equal to the literal lpFileName counts as unset and is replaced by the
            // path this screen was opened with.
            if(!result.lpFileName.equals("lpFileName")) {
                bundle.putString("ReturnLPFileName", result.lpFileName);
            }else {
                bundle.putString("ReturnLPFileName", imagePath);
            }

             if(!result.cutPathName.equals("CutPathName")) {
             }

             intent.putExtra("GetRecogResult", bundle);

             if(returnType.equals("withvalue")) {
                 setResult(RESULT_OK, intent);
                 finish();
             }else {
                 startActivity(intent);
                 finish();
             }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "没有找到应用程序"+appName, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs aspectRatio set first. On a 1080-pixel-wide screen with ratio 1.33, the shape and cut
     * views get 432x576 and the strip 561x748, 1.3 times larger each way.
     */
    public void initViews() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;

        cutImageView = (ImageView) findViewById(getResources().getIdentifier("imgview", "id", getPackageName()));
        shapeView = (ImageView) findViewById(getResources().getIdentifier("shape", "id", getPackageName()));
        stripView = (ImageView) findViewById(getResources().getIdentifier("strip", "id", getPackageName()));

        layoutParams = shapeView.getLayoutParams();
        layoutParams.width = (int) (screenWidth * 0.4);
        layoutParams.height = (int) (aspectRatio * 0.4 * screenWidth);
        shapeView.setLayoutParams(layoutParams);


        layoutParams = shapeView.getLayoutParams();
        layoutParams.width = (int) (screenWidth * 0.4);
        layoutParams.height = (int) (aspectRatio * 0.4 * screenWidth);
        cutImageView.setLayoutParams(layoutParams);

        layoutParams = stripView.getLayoutParams();
        layoutParams.width = (int) (screenWidth * 0.40 * 1.3);
        layoutParams.height = (int) (screenWidth * 0.52 * aspectRatio);
        stripView.setLayoutParams(layoutParams);

        stripView.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the zoom duration depends on device speed; the blink repeats until onStop clears it.
     */
    public void initAnimations() {
        if (AppConfig.isFastDevice()) {
            zoomAnimation.setDuration(600);
            zoomAnimation.setInterpolator(this,
                    android.R.anim.accelerate_interpolator);
            zoomAnimation.setRepeatCount(1);
            zoomAnimation.setFillAfter(true);

            blinkAnimation.setDuration(700);
            blinkAnimation.setInterpolator(new LinearInterpolator());
            blinkAnimation.setRepeatCount(Animation.INFINITE);
            blinkAnimation.setRepeatMode(Animation.RESTART);
        } else {
            zoomAnimation.setDuration(1500);
            zoomAnimation.setInterpolator(this,
                    android.R.anim.accelerate_interpolator);
            zoomAnimation.setRepeatCount(1);
            zoomAnimation.setFillAfter(true);

            blinkAnimation.setDuration(700);
            blinkAnimation.setInterpolator(new LinearInterpolator());
            blinkAnimation.setRepeatCount(Animation.INFINITE);
            blinkAnimation.setRepeatMode(Animation.RESTART);
        }
    }

    /**
     * Connection callbacks arrive on the main thread, so recognition runs on a new thread. The
     * cast holds because RecogService returns its LocalBinder within the same process.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                synchronized (lockObject) {
                    binder = (RecogService.LocalBinder) service;
                    if (binder != null) {
                        new Thread() {
                            public void run() {
                                recognize();
                            }
                        }.start();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            serviceConnection = null;
        }
    };

    private String emptyText = "";
    private int defaultIndex = -1;
    private RecogResult result;

    /**
     * Walks field indexes 0 to 12 and turns each recognized value into a Line with field name,
     * text and bounds. A field with no results still gets one Line with empty text and zero
     * bounds, so every index appears at least once.
     */
    public RecogResult buildResult() {
        int count;
        String strField;
        String found;
        result = new RecogResult();
        result.lines = new ArrayList<Line>();

        for (int index = 0; index < 13; index++) {
            count = api.ObtainResultCount(index);
            strField = api.ObtainFieldName(index);

            if (count == 0) {
                Line fieldInfo = new Line();
                fieldInfo.setLabel(strField);
                fieldInfo.setValue(emptyText);
                int[] bound = {0, 0, 0, 0};
                fieldInfo.setBounds(bound);
                result.lines.add(fieldInfo);
            }

            for (int itemIndex = 0; itemIndex < count; itemIndex++) {
                Line fieldInfo = new Line();

                int[] bound = new int[4];
                found = api.ObtainRecogResult(index, itemIndex);
                api.ObtainResultPosition(index, itemIndex, bound);

                // Values of these fields are split into single numbers, each its own Line sharing
                // the item's bounds array. An item splitting into 2 numbers adds 2 lines, and one
                // splitting into none adds none.
                if (strField.equals("电话") || strField.equals("手机")
                        || strField.equals("传真")) {
                    api.SplitPhoneNumber(index, found);
                    int phoneCount = api.ObtainPhoneNumberCount();
                    for (int i = 0; i < phoneCount; i++) {
                        String strPhone = api.ObtainOnePhoneNumber(i);
                        fieldInfo = new Line();
                        fieldInfo.setLabel(strField);
                        fieldInfo.setValue(strPhone);
                        fieldInfo.setBounds(bound);
                        result.lines.add(fieldInfo);
                    }
                } else {

                    fieldInfo.setLabel(strField);
                    fieldInfo.setValue(found);
                    fieldInfo.setBounds(bound);
                    result.lines.add(fieldInfo);
                }

            }
        }

        return result;
    }

    /**
     * Order matters. Window features are requested before initLayout sets the content view, as the
     * platform requires. imagePath is read before the preview loads, and aspectRatio is set before
     * initViews. The service is bound last, so recognize finds recogWidth, recogHeight and
     * dataType already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        initLayout();
        readIntentExtras();

        bitmap = loadScaledBitmap(imagePath);
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        aspectRatio = imageHeight / (float) imageWidth;
        initViews();

        Intent intent = getIntent();
        recogWidth = intent.getIntExtra("recogBytes_width",0);
        recogHeight = intent.getIntExtra("recogBytes_height",0);
        dataType =intent.getIntExtra("byteDataType",0);

        cutImageView.setImageBitmap(bitmap);

        initAnimations();
        Intent intent1 = new Intent(getApplicationContext(),
                RecogService.class);
        bindService(intent1, serviceConnection, this.BIND_AUTO_CREATE);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cutImageView.clearAnimation();
        shapeView.clearAnimation();
        stripView.clearAnimation();

        cutImageView.destroyDrawingCache();
        shapeView.destroyDrawingCache();
        stripView.destroyDrawingCache();
        if (bitmap != null) {
            bitmap.recycle();
            System.gc();
        }
        if (binder != null) {
            this.unbindService(serviceConnection);
            binder = null;
        }
        // Leaving the foreground always ends the screen, even while the recognition thread is
        // still running.
        finish();
    }

}
