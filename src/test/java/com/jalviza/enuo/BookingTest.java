/*
 * Covers booking a doctor on PatientGuahao and the self-check chain from symptom to hospitals and
 * doctors, all against seeded Backend rows. The confirm button checks the input in order: a
 * disease, then a date slot, then login. Each failure shows its own toast, and a success opens
 * PatientResult. pickSlot is shared by two tests to tick a visible slot before confirming.
 */
package com.jalviza.enuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.jalviza.enuo.act.Banner;
import com.jalviza.enuo.act.DocInfo;
import com.jalviza.enuo.act.IndexHosIntroduce;
import com.jalviza.enuo.act.Login;
import com.jalviza.enuo.act.PatientGuahao;
import com.jalviza.enuo.act.PatientResult;
import com.jalviza.enuo.act.Selfdoc;
import com.jalviza.enuo.act.Selfhos;
import com.jalviza.enuo.act.Selfzz;
import com.jalviza.enuo.stub.Backend;
import com.jalviza.enuo.stub.Screen;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Issue 7: booking a doctor and the self-check tab. */
public class BookingTest extends AppCase {

	@Test
	public void bookingADoctorStoresItAndListsIt() throws Exception {
		login();
		// This first screen is built and its slot view clicked while the block holds the Backend
		// class lock. Settling runs after the lock is released and before the screen under test is
		// opened.
		synchronized (Backend.class) { // the week is still loading
			Robolectric.buildActivity(PatientGuahao.class, new Intent().putExtra("did", "1")).setup().get()
					.findViewById(R.id.iv_ghy1).performClick();
		}
		Screen.settle();
		PatientGuahao booking = open(PatientGuahao.class, "did", "1");
		assertTrue(text(booking).contains("张明") && text(booking).contains("长春第一医院"));
		tap(booking, R.id.bt_dgh_qr);
		assertEquals("请选择疾病", toast());
		select(booking, R.id.sp_dis, 2); // 胃溃疡
		// Choosing a disease fills in its price range and duration before any slot is picked.
		assertTrue(text(booking).contains("1000-3000元") && text(booking).contains("20天"));
		tap(booking, R.id.bt_dgh_qr);
		assertEquals("请填写日期", toast());
		pickSlot(booking);
		tap(booking, R.id.bt_dgh_qr);
		assertTrue(toast(), toast().startsWith("预约成功"));
		// PatientResult must list the new booking next to the seeded ones, so a success toast
		// alone is not enough.
		String results = text(next(booking, PatientResult.class));
		assertTrue(results, results.contains("胃溃疡") && results.contains("预约待确认") && results.contains("骨折"));
	}

	/**
	 * Scans every id value from rb1 to rb14 inclusive and keeps the first visible RadioButton. An
	 * id in that range with no view, or with a view of another type, fails the instanceof test and
	 * is skipped. When nothing is visible, rb8 is ticked anyway.
	 */
	static void pickSlot(PatientGuahao booking) {
		RadioButton slot = (RadioButton) booking.findViewById(R.id.rb8); // first afternoon of the page
		for (int id = R.id.rb1; id <= R.id.rb14; id++) {
			View view = booking.findViewById(id);
			if (view instanceof RadioButton && view.getVisibility() == View.VISIBLE) {
				slot = (RadioButton) view;
				break;
			}
		}
		slot.setChecked(true);
	}

	/** Issue 14: a slot picked on another doctor's booking screen is not booked here. */
	@Test
	public void aNewBookingScreenStartsWithNoSlot() throws Exception {
		login();
		PatientGuahao first = open(PatientGuahao.class, "did", "1");
		select(first, R.id.sp_dis, 1);
		pickSlot(first);
		tap(first, R.id.bt_dgh_qr);
		assertTrue(toast(), toast().startsWith("预约成功"));
		// The second screen is for did 2 and gets no pickSlot, so it must ask for a date even
		// though a slot was ticked on the first screen.
		PatientGuahao second = open(PatientGuahao.class, "did", "2");
		select(second, R.id.sp_dis, 1);
		tap(second, R.id.bt_dgh_qr);
		assertEquals("请填写日期", toast());
	}

	@Test
	public void bookingLoggedOutGoesToLogin() throws Exception {
		PatientGuahao booking = open(PatientGuahao.class, "did", "1");
		pickSlot(booking);
		select(booking, R.id.sp_dis, 1);
		tap(booking, R.id.bt_dgh_qr);
		assertEquals("请先登录", toast());
		// Only the gh extra passed to Login is checked, not what Login does with it.
		assertEquals("1", next(booking, Login.class).getIntent().getStringExtra("gh"));
	}

	@Test
	public void bookingResultsFromTheMyTab() throws Exception {
		login();
		Banner banner = open(Banner.class);
		tap(banner, R.id.footer_my_home);
		tap(banner, R.id.l_yyxx);
		String results = text(next(banner, PatientResult.class));
		assertTrue(results, results.contains("冠心病") && results.contains("骨折") && results.contains("长春骨科医院"));
	}

	@Test
	public void selfCheckFromSymptomToHospitalsAndDoctors() throws Exception {
		Banner banner = open(Banner.class);
		tap(banner, R.id.footer_self);
		item(banner, R.id.gv_self, 1); // 腹痛
		Selfzz symptom = next(banner, Selfzz.class);
		String zz = text(symptom);
		assertTrue(zz, zz.contains("饭后或空腹时疼痛") && zz.contains("饭后上腹痛") && zz.contains("空腹腹痛"));
		item(symptom, R.id.lv_self, 0);
		Selfhos hospitals = next(symptom, Selfhos.class);
		String hos = text(hospitals);
		assertTrue(hos, hos.contains("胃溃疡") && hos.contains("长春第一医院") && hos.contains("吉林皮肤病医院"));
		// Both this row tap and the tv_th_doc tap below start from the same hospitals screen; next
		// reads whatever that screen started most recently.
		item(hospitals, R.id.lv_selfh, 1);
		assertTrue(text(next(hospitals, IndexHosIntroduce.class)).contains("皮肤专科医院"));
		tap(hospitals, R.id.tv_th_doc);
		Selfdoc doctors = next(hospitals, Selfdoc.class);
		String docs = text(doctors);
		assertTrue(docs, docs.contains("李华") && docs.contains("赵丽") && !docs.contains("王强"));
		item(doctors, R.id.lv_selfd, 1);
		assertTrue(text(next(doctors, DocInfo.class)).contains("赵丽"));
		tap(doctors, R.id.tv_th_hos);
		next(doctors, Selfhos.class);
	}
}
