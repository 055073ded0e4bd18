/*
 * Wraps four private preference files, for user, settings, push and server values, each with one
 * editor kept for the object's lifetime. Every save puts a single value and commits at once, so
 * the write finishes on the calling thread before the method returns. String getters default to
 * null; the boolean and long getters take the caller's default.
 */
package com.sylavel.p2p.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private SharedPreferences userPrefs;
    private SharedPreferences.Editor userEditor;
    private SharedPreferences settingPrefs;
    private SharedPreferences.Editor settingEditor;
    private SharedPreferences pushPrefs;
    private SharedPreferences.Editor pushEditor;
    private SharedPreferences serverPrefs;
    private SharedPreferences.Editor serverEditor;

    public PreferenceStore(Context context) {
        // Mode 0 is MODE_PRIVATE; the editors are created once here and reused by every save.
        userPrefs = context.getSharedPreferences("sylavel_user", 0);
        userEditor = userPrefs.edit();
        settingPrefs = context.getSharedPreferences("sylavel_setting", 0);
        settingEditor = settingPrefs.edit();
        pushPrefs = context.getSharedPreferences("sylavel_push", 0);
        pushEditor = pushPrefs.edit();
        serverPrefs = context.getSharedPreferences("sylavel_server", 0);
        serverEditor = serverPrefs.edit();
    }

    public void savePushString(String key, String value) {
        pushEditor.putString(key, value);
        pushEditor.commit();
    }

    public String getPushString(String key) {
        // Null means nothing is saved under that key.
        return pushPrefs.getString(key, null);
    }

    public void saveSettingBoolean(String key, boolean bn) {
        settingEditor.putBoolean(key, bn);
        settingEditor.commit();
    }

    public boolean getSettingBoolean(String key, boolean defValue) {
        return settingPrefs.getBoolean(key, defValue);
    }

    public void saveUserString(String key, String value) {
        userEditor.putString(key, value);
        userEditor.commit();
    }

    public String getUserString(String key) {
        return userPrefs.getString(key, null);
    }

    public void saveUserLong(String key, long value) {
        userEditor.putLong(key, value);
        userEditor.commit();
    }

    public long getUserLong(String key, long defValue) {
        return userPrefs.getLong(key, defValue);
    }

    /**
     * Removes every key in the user file only; settings, push and server values stay.
     */
    public void clearUser() {
        userEditor.clear();
        userEditor.commit();
    }

    public void saveServerString(String key, String value) {
        serverEditor.putString(key, value);
        serverEditor.commit();
    }

    public String getServerString(String key) {
        return serverPrefs.getString(key, null);
    }

}
