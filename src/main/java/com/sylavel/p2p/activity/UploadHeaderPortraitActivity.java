/*
 * Lets the user pick a new profile picture. Tapping the upload button or the picture opens
 * UploadPicDialog's menu. When request 6 returns RESULT_OK, the image is forwarded to
 * CropHeaderPortraitActivity and this screen closes. The dialog gets the parent activity when this
 * screen is embedded in one, otherwise this activity. The title's crop label is turned into a skip
 * control that closes the screen.
 */
package com.sylavel.p2p.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.p2p.R;
import com.sylavel.p2p.widget.cropportrait.UploadPicDialog;

import java.io.File;
import java.io.IOException;

public class UploadHeaderPortraitActivity extends BasicActivity {

    private Context container;

    private Activity hostActivity;

    private ImageView headerImage;

    private Button uploadButton;

    private ImageButton titleBackButton;

    private TextView cropLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_header_portrait);

        // getParent() is non-null only when this activity is embedded in another, and then the
        // parent serves as the dialog's context and host.
        container=getParent();

        if (container == null) {
            container = this;
        }

        if (container == null) {
            container = getApplicationContext();
        }

        if (container instanceof Activity) {
            hostActivity = (Activity) container;
        }

        if (hostActivity == null) {
            hostActivity = this;
        }

        initViews();

        View titleContainer = findViewById(R.id.upload_header_title_layout);

        // These views are looked up inside the title layout.
        cropLabel = (TextView) titleContainer.findViewById(R.id.tv_crop);

        titleBackButton = (ImageButton) titleContainer.findViewById(R.id.btn_main_title_back);

        cropLabel.setVisibility(View.VISIBLE);
        titleBackButton.setVisibility(View.VISIBLE);

        cropLabel.setText("跳过");
        cropLabel.setOnClickListener(this);

        uploadButton.setOnClickListener(this);
        titleBackButton.setOnClickListener(this);
        setTitleMode(2);
        setTitleRes(R.string.upload_header_portrait_btn);
    }

    private void initViews() {
        headerImage = (ImageView) findViewById(R.id.img_crop_header);
        headerImage.setOnClickListener(this);
        uploadButton = (Button) findViewById(R.id.btn_upload_header);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == uploadButton) {
            UploadPicDialog uploadPicDialog = new UploadPicDialog(container, hostActivity);
            uploadPicDialog.showUploadMenu();
        } else if (v == cropLabel) {
            finish();
        } else if (v == headerImage) {
            UploadPicDialog uploadPicDialog = new UploadPicDialog(container, hostActivity);
            uploadPicDialog.showUploadMenu();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (6 == requestCode) {
                Uri sdCardUri = null;
                if (data != null) {
                    sdCardUri = data.getData();
                } else {
                    SharedPreferences sharedPreferences = getSharedPreferences("temp", Context.MODE_PRIVATE);
                    String picName = sharedPreferences.getString("tempName", "");
                    File picFolder = new File(Environment
                            .getExternalStorageDirectory() + "/DCIM");
                    File picFile = new File(picFolder, picName);
                    // The stored name is used only if its resolved path stays in that folder.
                    // Otherwise no URI is built and the screen stays open.
                    if (isInsideFolder(picFolder, picFile)) {
                        sdCardUri = Uri.fromFile(picFile);
                    }
                }
                if (sdCardUri != null) {
                    Intent picIntent = new Intent();
                    picIntent.setData(sdCardUri);
                    picIntent.setClass(UploadHeaderPortraitActivity.this, CropHeaderPortraitActivity.class);
                    startActivity(picIntent);
                    finish();
                }
            }
        }
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links, so a name such as
     * "../x.jpg" ends up outside and is rejected. Requiring a separator after the base keeps a
     * sibling such as "DCIM2/x.jpg" from matching by prefix. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
