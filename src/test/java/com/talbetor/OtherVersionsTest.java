/*
 * Checks that screens from the com.valsato.convenientlift and com.talbetor packages run inside
 * this program. It covers the shared Application, requests through DadaCoreModel, the reply
 * parsers, each screen named in SCREENS, and several hand-offs between screens. Tests log in with
 * loginAs and open screens through AppHarness or Robolectric.buildActivity. They then read started
 * intents, results, dialogs and popups through Robolectric shadows. Model requests report through
 * callbacks, so those tests fill a list from the callbacks and use waitUntil until it reaches the
 * expected size.
 */
package com.talbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.galnelix.AppHarness;
import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.UserDataManager;
import com.talbetor.application.DadaApplication;
import com.talbetor.model.DadaCoreModel;
import com.valsato.convenientlift.BannerInfoActivity;
import com.valsato.convenientlift.R;
import com.valsato.convenientlift.RouteSuccInvite2Activity;
import com.valsato.convenientlift.TestActivity;
import com.valsato.convenientlift.fragment.NewHomeFragment;
import com.valsato.convenientlift.bean.AddInfomationBean;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.parser.AddInfomation_Parser;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.person.MyCarAuthenticationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The other versions' files in the build: one Application serves both versions and their screens send the main
 * version's signed-in user, replies are read from their envelope, and each brought-in screen opens.
 */
public class OtherVersionsTest extends AppHarness {
	/**
	 * Simple names under com.valsato.convenientlift, some with a person. prefix. screensOpen adds
	 * the package to each name and loads it with Class.forName, so a moved or renamed screen fails
	 * with ClassNotFoundException.
	 */
	private static final String[] SCREENS = {"ADInnerWebActivity", "ADpageActivity", "AppraiseActivity",
			"CarownerReadActivity", "DadaSplashActivity", "DadaVipRole", "TestActivity", "RouteSuccInviteActivity",
			"ShowSquare_BigImgActivity", "person.MyjingyanActivity", "NewSelfActivity", "BaseSelfInforActivity",
			"DynamicDetailActivity", "Square_ItemInfo_Activity", "person.EditSelfInfo_Activity", "SameLabelActivity",
			"Show_person_PhotoActivity", "WhoSeeMeActivity", "DadaSingleChatActivity", "person.AssociatorActivity", "ReplayListActivity",
			"DynamicSectionDetail", "FastAndFuriousActivity", "Select_Add_Friend", "person.MyIDAuthenticationActivity",
			"SquareActivity", "person.MyLevelActivity", "Square_Pub_Dynamic", "BannerInfoActivity", "DemoTantan",
			"NearOwner2Activity", "RouteSuccIntereActivity", "RouteSuccInvite2Activity", "NewPubRouteActivity", "RouteInfoActivity",
			"person.MyCarAuthenticationActivity", "RouteDetailActivity"};

	@Test
	public void oneApplicationServesBothVersions() throws Exception {
		// Both accessors return the same object, so code in both packages shares one Application.
		assertSame(ZwyContextKeeper.getInstance(), DadaApplication.getInstance());
		loginAs("13800000001", "甲");
		TestActivity screen = launch(TestActivity.class);
		// After TestActivity launches, DadaApplication's user holds the token that UserDataManager
		// keeps for the login.
		assertEquals(UserDataManager.getInstance().getToken(), DadaApplication.getInstance().user.getToken());
		final List<Object> got = new ArrayList<Object>();
		// Records each outcome in got: the reply object on success, or the number 1000 when
		// resultHandler1000Error is called.
		DadaCoreModel model = new DadaCoreModel(screen) {
			@Override
			public void resultHandler(Object c) {
				got.add(c);
			}

			@Override
			public void resultHandler1000Error() {
				got.add(1000);
			}
		};
		// A list request with no fields; its reply is expected to come back as the string "[]".
		model.httpClient.post("car/getList", null, model).start();
		// Each request is awaited until got reaches its count before the next one is sent, which
		// keeps the order of got fixed.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return got.size() == 1;
			}
		});
		HashMap<String, String> login = new HashMap<String, String>();
		login.put("phone_number", "13800000001");
		// A wrong password for the logged-in number; the model reports this through
		// resultHandler1000Error, which adds 1000.
		login.put("password", "wrong1");
		model.httpClient.post("user/login", login, model).start();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return got.size() == 2;
			}
		});
		// Expected: "[]" from the first request, then 1000 from the second.
		assertEquals(Arrays.asList("[]", 1000), got);
	}

	@Test
	public void parsersReadTheReplyEnvelope() {
		// result_code arrives as the number 1000, and getCode gives it back as the string "1000";
		// msg becomes the message.
		VerificationCode code = (VerificationCode) new VerificationCode_Parser().parse("{\"result_code\":1000,\"msg\":\"密码错误\",\"info\":null}");
		assertEquals("1000", code.getCode());
		assertEquals("密码错误", code.getMsg());
		// A body that is not JSON gives null instead of an exception.
		assertNull(new VerificationCode_Parser().parse("<html>"));
		// AddInfomation_Parser reads the fields inside info, here level, onto the bean alongside
		// the code.
		AddInfomationBean user = (AddInfomationBean) new AddInfomation_Parser().parse("{\"result_code\":200,\"info\":{\"level\":\"6000\"}}");
		assertEquals("200", user.getCode());
		assertEquals("6000", user.getLevel());
	}

	@Test
	public void screensOpen() throws Exception {
		// Every screen gets the same Intent, carrying the extras the screens read: url, nick (a
		// CommonDataInfo with level), city and filepaths.
		CommonDataInfo nick = new CommonDataInfo();
		nick.put("level", "1000");
		for (String name : SCREENS) {
			Class<? extends Activity> cls = Class.forName("com.valsato.convenientlift." + name).asSubclass(Activity.class);
			Intent in = new Intent().putExtra("url", "http://app.example/").putExtra("nick", nick).putExtra("city", "北京市")
					.putStringArrayListExtra("filepaths", new ArrayList<String>(Arrays.asList("http://app.example/a.png")));
			// setup takes each screen through create, start and resume and makes it visible. An
			// exception there fails the test, and a null screen fails with the screen's name as
			// the message.
			assertNotNull(name, Robolectric.buildActivity(cls, in).setup().get());
		}
		// the other version's home fragment, hosted by one of its screens
		launch(TestActivity.class).getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new NewHomeFragment()).commitNow();
	}

	@Test
	public void nearbyOwnersAreSoughtAtTheTripStart() throws Exception {
		// The trip start and city are passed as strings; the check below expects them unchanged
		// under lat, lon and city.
		Intent in = new Intent().putExtra("routetype", "1").putExtra("from_lat", "31.2").putExtra("from_lng", "121.4")
				.putExtra("city", "上海市");
		Activity done = Robolectric.buildActivity(RouteSuccInvite2Activity.class, in).setup().get();
		click(done, R.id.invatesame);
		// The intent started by the invatesame click is read at once, with no wait.
		Intent near = shadowOf(done).getNextStartedActivity();
		assertEquals(Arrays.asList("31.2", "121.4", "上海市"),
				Arrays.asList(near.getStringExtra("lat"), near.getStringExtra("lon"), near.getStringExtra("city")));
	}

	@Test
	public void carPickAnswersTheCarScreen() throws Exception {
		Activity cars = launch(MyCarAuthenticationActivity.class);
		click(cars, R.id.add_anth);
		// peekNextStartedActivity leaves the intent queued, so next can still open it. It is also
		// kept as request so that the result can be replayed against it below.
		Intent request = shadowOf(cars).peekNextStartedActivity();
		Activity all = next(cars);
		final ListView brands = (ListView) all.findViewById(R.id.list);
		// Waits until the brand list holds more than three entries, so that index 3 exists.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return brands.getAdapter().getCount() > 3;
			}
		});
		brands.getAdapter().getView(3, null, brands).findViewById(R.id.click_view).performClick(); // 博远: no models
		// With no models to choose from, the click alone sets the result: code 1005 and the brand
		// name in the name extra.
		assertEquals(1005, shadowOf(all).getResultCode());
		assertEquals("博远", shadowOf(all).getResultIntent().getStringExtra("name"));
		// Delivers that result to the car screen as the answer to its request, after which the car
		// screen shows a popup window.
		shadowOf(cars).receiveResult(request, 1005, shadowOf(all).getResultIntent());
		// Robolectric records popup windows on the Application's shadow, so that is where the
		// latest one is read.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void shareDialogOffersWeChatAndWeibo() throws Exception {
		Activity banner = Robolectric.buildActivity(BannerInfoActivity.class, new Intent().putExtra("url", "http://app.example/")).setup().get();
		click(banner, R.id.share_bn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Choosing share_circle closes the dialog.
		dialog.findViewById(R.id.share_circle).performClick();
		assertFalse(dialog.isShowing());
		// A second press opens a new dialog; choosing share_sina there ends with a toast whose
		// text is awaited with waitUntil.
		click(banner, R.id.share_bn);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_sina).performClick();
		waitUntil(toastIs("分享已取消"));
	}
}
