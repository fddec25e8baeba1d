/*
 * Stores the user name, patient id, switched patient id, photos, patient name and visit id in the
 * private userInfo preferences file. Every save commits at once, and every getter returns an empty
 * string when its key is absent. The one shared instance is created on first use, and its login
 * flag lives only in memory.
 */
package com.fenvora.ophthalmology.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvora.ophthalmology.MyApplication;

/**
 * 通过sharedpreference保存用户信息的工具类，单例
 */
public class UserHelper {
    private static final String PREFERENCE_NAME = "userInfo";
    private static final String PREF_USERNAME = "username";
    private static final String PREF_PWD = "pwd";
    private static final String ID = "id";
    private static final String PATIENT_NAME = "patientname";
    private static final String PHOTO = "photo";
    private static final String SWITCH_ID = "switch_id";
    private static final String SWITCH_PHOTO = "photo_switch";
    private static final String VISITE_ID = "visitid";
    private static UserHelper me;
    private SharedPreferences sp;
    /**
     * Not persisted, so a new process starts logged out and clearData leaves it unchanged.
     */
    private Boolean isLogedIn = false;
    public static boolean logout = false;

    public static UserHelper getInstance() {
        if (me == null) {
            me = new UserHelper();
        }
        return me;
    }

    public void clearData() {
        // Removes every key, including the switched id, so afterwards getSwitchPatientId returns
        // an empty string and RecordFragment falls back to the stored patient id.
        getSp().edit().clear().commit();
    }

    public void saveLocalUserName(String userName) {
        getSp().edit().putString(PREF_USERNAME, userName).commit();
    }


    //保存就诊人ID
    public void savepatientId(String patientId) {
        getSp().edit().putString(ID, patientId).commit();
    }
    //保存切换的就诊人ID
    public void saveSwitchPatientId(String patientId){
        getSp().edit().putString(SWITCH_ID, patientId).commit();
    }

    //保存就诊人头像
    public void savephoto(String photo) {
        getSp().edit().putString(PHOTO, photo).commit();
    }
    //保存切换的就诊人头像
    public void saveSwitchPhoto(String photo){
        getSp().edit().putString(SWITCH_PHOTO, photo).commit();
    }
    //保存就诊人姓名
    public void savepatientName(String patientName) {
        getSp().edit().putString(PATIENT_NAME, patientName).commit();
    }

    //保存就诊人visitId
    public void saveVisitId(String visitId) {
        getSp().edit().putString(VISITE_ID, visitId).commit();
    }

    //密码不存入本地（记住登录只看用户名），并清掉以前存下的明文
    public void saveLocalPassword(String pwd) {
        // pwd is ignored; after this runs getLocalPassword returns an empty string.
        getSp().edit().remove(PREF_PWD).commit();
    }

    public String getSwitchPhoto(){
        return getSp().getString(SWITCH_PHOTO, "");
    }

    public String getVisitId(){
        return getSp().getString(VISITE_ID, "");
    }

    public String getPatientName() {
        return getSp().getString(PATIENT_NAME, "");
    }

    public String getphoto() {
        return getSp().getString(PHOTO, "");
    }


    public String getPatientId() {
        return getSp().getString(ID, "");
    }

    public String getLocalUserName() {
        return getSp().getString(PREF_USERNAME, "");
    }

    public String getLocalPassword() {
        return getSp().getString(PREF_PWD, "");
    }
    public String getSwitchPatientId(){
        return getSp().getString(SWITCH_ID,"");
    }
    /**
     * MyApplication.getInstance() must be set before the first call; the preferences object is
     * then cached for all later calls.
     */
    public SharedPreferences getSp() {
        if (sp == null) {
            sp = MyApplication.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * Boxed, so after setIsLogedIn(null) any caller testing it in an if throws
     * NullPointerException on unboxing.
     */
    public Boolean getIsLogedIn() {
        return isLogedIn;
    }

    public void setIsLogedIn(Boolean isLogedIn) {
        this.isLogedIn = isLogedIn;
    }
}
