/*
 * Handles push SDK broadcasts: action 10001 delivers a message payload and action 10002 delivers
 * this device's client id. A payload is parsed by ApiResponseParser into a Bundle whose
 * "push_result" entry is a PushMessage. Messages of target type 6 become commands for the download
 * service: result code 0 starts a download from the message URL and 1 deletes the picture. Other
 * messages become a custom notification that opens MainTabActivity with the parsed Bundle, unless
 * shouldShowNotification rejects them. The client id is forwarded to the same service together
 * with the stored user id.
 */
package com.sylavel.p2p.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.sylavel.p2p.R;
import com.sylavel.p2p.activity.MainTabActivity;
import com.sylavel.p2p.model.PushMessage;
import com.sylavel.p2p.net.ApiResponseParser;
import com.sylavel.p2p.storage.PreferenceStore;
import com.sylavel.p2p.util.CommonUtils;
import com.igexin.sdk.PushManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

/**
 * 该类实现：个推接收消息
 */
public class PushReceiver extends BroadcastReceiver {

	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Set from the clock for each payload message and used as both the notification id and the
	 * PendingIntent request code.
	 */
	private int notificationId = -1; // notification id
	private String payload = null;
	/**
	 * Messages of this target type are routed to dispatchResult instead of being shown.
	 */
	private int targetType = 6;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			Log.d("msg", "taskid = " + taskid + "  messageid = " + messageid);

			// Acknowledges the received message to the push service with its task and message ids;
			// the outcome is only logged.
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			Log.d("msg", "第三方回执接口调用" + (result ? "成功" : "失败"));

			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);
				this.payload = data;
				Log.d("msg", "result = " + data);
			}

			try {
				if (this.payload != null) {
					PushMessage message = parseResult(this.payload, "push_result");
					// Casting the millisecond time to int keeps its low 32 bits. Ids therefore
					// usually differ between messages, so a new notification and its PendingIntent
					// do not replace the previous ones.
					notificationId = (int) System.currentTimeMillis();
					if (targetType == message.getTargetType()) {
						String resultUrl = message.getResultUrl();
						dispatchResult(context, message.getResultCode(), resultUrl,
								new ApiResponseParser().parsePushMessage(this.payload));
					} else {
						String title = context.getResources().getString(R.string.app_name);
						String content = message.getContent();
						// The whole parsed Bundle, not just the message, becomes the extra of the
						// notification's tap intent.
						Bundle configBundle = new ApiResponseParser().parsePushMessage(this.payload);
						if (shouldShowNotification(context, message)) {
							showNotification(context, title, content, true, configBundle);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 10002:
			String cid = bundle.getString("clientid");
			PreferenceStore store = new PreferenceStore(context);
			// The user id saved in preferences travels with the client id so the service receives
			// both together.
			String userId = store.getUserString("saveVerifyName");
			startPushRequest(context, userId, cid);
			Log.d("msg", "Got ClientID:" + cid);
			break;
		default:
			break;
		}
	}

	private void dispatchResult(Context context, int resultCode, String url, Bundle result) {
		// Result code 0 asks the service to download from url and 1 to delete the picture; other
		// codes are ignored.
		switch (resultCode) {
		case 0:
			startDownload(context, url, result);
			break;
		case 1:
			deletePicture(context);
			break;
		default:
			break;
		}
	}

	private void showNotification(Context context, String title, String content, boolean sound, Bundle bundle) {
		// Returns early only when there is neither sound nor a tap target. With sound requested, a
		// null bundle still produces a notification, but it has no content intent.
		if (!sound && bundle == null)
			return;
		notificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		// Custom layout showing the push icon, title, content and the arrival time as HH:mm.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.getui_notification_custom);
		views.setImageViewResource(R.id.custom_notification_icon, R.drawable.push_icon);
		views.setTextViewText(R.id.custom_notification_style1_title, title);
		views.setTextViewText(R.id.custom_notification_style1_content, content);

		Date currentTime = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String dateString = formatter.format(currentTime);
		views.setTextViewText(R.id.custom_notification_date, dateString);

		builder.setContentTitle(title);
		builder.setTicker(title);
		builder.setSmallIcon(R.drawable.push);
		builder.setContent(views);
		builder.setAutoCancel(true);

		builder.setContentIntent(createContentIntent(context, bundle));
		notification = builder.getNotification();
		// DEFAULT_ALL adds the default sound, vibration and lights to the built notification.
		notification.defaults = Notification.DEFAULT_ALL;
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * 判断是否弹出消息
	 */
	private boolean shouldShowNotification(Context context, PushMessage message) {
		// Target types 2 to 5 are shown only when the stored user id is non-empty and equals the
		// message's verifyText or verifyName; any other type is always shown. For example, a type
		// 3 message with verifyName "u1" shows only if saveVerifyName holds "u1".
		int targetTypes[] = new int[] { 2, 3, 4, 5 };
		int length = targetTypes.length;
		for (int i = 0; i < length; i++) {
			if (message.getTargetType() == targetTypes[i]) {
				String verifyText = message.getVerifyText();
				String verifyName = message.getVerifyName();

				PreferenceStore store = new PreferenceStore(context);
				String userId = store.getUserString("saveVerifyName");
				if (!CommonUtils.isEmptyString(userId) && (userId.equals(verifyText) || userId.equals(verifyName))) {
					return true;
				}

				return false;
			}
		}
		return true;
	}

	private PendingIntent createContentIntent(Context context, Bundle bundle) {
		if (context == null || bundle == null) {
			return null;
		}
		Intent intent = new Intent(context, MainTabActivity.class);
		intent.putExtra("PushReceiver", bundle);
		// NEW_TASK is required to start an activity from a receiver's context. SINGLE_TOP with
		// CLEAR_TOP reuses a running MainTabActivity and drops the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT makes the extras of this message the ones delivered for this request
		// code.
		return PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Returns the Serializable stored under tagName in the parsed Bundle, or null for a null
	 * payload. Parse errors surface as JSONException.
	 */
	public static PushMessage parseResult(String payload, String tagName) throws JSONException {
		if (payload == null) {
			return null;
		}
		ApiResponseParser parser = new ApiResponseParser();
		Bundle data = parser.parsePushMessage(payload);
		return (PushMessage) (data.getSerializable(tagName));
	}

	private void startDownload(Context context, String url, Bundle result) {
		Intent downloadIntent = new Intent("com.sylavel.p2p.service.DownLoadService_start_download");
		// setPackage limits the action to this app's own components; the same holds for the other
		// two service intents.
		downloadIntent.setPackage(context.getPackageName());
		downloadIntent.putExtra("DownLoad_Url", url);
		downloadIntent.putExtra("bundle_of_result", result);
		context.startService(downloadIntent);
	}

	private void deletePicture(Context context) {
		Intent deleteIntent = new Intent("com.sylavel.p2p.service.DownLoadService_delete_picture");
		deleteIntent.setPackage(context.getPackageName());
		context.startService(deleteIntent);
	}

	private void startPushRequest(Context context, String userId, String cid) {
		Intent pushIntent = new Intent("com.sylavel.p2p.service.DownLoadService_start_push_request");
		pushIntent.setPackage(context.getPackageName());
		pushIntent.putExtra("userId", userId);
		pushIntent.putExtra("clientId", cid);
		pushIntent.putExtra("type", "0");
		context.startService(pushIntent);
	}
}
