/*
 * Drives the app's user-profile screens under Robolectric against the test server and checks both
 * the rendered views and the server's stored state. Helpers switch the logged-in user through
 * login posts, seed routes and ride histories, and walk the window's view tree to find shown text
 * or list rows. Each server post acts as whoever logged in last, so the tests call as() or user()
 * before every step that must run as a particular user. Reads of server.store are wrapped in
 * synchronized blocks on that store.
 */
package com.galnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelix.dada.activity.MainActivity;
import com.galnelix.dada.activity.SearchActivity;
import com.galnelix.dada.activity.ShowImageViewActivity;
import com.galnelix.dada.activity.ShowImageViewActivity2;
import com.galnelix.dada.home.ItineraryInfoActivity;
import com.galnelix.dada.home.MyItineraryActivity;
import com.galnelix.dada.home.RecommendActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.data.UserDataManager;
import com.galnelix.net.ZwyDefine;
import com.galnelix.view.SideBar;
import com.valsato.convenientlift.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** A user's page, follow, ask to ride, contacts, search and share, against the backend stand-in. */
public class ProfileTest extends AppHarness {
	/** Logs the user in again (switching the app to him) and returns his id. */
	private static String as(String phone) {
		// The password is fixed, so any phone that was registered with the same password can be
		// switched back to without registering again.
		NetDataDecode login = post(ZwyDefine.LOGIN_TYPE, "phone_number", phone, "password", "123456");
		// Reloads the shared UserDataManager with the login reply, so later screens and posts run
		// as this user.
		UserDataManager.getInstance().initUserData(login.getDataInfo());
		return login.getDataInfo().getString("user_id");
	}

	/** Registers and logs in the user; returns his id. */
	private String user(String phone, String nick) {
		// Unlike as(), this goes through the harness login and then reads the id back from
		// UserDataManager rather than from the reply.
		loginAs(phone, nick);
		return UserDataManager.getInstance().getString("user_id");
	}

	private static String trip(String from, String to, String message) {
		// Creates an owner route with fixed coordinates and start time; only the addresses and
		// message vary, and the new route's id is returned.
		return post(ZwyDefine.ROUTE_CREATE_TYPE, "type", "owner", "from_addr", from, "to_addr", to, "from_lat", "22.5", "from_lng", "114.1",
				"to_lat", "22.6", "to_lng", "113.8", "start_time", "2030-01-02 08:30:00", "message", message)
				.getDataInfo().getString("id");
	}

	/**
	 * Fixed phones so that as() can switch back to these users after others have logged in; RIDER
	 * is also typed as a search term.
	 */
	private static final String DRIVER = "13700000001";
	private static final String RIDER = "13700000009";

	/** A driver with a profile, a photo, a car, one finished trip rated by a rider, and one open trip; returns his id. */
	private String driver() throws Exception {
		// The rider is registered first so that his id is known for the driver's agree step.
		String rider = user(RIDER, "阿福");
		loginAs(DRIVER, "老周");
		post(ZwyDefine.UPDATE_USER_INFO_TYPE, "nick_name", "老周", "birthday", "1990-05-01", "gender", "male", "role", "owner",
				"signature", "准时出发", "company", "远航物流", "emotion_id", "2");
		post(ZwyDefine.UPLOAD_USER_IMAGE_TYPE, "img", picture("p").getPath());
		post(ZwyDefine.CAR_AUTHENTICATE_TYPE, "car_brand_id", "103", "img", picture("p").getPath());
		String done = trip("南站", "北站", "");
		as(RIDER);
		// Route ids go as an array parameter, hence the list under the bracketed key.
		post(ZwyDefine.ANSWER_ROUTE_TYPE, "route_id[]", new ArrayList<String>(Arrays.asList(done)));
		as(DRIVER);
		// The ride steps must follow this order, each posted by the user who is logged in at that
		// point: rider answers, driver agrees, both get on, driver then rider get off, and only
		// then does the rider comment.
		post(ZwyDefine.AGREE_ROUTE_TYPE, "route_id", done, "user_id", rider);
		as(RIDER);
		post(ZwyDefine.GET_ON_CAR_TYPE, "route_id", done);
		as(DRIVER);
		post(ZwyDefine.GET_ON_CAR_TYPE, "route_id", done);
		post(ZwyDefine.GET_OFF_CAR_TYPE, "route_id", done);
		as(RIDER);
		post(ZwyDefine.GET_OFF_CAR_TYPE, "route_id", done);
		// Scores go in as punctuality 100, comfortable 80 and really 50; the page test expects
		// them shown in the order 100, 50, 80.
		post(ZwyDefine.COMMENT_ROUTE_TYPE, "route_id", done, "punctuality", "100", "comfortable", "80", "really", "50", "content", "很准时");
		String me = as(DRIVER);
		// Created after the finished trip, so the page must list this open route and not the
		// finished one.
		trip("东门", "机场", "可带行李");
		return me;
	}

	private static List<View> all(View v, Class<?> cls, List<View> out) {
		// isShown also checks every ancestor, so views inside a hidden container are skipped even
		// though the walk still enters them.
		if (cls.isInstance(v) && v.isShown())
			out.add(v);
		// Depth-first, parent before children, so the out list follows the order of the view tree.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				all(((ViewGroup) v).getChildAt(i), cls, out);
		return out;
	}

	private static TextView find(Activity a, String s) {
		// Returns the first shown TextView in tree order whose text equals s exactly, or null when
		// none matches.
		for (View v : all(a.getWindow().getDecorView(), TextView.class, new ArrayList<View>()))
			if (((TextView) v).getText().toString().equals(s))
				return (TextView) v;
		return null;
	}

	private static boolean showsText(Activity a, String s) {
		return find(a, s) != null;
	}

	private static Callable<Boolean> textShown(final Activity a, final String s) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return showsText(a, s);
			}
		};
	}

	/** The names the shown list holds. */
	private static String rows(Activity a) {
		List<String> out = new ArrayList<String>();
		List<View> lists = all(a.getWindow().getDecorView(), ListView.class, new ArrayList<View>());
		ListView lv = lists.isEmpty() ? null : (ListView) lists.get(0);
		// The null check inside the loop condition lets the method return "[]" when no list is
		// shown. Only the first shown ListView is read.
		for (int i = 0; lv != null && i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof CommonDataInfo)
				out.add(((CommonDataInfo) lv.getAdapter().getItem(i)).getString("nick_name"));
		// List.toString gives the "[A, B]" form that the tests compare against.
		return out.toString();
	}

	/** Clicks the list row that shows the text. */
	private static void clickRow(Activity a, String text) throws Exception {
		waitUntil(textShown(a, text));
		View row = find(a, text);
		// Climbs from the matched text view to the row view whose direct parent is the ListView.
		while (!(row.getParent() instanceof ListView))
			row = (View) row.getParent();
		ListView lv = (ListView) row.getParent();
		// Rows that carry a click_view are clicked through it; other rows go through the list's
		// item click at the row's position.
		if (row.findViewById(R.id.click_view) != null)
			row.findViewById(R.id.click_view).performClick();
		else
			lv.performItemClick(row, lv.getPositionForView(row), 0);
	}

	private static ActivityController<ItineraryInfoActivity> page(String userId) {
		// The "id" extra names the user whose page is opened.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItineraryInfoActivity.class).putExtra("id", userId);
		return Robolectric.buildActivity(ItineraryInfoActivity.class, intent).setup();
	}

	private static void loaded(final ItineraryInfoActivity page) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// && binds looser than |, so this reads carList != null && (lift button shown |
				// that text shown); the | evaluates both sides.
				return page.carList != null && shown(page, R.id.lift_text) | showsText(page, "我开车，求旅伴");
			}
		});
	}

	@Test
	public void userPageFromHomeRow() throws Exception {
		String driver = driver();
		loginAs("13700000002", "小米");
		MainActivity main = launch(MainActivity.class);
		// Switches the home screen to the tab whose list shows the driver's row.
		main.findViewById(R.id.title_item_view2).performClick();
		clickRow(main, "老周");
		final ItineraryInfoActivity page = (ItineraryInfoActivity) next(main);
		loaded(page);
		assertEquals("老周", text(page, R.id.txt_user));
		// The age text must be a two-digit number from 10 to 99, worked out from the posted
		// birthday.
		assertTrue(text(page, R.id.txt_age).matches("[1-9]\\d"));
		assertEquals("准时出发", text(page, R.id.signature_text));
		assertTrue(showsText(page, "机场") && showsText(page, "可带行李") && !showsText(page, "北站"));
		assertTrue(shown(page, R.id.bottom_item_1) && shown(page, R.id.bottom_item_2));

		// Tab 3 shows the profile and car details, tab 4 the ratings.
		page.bottomManager.clickItem(3);
		waitUntil(textShown(page, "远航物流"));
		assertTrue(showsText(page, "单身") && showsText(page, "安途 L9") && showsText(page, "认证中"));
		assertTrue(shown(page, R.id.medal_view));

		page.bottomManager.clickItem(4);
		waitUntil(textShown(page, "很准时"));
		assertTrue(showsText(page, "准时：100 | 真实：50 | 舒适：80"));
		// The info line carries the same three scores in the same order, without spaces around the
		// bars.
		assertTrue(text(page, R.id.info_text).contains("准时：100|真实：50|舒适：80"));

		// the album opens on the uploaded photo
		click(page, R.id.xiangce_text);
		assertTrue(next(page) instanceof ShowImageViewActivity);
		synchronized (server.store) {
			// The store key "1" holds the only photo uploaded in this test; the album's first
			// image must be its img value.
			assertEquals(server.store.photos.get("1").get("img"), ShowImageViewActivity2.imageList.get(0).getImg());
		}

		// one's own page hides chat and follow
		as(DRIVER);
		// Built only after switching back to the driver, so the page is his own.
		ItineraryInfoActivity own = page(driver).get();
		loaded(own);
		assertFalse(shown(own, R.id.bottom_item_1) || shown(own, R.id.bottom_item_2));
		assertFalse(shown(own, R.id.lift_text));
	}

	private static String follow(Activity page) {
		// Reads the label inside the second bottom item, which is the follow button.
		return ((TextView) page.findViewById(R.id.bottom_item_2).findViewById(R.id.title_text)).getText().toString();
	}

	private boolean follows(String a, String b) {
		synchronized (server.store) {
			// A missing key counts as following nobody.
			return server.store.follows.containsKey(a) && server.store.follows.get(a).contains(b);
		}
	}

	@Test
	public void followAndUnfollowFromThePage() throws Exception {
		String me = user("13700000002", "小米");
		String other = user(DRIVER, "老周");
		post(ZwyDefine.FOLLOW_FRIEND_TYPE, "user_id", me);
		as("13700000002");
		final ItineraryInfoActivity page = page(other).get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return page.bottomManager != null;
			}
		});
		// he follows me, I don't follow him
		assertEquals("关注", follow(page));
		click(page, R.id.bottom_item_2);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "取消关注".equals(follow(page));
			}
		});
		assertTrue(follows(me, other));

		// a mutual follow reads as friends: the page offers to unfollow
		final ItineraryInfoActivity again = page(other).get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return again.bottomManager != null;
			}
		});
		assertEquals("取消关注", follow(again));
		click(again, R.id.bottom_item_2);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "关注".equals(follow(again));
			}
		});
		assertFalse(follows(me, other));
		// Unfollowing removes only my edge; his follow of me stays.
		assertTrue(follows(other, me));

		// one who blocked me can't be followed
		as(DRIVER);
		post(ZwyDefine.PULL_BLACK_FRIEND_TYPE, "user_id", me);
		as("13700000002");
		// Clicked on the page that is already open, so the refusal can only come from the server
		// reply.
		click(again, R.id.bottom_item_2);
		waitUntil(toastIs("对方已将你拉黑"));
		assertEquals("关注", follow(again));
		assertFalse(follows(me, other));
	}

	@Test
	public void askToRide() throws Exception {
		String driver = user(DRIVER, "老周");
		final String route = trip("东门", "机场", "");
		String me = user("13700000002", "小米");
		ActivityController<ItineraryInfoActivity> controller = page(driver);
		final ItineraryInfoActivity page = controller.get();
		waitUntil(showing(page, R.id.lift_text));
		assertEquals("搭上TA", text(page, R.id.lift_text));
		click(page, R.id.lift_text);
		waitUntil(started(page));
		synchronized (server.store) {
			// Asking moves the route from its initial status to answered and records me as the one
			// who asked.
			assertEquals("answered", server.store.routes.get(route).get("status"));
			assertEquals(me, server.store.routes.get(route).get("answer_id"));
		}
		List<Message> sent = RongIMClient.getMessages(Conversation.ConversationType.PRIVATE, driver);
		assertEquals(1, sent.size());
		TextMessage message = (TextMessage) sent.get(0).getContent();
		assertEquals("[系统自动]我希望搭乘您的行程。", message.getContent());
		// The extra holds JSON carrying the route id, checked here as a quoted substring.
		assertTrue(message.getExtra().contains("\"route_id\":\"" + route + "\""));
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		// The chat is opened by a VIEW intent whose URI carries the driver's id and name.
		assertEquals(driver, chat.getData().getQueryParameter("targetId"));
		assertEquals("老周", chat.getData().getQueryParameter("title"));
		assertEquals("/conversation/private", chat.getData().getPath());

		// back from the chat, the trip reads as taken and can't be asked again
		controller.pause().resume();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已搭上".equals(text(page, R.id.lift_text));
			}
		});
		click(page, R.id.lift_text);
		// A second click starts no screen.
		assertNull(nextScreen(page));
	}

	@Test
	public void askToRideThenLeaveBeforeTheReply() throws Exception {
		String driver = user(DRIVER, "老周");
		trip("东门", "机场", "");
		user("13700000002", "小米");
		ActivityController<ItineraryInfoActivity> controller = page(driver);
		waitUntil(showing(controller.get(), R.id.lift_text));
		synchronized (server.store) { // the reply waits until the page is gone
			click(controller.get(), R.id.lift_text);
			controller.pause().stop().destroy();
		}
		// The test expects the reply to still show its toast, and exactly one message to go out,
		// after the page has been destroyed.
		waitUntil(toastIs("操作成功！"));
		assertEquals(1, RongIMClient.getMessages(Conversation.ConversationType.PRIVATE, driver).size());
	}

	@Test
	public void askToRideRefusedForNonFans() throws Exception {
		String driver = user(DRIVER, "老周");
		// Posted by the driver, so his privacy setting makes the server refuse riders who are not
		// his fans.
		post(ZwyDefine.SET_SETING_TYPE, "is_privacy", "1");
		final String route = trip("东门", "机场", "");
		user("13700000002", "小米");
		final ItineraryInfoActivity page = page(driver).get();
		waitUntil(showing(page, R.id.lift_text));
		click(page, R.id.lift_text);
		waitUntil(toastIs("对方只允许粉丝搭乘"));
		assertNull(nextScreen(page));
		assertTrue(RongIMClient.getMessages(Conversation.ConversationType.PRIVATE, driver).isEmpty());
		synchronized (server.store) {
			// The refused request leaves the route at its initial status.
			assertEquals("init", server.store.routes.get(route).get("status"));
		}
	}

	private static MainActivity contacts() {
		MainActivity main = launch(MainActivity.class);
		((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(1).performClick();
		// Runs work posted to the main looper so the tab's views exist before the caller looks for
		// them.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The shown view of that id (the hidden home tab has views of the same ids). */
	private static View shownView(Activity a, int id) {
		// Because all() keeps only shown views, the first id match comes from the visible tab.
		for (View v : all(a.getWindow().getDecorView(), View.class, new ArrayList<View>()))
			if (v.getId() == id)
				return v;
		return null;
	}

	@Test
	public void contactsTab() throws Exception {
		String me = user("13700000002", "小米");
		String[] names = {"Amy", "Ben", "Cat", "Dan", "Eve", "Fay", "Gus", "Hal", "周正", "Kim"};
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < names.length; i++) {
			// Phones run 13700000100 to 13700000109. Amy, 周正 and Kim follow me, each while logged
			// in as himself.
			ids.add(user("1370000010" + i, names[i]));
			if (i == 0 || i >= 8)
				post(ZwyDefine.FOLLOW_FRIEND_TYPE, "user_id", me);
		}
		as("13700000002");
		for (int i = 0; i < 9; i++)
			post(ZwyDefine.FOLLOW_FRIEND_TYPE, "user_id", ids.get(i));

		final MainActivity main = contacts();
		waitUntil(textShown(main, "周正"));
		// The first list holds mutual follows only: Amy and 周正.
		assertEquals("[Amy, 周正]", rows(main));
		shownView(main, R.id.title_item_view2).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(main).contains("Kim");
			}
		});
		assertEquals("[Amy, Kim, 周正]", rows(main));
		shownView(main, R.id.title_item_view3).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(main).contains("Ben");
			}
		});
		assertEquals("[Amy, Ben, Cat, Dan, Eve, Fay, Gus, Hal, 周正]", rows(main));

		// the typed name filters the list
		type(main, R.id.search_edit, "a");
		// Amy, whose only a is capital, is not kept.
		assertEquals("[Cat, Dan, Fay, Hal]", rows(main));
		type(main, R.id.search_edit, "");
		shadowOf(Looper.getMainLooper()).idle();

		// the A-Z bar jumps to the letter
		final ListView lv = (ListView) all(main.getWindow().getDecorView(), ListView.class, new ArrayList<View>()).get(0);
		// With the full list back, 周正 sits below the visible rows.
		assertFalse(showsText(main, "周正"));
		SideBar bar = (SideBar) main.findViewById(R.id.sidrbar);
		// Touches the middle of the slot at index LETTERS.length - 2. With 4 letters and a height
		// of 400, y = 2.5 * 400 / 4 = 250, the middle of the slot from 200 to 300.
		float y = (SideBar.LETTERS.length - 2 + 0.5f) * bar.getHeight() / SideBar.LETTERS.length;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
		waitUntil(textShown(main, "周正"));
		// The list scrolled to reach the row, so its first visible row is past the top.
		assertTrue(lv.getFirstVisiblePosition() > 0);

		// a row opens the user's page
		clickRow(main, "周正");
		assertEquals(ids.get(8), ((ItineraryInfoActivity) next(main)).getIntent().getStringExtra("id"));
	}

	@Test
	public void searchUsers() throws Exception {
		user(DRIVER, "老周");
		user("13700000003", "周小川");
		String fu = user(RIDER, "阿福");
		user("13700000002", "小米");
		MainActivity main = contacts();
		// Opens search from the contacts tab through its add button.
		find(main, "添加").performClick();
		final Activity search = next(main);
		assertTrue(search instanceof SearchActivity);

		click(search, R.id.btn_title_right);
		// Searching with an empty box is refused with a toast.
		assertEquals("请输入搜索内容", toast());

		type(search, R.id.search_edit, "周");
		click(search, R.id.btn_title_right);
		waitUntil(textShown(search, "周小川"));
		// "周" matches both names that contain it, anywhere in the name.
		assertTrue(showsText(search, "老周") && !showsText(search, "阿福"));

		// Searching by the full phone number finds only that user.
		type(search, R.id.search_edit, RIDER);
		click(search, R.id.btn_title_right);
		waitUntil(textShown(search, "阿福"));
		assertFalse(showsText(search, "周小川"));
		clickRow(search, "阿福");
		assertEquals(fu, ((ItineraryInfoActivity) next(search)).getIntent().getStringExtra("id"));
	}

	@Test
	public void shareFromThePage() throws Exception {
		String driver = user(DRIVER, "老周");
		user("13700000002", "小米");
		final ItineraryInfoActivity page = page(driver).get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return page.bottomManager != null;
			}
		});

		click(page, R.id.share_image);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// This target reports a cancelled share, and the dialog closes.
		dialog.findViewById(R.id.sina).performClick();
		waitUntil(toastIs("取消分享"));
		assertFalse(dialog.isShowing());

		click(page, R.id.share_image);
		ShadowDialog.getLatestDialog().findViewById(R.id.weichat_frient).performClick();
		click(page, R.id.share_image);
		ShadowDialog.getLatestDialog().findViewById(R.id.weichat_monment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Neither of the other two share targets may finish the page.
		assertFalse(page.isFinishing());
	}

	@Test
	public void screensNothingStartsOpen() throws Exception {
		String driver = user(DRIVER, "老周");
		post(ZwyDefine.CAR_AUTHENTICATE_TYPE, "car_brand_id", "103", "img", picture("p").getPath());
		trip("东门", "机场", "");
		user("13700000002", "小米");
		// Opens another user's route list by passing his id, while a different user is logged in.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyItineraryActivity.class).putExtra("id", driver);
		final Activity mine = Robolectric.buildActivity(MyItineraryActivity.class, intent).setup().get();
		waitUntil(textShown(mine, "机场"));
		// The car view shows because the driver posted a car authentication.
		assertTrue(shown(mine, R.id.car_type_view));
		final Activity recommend = launch(RecommendActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// Launching the recommend screen must not finish it.
		assertFalse(recommend.isFinishing());
	}
}
