/*
 * Stand-in for the UC game SDK's menu button definition that ItemView is built from: paddings
 * a and b, icon file c, label d, text size e, normal and selected text colours f and g, and
 * selected background file j.
 */
package cn.uc.gamesdk.f.a.a;

import android.graphics.Color;

public class d {
	private final int paddingLeft;
	private final int paddingRight;
	private final String icon;
	private final String label;
	private final int textSize;
	private final int textColor;
	private final int selectedTextColor;
	private final String selectedBackground;

	public d() {
		this(0, 0, null, "", 12, Color.WHITE, Color.YELLOW, null);
	}

	public d(int paddingLeft, int paddingRight, String icon, String label, int textSize, int textColor,
			int selectedTextColor, String selectedBackground) {
		this.paddingLeft = paddingLeft;
		this.paddingRight = paddingRight;
		this.icon = icon;
		this.label = label;
		this.textSize = textSize;
		this.textColor = textColor;
		this.selectedTextColor = selectedTextColor;
		this.selectedBackground = selectedBackground;
	}

	public int a() {
		return paddingLeft;
	}

	public int b() {
		return paddingRight;
	}

	public String c() {
		return icon;
	}

	public String d() {
		return label;
	}

	public int e() {
		return textSize;
	}

	public int f() {
		return textColor;
	}

	public int g() {
		return selectedTextColor;
	}

	public String j() {
		return selectedBackground;
	}
}
