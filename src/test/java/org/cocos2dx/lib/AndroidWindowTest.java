/*
 * Checks how AndroidWindow places and changes the edit boxes the game creates by id. Before each
 * case one box with id 1 and type 1 is created, the looper is idled, and the window's first child
 * is taken as that box. One case applies every setter and reads the results back from the view;
 * the other sends unknown ids or a wrong type and checks that nothing changed.
 */
package org.cocos2dx.lib;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.nd.application.Game;

import net.zy.bysguc.uc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidWindowTest {
	private AndroidWindow window;
	private EditText box;

	@Before
	public void createABox() {
		window = Game.start().findViewById(R.id.android_window);
		window.createChild(1, 1, Color.WHITE, Color.BLACK);
		Game.idle();
		// The box is read only after idling, since it is expected to have been added to the window
		// by then.
		box = (EditText) window.getChildAt(0);
	}

	@Test
	public void theGamePlacesFillsShowsAndRemovesAnEditBox() {
		window.setChildPos(1, 10, 20, 200, 40);
		window.setChildText(1, 1, "hi");
		Game.idle();
		box.append("!");
		// Both the game's setChildText and the user's append report the full new text through
		// childTextChange.
		assertEquals(asList("childTextChange(1, hi)", "childTextChange(1, hi!)"), Game.heard());
		// The limit of 5 is set before the text, so hello world is cut to hello.
		window.setChildTextCount(1, 1, 5);
		window.setChildText(1, 1, "hello world");
		window.setChildTextSize(1, 1, 20);
		window.setChildTextInput(1);
		window.setChildTextMult(1);
		window.setChildTextPWD(1);
		window.showChild(1, 2);
		// Codes 2 and 101 are expected to hide and disable the box, and codes 1 and 100 below to
		// show and enable it again.
		window.showChild(1, 101);
		Game.idle();

		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) box.getLayoutParams();
		assertEquals(asList(10, 20, 200, 40), asList(place.leftMargin, place.topMargin, place.width, place.height));
		assertEquals(Color.WHITE, ((ColorDrawable) box.getBackground()).getColor());
		assertEquals(Color.BLACK, box.getCurrentTextColor());
		assertEquals("hello", box.getText().toString());
		// Text size 20 is in sp, so the expected pixels are 20 times scaledDensity.
		assertEquals(20 * box.getResources().getDisplayMetrics().scaledDensity, box.getTextSize(), 0.01f);
		assertEquals(InputType.TYPE_CLASS_NUMBER, box.getInputType());
		// Multi-line mode is expected to allow up to 50 lines and to pin the text to the top left.
		assertEquals(50, box.getMaxLines());
		assertEquals(Gravity.TOP | Gravity.LEFT, box.getGravity());
		assertTrue(box.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(View.GONE, box.getVisibility());
		assertFalse(box.isEnabled());

		window.showChild(1, 1);
		window.showChild(1, 100);
		Game.idle();
		assertEquals(View.VISIBLE, box.getVisibility());
		assertTrue(box.isEnabled());
		window.removeChild(1);
		Game.idle();
		assertEquals(0, window.getChildCount());
	}

	@Test
	public void anUnknownIdOrAnotherTypeChangesNothing() {
		window.setChildText(99, 1, "lost");
		// Type 2 does not match the box's type 1, so its text stays empty.
		window.setChildText(1, 2, "not an edit box");
		window.setChildPos(99, 1, 1, 1, 1);
		window.setChildTextPWD(99);
		window.showChild(99, 2);
		window.removeChild(99);
		Game.idle();
		// The box survives removeChild(99) and keeps its empty text and its visibility.
		assertEquals(1, window.getChildCount());
		assertEquals("", box.getText().toString());
		assertEquals(View.VISIBLE, box.getVisibility());
	}
}
