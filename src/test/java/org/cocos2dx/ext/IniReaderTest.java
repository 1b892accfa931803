/*
 * Reads the packaged config/uc.ini asset, adds a Shop section from a string, and checks lookups by
 * key alone and by section and key. Also checks the defaults for absent or non-numeric values.
 */
package org.cocos2dx.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nd.application.Game;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IniReaderTest {

	@Test
	public void readsKeysOfEverySectionOfAnAsset() throws Exception {
		IniReader ini = new IniReader(Game.start(), "config/uc.ini");
		// read adds this section to those loaded from the asset, and Url is expected without the
		// spaces around the equals sign.
		ini.read(new ByteArrayInputStream("[Shop]\nUrl = http://127.0.0.1/?a=b\nCount=ten\n".getBytes()));

		assertEquals(20087, ini.getValueInt("CpID"));
		assertEquals("http://127.0.0.1/?a=b", ini.getValueStr("Url"));
		assertEquals("http://127.0.0.1/?a=b", ini.getValue("Shop", "Url"));
		assertNull(ini.getValue("UC", "Url"));
		assertNull(ini.getValue("Absent", "Url"));
		assertEquals("", ini.getValueStr("Absent"));
		assertEquals(0, ini.getValueInt("Absent"));
		// ten is not a number, so getValueInt gives 0, the same as for a missing key.
		assertEquals(0, ini.getValueInt("Count"));
	}

	@Test
	public void aMissingAssetReadsAsEmpty() {
		IniReader ini = new IniReader(Game.start(), "config/absent.ini");
		assertEquals("", ini.getValueStr("CpID"));
	}
}
