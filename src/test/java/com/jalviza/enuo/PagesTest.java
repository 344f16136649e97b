/*
 * Checks hospital pages (introduction, doctors, departments, reviews), doctor pages (diseases,
 * reviews, links, weekly schedule) and the arrange tab against seeded data. Most steps tap a tab
 * or list item and compare the screen text. A narrowing filter is checked by one value that must
 * stay and one that must disappear. Only the schedule test changes global state, the default time
 * zone, and it restores that zone in finally so later tests run in the real one.
 */
package com.jalviza.enuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalviza.enuo.act.Banner;
import com.jalviza.enuo.act.DocInfo;
import com.jalviza.enuo.act.IllCenter;
import com.jalviza.enuo.act.IndexHosComment;
import com.jalviza.enuo.act.IndexHosDoc;
import com.jalviza.enuo.act.IndexHosIntroduce;
import com.jalviza.enuo.act.IndexHosKeshi;
import com.jalviza.enuo.act.PatientGuahao;
import com.jalviza.enuo.stub.Backend;
import com.jalviza.enuo.stub.Screen;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 5: hospital pages, doctor pages and the arrange tab. */
public class PagesTest extends AppCase {

	@Test
	public void hospitalPageAndItsDoctorsTab() throws Exception {
		IndexHosIntroduce hospital = open(IndexHosIntroduce.class, "hid", "1");
		String page = text(hospital);
		for (String shown : new String[] { "长春第一医院", "三甲", "0431-1000001", "长春市人民大街1号", "综合医院" }) {
			assertTrue(shown + " in " + page, page.contains(shown));
		}
		tap(hospital, R.id.tv_inh_zdoc);
		IndexHosDoc doctors = next(hospital, IndexHosDoc.class);
		String list = text(doctors);
		assertTrue(list, list.contains("张明") && list.contains("李华") && !list.contains("王强"));
		item(doctors, R.id.lv_inh_doc, 0); // the hospital header opens nothing
		assertNull(Screen.next(doctors));
		// Row 0 is the hospital header, so position 2 is the second doctor in the list.
		item(doctors, R.id.lv_inh_doc, 2);
		assertTrue(text(next(doctors, DocInfo.class)).contains("李华"));
	}

	@Test
	public void hospitalDepartmentsNarrowDiseasesWhichOpenIllCenter() throws Exception {
		IndexHosIntroduce hospital = open(IndexHosIntroduce.class, "hid", "1");
		tap(hospital, R.id.tv_inh_ks);
		IndexHosKeshi keshi = next(hospital, IndexHosKeshi.class);
		String all = text(keshi);
		assertTrue(all, all.contains("冠心病") && all.contains("胃溃疡") && all.contains("湿疹"));
		item(keshi, R.id.gv_hor_ks, 1); // 皮肤科
		String skin = text(keshi);
		assertTrue(skin, skin.contains("湿疹") && !skin.contains("冠心病"));
		// Going back to grid item 0 before picking spinner item 2 applies both filters together,
		// narrowing the diseases by department and by sub-department.
		item(keshi, R.id.gv_hor_ks, 0); // 内科
		select(keshi, R.id.sp_hor, 2); // 消化内科
		String digestive = text(keshi);
		assertTrue(digestive, digestive.contains("胃溃疡") && !digestive.contains("冠心病"));
		item(keshi, R.id.lv_hos_jk, 1);
		IllCenter ill = next(keshi, IllCenter.class);
		String center = text(ill);
		assertTrue(center, center.contains("胃溃疡") && center.contains("李华") && center.contains("2000"));
		item(ill, R.id.lv_mh_hos, 1);
		next(ill, DocInfo.class);
	}

	@Test
	public void hospitalReviewFiltersReloadTheReviews() throws Exception {
		IndexHosIntroduce hospital = open(IndexHosIntroduce.class, "hid", "1");
		tap(hospital, R.id.tv_inh_comm);
		IndexHosComment comments = next(hospital, IndexHosComment.class);
		String all = text(comments);
		assertTrue(all, all.contains("张医生很专业") && all.contains("等待时间较长") && all.contains("2"));
		tap(comments, R.id.tv_hcomm_hj); // 环境
		String env = text(comments);
		assertTrue(env, env.contains("张医生很专业") && !env.contains("等待时间较长"));
		tap(comments, R.id.tv_hcomm_yl); // 医疗纠纷
		String dispute = text(comments);
		assertTrue(dispute, !dispute.contains("张医生很专业") && dispute.contains("等待时间较长"));
	}

	@Test
	public void doctorPageTabsAndLinks() throws Exception {
		DocInfo doctor = open(DocInfo.class, "did", "1");
		String intro = text(doctor);
		assertTrue(intro, intro.contains("张明") && intro.contains("从医三十年"));
		tap(doctor, R.id.tv_ind_jb);
		assertTrue(text(doctor).contains("胃溃疡"));
		item(doctor, R.id.lv_idd_jb, 1);
		// A disease row on the doctor page opens a dialog instead of a new screen. Its message
		// carries the disease's price and duration.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("1000") && message.contains("20天"));
		// The disease tap, the switch to the review tab and a main-looper idle all happen while
		// the Backend class lock is held. After the lock is released and settle runs, the review
		// tab must still be the one shown.
		synchronized (Backend.class) { // the page is left while a disease loads
			((AdapterView<?>) doctor.findViewById(R.id.lv_idd_jb)).performItemClick(null, 0, 0);
			doctor.findViewById(R.id.tv_ind_comm).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		Screen.settle();
		assertTrue(text(doctor).contains("等待时间较长"));
		tap(doctor, R.id.tv_comm_fw);
		// The tv_comm_fw filter must reload the reviews without the one shown before.
		assertFalse(text(doctor).contains("等待时间较长"));
		tap(doctor, R.id.tv_ind_hos_name);
		assertTrue(text(next(doctor, IndexHosIntroduce.class)).contains("长春第一医院"));
		tap(doctor, R.id.doc_yy);
		assertTrue(text(next(doctor, PatientGuahao.class)).contains("张明"));
		DocInfo other = open(DocInfo.class, "did", "4");
		tap(other, R.id.tv_ind_comm);
		assertTrue(text(other).contains("服务周到"));
		tap(other, R.id.tv_comm_jn); // 技能: no review of 赵丽
		assertTrue(text(other).contains("暂无数据") && !text(other).contains("服务周到"));
	}

	/** Today becomes a Sunday, whatever the date, by moving the default time zone. */
	@Test
	public void scheduleShowsASundayWeekOnEachPage() throws Exception {
		// The real default zone is kept so that finally can put it back, even when an assertion
		// fails.
		TimeZone zone = TimeZone.getDefault();
		try {
			Calendar now = Calendar.getInstance();
			// Gives the number of days to the next Sunday, or 0 when today is Sunday. For example,
			// on a Wednesday (DAY_OF_WEEK 4) it is (1 - 4 + 7) % 7 = 4.
			int days = (Calendar.SUNDAY - now.get(Calendar.DAY_OF_WEEK) + 7) % 7;
			// A fixed-offset zone, moved ahead by that many whole days of 86400000 ms each, makes
			// Calendar report a Sunday at the same time of day. With a +8 h zone and 4 days, the
			// new offset is 8 h + 96 h.
			TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(now.getTimeInMillis()) + days * 86400000, "Sunday"));
			DocInfo doctor = open(DocInfo.class, "did", "1");
			tap(doctor, R.id.tv_ind_yt);
			assertTrue(((TextView) doctor.findViewById(R.id.idyy1)).getText().toString().contains("星期日"));
			// 张明: mornings Mon-Fri, afternoons Mon, Tue, Thu, Fri; the page starts on Sunday
			String[] pages = { "", "e", "s" };
			// 0 means the first page needs no arrow. Pages 2 and 3 are reached by tapping iv_idy1
			// and then iv_idy2.
			int[] arrows = { 0, R.id.iv_idy1, R.id.iv_idy2 };
			for (int p = 0; p < 3; p++) {
				if (arrows[p] != 0) {
					tap(doctor, arrows[p]);
				}
				StringBuilder rows = new StringBuilder();
				for (int i = 1; i <= 14; i++) {
					int id = doctor.getResources().getIdentifier(pages[p] + "ll_ida" + i, "id", doctor.getPackageName());
					rows.append(doctor.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
				}
				// The 14 rows are seven mornings and then seven afternoons, each from Sunday:
				// 0111110 is Monday to Friday, and 0110110 skips Wednesday. Every page must repeat
				// the same week.
				assertEquals("page " + (p + 1), "01111100110110", rows.toString());
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void arrangeTypeAndDepartmentNarrowDoctors() throws Exception {
		Banner banner = open(Banner.class);
		tap(banner, R.id.footer_arrange);
		String byNuo = text(banner);
		assertTrue(byNuo, byNuo.indexOf("张明") < byNuo.indexOf("王强") && byNuo.indexOf("王强") < byNuo.indexOf("李华"));
		// Spinner item 1 reorders the same doctors, and only the relative position of two names is
		// compared.
		select(banner, R.id.sp_arrange, 1); // 服务
		String byService = text(banner);
		assertTrue(byService, byService.indexOf("李华") < byService.indexOf("张明"));
		item(banner, R.id.gv_arr_ks, 1); // 外科
		String surgery = text(banner);
		assertTrue(surgery, surgery.contains("王强") && !surgery.contains("张明"));
		// After the grid narrows to item 1, row 0 opens that doctor's DocInfo.
		item(banner, R.id.lv_index_arrange, 0);
		assertTrue(text(next(banner, DocInfo.class)).contains("王强"));
	}
}
