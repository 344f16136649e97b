package com.jalviza.enuo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalviza.enuo.pay.MobileSecurePayer;
import com.jalviza.enuo.stub.Backend;
import com.jalviza.enuo.stub.Screen;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts each test on a fresh seed of the backend stand-in, logged out. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	@Before
	public void backend() throws Exception {
		Backend.start();
		MobileSecurePayer.answerPaid(false);
	}

	/** The state Login leaves after the seeded user logs in with "remember" ticked. */
	static void login() {
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
				.putString("username", "patient").putString("pass", "123456").putString("islogin", "1")
				.putString("infomation", "true").putString("ispay", "true").commit();
	}

	static <T extends Activity> T open(Class<T> type, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Screen.open(type, intent);
	}

	/** Opens what the activity started last; fails when it started nothing of that type. */
	static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Activity next = Screen.next(from);
		if (!type.isInstance(next)) {
			throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
		}
		return type.cast(next);
	}

	static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Screen.settle();
	}

	static void item(Activity activity, int id, int position) {
		AdapterView<?> view = (AdapterView<?>) activity.findViewById(id);
		view.performItemClick(null, position, position);
		Screen.settle();
	}

	static void select(Activity activity, int spinnerId, int position) {
		((Spinner) activity.findViewById(spinnerId)).setSelection(position);
		Screen.settle();
	}

	/** A list row as the adapter binds it, with its buttons' listeners. */
	static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/** Presses the positive button of the dialog shown last. */
	static void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.settle();
	}

	static String text(Activity activity) {
		return Screen.text(activity);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
