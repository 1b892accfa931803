/*
 * Builds statistics request strings for install, session and update events. Each public URL method
 * starts from getEntityWithChannel, which fills an Entity with the channel's path and appid plus
 * the app's version name and code, the Wi-Fi MAC address and the telephony device id. The method
 * then sets the operation type and returns the entity's string form. The session request also
 * attaches a JSON object with the session's ostime, stime and snum.
 */
package com.nd.flurry;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsURL {

	public static String installURL(Activity activity, Channel channel) {
		// The device lookups run on every call rather than being cached, so each request reflects
		// the current Wi-Fi connection info.
		Entity entity = getEntityWithChannel(activity, channel);
		entity.setOp(Entity.OpType.install);
		return entity.toString();
	}
	
	public static String sessionURL(Activity activity,  Session session,Channel channel) {
		Entity entity = getEntityWithChannel(activity, channel);
		entity.setOp(Entity.OpType.session);

		JSONObject inside = new JSONObject();
		try {
			inside.put("ostime", session.getOstime());
			// stime is concatenated with "" so it is stored as a string, while ostime and snum go
			// in with their own types. If a put fails, the stack trace is printed and the entity
			// is returned without the session object.
			inside.put("stime", session.getStime() + "");
			inside.put("snum", session.getSnum());
			entity.setJsonObject(inside);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return entity.toString();
	}
	
	public static String updateURL(Activity activity, Channel channel) {
		Entity entity = getEntityWithChannel(activity, channel);
		entity.setOp(Entity.OpType.update);
		return entity.toString();
	}
	
	/**
	 * Path and appid come from the channel; everything else is read from the activity's system
	 * services and package info.
	 */
	private static Entity getEntityWithChannel(Activity activity, Channel channel) {
		Entity entity = new Entity();
		entity.setPath(channel.getPath());
		entity.setAppid(channel.getAppid());
		entity.setVersion(getVersionName(activity));
		entity.setVersioncode(getVersionCode(activity));
		entity.setMac(getLocalMacAddress(activity));
		entity.setUid(getDeviceId(activity));
		return entity;
	}
	
	/**
	 * The telephony device id, which becomes the uid field.
	 */
	public static String getDeviceId(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
	public static String getLocalMacAddress(Activity activity) {
		WifiManager wifi = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	public static String getVersionCode(Activity activity) {
		PackageManager packageManager = activity.getPackageManager();
		// Starts at 0, but the failure path returns null instead of "0".
		int versionCode = 0;
		try {
			versionCode = packageManager.getPackageInfo(
					activity.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// Returns the code as a decimal string, for example 12 becomes "12".
		return "" + versionCode;
	}

	/**
	 * 获取版本名称
	 * 
	 * @param activity
	 */
	public static String getVersionName(Activity activity) {
		PackageManager packageManager = activity.getPackageManager();
		String versionName = null;
		try {
			versionName = packageManager.getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// Null when the package lookup fails, like getVersionCode.
		return versionName;
	}
}
