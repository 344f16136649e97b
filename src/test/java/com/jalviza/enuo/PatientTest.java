/*
 * Runs the patient centre flows for the seeded user after login: treatment agreements and their
 * payment, order confirmation with the pay password, reviews and follow-ups, followed doctors and
 * hospitals, VIP cards, coupons, and screens that only need extras. Database effects are read back
 * with Backend.value, and statue() returns the pay_statue of one treatment. Payment goes from
 * PatientEnuo to PatientPay to PatientSucceed, but a coupon that covers the stage skips
 * PatientPay. Card payment succeeds only after MobileSecurePayer.answerPaid(true), since AppCase
 * sets it to false before each test.
 */
package com.jalviza.enuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalviza.enuo.act.Banner;
import com.jalviza.enuo.act.City;
import com.jalviza.enuo.act.DocInfo;
import com.jalviza.enuo.act.IndexDocDis;
import com.jalviza.enuo.act.IndexDocIntroduce;
import com.jalviza.enuo.act.IndexHosIntroduce;
import com.jalviza.enuo.act.Newpass;
import com.jalviza.enuo.act.PatientCareDoc;
import com.jalviza.enuo.act.PatientCareHos;
import com.jalviza.enuo.act.PatientComment;
import com.jalviza.enuo.act.PatientConbine;
import com.jalviza.enuo.act.PatientConfirm;
import com.jalviza.enuo.act.PatientCoupon;
import com.jalviza.enuo.act.PatientEnuo;
import com.jalviza.enuo.act.PatientMyComment;
import com.jalviza.enuo.act.PatientPay;
import com.jalviza.enuo.act.PatientPromise;
import com.jalviza.enuo.act.PatientQuery;
import com.jalviza.enuo.act.PatientRecord;
import com.jalviza.enuo.act.PatientSucceed;
import com.jalviza.enuo.act.PatientZhen;
import com.jalviza.enuo.act.PatientgCoupon;
import com.jalviza.enuo.act.PatienthCoupon;
import com.jalviza.enuo.act.Pay;
import com.jalviza.enuo.act.Registration;
import com.jalviza.enuo.act.SetPayPass;
import com.jalviza.enuo.act.Vip;
import com.jalviza.enuo.act.Zhui;
import com.jalviza.enuo.pay.MobileSecurePayer;
import com.jalviza.enuo.stub.Backend;
import com.jalviza.enuo.stub.Screen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 8: the patient centre. */
public class PatientTest extends AppCase {

	static String statue(String dnumber) throws Exception {
		return Backend.value("select pay_statue from treatment where dnumber = ?", dnumber);
	}

	@Test
	public void agreementsShowTheDiagnosisOpenPaymentAndCancel() throws Exception {
		login();
		Banner banner = open(Banner.class);
		tap(banner, R.id.footer_my_home);
		tap(banner, R.id.arran);
		PatientPromise agreements = next(banner, PatientPromise.class);
		assertTrue(text(agreements).contains("T1001") && text(agreements).contains("长春骨科医院"));
		// One bound row is kept, and its three buttons are clicked in turn. Each click's new
		// screen is read with next before the following click, because next only sees the most
		// recent start.
		View first = row(agreements, R.id.lv_pt_pro, 0);
		first.findViewById(R.id.bt_look).performClick();
		assertTrue(text(next(agreements, PatientZhen.class)).contains("稳定型心绞痛"));
		first.findViewById(R.id.bt_ptp_conf).performClick();
		assertTrue(text(next(agreements, PatientEnuo.class)).contains("2026-11-20"));
		first.findViewById(R.id.bt_ptp_qconf).performClick();
		confirmDialog();
		assertEquals("取消约定成功!", toast());
		// Cancelling restarts PatientPromise, and its list must drop the cancelled agreement but
		// keep the other one.
		String after = text(next(agreements, PatientPromise.class));
		assertTrue(after, !after.contains("T1001") && after.contains("T1002"));
	}

	/** Issue 14: the tip reply that counts an order to confirm shows its row again. */
	@Test
	public void aPaidAgreementShowsTheConfirmRowWhenTheMyTabIsBack() throws Exception {
		login();
		// With every paid treatment marked confirmed, the banner starts without the l_conf row, as
		// the assertion below checks.
		Backend.update("update treatment set confirmed = ? where paid = ?", 1, 1);
		// An ActivityController is kept, rather than using open, so the same banner can be paused
		// and resumed after the payment made on other screens.
		ActivityController<Banner> shown = Robolectric.buildActivity(Banner.class).setup();
		Banner banner = shown.get();
		tap(banner, R.id.footer_my_home);
		tap(banner, R.id.cb_zlyd);
		assertTrue(banner.findViewById(R.id.arran).isShown() && !banner.findViewById(R.id.l_conf).isShown());
		tap(banner, R.id.arran);
		PatientPromise agreements = next(banner, PatientPromise.class);
		row(agreements, R.id.lv_pt_pro, 0).findViewById(R.id.bt_ptp_conf).performClick();
		PatientEnuo enuo = next(agreements, PatientEnuo.class);
		// Coupon position 2 is large enough to cover the whole stage, so the payment ends on
		// PatientSucceed without PatientPay.
		select(enuo, R.id.sp_coupon, 2); // 5000 covers T1001
		tap(enuo, R.id.bt_sb_enuo);
		next(enuo, PatientSucceed.class);
		// Pausing and resuming runs the banner's resume path again. Settle then lets its reply
		// arrive before l_conf is checked.
		shown.pause().resume();
		Screen.settle();
		assertTrue(banner.findViewById(R.id.l_conf).isShown());
	}

	@Test
	public void payingByCardIsRefusedUntilTheServiceAnswersPaid() throws Exception {
		login();
		PatientEnuo enuo = open(PatientEnuo.class, "pro", "T1001");
		// The amount due starts at 4800.0, and coupon position 1 takes 100 off it, giving 4700.0.
		assertTrue(text(enuo), text(enuo).contains("￥1200.0") && text(enuo).contains("￥4800.0"));
		select(enuo, R.id.sp_coupon, 1); // 100
		assertTrue(text(enuo).contains("￥4700.0"));
		tap(enuo, R.id.bt_sb_enuo);
		PatientPay pay = next(enuo, PatientPay.class);
		tap(pay, R.id.bt_pay_bank);
		assertEquals("支付失败！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		tap(pay, R.id.rb_wpay);
		tap(pay, R.id.bt_pay_bank);
		// The prepay total is stored in hundredths, so 4700.0 becomes 470000. The treatment stays
		// unpaid until the card path below succeeds.
		assertEquals("470000", Backend.value("select total from prepay"));
		assertEquals("待支付", statue("T1001"));
		tap(pay, R.id.rb_ypay);
		MobileSecurePayer.answerPaid(true);
		tap(pay, R.id.bt_pay_bank);
		String done = text(next(pay, PatientSucceed.class));
		assertTrue(done, done.contains("银行卡") && done.contains("(冠心病)"));
		assertEquals("已支付", statue("T1001"));
	}

	@Test
	public void aCouponCoveringTheStageSettlesWithoutPayingAndBackGoesToRecords() throws Exception {
		login();
		PatientEnuo enuo = open(PatientEnuo.class, "pro", "T1002");
		// T1002 is at stage 1 of 2 with 3000.0 due, and coupon position 2 brings that to 0.0.
		assertTrue(text(enuo).contains("1(共2个阶段)") && text(enuo).contains("￥3000.0"));
		select(enuo, R.id.sp_coupon, 2); // 5000
		assertTrue(text(enuo).contains("￥0.0"));
		tap(enuo, R.id.bt_sb_enuo);
		PatientSucceed done = next(enuo, PatientSucceed.class);
		assertTrue(text(done).contains("优惠券抵扣") && text(done).contains("￥3000.0(骨折)"));
		// After a coupon-only settlement, the back link leads to PatientRecord.
		tap(done, R.id.back_tvihk);
		next(done, PatientRecord.class);
	}

	@Test
	public void weChatAmountIsRoundedToWholeFen() throws Exception {
		login();
		// pay_total is passed as a double. 19.99 must give 1999, although 19.99 * 100 in double
		// arithmetic is 1998.9999999999998 and would give 1998 if cut off instead of rounded.
		Intent intent = new Intent().putExtra("payid", "101").putExtra("prefer", "0").putExtra("pay_total", 19.99);
		PatientPay pay = Screen.open(PatientPay.class, intent);
		tap(pay, R.id.rb_wpay);
		tap(pay, R.id.bt_pay_bank);
		assertEquals("1999", Backend.value("select total from prepay"));
	}

	@Test
	public void confirmingAnOrderTakesThePayPasswordThenAsksForAReview() throws Exception {
		login();
		PatientConfirm orders = open(PatientConfirm.class);
		assertTrue(text(orders).contains("(含检查预交费用300元)") && text(orders).contains("T1004"));
		row(orders, R.id.lv_pt_con, 0).findViewById(R.id.tv_con_con).performClick();
		Pay pay = next(orders, Pay.class);
		type(pay, R.id.et_password, "000000");
		// A wrong password is refused with a toast and leaves the Pay screen open, so the right
		// one can be typed into the same field.
		tap(pay, R.id.bt_pay_qr);
		assertEquals("支付密码错误", toast());
		type(pay, R.id.et_password, "654321");
		tap(pay, R.id.bt_pay_qr);
		assertEquals("用户确认支付成功", toast());
		// The paid order is passed to PatientComment as pro, and a freshly opened PatientConfirm
		// no longer lists it.
		assertEquals("T1003", next(pay, PatientComment.class).getIntent().getStringExtra("pro"));
		assertFalse(text(open(PatientConfirm.class)).contains("T1003"));
	}

	@Test
	public void withoutAPayPasswordConfirmingSetsOneFirst() throws Exception {
		login();
		// The user's stored pay password is cleared and the ispay preference is set to false, so
		// confirming an order opens SetPayPass first.
		Backend.update("update users set pay_password = null where username = ?", "patient");
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).edit().putString("ispay", "false").commit();
		PatientConfirm orders = open(PatientConfirm.class);
		row(orders, R.id.lv_pt_con, 0).findViewById(R.id.tv_con_con).performClick();
		SetPayPass set = next(orders, SetPayPass.class);
		type(set, R.id.et_sp_pass, "112233");
		type(set, R.id.et_sp_qpass, "112233");
		tap(set, R.id.bt_sp_sb);
		assertEquals("设置成功", toast());
		// The preference written as false above must now read true.
		assertEquals("true", AccountTest.pref("ispay"));
		next(set, PatientConfirm.class);
		// The new password is stored in users.pay_password exactly as typed.
		assertEquals("112233", Backend.value("select pay_password from users where username = ?", "patient"));
	}

	@Test
	public void aReviewIsListedAndTakesAFollowUp() throws Exception {
		login();
		PatientComment comment = open(PatientComment.class, "pro", "T1003");
		((CheckBox) comment.findViewById(R.id.cb_fw)).setChecked(true);
		type(comment, R.id.et_c_content, "疗效很好");
		tap(comment, R.id.bt_c_submit);
		assertEquals("评价成功", toast());
		PatientMyComment mine = next(comment, PatientMyComment.class);
		assertTrue(text(mine).contains("疗效很好") && text(mine).contains("李华"));
		// tv_mc_zp on the review's row opens Zhui. The follow-up added there must then show on a
		// newly opened PatientMyComment.
		row(mine, R.id.lv_ptc_mcom, 0).findViewById(R.id.tv_mc_zp).performClick();
		Zhui zhui = next(mine, Zhui.class);
		assertTrue(text(zhui).contains("疗效很好"));
		type(zhui, R.id.et_zhui, "复查正常");
		tap(zhui, R.id.bt_zhui);
		assertEquals("追加评论成功", toast());
		assertTrue(text(open(PatientMyComment.class)).contains("复查正常"));
	}

	@Test
	public void aRecycledReviewRowShowsOnlyItsOwnFollowUpAndBadge() throws Exception {
		login();
		ListView list = (ListView) open(PatientMyComment.class).findViewById(R.id.lv_ptc_mcom);
		// Row 0's view is built first and handed back as convertView for row 1, so row 1 is bound
		// onto a recycled view. The follow-up area that row 0 may show must be hidden for row 1.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(View.GONE, row.findViewById(R.id.ll_mc_zhui).getVisibility());
		// Binding the same view back to row 0 must switch the badge again: the text tv_mc_nuo is
		// shown and the image iv_mc_nuo is hidden.
		row = list.getAdapter().getView(0, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_mc_nuo).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_mc_nuo).getVisibility());
	}

	@Test
	public void aRecordOpensItsAgreementWithoutButtonsAndTheFullListHasThemAgain() throws Exception {
		login();
		PatientRecord records = open(PatientRecord.class);
		assertTrue(text(records).contains("T1003") && text(records).contains("已确认"));
		item(records, R.id.lv_patient_record, 0);
		// Opened from a record, PatientPromise shows a single agreement as a detail page without
		// the cancel button. Opened plainly below, it lists every agreement with both buttons.
		String detail = text(next(records, PatientPromise.class));
		assertTrue(detail, detail.contains("约定详情") && detail.contains("T1003") && !detail.contains("取消"));
		String full = text(open(PatientPromise.class));
		assertTrue(full, full.contains("T1001") && full.contains("确认") && full.contains("取消"));
	}

	@Test
	public void followedDoctorsAndHospitalsOpenAndUnfollow() throws Exception {
		login();
		PatientCareDoc doctors = open(PatientCareDoc.class);
		assertTrue(text(doctors).contains("张明") && text(doctors).contains("王强"));
		// Clicking the name inside the row opens the doctor, while the row click below unfollows
		// the doctor.
		row(doctors, R.id.lv_ptc_doc, 0).findViewById(R.id.tv_cd_name).performClick();
		assertTrue(text(next(doctors, DocInfo.class)).contains("从医三十年"));
		item(doctors, R.id.lv_ptc_doc, 0);
		assertEquals("取消关注成功", toast());
		assertFalse(text(open(PatientCareDoc.class)).contains("张明"));
		PatientCareHos hospitals = open(PatientCareHos.class);
		row(hospitals, R.id.lv_ptc_hos, 1).findViewById(R.id.tv_ch_name).performClick();
		// Row 1 is the second followed hospital, and its page is opened with hid 2.
		assertEquals("2", next(hospitals, IndexHosIntroduce.class).getIntent().getStringExtra("hid"));
		item(hospitals, R.id.lv_ptc_hos, 1);
		assertEquals("取消关注成功", toast());
		String left = text(open(PatientCareHos.class));
		assertTrue(left, left.contains("长春第一医院") && !left.contains("长春骨科医院"));
	}

	@Test
	public void vipCardsListAndActivateWithTheirPassword() throws Exception {
		login();
		PatientQuery cards = open(PatientQuery.class);
		// VIP003 is not listed until it is activated with the right password below.
		assertTrue(text(cards).contains("VIP002") && !text(cards).contains("VIP003"));
		tap(cards, R.id.bt_coupon);
		Vip vip = next(cards, Vip.class);
		type(vip, R.id.et_vip_card, "VIP003");
		type(vip, R.id.et_vip_pass, "000000");
		tap(vip, R.id.bt_jh);
		assertEquals("卡号或密码错误", toast());
		type(vip, R.id.et_vip_pass, "333333");
		tap(vip, R.id.bt_jh);
		// A successful activation is shown by the Vip screen finishing, not by a toast.
		assertTrue(vip.isFinishing());
		assertTrue(text(open(PatientQuery.class)).contains("VIP003"));
	}

	@Test
	public void screensNothingStartsOpenWithTheirExtras() throws Exception {
		login();
		// Each of these screens is opened only to check its first render for one expected view or
		// string.
		assertTrue(open(City.class).findViewById(R.id.city_exit).isShown());
		assertTrue(text(open(Newpass.class)).contains("设置新密码"));
		assertTrue(text(open(Registration.class)).contains("注册"));
		assertTrue(text(open(IndexDocDis.class, "did", "1")).contains("胃溃疡"));
		assertTrue(text(open(IndexDocIntroduce.class, "did", "1")).contains("从医三十年"));
		String stages = text(open(PatientConbine.class, "pro", "T1002"));
		assertTrue(stages, stages.contains("4000.0") && stages.contains("5000.0"));
		// The confirm button is clicked while the Backend class lock is held. Its toast is read
		// before Screen.settle runs, so the stages are not loaded yet and none can be selected.
		synchronized (Backend.class) { // the stages are still loading
			PatientConbine early = Robolectric.buildActivity(PatientConbine.class, new Intent().putExtra("pro", "T1002")).setup().get();
			early.findViewById(R.id.bt_conb_qr).performClick();
		}
		assertEquals("没有选中任何记录", toast());
		Screen.settle();
		// The three coupon screens are each opened fresh and checked for one seeded coupon text.
		assertTrue(text(open(PatientCoupon.class)).contains("注册赠送"));
		assertTrue(text(open(PatientgCoupon.class)).contains("预存100元"));
		assertTrue(text(open(PatienthCoupon.class)).contains("预存100元"));
	}
}
