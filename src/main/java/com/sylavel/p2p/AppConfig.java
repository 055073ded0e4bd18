/*
 * Holds process-wide static settings that init fills once: the API base URL, the
 * scheme-and-authority host derived from it for web pages, the device values sent with requests,
 * and screen metrics. init must run before getFullUrl or isCallbackUrl is used, because both read
 * webHost, which stays null until then. Every URL helper delegates to getFullUrl, which puts the
 * host in front of a relative path.
 */
package com.sylavel.p2p;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.sylavel.p2p.model.ServerModel;
import com.sylavel.p2p.storage.PreferenceStore;
import com.sylavel.p2p.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Global configuration: the server in use, the web-page bases derived from it, the device values
 * every request carries and the screen metrics.
 */
public class AppConfig {

	/** API endpoint: the server chosen in ServerSettingActivity, else the first default one. */
	public static String baseUrl;
	/**
	 * Set equal to baseUrl by init; the two always match right after it runs.
	 */
	public static String currentServerUrl;

	/** Host of the same server, for its web pages (four names for one value). */
	public static String BASE_URL;
	public static String H5_BASE_URL;
	public static String webBaseUrl;
	public static String webHost;
	public static String COUPON_HELP_URL;

	public static String channel;
	public static String deviceId;
	public static String modelName;
	public static String validId;
	public static String packageName;
	public static String CHANNEL;
	public static String DEVICEID;
	public static String MODELNAME;
	public static String VALID_ID;
	public static long requestId;

	public static int screenWidth;
	public static int screenHeight;
	public static float density;
	public static boolean isRestored;
	public static boolean needRefreshUi;

	/**
	 * Builds a new one-entry list on every call, pointing at a local server. init falls back to
	 * its first element when no server choice is stored.
	 */
	public static List<ServerModel> getDefaultServers() {
		List<ServerModel> servers = new ArrayList<ServerModel>();
		servers.add(new ServerModel("本机", "http://127.0.0.1:8080/app"));
		return servers;
	}

	public static void init(Context context) {
		String using = new PreferenceStore(context).getServerString("app_server_using");
		// A null from the store means nothing was saved, so the default server is used.
		baseUrl = using != null ? using : getDefaultServers().get(0).getServerUrl();
		currentServerUrl = baseUrl;
		Uri server = Uri.parse(baseUrl);
		webHost = server.getScheme() + "://" + server.getEncodedAuthority();
		BASE_URL = webHost;
		H5_BASE_URL = webHost;
		webBaseUrl = webHost;
		COUPON_HELP_URL = webHost + "/h5/introduction/coupon";

		channel = CHANNEL = DeviceInfo.getChannelName();
		deviceId = DEVICEID = DeviceInfo.getDeviceId();
		modelName = MODELNAME = Build.MODEL;
		validId = VALID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		packageName = context.getPackageName();
		// Seeded with the current time in milliseconds each time init runs.
		requestId = System.currentTimeMillis();
	}

	/** Host + path; an absolute URL stays as it is. */
	public static String getFullUrl(String path) {
		// A null path comes back as null, and any http or https URL is returned untouched.
		if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		// No separator is added, so the path must start with "/". For example, "/h5/x" becomes
		// webHost + "/h5/x".
		return webHost + path;
	}

	public static String getUrl(String path) {
		return getFullUrl(path);
	}

	public static String buildUrl(String path) {
		return getFullUrl(path);
	}

	public static String getImageUrl(String path) {
		return getFullUrl(path);
	}

	/** The depository's return URL, which ends a server page flow. */
	public static boolean isCallbackUrl(String url) {
		// Both conditions are needed: the URL must start with this server's host and contain
		// "/trusteeship" somewhere.
		return url != null && url.startsWith(webHost) && url.contains("/trusteeship");
	}

	/** The depository's web return page carries the result (the bound card) in its HTML. */
	public static boolean shouldCaptureSource(String url) {
		// Only a substring test, so a match on any host counts.
		return url != null && url.contains("trusteeship_return_web");
	}
}
