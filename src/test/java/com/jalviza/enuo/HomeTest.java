/*
 * Opens Banner without AppCase's helpers and checks that the text of the fragment container holds
 * every seeded department and doctor name. Only Backend.start runs first: there is no login, and
 * MobileSecurePayer is left as it is.
 */
package com.jalviza.enuo;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalviza.enuo.act.Banner;
import com.jalviza.enuo.stub.Backend;
import com.jalviza.enuo.stub.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Before
	public void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void homeTabListsSeededDepartmentsAndDoctors() {
		String home = Screen.text(Screen.open(Banner.class, new Intent()).findViewById(R.id.fragment_container_Banner));
		for (String seeded : new String[] { "内科", "外科", "皮肤科", "张明", "李华", "王强", "赵丽" }) {
			assertTrue(seeded + " in\n" + home, home.contains(seeded));
		}
	}
}
