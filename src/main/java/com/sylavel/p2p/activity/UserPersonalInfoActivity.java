/*
 * Shows the signed-in user's profile from UserSession: avatar, username, email, masked phone,
 * masked real-name status, rows for the gesture password and the password change, and a logout
 * button. onCreate picks the context/activity pair and calls initViews once to fill every row.
 * onResume re-reads the gesture lock preference and reloads the avatar, so changes made on other
 * screens show up when the user returns. Tapping the avatar opens UploadPicDialog, and a RESULT_OK
 * for request 6 is sent on to CropHeaderPortraitActivity as request 7. Logout goes through
 * TipDialog, whose option 1 in onItemAction logs out, broadcasts a tab switch and finishes.
 */
package com.sylavel.p2p.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylavel.p2p.R;
import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.model.AccountInfo;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.storage.PreferenceStore;
import com.sylavel.p2p.util.ActivityNavigator;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.FadeInImageListener;
import com.sylavel.p2p.util.ImageLoaderUtils;
import com.sylavel.p2p.widget.DialogCallback;
import com.sylavel.p2p.widget.TipDialog;
import com.sylavel.p2p.widget.cropportrait.UploadPicDialog;

import java.io.File;
import java.io.IOException;

public class UserPersonalInfoActivity extends BasicActivity implements
        DialogCallback {
    /**
     * Set to the parent activity when this screen is hosted inside another one, otherwise to this;
     * both context and activity are passed to UploadPicDialog.
     */
    private Context context;
    private Activity activity;
    private ImageView headerImage;
    private RelativeLayout usernameLayout,// 用户名
            emailLayout,// 邮箱
            phoneLayout,// 手机号
            certificationLayout, // 实名认证
            gesturesLayout, // 手势密码设置
            modifiedLayout,// 修改
            headerLayout;// 头像

    private Button logoutButton; // 退出
    private TipDialog logoutDialog;
    private boolean hasGesturePassword;
    private final String defaultValue = "0";

    /**
     * Built lazily by initImageOptions on the first avatar display, then shared by initViews and
     * refreshHeader so later loads reuse the same rounding and cache settings.
     */
    private DisplayImageOptions displayOptions = null;
    private FadeInImageListener imageLoader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_personal_activity_layout);
        setTitleMode(2);
        setTitleRes(R.string.user_info);

        // getParent is non-null only when this activity is embedded in another activity, so a
        // standalone launch falls through to this.
        context = this.getParent();
        if (null == context) {
            context = this;
        }
        if (null == context) {
            context = this.getApplicationContext();
        }

        // activity follows context when it is an Activity, which keeps the dialog's context and
        // activity pointing at the same host.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (null == activity) {
            activity = this;
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so gesturesLayout has already been bound by initViews; calling it
        // earlier would hit a null view.
        refreshGestureState();
        ImageLoaderUtils.resumeImageLoader();
        // Reloads the avatar on every return, so a newly cropped and uploaded picture appears
        // without recreating the screen.
        refreshHeader();
    }

    /** 初始化显示信息 */
    private void refreshGestureState() {
        // A non-empty user-scoped "gesture_lock" value counts as an existing gesture password;
        // hasGesturePassword then picks which screen onClick opens for that row.
        PreferenceStore ps = new PreferenceStore(this);
        String gesture_lock = ps.getUserString("gesture_lock");
        if (!CommonUtils.isEmptyString(gesture_lock)) {
            hasGesturePassword = true;
            // 设置按钮提示文字为 “修改”
            TextView tipTextView = (TextView) gesturesLayout
                    .findViewById(R.id.tv_user_info_item_arrow_tip);
            tipTextView.setText(R.string.gesturespassword_amend);
        } else {
            hasGesturePassword = false;
            // 未设置，设置按钮提示文字为 “去设置”
            TextView tipTextView = (TextView) gesturesLayout
                    .findViewById(R.id.tv_user_info_item_arrow_tip);
            tipTextView.setText(R.string.gesturespassword_unset);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageLoaderUtils.releaseImageLoader();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLoaderUtils.pauseImageLoader();
    }

    private void initViews() {
        logoutButton = (Button) findViewById(R.id.btn_logout);
        headerImage = (ImageView) findViewById(R.id.iv_user_header);
        usernameLayout = (RelativeLayout) findViewById(R.id.layout_username);
        emailLayout = (RelativeLayout) findViewById(R.id.layout_email);
        phoneLayout = (RelativeLayout) findViewById(R.id.layout_phoneNumber);
        certificationLayout = (RelativeLayout) findViewById(R.id.layout_certification);
        gesturesLayout = (RelativeLayout) findViewById(R.id.layout_gestures);
        modifiedLayout = (RelativeLayout) findViewById(R.id.layout_modified);
        headerLayout = (RelativeLayout) findViewById(R.id.user_header_layout);
        // 设置头像监听
        headerImage.setOnClickListener(this);
        headerLayout.setOnClickListener(this);

        String value_username;
        String value_email;
        String value_phoneNumber;
        String value_realName;

        String notSetting = getResources().getString(
                R.string.user_info_not_setting);

        // With no session user, username, email and phone start as "" and the normalisation below
        // turns each into the not-set text, the same as the real-name row.
        UserInfoModel uim = UserSession.INSTANCE.getUserInfo();

        if (uim != null) {
            value_username = uim.getUserName();
            value_email = uim.getEmail();
            value_phoneNumber = uim.getPhone();
            String url = uim.getHeadUrl();
            if (displayOptions == null) {
                // The cast needs the icon's parent to be a LinearLayout, or it throws
                // ClassCastException; the icon's width in pixels becomes the rounding radius.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getUserIcon()
                        .getLayoutParams();
                initImageOptions(params.width);
            }
            ImageLoaderUtils.displayImage(AppConfig.getImageUrl(url), headerImage,
                    displayOptions, this, this.imageLoader);
            
            // The real name is shown only when account info exists and CommonUtils.hasUserInfo
            // accepts the model; in every other case the row reads as not set.
            if ( uim.getAccountInfo() != null ) {
                boolean hasUserInfo = CommonUtils.hasUserInfo(uim);
                if ( hasUserInfo ) {
                    value_realName = formatRealName(uim);
                } else {
                    value_realName = notSetting;
                }
            } else {
                value_realName = notSetting;
            }
        } else {
            value_username = "";
            value_email = "";
            value_phoneNumber = "";
            value_realName = notSetting;
        }

        // Each empty value is swapped for the not-set text, so no row is ever blank.
        String tmpStr = value_username;
        if (CommonUtils.isEmptyString(tmpStr)) {
            tmpStr = notSetting;
        }
        value_username = tmpStr;

        String tmpStr2 = value_email;
        if (CommonUtils.isEmptyString(tmpStr2)) {
            tmpStr2 = notSetting;
        }
        value_email = tmpStr2;

        String tmpStr3 = value_phoneNumber;
        if (CommonUtils.isEmptyString(tmpStr3)) {
            tmpStr3 = notSetting;
        } else {
            // 手机号隐藏中间4位，显示为:(138****1234)
            tmpStr3 = CommonUtils.maskString(tmpStr3, 3, 7);
        }
        value_phoneNumber = tmpStr3;

        TextView usernameKeyTextView = (TextView) usernameLayout
                .findViewById(R.id.tv_user_info_item_key);
        usernameKeyTextView.setText(R.string.user_info_username);
        TextView usernameValueTextView = (TextView) usernameLayout
                .findViewById(R.id.tv_user_info_item_value);
        usernameValueTextView.setText(value_username);

        TextView emailKeyTextView = (TextView) emailLayout
                .findViewById(R.id.tv_user_info_item_key);
        emailKeyTextView.setText(R.string.user_info_email);
        TextView emailValueTextView = (TextView) emailLayout
                .findViewById(R.id.tv_user_info_item_value);
        emailValueTextView.setText(value_email);

        TextView phoneKeyTextView = (TextView) phoneLayout
                .findViewById(R.id.tv_user_info_item_key);
        phoneKeyTextView.setText(R.string.phone_num);
        TextView phoneValueTextView = (TextView) phoneLayout
                .findViewById(R.id.tv_user_info_item_value);
        phoneValueTextView.setText(value_phoneNumber);

        TextView certificationKeyTextView = (TextView) certificationLayout
                .findViewById(R.id.tv_user_info_item_key);
        certificationKeyTextView.setText(R.string.realname_auth);
        TextView certificationValueTextView = (TextView) certificationLayout
                .findViewById(R.id.tv_user_info_item_value);
        certificationValueTextView.setText(value_realName);

        TextView gesturesPasswordKeyTextView = (TextView) gesturesLayout
                .findViewById(R.id.tv_user_info_item_arrow_key);
        gesturesPasswordKeyTextView.setText(R.string.gesturespassword);
        TextView gesturesPasswordValueTextView = (TextView) gesturesLayout
                .findViewById(R.id.tv_user_info_item_arrow_tip);
        // Only visibility is set here; the tip text itself is written by refreshGestureState on
        // each resume.
        gesturesPasswordValueTextView.setVisibility(View.VISIBLE);

        TextView modifiedKeyTextView = (TextView) modifiedLayout
                .findViewById(R.id.tv_user_info_item_arrow_key);
        modifiedKeyTextView.setText(R.string.user_info_modified_password);

        // 注册单击事件
        logoutButton.setOnClickListener(this);
        modifiedLayout.setOnClickListener(this);
        // Only the gesture row gets the pressed-state selector; the other clickable rows keep
        // their layout background.
        setItemBackground(gesturesLayout);
        gesturesLayout.setOnClickListener(this);
        certificationLayout.setOnClickListener(this);
    }

    private void setItemBackground(RelativeLayout relativeLayout) {
        relativeLayout.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.more_item_selector));
    }
    
    /**
     * 刷新头像
     */
    private void refreshHeader() {
        UserInfoModel uim = UserSession.INSTANCE.getUserInfo();
        if (uim != null) {
            String url = uim.getHeadUrl();
            if (displayOptions == null) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getUserIcon().getLayoutParams();
                initImageOptions(params.width);
            }
            ImageLoaderUtils.displayImage(AppConfig.getImageUrl(url),
                    headerImage, displayOptions, this, UserPersonalInfoActivity.this.imageLoader);
        }
    }

    /** 格式化实名:姓名 + 身份证号 (王*) */
    private String formatRealName(UserInfoModel userMode) {
        // Returns "" when the model or its account info is null; otherwise the result is the
        // masked name, three spaces and the masked ID, and an empty ID leaves just the name
        // followed by the spaces.
        String result = "";
        if (null != userMode) {
            AccountInfo ai = userMode.getAccountInfo();
            if (null != ai) {
                String value_realName_name = ai.getRealName();
                String value_realName_idCard = ai.getIdCard();
                // 姓名
                value_realName_name = CommonUtils.maskString(value_realName_name, 0, 1);
                // 身份证号
                String value_realName_idCard2 = value_realName_idCard;
                if (!CommonUtils.isEmptyString(value_realName_idCard)) {
                    // The mask range runs from 1 to length-1, so an 18-character ID passes 1 and
                    // 17, keeping the ends out of the range.
                    value_realName_idCard2 = CommonUtils.maskString(
                            value_realName_idCard, 1,
                            value_realName_idCard.length() - 1);
                } else {
                    value_realName_idCard2 = "";
                }
                result = value_realName_name + "   " + value_realName_idCard2;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for request 6 is handled; the crop result for request 7 needs
        // nothing here, because onResume reloads the avatar.
        if (Activity.RESULT_OK == resultCode && 6 == requestCode) {
            // An intent with data supplies the picked image's URI directly; with no intent at all,
            // the image is looked for in DCIM under the file name stored as "tempName" in the
            // "temp" preferences.
            if (null != intent) {
                Uri uri = intent.getData();
                if (null != uri) {
                    startActivityForResult(uri);
                }
            } else {
                SharedPreferences temp = getSharedPreferences("temp",
                        Context.MODE_PRIVATE);
                String tempName = temp.getString("tempName", "");
                File dcim = new File(Environment.getExternalStorageDirectory()
                        + "/DCIM");
                File f = new File(dcim, tempName);
                // A stored name such as "../x.jpg" resolves outside DCIM and is dropped rather
                // than cropped.
                if (isInsideFolder(dcim, f)) {
                    Uri uri = Uri.fromFile(f);
                    if (null != uri) {
                        startActivityForResult(uri);
                    }
                }
            }
        }

    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * stops a sibling such as "/DCIM2/a.jpg" from matching "/DCIM", and a path that cannot be
     * resolved counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Overload taking a Uri: it hands the image to CropHeaderPortraitActivity with request code 7.
     */
    private void startActivityForResult(Uri uri) {
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setClass(this, CropHeaderPortraitActivity.class);
        startActivityForResult(intent, 7);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.user_header_layout:// 更换头像
        case R.id.iv_user_header:// 更换头像
            new UploadPicDialog(context, activity).showUploadMenu();
            break;
        case R.id.layout_gestures:// 手势密码
            // With a stored gesture password, screen 2 is opened with gesture_type 1; without one,
            // screen 1 is opened with no bundle.
            if (hasGesturePassword) {
                Bundle bundle = new Bundle();
                bundle.putInt("gesture_type", 1); //手势密码的设置与修改.
                ActivityNavigator.openScreen(this, 2, bundle, 0);
            } else {
                ActivityNavigator.openScreen(this, 1, null, 0);
            }
            break;
        case R.id.layout_modified: {
            Intent pwdIntent = new Intent(UserPersonalInfoActivity.this,
                    UserLoginModificationActivity.class);
            startActivity(pwdIntent);
            break;
        }
        case R.id.btn_logout:// 退出
            // The dialog is created once and reused, with this as the listener so the user's
            // choice arrives in onItemAction.
            if (null == logoutDialog) {
                logoutDialog = new TipDialog(this);
                logoutDialog.setListener(this);
            }
            logoutDialog.show(1);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemAction(Dialog dialog, 
            View view, 
            int option) {
        // Option 1 records the statistic, logs out, broadcasts the MAIN_TAB action with tab 0 and
        // finishes; any other option only closes the dialog.
        switch (option) {
        case 1: {
            CommonUtils.logStatisticEvent(this, R.string.logout);
            CommonUtils.logout(this);
            Intent intent = new Intent("android.intent.action.MAIN_TAB");
            intent.putExtra("MAIN_TAB", 0);
            sendBroadcast(intent);
            finish();
            break;
        }
        default:
            break;
        }
        // Runs for every option, including after finish, so the dialog is closed before the window
        // goes away.
        this.logoutDialog.dismiss();

    }

    @Override
    public void onCancel() {
    }
    
    /**
     * Both null checks make repeat calls no-ops. The options cache in memory and on disk, respect
     * EXIF orientation, show default_user_header while loading, for an empty URI or on failure,
     * and round the bitmap with imagePixel as the radius.
     */
    private void initImageOptions(int imagePixel) {
        if (displayOptions == null) {
            DisplayImageOptions.Builder imageOptionsBuilder = new DisplayImageOptions.Builder();
            imageOptionsBuilder.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true);
            imageOptionsBuilder.showImageOnLoading(getResources().getDrawable(R.drawable.default_user_header));
            imageOptionsBuilder.showImageForEmptyUri(getResources().getDrawable(R.drawable.default_user_header));
            imageOptionsBuilder.showImageOnFail(getResources().getDrawable(R.drawable.default_user_header));
            imageOptionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(imagePixel));
            displayOptions = imageOptionsBuilder.build();
        }
        if (imageLoader == null) {
            imageLoader = new FadeInImageListener();
        }
    }
}
