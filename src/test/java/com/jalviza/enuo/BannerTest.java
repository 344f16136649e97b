/*
 * Drives Banner's footer tabs and checks which fragment sits in the banner container after each
 * tap, then taps a tab that is already shown. Each tap goes through AppCase's tap helper, which
 * clicks and then calls Screen.settle before the fragment manager or the screen text is read.
 */
package com.jalviza.enuo;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.jalviza.enuo.act.Banner;
import com.jalviza.enuo.act.CheckPromise;
import com.jalviza.enuo.fragment.ArrangeFragment;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.fragment.MyHomeFragment;
import com.jalviza.enuo.fragment.SelfFragment;

import org.junit.Test;

public class BannerTest extends AppCase {

	@Test
	public void eachFooterTabShowsItsFragment() {
		Banner banner = open(Banner.class);
		// Each pair holds a footer view id and the fragment class expected after tapping it, so
		// the loop below casts index 0 to Integer and index 1 to Class.
		Object[][] tabs = { { R.id.footer_arrange, ArrangeFragment.class }, { R.id.footer_self, SelfFragment.class },
				{ R.id.footer_my_home, MyHomeFragment.class }, { R.id.footer_index, IndexFragment.class } };
		for (Object[] tab : tabs) {
			tap(banner, (Integer) tab[0]);
			Fragment shown = banner.getSupportFragmentManager().findFragmentById(R.id.fragment_container_Banner);
			assertTrue(tab[1] + " shown", ((Class<?>) tab[1]).isInstance(shown) && shown.isVisible());
		}
	}

	/** Issue 13: the support library keeps a shown fragment that replace() is given again. */
	@Test
	public void tappingTheShownTabKeepsIt() {
		login();
		Banner banner = open(Banner.class);
		int[] taps = { R.id.footer_my_home, R.id.footer_my_home, R.id.footer_index, R.id.footer_my_home };
		for (int i = 0; i < taps.length; i++) {
			tap(banner, taps[i]);
			// A my_home tap must show that tab's text every time, including the second tap in a
			// row; the other taps are not checked.
			assertTrue(i + ": " + text(banner), taps[i] != R.id.footer_my_home || text(banner).contains("检查预约"));
		}
		CheckPromise checks = open(CheckPromise.class);
		tap(checks, R.id.tv_ck_pro);
		tap(checks, R.id.tv_ck_pro);
		assertTrue(text(checks), text(checks).contains("C2001"));
	}
}
