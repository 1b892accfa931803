/*
 * Builds an ItemView from a tiny PNG written to the cache directory. It checks that the label
 * takes the expected text, colour and scaled size, and that selecting swaps the text colour and
 * background. It also checks that setPieceWidth sizes the view from the screen's shorter side.
 */
package cn.uc.gamesdk.view.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import cn.uc.gamesdk.f.a.a.d;

import com.nd.application.Game;
import com.nd.application.MainApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemViewTest {

	@Test
	public void aMenuItemShowsItsDefinitionAndItsSelection() throws Exception {
		MainApplication activity = Game.start();
		File image = new File(activity.getCacheDir(), "image.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// A 4x4 bitmap compressed to PNG gives the item a real image file to load, so the icon
			// assertion below has something decodable.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ItemView item = new ItemView(activity, new d(2, 2, image.getPath(), "Shop", 14, Color.WHITE, Color.YELLOW, image.getPath()));
		Drawable icon = item.getIcon().getDrawable();
		assertNotNull(icon);

		assertEquals("Shop", item.getLabel().getText().toString());
		assertEquals(Color.WHITE, item.getLabel().getCurrentTextColor());
		// Text size is in scaled pixels: 14 sp times scaledDensity, which is 14 px at a density of
		// 1. The 0.01 tolerance covers float rounding.
		assertEquals(14 * activity.getResources().getDisplayMetrics().scaledDensity, item.getLabel().getTextSize(), 0.01f);

		item.applySelected(true);
		assertEquals(Color.YELLOW, item.getLabel().getCurrentTextColor());
		assertNotNull(item.getBackground());
		// Clearing the icon before deselecting shows that applySelected(false) puts back the
		// original drawable instead of leaving it empty.
		item.getIcon().setImageDrawable(null);
		item.applySelected(false);
		assertEquals(Color.WHITE, item.getLabel().getCurrentTextColor());
		assertNull(item.getBackground());
		assertSame(icon, item.getIcon().getDrawable());

		item.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
		// A piece width of 0 is expected to leave the existing width of 1 untouched.
		item.setPieceWidth(0);
		assertEquals(1, item.getLayoutParams().width);
		item.setPieceWidth(4);
		DisplayMetrics screen = activity.getResources().getDisplayMetrics();
		// With 4 pieces the width is the shorter screen side divided by 4 in integer division, so
		// a 480 by 800 screen gives 120.
		assertEquals(Math.min(screen.widthPixels, screen.heightPixels) / 4, item.getLayoutParams().width);
	}
}
