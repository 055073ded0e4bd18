/*
 * Shows the transaction-password page inside a WebView. onCreate reads the title and the
 * skip_verify extra, configures the WebView and calls checkAndLoad. checkAndLoad either sends the
 * user to real-name authentication or runs a DefaultFetchTask behind a progress dialog. A reply
 * with what 2009 or 2016 loads the returned HTML, or dismisses the dialog and shows a toast.
 * WebPageClient closes the screen with RESULT_OK and broadcasts a user-center refresh when a
 * callback URL loads, and ChromeClient hides the dialog once progress reaches 100.
 */
package com.sylavel.p2p.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.task.DefaultFetchTask;

/**
 * 交易密码设置网页页面
 * 
 */
public class UserTransactionPwdActivity extends BasicActivity {

	private WebView webView;// 数据视图
	private WebSettings webSettings;

	private DefaultFetchTask loadTask;

	private TextView titleView;// 页面顶部标题
	private String title;// 页面标题文字

	/**
	 * Defaults to true when the extra is absent. true means a user without real-name info is
	 * redirected, so the check is enforced rather than skipped.
	 */
	private boolean skipVerify;// 是否检测实名认证

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_common_activity);
		initFields();
		initTitle();
		initWebView();
		startFlow();
	}

	private void initFields() {
		title = this.getString(R.string.title_set_TP);
		skipVerify = getIntent().getBooleanExtra("skip_verify",
				true);
	}

	/**
	 * 创建页面顶部标题栏
	 */
	private void initTitle() {

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(title);
		setTitleMode(2);
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		configureWebView();
	}

	private void startFlow() {
		checkAndLoad();
	}

	/**
	 * 验证和加载Html入口
	 */
	private void checkAndLoad() {

		UserInfoModel model = UserSession.INSTANCE.getUserInfo();
		// Redirecting and finishing here means no page request is made.
		if (model.getRealNameInfo() == null && skipVerify) {

			startActivity(new Intent(this, RealNameAuthActivity.class));
			finish();
			return;
		}

		// An unfinished earlier fetch is cancelled so only one request runs.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new DefaultFetchTask(handler);

		// The dialog uses the parent activity when this screen is hosted in one, and this activity
		// otherwise.
		showProgressDialog(this.getParent() == null ? this
				: this.getParent(), null,
				this.getString(R.string.tip_loading_data), true);

		loadTask.execute();
	}

	@Override
	protected void onMessage(final Message msg) {
		super.onMessage(msg);
		Bundle bundle = msg.getData();
		if (bundle != null) {
			switch (msg.what) {
			// Both message codes are handled the same way.
			case 2009:
			case 2016: {
				handleResult(bundle);
			}
			}
		}
	}

	private void handleResult(final Bundle resultBundle) {

		String retCode = resultBundle
				.getString("resultCode");
		String retMsg = resultBundle.getString("resultMsg");
		String methodKey = resultBundle.getString("method");

		if ("SUCCESS".equals(retCode)) {

			String htmlStr = resultBundle
					.getString("result");
			// The HTML string is rendered as it comes, and the progress dialog stays up until
			// ChromeClient sees 100 percent.
			webView.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8",
					null);
		} else {
			dismissProgressDialog();
			Toast.makeText(this, retMsg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		// The title-bar back button finishes without setting a result, while the hardware back key
		// sets RESULT_CANCELED.
		if (getWebviewBackButton() == v) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		exitWithResult();
	}

	private void exitWithResult() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	private void configureWebView() {

		webSettings = webView.getSettings();
		// Form data is not saved, JavaScript is enabled, and the cache is bypassed so each load
		// fetches fresh content.
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setScrollbarFadingEnabled(true);
		webView.setWebChromeClient(new ChromeClient());
		webView.setWebViewClient(new WebPageClient());
		if (android.os.Build.VERSION.SDK_INT >= 14
				&& android.os.Build.VERSION.SDK_INT < 17) {
			// 移除系统注入的JS接口
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}

	class WebPageClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {

			// Every link is loaded in this same WebView, and returning true stops the system from
			// opening it elsewhere.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onLoadResource(final WebView view, final String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(final WebView view, final String url,
				final Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
			// Skipped once the activity is finishing, so no dialog is shown on a closing screen.
			if (!isFinishing()) {
				showProgressDialog(getParent() == null ? UserTransactionPwdActivity.this
						: getParent(), null, getString(R.string.tip_loading_data),
						true);
				// Images stay blocked until onProgressChanged reaches 100 and unblocks them.
				webSettings.setBlockNetworkImage(true);

				// A callback URL counts as success unless it contains either of the two
				// trusteeship return markers. Success returns RESULT_OK and broadcasts the action
				// that UserYbAccountActivity listens for.
				if (AppConfig.isCallbackUrl(url)
						&& !url.contains("trusteeship_return_web")
						&& !url.contains("trusteeship_return_s2s")) {
					setResult(RESULT_OK);
					sendBroadcast(new Intent("com.sylavel.action.user_center.refresh"));
					dismissProgressDialog();
					finish();
				}

			}

		}

		@SuppressLint("JavascriptInterface")
		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(final WebView view, final int errorCode,
				final String description, final String failingUrl) {

			super.onReceivedError(view, errorCode, description, failingUrl);

		}
	}

	class ChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(final WebView view, final String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(final WebView view, final int progress) {
			super.onProgressChanged(view, progress);
			// Closes the dialog and unblocks images once a page load completes.
			if (progress >= 100) {
				dismissProgressDialog();
				webSettings.setBlockNetworkImage(false);
			}

		}
	}

}
