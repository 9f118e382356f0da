/*
 * Lists the notes attached to one card, whose id arrives in the "selectedCardModel_Id" extra, and
 * lets the user add a text note, a camera photo or a gallery picture, open a note, or delete one
 * with a long press. onCreate reads the card id and screen size, sizes the views in initViews and
 * posts an empty message, and messageHandler answers every message by reloading the list from
 * CardDatabase under a fresh adapter. The add bar opens an action sheet, and its choice either
 * starts the text editor or launches the camera (request 1) or a picker (request 2).
 * onActivityResult shrinks large images, stores the path with saveBeiZhu and posts the same reload
 * message. Leaving finishes this screen and reopens the card's detail screen with the same card
 * id.
 */
package com.lorlatec.vicard.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlatec.vicard.adapter.CardListAdapter;
import com.lorlatec.vicard.dialog.ConfirmDeleteDialog;
import com.lorlatec.vicard.model.BeiZhuModel;
import com.lorlatec.vicard.utils.CardDatabase;
import com.lorlatec.vicard.utils.FileUtils2;
import com.lorlatec.vicard.view.ActionSheetDialog;
import com.dalbelia.vicard.activity.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera and picker results arrive in onActivityResult, so the fields below carry state
 * between launching them and handling the result, and the camera path is also kept across
 * recreation.
 */
@SuppressLint("HandlerLeak")
public class BeiZhuActivity extends Activity implements View.OnClickListener, ActionSheetDialog.OnSheetItemClickListener {
    private ImageView backImageView;
    private LinearLayout addLayout;
    private ListView listView;
    private TextView addTextView;
    /**
     * Holds at most one decoded image. Each import recycles the previous one before decoding and
     * recycles the new one once its file is saved, so it is normally null between imports.
     */
    private Bitmap bitmap;
    private ImageView cameraImageView;
    private CardListAdapter cardAdapter;
    /**
     * Resource ids resolved by name in initViews and used later for the action sheet texts, its
     * style and the error toast.
     */
    private int styleId, takePictureId, choosePictureId, cancelId, addTextId, chooseRightPictureId;
    /**
     * Path stored with a new image note: either a freshly written smaller copy or the original
     * file.
     */
    private String savedPath = "";
    private int cardId, screenWidth, screenHeight;
    private int pushRightInAnimId, pushRightOutAnimId;
    /**
     * Rows loaded by handleMessage and replaced wholesale on each reload. The item listeners read
     * this field when they fire, so they always index the current list.
     */
    private List<BeiZhuModel> cardList = new ArrayList<BeiZhuModel>();

    /**
     * Must run after setContentView and after screenWidth and screenHeight are set, since it finds
     * views and sizes them as fractions of the screen.
     */
    private void initViews() {
        // getIdentifier returns 0 when no resource of that name and type exists.
        pushRightInAnimId = this.getResources().getIdentifier("push_right_in", "anim", this.getPackageName());
        pushRightOutAnimId = this.getResources().getIdentifier("push_right_out", "anim", this.getPackageName());
        chooseRightPictureId = this.getResources().getIdentifier("choose_right_picture", "string", this.getPackageName());
        addTextId = this.getResources().getIdentifier("addtext", "string", this.getPackageName());
        choosePictureId = this.getResources().getIdentifier("chooserpicture", "string", this.getPackageName());
        takePictureId = this.getResources().getIdentifier("takepicture", "string", this.getPackageName());
        styleId = this.getResources().getIdentifier("ActionSheetStyleIOS7", "style", this.getPackageName());
        cancelId = this.getResources().getIdentifier("cancel", "string", this.getPackageName());

        addLayout = (LinearLayout) findViewById(R.id.beizhu_add);
        backImageView = (ImageView) findViewById(R.id.beizhu_back);
        cameraImageView = (ImageView) findViewById(R.id.beizhu_add_im);
        addTextView = (TextView) findViewById(R.id.beizhu_add_tv);
        listView = (ListView) findViewById(R.id.list_search_personal_detailedInfos_beizhu);
        backImageView.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        // A square back button of 8% of the screen height, for example 0.08 * 1920 = 153.6,
        // truncated to 153 px.
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(
                (int) (screenHeight * 0.08), (int) (screenHeight * 0.08));
        backParams.leftMargin = 0;
        backImageView.setLayoutParams(backParams);

        // A full-width add bar 6% of the height with a 2% gap above, so on a 1920 px screen it is
        // 115 px tall with a 38 px margin.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(screenWidth,
                (int) (screenHeight * 0.06));
        btnParams.topMargin = (int) (screenHeight * 0.02);
        addLayout.setLayoutParams(btnParams);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                (int) (screenHeight * 0.03), (int) (screenHeight * 0.03));
        textParams.leftMargin = (int) (screenWidth * 0.03);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        cameraImageView.setLayoutParams(textParams);
        LinearLayout.LayoutParams h1LParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        h1LParams.leftMargin = (int) (screenWidth * 0.01);
        h1LParams.gravity = Gravity.CENTER_VERTICAL;
        addTextView.setLayoutParams(h1LParams);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The last row is ignored for clicks.
                if (position != cardList.size() - 1) {
                    // Rows map to the list in reverse. With 5 items, position 0 reads index 4 and
                    // position 3 reads index 1, while position 4 is excluded above.
                    BeiZhuModel itemBeiZhuModel = cardList.get(cardList.size() - position - 1);
                    if (itemBeiZhuModel != null) {
                        // A note with non-empty text opens as text with the whole model
                        // serialized. An image note passes only the card id and the reversed
                        // index.
                        if (itemBeiZhuModel.getText() != null && !itemBeiZhuModel.getText().equals("")) {
                            Bundle arguments = new Bundle();
                            Intent intent = new Intent(BeiZhuActivity.this, CreateBeiZhuTextActivtiy.class);
                            intent.putExtra("selectedCardModel_Id", cardId);
                            arguments.putSerializable("beiZhuModel", itemBeiZhuModel);
                            intent.putExtras(arguments);
                            BeiZhuActivity.this.startActivity(intent);
                            // Finishing right after starting keeps this screen from staying under
                            // the editor, and the slide animation is applied to that switch.
                            finish();
                            BeiZhuActivity.this.overridePendingTransition(pushRightInAnimId, pushRightOutAnimId);
                        } else if (itemBeiZhuModel.getImageBytes() != null && itemBeiZhuModel.getImageBytes().length > 0) {
                            Intent intent = new Intent(BeiZhuActivity.this, CreateBeiZhuImageActivity.class);
                            intent.putExtra("selectedCardModel_Id", cardId);
                            intent.putExtra("position", cardList.size() - position - 1);
                            BeiZhuActivity.this.startActivity(intent);
                            finish();
                            BeiZhuActivity.this.overridePendingTransition(pushRightInAnimId, pushRightOutAnimId);
                        }
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           final int position, long arg3) {
                // Uses the same last-row exclusion as clicks. Returning true consumes the long
                // press, so no click is delivered for it.
                if (position != cardList.size() - 1) {
                    ConfirmDeleteDialog confirmDeleteDialog = new ConfirmDeleteDialog();
                    confirmDeleteDialog.show(getFragmentManager(), "delete_dialog");
                    confirmDeleteDialog.setConfirmListener(new ConfirmDeleteDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(View view) {
                            // The index is computed from the captured position when the user
                            // confirms, against whatever cardList holds at that moment.
                            CardDatabase.deleteBeiZhu(getApplicationContext(), cardList.get(cardList.size() - position - 1).getId());
                            // The message carries nothing, because any message makes the handler
                            // reload the list.
                            Message message = new Message();
                            messageHandler.sendMessage(message);
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there even when the
     * photo thread posts to it. The message content is never read.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Empties the list the previous adapter still references, then takes a new list from
            // the database for cardId.
            cardList.clear();
            cardList = CardDatabase.getBeiZhuList(getApplicationContext(), cardId);
            cardAdapter = new CardListAdapter(getApplicationContext(), cardList, screenWidth, screenHeight);
            listView.setAdapter(cardAdapter);
            listView.setVisibility(ListView.VISIBLE);
        }
    };

    /**
     * Both branches use request code 2. With the document-picker flag set, the intent is wrapped
     * in a titled chooser and a toast reports when no app can handle it; otherwise the intent is
     * launched directly.
     */
    private void openGallery() {
        if (com.lorlatec.vicard.utils.FileUtils2.useDocumentPicker) {
            Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
            getImage.setType("image/*");
            getImage.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(Intent.createChooser(getImage, "请选择一张图片"), 2);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
            getImage.addCategory(Intent.CATEGORY_OPENABLE);
            getImage.setType("image/*");
            startActivityForResult(getImage, 2);
        }
    }

    /**
     * Returns null after recycling, or otherwise the argument unchanged (null or already
     * recycled). Setting the parameter to null does not reach the caller, so callers assign the
     * return value.
     */
    Bitmap recycleBitmap(Bitmap bitmap) {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        return bitmap;
    }

    private String strPhotoPath;

    /**
     * Keeps the camera's target path, which onCreate restores if the activity is recreated while
     * the camera is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("strPhotoPath", strPhotoPath);
    }

    @Override
    public void onSheetItemSelected(int position) {
        switch (position) {
            case 0:
                Intent textIntent = new Intent(BeiZhuActivity.this, CreateBeiZhuTextActivtiy.class);
                textIntent.putExtra("selectedCardModel_Id", cardId);
                this.finish();
                this.startActivity(textIntent);
                this.overridePendingTransition(pushRightInAnimId, pushRightOutAnimId);
                break;
            case 1:
                // The directory is created before the path is handed out, because the camera app
                // writes the photo straight into it.
                File myimagePath = new File(CameraActivity.imageDir);
                if (!myimagePath.exists()) myimagePath.mkdirs();
                strPhotoPath = CameraActivity.imageDir + CameraActivity.getTimeStamp() + ".jpg";

                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT > 23) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.dalbelia.vicard.activity.fileProvider", new File(strPhotoPath)));
                } else {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(strPhotoPath)));
                }
                startActivityForResult(cameraIntent, 1);
                break;
            case 2:
                openGallery();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery result is handled on the main thread, while the camera result below moves to
        // a worker thread.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            Uri uri = data.getData();
            String path = com.lorlatec.vicard.utils.FileUtils2.getPath(getApplicationContext(), uri);
            // Requires a dot past index 0 and a suffix exactly equal to ".jpg" or ".jpeg",
            // compared case-sensitively. Any other path only shows the error toast.
            if (path.lastIndexOf(".") > 0
                    && (path.substring(path.lastIndexOf("."), path.length()).equals(".jpg") || path.substring(path.lastIndexOf("."), path.length()).equals(".jpeg"))) {
                bitmap = recycleBitmap(bitmap);
                bitmap = BitmapFactory.decodeByteArray(com.lorlatec.vicard.utils.FileUtils2.readFileBytes(path), 0, com.lorlatec.vicard.utils.FileUtils2.readFileBytes(path).length);
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;
                int bitmap_width = bitmap.getWidth();
                int bitmap_height;
                // Caps the width at 2048 while keeping the aspect ratio. For example, 4000x3000
                // gives a height of 3000*2048/4000 = 1536, and the integer division truncates.
                if (bitmap_width > 2048) {
                    bitmap_height = (bitmap.getHeight() * 2048) / bitmap_width;
                    bitmap = com.lorlatec.vicard.utils.FileUtils2.scaleBitmap(bitmap, 2048, bitmap_height);
                    File myimagePath = new File(CameraActivity.imageDir);
                    if (!myimagePath.exists()) myimagePath.mkdirs();
                    // Only this branch writes a new timestamped JPEG at quality 80. Narrower
                    // pictures keep their picked path.
                    savedPath = CameraActivity.imageDir + CameraActivity.getTimeStamp() + ".jpg";
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(savedPath));
                        // 根据图片格式指定相应的压缩算法和质量
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The smaller copy could not be written; the picked file is kept instead.
                        savedPath = path;
                    }
                } else {
                    savedPath = path;
                }
                // Only the path goes to the database, so the pixels are released before saving.
                bitmap = recycleBitmap(bitmap);
                CardDatabase.saveBeiZhu(getApplicationContext(), null, savedPath, cardId);
                Message message = new Message();
                messageHandler.sendMessage(message);
            } else {
                Toast.makeText(getApplicationContext(), getString(chooseRightPictureId), Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Decoding and compressing run off the main thread. This thread writes the bitmap and
            // savedPath fields, and the list refresh reaches the UI through messageHandler.
            Thread savePhotoThread = new Thread() {
                @Override
                public void run() {
                    bitmap = recycleBitmap(bitmap);
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile returns no pixels and only fills
                    // outWidth and outHeight.
                    op.inJustDecodeBounds = true;
                    bitmap = BitmapFactory.decodeFile(strPhotoPath, op);

                    int w = op.outWidth;
                    int h = op.outHeight;
                    // If either side reaches the threshold, the photo is decoded with inSampleSize
                    // 2, which halves each side: 4000x3000 becomes 2000x1500. Smaller photos are
                    // stored as taken.
                    if (w >= 2048 || h >= 1536) {
                        op.inJustDecodeBounds = false;
                        op.inSampleSize = 2;
                        bitmap = BitmapFactory.decodeFile(strPhotoPath, op);
                        File myimagePath = new File(CameraActivity.imageDir);
                        if (!myimagePath.exists()) myimagePath
                                .mkdirs();
                        savedPath = CameraActivity.imageDir + CameraActivity.getTimeStamp() + ".jpg";
                        try {
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(savedPath));
                            // 根据图片格式指定相应的压缩算法和质量
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                            bos.flush();
                            bos.close();
                        } catch (Exception el) {
                            el.printStackTrace();
                            // The smaller copy could not be written; the photo itself is kept.
                            savedPath = strPhotoPath;
                        }
                    } else {
                        savedPath = strPhotoPath;
                    }
                    bitmap = recycleBitmap(bitmap);
                    CardDatabase.saveBeiZhu(getApplicationContext(), null, savedPath, cardId);
                    Message message = new Message();
                    messageHandler.sendMessage(message);
                }

            };
            savePhotoThread.start();
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon behaves exactly like the back key below.
        if (v == backImageView) {
            Intent backIntent = new Intent(BeiZhuActivity.this, ViCardDetailedInformation.class);

            backIntent.putExtra("selectedCardModel_Id", cardId);
            this.finish();
            startActivity(backIntent);
            overridePendingTransition(pushRightInAnimId, pushRightOutAnimId);
        } else if (v == addLayout) {

            showPictureChooser();
        }
    }

    private void showPictureChooser() {
        // The sheet style is applied to the activity before the dialog is built.
        this.setTheme(styleId);
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this);
        // The title shows the cancel string.
        sheetDialog.setTitle(getString(cancelId));
        sheetDialog.addSheetItems(getString(addTextId), getString(takePictureId), getString(choosePictureId));

        sheetDialog.setOnSheetItemSelectedListener(this);
        sheetDialog.setCancelable(true);
        sheetDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        this.setContentView(this.getResources().getIdentifier("addbeizhu", "layout", this.getPackageName()));
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）

        screenHeight = metric.heightPixels; // 屏幕高度（像素）
        Intent intent = getIntent();
        // cardId defaults to 0 when the extra is absent.
        cardId = intent.getIntExtra("selectedCardModel_Id", 0);
        // The camera's photo path survives the screen being recreated while the camera is open.
        if (savedInstanceState != null) {
            strPhotoPath = savedInstanceState.getString("strPhotoPath");
        }
        // Runs after the metrics and content view are set, since it needs both.
        initViews();
        // Triggers the first load of the list.
        Message message = new Message();
        messageHandler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != bitmap) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 handles only the initial press of a held key. Returning true
        // replaces the default back action with returning to the detail screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Intent backIntent = new Intent(BeiZhuActivity.this, ViCardDetailedInformation.class);

            backIntent.putExtra("selectedCardModel_Id", cardId);
            this.finish();
            startActivity(backIntent);
            overridePendingTransition(pushRightInAnimId, pushRightOutAnimId);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
