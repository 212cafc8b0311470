/*
 * Stores and reads the user's login name, login flag, province, city, latitude, longitude, id, QR
 * code address and nickname in one private SharedPreferences file. Each value has a setter that
 * writes it through an editor and a getter that reads it back under the same key. A getter returns
 * an empty string or false when nothing was saved. Every method catches any exception, prints its
 * stack trace and carries on, so a failure shows up only as a default value.
 */
package com.eldato.ymapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreferences的存取工具类
 */
public class SharePreferencesUtils {
	// SharePreferences名称
	public final String PREFERENCES_FILE_NAME = "eldato";

	// 保存用户名到SP
	public void saveUserName(Context context, String loginName) {
		// Each setter follows the same steps: open the file by PREFERENCES_FILE_NAME, take an
		// editor, put one key, then commit.
		try {
			// MODE_PRIVATE keeps the file readable only by this app. Every method opens it by the
			// same name, so changing PREFERENCES_FILE_NAME makes previously saved values
			// unreachable.
			SharedPreferences mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			// The key "loginName" must match the one getUserName reads, and renaming either side
			// alone makes the getter return "".
			editor.putString("loginName", loginName);
			// commit writes to storage synchronously on the calling thread before returning.
			editor.commit();
		} catch (Exception e) {
			// A null context or a storage error lands here: the value is simply not saved and the
			// caller is not told.
			e.printStackTrace();
		}
	}

	// 从SP中取出用户名
	public String getUserName(Context context) {
		// Starting from "" means a thrown exception also yields "", the same result as a name that
		// was never saved.
		String loginName = "";
		try {
			SharedPreferences mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			loginName = mSharedPreferences.getString("loginName", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginName;
	}
	
	//保存isLogin到sp
	public void setIsLogin(Context c,boolean islogin){
		try {
			SharedPreferences msharedPreferences=c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit=msharedPreferences.edit();
			// This value is stored as a boolean, unlike the string values elsewhere in this file,
			// so it must be read with getBoolean.
			edit.putBoolean("isLogin", islogin);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//从sp取出isLogin
	public boolean getIsLogin(Context c){
		// false covers both a flag that was never stored and a read that threw.
		boolean isLogin=false;
		try {
			SharedPreferences msharedPreferences=c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			isLogin=msharedPreferences.getBoolean("isLogin", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLogin;
	}
	
//	保存当前的省到sp
	public void setCurrentProvince(Context c,String province){
		try {
			SharedPreferences msharedPreferences=c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit=msharedPreferences.edit();
			// An empty string saved here cannot be told apart from a missing province when it is
			// read back.
			edit.putString("currentProvince", province);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
//	从sp取出当前的省
	public String getCurrentProvince(Context c){
		String province="";
		try {
			SharedPreferences msharedPreferences=c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
				province=msharedPreferences.getString("currentProvince", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return province;
	}
	
//	保存当前定位的城市到sp
	public void setCurrentCity(Context c,String currentCity){
		try {
			SharedPreferences msharedPreferences=c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit=msharedPreferences.edit();
			edit.putString("currentCity", currentCity);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
//	从sp中取出当前定位的城市
	public String getCurrentCity(Context c){
		String currentCity="";
		try {
			SharedPreferences msharedPreferences=c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			currentCity=msharedPreferences.getString("currentCity", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentCity;
	}
	
	//保存我当前的Lat纬度
	public void setMyLat(Context c,String myLat){
		try {
			SharedPreferences msharedPreferences=c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit=msharedPreferences.edit();
			// Latitude is kept as text, not a number, so whatever string the caller passes is
			// stored as is and must be parsed after getMyLat.
			edit.putString("myLat", myLat);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//取出我当前的Lat纬度
	public String getMyLat(Context c) {
		String myLat = "";
		try {
			SharedPreferences msharedPreferences = c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			myLat = msharedPreferences.getString("myLat", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myLat;
	}
	
	//保存当前的myLon坐标
	public void setMyLon(Context c,String myLon){
		try {
			SharedPreferences msharedPreferences=c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit=msharedPreferences.edit();
			// Longitude uses the same text-only storage as myLat, and the two are written by
			// separate commits, so they are not saved as one unit.
			edit.putString("myLon", myLon);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//取出当前myLon
	public String getMyLon(Context c){
		String myLon="";
		try {
			SharedPreferences msharedPreferences=c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			myLon=msharedPreferences.getString("myLon", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myLon;
	}
	
	//保存id
	public void setId(Context c,String id){
		try {
			SharedPreferences msharedPreferences=c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit=msharedPreferences.edit();
			// The key here is "_id", not "id", and getId reads the same "_id" key.
			edit.putString("_id", id);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//取出id
	public String getId(Context c){
		String id="";
		try {
			SharedPreferences msharedPreferences=c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			id=msharedPreferences.getString("_id", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	//----------------qrcodeUrl的存取

	public void setqrcodeUrl(Context c,String qrcodeUrl){
		try {
			SharedPreferences msharedPreferences=c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit=msharedPreferences.edit();
			edit.putString("qrcodeUrl", qrcodeUrl);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//取出qrcodeUrl
	public String getqrcodeUrl(Context c){
		String qrcodeUrl="";
		try {
			SharedPreferences msharedPreferences=c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			qrcodeUrl=msharedPreferences.getString("qrcodeUrl", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return qrcodeUrl;
	}
	
	// ----------------nickName的存取

	public void setNickName(Context c,String nickName){
		try {
			SharedPreferences msharedPreferences=c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit=msharedPreferences.edit();
			edit.putString("nickName", nickName);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Like the other getters, this returns "" when no nickname was stored or the read threw.
	 */
	public String getNickName(Context c){
		String nickName="";
		try {
			SharedPreferences msharedPreferences=c.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
			nickName=msharedPreferences.getString("nickName", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nickName;
	}
}
