/*
 * Lets the user crop a picked image and uploads the result as the head portrait. The image URI
 * arrives as the intent's data and is decoded at reduced size into the CropImageView. Tapping the
 * confirm text saves the cropped bitmap as a JPEG in the disk cache and starts a FileUploadTask
 * that reports back through handler. onMessage handles code 5000: on "SUCCESS" it stores the
 * returned image URL on the session's user. In either case it then sets RESULT_OK and finishes.
 */
package com.sylavel.p2p.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.FileUploadTask;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.widget.cropportrait.CropImageView;
import com.sylavel.p2p.widget.cropportrait.ImageStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CropHeaderPortraitActivity extends BasicActivity {
    private Context context;
    private FileUploadTask uploadTask;
    private Activity activity;
    private CropImageView cropImageView;
    private ImageButton titleBackButton;
    private TextView confirmText;
    private String imagePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_head_portrait_layout);
        // context and activity resolve to the parent activity when this screen is embedded in one,
        // and to this activity otherwise.
        context = getParent();

        if (context == null) {
            context = this;
        }

        if (context == null) {
            context = this.getApplicationContext();
        }

        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity == null) {
            activity = this;
        }

        View title = findViewById(R.id.crop_header_title_layout);

        confirmText = (TextView) title.findViewById(R.id.tv_crop);
        confirmText.setVisibility(View.VISIBLE);
        confirmText.setText("确定");
        // Clicks on the confirm text go to onClick, where tv_crop starts saving.
        confirmText.setOnClickListener(this);

        setTitleMode(2);
        setTitleRes(R.string.crop_header_portrait);

        // goBack also binds cropImageView, so it must run before loadImage uses the view.
        goBack(title);

        Intent intent = getIntent();
        if (intent != null) {
            Uri selectImgUri = intent.getData();
            if (selectImgUri != null) {
                loadImage(selectImgUri);
            }
        }
    }

    /**
     * If decoding fails, a null bitmap is passed to the view.
     */
    private void loadImage(Uri uri) {
        Bitmap bitmap = decodeBitmap(uri);
        cropImageView.setImageBitmap(bitmap);
    }

    private void goBack(View b) {
        cropImageView = (CropImageView) findViewById(R.id.id_clipImageLayout);
        titleBackButton = (ImageButton) b.findViewById(R.id.btn_main_title_back);
        titleBackButton.setVisibility(View.VISIBLE);
        titleBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the other ids first; only tv_crop is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_crop:
                saveBitmap(cropImageView.getCroppedBitmap());
                break;
            default:
                break;
        }
    }

    // Decodes the picked image at half size in RGB_565
    private Bitmap decodeBitmap(Uri uri) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // A sample size of 2 halves each side. For example, a 4000x3000 image decodes as
            // 2000x1500, and at 2 bytes per pixel in RGB_565 that is 6,000,000 bytes. The method
            // returns null if the stream cannot be opened.
            options.inSampleSize = 2;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = android.graphics.BitmapFactory.decodeStream(inputStream, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The file name is "head" followed by the current millisecond time, so each save gets a new
     * name. Any existing file at the path is deleted first. If any exception occurs while writing,
     * isSaved stays false and no upload starts, with no message to the user.
     */
    private void saveBitmap(Bitmap bitmap) {
        String cacheDirstr = ImageStorage.getDiskCacheFile(context, "img").getAbsolutePath();
        String fileName = ("head" + System.currentTimeMillis()) + ".jpg";
        imagePath = cacheDirstr + File.separator + fileName;
        File cacheFile = new File(imagePath);
        boolean isSaved = false;

        if ((cacheFile != null) && cacheFile.exists()) {
            cacheFile.delete();
        }

        try {
            FileOutputStream fout = new FileOutputStream(cacheFile);
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.close();
            isSaved = true;
        } catch (Exception e) {

        }
        if (isSaved) {
            uploadImage(imagePath);
        }
    }

    private void uploadImage(String path) {
        // The dialog is cancelable and stays up until this activity finishes.
        showProgressDialog(this, "", getString(R.string.upload_picture_ongoing), true);

        // A running upload is cancelled, so only the latest cropped image is sent.
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask = null;
        }
        uploadTask = new FileUploadTask(handler);
        uploadTask.execute(path);
    }

    /**
     * Code 5000 carries the upload result. After showing the success or failure toast, the
     * activity finishes with RESULT_OK in both cases, so the caller cannot tell the two apart from
     * the result code.
     */
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 5000: {
                Bundle data = msg.getData();
                if (data != null) {
                    String status = data.getString("status");
                    String desc = data.getString("desc");
                    if ("SUCCESS".equals(status)) {
                        String imageUrl = data.getString("imageUrl");
                        String filePath = data.getString("filePath");
                        if (!CommonUtils.isEmptyString(imageUrl)) {
                            UserSession.INSTANCE.getUserInfo().setHeadImageUrl(imageUrl);
                        }
                        // Cleared only after a successful upload.
                        imagePath = null;
                        Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.upload_picture_failure, Toast.LENGTH_SHORT).show();
                    }
                }
                setResult(RESULT_OK);
                this.finish();
                break;
            }
        }
    }
}
