/*
 * Drives the account screens in Robolectric against the harness server: registration, profile
 * completion, login and password reset. Each test launches a screen, types into fields and clicks
 * buttons through AppHarness helpers. It then uses waitUntil for the asynchronous reply before
 * checking the server's store, the UserDataManager session and the next started activity.
 * sendPasscode and fillPasswords share the phone and passcode steps of register and reset. pick
 * and find reach into the latest dialog's list.
 */
package com.galnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.galnelix.dada.activity.MainActivity;
import com.galnelix.dada.dialog.TimeDialog;
import com.galnelix.dada.guide.AddInformationActivity;
import com.galnelix.dada.guide.ForgetPasswordActivity;
import com.galnelix.dada.guide.LoginActivity;
import com.galnelix.dada.guide.RegisterActivity;
import com.galnelix.data.UserDataManager;
import com.valsato.convenientlift.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

/** Register, complete the profile, log in and reset the password, against the backend stand-in. */
public class AccountTest extends AppHarness {
	/**
	 * The number the registering, logging-in and resetting user has in each test. Other accounts
	 * use distinct numbers, so lookups by phone find only this one.
	 */
	private static final String PHONE = "13900000000";

	/**
	 * The passcode request is asynchronous, so the method waits until the server has recorded a
	 * code for PHONE. It returns the code the server issued, so tests can type it in.
	 */
	private String sendPasscode(Activity a) throws Exception {
		type(a, R.id.txt_phone, PHONE);
		click(a, R.id.btn_verification_code);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.store.passcodes.containsKey(PHONE);
			}
		});
		return server.store.passcode(PHONE);
	}

	/**
	 * Both password fields get the same value, so only the passcode decides whether a submit is
	 * accepted.
	 */
	private void fillPasswords(Activity a, String code, String password) {
		type(a, R.id.txt_verification_code, code);
		type(a, R.id.txt_password, password);
		type(a, R.id.txt_repeat_password, password);
	}

	@Test
	public void registerStoresTheUserAndOpensTheProfile() throws Exception {
		final RegisterActivity register = launch(RegisterActivity.class);
		String code = sendPasscode(register);

		// Picks a six-digit code sure to differ from the issued one: if the server sent 000000 the
		// test types 111111, otherwise 000000. The wrong code must create no user and no session.
		fillPasswords(register, code.equals("000000") ? "111111" : "000000", "abc123");
		click(register, R.id.btn_submit);
		waitUntil(toastIs("验证码错误"));
		assertNull(server.store.userByPhone(PHONE));
		assertFalse(UserDataManager.getInstance().isLogin());

		fillPasswords(register, code, "abc123");
		click(register, R.id.btn_submit);
		waitUntil(started(register));
		assertEquals(AddInformationActivity.class.getName(), nextScreen(register));
		Map<String, String> user = server.store.userByPhone(PHONE);
		assertNotNull(user);
		// The stored user's id must match both the session's user id and the id the server's token
		// map holds for the session token.
		assertEquals(user.get("user_id"), "" + UserDataManager.getInstance().getUserId());
		assertEquals(user.get("user_id"), server.store.tokens.get(UserDataManager.getInstance().getToken()));
	}

	/** Picks an entry of the CustomDialog list that is showing. */
	private static void pick(int position) {
		// The latest dialog is taken to be the CustomDialog list. A row is built fresh from its
		// adapter and that row's btn_item is clicked, so no layout pass of the list is needed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) find(dialog.getWindow().getDecorView(), ListView.class);
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.btn_item).performClick();
	}

	/**
	 * Depth-first search of the view tree for the first view of the given class, returning null
	 * when there is none.
	 */
	private static View find(View v, Class<?> cls) {
		if (cls.isInstance(v))
			return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) v).getChildAt(i), cls);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void completeTheProfile() throws Exception {
		// The account named 老王 gives the name check a taken nickname. The second loginAs leaves
		// PHONE, with no nickname, as the user for this screen.
		loginAs("13900000009", "老王");
		loginAs(PHONE, null);
		final AddInformationActivity info = launch(AddInformationActivity.class);

		// a nickname that another user holds is refused as taken
		type(info, R.id.txt_user, "老王");
		click(info, R.id.btn_sex);
		// Entry 0 of the sex list ends up stored as gender male, as the final assertions check.
		pick(0);
		waitUntil(showing(info, R.id.txt_user_tip));
		assertEquals("名字已被占用", text(info, R.id.txt_user_tip));

		type(info, R.id.txt_user, "小李");
		click(info, R.id.btn_user_type);
		// Entry 0 of the user type list ends up stored as role owner.
		pick(0);
		click(info, R.id.txt_birthday);
		TimeDialog time = (TimeDialog) ShadowDialog.getLatestDialog();
		// The dialog's time is read before confirming. It must then appear in the birthday field
		// and be stored on the user.
		String birthday = time.getTime();
		time.findViewById(R.id.btn_confirm).performClick();
		assertEquals(birthday, text(info, R.id.txt_birthday));

		// the avatar comes from the host's image picker
		click(info, R.id.img_avatar);
		// Entry 1 of the avatar dialog leads to the picker that givePicture answers. A file in the
		// server's store afterwards shows the avatar was uploaded.
		pick(1);
		givePicture(info);

		click(info, R.id.btn_submit);
		waitUntil(started(info));
		assertEquals(MainActivity.class.getName(), nextScreen(info));
		Map<String, String> user = server.store.userByPhone(PHONE);
		assertEquals("小李", user.get("nick_name"));
		assertEquals(birthday, user.get("birthday"));
		assertEquals("male", user.get("gender"));
		assertEquals("owner", user.get("role"));
		assertTrue(server.store.files.size() > 0);
		assertEquals("小李", UserDataManager.getInstance().getString("nick_name"));
	}

	@Test
	public void logIn() throws Exception {
		loginAs(PHONE, "小李");
		// removeInfo clears the local session while the server keeps the account, so the login
		// screen starts logged out.
		UserDataManager.getInstance().removeInfo();
		final LoginActivity login = launch(LoginActivity.class);

		// Empty fields are refused before any request is sent, so these toasts are checked at once
		// without waiting.
		click(login, R.id.btn_login);
		assertEquals("请输入您的账号！", toast());
		type(login, R.id.txt_user, PHONE);
		click(login, R.id.btn_login);
		assertEquals("请输入您的密码！", toast());
		assertFalse(UserDataManager.getInstance().isLogin());

		type(login, R.id.txt_password, "654321");
		click(login, R.id.btn_login);
		// 654321 must be refused, while 123456 succeeds below, so 123456 is the password loginAs
		// gives the account.
		waitUntil(toastIs("密码错误"));

		type(login, R.id.txt_password, "123456");
		click(login, R.id.btn_login);
		waitUntil(started(login));
		assertEquals(MainActivity.class.getName(), nextScreen(login));
		assertEquals("小李", UserDataManager.getInstance().getString("nick_name"));
		assertFalse(UserDataManager.getInstance().getString("rong_token").isEmpty());
		// Drops the record of the activity the first login started before the second run.
		shadowOf(login).clearNextStartedActivities();

		// a user with no nickname finishes the profile first
		loginAs("13900000008", null);
		UserDataManager.getInstance().removeInfo();
		final LoginActivity again = launch(LoginActivity.class);
		type(again, R.id.txt_user, "13900000008");
		type(again, R.id.txt_password, "123456");
		click(again, R.id.btn_login);
		waitUntil(started(again));
		assertEquals(AddInformationActivity.class.getName(), nextScreen(again));
	}

	@Test
	public void resetThePassword() throws Exception {
		loginAs(PHONE, "小李");
		UserDataManager.getInstance().removeInfo();
		final ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class);
		String code = sendPasscode(forget);
		// The issued code with a 9 appended is longer than the issued code, so it can never match.
		fillPasswords(forget, code + "9", "newpass1");
		click(forget, R.id.btn_submit);
		waitUntil(toastIs("验证码错误"));
		// After the refusal, the latest dialog shown must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		fillPasswords(forget, code, "newpass1");
		click(forget, R.id.btn_submit);
		// A successful reset finishes the screen. A later login with the new password, shown by
		// isLogin, proves the server changed it.
		waitUntil(finishing(forget));
		assertEquals("密码重置成功", toast());

		final LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.txt_user, PHONE);
		type(login, R.id.txt_password, "newpass1");
		click(login, R.id.btn_login);
		waitUntil(started(login));
		assertTrue(UserDataManager.getInstance().isLogin());
	}
}
