/*
 * Launch screen: loads a stored push model and, if one exists, shows it as an ad with its
 * downloaded image, or with its title and text while a download service is started when that file
 * is missing; without a model a plain layout is used with the skip button hidden. It then reads
 * the "first" preference: on a first launch it sends message 2 to LauncherHandler after 300 ms,
 * otherwise it posts a LauncherCountdownTask after 1000 ms. Ad and skip clicks work only when it
 * is not a first launch; they open the next screen and finish, and onPause always finishes the
 * activity.
 */
package com.sylavel.p2p.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sylavel.p2p.R;
import com.sylavel.p2p.model.PushMessage;
import com.sylavel.p2p.storage.PreferenceStore;
import com.sylavel.p2p.util.ActivityNavigator;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.FadeInImageListener;
import com.sylavel.p2p.util.ImageLoaderUtils;
import com.igexin.sdk.PushManager;

public class SylavelLauncherActivity extends BasicActivity {

	private ImageView adImage;
	Button skipButton;
	private Button skipTextButton;
	private TextView adText;
	private String adUrl;
	private TextView adTitle;
	private String adName;
	private boolean firstLaunch;
	private DisplayImageOptions imageOptions = null;
	private FadeInImageListener adImageLoader = null;
	int state = 2;
	/**
	 * Package-private, like state and skipButton, so code elsewhere in the package can read it;
	 * set whenever a click is handled.
	 */
	boolean adClicked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushMessage model = CommonUtils.loadPushModel(SylavelLauncherActivity.this);
		// The push SDK is initialised with the application context on every launch, before any
		// layout is chosen.
		PushManager.getInstance().initialize(this.getApplicationContext());
		if (model == null) {
			//若不存在推送消息，加载另一个界面
			setContentView(R.layout.launcher_not_activity);
			skipButton = (Button) findViewById(R.id.btn_ad_skip);
			skipButton.setVisibility(View.GONE);
		} else {
			//存在推送消息，加载广告页面界面
			setContentView(R.layout.launcher_activity);
			adImage = (ImageView) findViewById(R.id.launcherImage);
			skipButton = (Button) findViewById(R.id.btn_ad_skip);
			skipTextButton = (Button) findViewById(R.id.btn_ad_skip_text);
			adText = (TextView) findViewById(R.id.tv_ad_text);
			adTitle = (TextView) findViewById(R.id.tv_ad_text_title);
			adImage.setOnClickListener(this);
			skipTextButton.setOnClickListener(this);
			initImageHelpers();
			adjustAdImageSize();
			adName = model.getTitle(); //广告名字
			adUrl = model.getUrl(); //广告url
			String adtext = model.getText(); //广告文字
			if (CommonUtils.isEmptyString(adName))
				adName = "";
			if (CommonUtils.isEmptyString(adtext))
				adtext = "";
			String filename = model.getImagePath();//图片路径
			// 判断下载的图片文件是否存在
			if (!CommonUtils.isEmptyString(filename)) {
				// When the image file exists, only the image is shown; otherwise the text is shown
				// and the download is started so the file is there for a later launch.
				if (ImageLoaderUtils.imageFileExists(ImageLoaderUtils.getImageFileName(filename))) {
					//若下载的圖片存在。只顯示圖片
					adTitle.setVisibility(View.GONE);
					adText.setVisibility(View.GONE);
					ImageLoaderUtils.displayImage(filename, adImage, imageOptions, SylavelLauncherActivity.this, adImageLoader);
				} else {
					adTitle.setVisibility(View.VISIBLE);
					adText.setVisibility(View.VISIBLE);
					adTitle.setText(adName);
					adText.setText(adtext);
					// 预先加载好图片
					scheduleLaunchDownload();
				}
			} else {
				adTitle.setVisibility(View.VISIBLE);
				adText.setVisibility(View.VISIBLE);
				adTitle.setText(adName);
				adText.setText(adtext);
			}

			// With no URL the image is disabled and takes no clicks.
			if (CommonUtils.isEmptyString(adUrl))
				adImage.setEnabled(false);
			else
				adImage.setEnabled(true);
		}
		PreferenceStore store = new PreferenceStore(this);
		firstLaunch = store.getSettingBoolean("first", true);
		if (firstLaunch) {
			launcherHandler.sendEmptyMessageDelayed(2, 300);
		} else {
			scheduleLaunch();
		}

	}

	/**
	 * Field initialisers run when the activity is constructed, so this handler exists before
	 * onCreate uses it even though it is declared later.
	 */
	Handler launcherHandler = new LauncherHandler(this);

	private void scheduleLaunchDownload() {
		// Asks the download service, by action and limited to this package, to fetch the ad
		// picture again.
		Intent replaceIntent = new Intent(
				"com.sylavel.p2p.service.DownLoadService_re_down_load_picture");
		replaceIntent.setPackage(this.getPackageName());
		this.startService(replaceIntent);

	}

	private void adjustAdImageSize() {
		ViewGroup.LayoutParams imageViewParams = adImage.getLayoutParams();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int imageWidth = wm.getDefaultDisplay().getWidth();
		// 图片高度为屏幕宽度的22/15
		int imageHeight = imageWidth * 22 / 15;
		if (imageViewParams == null) {
			imageViewParams = new RelativeLayout.LayoutParams(imageWidth,
					imageHeight);
		} else {
			imageViewParams.width = imageWidth;
			imageViewParams.height = imageHeight;
		}
		adImage.setLayoutParams(imageViewParams);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means the launcher never returns once another screen covers it or the
		// user leaves.
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// forbid BACK key
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initImageHelpers() {
		// Built lazily once: memory and disk caching plus EXIF orientation; the
		// FadeInImageListener is passed to displayImage with them.
		if (imageOptions == null) {
			imageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.build();
		}
		if (adImageLoader == null) {
			adImageLoader = new FadeInImageListener();
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Clicks are ignored on a first launch; adClicked is set before checking which view was
		// tapped.
		if (!firstLaunch) {
			adClicked = true;
			if (v == adImage) {
				ActivityNavigator.openScreen(SylavelLauncherActivity.this, 3, null, 0);
				Intent intent = new Intent();
				intent.setClass(SylavelLauncherActivity.this, WebViewActivity.class);
				intent.putExtra("titleName", adName);
				intent.putExtra("bannerWebUrl", adUrl);
				intent.putExtra("flag", true);
				startActivity(intent);
				finish();
			} else if (v == skipTextButton) {
				ActivityNavigator.openScreen(SylavelLauncherActivity.this, 3, null, 0);
				finish();
			}
		}
	}


	private void scheduleLaunch() {
		// The countdown task gets this activity and runs 1000 ms later on launcherHandler.
		launcherHandler.postDelayed(new LauncherCountdownTask(this), 1000);
	}

}
