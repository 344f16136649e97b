/*
 * Exercises check bookings: CheckPromise lists them on three tabs, its rows carry cancel, confirm
 * and refund buttons, and CheckEnuo and CheckPay settle them. Results are checked on screen and in
 * the checkup table, where state() reads the state column for one dnumber. Card payment depends on
 * MobileSecurePayer.answerPaid. AppCase sets it to false before each test, so the paid path runs
 * only after a test sets it to true.
 */
package com.jalviza.enuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.jalviza.enuo.act.Banner;
import com.jalviza.enuo.act.CheckEnuo;
import com.jalviza.enuo.act.CheckPay;
import com.jalviza.enuo.act.CheckPromise;
import com.jalviza.enuo.act.PatientSucceed;
import com.jalviza.enuo.pay.MobileSecurePayer;
import com.jalviza.enuo.stub.Backend;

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
		// row binds the adapter's view for position 0 with its listeners, so this click reaches
		// the row's own cancel handler. The dialog must be accepted before the shown list drops
		// C2001.
		row(checks, R.id.lv_ck_pro, 0).findViewById(R.id.bt_ck_qconf).performClick();
		confirmDialog();
		assertEquals("取消约定成功!", toast());
		String after = text(checks);
		assertTrue(after, !after.contains("C2001") && after.contains("C2002"));
	}

	static String state(String dnumber) throws Exception {
		return Backend.value("select state from checkup where dnumber = ?", dnumber);
	}

	@Test
	public void theThreeTabsListTheChecksAndTheBadgeFollowsPendingOnes() throws Exception {
		login();
		Banner banner = open(Banner.class);
		tap(banner, R.id.footer_my_home);
		tap(banner, R.id.cb_jcyd);
		CheckPromise checks = next(banner, CheckPromise.class);
		String results = text(checks);
		assertTrue(results, results.contains("C2004") && results.contains("已完成") && results.contains("待确认"));
		// appointtip_num is shown while some check is still pending. After the update below it
		// must be hidden on a newly opened screen.
		assertTrue(checks.findViewById(R.id.appointtip_num).isShown());
		tap(checks, R.id.tv_ck_pro);
		String toConfirm = text(checks);
		assertTrue(toConfirm, toConfirm.contains("活动后胸闷") && !toConfirm.contains("C2003"));
		tap(checks, R.id.tv_ck_con);
		String booked = text(checks);
		assertTrue(booked, booked.contains("C2003") && booked.contains("申请退款") && !booked.contains("C2001"));
		// Moves every check in state confirm to done, then opens a fresh CheckPromise so the badge
		// is worked out again.
		Backend.update("update checkup set state = ? where state = ?", "done", "confirm");
		assertFalse(open(CheckPromise.class).findViewById(R.id.appointtip_num).isShown());
	}

	@Test
	public void aFreeCheckSettlesAndBackShowsTheBookedTab() throws Exception {
		login();
		CheckPromise checks = open(CheckPromise.class);
		tap(checks, R.id.tv_ck_pro);
		row(checks, R.id.lv_ck_pro, 1).findViewById(R.id.bt_ck_conf).performClick();
		CheckEnuo order = next(checks, CheckEnuo.class);
		// C2002 costs 0.0, so confirming it goes straight to PatientSucceed without CheckPay.
		assertTrue(text(order).contains("C2002") && text(order).contains("￥0.0"));
		tap(order, R.id.bt_cke_enuo);
		PatientSucceed done = next(order, PatientSucceed.class);
		assertTrue(text(done).contains("免费") && text(done).contains("(胃镜)"));
		assertEquals("booked", state("C2002"));
		tap(done, R.id.back_tvihk);
		CheckPromise again = next(done, CheckPromise.class);
		assertTrue(text(again), text(again).contains("申请退款") && text(again).contains("C2002"));
		// Two CheckPromise screens now exist, and this tap acts on the newer one returned by next.
		tap(again, R.id.tv_ck_pro); // the first CheckPromise is still open below
		assertTrue(text(again), text(again).contains("C2001") && !text(again).contains("C2002"));
	}

	@Test
	public void payingACheckByCardIsRefusedUntilTheServiceAnswersPaid() throws Exception {
		login();
		CheckEnuo order = open(CheckEnuo.class, "pro", "C2001");
		assertTrue(text(order).contains("￥800.0"));
		tap(order, R.id.bt_cke_enuo);
		CheckPay pay = next(order, CheckPay.class);
		tap(pay, R.id.bt_pay_bank);
		// The first press, made before any payment option is tapped, ends in an alert with the
		// failure message.
		assertEquals("支付失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		tap(pay, R.id.rb_wpay);
		tap(pay, R.id.bt_pay_bank);
		// After rb_wpay, a prepay row is written with the amount in hundredths, so 800.0 becomes
		// 80000. The check stays in confirm because nothing has been paid yet.
		assertEquals("80000", Backend.value("select total from prepay where extra = ?", "501*1"));
		assertEquals("confirm", state("C2001"));
		tap(pay, R.id.rb_ypay);
		MobileSecurePayer.answerPaid(true);
		tap(pay, R.id.bt_pay_bank);
		assertTrue(text(next(pay, PatientSucceed.class)).contains("(冠脉CT)"));
		assertEquals("booked", state("C2001"));
	}

	@Test
	public void aRefundedCheckLeavesTheBookedListAndShowsItsState() throws Exception {
		login();
		// Opening with the pro extra shows the tab whose row 0 carries the tv_cka_con refund
		// button.
		CheckPromise checks = open(CheckPromise.class, "pro", "true");
		row(checks, R.id.lv_ck_pro, 0).findViewById(R.id.tv_cka_con).performClick();
		confirmDialog();
		assertEquals("申请退款成功!", toast());
		// A successful refund starts a new CheckPromise, which shows the check's new state. The
		// booked tab then no longer lists it.
		CheckPromise again = next(checks, CheckPromise.class);
		assertTrue(text(again).contains("退款审核中"));
		tap(again, R.id.tv_ck_con);
		assertFalse(text(again).contains("C2003"));
	}
}
