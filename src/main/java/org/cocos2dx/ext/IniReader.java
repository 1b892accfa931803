package org.cocos2dx.ext;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Properties;

/**
 * Reads an INI asset and looks keys up in any of its sections.
 */
public class IniReader extends com.nd.flurry.IniReader {

	/**
	 * A missing or unreadable asset is only logged, and lookups afterwards find nothing.
	 */
	public IniReader(Context context, String fileName) {
		try {
			read(context.getAssets().open(fileName));
		} catch (IOException e) {
			Log.e("IniReader", "read " + fileName + " error:" + e.getMessage());
		}
	}

	/**
	 * Returns "" when no section holds the key.
	 */
	public String getValueStr(String key) {
		// Sections are searched in the map's own order, so a key held by two sections gives
		// whichever comes first.
		for (Properties section : sections.values()) {
			String value = section.getProperty(key);
			if (value != null) {
				return value;
			}
		}
		return "";
	}

	/**
	 * Returns 0 when the key is absent or its value is not a number.
	 */
	public int getValueInt(String key) {
		try {
			return Integer.parseInt(getValueStr(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
