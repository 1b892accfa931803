/*
 * Stand-in for the UC game SDK's view helper that ItemView uses: a(int) scales a size by the
 * screen density, a(String) loads an image file (null when there is none).
 */
package cn.uc.gamesdk.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class a_2 {
	public static int a(int size) {
		return (int) (size * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static Drawable a(String path) {
		return path == null ? null : Drawable.createFromPath(path);
	}
}
