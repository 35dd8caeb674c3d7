/*
 * Exercises the chat screen and its related settings screens end to end. Each test first builds
 * server state through direct requests (requestedTrip, drivingTrip, finishedTrip), switches the
 * stored user with as, then opens screens and checks both the UI and the server's store. The
 * booking panel is driven by press, which waits until an IM message to the peer appears, so every
 * panel action is also checked to notify the other side. Route state is read as
 * status/answer_status under the store's lock. A chat must be opened after the user whose view is
 * wanted has been stored as logged in.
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
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelix.dada.activity.BlackListActivity;
import com.galnelix.dada.activity.MainActivity;
import com.galnelix.dada.activity.MessageSetActivity;
import com.galnelix.dada.activity.PrivateActivity;
import com.galnelix.dada.activity.PrivateChatActivity;
import com.galnelix.dada.message.CommentActivity;
import com.galnelix.dada.decode.ChatUserDataManager;
import com.galnelix.data.UserDataManager;
import com.galnelix.data.ZwyPreferenceManager;
import com.galnelix.decode.MessageNotificationsManager;
import com.galnelix.decode.MyLocationManager;
import com.galnelix.net.ZwyDefine;
import com.galnelix.service.RongConnectService;
import com.amap.api.location.AMapLocation;
import com.valsato.convenientlift.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import kankan.wheel.widget.WheelView;

/** Chat with its booking panel, ratings, blocking, privacy and message settings, against the stand-ins. */
public class ChatTest extends AppHarness {
	/**
	 * The phone numbers are the login names, and both users share the password used by loginAs and
	 * as, so as can switch between them once requestedTrip has registered both.
	 */
	private static final String OWNER = "13900000001";
	private static final String RIDER = "13900000002";
	private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;
	/**
	 * Filled by requestedTrip; every helper that reads them (status, ask, rate, the chat calls)
	 * must run after it.
	 */
	private String ownerId, riderId, routeId;

	/** An owner's trip that the rider has asked to join; ends logged in as the rider. */
	private void requestedTrip() {
		// The owner logs in first so the route below is created under the owner's login.
		loginAs(OWNER, "老王");
		ownerId = UserDataManager.getInstance().getString("user_id");
		// The route's end point, 39.95/116.35, is what at() and the get-off tests measure against.
		routeId = post(ZwyDefine.ROUTE_CREATE_TYPE, "type", "owner", "from_addr", "A", "to_addr", "B", "from_lat", "39.9", "from_lng", "116.3",
				"to_lat", "39.95", "to_lng", "116.35", "start_time", "2030-01-02 08:30:00", "message", "",
				"distance", "7000").getDataInfo().getString("id");
		loginAs(RIDER, "小李");
		riderId = UserDataManager.getInstance().getString("user_id");
		ask();
	}

	private void ask() {
		// The route id goes in a list under the array-style key route_id[]; a rejected request
		// fails the test here rather than later.
		assertTrue(post(ZwyDefine.ANSWER_ROUTE_TYPE, "route_id[]", new ArrayList<String>(Collections.singletonList(routeId))).isLoadOk());
	}

	private void as(String phone) {
		// Logs in again with the shared password and replaces the stored user data, without
		// registering, so the phone must already be registered through loginAs.
		UserDataManager.getInstance().initUserData(post(ZwyDefine.LOGIN_TYPE, "phone_number", phone, "password", "123456").getDataInfo());
	}

	/** Opens the chat with the peer as RongIM does, from the main screen, and waits for the booking panel. */
	private PrivateChatActivity chat(String peerId, String title) throws Exception {
		// Starting from MainActivity gives RongIM a live activity; the resolve check below proves
		// that the conversation intent it builds lands on PrivateChatActivity.
		Activity from = launch(MainActivity.class);
		RongIM.getInstance().startConversation(from, PRIVATE, peerId, title);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(PrivateChatActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		final PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, intent).setup().get();
		// Because this waits for the panel view, opening a chat where the two have no booking
		// state would time out here.
		waitUntil(showing(chat, R.id.chat_top_state_view));
		return chat;
	}

	private String status() {
		// Locks the store because the server's threads write the route record while the test reads
		// it; the result reads like bespeak/agreed.
		synchronized (server.store) {
			Map<String, String> route = server.store.routes.get(routeId);
			return route.get("status") + "/" + route.get("answer_status");
		}
	}

	/** Clicks a panel button and waits for the reply: every action tells the peer through an IM message. */
	private static void press(PrivateChatActivity chat, int button, String peer) throws Exception {
		press(chat.findViewById(button), peer);
	}

	private static void press(View button, final String peer) throws Exception {
		// Counts the messages already sent to the peer before clicking; the wait ends only when
		// the count grows, so an action that sends no message fails with a timeout after 500 idle
		// rounds.
		final int sent = RongIMClient.getMessages(PRIVATE, peer).size();
		button.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return RongIMClient.getMessages(PRIVATE, peer).size() > sent;
			}
		});
	}

	private static MessageContent lastSent(String to) {
		List<Message> sent = RongIMClient.getMessages(PRIVATE, to);
		// Takes the newest message; with none sent to that peer, get(-1) throws
		// IndexOutOfBoundsException.
		return sent.get(sent.size() - 1).getContent();
	}

	private static String lastText(String to) {
		// Casts to TextMessage, so the last message sent must be a text message.
		return ((TextMessage) lastSent(to)).getContent();
	}

	@Test
	public void chatShowsPeerAndPanelAndIncomingMessageRaisesBadge() throws Exception {
		requestedTrip();
		// Keeps the controller so the main screen can be paused and resumed later to refresh its
		// badge.
		ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = shell.get();
		// MainActivity asks for the connect service; the test checks that, then builds the service
		// itself from the same intent.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RongConnectService.class.getName(), service.getComponent().getClassName());
		// Clears the location singleton so the next getInstance builds a new one, after the
		// permission grant and enabled network provider below.
		reset(MyLocationManager.class, "mylocationManager");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Robolectric.buildService(RongConnectService.class, service).create();
		// The IM connection comes up asynchronously; the receive and badge checks below need it
		// connected.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return RongIMClient.getStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
			}
		});

		// the service reports the user's position
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.3);
		shadowOf(lm).simulateLocation(fix);
		// The rider is the stored user here, so the reported fix shows up on the rider's server
		// record as the string 39.9.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "39.9".equals(server.store.users.get(riderId).get("last_lat"));
			}
		});

		// The first child of the bottom bar is the message tab; its red_dot_text is the unread
		// badge, hidden while nothing is unread.
		final TextView badge = (TextView) ((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(0).findViewById(R.id.red_dot_text);
		assertFalse(badge.isShown());
		RongIMClient.receive(ownerId, new TextMessage("你好"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return badge.getVisibility() == View.VISIBLE;
			}
		});
		// One received message gives the count 1.
		assertEquals("1", badge.getText().toString());
		// the message tab looks up who the conversations are with
		((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(0).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ChatUserDataManager.getInstance().getUserInfoById(ownerId) != null;
			}
		});
		assertEquals("老王", ChatUserDataManager.getInstance().getUserInfoById(ownerId).getName());
		// The conversation row joins the peer's name, unread count and last text, as in name (1):
		// 你好 after one unread message.
		assertNotNull(find(main.findViewById(R.id.main_content), TextView.class, "老王 (1): 你好"));

		PrivateChatActivity chat = chat(ownerId, "老王");
		assertEquals("老王", text(chat, R.id.txt_title));
		assertTrue(text(chat, R.id.title_text).startsWith("您已发出搭乘TA"));
		assertEquals("取消预约", text(chat, R.id.second_text));
		ListView messages = (ListView) find(chat.findViewById(R.id.main_fragment), ListView.class, null);
		assertEquals(1, messages.getAdapter().getCount());
		// Opening the chat marks the conversation read, dropping the total unread count from 1 to
		// 0.
		assertEquals(0, RongIMClient.getTotalUnreadCount());
		// Pause and resume bring the main screen back to the front so it recounts unread messages;
		// with 0 the badge hides.
		shell.pause().resume(); // back on the shell
		assertFalse(badge.isShown());

		// a tapped message notification opens that chat
		MessageNotificationsManager.showMessageNotification("老王", "你好", "rong://com.valsato.convenientlift/conversation/private?targetId=" + ownerId);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's PendingIntent keeps the intent it wraps; resolving it checks that the
		// rong conversation URI maps to the chat screen.
		Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(PrivateChatActivity.class.getName(), main.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
	}

	@Test
	public void bookingInChatAsOwnerAndRider() throws Exception {
		requestedTrip();
		as(OWNER);
		// Chats are reopened after each switch of user because the panel's buttons and texts
		// depend on who is logged in.
		PrivateChatActivity owner = chat(riderId, "小李");
		assertTrue(text(owner, R.id.title_text).startsWith("TA希望搭乘您"));
		press(owner, R.id.thrid_text, riderId); // 接受
		// Status then runs bespeak, geton, driving, publisher_getoff, to_evaluate as the two take
		// turns below, while the answer status stays agreed from the owner's acceptance on.
		assertEquals("bespeak/agreed", status());
		assertFalse(shown(owner, R.id.thrid_text));
		assertEquals("[系统自动]我接受了您的预约，要准时来哦。", lastText(riderId));

		as(RIDER);
		PrivateChatActivity rider = chat(ownerId, "老王");
		press(rider, R.id.thrid_text, ownerId);
		assertEquals("geton/agreed", status());
		assertEquals("请等待车主确认您已上车", text(rider, R.id.title_text));
		// After the rider's get-on step the rider has nothing to press until the owner confirms,
		// so the whole button row is hidden.
		assertFalse(shown(rider, R.id.button_view));
		assertEquals("[系统自动]上车啦，旅途愉快。", lastText(ownerId));

		as(OWNER);
		owner = chat(riderId, "小李");
		press(owner, R.id.thrid_text, riderId); // 已上车
		assertEquals("driving/agreed", status());
		// Once driving, the owner's second button becomes the get-off action pressed next.
		assertEquals("已下车", text(owner, R.id.second_text));
		press(owner, R.id.second_text, riderId);
		assertEquals("publisher_getoff/agreed", status());
		assertEquals("请等待乘客确认下车", text(owner, R.id.title_text));
		assertEquals("[系统自动]我已下车，谢谢您的陪伴。", lastText(riderId));

		as(RIDER);
		rider = chat(ownerId, "老王");
		press(rider, R.id.second_text, ownerId);
		assertEquals("to_evaluate/agreed", status());
		assertEquals("您可以对TA做出评价", text(rider, R.id.title_text));
		assertEquals("[系统自动]我已下车，感谢您的陪伴。", lastText(ownerId));
		// Uses click rather than press because rating sends no IM message; it only starts
		// CommentActivity with the route id.
		click(rider, R.id.second_text); // 评价
		Intent rate = shadowOf(rider).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), rate.getComponent().getClassName());
		assertEquals(routeId, rate.getStringExtra("route_id"));
	}

	@Test
	public void thePeerIsToldAndFollowsCancelsAndRefusals() throws Exception {
		requestedTrip();
		// Creates the connect service, as the main screen would, before the messages received
		// below.
		Robolectric.buildService(RongConnectService.class).create();
		// The rider's chat is opened first and kept open while the owner acts, so the check is
		// that it updates in place.
		final PrivateChatActivity rider = chat(ownerId, "老王");

		// the owner accepts; the message the owner's app sends reaches the rider, whose panel follows
		as(OWNER);
		// The owner accepts through a separate chat; the rider's screen learns of it only through
		// the message delivered next.
		press(chat(riderId, "小李"), R.id.thrid_text, riderId);
		as(RIDER);
		// Replays the owner's sent message as received from the owner, the way it would reach the
		// rider.
		RongIMClient.receive(ownerId, lastSent(riderId));
		waitUntil(showing(rider, R.id.thrid_text));
		assertEquals("已上车", text(rider, R.id.thrid_text));

		// the rider cancels the booking after the warning
		click(rider, R.id.second_text);
		// Cancelling an accepted booking asks for confirmation; the button labelled 仍然取消 goes
		// ahead.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "仍然取消").performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !shown(rider, R.id.chat_top_state_view);
			}
		});
		assertEquals("init/cancelled", status());
		assertEquals("[系统自动]此次预约已被取消了。", lastText(ownerId));

		// asked again, the owner refuses
		ask();
		as(OWNER);
		PrivateChatActivity owner = chat(riderId, "小李");
		// Before acceptance the owner's second button refuses; the panel then hides, as with a
		// cancel.
		press(owner, R.id.second_text, riderId); // 拒绝
		assertFalse(shown(owner, R.id.chat_top_state_view));
		assertEquals("init/refused", status());
		assertEquals("[系统自动]预约未成功。", lastText(riderId));
	}

	/** Drives the requested trip on the server until both are on board; ends logged in as the owner. */
	private void drivingTrip() {
		// Goes through the server API only, without the UI: the owner accepts, the rider gets on,
		// and the owner confirms.
		requestedTrip();
		as(OWNER);
		post(ZwyDefine.AGREE_ROUTE_TYPE, "route_id", routeId, "user_id", riderId);
		as(RIDER);
		post(ZwyDefine.GET_ON_CAR_TYPE, "route_id", routeId);
		as(OWNER);
		post(ZwyDefine.GET_ON_CAR_TYPE, "route_id", routeId);
	}

	/** The device's position, as the location service reports it. */
	private static void at(double lat) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		// Longitude is fixed at the trip's to_lng, so only latitude sets distance; 40.5 is 0.55
		// degrees, about 61 km, north of the trip's end at 39.95.
		fix.setLongitude(116.35);
		// Feeds the fix straight to the location singleton instead of going through the system
		// LocationManager.
		MyLocationManager.getInstance().onLocationChanged(new AMapLocation(fix));
	}

	/** Clicks 已下车 and waits for the dialog that finds the two too far apart. */
	private static View tooFar(PrivateChatActivity chat) throws Exception {
		click(chat, R.id.second_text);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Matching the distance text means any other dialog left showing does not end the
				// wait.
				return d != null && d.isShowing() && find(d.getWindow().getDecorView(), TextView.class, "您们的距离超过了一定范围，下车匹配失败") != null;
			}
		});
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void getOffTooFarIsMatchedAgainOrEndsTheTrip() throws Exception {
		drivingTrip();
		PrivateChatActivity owner = chat(riderId, "小李");
		at(40.5); // far from the trip's end
		View dialog = tooFar(owner);
		// A failed match leaves the route in driving.
		assertEquals("driving/agreed", status());
		at(39.95);
		// Moving to the trip's end before pressing 重新匹配 lets the retry pass, since the retry reads
		// the fix again.
		press(find(dialog, Button.class, "重新匹配"), riderId);
		assertEquals("publisher_getoff/agreed", status());

		as(RIDER);
		PrivateChatActivity rider = chat(ownerId, "老王");
		at(40.5); // far from where the owner got off
		// 结束形成 gives up instead of retrying, and both status fields become invalid.
		press(find(tooFar(rider), Button.class, "结束形成"), ownerId);
		assertEquals("invalid/invalid", status());
		assertEquals("[系统自动]我们的距离超出范围了,此行程无效了。", lastText(ownerId));
		assertFalse(shown(rider, R.id.chat_top_state_view));
		at(39.95); // the fix left for later tests is at the trip's end
	}

	/** Drives the requested trip on the server to the point where both may rate; ends logged in as the rider. */
	private void finishedTrip() {
		drivingTrip();
		// drivingTrip ends logged in as the owner, so the owner gets off first, the same order the
		// chat test used.
		post(ZwyDefine.GET_OFF_CAR_TYPE, "route_id", routeId);
		as(RIDER);
		post(ZwyDefine.GET_OFF_CAR_TYPE, "route_id", routeId);
		assertEquals("to_evaluate/agreed", status());
	}

	private CommentActivity rate() {
		// Carries only the route id extra, the same extra the chat's rate button sets.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
		intent.putExtra("route_id", routeId);
		return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
	}

	private String scores(String userId) {
		// Reads the rated user's running scores under the store lock; star is the fourth field.
		synchronized (server.store) {
			Map<String, String> u = server.store.users.get(userId);
			return u.get("punctuality") + "/" + u.get("comfortable") + "/" + u.get("really") + "/" + u.get("star");
		}
	}

	@Test
	public void rateTheTripPartner() throws Exception {
		finishedTrip();
		CommentActivity rate = rate();
		// The expected values below have level 1 score 50 and level 2 score 80, while the
		// untouched really row stays at 100.
		click(rate, R.id.btn_punctuality_level_1);
		click(rate, R.id.btn_comfortable_level_2);
		type(rate, R.id.txt_message, "准时靠谱");
		click(rate, R.id.btn_submit);
		waitUntil(finishing(rate));
		assertEquals("评论成功", toast());
		synchronized (server.store) {
			Map<String, String> rating = server.store.ratings.values().iterator().next();
			assertEquals(ownerId, rating.get("to_user_id"));
			// The expected star is the truncated mean of the three scores: (50+80+100)/3 = 76.67,
			// expected as 76.
			assertEquals("50/80/100/76/准时靠谱", rating.get("punctuality") + "/" + rating.get("comfortable") + "/"
					+ rating.get("really") + "/" + rating.get("star") + "/" + rating.get("content"));
		}
		// With one rating, the owner's totals equal that rating.
		assertEquals("50/80/100/76", scores(ownerId));
		// Only one side has rated, so the route is not yet finished.
		assertEquals("answer_evaluated/agreed", status());
	}

	@Test
	public void secondRatingFinishesTheTripAndNoneIsTakenTwice() throws Exception {
		finishedTrip();
		CommentActivity rate = rate();
		// Submitting with nothing clicked leaves every row at 100.
		click(rate, R.id.btn_submit);
		waitUntil(finishing(rate));

		as(OWNER);
		rate = rate();
		click(rate, R.id.btn_really_level_1);
		click(rate, R.id.btn_submit); // no text: the hint calls it optional and the code sends ""
		waitUntil(finishing(rate));
		assertEquals("finished/completed", status());
		// The owner's rating of the rider gives 100, 100 and 50, with star (100+100+50)/3 = 83.33
		// expected as 83.
		assertEquals("100/100/50/83", scores(riderId));

		final CommentActivity twice = rate();
		click(twice, R.id.btn_submit);
		// A third rating on the finished route is refused with a toast, and the store still holds
		// only the two.
		waitUntil(toastIs("行程尚未结束，不能评价"));
		assertEquals(2, server.store.ratings.size());
	}

	@Test
	public void blockFromChatThenUnblock() throws Exception {
		requestedTrip();
		Robolectric.buildService(RongConnectService.class).create();
		// The rider's chat stays open so the test can check that the block notice closes it later.
		final PrivateChatActivity rider = chat(ownerId, "老王");
		as(OWNER);
		PrivateChatActivity chat = chat(riderId, "小李");
		final List<MessageContent> told = new ArrayList<MessageContent>();
		// Blocking clears the conversation with the rider, so the block notice is captured the
		// moment it is sent, while lastSent can still find it.
		RongIMClient.getChanges().registerObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// Only the first message to the rider is kept, which is the notice the block
				// sends.
				if (told.isEmpty() && !RongIMClient.getMessages(PRIVATE, riderId).isEmpty())
					told.add(lastSent(riderId));
			}
		});
		click(chat, R.id.first_text); // 拉黑
		waitUntil(finishing(chat));
		assertEquals("已把对方拉黑", toast());
		assertTrue(RongIMClient.getBlacklistIds().contains(riderId));
		assertTrue(RongIMClient.getMessages(PRIVATE, riderId).isEmpty());
		// Blocking also refuses the pending request on the server.
		assertEquals("init/refused", status());
		synchronized (server.store) {
			assertTrue(server.store.blacklist.get(ownerId).contains(riderId));
		}

		// the rider is told: the chat closes and the conversation goes, but not on another person's block
		as(RIDER);
		TextMessage other = new TextMessage("");
		// A block notice from another user, 9, whose JSON extra names the rider as target.
		other.setExtra("{\"mmg_type\":\"route\",\"mmg_content\":{\"route_id\":\"9\",\"target_id\":\"" + riderId
				+ "\",\"action\":\"pull_black\"}}");
		RongIMClient.receive("9", other);
		assertTrue(RongIMClient.getMessages(PRIVATE, "9").isEmpty());
		// It removes the conversation with 9 but leaves the rider's open chat with the owner
		// running.
		assertFalse(rider.isFinishing());
		// Delivering the captured notice from the owner is what closes the rider's chat.
		RongIMClient.receive(ownerId, told.get(0));
		waitUntil(finishing(rider));
		assertEquals("对方已把你拉黑", toast());
		assertTrue(RongIMClient.getMessages(PRIVATE, ownerId).isEmpty());

		as(OWNER);
		BlackListActivity list = launch(BlackListActivity.class);
		final ListView rows = (ListView) find(list.getWindow().getDecorView(), ListView.class, null);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() == 1;
			}
		});
		// Builds the first row through the adapter so its views can be read and clicked without
		// laying out the list.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("小李", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// The row's 取消 button lifts the block, and the list reloads to empty.
		find(row, Button.class, "取消").performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() == 0;
			}
		});
		assertFalse(RongIMClient.getBlacklistIds().contains(riderId));
		synchronized (server.store) {
			// getOrDefault covers the case where the owner has no blacklist entry left at all.
			assertFalse(server.store.blacklist.getOrDefault(ownerId, Set.of()).contains(riderId));
		}
	}

	private static int icon(Activity a) {
		// Reads which drawable resource the switch image was created from, to tell on from off.
		return shadowOf(((ImageView) a.findViewById(R.id.lift_to_my_fans_image)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void privacySwitchIsSavedAndReadBack() throws Exception {
		loginAs(OWNER, "老王");
		String me = UserDataManager.getInstance().getString("user_id");
		// Caches the opposite of what the server holds, so the icon check below shows the screen
		// reloading from the server.
		UserDataManager.getInstance().put("is_privacy", "1");
		final PrivateActivity privacy = launch(PrivateActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return icon(privacy) == R.drawable.key_normal_icon; // the server's value replaces the cached one
			}
		});
		// Toggling sends the new value, 1, to the server; the success toast marks the reply.
		click(privacy, R.id.lift_to_my_fans_view);
		waitUntil(toastIs("操作成功"));
		synchronized (server.store) {
			assertEquals("1", server.store.users.get(me).get("is_privacy"));
		}
		assertEquals(R.drawable.key_select_icon, icon(privacy));

		UserDataManager.getInstance().put("is_privacy", "0");
		final PrivateActivity again = launch(PrivateActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return icon(again) == R.drawable.key_select_icon;
			}
		});
		// The second launch writes the server's value back to the local cache, replacing the 0 put
		// there above.
		assertEquals("1", UserDataManager.getInstance().getString("is_privacy"));
	}

	private static void pickTime(MessageSetActivity set, int row, int hour, int minute) {
		// Opens the time dialog for that row; the hour goes on the wheel_view_month wheel and the
		// minute on wheel_view_day before confirming.
		click(set, row);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.wheel_view_month)).setCurrentItem(hour);
		((WheelView) dialog.findViewById(R.id.wheel_view_day)).setCurrentItem(minute);
		dialog.findViewById(R.id.btn_confirm).performClick();
		// The idle lets work posted by the confirm run before the caller checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void quietHoursSetAndRemoved() throws Exception {
		loginAs(OWNER, "老王");
		MessageSetActivity set = launch(MessageSetActivity.class);
		assertEquals("关闭", text(set, R.id.distraction_free_time_text));
		click(set, R.id.distraction_free_time_view);
		// The first click turns quiet mode on, but no quiet hours are set until both times are
		// picked.
		assertTrue(ZwyPreferenceManager.getDistractionFreeFlag());

		pickTime(set, R.id.distraction_free_start_time_view, 22, 30);
		pickTime(set, R.id.distraction_free_end_time_view, 7, 0);
		assertEquals("22:30:00", RongIMClient.getQuietHoursStart());
		// The span wraps midnight: 22:30 to 24:00 is 90 minutes, plus 7 hours (420) gives 510.
		assertEquals(510, RongIMClient.getQuietHoursSpanMinutes());
		assertEquals("设置成功", toast());
		assertEquals("22:30:00", ZwyPreferenceManager.getDistractionFreeStartTime());
		assertEquals("07:00:00", ZwyPreferenceManager.getDistractionFreeEndTime());

		set = launch(MessageSetActivity.class);
		// The relaunched screen reads its times back from preferences.
		assertEquals("22:30:00", text(set, R.id.distraction_free_start_time_text));
		click(set, R.id.distraction_free_time_view);
		// Turning quiet mode off removes the quiet hours.
		assertNull(RongIMClient.getQuietHoursStart());
		assertFalse(ZwyPreferenceManager.getDistractionFreeFlag());
		assertEquals("关闭", text(set, R.id.distraction_free_time_text));
	}

	@Test
	public void notificationSwitchAndEmptyQuietSpan() throws Exception {
		loginAs(OWNER, "老王");
		MessageSetActivity set = launch(MessageSetActivity.class);
		click(set, R.id.receive_new_message_notifi_view);
		// Turning notifications off sets a quiet span of 1439 minutes from midnight, one minute
		// short of a full day, and disables the sound settings.
		assertEquals("00:00:00", RongIMClient.getQuietHoursStart());
		assertEquals(1439, RongIMClient.getQuietHoursSpanMinutes());
		assertFalse(ZwyPreferenceManager.getNewMessageNotificationFlag());
		assertFalse(set.findViewById(R.id.sound_view).isEnabled());

		click(set, R.id.receive_new_message_notifi_view);
		// Turning them back on with quiet mode off removes that span.
		assertNull(RongIMClient.getQuietHoursStart());
		assertTrue(ZwyPreferenceManager.getNewMessageNotificationFlag());
		assertTrue(set.findViewById(R.id.sound_view).isEnabled());

		click(set, R.id.distraction_free_time_view);
		pickTime(set, R.id.distraction_free_start_time_view, 8, 0);
		pickTime(set, R.id.distraction_free_end_time_view, 8, 0);
		// Equal start and end give a zero span, which is rejected with a toast and leaves no quiet
		// hours set.
		assertEquals("间隔时间必须>0", toast());
		assertNull(RongIMClient.getQuietHoursStart());
	}

	@Test
	public void notificationsBackOnWithQuietModeButNoTimes() throws Exception {
		loginAs(OWNER, "老王");
		MessageSetActivity set = launch(MessageSetActivity.class);
		// Quiet mode is on here, but no times have been picked.
		click(set, R.id.distraction_free_time_view);
		click(set, R.id.receive_new_message_notifi_view);
		assertEquals(1439, RongIMClient.getQuietHoursSpanMinutes());
		click(set, R.id.receive_new_message_notifi_view);
		// Re-enabling notifications then clears the all-day span instead of leaving a quiet span
		// with no times.
		assertNull(RongIMClient.getQuietHoursStart());
		assertTrue(ZwyPreferenceManager.getNewMessageNotificationFlag());
	}
}
