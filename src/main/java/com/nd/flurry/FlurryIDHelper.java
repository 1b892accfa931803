/*
 * Maps channel ids to Channel records. It resolves the current channel by reading the ChannelID
 * key of the [UpdateInfo] section in the update/update.ini asset, and any exception along the way
 * yields null.
 */
package com.nd.flurry;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;

public class FlurryIDHelper {
	private static HashMap<String, Channel> s_FlurryMap = null;
	static {
		s_FlurryMap = new HashMap<String, Channel>();
		// The map is filled when the class loads. Calling initFlurry again resets it to its single
		// entry.
		initFlurry();
	}

	public static Channel getChannelInfo(Activity mainActivity) {
		Channel ci = null;
		try {
			InputStream in = mainActivity.getResources().getAssets().open("update/update.ini");
			IniReader ir = new IniReader();
			ir.read(in);
			String channelID = ir.getValue("UpdateInfo", "ChannelID");
			Log.e("net.zy.bysguc ChannelId", channelID);
			ci = s_FlurryMap.get(channelID);
		} catch (Exception e) {
			Log.e("getFlurryId error:", e.getMessage());
		}
		return ci;
	}

	public static String getFlurryId(Activity mainActivity) {
		Channel ci = FlurryIDHelper.getChannelInfo(mainActivity);
		return ci == null ? null : ci.getFlurry();
	}

	public static void initFlurry() {
		s_FlurryMap.clear();		
		s_FlurryMap.put("0036", new Channel("0036", "", "", ""));
	}
}
