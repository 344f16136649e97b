package com.jalviza.enuo;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jalviza.enuo.act.Banner;
import com.jalviza.enuo.fragment.ArrangeFragment;
import com.jalviza.enuo.fragment.IndexFragment;
import com.jalviza.enuo.fragment.MyHomeFragment;
import com.jalviza.enuo.fragment.SelfFragment;
import com.jalviza.enuo.stub.Backend;
import com.jalviza.enuo.stub.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	@Before
	public void backend() throws Exception {
		Backend.start();
	}

	@Test
	public void eachFooterTabShowsItsFragment() {
		Banner banner = Screen.open(Banner.class, new Intent());
		Object[][] tabs = { { R.id.footer_arrange, ArrangeFragment.class }, { R.id.footer_self, SelfFragment.class },
				{ R.id.footer_my_home, MyHomeFragment.class }, { R.id.footer_index, IndexFragment.class } };
		for (Object[] tab : tabs) {
			banner.findViewById((Integer) tab[0]).performClick();
			Screen.settle();
			Fragment shown = banner.getSupportFragmentManager().findFragmentById(R.id.fragment_container_Banner);
			assertTrue(tab[1] + " shown", ((Class<?>) tab[1]).isInstance(shown) && shown.isVisible());
		}
	}
}
