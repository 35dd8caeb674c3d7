/*
 * Covers the Me tab and the screens it opens, checking both what is shown and what the server's
 * store holds. Tests log in as PHONE, seed data through post, and tap through dialogs with press,
 * which finds a button or list row by its text. Photos come from givePhoto, which chooses the
 * album entry and answers the picker. session can end the server's tokens and bring them back,
 * which makes uploads fail and then succeed. Store tables are read under the store's lock wherever
 * the server may be writing them.
 */
package com.galnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.dada.activity.*;
import com.galnelix.dada.decode.UserImageDataManager;
import com.galnelix.dada.dialog.HometownDialog;
import com.galnelix.dada.guide.FristActivity;
import com.galnelix.dada.guide.SplashActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.UserDataManager;
import com.galnelix.data.ZwyPreferenceManager;
import com.galnelix.net.ZwyDefine;
import com.galnelix.service.CommonUpdateService;
import com.valsato.convenientlift.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The Me tab: personal centre, log out, album, profile editors, credit and honours, verification, settings. */
public class PersonTest extends AppHarness {
	/**
	 * The user under test.
	 */
	private static final String PHONE = "13900000000";
	/**
	 * The driver in rideWithOwner.
	 */
	private static final String OWNER = "13900000001";
	/**
	 * Server tokens set aside by session(false) and put back by session(true).
	 */
	private final Map<String, String> tokens = new HashMap<>();

	@Before
	public void resetAlbum() throws Exception {
		reset(UserImageDataManager.class, "userImageDataManager");
	}

	private Map<String, String> me() {
		// The server's record for PHONE, looked up again on each call.
		return server.store.userByPhone(PHONE);
	}

	private int photos() {
		// Counts PHONE's photos while holding the store's lock.
		synchronized (server.store) {
			int n = 0;
			for (Map<String, String> p : server.store.photos.values())
				if (p.get("user_id").equals(me().get("user_id")))
					n++;
			return n;
		}
	}

	/** Ends the user's sessions on the server, or brings them back. */
	private void session(boolean valid) {
		synchronized (server.store) {
			// Ending copies the tokens aside and then clears them. Restoring clears and puts back
			// what was set aside, so session(true) with nothing set aside leaves no tokens at all.
			if (!valid)
				tokens.putAll(server.store.tokens);
			server.store.tokens.clear();
			if (valid)
				server.store.tokens.putAll(tokens);
		}
	}

	private static MainActivity meTab() {
		MainActivity main = launch(MainActivity.class);
		((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static String label(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A row of a list (grid) view, as its adapter makes it. */
	private static View row(View list, int position) {
		return ((AdapterView<?>) list).getAdapter().getView(position, null, (ViewGroup) list);
	}

	/** The first data row of the screen's list, once loaded. */
	private static View firstRow(Activity a) throws Exception {
		// The first AdapterView in the window is taken as the list.
		final AdapterView<?> list = (AdapterView<?>) find(a.getWindow().getDecorView(), AdapterView.class, null);
		// A one-element array, so the polling callback can hand the row out.
		final View[] row = new View[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter may still be null or empty while loading. Rows without a click_view
				// are skipped, and the first row with one ends the wait.
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() && row[0] == null; i++)
					if (row(list, i).findViewById(R.id.click_view) != null)
						row[0] = row(list, i);
				return row[0] != null;
			}
		});
		return row[0];
	}

	/** Clicks the button, or the list row, showing that text in the latest dialog. */
	private static void press(String text) {
		View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// With a list in the dialog, rows are scanned from the top for the text and that row's
		// btn_item is clicked. Without a list, the view showing the text is clicked.
		View list = find(decor, AdapterView.class, null);
		View button = list == null ? find(decor, TextView.class, text) : null;
		for (int i = 0; button == null; i++)
			if (find(row(list, i), TextView.class, text) != null)
				button = row(list, i).findViewById(R.id.btn_item);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks 从相册选择 in the image dialog and answers the camera screen's picker with a picture. */
	private static void givePhoto(Activity host) throws Exception {
		press("从相册选择");
		givePicture(host);
	}

	/**
	 * Checks that the tab first shows the stored user, then the server's copy, and that each row
	 * of the personal centre opens its screen.
	 */
	@Test
	public void personalCentreShowsTheStoredUserThenTheServersCopy() throws Exception {
		loginAs(PHONE, "小李");
		// The server's nickname becomes 老李 while the device still stores 小李.
		post(ZwyDefine.UPDATE_USER_INFO_TYPE, "nick_name", "老李");
		final MainActivity main;
		// The check runs inside the store's lock, so it sees the stored nickname before the
		// server's changed one reaches the tab.
		synchronized (server.store) {
			main = meTab();
			assertEquals("小李", text(main, R.id.name_text));
		}
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "老李".equals(text(main, R.id.name_text));
			}
		});
		// The server's copy also replaces the locally stored user.
		assertEquals("老李", UserDataManager.getInstance().getString("nick_name"));

		// Only rows 0 to 4 have an entry in screens. Rows 5 to 7 open NormalRouteActivity with
		// routeType 3000 - 1000*(i-5): 3000 for current, 2000 for past and 1000 for saved routes.
		int[] rows = { R.id.top_info_view, R.id.my_credit_view, R.id.my_honor_view, R.id.my_authentication_view,
				R.id.system_set_view, R.id.current_route_view, R.id.history_route_view, R.id.normal_route_view };
		Class<?>[] screens = { MyInfoActivity.class, MyCreditActivity.class, MyHonorActivity.class,
				MyAuthenticationActivity.class, SetActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals((i < 5 ? screens[i] : NormalRouteActivity.class).getName(), intent.getComponent().getClassName());
			if (i >= 5)
				assertEquals(3000 - 1000 * (i - 5), intent.getIntExtra("routeType", 0));
		}
	}

	@Test
	public void logOutClearsTheUserAndShowsTheButtons() throws Exception {
		loginAs(PHONE, "小李");
		// The stored info object, compared by identity below.
		final Object stored = UserDataManager.getInstance().mInfo;
		MainActivity main = meTab();
		// the tab's fresh copy of the user comes back before the user logs out
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return UserDataManager.getInstance().mInfo != stored;
			}
		});
		// The first confirm is cancelled and the second accepted.
		click(main, R.id.cancellation_view);
		press("取消");
		assertTrue(UserDataManager.getInstance().isLogin());
		click(main, R.id.cancellation_view);
		press("确定");
		assertFalse(UserDataManager.getInstance().isLogin());
		assertNull(UserDataManager.getInstance().getString("nick_name"));
		assertTrue(main.isFinishing());
		// The restart is started from the application, not from main.
		Intent splash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

		Activity again = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
		assertTrue(shown(again, R.id.content_view));
		// After 2.1 s of looper time the splash screen has opened no other screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertNull(nextScreen(again));
		// With the guide flag set, the first screen offers login.
		ZwyPreferenceManager.setGuideFlag(true);
		assertTrue(shown(launch(FristActivity.class), R.id.btn_login));
	}

	/** Waits until the tile's request has come back. */
	private static void settled(final AdapterView<?> grid, final int tile) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// up_view is hidden once the tile's request has come back.
				return row(grid, tile).findViewById(R.id.up_view).getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void avatarAndAlbumPhotos() throws Exception {
		loginAs(PHONE, "小李");
		// Five seeded photos make the grid 6 tiles: five photos and the add tile.
		for (int i = 0; i < 5; i++)
			post(ZwyDefine.UPLOAD_USER_IMAGE_TYPE, "img", picture("seed" + i).getAbsolutePath());
		MainActivity main = meTab();
		// The album must be loaded before MyInfoActivity is opened.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return UserImageDataManager.getInstance().isLoaded();
			}
		});
		click(main, R.id.top_info_view);
		final MyInfoActivity info = (MyInfoActivity) next(main);
		final AdapterView<?> grid = (AdapterView<?>) info.findViewById(R.id.gridview_picture);
		assertEquals(6, grid.getCount());

		click(info, R.id.image_view);
		givePhoto(info);
		waitUntil(toastIs("头像设置成功"));
		// The local user now holds the avatar the server stored.
		assertEquals(me().get("avatar_img"), UserDataManager.getInstance().getString("avatar_img"));

		// the add tile is the last one until the album holds 8
		for (int n = 6; n <= 8; n++) {
			// Tile n-1 is the add tile. n=6 uploads the sixth photo and the grid grows to 7; n=7
			// gives 8; n=8 fills the album and the grid stays at 8 with no add tile.
			row(grid, n - 1).performClick();
			givePhoto(info);
			settled(grid, n - 1);
			assertEquals(n, photos());
			assertEquals(Math.min(n + 1, 8), grid.getCount());
		}

		String first = server.store.photos.values().iterator().next().get("id");
		String img = server.store.photos.get(first).get("img");
		row(grid, 0).performClick();
		press("替换");
		givePhoto(info);
		settled(grid, 0);
		// Replacing keeps the photo's id and changes its img.
		assertNotEquals(img, server.store.photos.get(first).get("img"));
		assertEquals(8, photos());
		row(grid, 0).performClick();
		press("删除");
		// 7 photos, and the add tile back at the end
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() == 8 && ((CommonDataInfo) grid.getItemAtPosition(7)).getInt("image_type") == 1;
			}
		});
		assertNull(server.store.photos.get(first));
		assertEquals(7, photos());
	}

	/** Opens the editor of that MyInfoActivity row. */
	private static Activity edit(Activity info, int row) throws Exception {
		click(info, row);
		return next(info);
	}

	private static void save(final Activity editor) throws Exception {
		click(editor, R.id.btn_title_right);
		waitUntil(finishing(editor));
	}

	/**
	 * Sets a wheel's current item directly, ahead of the dialog's confirm.
	 */
	private static void wheel(Dialog dialog, int id, int item) {
		((kankan.wheel.widget.WheelView) dialog.findViewById(id)).setCurrentItem(item);
	}

	/**
	 * Each editor opened from MyInfoActivity saves on the server. MyInfoActivity then shows the
	 * saved values after a pause and resume.
	 */
	@Test
	public void profileEditorsSaveOnTheServerAndShowOnMyInfo() throws Exception {
		// Another user takes 老王 first, so the nickname check meets a clash.
		loginAs("13900000009", "老王");
		loginAs(PHONE, "小李");
		// The controller is kept so MyInfoActivity can be paused and resumed at the end.
		ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class).setup();
		MyInfoActivity info = controller.get();

		// a nickname that another user holds is flagged and refused
		final Activity nick = edit(info, R.id.nickname_view);
		// The clash is shown while typing, before any save.
		type(nick, R.id.txt_user, "老王");
		waitUntil(showing(nick, R.id.txt_user_tip));
		assertEquals("名字已被占用", text(nick, R.id.txt_user_tip));
		click(nick, R.id.btn_title_right);
		waitUntil(toastIs("该昵称已被使用"));
		// A refused save leaves the editor open.
		assertFalse(nick.isFinishing());
		type(nick, R.id.txt_user, "小张");
		save(nick);

		Activity birthday = edit(info, R.id.age_view);
		Dialog time = ShadowDialog.getLatestDialog();
		// The wheel indices are zero-based: month 6 is July and day 22 is the 23rd. Year index 90
		// gives 1990, as the stored birthday shows.
		wheel(time, R.id.wheel_view_year, 90);
		wheel(time, R.id.wheel_view_month, 6);
		wheel(time, R.id.wheel_view_day, 22);
		time.findViewById(R.id.btn_confirm).performClick();
		// The sign is shown on the dialog's confirm, before saving.
		assertEquals("狮子座", text(birthday, R.id.constellation_text));
		// Kept to compare with the age MyInfoActivity and the server show later.
		String age = text(birthday, R.id.age_text);
		save(birthday);
		assertEquals("1990-07-23", me().get("birthday"));

		Activity profession = edit(info, R.id.profession_view);
		// The third profession, stored as id 3.
		row(profession.findViewById(R.id.list), 2).findViewById(R.id.btn_item).performClick();
		save(profession);
		Activity emotion = edit(info, R.id.emotion_view);
		click(emotion, R.id.emotion_text3);
		save(emotion);
		Activity hometown = edit(info, R.id.hometown_view);
		click(hometown, R.id.hometown_view);
		Dialog cities = ShadowDialog.getLatestDialog();
		wheel(cities, R.id.wheel_view_city, 5); // the first province's sixth city, then a province of three
		wheel(cities, R.id.wheel_view_province, 20);
		assertEquals("海口市", ((HometownDialog) cities).getCity());
		// Province index 3 with city index 1 is the pair that is saved.
		wheel(cities, R.id.wheel_view_province, 3);
		wheel(cities, R.id.wheel_view_city, 1);
		cities.findViewById(R.id.btn_confirm).performClick();
		save(hometown);

		int[] rows = { R.id.signature_view, R.id.company_view, R.id.favorite_view, R.id.frequented_place_view };
		String[] keys = { "signature", "company", "favorite", "frequented_place" };
		// Each text field is typed, saved and checked on the server in turn.
		for (int i = 0; i < rows.length; i++) {
			Activity field = edit(info, rows[i]);
			type(field, R.id.info_text, "值" + i);
			save(field);
			assertEquals("值" + i, me().get(keys[i]));
		}

		assertEquals("3", me().get("profession_id"));
		assertEquals("3", me().get("emotion_id"));
		assertEquals("18", me().get("hometown_id"));
		// Pausing and resuming lets the screen show the saved values without being rebuilt.
		controller.pause().resume();
		assertEquals("小张", text(info, R.id.name_text));
		assertEquals(age, text(info, R.id.age_text));
		assertEquals(me().get("age"), age);
		assertEquals("狮子座", text(info, R.id.constellation_text));
		assertEquals("医疗/护理/制药", text(info, R.id.profession_text));
		assertEquals("恋爱中", text(info, R.id.emotion_text));
		assertEquals("山西省 大同市", text(info, R.id.hometown_text));
		assertEquals("值0", text(info, R.id.signature_text));
		assertEquals("值3", text(info, R.id.frequented_place_text));
		// The score editor opens with some text.
		assertFalse(text(edit(info, R.id.score_info_view), R.id.txt_content).isEmpty());
	}

	/** 老王 drives the user under test to the end of a trip and rates him; the trip earns him a medal. */
	private void rideWithOwner() {
		// The owner creates a trip with a 12000 m distance.
		loginAs(OWNER, "老王");
		String route = post(ZwyDefine.ROUTE_CREATE_TYPE, "type", "owner", "from_addr", "甲", "to_addr", "乙", "from_lat", "30.1",
				"from_lng", "120.1", "to_lat", "30.2", "to_lng", "120.2", "start_time", "2030-01-01 08:00",
				"distance", "12000").getDataInfo().getString("id");
		loginAs(PHONE, "小李");
		// The user under test asks to ride, and the owner accepts him by user id.
		post(ZwyDefine.ANSWER_ROUTE_TYPE, "route_id", route);
		loginAs(OWNER, null);
		post(ZwyDefine.AGREE_ROUTE_TYPE, "route_id", route, "user_id", me().get("user_id"));
		// Paired by index: passenger on, owner on, owner off, passenger off, each step under its
		// own login.
		String[] phones = { PHONE, OWNER, OWNER, PHONE };
		int[] types = { ZwyDefine.GET_ON_CAR_TYPE, ZwyDefine.GET_ON_CAR_TYPE, ZwyDefine.GET_OFF_CAR_TYPE, ZwyDefine.GET_OFF_CAR_TYPE };
		for (int i = 0; i < phones.length; i++) {
			loginAs(phones[i], null);
			post(types[i], "route_id", route);
		}
		loginAs(OWNER, null);
		// The owner rates the ride with star 4 and three scores, which the credit screen reads
		// back.
		post(ZwyDefine.COMMENT_ROUTE_TYPE, "route_id", route, "punctuality", "100", "comfortable", "80", "really", "50", "star", "4",
				"content", "准时");
		// Ends logged in as the user under test.
		loginAs(PHONE, null);
	}

	@Test
	public void creditAndHonours() throws Exception {
		rideWithOwner();
		MainActivity main = meTab();
		// Waits for the tab's refresh to bring the rating into the stored user.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "4".equals(UserDataManager.getInstance().getString("star"));
			}
		});

		click(main, R.id.my_credit_view);
		Activity credit = next(main);
		assertEquals("我的靠谱评分：4", text(credit, R.id.info_text));
		View rating = firstRow(credit);
		// The scores 100, 50 and 80 for punctuality, really and comfortable read 很赞, 一般 and 中等.
		assertEquals("准时：很赞 | 真实：一般 | 舒适：中等", label(rating, R.id.info_text));
		assertEquals("准时", label(rating, R.id.massage_text));

		click(main, R.id.my_honor_view);
		final Activity honor = next(main);
		View medal = firstRow(honor);
		// 12000 m from the one trip, no one carried and one ride taken.
		assertEquals("共行驶：12000m | 共载人：0 人 ｜ 共搭乘：1 次", text(honor, R.id.info_text));
		assertEquals("首次搭乘", label(medal, R.id.title_text));
		medal.findViewById(R.id.click_view).performClick();
		final Activity detail = next(honor);
		assertTrue(detail instanceof HonorInfoActivity);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "首次搭乘".equals(text(detail, R.id.title_text));
			}
		});
	}

	private static String title(View item) {
		return label(item, R.id.authentication_title_text);
	}

	private static String state(View item) {
		return label(item, R.id.authentication_state_text);
	}

	/**
	 * Checks applying for identity review, adding a car and its photo, listing both on reopening,
	 * deleting a car, and the three-car limit.
	 */
	@Test
	public void verificationOfIdAndCars() throws Exception {
		loginAs(PHONE, "小李");
		final MyAuthenticationActivity auth = launch(MyAuthenticationActivity.class);
		final ViewGroup cars = (ViewGroup) auth.findViewById(R.id.car_authentication_view);
		final ViewGroup ids = (ViewGroup) auth.findViewById(R.id.role_authentication_view);
		// The add-car row shows once the screen's data is in.
		waitUntil(showing(auth, R.id.add_new_car_view));

		// Applying takes a photo and adds one identity row under review.
		click(auth, R.id.apply_identity_authentication_view);
		givePhoto(auth);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ids.getChildCount() == 1 && "认证中".equals(state(ids.getChildAt(0)));
			}
		});
		assertEquals("init", server.store.identities.get("1").get("status"));
		// The server stores an http address for the uploaded photo.
		assertTrue(server.store.identities.get("1").get("img").startsWith("http"));

		// a car: brand and model picked, then its photo
		click(auth, R.id.add_new_car_view);
		Activity brands = next(auth);
		// First brand, then its first model; picking the model closes the brand screen.
		firstRow(brands).findViewById(R.id.click_view).performClick();
		row(brands.findViewById(R.id.child_list), 0).findViewById(R.id.click_view).performClick();
		assertTrue(brands.isFinishing());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A car with no photo yet has the [上传图片] prefix.
				return cars.getChildCount() == 1 && title(cars.getChildAt(0)).equals("[上传图片]安途 S3");
			}
		});
		assertEquals("101", server.store.cars.get("1").get("car_brand_id"));
		// Tapping the car asks for its photo, after which the car is under review.
		cars.getChildAt(0).performClick();
		givePhoto(auth);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return title(cars.getChildAt(0)).equals("[认证中]安途 S3");
			}
		});
		assertTrue(server.store.cars.get("1").get("img").startsWith("http"));

		// both are listed with their state when the screen opens again
		final MyAuthenticationActivity again = launch(MyAuthenticationActivity.class);
		final ViewGroup listed = (ViewGroup) again.findViewById(R.id.car_authentication_view);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return listed.getChildCount() == 1;
			}
		});
		assertEquals("[认证中]安途 S3", title(listed.getChildAt(0)));
		assertEquals("认证中", state(((ViewGroup) again.findViewById(R.id.role_authentication_view)).getChildAt(0)));
		// With an identity on file, the apply row is hidden.
		assertFalse(shown(again, R.id.apply_identity_authentication_view));

		assertTrue(listed.getChildAt(0).performLongClick()); // the press opens no picker
		press("删除");
		waitUntil(toastIs("删除成功"));
		assertTrue(server.store.cars.isEmpty());
		assertEquals(0, listed.getChildCount());

		// three cars at most
		for (int i = 0; i < 3; i++)
			post(ZwyDefine.CAR_AUTHENTICATE_TYPE, "car_brand_id", "3");
		// The server takes three cars and refuses a fourth with this message.
		assertEquals("最多添加3辆车", post(ZwyDefine.CAR_AUTHENTICATE_TYPE, "car_brand_id", "3").getMessage());
		final MyAuthenticationActivity full = launch(MyAuthenticationActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) full.findViewById(R.id.car_authentication_view)).getChildCount() == 3;
			}
		});
		// At three cars the add row is hidden.
		assertFalse(shown(full, R.id.add_new_car_view));
		((ViewGroup) full.findViewById(R.id.car_authentication_view)).getChildAt(1).performClick(); // its photo picker is left
		((ViewGroup) full.findViewById(R.id.car_authentication_view)).getChildAt(0).performLongClick();
		press("删除");
		// Deleting one car brings the add row back.
		waitUntil(showing(full, R.id.add_new_car_view));
		assertEquals(2, ((ViewGroup) full.findViewById(R.id.car_authentication_view)).getChildCount());
	}

	@Test
	public void settingsClearCacheCheckUpdateAndHelp() throws Exception {
		// the update receiver lives in the service that the start screens run
		Intent service = shadowOf(launch(SplashActivity.class)).getNextStartedService();
		assertEquals(CommonUpdateService.class.getName(), service.getComponent().getClassName());
		// Creating the service before opening SetActivity registers the receiver that answers the
		// update check.
		Robolectric.buildService(CommonUpdateService.class, service).create();
		SetActivity set = launch(SetActivity.class);

		// Mounted external storage, so getExternalCacheDir gives a directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File cache = set.getExternalCacheDir();
		// A nested file and a top-level file, both to be removed.
		new File(cache, "images").mkdirs();
		new FileOutputStream(new File(cache, "images/a.jpg")).close();
		new FileOutputStream(new File(cache, "b.tmp")).close();
		click(set, R.id.clear_cache_view);
		// The files are gone at once, and the toast appears after 2 s of looper time.
		assertEquals(0, cache.listFiles().length);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("清理成功", toast());

		click(set, R.id.update_view);
		// The toast quotes the app's own version name. Once the server's latest is set to 1.1, the
		// next check reports it.
		waitUntil(toastIs("当前已是最新版本 " + ZwyPreferenceManager.getVersionName()));
		server.store.latestVersion = "1.1";
		click(set, R.id.update_view);
		waitUntil(toastIs("发现新版本 1.1"));

		click(set, R.id.help_view);
		Activity help = next(set);
		assertTrue(help instanceof HelpActivity);
		assertEquals("后续更新", text(help, R.id.txt_content));
	}

	@Test
	public void failedUploadsAreOfferedAgainOrDropped() throws Exception {
		// Failed uploads are offered again or dropped, for the avatar and for album tiles.
		loginAs(PHONE, "小李");
		MyInfoActivity info = launch(MyInfoActivity.class);
		// A failed upload keeps its file in the save path until it is dropped or sent again.
		File saved = new File(ZwyContextKeeper.getSavePath());

		// the session is gone on the server: a failed avatar is dropped, or sent again
		session(false);
		// The tokens are already gone, so this avatar upload fails.
		click(info, R.id.image_view);
		givePhoto(info);
		waitUntil(toastIs("请重新登录"));
		// One pending file after the refused upload.
		assertEquals(1, saved.listFiles().length);
		// Cancelling the offer deletes the pending file.
		press("取消");
		assertEquals(0, saved.listFiles().length);
		click(info, R.id.image_view);
		givePhoto(info);
		// The second failure offers 重新上传.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().isShowing()
						&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "重新上传") != null;
			}
		});
		// The tokens are back before the resend, so it succeeds.
		session(true);
		press("重新上传");
		waitUntil(toastIs("头像设置成功"));
		assertFalse(me().get("avatar_img").isEmpty());

		// a failed album upload says so on its tile, and a tap sends it again
		session(false);
		final AdapterView<?> grid = (AdapterView<?>) info.findViewById(R.id.gridview_picture);
		// Tile 0 is the add tile of the empty album.
		row(grid, 0).performClick();
		givePhoto(info);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "上传失败".equals(label(row(grid, 0), R.id.trip_text));
			}
		});
		// The failed tile stored nothing.
		assertEquals(0, photos());
		session(true);
		// Tapping the failed tile sends the same picture again.
		row(grid, 0).performClick();
		settled(grid, 0);
		assertEquals(1, photos());
	}

	@Test
	public void reviewStatesReuploadsAndBadges() throws Exception {
		loginAs(PHONE, "小李");
		String img = picture("seed").getAbsolutePath();
		// One identity and two cars with the same picture. The store then sets their review states
		// directly: identity refused, car 1 approved, car 2 refused.
		post(ZwyDefine.IDENTITY_AUTHENTICATE_TYPE, "img", img);
		post(ZwyDefine.CAR_AUTHENTICATE_TYPE, "car_brand_id", "101", "img", img);
		post(ZwyDefine.CAR_AUTHENTICATE_TYPE, "car_brand_id", "3", "img", img);
		synchronized (server.store) {
			server.store.setIdentityStatus("1", "refused", "照片模糊");
			server.store.setCarStatus("1", "approved", null);
			server.store.setCarStatus("2", "refused", "车牌不清");
		}
		MyAuthenticationActivity auth = launch(MyAuthenticationActivity.class);
		final ViewGroup cars = (ViewGroup) auth.findViewById(R.id.car_authentication_view);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cars.getChildCount() == 2;
			}
		});
		final View id = ((ViewGroup) auth.findViewById(R.id.role_authentication_view)).getChildAt(0);
		assertEquals("认证失败", state(id));
		// An approved car has no prefix; a refused one has [认证失败].
		assertEquals("安途 S3", title(cars.getChildAt(0)));
		assertEquals("已认证", state(cars.getChildAt(0)));
		assertEquals("[认证失败]北辰", title(cars.getChildAt(1)));

		// a refused submission is sent again under its own id
		id.performClick();
		// Resending keeps the submission's id, so there is still one identity, back at init.
		press("重新上传");
		givePhoto(auth);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "认证中".equals(state(id));
			}
		});
		assertEquals(1, server.store.identities.size());
		assertEquals("init", server.store.identities.get("1").get("status"));
		// The refused car is resent the same way and goes back to review under id 2.
		cars.getChildAt(1).performClick();
		press("重新上传");
		givePhoto(auth);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "[认证中]北辰".equals(title(cars.getChildAt(1)));
			}
		});
		assertEquals("init", server.store.cars.get("2").get("status"));

		// the personal centre shows the approved car, not the identity under review
		final MainActivity main = meTab();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The tab's refresh brings car_authenticated into the stored user.
				return "1".equals(UserDataManager.getInstance().getString("car_authenticated"));
			}
		});
		assertTrue(shown(main, R.id.img_car_authenticated));
		// The identity is under review again, so its badge is hidden.
		assertFalse(shown(main, R.id.img_user_authenticated));
	}
}
