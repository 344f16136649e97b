package com.jalviza.enuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.jalviza.enuo.act.CheckPromise;
import com.jalviza.enuo.stub.Screen;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 9: check bookings. */
public class CheckTest extends AppCase {

	@Test
	public void cancellingACheckToConfirmRemovesItFromTheShownList() throws Exception {
		login();
		CheckPromise checks = open(CheckPromise.class);
		tap(checks, R.id.tv_ck_pro);
		String before = text(checks);
		assertTrue(before, before.contains("C2001") && before.contains("C2002"));
		ListView list = (ListView) checks.findViewById(R.id.lv_ck_pro);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.bt_ck_qconf).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.settle();
		assertEquals("取消约定成功!", toast());
		String after = text(checks);
		assertTrue(after, !after.contains("C2001") && after.contains("C2002"));
	}
}
