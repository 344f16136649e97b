/*
 * The start (README): runs the backend stand-in, opens Banner, the manifest's launcher, under
 * Robolectric and prints the visible text of each footer tab in turn.
 */
package com.jalviza.enuo.stub;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviza.enuo.R;
import com.jalviza.enuo.act.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Backend.start();
		Banner banner = Screen.open(Banner.class, new Intent());
		int[] tabs = { R.id.footer_index, R.id.footer_arrange, R.id.footer_self, R.id.footer_my_home };
		for (int tab : tabs) {
			LinearLayout footer = (LinearLayout) banner.findViewById(tab);
			footer.performClick();
			Screen.settle();
			System.out.println("==== " + ((TextView) footer.getChildAt(1)).getText() + " ====");
			System.out.print(Screen.text(banner.findViewById(R.id.fragment_container_Banner)));
		}
	}
}
