package com.galnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelix.data.NetDataDecode;
import com.galnelix.data.NetDataManager;
import com.galnelix.data.UserDataManager;
import com.galnelix.decode.MyLocationManager;
import com.galnelix.net.ZwyDefine;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import de.greenrobot.event.EventBus;

/**
 * Runs each test against a fresh backend stand-in reached through the JVM's HTTP proxy setting,
 * with the app's singletons reset, and drives screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		reset(UserDataManager.class, "userDataManager");
		reset(EventBus.class, "defaultInstance");
		reset(MyLocationManager.class, "mylocationManager");
		server = BackendServer.start(0).useAsProxy();
	}

	/** Stops the server, then lets the requests still in flight come back inside this test. */
	@After
	public void stopServer() throws Exception {
		server.stop();
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static void reset(Class<?> cls, String field) throws Exception {
		Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Lets the main looper run until the condition holds, as background requests come back. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Starts the screen that the given one asked for, with its intent. */
	protected static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static String nextScreen(Activity from) {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		if (intent == null)
			return null;
		return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.isShown();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Conditions for waitUntil. */
	protected static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		};
	}

	protected static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	protected static Callable<Boolean> started(final Activity from) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return nextScreen(from) != null;
			}
		};
	}

	protected static Callable<Boolean> showing(final Activity a, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return shown(a, id);
			}
		};
	}

	/** The first view under v of that class, showing that label (when not null). */
	protected static View find(View v, Class<?> cls, String label) {
		if (cls.isInstance(v) && (label == null || label.equals(((TextView) v).getText().toString())))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), cls, label);
				if (found != null)
					return found;
			}
		return null;
	}

	/** A small picture file, as the host's gallery holds one. */
	protected static File picture(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Answers the camera screen that the host started with a picture from the host's image picker. */
	protected static void givePicture(Activity host) throws Exception {
		Activity camera = next(host);
		Intent pick = shadowOf(camera).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("picked"))));
		assertTrue(camera.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One request through the app's own transport, on the test thread. */
	protected static NetDataDecode post(int type, Object... keyValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2)
			params.put((String) keyValues[i], keyValues[i + 1]);
		return new NetDataDecode(NetDataManager.connectServiceByPost(ZwyDefine.getUrl(type), params));
	}

	/** Registers a user on the server and stores it in the app as the logged-in user. */
	protected NetDataDecode loginAs(String phone, String nickName) {
		post(ZwyDefine.SEND_PASSCODE_TYPE, "phone_number", phone);
		post(ZwyDefine.REGISTER_TYPE, "phone_number", phone, "password", "123456", "source", "android",
				"passcode", server.store.passcode(phone));
		NetDataDecode login = post(ZwyDefine.LOGIN_TYPE, "phone_number", phone, "password", "123456");
		UserDataManager.getInstance().initUserData(login.getDataInfo());
		if (nickName != null)
			UserDataManager.getInstance().initUserData(post(ZwyDefine.UPDATE_USER_INFO_TYPE, "nick_name", nickName).getDataInfo());
		return login;
	}
}
