/*
 * Static helpers used across the app for string checks, money and duration formatting, styled
 * amount text, user-session persistence, push message storage and hashing. The session helpers
 * work as a group. saveUserInfo copies the in-memory UserSession user into PreferenceStore, and
 * restoreUserInfo rebuilds a user from those same keys. logout notifies the push service, clears
 * stored user data, nulls the session and broadcasts a logout action. buildAmountSpan picks a unit
 * and hands the text to buildSpannedText, which styles only the unit through buildColorSpan.
 * savePushModel and loadPushModel round-trip one PushMessage through Java serialization and a
 * string preference under the key push_model.
 */
package com.sylavel.p2p.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;

import com.sylavel.p2p.model.AccountInfo;
import com.sylavel.p2p.model.PushMessage;
import com.sylavel.p2p.model.UserInfoModel;
import com.sylavel.p2p.model.UserSession;
import com.sylavel.p2p.storage.PreferenceStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;

public class CommonUtils
{
	public static void logDebug(String content)
	{
		// Writes to standard output with a fixed prefix, not to the Android log.
		System.out.println("DEBUG_CONTENT: " + content);
	}

	/***
	 * 判断字符串是否为空
	 *
	 * @param str
	 * @return
	 */
	public static boolean isEmptyString(String str)
	{
		// Treats null, whitespace-only text and the literal text "null" after trimming as empty;
		// the check is case-sensitive, so " null " is empty but "NULL" is not. Many helpers here
		// rely on this rule, so a stored value of "null" reads as absent.
		return (null == str || str.trim().equals("") || str.trim().equals("null")) ? true
				: false;
	}

	/***
	 * 判断网络是否可用
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		if (null != context)
		{
			// getActiveNetworkInfo returns null when no network is active, and that case falls
			// through to false.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null)
			{
				return info.isAvailable();
			}
		}
		// Reached for a null context or when there is no active network.
		return false;
	}

	/***
	 * 打开网页
	 *
	 * @param context
	 * @param urlString
	 */
	@SuppressLint("NewApi")
	public static void openUrl(Context context, String urlString)
	{
		// Uri.parse does not validate the text, and startActivity throws ActivityNotFoundException
		// if nothing on the device handles the view intent.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
		context.startActivity(intent);
	}

	/***
	 * 得到存放图片的目录
	 *
	 * @return
	 */
	public static String getImageDirectory()
	{
		// Builds external-storage/sylavel/img/ with a trailing separator; the directory is not
		// created here. ImageLoaderUtils uses this path both as its disk cache and for its file
		// checks.
		String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		filepath += "sylavel" + File.separator + "img" + File.separator;
		return filepath;
	}

	/***
	 * 是否已经取得了用户信息
	 *
	 * @return
	 */
	public static boolean isLoggedIn()
	{
		// Login state depends only on whether the process-wide UserSession holds a user, and
		// restoreUserInfo can set that user from preferences alone.
		UserInfoModel userInfo = UserSession.INSTANCE.getUserInfo();
		return null != userInfo;
	}

	/***
	 * 用户登出
	 *
	 * @param appContext
	 */
	public static void logout(Context appContext)
	{
		// The user id and client id are read before clearUser runs, so the push service still
		// receives them, with type "1".
		PreferenceStore store = new PreferenceStore(appContext);
		String userId = store.getUserString("saveVerifyName");
		String clientId = store.getPushString("push_client_id");
		startPushService(appContext, userId, clientId, "1");

		store.clearUser();

		// After this, isLoggedIn returns false.
		UserSession.INSTANCE.setUserInfo(null);

		// Receivers of this action run after the stored and in-memory state has already been
		// cleared.
		Intent intent = new Intent("com.sylavel.action.user_center.logout");
		appContext.sendBroadcast(intent);
	}

	/***
	 * 字符串特殊显示（将某段字符串替换成*显示）
	 *
	 * @param string
	 * @param arg
	 *            开始位置
	 * @param length
	 *            结束位置
	 * @return
	 */
	public static String maskString(String string, int arg, int length)
	{
		// Replaces the characters from index arg up to, but not including, length with '*'; e.g.
		// ("13812345678", 3, 7) gives "138****5678". Indexes past the string throw
		// ArrayIndexOutOfBoundsException, and arg >= length leaves the string unchanged.
		char[] cs = string.toCharArray();
		for (int i = arg; i < length; i++)
		{
			cs[i] = '*';
		}
		return String.valueOf(cs);
	}

	/**
	 * True only when the user has an AccountInfo whose name and number are both non-empty by
	 * isEmptyString's rules; a null user throws.
	 */
	public static boolean hasVerifiedAccount(UserInfoModel user)
	{
		AccountInfo account = user.getAccountInfo();
		return account != null && !isEmptyString(account.getAccountName()) && !isEmptyString(account.getAccountNumber());
	}

	/**
	 * A non-null personal title is taken as the sign that user details exist.
	 */
	public static boolean hasUserInfo(UserInfoModel user)
	{
		Object personalTitle = user.getPersonalTitle();
		return personalTitle != null;
	}


	/**
	 * 获取资金流动类型
	 *
	 * @param type
	 * @return 转入到余额、解冻为0，冻结及转出为1，其他为-1
	 */
	public static int getFundFlowType(String type)
	{
		// Any type that is not matched, including null, keeps -1; equals is called on the
		// literals, so a null type does not throw.
		int result = -1;

		if ("转入到余额".equals(type) || "解冻".equals(type))
		{
			result = 0;
		} else if ("冻结".equals(type) || "从余额转出".equals(type) || "从冻结金额中转出".equals(type))
		{
			result = 1;
		}
		return result;
	}

	/***
	 * 判断手势密码
	 *
	 * @param context
	 */
	public static void checkGestureLock(Context context)
	{
		PreferenceStore store = new PreferenceStore(context);
		String gestureLock = store.getUserString("gesture_lock");
		long time = store.getUserLong("time", -1);

		// The lock screen opens only when a gesture lock is stored; a positive stored time is
		// reset to -1 first, so later reads see no saved time.
		if (!isEmptyString(gestureLock))
		{
			if (time > 0)
			{
				store.saveUserLong("time", -1);
			}

			Bundle args = new Bundle();
			args.putInt("gesture_type", 3);
			ActivityNavigator.openScreen(context, 2, args, 12);
		}
	}

	/***
	 * 以“万”为单位显示数字
	 *
	 * @param number
	 * @return
	 */
	public static String formatWanAmount(double number)
	{
		// 10000 and above is shown in whole wan rounded half-up, e.g. 15000 gives "2万" because 1.5
		// rounds up. Smaller values get grouping with up to three decimals, e.g. 9999.5 gives
		// "9,999.5".
		double result = number - 10000;
		if (result >= 0)
		{
			return formatWanValue(number) + "万";
		} else
		{
			return formatGroupedNumber(number);
		}
	}

	/***
	 * 金额格式化（取整，增加逗号）
	 *
	 * @param number
	 * @return
	 */
	public static String formatAmount(double number)
	{
		// new BigDecimal(double) keeps the exact binary value. The pattern has no fraction digits,
		// so DecimalFormat rounds HALF_EVEN by default, e.g. 1234567.5 gives "1,234,568" and 2.5
		// gives "2".
		BigDecimal bigNum = new BigDecimal(number);
		DecimalFormat df = new DecimalFormat("#,###,###,###");
		return df.format(bigNum);
	}

	/**
	 * 金额格式化
	 * @param str
	 * @return
	 */
	public static String formatMoneyTwoDecimals(String str)
	{
		// The string is parsed exactly, so null or non-numeric input throws. The output always has
		// two decimals, grouping and at least one integer digit, e.g. "0.5" gives "0.50" and
		// "1234.567" gives "1,234.57".
		BigDecimal bigNum = new BigDecimal(str);
		DecimalFormat df = new DecimalFormat("#,###,###,##0.00");
		return df.format(bigNum);
	}

	/***
	 * 复杂文本显示
	 *
	 * @param str
	 * @param type
	 * @param color
	 * @param fontSize
	 * @return
	 */
	public static SpannableStringBuilder buildAmountSpan(String str, int type, int color, int fontSize)
	{
		SpannableStringBuilder style = null;

		// Only type 0 is handled; any other type, or empty text in type 0, returns null, so
		// callers must handle a null result.
		switch (type)
		{
			case 0:
				if (isEmptyString(str))
					break;

				// Non-numeric text throws NumberFormatException; negative numbers skip both
				// branches and also return null.
				double number = Double.parseDouble(str);
				if (number >= 0)
				{
					// The second test alone decides the branch, since Math.round(number / 10000)
					// <= 1 holds for every value under 10000. Below 10000 the original text gets a
					// 元 unit, e.g. 9500 gives "9500元". Otherwise the value is shown in wan with
					// two decimals, e.g. 12345 gives "1.23万".
					if (Math.round(number / 10000) / 1 <= 1 && (number / 10000) - 1 < 0)
					{
						style = buildSpannedText(str, "元", color, fontSize);
					}
					else
					{
						// String.valueOf(double) switches to exponent form for large values, e.g.
						// "1.0E7", which BigDecimal in formatDecimal still parses.
						str = String.valueOf(number / 10000);
						style = buildSpannedText(formatDecimal(str), "万", color, fontSize);
					}
				}

				break;
		}

		return style;
	}

	/***
	 * 格式化金钱
	 *
	 * @param str
	 * @return
	 */
	public static String formatDecimal(String str)
	{
		// Empty input returns "". Otherwise the result has exactly two decimals, HALF_EVEN
		// rounding and no grouping, e.g. "12.345" gives "12.34".
		if (isEmptyString(str))
			return "";

		BigDecimal bigNum = new BigDecimal(str);
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(bigNum);
	}

	/***
	 * 复杂文本显示构建
	 *
	 * @param str1
	 * @param str2
	 * @param color
	 * @param fontSize
	 * @return
	 */
	public static SpannableStringBuilder buildSpannedText(String str1, String str2, int color, int fontSize)
	{
		// Only the suffix str2 gets color and size; str1 is appended as plain text.
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append(str1);
		style.append(buildColorSpan(str2, color, fontSize, 0, str2.length()));

		return style;
	}

	/***
	 * 颜色，大小构建
	 *
	 * @param str
	 * @param color
	 * @param fontSize
	 * @param start
	 * @param end
	 * @return
	 */
	public static Spannable buildColorSpan(String str, int color, int fontSize, int start, int end)
	{
		Spannable span = new SpannableString(str);
		// Both spans cover start up to end, and INCLUSIVE_INCLUSIVE means text inserted later at
		// either edge takes the style too. fontSize is in pixels because this AbsoluteSizeSpan
		// constructor is not dip-based, and an out-of-range start or end makes setSpan throw.
		span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(fontSize), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		return span;
	}

	/***
	 * 保存图片Url
	 *
	 * @param url
	 */
	public static void savePushPictureUrl(Context context, String url)
	{
		PreferenceStore preferences = new PreferenceStore(context);
		preferences.savePushString("pushPictureUrl", url);
	}

	/***
	 * 保存验证信息
	 *
	 * @param name
	 * @param password
	 * @param authID
	 */
	public static void saveVerifyInfo(String name, String password, String authID, Context context)
	{
		// These keys are shared. logout reads saveVerifyName as the user id for the push request,
		// and restoreUserInfo uses saveID to decide whether a previous user exists.
		PreferenceStore store = new PreferenceStore(context);

		store.saveUserString("saveVerifyName", name);
		store.saveUserString("saveVerifyPassword", password);
		store.saveUserString("saveID", authID);
	}

	/***
	 * 保存用户信息
	 */
	public static void saveUserInfo(Context context)
	{
        /* 获取用户信息 */
		UserInfoModel user = UserSession.INSTANCE.getUserInfo();

        /* 个人信息保存Sp */
		if (user != null)
		{
			// Writes the same keys that restoreUserInfo reads, so a field added to one needs the
			// same key in the other. A null session user writes nothing, which leaves earlier
			// values in place.
			PreferenceStore preferenceStore = new PreferenceStore(context);

			preferenceStore.saveUserString("saveID", user.getAuthId());
			preferenceStore.saveUserString("saveUserName", user.getUserName());
			preferenceStore.saveUserString("savePhoto", user.getPhoto());
			preferenceStore.saveUserString("saveEmail", user.getEmail());
			preferenceStore.saveUserString("saveMobileNumber", user.getMobileNumber());
			preferenceStore.saveUserString("saveReferrer", user.getReferrer());
		}
	}

    /* 恢复上一个用户信息 */
	public static void restoreUserInfo(PreferenceStore preferenceStore)
	{
		// A non-empty saveID is the only condition for rebuilding a user; the other fields are
		// copied back as stored, without checks.
		String authID_previous = preferenceStore.getUserString("saveID");

		if (!isEmptyString(authID_previous))
		{
			UserInfoModel user_previous = new UserInfoModel();

			user_previous.setAuthId(authID_previous);
			user_previous.setUserName(preferenceStore.getUserString("saveUserName"));
			user_previous.setPhoto(preferenceStore.getUserString("savePhoto"));
			user_previous.setEmail(preferenceStore.getUserString("saveEmail"));
			user_previous.setMobileNumber(preferenceStore.getUserString("saveMobileNumber"));
			user_previous.setReferrer(preferenceStore.getUserString("saveReferrer"));

			// Replaces the session user, so isLoggedIn becomes true. Fields that saveUserInfo does
			// not save keep their UserInfoModel defaults.
			UserSession.INSTANCE.setUserInfo(user_previous);
		}
	}

	/* 统计事件，事件名取自字符串资源 */
	public static void logStatisticEvent(Context context, int resId)
	{
		com.baidu.mobstat.e.a(context, context.getResources().getString(resId), "pass", 1);
	}

	/***
	 * 格式化成 xx天 xx时 xx分 xx秒
	 *
	 * @return
	 */
	public static String formatDurationChinese(long durationSeconds)
	{
        /* 转换成天数 */
		long day = durationSeconds / (60 * 60 * 24);

        /* 转换成小时 */
		long hour = (durationSeconds - (day * 60 * 60 * 24)) / (60 * 60);

        /* 转换成分钟 */
		long minute = (durationSeconds - (day * 60 * 60 * 24) - (hour * 60 * 60)) / 60;

        /* 转换成秒 */
		long second = (durationSeconds - (day * 60 * 60 * 24) - (hour * 60 * 60) - (minute * 60));

		// Seconds are split into days, hours, minutes and seconds by subtracting each larger unit,
		// and one of three layouts is chosen. With days, only days and padded hours are shown,
		// e.g. 90061 gives "1天01时". Under an hour, padded minutes and seconds are shown, e.g. 125
		// gives "02分05秒". Otherwise padded hours and minutes are shown, e.g. 3725 gives "01时02分".
		StringBuilder sb = new StringBuilder();

		if (day > 0)
		{
			sb.append(day).append("天");

			if (hour < 10)
			{
				sb.append("0");
			}
			sb.append(hour).append("时");
		} else if (hour == 0)
		{
			if (minute < 10)
			{
				sb.append("0");
			}
			sb.append(minute).append("分");

			if (second < 10)
			{
				sb.append("0");
			}
			sb.append(second).append("秒");
		} else
		{
			if (hour < 10)
			{
				sb.append("0");
			}
			sb.append(hour).append("时");

			if (minute < 10)
			{
				sb.append("0");
			}
			sb.append(minute).append("分");
		}

		return sb.toString();
	}

	/***
	 * 格式化成 00:00:00/xx天 xx时 xx分 xx秒
	 *
	 * @return
	 */
	public static String formatDurationClock(long durationSeconds)
	{
		//转换成天数
		long day = durationSeconds / (60 * 60 * 24);

		//转换成小时
		long hour = (durationSeconds - (day * 60 * 60 * 24)) / (60 * 60);

		//转换成分钟
		long minute = (durationSeconds - (day * 60 * 60 * 24) - (hour * 60 * 60)) / 60;

		//转换成秒
		long second = (durationSeconds - (day * 60 * 60 * 24) - (hour * 60 * 60) - (minute * 60));

		// Uses the same split as formatDurationChinese. With days, minutes and seconds follow
		// without padding, e.g. 90061 gives "1天01时1分1秒". Under an hour the result is "00:MM:SS",
		// e.g. 125 gives "00:02:05". Otherwise it is "HH:MM:SS", e.g. 3725 gives "01:02:05".
		StringBuilder sb = new StringBuilder();

		if (day > 0)
		{
			sb.append(day).append("天");

			if (hour < 10)
			{
				sb.append("0");
			}
			sb.append(hour).append("时");
			sb.append(minute).append("分").append(second).append("秒");
		}
		else if (hour == 0)
		{
			sb.append("00:");

			if (minute < 10)
			{
				sb.append("0");
			}
			sb.append(minute).append(":");

			if (second < 10)
			{
				sb.append("0");
			}
			sb.append(second).append("");
		}
		else
		{
			if (hour < 10)
			{
				sb.append("0");
			}
			sb.append(hour).append(":");

			if (minute < 10)
			{
				sb.append("0");
			}
			sb.append(minute).append(":");

			if (second < 10)
			{
				sb.append("0");
			}
			sb.append(second);
		}

		return sb.toString();
	}

	/*** 将DP转成PX */
	public static int dpToPx(Context context, float dps)
	{
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float density = displayMetrics.density;
		// Adding 0.5 before truncation rounds positive values to the nearest integer, e.g. 10 dp
		// at density 1.5 gives 15, and 3 dp gives 4.5 + 0.5, which is 5.
		return (int) (dps * density + 0.5f);
	}

	/***
	 * 数字增加逗号，最多保留三位小数（如“2,000.345”）
	 *
	 * @param str
	 * @return
	 */
	public static String formatInteger(String str)
	{
		// Groups by thousands and keeps at most three fraction digits, dropping trailing zeros and
		// rounding HALF_EVEN beyond three, e.g. "2000.3456" gives "2,000.346" and "5.000" gives
		// "5".
		BigDecimal bigNum = new BigDecimal(str);
		DecimalFormat df = new DecimalFormat("##,###.###");

		return df.format(bigNum);
	}

	/***
	 * 数字进制（是否大于一万）
	 *
	 * @param number
	 * @return
	 */
	public static String formatWanOrPlain(double number)
	{
		// Uses the same threshold as formatWanAmount; anything under 10000, including negatives,
		// goes to formatGroupedNumber.
		double result = number - 10000;
		if (result >= 0)
			return formatWanValue(number) + "万";

		return formatGroupedNumber(number);
	}

	/***
	 * 格式化万元
	 *
	 * @param number
	 * @return
	 */
	public static String formatWanValue(double number)
	{
		BigDecimal bigNum = new BigDecimal(number);
		// This division always ends in a finite decimal because the divisor is 10000, so no
		// MathContext is needed. setScale then rounds half-up to an integer, e.g. 24999 gives "2"
		// and 25000 gives "3".
		BigDecimal newNum = bigNum.divide(new BigDecimal(10000));
		newNum = newNum.setScale(0, BigDecimal.ROUND_HALF_UP);
		return newNum.toString();
	}

	/***
	 * 格式化普通金额
	 *
	 * @param number
	 * @return
	 */
	public static String formatGroupedNumber(double number)
	{
		// The exact double value is grouped by thousands, with at most three decimals rounded
		// HALF_EVEN.
		BigDecimal bigNum = new BigDecimal(number);
		DecimalFormat df = new DecimalFormat("##,###.###");

		return df.format(bigNum);
	}

    /*** 保存推送信息对象*/
	public static void savePushModel(Context context, PushMessage pushModel)
	{
		PreferenceStore preferenceStore = new PreferenceStore(context);

		// A null model stores nothing and leaves any earlier push_model value in place.
		if (pushModel != null)
		{
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream;

			try
			{
				objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
				// Only six fields are copied into a fresh PushMessage before it is serialized; the
				// picture comes from getImagePath and is stored through setPictureUrl.
				PushMessage clonePushModel = new PushMessage();
				clonePushModel.setMessageId(pushModel.getMessageId());
				clonePushModel.setTitle(pushModel.getTitle());
				clonePushModel.setContent(pushModel.getContent());
				clonePushModel.setPushType(pushModel.getPushType());
				clonePushModel.setLinkUrl(pushModel.getLinkUrl());
				clonePushModel.setPictureUrl(pushModel.getImagePath());

				objectOutputStream.writeObject(clonePushModel);
				// The serialized bytes are encoded with Base642 and saved as text; loadPushModel
				// reverses these steps in the opposite order.
				preferenceStore.savePushString("push_model", new String(Base642.encode(byteArrayOutputStream.toByteArray())));
			} catch (IOException e)
			{
				e.printStackTrace();
				logDebug("存储UserModel的时候抛出IoException：");
			}
		} else
		{
			logDebug("存储UserModel的pushModel为空");
		}
	}

    /*** 从SP中读取对象转换成实体对象*/
	public static PushMessage loadPushModel(Context context)
	{
		PreferenceStore preferenceStore = new PreferenceStore(context);
		PushMessage pushModel = null;

		// Absent data returns null, and decode or deserialization errors are logged and also
		// return null, so callers get the same null for missing and unreadable data. PushMessage
		// must stay compatible with what savePushModel wrote, or readObject fails.
		String str = preferenceStore.getPushString("push_model");
		if (!isEmptyString(str))
		{
			byte[] byteArray = Base642.decode(str);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
			ObjectInputStream objectInputStream = null;
			try
			{
				objectInputStream = new ObjectInputStream(byteArrayInputStream);
				pushModel =  (PushMessage) objectInputStream.readObject();
			} catch (StreamCorruptedException e)
			{
				logDebug("读取UserModel对象异常：StreamCorruptedException");
			} catch (IOException e)
			{
				logDebug("读取UserModel对象异常：IOException");
			} catch (ClassNotFoundException e)
			{
				logDebug("读取UserModel对象异常：ClassNotFoundException");
			}
		} else
		{
			pushModel = null;
		}

		return pushModel == null ? null : pushModel;
	}



    /*** 向推送服务发送请求*/
	public static void startPushService(Context context, String userId, String clientId, String type)
	{
		// setPackage limits the intent to this app, making it explicit. Newer Android releases
		// reject implicit intents for services.
		Intent intent = new Intent("com.sylavel.p2p.service.DownLoadService_start_push_request");
		intent.setPackage(context.getPackageName());
		intent.putExtra("clientId", clientId);
		intent.putExtra("userId", userId);
		intent.putExtra("type", type);
		context.startService(intent);
	}

	public static String formatDate(String strEditYear, String strEditMonth, String strEditDay)
	{
		// Returns null if any part is empty. Month and day must be integer text or parseInt
		// throws, and values under 10 get a leading zero, e.g. month "3" and day "7" give
		// year-03-07.
		if (CommonUtils.isEmptyString(strEditDay) || CommonUtils.isEmptyString(strEditMonth) || CommonUtils.isEmptyString(strEditYear))
			return null;

		String edit_day = strEditDay;
		String edit_month = strEditMonth;

		if (Integer.parseInt(strEditDay) < 10)
		{
			edit_day = "0" + strEditDay;
		}

		if (Integer.parseInt(strEditMonth) < 10)
		{
			edit_month = "0" + strEditMonth;
		}

		StringBuffer date = new StringBuffer();
		date.append(String.valueOf(strEditYear)).append("-").append(edit_month).append("-").append(edit_day);

		return date.toString();
	}

	/* 对数据的MD5结果再做一次MD5，返回大写十六进制字符串，异常时返回null */
	public static String md5Hex(byte[] argumentPack)
	{
		String content = null;
		try
		{
			StringBuffer sb = null;
			int c = 0;

			MessageDigest md = MessageDigest.getInstance("MD5".toUpperCase());
			byte[] bCode = md.digest(argumentPack);

			// digest resets the MessageDigest, so these updates start from a clean state and hash
			// only the first digest.
			for (int j = 0; j < bCode.length; j++)
				md.update(bCode[j]);
			byte[] oucpBytes = md.digest();

			sb = new StringBuffer("");
			for (int i = 0; i < oucpBytes.length; i++)
			{
				// Each signed byte is mapped to 0..255 and written as two upper-case hex digits,
				// giving 32 characters; e.g. byte -1 becomes 255 and then "FF", and byte 10
				// becomes "0A".
				c = oucpBytes[i];
				if (c < 0)
					c = 256 + c; // 负数转换
				if (c < 16)
					sb.append("0");
				sb.append("" + Integer.toString(c, 16).toUpperCase()); // 转换为十六进制
			}

			content = sb.toString();
		} catch (Exception e)
		{
		}

		return content;
	}

	public static String nullToEmpty(String str)
	{
		// Whitespace-only text and "null" also become "". Any other string is returned unchanged,
		// including its surrounding spaces.
		if (isEmptyString(str))
			return "";

		return str;
	}
}
