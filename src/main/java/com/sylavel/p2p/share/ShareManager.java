/*
 * Sends share requests to WeChat, Weibo, QQ, Qzone and the SMS app, each through its own public
 * method. Each platform client is created on first use and kept in a field, so an app id or key
 * passed on a later call does not replace it. WeChat and Weibo messages get image content decoded
 * from bundled drawables, while QQ and Qzone are given an image URL. Results come back through
 * QQShareListener, QzoneShareListener and WeiboAuthListener, which each hold this manager.
 * WeiboAuthListener saves the token that the next shareToWeibo call reads from WeiboTokenStore.
 */
package com.sylavel.p2p.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.sylavel.p2p.R;
import com.sina.weibo.sdk.a.a;
import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.i;
import com.sina.weibo.sdk.api.share.d;
import com.sina.weibo.sdk.api.share.f;
import com.sina.weibo.sdk.api.share.l;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShareManager{
	public IWXAPI wxApi;
	public d weiboApi;
	public Tencent tencentApi;
	/**
	 * Kept apart from tencentApi, so QQ and Qzone shares each create and reuse their own Tencent
	 * instance.
	 */
	private Tencent tencentQzoneApi;
	/**
	 * Edge length in pixels of the square WeChat thumbnail.
	 */
	private final int THUMB_SIZE = 150;
	/**
	 * Builds a webpage message with a JPEG thumbnail and sends it as a chat message or to the
	 * timeline, depending on share2FriendCircle.
	 */
	public void shareToWeChat(Context context, String appId, String title, String description, String link, boolean share2FriendCircle) {
		if (wxApi == null) {
			// 通过WXAPIFactory工厂，获取IWXAPI的实例
			wxApi = WXAPIFactory.createWXAPI(context, appId,true);
		}
		// Without WeChat installed, only a toast is shown and no request is sent.
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(context, "您的手机里还没有微信应用", Toast.LENGTH_SHORT).show();
		}
		else{
			// Registration uses the appId of this call, even when wxApi was created earlier with
			// another id.
			wxApi.registerApp(appId);

			//初始化一个WXWebpageObject，填写url
			WXWebpageObject webpageObject = new WXWebpageObject();
			webpageObject.webpageUrl = link;

			//创建一个WXMediaMessage对象
			WXMediaMessage message = new WXMediaMessage();
			
			//小图标设置
			Bitmap thunb = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_share);
			message.mediaObject = new WXImageObject(thunb);
			// Scales to 150x150 whatever the drawable's size; the decoded source is recycled right
			// after because only the scaled copy is used.
			Bitmap thumb = Bitmap.createScaledBitmap(thunb, THUMB_SIZE, THUMB_SIZE, true);
			thunb.recycle();
			// Passing true makes compressBitmap recycle the scaled bitmap once its JPEG bytes are
			// taken.
			message.thumbData = compressBitmap(thumb, true);
			
			// 设置网页
			message.mediaObject = webpageObject;
			
			//描述
			message.description = description;
			
			//标题
			message.title = title;
			
			//创建发送的消息对象
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = createTransaction("text");
			req.message = message;
			// true selects the timeline scene, false a single chat session.
			req.scene = share2FriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
		}
	}

	/**
	 * Encodes the bitmap as JPEG at quality 50 and returns the bytes; with needRecycle the bitmap
	 * is recycled and must not be used by the caller afterwards.
	 */
	private byte[] compressBitmap(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, output);
		if (needRecycle) {
			bitmap.recycle();
		}

		// The bytes are copied out before close, and closing a ByteArrayOutputStream has no effect
		// on them.
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	private String createTransaction(final String type) {
		// Builds a per-call id from the current time, e.g. "text" plus the milliseconds; a null
		// type yields the milliseconds alone.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	/**
	 * Opens the messaging app through an ACTION_VIEW intent with the text in the sms_body extra;
	 * no recipient is filled in.
	 */
	public void shareBySms(Context context,String message){
		Uri smsUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
		intent.putExtra("sms_body", message);
		intent.setType("vnd.android-dir/mms-sms");
		context.startActivity(intent);
	}
	/**
	 * The context is cast to Activity at the final call, so passing any other Context throws
	 * ClassCastException.
	 */
	public void shareToWeibo(Context context,String appKey,String title,String description,String link){
		if (weiboApi == null) {
			 weiboApi =  l.a(context,appKey);
		 }
		 weiboApi.a();
		 
		 //分享内容
		 i message = new i();
		 // description and link are joined with no separator, so the link must carry its own
		 // leading space or line break if one is wanted.
		 message.a = createTextObject(title, description + link);
		 message.b = createImageObject(context);
		 f request = new f();
		 String transaction = String.valueOf(System.currentTimeMillis());
		 request.a = transaction;
		 request.c = message;
		 String APP_KEY = "YOUR_WEIBO_APP_KEY";
		 String REDIRECT_URL = "http://www.sina.com";
		 String SCOPE = "email,direct_messages_read,direct_messages_write," +
					"friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
					"follow_app_official_microblog," + "invitation_write";
		a mAuthInfo = new a(context, APP_KEY, REDIRECT_URL, SCOPE);
		// With no stored token, an empty string is passed on instead.
		b mAccessToken = WeiboTokenStore.loadToken(context);
		 String token = "";
		 if (mAccessToken != null) {
				token = mAccessToken.b();
		 }

		 // WeiboAuthListener stores the Bundle it receives through WeiboTokenStore, so a later
		 // share can read it here.
		 weiboApi.a((Activity)context, request, mAuthInfo, token, new WeiboAuthListener(this,context));
	}
	
	private ImageObject createImageObject(Context context) {
		ImageObject imageObject = new ImageObject();
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.code_icon_share);
		imageObject.a(bmp);
		return imageObject;
	}
	
	/**
	 * 
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject createTextObject(String title,String description) {
		TextObject textObject = new TextObject();
		// Puts a line break and a colon between the parts, e.g. title "A" and description "B" give
		// "A\r\n:B".
		textObject.g = title + "\r\n:" + description;
		return textObject;
	}
	
	/**
	 * Sends title, summary, target link and one image URL to QQ; results go to a new
	 * QQShareListener.
	 */
	public void shareToQQ(Activity context,String appId,String title,String summary,String targetUrl,String imageUrl){
		if (tencentApi == null) {
	           // The application context is used so the cached instance does not keep the calling
	           // Activity.
	           tencentApi = Tencent.createInstance(appId, context.getApplicationContext());
	    }
		final Bundle params = new Bundle();
	    // Both QQ and Qzone requests use req_type 1.
	    params.putInt("req_type", 1);
	    params.putString("title", title);
        params.putString("summary",summary);
        params.putString("targetUrl",targetUrl);
        params.putString("imageUrl",imageUrl);

	    tencentApi.shareToQQ(context, params, new QQShareListener(this));
	}
	/**
	 * Same request as shareToQQ, but sent to Qzone through the separate tencentQzoneApi instance.
	 */
	public void shareToQzone(Activity context,String appId,String title,String summary,String targetUrl,String imageUrl){
		if (tencentQzoneApi == null) {
			tencentQzoneApi = Tencent.createInstance(appId, context.getApplicationContext());
	    }
		final Bundle params = new Bundle();
	    params.putInt("req_type", 1);
	    params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl",targetUrl);
        // Qzone takes image URLs as a string list under "imageUrl", so the single URL is wrapped
        // in a one-element list.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl",imageUrls);
	    tencentQzoneApi.shareToQzone(context, params, new QzoneShareListener(this));
	}
}
