/*
 * Readers for org.json objects that do not throw. Each returns a fallback when the object is null,
 * when the key is absent, or when the value cannot be converted, and each swallows the
 * JSONException. The fallbacks differ by type: null for strings, arrays and objects, 0 for doubles
 * and longs, -1 for ints, and the caller's value for booleans.
 */
package com.sylavel.p2p.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static String optStringValue(JSONObject json, String key) {
		String result = null;
		if(json != null && json.has(key)) {
			try {
				// If getString rejects a present value, result stays null, the same as for a
				// missing key.
				result = json.getString(key);
			} catch (JSONException e) {}
		}
		
		return result;
	}
	
	/**
     * 读取布尔值，key不存在或类型转换失败时返回默认值
     *
     * @param json 传入要判断的JSONObject对象
     * @param key  传入的key值
     * @param defaultVaue 指定当类型转换失败时返回的默认值
     * @return 返回转型后的结果，若转型失败返回默认值
     */
    public static Boolean optBooleanValue(JSONObject json, String key,boolean defaultVaue) {
        boolean result = defaultVaue;
        //只有当JSONObject对象不为空，且有这个key的时候才读取结果,否则返回默认值
        if(json != null && json.has(key)) {
            try {
                result = json.getBoolean(key);
            } catch (JSONException e) {
                // json.getBoolean(key) 异常，返回默认值defaultVaue
            }
        }

        return result;
    }
    
	/**
     * 读取double值，key不存在或类型转换失败时返回0
     *
     * @param json 传入要判断的JSONObject对象
     * @param key  传入的key值
     * @return 返回转型后的结果，若转型失败返回0
     */
    public static Double optDoubleValue(JSONObject json, String key) {
        // The fallback 0 cannot be told apart from a stored 0.
        double dvalue = 0;

        //只有当JSONObject对象不为空，且有这个key的时候才读取,否则返回0
        if(json != null && json.has(key)) {
            try {
                dvalue = json.getDouble(key);
            } catch (JSONException e) {
                // json.getDouble(key)异常,返回0
            }
        }

        return dvalue;
    }

    public static int optIntValue(JSONObject json, String key) {
    	int result = -1;

        if(json != null && json.has(key)) {
            try {
                // The fallback is -1, so a stored -1 cannot be told apart from a missing key.
                result = json.getInt(key);
            } catch (JSONException e) {}
        }

        return result;
    }
    
    public static JSONArray optJSONArrayValue(JSONObject json, String key) {
        JSONArray value = null;

        if(json != null && json.has(key)) {
            try {
                value = json.getJSONArray(key);
            } catch (JSONException e) {}
        }

        return value;
    }
    
    public static JSONObject optJSONObjectValue(JSONObject json, String key) {
        JSONObject value = null;

        if(json != null && json.has(key)) {
            try {
                value = json.getJSONObject(key);
            } catch (JSONException e) {}
        }

        return value;
    }
    
    public static Long optLongValue(JSONObject json, String key) {
    	long result = 0L;

        if(json != null && json.has(key)) {
            try {
                // The result is boxed on return, and the fallback 0 looks the same as a stored 0.
                result = json.getLong(key);
            } catch (JSONException e) {}
        }

        return result;
    }
	
}
