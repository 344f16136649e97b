/*
 * Walks the home tab's browse paths (department grid, recommended doctors, vote banner, common
 * diseases, hospital and doctor finders, nearby hospitals and the search bars) and checks what
 * each list shows and what a row opens. Some tests first insert a row through Backend.update, so
 * that a filter can be picked that matches nothing. That filter must show the empty-list text
 * instead of the previous results. Lists with a header are tapped at 0 to show that the header
 * starts nothing, and at 1 for the first real entry.
 */
package com.jalviza.enuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.jalviza.enuo.act.Banner;
import com.jalviza.enuo.act.Cjb;
import com.jalviza.enuo.act.DocInfo;
import com.jalviza.enuo.act.FindDoc;
import com.jalviza.enuo.act.FindHos;
import com.jalviza.enuo.act.FindKeshi;
import com.jalviza.enuo.act.IndexHosIntroduce;
import com.jalviza.enuo.act.Login;
import com.jalviza.enuo.act.ManyDoctor;
import com.jalviza.enuo.act.ManyHos;
import com.jalviza.enuo.act.Map;
import com.jalviza.enuo.act.Navigationbar;
import com.jalviza.enuo.act.Search;
import com.jalviza.enuo.act.Vote;
import com.jalviza.enuo.stub.Backend;
import com.jalviza.enuo.stub.Screen;

import org.junit.Test;

/** Issue 4: the home tab, browsing and search. */
public class BrowseTest extends AppCase {

	@Test
	public void departmentGridNarrowsHospitalsAndOpensOne() throws Exception {
		// Adds a department that no hospital has, so that grid position 2 in FindKeshi gives an
		// empty result to check.
		Backend.update("insert into department values (13, '神经内科', '/img/ks13.png', 1)");
		Banner banner = open(Banner.class);
		item(banner, R.id.gv_index, 0); // 内科
		FindKeshi keshi = next(banner, FindKeshi.class);
		String all = text(keshi);
		assertTrue(all, all.contains("长春第一医院") && all.contains("吉林皮肤病医院") && !all.contains("长春骨科医院"));
		item(keshi, R.id.gv_fd_ks, 0); // 心内科
		String narrowed = text(keshi);
		assertTrue(narrowed, narrowed.contains("长春第一医院") && !narrowed.contains("吉林皮肤病医院"));
		item(keshi, R.id.gv_fd_ks, 2); // 神经内科, in no hospital
		assertTrue(text(keshi).contains("暂无数据") && !text(keshi).contains("长春第一医院"));
		// Going back to grid position 0 restores the narrowed list before its first row is opened.
		item(keshi, R.id.gv_fd_ks, 0);
		item(keshi, R.id.lv_findkeshi, 0);
		String hospital = text(next(keshi, IndexHosIntroduce.class));
		assertTrue(hospital, hospital.contains("长春第一医院") && hospital.contains("综合医院"));
	}

	@Test
	public void recommendedDoctorOpensDocInfo() throws Exception {
		Banner banner = open(Banner.class);
		item(banner, R.id.lv_index_doctor, 0); // the header opens no doctor
		// Screen.next gives null here, which shows that the header tap started no activity.
		assertNull(Screen.next(banner));
		item(banner, R.id.lv_index_doctor, 1); // row 0 is the header
		assertTrue(text(next(banner, DocInfo.class)).contains("张明"));
	}

	@Test
	public void voteBannerAsksToLogInThenOpensThePage() throws Exception {
		Banner banner = open(Banner.class);
		assertTrue(text(banner).contains("春季义诊投票"));
		tap(banner, R.id.vote);
		next(banner, Login.class);
		login();
		banner = open(Banner.class);
		tap(banner, R.id.vote);
		Vote vote = next(banner, Vote.class);
		// Only the actity extra handed to Vote is compared, character for character.
		assertEquals("http://www.clinic.example/vote", vote.getIntent().getStringExtra("actity"));
	}

	@Test
	public void commonDiseaseLeadsToItsHospitalsDoctorsAndADoctor() throws Exception {
		Cjb cjb = open(Cjb.class);
		assertTrue(text(cjb).contains("胃溃疡"));
		item(cjb, R.id.lv_index_cjb, 1); // 胃溃疡
		ManyHos hospitals = next(cjb, ManyHos.class);
		String many = text(hospitals);
		assertTrue(many, many.contains("消化内科") && many.contains("长春第一医院") && many.contains("吉林皮肤病医院"));
		item(hospitals, R.id.lv_mh_hos, 0); // the header opens nothing and leaves the list usable
		// The list must still be enabled after the header tap, before the real row at position 1
		// is tapped.
		assertTrue(hospitals.findViewById(R.id.lv_mh_hos).isEnabled());
		item(hospitals, R.id.lv_mh_hos, 1);
		ManyDoctor doctors = next(hospitals, ManyDoctor.class);
		String docs = text(doctors);
		assertTrue(docs, docs.contains("李华") && docs.contains("张明") && !docs.contains("赵丽"));
		item(doctors, R.id.lv_md_doc, 0);
		assertNull(Screen.next(doctors));
		item(doctors, R.id.lv_md_doc, 1);
		next(doctors, DocInfo.class);
	}

	@Test
	public void findHosAreaAndDepartmentNarrowTheList() throws Exception {
		// Adds an area with no hospital, so that spinner position 3 gives an empty list.
		Backend.update("insert into area values (3, '四平')");
		FindHos find = open(FindHos.class);
		assertTrue(text(find).contains("长春骨科医院") && text(find).contains("吉林皮肤病医院"));
		select(find, R.id.sp_arrange, 2); // 吉林
		assertFalse(text(find).contains("长春骨科医院"));
		assertTrue(text(find).contains("吉林皮肤病医院"));
		select(find, R.id.sp_arrange, 3); // 四平, with no hospital
		assertTrue(text(find).contains("暂无数据") && !text(find).contains("吉林皮肤病医院"));
		select(find, R.id.sp_arrange, 1); // 长春
		item(find, R.id.gv_fdh_ks, 1); // 外科 in 长春
		String surgery = text(find);
		assertTrue(surgery, surgery.contains("长春骨科医院") && !surgery.contains("长春第一医院"));
		// With area 1 and grid item 1 both chosen, row 0 is the only hospital left, and its page
		// must show that hospital's type.
		item(find, R.id.lv_findhos, 0);
		assertTrue(text(next(find, IndexHosIntroduce.class)).contains("骨科专科医院"));
	}

	@Test
	public void findDocNarrowsByNameAndNeedsText() throws Exception {
		FindDoc find = open(FindDoc.class);
		assertTrue(text(find).contains("赵丽") && text(find).contains("王强"));
		// With the field empty, the search is refused with a toast before anything is shown.
		tap(find, R.id.iv_seardoc);
		assertEquals("请输入搜索内容", toast());
		type(find, R.id.autodoc, "赵");
		tap(find, R.id.iv_seardoc);
		assertTrue(text(find).contains("赵丽") && !text(find).contains("王强"));
		item(find, R.id.lv_finddoc, 0);
		assertTrue(text(next(find, DocInfo.class)).contains("赵丽"));
	}

	@Test
	public void nearbyHospitalsListAndOpen() throws Exception {
		Banner banner = open(Banner.class);
		Screen.text(banner);
		// The click goes to the view directly instead of through tap, so no settle runs between it
		// and next.
		banner.findViewById(R.id.orange_zbyy).performClick();
		Map map = next(banner, Map.class);
		assertTrue(text(map).contains("长春骨科医院"));
		item(map, R.id.lv_map, 2);
		assertTrue(text(next(map, IndexHosIntroduce.class)).contains("皮肤专科医院"));
	}

	@Test
	public void searchBarsFindDiseasesHospitalsAndDoctors() throws Exception {
		Banner banner = open(Banner.class);
		tap(banner, R.id.header_search);
		assertEquals("请输入搜索内容", toast());
		type(banner, R.id.auto, "骨折"); // 疾病 is preselected
		tap(banner, R.id.header_search);
		Search diseases = next(banner, Search.class);
		assertTrue(text(diseases).contains("5000-12000元"));
		item(diseases, R.id.lv_search, 0);
		next(diseases, ManyHos.class);

		// One Navigationbar screen runs two searches. Its sp_jb spinner picks the kind of search,
		// and the auto field is retyped before each one.
		Navigationbar bar = open(Navigationbar.class);
		select(bar, R.id.sp_jb, 1); // 医院
		type(bar, R.id.auto, "皮肤");
		tap(bar, R.id.header_search);
		Search hospitals = next(bar, Search.class);
		assertTrue(text(hospitals).contains("吉林皮肤病医院") && !text(hospitals).contains("长春骨科医院"));
		item(hospitals, R.id.lv_search, 0);
		next(hospitals, IndexHosIntroduce.class);

		select(bar, R.id.sp_jb, 2); // 医生
		type(bar, R.id.auto, "王");
		tap(bar, R.id.header_search);
		Search doctors = next(bar, Search.class);
		assertTrue(text(doctors).contains("王强") && !text(doctors).contains("张明"));
		item(doctors, R.id.lv_search, 0);
		next(doctors, DocInfo.class);
	}
}
