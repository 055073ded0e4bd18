package com.sylavel.p2p.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavel.p2p.AppConfig;
import com.sylavel.p2p.R;
import com.sylavel.p2p.model.AccountType;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.net.ApiResponseParser;
import com.sylavel.p2p.share.AndroidShareDialog;
import com.sylavel.p2p.util.ActivityNavigator;
import com.sylavel.p2p.util.CommonUtils;
import com.sylavel.p2p.util.DesCipher;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 说明：公用WebView控件Activity，用于加载URL。要传递的数据有webUrl=要加载的URL，titleName=标题字符串。
 */
public class WebViewActivity extends BasicActivity implements DialogInterface.OnCancelListener, View.OnClickListener {

	private String webUrl;

	private String htmlData;

	private String bannerWebUrl;

	private WebView webView;
	
	private TextView titleView;

	private String titleName = "";

	private WebSettings webSettings;

	/**
	 * When true, allows back navigation through history, title updates, source capture on every
	 * page and loanDetail links. When false, a callback URL closes the screen with RESULT_OK.
	 */
	public static boolean flag = true;

	public static String sourceTag = "";

	private String sourceHtml = "";

	/**
	 * A value of 1 makes SourceJsBridge try to read a bank card instead of a share description.
	 */
	public static int bankNo = 0;

	/**
	 * True only for the raw-HTML input; it suppresses the progress dialog in onPageStarted.
	 */
	public static boolean htmlMode = false;

	private LinearLayout loadingLayout;

	/**
	 * Picks the loading overlay drawable for the raw-HTML input.
	 */
	private String platType;

	/**
	 * Saved when a scheme link needs login first.
	 */
	private String pendingUrl;

	/** The page now loading, set before its scripts run: only the depository's return page hands over a card. */
	private String pageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		titleName = getIntent().getStringExtra("titleName");
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(titleName);
		setTitleMode(2);
		bankNo = getIntent().getIntExtra("bankNo", 0);
		sourceTag = getIntent().getStringExtra(sourceTag);
		flag = getIntent().getBooleanExtra("flag", true);
		htmlData = getIntent().getStringExtra("htmlData");
		webUrl = getIntent().getStringExtra("webUrl");
		bannerWebUrl = getIntent().getStringExtra("bannerWebUrl");
		webView = (WebView) findViewById(R.id.webview);
		// The inputs are checked in priority order: htmlData, then webUrl, then bannerWebUrl. If
		// all three are empty, nothing is loaded.
		if (!CommonUtils.isEmptyString(htmlData)) {
			platType = getIntent().getStringExtra("platType");
			// loadingLayout is looked up only here, so it stays null for the other inputs and
			// onProgressChanged must check it.
			loadingLayout = (LinearLayout) findViewById(R.id.webLoading);
			if (AccountType.ACCOUNTTYPEJX.getValue().equals(platType)) {
				loadingLayout.setBackgroundResource(R.drawable.loading_jx);
				loadingLayout.setVisibility(View.VISIBLE);
			} else if (AccountType.ACCOUNTTYPEYB.getValue().equals(platType)) {
				loadingLayout.setBackgroundResource(R.drawable.loading_yb);
				loadingLayout.setVisibility(View.VISIBLE);
			} else {
				loadingLayout.setVisibility(View.GONE);
			}
			htmlMode = true;
			loadHtmlData(htmlData);
		} else if (!CommonUtils.isEmptyString(webUrl)) {
			loadPage(webUrl);
			htmlMode = false;
		} else if (!CommonUtils.isEmptyString(bannerWebUrl)) {
			// Shows a loading placeholder that onReceivedTitle replaces once the page reports its
			// title.
			if (flag && CommonUtils.isEmptyString(WebViewActivity.sourceTag)) {
				titleView.setText("正在加载中...");
			} else {
				titleView.setText(titleName);
			}
			htmlMode = false;
			loadUrlWithUser(bannerWebUrl);
		}
	}

	/**
	 * 加载URL
	 * */
	private void loadPage(String url) {
		initWebView();
		webView.loadUrl(url);
	}

	/**
	 * 加载html数据
	 * */
	private void loadHtmlData(String htmlData) {
		initWebView();
		// With a null base URL, the content gets about:blank as its origin, so relative links in
		// the HTML have no host to resolve against.
		webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
	}

	/**
	 * WebView侦听事件集合
	 */
	@SuppressLint("JavascriptInterface")
	private void initWebView() {
		// 设定Webview基本属性
		webSettings = webView.getSettings();
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);// 设定JAVAScript有效化
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Registers the bridge under the name that the script injected in onPageFinished calls.
		webView.addJavascriptInterface(new SourceJsBridge(), "local_obj");
		// 设定滚动条
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setHorizontalScrollbarOverlay(true);
		// 设定WebViewClient
		webView.setWebChromeClient(new TitleProgressChromeClient());
		webView.setWebViewClient(new UrlPageViewClient());
		// On API levels 11 to 16, WebView registers a searchBoxJavaBridge_ object by itself, and
		// this removes it.
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 17) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
	}

	/**
	 * 返回事件监听处理
	 */
	@Override
	public void onBackPressed() {
		// System back steps through WebView history when it can. The title-bar button in onClick
		// always closes the screen.
		goBackOrFinish();
		setResult(RESULT_CANCELED);
	}

	/**
	 * 加载WebURL
	 * 
	 * @param url
	 */
	private void loadUrlWithUser(String url) {
		initWebView();
		// The loadUrl overload that takes extra headers starts at API 8. Older devices get the URL
		// with no headers.
		if (Build.VERSION.SDK_INT >= 8) {
			// 需要设备ID，用户ID
			Map<String, String> ext = new HashMap<String, String>();
			ext.put("clientVersion", "sylavel-android-2.1.7");
			ext.put("channel", AppConfig.channel);
			ext.put("deviceId", AppConfig.deviceId);
			ext.put("modelName", AppConfig.modelName);
			ext.put("validId", AppConfig.validId);
			UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
			if (userInfo != null) {
				String userId = userInfo.getUserId();
				// The user ID is sent only as DESede/CBC ciphertext. If encryption throws, the
				// stack trace is printed and the page loads without a userId header.
				if (!CommonUtils.isEmptyString(userId)) {
					try {
						ext.put("userId", DesCipher.encryptDesEde(
								userId,
								"REPLACE_WITH_24_BYTE_KEY",
								"IV_8BYTE",
								"DESede/CBC/PKCS5Padding"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			webView.loadUrl(url, ext);
		} else {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (getWebviewBackButton() == v) {
			finish();
		}
	}

	private void goBackOrFinish() {
		// When flag is false, back always closes the screen, even if there is history.
		if (webView.canGoBack() && WebViewActivity.flag) {
			webView.goBack();
		} else {
			finish();
		}
	}

	class TitleProgressChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// An empty title falls back to the titleName extra.
			if (WebViewActivity.flag) {
				if (!CommonUtils.isEmptyString(title)) {
					titleView.setText(title);
				} else {
					titleView.setText(titleName);
				}
			}

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Hides the account-type loading overlay once progress reaches 100.
			if (newProgress == 100 && loadingLayout != null) {
				loadingLayout.setVisibility(View.GONE);
			}
		}

	}

	class UrlPageViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!CommonUtils.isEmptyString(bannerWebUrl)) {
				if (!CommonUtils.isEmptyString(url)) {
					if (url.contains("memberLoginMobile")) {
						url = "sylavel://login";
					}
				}
			}
			if (!isFinishing()) {
				// Every URL except the listed app schemes is loaded in this same WebView.
				// loanDetail is matched with contains because it carries parameters.
				if (!"sylavel://share".equals(url) && !url.contains("sylavel://loanDetail") && !"sylavel://regist".equals(url) && !"sylavel://coupon".equals(url) && !"sylavel://realName".equals(url) && !"sylavel://charge".equals(url) && !"sylavel://login".equals(url) && !"sylavel://oneKeyTransfer".equals(url) && !"sylavel://invest".equals(url)) {
					view.loadUrl(url);
				}
			}
			handleShareScheme(url, view);
			handleSchemeUrl(url);
			// Returning true means the WebView never navigates on its own, because each URL is
			// routed through the branches above.
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			pageUrl = url;
			if (!isFinishing()) {
				if (!htmlMode) {
					if (!"sylavel://share".equals(url)) {
						showProgressDialog((getParent() == null) ? WebViewActivity.this : getParent(), null, getString(R.string.tip_loading_data), true);
					}
				}
				// Network images stay blocked while the page loads and are unblocked in
				// onPageFinished.
				WebViewActivity.this.webSettings.setBlockNetworkImage(true);
				if (!WebViewActivity.flag && AppConfig.isCallbackUrl(url)) {
					// The two trusteeship return pages stay open even though they count as
					// callback URLs, so their source can still be captured.
					if (!url.contains("trusteeship_return_web") && !url.contains("trusteeship_return_s2s")) {
						setResult(RESULT_OK);// 成功返回
						finish();
					}
				}
			}
		}

		@SuppressLint("JavascriptInterface")
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (WebViewActivity.flag) {
				if (view.canGoBack()) {
					getWebviewBackButton().setVisibility(View.VISIBLE);
					getWebviewBackButton().setOnClickListener(WebViewActivity.this);
				} else {
					getWebviewBackButton().setVisibility(View.GONE);
				}
			}
			// The script wraps the whole document HTML in a body tag and passes it to
			// SourceJsBridge.showSource.
			if (WebViewActivity.flag || AppConfig.shouldCaptureSource(url)) {
				// 将页面HTML回传给local_obj解析
				view.loadUrl("javascript:window.local_obj.showSource('<body>'+document.getElementsByTagName('html')[0].innerHTML+'</body>');");
			}
			if (!isFinishing()) {
				dismissProgressDialog();
				WebViewActivity.this.webSettings.setBlockNetworkImage(false);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling makes the WebView abandon any load whose certificate check fails.
			handler.cancel();
		}
	}

	final class SourceJsBridge {

		@JavascriptInterface
		public void showSource(String html) {
			try {
				if (bankNo == 1) {
					// A card is parsed only when the page that produced this HTML is both a
					// callback URL and a capture URL. Otherwise bankCardData stays null and the
					// screen stays open.
					Bundle bankCardData = AppConfig.isCallbackUrl(pageUrl) && AppConfig.shouldCaptureSource(pageUrl)
							? new ApiResponseParser().parseBankCardFromXml(html) : null;
					if (bankCardData != null) {
						Intent data = new Intent();
						data.putExtra("bankCardData", bankCardData);
						setResult(RESULT_OK, data);
						finish();
					}
				} else {
					// The description stored here becomes the share text in handleShareScheme.
					sourceHtml = new ApiResponseParser().parseMetaDescription(html);
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void handleShareScheme(String url, WebView view) {
		if ("sylavel://share".equals(url)) {
			AndroidShareDialog shareDialog = new AndroidShareDialog(this);
			shareDialog.setCustomContent(true);
			shareDialog.setShareTitle(view.getTitle());
			// The share text is whatever showSource last parsed, and it stays empty until a page
			// has finished loading.
			shareDialog.setShareContent(sourceHtml);
			shareDialog.setShareUrl(this.bannerWebUrl);
			shareDialog.setShortUrl(this.bannerWebUrl);
			Window window = shareDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			shareDialog.show();

			Display display = getWindowManager().getDefaultDisplay();
			Window dialogWindow = shareDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The window is widened to the full display width after the dialog is shown.
			lp.width = display.getWidth();
			shareDialog.getWindow().setAttributes(lp);
		}
	}

	private void handleSchemeUrl(String url) {
		if (url.contains("sylavel://loanDetail") && flag) {
			// The id is the text from two characters after the first 'd' up to the first '&'. The
			// URL's last character chooses the screen: a trailing 0 opens LoanDetailHplanActivity
			// and a trailing 1 opens LoanDetailActivity.
			int index1 = url.indexOf("d");
			int index2 = url.indexOf("&");
			String id = url.substring(index1 + 2, index2);
			String isHplan = url.substring(url.length() - 1, url.length());
			Intent intent = new Intent();
			intent.putExtra("id", id);
			if ("0".equals(isHplan)) {
				intent.setClass(this, LoanDetailHplanActivity.class);
			} else if ("1".equals(isHplan)) {
				intent.setClass(this, LoanDetailActivity.class);
			}
			startActivity(intent);
		} else if ("sylavel://regist".equals(url) || "sylavel://coupon".equals(url) || "sylavel://realName".equals(url) || "sylavel://charge".equals(url) || "sylavel://login".equals(url) || "sylavel://oneKeyTransfer".equals(url)) {
			// Logged-out users are sent to a login or registration screen first. Every scheme
			// except regist also records the requested link in pendingUrl.
			if (!CommonUtils.isLoggedIn()) {
				if ("sylavel://regist".equals(url)) {
					ActivityNavigator.openScreen(this, 5, null, 0);
				} else {
					ActivityNavigator.openScreen(this, 4, null, 1);
					this.pendingUrl = url;
				}
			} else {
				if ("sylavel://regist".equals(url)) {
					Toast.makeText(WebViewActivity.this, getResources().getString(R.string.registe_web_h), Toast.LENGTH_SHORT).show();
				} else if ("sylavel://coupon".equals(url)) {
					ActivityNavigator.openScreen(this, 9, null, 0);
				} else if ("sylavel://realName".equals(url)) {
					UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
					if (userInfo != null) {
						// Users whose real-name info is already set see the success screen.
						// Everyone else opens screen 16.
						if (userInfo.getRealNameInfo() != null) {
							Intent rsaIntent = new Intent();
							rsaIntent.setClass(this, RealNameAuthSuccessActivity.class);
							startActivity(rsaIntent);
						} else {
							ActivityNavigator.openScreen(WebViewActivity.this, 16, null, 0);
						}
					}
				} else if ("sylavel://charge".equals(url)) {
					ActivityNavigator.openScreen(WebViewActivity.this, 8, null, 0);
				} else if ("sylavel://login".equals(url)) {
					Toast.makeText(WebViewActivity.this, "账号已登录", Toast.LENGTH_SHORT).show();
				} else if ("sylavel://oneKeyTransfer".equals(url)) {
					UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
					if (userInfo != null) {
						// The transfer screen opens only when a balance value exists. Request code
						// 5 is not handled in onActivityResult.
						if (userInfo.getYeepayBalance() != null) {
							Intent intent = new Intent(this, UserDirectTransferActivity.class);
							startActivityForResult(intent, 5);
						} else {
							Toast.makeText(this, "易宝账户金额为0，无需执行该操作", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		} else if ("sylavel://invest".equals(url)) {
			// Asks the main screen, through a broadcast, to switch to tab 0, then closes this
			// screen.
			Intent intent = new Intent("android.intent.action.MAIN_TAB");
			intent.putExtra("MAIN_TAB", 0);
			sendBroadcast(intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the value the login branch passes to ActivityNavigator.openScreen. A
		// successful return reloads the banner page, so the new userId header is sent.
		if (1 == requestCode) {
			if (resultCode == RESULT_OK && !CommonUtils.isEmptyString(this.bannerWebUrl)) {
				loadUrlWithUser(this.bannerWebUrl);
			}
		}
	}

	@Override
	protected void onAsyncFailure(int returnCode) {
		super.onAsyncFailure(returnCode);
		// Both async error callbacks close the progress dialog before showing their toast, so a
		// failed request does not leave the spinner on screen.
		dismissProgressDialog();
		Toast.makeText(WebViewActivity.this, R.string.tip_connect_out_of_time, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onAsyncIoError(int returnCode) {
		super.onAsyncIoError(returnCode);
		dismissProgressDialog();
		Toast.makeText(WebViewActivity.this, R.string.tip_connect_io_exception, Toast.LENGTH_SHORT).show();
	}

}
