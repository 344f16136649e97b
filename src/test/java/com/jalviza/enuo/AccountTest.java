/*
 * Robolectric tests that drive the account screens end to end against the stub backend. Each test
 * opens activities, types into fields and taps buttons, then checks the toast text, the UserInfo
 * preferences, or rows read back with Backend.value. Some tests first reset a user's columns with
 * Backend.update so the flow starts from a known state. They cover login, registration, password
 * recovery, profile entry and editing, login and pay password changes, the My tab, and the update
 * notice with quitting.
 */
package com.jalviza.enuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalviza.enuo.act.Banner;
import com.jalviza.enuo.act.ChangeInfo;
import com.jalviza.enuo.act.ChangePass;
import com.jalviza.enuo.act.ChangePayPass;
import com.jalviza.enuo.act.Forget;
import com.jalviza.enuo.act.Function;
import com.jalviza.enuo.act.Information;
import com.jalviza.enuo.act.Login;
import com.jalviza.enuo.act.PRegistration;
import com.jalviza.enuo.act.PatientPerson;
import com.jalviza.enuo.act.PatientService;
import com.jalviza.enuo.act.SetPayPass;
import com.jalviza.enuo.stub.Backend;
import com.jalviza.enuo.view.Regservice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 6: accounts and the My tab. */
public class AccountTest extends AppCase {

	/**
	 * Reads a string from the UserInfo preferences, or null when the key is absent.
	 */
	static String pref(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString(key, null);
	}

	static Login logIn(String user, String password) {
		Login login = open(Login.class);
		type(login, R.id.etusername, user);
		type(login, R.id.etpassword, password);
		((CheckBox) login.findViewById(R.id.cbsave)).setChecked(true);
		// cbsave is ticked here, unlike the second login below, whose unticked box leaves
		// pref("pass") null.
		tap(login, R.id.bt_login);
		return login;
	}

	@Test
	public void loginShowsTheNameAndAWrongPasswordStaysOut() throws Exception {
		logIn("patient", "wrong");
		assertEquals("用户名或密码错误", toast());
		// A rejected login must not write islogin at all.
		assertNull(pref("islogin"));
		Login once = open(Login.class);
		type(once, R.id.etusername, "patient");
		type(once, R.id.etpassword, "123456");
		((CheckBox) once.findViewById(R.id.cbsave)).setChecked(false); // logged in, password not kept
		tap(once, R.id.bt_login);
		// Login closes its screen and stores islogin "1" even when the password is not kept.
		assertTrue(once.isFinishing() && "1".equals(pref("islogin")) && pref("pass") == null);
		Login login = logIn("patient", "123456");
		assertEquals("登陆成功", toast());
		assertTrue(login.isFinishing());
		Banner banner = open(Banner.class);
		tap(banner, R.id.footer_my_home);
		// The My tab label switches from the login prompt to the user name.
		assertEquals("patient", ((TextView) banner.findViewById(R.id.clicklogin)).getText().toString());
	}

	@Test
	public void registrationSendsACodeAndStoresTheNewUser() throws Exception {
		PRegistration reg = open(PRegistration.class);
		tap(reg, R.id.preg_service);
		// The agreement link must open Regservice before the form is filled in.
		next(reg, Regservice.class);
		type(reg, R.id.et_prg_phone, "13912345678");
		tap(reg, R.id.tv_prg_mf);
		assertEquals("发送成功", toast());
		// After a send, the button text turns into a seconds countdown.
		assertTrue(((TextView) reg.findViewById(R.id.tv_prg_mf)).getText().toString().contains("秒"));
		type(reg, R.id.et_prg_user, "patient");
		type(reg, R.id.et_prg_pass, "secret1");
		type(reg, R.id.et_prg_repass, "secret1");
		// The code is read from the sms table the backend filled, so the test never has to guess
		// it.
		type(reg, R.id.et_prg_jym, Backend.value("select code from sms where phone = '13912345678'"));
		((CheckBox) reg.findViewById(R.id.cb_prg_read)).setChecked(true);
		tap(reg, R.id.tv_prg_rg);
		// patient already exists among the seeded users, so the first submit is refused.
		assertEquals("用户名已存在", toast());
		type(reg, R.id.et_prg_user, "newcomer");
		((CheckBox) reg.findViewById(R.id.cb_prg_read)).setChecked(false); // the agreement is no longer accepted
		tap(reg, R.id.tv_prg_rg);
		// With the agreement unticked, the submit must create no row for newcomer.
		assertNull(Backend.value("select id from users where username = 'newcomer'"));
		((CheckBox) reg.findViewById(R.id.cb_prg_read)).setChecked(true);
		tap(reg, R.id.tv_prg_rg);
		assertEquals("注册成功", toast());
		next(reg, Information.class);
		assertEquals("1", pref("islogin"));
		// The phone that received the code is stored with the new user.
		assertEquals("13912345678", Backend.value("select phone from users where username = 'newcomer'"));
	}

	@Test
	public void forgottenPasswordByPhoneOrMail() throws Exception {
		Forget forget = open(Forget.class);
		type(forget, R.id.et_prg_phone, "12345");
		tap(forget, R.id.tv_prg_mf);
		// Five digits fail the phone check before any code is sent.
		assertEquals("请输入正确的手机号码", toast());
		type(forget, R.id.et_prg_phone, "13800000001");
		tap(forget, R.id.tv_prg_mf);
		assertEquals("发送成功", toast());
		assertTrue(((TextView) forget.findViewById(R.id.tv_prg_mf)).getText().toString().contains("秒"));
		type(forget, R.id.et_email, "nobody@mail.example");
		tap(forget, R.id.bt_email);
		assertEquals("该邮箱未注册", toast());
		type(forget, R.id.et_email, "patient@mail.example");
		tap(forget, R.id.bt_email);
		assertEquals("发送成功", toast());
		// A successful mail reset closes the screen.
		assertTrue(forget.isFinishing());
	}

	@Test
	public void informationIsStoredAndShownThenChanged() throws Exception {
		// Clears the profile columns, so the values read back later can only be the submitted
		// ones.
		Backend.update("update users set id_card = null, name = null where username = 'patient'");
		login();
		Information info = open(Information.class);
		// Each refused submit below breaks one rule: first no sex, then an empty ID card, then a
		// five-digit backup phone.
		type(info, R.id.et_rg_name, "林一");
		type(info, R.id.et_rg_email, "lin@mail.example");
		type(info, R.id.et_rg_idcard, "220102199202020022");
		tap(info, R.id.bt_infor_submit); // no sex picked
		assertEquals("请检查信息是否填写完成", toast());
		((android.widget.RadioButton) info.findViewById(R.id.rb_sexf)).setChecked(true);
		type(info, R.id.et_rg_idcard, "");
		tap(info, R.id.bt_infor_submit);
		assertEquals("请检查信息是否填写完成", toast());
		type(info, R.id.et_rg_idcard, "220102199202020022");
		type(info, R.id.et_infor_shphone, "12345");
		tap(info, R.id.bt_infor_submit);
		assertEquals("备用联系电话不符合手机格式", toast());
		type(info, R.id.et_infor_shphone, "13900000003");
		tap(info, R.id.bt_infor_submit);
		assertEquals("提交成功", toast());
		// The female radio button is stored as "女".
		assertEquals("女", Backend.value("select sex from users where username = 'patient'"));
		PatientPerson person = next(info, PatientPerson.class);
		assertTrue(text(person).contains("林一") && text(person).contains("220102199202020022"));
		tap(person, R.id.tv_p_change);
		ChangeInfo change = next(person, ChangeInfo.class);
		type(change, R.id.et_c_address, "吉林市船营区");
		type(change, R.id.et_c_email, "lin+care@mail.example");
		tap(change, R.id.bt_c_qr);
		assertEquals("修改成功", toast());
		// A plus sign in the address must reach the database unchanged.
		assertEquals("lin+care@mail.example", Backend.value("select email from users where username = 'patient'"));
		// A newly opened PatientPerson shows the new address.
		assertTrue(text(open(PatientPerson.class)).contains("吉林市船营区"));
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() throws Exception {
		login();
		ChangePass change = open(ChangePass.class);
		tap(change, R.id.bt_change_pass);
		// An empty form is refused first for the missing original password.
		assertEquals("请输入原密码", toast());
		type(change, R.id.et_ypass, "123456");
		type(change, R.id.et_pass, "ab&#12");
		type(change, R.id.et_xpass, "abcdeg");
		tap(change, R.id.bt_change_pass);
		assertEquals("密码不一致", toast());
		type(change, R.id.et_xpass, "ab&#12");
		tap(change, R.id.bt_change_pass);
		assertEquals("提交成功", toast());
		// The & and # characters must survive the request and be stored exactly as typed.
		assertEquals("ab&#12", Backend.value("select password from users where username = 'patient'"));
		// After the change the app moves to Login, where the new password then works.
		next(change, Login.class);
		logIn("patient", "ab&#12");
		assertEquals("登陆成功", toast());
	}

	@Test
	public void payPasswordIsSetThenChanged() throws Exception {
		// Starting with no pay password lets SetPayPass run its first-time flow.
		Backend.update("update users set pay_password = null where username = 'patient'");
		login();
		SetPayPass set = open(SetPayPass.class);
		type(set, R.id.et_sp_pass, "111222");
		type(set, R.id.et_sp_qpass, "111223");
		tap(set, R.id.bt_sp_sb);
		assertEquals("密码不一致", toast());
		type(set, R.id.et_sp_qpass, "111222");
		tap(set, R.id.bt_sp_sb);
		assertEquals("设置成功", toast());
		ChangePayPass change = open(ChangePayPass.class);
		type(change, R.id.et_pay_ypass, "111222");
		type(change, R.id.et_pay_pass, "333444");
		type(change, R.id.et_pay_xpass, "333444");
		tap(change, R.id.bt_cpay_pass);
		assertEquals("提交成功", toast());
		// Only the final value is stored; it replaces the one set first.
		assertEquals("333444", Backend.value("select pay_password from users where username = 'patient'"));
	}

	@Test
	public void myTabFollowsTipAndItsEntriesOpenTheirScreens() throws Exception {
		Banner banner = open(Banner.class);
		tap(banner, R.id.footer_my_home);
		tap(banner, R.id.care_doc);
		// While logged out, entries that need an account only prompt for login.
		assertEquals("请先登录", toast());
		login();
		banner = open(Banner.class);
		tap(banner, R.id.footer_my_home);
		// seeded: profile and pay password set, 5 agreements, 2 orders to confirm, 2 checks to confirm
		assertEquals(View.GONE, banner.findViewById(R.id.information).getVisibility());
		// Entries for completed setup steps are hidden rather than shown.
		assertEquals(View.GONE, banner.findViewById(R.id.setpaypass).getVisibility());
		assertEquals("5", ((TextView) banner.findViewById(R.id.confirm_num)).getText().toString());
		assertEquals("2", ((TextView) banner.findViewById(R.id.appoint_num)).getText().toString());
		assertEquals(View.VISIBLE, banner.findViewById(R.id.check_num).getVisibility());
		tap(banner, R.id.about_enuo);
		next(banner, Function.class);
		tap(banner, R.id.service);
		next(banner, PatientService.class);
		tap(banner, R.id.bt_tcdl);
		confirmDialog();
		// Confirming the logout dialog resets the label to the login prompt.
		assertEquals("点击登录", ((TextView) banner.findViewById(R.id.clicklogin)).getText().toString());
	}

	@Test
	public void updateNoticeAndQuitClosesEveryScreen() throws Exception {
		// A newer latest_version makes Banner show the update notice as it opens.
		Backend.update("update setting set val = '2.0' where name = 'latest_version'");
		Banner banner = open(Banner.class);
		// Robolectric keeps the most recently shown AlertDialog for inspection.
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(org.robolectric.Shadows.shadowOf(update).getTitle().toString().contains("更新"));
		update.dismiss();
		Login other = open(Login.class);
		banner.onBackPressed();
		confirmDialog();
		// Quitting from Banner must also finish the other open Login screen, not just Banner
		// itself.
		assertTrue(banner.isFinishing() && other.isFinishing());
	}
}
