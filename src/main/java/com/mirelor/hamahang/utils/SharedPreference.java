/*
 * Stores and reads app settings through Android SharedPreferences, one key per setting. Most
 * values live in the PREFS_NAME file; the first-launch flag and the stored user string each use
 * their own file, so clearSharedPreference leaves them untouched. Each setter opens the named
 * file, writes one key and commits; only the theme and app URL setters use apply instead. The
 * class holds no state of its own, so any instance reads the same stored values, and each getter
 * falls back to a fixed default when its key was never written.
 */
package com.mirelor.hamahang.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {
    /**
     * Main preferences file, wiped whole by clearSharedPreference; it holds every key here except
     * the first-launch flag and the separately stored user string.
     */
    public static final String PREFS_NAME = "MYPREF";
    /**
     * Separate file for the first-launch flag, so clearing the main file does not reset
     * getfirstlaunch to its default of true.
     */
    public static final String FirstAppLunch_PREFS_NAME = "FirstAppLunch_PREFS_NAME";
    /**
     * Separate file holding a single user string; it also survives clearSharedPreference.
     */
    public static final String HuaweiUser_PREFS_NAME = "HuaweiUser_PREFS_NAME";

    public static final String PersonId = "PersonId";
    public static final String LoginToken = "LoginToken";
    public static final String TempLoginToken = "TempLoginToken";
    public static final String TOpMargin = "TOpMargin";
    /**
     * The constant name and the stored key differ: the flag is written under the string AppLaunch.
     */
    public static final String firstAppLaunch = "AppLaunch";
    public static final String noMiniplayer = "noMiniplayer";
    public static final String RadioAutoPaly = "RadioAutoPaly";
    public static final String HuaweiUser = "HuaweiUser";
    public static final String Firebase_Token = "Firebase_Token";
    public static final String IS_DeviceToken_Subscribed = "IS_DeviceToken_Subscribed";
    public static final String AppTheme = "AppTheme";

    public SharedPreference() {
        super();
    }

    /**
     * commit writes before returning, and its boolean result is not passed back to the caller.
     */
    public void savePersonId(Context context, long personId) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putLong(PersonId, personId);
        editor.commit();
    }

    /**
     * Returns 0 when no person id was saved, including after clearSharedPreference.
     */
    public long getPersonId(Context context) {
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getLong(PersonId, 0);
    }

    /**
     * A null Boolean argument throws NullPointerException when unboxed for putBoolean; the same
     * holds for every Boolean setter here.
     */
    public void setIS_DeviceToken_Subscribed(Context context, Boolean is_Subscribed) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean(IS_DeviceToken_Subscribed, is_Subscribed);
        editor.commit();
    }

    /**
     * Defaults to false, so a state that was never saved reads as not subscribed.
     */
    public Boolean getIS_DeviceToken_Subscribed(Context context) {
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(IS_DeviceToken_Subscribed, false);
    }

    public void saveRadioAutoPlayer(Context context, Boolean increase) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean(RadioAutoPaly, increase);
        editor.commit();
    }

    public Boolean getRadioAutoPlayer(Context context) {
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(RadioAutoPaly, false);
    }

    public void setfirstLaunch(Context context, Boolean isFirstInstall) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(FirstAppLunch_PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean(firstAppLaunch, isFirstInstall);
        editor.commit();
    }

    /**
     * A missing key reads as true, so a first launch is reported until setfirstLaunch stores
     * false.
     */
    public Boolean getfirstlaunch(Context context) {
        SharedPreferences settings;
        settings = context.getSharedPreferences(FirstAppLunch_PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(firstAppLaunch, true);
    }

    public void saveNoMiniplayer(Context context, Boolean nopayn) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putBoolean(noMiniplayer, nopayn);
        editor.commit();
    }

    public Boolean getNoMiniplayer(Context context) {
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(noMiniplayer, false);
    }

    public void saveLoginToken(Context context, String login) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(LoginToken, login);
        editor.commit();
    }

    /**
     * The temporary token has its own key, independent of LoginToken; both getters return null
     * when their key is absent.
     */
    public void saveTempLoginToken(Context context, String templogin) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(TempLoginToken, templogin);
        editor.commit();
    }

    public String getLoginTokenValue(Context context) {
        SharedPreferences settings;
        String text = null;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        text = settings.getString(LoginToken, null);
        return text;
    }

    /**
     * Stored as given and read back as 0 when never set.
     */
    public void saveTopMarginLipsyncPlayer(Context context, int topmargin) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putInt(TOpMargin, topmargin);
        editor.commit();
    }

    public int getTopMarginLipsyncPlayer(Context context) {
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(TOpMargin, 0);
    }

    /**
     * Written to its own file, so the matching getter returns null until this runs and clearing
     * the main file does not remove it.
     */
    public void saveHuawieUser(Context context, String user) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(HuaweiUser_PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(HuaweiUser, user);
        editor.commit();
    }

    public String getHuaweiUser(Context context) {
        SharedPreferences settings;
        String text = null;
        settings = context.getSharedPreferences(HuaweiUser_PREFS_NAME, Context.MODE_PRIVATE);
        text = settings.getString(HuaweiUser, null);
        return text;
    }

    /**
     * apply writes to disk in the background, unlike the commit used by most setters; a
     * getAppTheme call right after still sees the new value in memory.
     */
    public void saveAppTheme(Context context, int theme){
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(AppTheme, theme).apply();
    }

    /**
     * -1 means no theme was ever saved, so callers must handle that value.
     */
    public int getAppTheme(Context context){
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(AppTheme, -1);
    }

    public String getTempLoginTokenValue(Context context) {
        SharedPreferences settings;
        String text = null;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        text = settings.getString(TempLoginToken, null);
        return text;
    }

    /**
     * Removes every key in the main file, including tokens, person id, theme, top margin and app
     * URL, but not the values in the other two files.
     */
    public void clearSharedPreference(Context context) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        editor.clear();
        editor.commit();
    }

    /**
     * Deletes only LoginToken; the person id, TempLoginToken and other settings stay.
     */
    public void removeValue(Context context) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.remove(LoginToken);
        editor.commit();
    }

    /**
     * The key appurl is a string literal, so getAppUrl must use exactly the same text; apply
     * writes in the background.
     */
    public void saveAppUrl(String url, Context context) {
        //shared prefrences
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = sp.edit();
        edt.putString("appurl", url);
        edt.apply();
    }


    /**
     * Returns null when no URL was saved or after clearSharedPreference.
     */
    public String getAppUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getString("appurl", null);

    }

    public void saveFireBaseToken(Context context, String fireBaseToken) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString(Firebase_Token, fireBaseToken);
        editor.commit();
    }

    /**
     * Returns null until saveFireBaseToken has stored a token; clearSharedPreference removes it
     * too.
     */
    public String getFirebase_Token(Context context) {
        SharedPreferences settings;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(Firebase_Token, null);
    }


}
