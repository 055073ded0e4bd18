/*
 * Dialog offering six share targets plus a cancel button, built from the more_info_share_dialog
 * layout when the dialog is created. Each target's icon and label are set in initViews, and clicks
 * are routed by comparing the clicked view with the stored buttons, then the matching ShareManager
 * method is called with the current title, content and URLs. Unless setCustomContent(true) was
 * called before the dialog is created, initViews overwrites the title, content and URLs with
 * built-in values. Every click, share or cancel, ends by dismissing the dialog.
 */
package com.sylavel.p2p.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavel.p2p.R;

/**
 * 分享框
 */
public class AndroidShareDialog extends Dialog implements View.OnClickListener {

	private Button cancelButton;
	private ImageButton qqButton;
	private ImageButton qqZoneButton;
	private ImageButton weiboButton;
	private ImageButton wechatTimelineButton;
	private ImageButton wechatSessionButton;
    private ImageButton smsButton;

    /**
     * Both this and activity refer to the Activity passed to the constructor; WeChat, Weibo and
     * SMS sharing receive it as a Context, QQ and QQ Zone as an Activity.
     */
    private Context context;
	private Activity activity;

	private ShareManager shareHelper;

	/** 判断分享框里面的内容是不是自选的 */
	private boolean customContent = false;

	// 分享内容
	private String shareTitle;
	/**
	 * Content goes to every target; WeChat uses shareUrl, QQ and QQ Zone use shortUrl and linkUrl,
	 * Weibo and SMS use shortUrl.
	 */
	private String shareContent;
    private String linkUrl;
    // 微信分享时被分享的页面
	private String shareUrl;
    // 分享到QQ、微博和短信时使用
    private String shortUrl;

	public AndroidShareDialog(Activity activity) {
		// Uses the dialog style resource; views are not looked up until onCreate runs.
		super(activity, R.style.dialog);
		context = activity;
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_info_share_dialog);

		// 初始化布局资源
		initViews();
	}

	// 初始化布局资源
	private void initViews() {
		this.cancelButton = (Button) findViewById(R.id.share_dialog_cancelButton);
		// The first row holds four cells and the second two; every cell reuses the ids
		// share_dialog_TV and share_dialog_IMbutton, so each lookup must be scoped to its cell
		// rather than the whole dialog.
		LinearLayout firstLine = (LinearLayout) findViewById(R.id.share_dialog_ll_lineOne);
		LinearLayout secondLine = (LinearLayout) findViewById(R.id.share_dialog_ll_lineTwo);
		// 微信
		LinearLayout wx = (LinearLayout) firstLine.findViewById(R.id.share_dialog_IC_one);
		// 微信朋友圈
        LinearLayout weixinFriend  = (LinearLayout)firstLine.findViewById(R.id.share_dialog_IC_two);
		// 新浪微博
		LinearLayout weibo = (LinearLayout) firstLine.findViewById(R.id.share_dialog_IC_three);
		// QQ好友
		LinearLayout qq = (LinearLayout) firstLine.findViewById(R.id.share_dialog_IC_four);
		// QQ空间
		LinearLayout qqZone = (LinearLayout) secondLine.findViewById(R.id.share_dialog_IC_one);
		// 短信
		LinearLayout sms = (LinearLayout) secondLine.findViewById(R.id.share_dialog_IC_two);

		// 微信好友
		TextView wxTextView = (TextView) wx.findViewById(R.id.share_dialog_TV);
		wxTextView.setText("\u5fae\u4fe1");
		this.wechatSessionButton = (ImageButton) wx.findViewById(R.id.share_dialog_IMbutton);
		wechatSessionButton.setImageResource(R.drawable.more_share_icon_wechat);
		wechatSessionButton.setOnClickListener(this);
		// 微信朋友圈
		TextView weixinFriendView = (TextView) weixinFriend.findViewById(R.id.share_dialog_TV);
		weixinFriendView.setText("\u670b\u53cb\u5708");
		wechatTimelineButton = (ImageButton) weixinFriend.findViewById(R.id.share_dialog_IMbutton);
		wechatTimelineButton.setImageResource(R.drawable.more_share_icon_friend);
		wechatTimelineButton.setOnClickListener(this);

		// 新浪微博
		TextView weiboTextView = (TextView) weibo.findViewById(R.id.share_dialog_TV);
		weiboTextView.setText("\u65b0\u6d6a\u5fae\u535a");
		weiboButton = (ImageButton) weibo.findViewById(R.id.share_dialog_IMbutton);
		weiboButton.setImageResource(R.drawable.more_share_icon_sina);
		weiboButton.setOnClickListener(this);

		// QQ
		TextView qqTextView = (TextView) qq.findViewById(R.id.share_dialog_TV);
		qqTextView.setText("QQ");
		qqButton = (ImageButton) qq.findViewById(R.id.share_dialog_IMbutton);
		qqButton.setImageResource(R.drawable.more_share_icon_qq);
		qqButton.setOnClickListener(this);

		// QQ空间
		TextView qzoneTextView = (TextView) qqZone.findViewById(R.id.share_dialog_TV);
		qzoneTextView.setText("QQ\u7a7a\u95f4");
		qqZoneButton = (ImageButton) qqZone.findViewById(R.id.share_dialog_IMbutton);
		qqZoneButton.setImageResource(R.drawable.more_share_icon_qqzone);
		qqZoneButton.setOnClickListener(this);

        // 短信
        TextView messageTextView = (TextView) sms.findViewById(R.id.share_dialog_TV);
        messageTextView.setText("\u77ed\u4fe1");
        smsButton = (ImageButton) sms.findViewById(R.id.share_dialog_IMbutton);
        smsButton.setImageResource(R.drawable.more_share_icon_sms);
        smsButton.setOnClickListener(this);


		cancelButton.setOnClickListener(this);

		// 如果调用者使用默认分享内容则使用应用分享内容
		if (!customContent) {
			// Runs during onCreate, so setCustomContent and the content setters must be called
			// before the dialog is first shown; with customContent false, any values set earlier
			// are replaced here.
			shareTitle = "示例金服";
			shareContent = "\u9884\u671f\u5e74\u5316\u6536\u76ca\u73878-12%\uff0c\u4ee5\u5927\u6570\u636e\uff0c\u79d1\u6280\u91d1\u878d\u4e3a\u652f\u6301\uff0c\u4e25\u683c\u98ce\u63a7\uff0c\u591a\u5c42\u5ba1\u6838\uff0c\u767e\u5143\u8d77\u6295\uff0c\u5df2\u4e94\u661f\u8d44\u672c\u6218\u7565\u6295\u8d44\u3002";
            shareUrl = "https://www.p2p.example/h5/regist-for-client-share";
            shortUrl = "http://dwz.cn/29XQgz";
            linkUrl = "http://dwz.cn/2ag22M";
        } else {
            // linkUrl has no setter, so it is fixed in both branches; with custom content the
            // title, content, shareUrl and shortUrl come only from the setters and stay null if
            // never set.
            linkUrl = "http://dwz.cn/2ag22M";
        }
		shareHelper = new ShareManager();

	}

	/**
	 * Buttons are matched by reference identity, so a view not stored in a field only reaches the
	 * final dismiss.
	 */
	@Override
	public void onClick(View view) {
		// 关闭分享框
		if (view == this.cancelButton) {
			this.dismiss();
		} else if (view == qqButton) {
			shareToQQ();
		} else if (view == wechatSessionButton) {
			shareToWeChatSession();
		} else if (view == wechatTimelineButton) {
			shareToWeChatTimeline();
		} else if (view == weiboButton) {
			shareToWeibo();
		} else if (view == qqZoneButton) {
			shareToQZone();
		} else if (view == smsButton) {
            shareBySms();
        }
		// Reached after every branch, so the dialog closes once a share is launched; the cancel
		// path also reaches it after its own dismiss.
		this.dismiss();
	}

	/** QQ 空间分享 */
	private void shareToQZone() {
		shareHelper.shareToQzone(activity, "YOUR_QQ_APP_ID", shareTitle, shareContent, shortUrl, linkUrl);
	}

	/** 分享到新浪微博 */
	private void shareToWeibo() {
		shareHelper.shareToWeibo(context, "YOUR_WEIBO_APP_KEY", shareTitle, shareContent, shortUrl);
	}

	/** 分享到微信朋友圈 */
	private void shareToWeChatTimeline() {
		// Differs from shareToWeChatSession only in the final argument, true here and false there.
		shareHelper.shareToWeChat(context, "YOUR_WECHAT_APP_ID", shareTitle, shareContent, shareUrl, true);
	}

	/** 分享到微信好友 */
	private void shareToWeChatSession() {
		shareHelper.shareToWeChat(context, "YOUR_WECHAT_APP_ID", shareTitle, shareContent, shareUrl, false);
	}

	/** 分享到QQ */
	private void shareToQQ() {
		shareHelper.shareToQQ(activity, "YOUR_QQ_APP_ID", shareTitle, shareContent, shortUrl, linkUrl);
	}

    /** 分享到短信 */
    private void shareBySms() {
        // 自定义短信内容
        String message = "#" + shareTitle + "#" + shareContent + shortUrl;
        // The title is wrapped in # signs and the short URL is appended with no separator: title
        // A, content B and short URL u give #A#Bu; a null field appears as the text null.
        shareHelper.shareBySms(context, message);
    }

	// ======================================基础设置=======================================================

	public void setCustomContent(boolean customContent) {
		this.customContent = customContent;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}
}
