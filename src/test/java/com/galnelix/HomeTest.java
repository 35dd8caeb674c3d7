/*
 * Exercises the home tab's trip screens against the server with a simulated device location. Tests
 * seed trips as one user, then browse, filter, publish and manage trips as another, checking list
 * rows and stored routes. Every trip and fix uses longitude 116.4, so distances come from latitude
 * alone, about 111 m per 0.001 degree. Address searches are answered by a shadowed geocoder and
 * time dialogs are confirmed at their preset. Results from FilterActivity and
 * PublishItineraryActivity are handed back to MainActivity with receiveResult, since activities
 * built separately by Robolectric do not return results on their own.
 */
package com.galnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AndroidGeocoder;
import com.galnelix.dada.activity.AllCarListActivity;
import com.galnelix.dada.activity.MainActivity;
import com.galnelix.dada.activity.MyCarListActivity;
import com.galnelix.dada.activity.NormalRouteActivity;
import com.galnelix.dada.activity.RouteDetailActivity;
import com.galnelix.dada.activity.RouteEditActivity;
import com.galnelix.dada.dialog.DayDialog;
import com.galnelix.dada.fragment.LocationMapFragment;
import com.galnelix.dada.guide.LoginActivity;
import com.galnelix.dada.home.FilterActivity;
import com.galnelix.dada.home.PublishItineraryActivity;
import com.galnelix.data.UserDataManager;
import com.galnelix.net.ZwyDefine;
import com.valsato.convenientlift.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/** The home tab: browse, filter and publish trips; saved routes; current and past trips. */
public class HomeTest extends AppHarness {
	/** The device's location service on, with permission (AppHarness gives each test a fresh location singleton). */
	@Before
	public void freshLocation() throws Exception {
		// Runs before each test. It grants location permission and turns on the network provider
		// that locate reports from.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(locationManager()).setLocationEnabled(true);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private static void idle() {
		// Runs every queued main-looper task, so the listeners and view updates started by a click
		// or a fix finish before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device reports a network fix, with the address the location service gives. */
	private static void locate(double lat, String address) {
		// A network fix whose extras carry an address string. When address is null the key is
		// present but holds no value.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		// Same longitude as every trip, so only latitude separates them.
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		fix.setExtras(new Bundle());
		fix.getExtras().putString("address", address);
		shadowOf(locationManager()).simulateLocation(fix);
		idle();
	}

	/** Publishes a trip on the server as the logged-in user. */
	private static void trip(String type, String from, double lat, String to, double toLat, String brand) {
		// Fails the test if the server refuses the trip. Every trip gets the same fixed start of
		// 2030-01-02 08:30:00.
		assertTrue(post(ZwyDefine.ROUTE_CREATE_TYPE, "type", type, "from_addr", from, "from_lat", lat, "from_lng", 116.4,
				"to_addr", to, "to_lat", toLat, "to_lng", 116.4, "start_time", "2030-01-02 08:30:00", "car_brand_id", brand).isLoadOk());
	}

	private static <T extends Activity> T open(Class<T> cls, String key, int value) {
		// Builds the activity through setup with one int extra. The routeType values used below
		// are 1000 for saved routes, 2000 for past trips and 3000 for current trips.
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value)).setup().get();
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.x_list);
	}

	/** Waits for n rows in the screen's list. */
	private static Callable<Boolean> listed(final Activity a, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Counts raw adapter rows. On the home list the last row is the 加载更多 footer, so 2
				// means one trip plus the footer.
				return list(a).getAdapter().getCount() == n;
			}
		};
	}

	private static View row(ListView l, int i) {
		// A new row for position i, made by the adapter with no view to reuse.
		return l.getAdapter().getView(i, null, l);
	}

	private static String row(ListView l, int i, int id) {
		return ((TextView) row(l, i).findViewById(id)).getText().toString();
	}

	/** Taps clickId in the rows whose textId shows label. */
	private static void tapRow(ListView l, int textId, String label, int clickId) {
		// Every row showing the label is tapped, not just the first, and then the looper is
		// drained.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			if (label.equals(row(l, i, textId)))
				row(l, i).findViewById(clickId).performClick();
		idle();
	}

	/** The "加载更多" footer. */
	private static TextView footer(Activity a) {
		// The footer is the adapter's last row, and its first child is the text to tap.
		return (TextView) ((ViewGroup) row(list(a), list(a).getAdapter().getCount() - 1)).getChildAt(0);
	}

	private static void tap(View root, String label) {
		find(root, TextView.class, label).performClick();
		idle();
	}

	/** Picks an entry of the list dialog that is showing. */
	private static void pick(String label) {
		// Takes the first ListView in the latest dialog, since find with a null label matches by
		// type alone.
		View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		tapRow((ListView) find(decor, ListView.class, null), R.id.txt_message, label, R.id.btn_item);
	}

	/** Confirms the DayDialog's preset time and returns it. */
	private static String pickTime(Activity a, int button) {
		click(a, button);
		DayDialog day = (DayDialog) ShadowDialog.getLatestDialog();
		// Read before confirming: this preset is what the test later expects the server to store.
		String full = day.getFullTime();
		day.findViewById(R.id.btn_confirm).performClick();
		idle();
		return full;
	}

	/** In the SearchAddressActivity that `from` started: searches the name, taps the place. */
	private static void pickAddress(Activity from, final String name, double lat) throws Exception {
		final Activity search = next(from);
		// One geocoder result with the searched name, at the given latitude and at longitude 116.4
		// as elsewhere.
		Address a = new Address(Locale.CHINA);
		a.setFeatureName(name);
		a.setLatitude(lat);
		a.setLongitude(116.4);
		shadowOf(AndroidGeocoder.geocoder(search)).setFromLocation(Collections.singletonList(a));
		type(search, R.id.search_edit, name);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The search list fills asynchronously, so the wait runs until its first row shows
				// the name.
				return list(search).getAdapter().getCount() > 0 && name.equals(row(list(search), 0, R.id.title_text));
			}
		});
		tapRow(list(search), R.id.title_text, name, R.id.click_view);
		// Tapping a result must close the search screen.
		assertTrue(search.isFinishing());
	}

	@Test
	public void browseTrips() throws Exception {
		loginAs("13900000001", "车主甲");
		// (i*8)%21 visits 0..20 once each, because 8 and 21 share no factor: i=0 gives 0, i=8
		// gives 1 and i=13 gives 20. So 起点0 is nearest to 39.9 and 起点13 farthest, in steps of
		// 0.003 degree, about 334 m.
		for (int i = 0; i < 21; i++) // published in scrambled distance order
			trip("owner", "起点" + i, 39.9 + 0.003 * ((i * 8) % 21), "终点", 39.99, "201");
		loginAs("13900000002", "乘客乙");
		// A passenger trip with no car brand.
		trip("passenger", "乘客起点", 39.91, "终点", 39.99, "");
		// Clears the locally stored user, so the screens run logged out. This is why 发布 leads to
		// LoginActivity at the end.
		UserDataManager.getInstance().removeInfo();

		final MainActivity main = launch(MainActivity.class);
		// Opens on the passenger list: its one trip plus the footer.
		waitUntil(listed(main, 2));
		assertEquals("乘客起点", row(list(main), 0, R.id.txt_start_address));
		// There is no fix yet, so no distance is shown.
		assertEquals("暂无位置", row(list(main), 0, R.id.txt_distances));

		// The fix sits at 39.9, where 起点0 starts; the second title tab lists the owner trips.
		locate(39.9, null);
		main.findViewById(R.id.title_item_view2).performClick();
		// First page: 20 trips plus the footer.
		waitUntil(listed(main, 21));
		assertEquals("起点0", row(list(main), 0, R.id.txt_start_address));
		// Row 1 is i=8, one step of 0.003 degree away, shown rounded to 334米.
		assertEquals("334米", row(list(main), 1, R.id.txt_distances));
		footer(main).performClick();
		waitUntil(listed(main, 22));
		// The second page adds the last trip, i=13 at 20 steps, as row 20. Nothing is left to
		// load, so the footer hides.
		assertEquals("起点13", row(list(main), 20, R.id.txt_start_address));
		assertEquals(View.GONE, footer(main).getVisibility());

		main.findViewById(R.id.title_item_view1).performClick();
		waitUntil(listed(main, 2));
		// The passenger trip starts 0.01 degree north of the fix, about 1.11 km, shown as 1.1公里.
		assertEquals("1.1公里", row(list(main), 0, R.id.txt_distances));
		tap(main.getWindow().getDecorView(), "发布");
		assertEquals(LoginActivity.class.getName(), nextScreen(main));
	}

	@Test
	public void filterTrips() throws Exception {
		loginAs("13900000001", "豪车");
		// Four owner trips, all from 39.90: two with brand 201 (one of them to a far end at 31.2),
		// one with 101 and one with 202.
		trip("owner", "甲起点", 39.90, "甲终点", 39.99, "201");
		trip("owner", "甲别处", 39.90, "远方", 31.2, "201");
		loginAs("13900000002", "普通车");
		trip("owner", "乙起点", 39.90, "乙终点", 39.99, "101");
		loginAs("13900000003", "跑车");
		trip("owner", "丙起点", 39.90, "丙终点", 39.99, "202");
		final MainActivity main = launch(MainActivity.class);
		main.findViewById(R.id.title_item_view2).performClick();
		// Four trips plus the footer.
		waitUntil(listed(main, 5));

		click(main, R.id.btn_filter);
		// Peeked before next opens the filter, so this request can later be paired with the
		// filter's result intent.
		Intent request = shadowOf(main).peekNextStartedActivity();
		FilterActivity filter = (FilterActivity) next(main);
		click(filter, R.id.txt_start_address);
		pickAddress(filter, "天安门", 39.905);
		click(filter, R.id.txt_end_address);
		pickAddress(filter, "中关村", 39.985);
		click(filter, R.id.btn_distance_add);
		click(filter, R.id.btn_car_type_luxury);
		click(filter, R.id.btn_submit);
		// The filter's result intent is handed back to MainActivity by hand.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		// Only 甲起点 passes the start, end, distance and car-type choices together: one trip plus
		// the footer.
		waitUntil(listed(main, 2));
		assertEquals("甲起点", row(list(main), 0, R.id.txt_start_address));
		// Reopening the filter shows the choices already applied.
		click(main, R.id.btn_filter);
		filter = (FilterActivity) next(main);
		assertEquals("天安门", text(filter, R.id.txt_start_address));
		assertEquals("0.2公里", text(filter, R.id.txt_distances));
		assertTrue(filter.findViewById(R.id.btn_car_type_luxury).isSelected());

		// leaving the home tab drops the filter
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.bottom_view);
		// Child 3 leaves for the community tab, and child 2 comes back to home.
		tabs.getChildAt(3).performClick();
		tabs.getChildAt(2).performClick();
		// The list is back to all four owner trips.
		waitUntil(listed(main, 5));
		click(main, R.id.btn_filter);
		filter = (FilterActivity) next(main);
		assertEquals("", text(filter, R.id.txt_start_address));
		assertTrue(filter.findViewById(R.id.btn_car_type_unlimited).isSelected());
	}

	/**
	 * The request goes out through the one-element array while the form is returned.
	 */
	private static PublishItineraryActivity startPublish(MainActivity main, String as, Intent[] request) throws Exception {
		// 发布 opens a role list dialog, and the picked role decides which form opens.
		tap(main.getWindow().getDecorView(), "发布");
		pick(as);
		// Peeked, not taken, so the caller can pass it to receiveResult once the form finishes.
		request[0] = shadowOf(main).peekNextStartedActivity();
		return (PublishItineraryActivity) next(main);
	}

	@Test
	public void publishAsOwnerAndPassenger() throws Exception {
		loginAs("13900000001", "车主甲");
		// The owner gets a car with a plate first, and the local user record is reloaded from the
		// server's user info.
		post(ZwyDefine.CAR_AUTHENTICATE_TYPE, "car_brand_id", "201", "plate_number", "京A12345");
		UserDataManager.getInstance().initUserData(post(ZwyDefine.GET_USRINFO_TYPE).getDataInfo());
		final MainActivity main = launch(MainActivity.class);
		Intent[] request = new Intent[1];
		final PublishItineraryActivity owner = startPublish(main, "我是车主,求旅伴", request);
		click(owner, R.id.btn_start_address);
		pickAddress(owner, "天安门", 39.905);
		click(owner, R.id.btn_end_address);
		pickAddress(owner, "中关村", 39.985);
		String time = pickTime(owner, R.id.btn_start_time);
		// The form refuses to publish before a car type is chosen.
		click(owner, R.id.btn_publish);
		assertEquals("请选择车型", toast());
		click(owner, R.id.btn_car_type);
		final Activity cars = next(owner);
		assertTrue(cars instanceof MyCarListActivity);
		waitUntil(listed(cars, 2));
		tapRow(list(cars), R.id.model_name, "奥澜 A6", R.id.click_view);
		assertEquals("奥澜 A6", text(owner, R.id.txt_car_type));
		click(owner, R.id.btn_publish);
		waitUntil(finishing(owner));
		// The first stored route has id 1.
		Map<String, String> rt = server.store.routes.get("1");
		assertEquals("owner", rt.get("type"));
		assertEquals("中关村", rt.get("to_addr"));
		assertEquals(time, rt.get("start_time"));
		assertEquals("奥澜 A6", rt.get("car_brand_name"));
		assertEquals("京A12345", rt.get("plate_number"));
		// 天安门 at 39.905 to 中关村 at 39.985 is 0.08 degree, about 8.9 km, so the stored distance must
		// exceed 8000 m.
		assertTrue(Integer.parseInt(rt.get("distance")) > 8000);

		// as passenger, starting where the device is; the address search keeps its history
		locate(39.91, "西单");
		final PublishItineraryActivity passenger = startPublish(main, "我是乘客,求搭车", request);
		// The start is filled from the address carried by the fix.
		assertEquals("西单", text(passenger, R.id.txt_start_address));
		click(passenger, R.id.btn_publish);
		assertEquals("请选择终点", toast());
		// The refused attempts store nothing.
		assertEquals(1, server.store.routes.size());
		click(passenger, R.id.btn_end_address);
		Activity search = next(passenger);
		// The search screen opens on its earlier picks, with 中关村, the last one searched, in row 0.
		assertEquals("中关村", row(list(search), 0, R.id.title_text));
		tapRow(list(search), R.id.title_text, "天安门", R.id.click_view);
		click(passenger, R.id.btn_publish);
		assertEquals("请选择出发时间", toast());
		pickTime(passenger, R.id.btn_start_time);
		click(passenger, R.id.btn_publish);
		waitUntil(finishing(passenger));
		// A result with no data is enough here for main to reload its list.
		shadowOf(main).receiveResult(request[0], Activity.RESULT_OK, null);
		waitUntil(listed(main, 2));
		// The new passenger trip heads the list.
		assertEquals("西单", row(list(main), 0, R.id.txt_start_address));
		assertEquals("天安门", row(list(main), 0, R.id.txt_end_address));
		assertEquals("passenger", server.store.routes.get("2").get("type"));
	}

	@Test
	public void savedRoutes() throws Exception {
		loginAs("13900000001", "上班族");
		// routeType 1000 opens the saved routes.
		NormalRouteActivity saved = open(NormalRouteActivity.class, "routeType", 1000);
		click(saved, R.id.btn_title_right);
		final RouteEditActivity edit = (RouteEditActivity) next(saved);
		// Saving checks the name first and then the role, each with its own toast.
		click(edit, R.id.btn_title_right);
		assertEquals("名称不能为空", toast());
		type(edit, R.id.name_edit, "上班");
		click(edit, R.id.btn_title_right);
		assertEquals("身份不能为空", toast());
		click(edit, R.id.type_view);
		pick("车主");
		click(edit, R.id.from_addr_view);
		pickAddress(edit, "天安门", 39.905);
		click(edit, R.id.to_addr_view);
		pickAddress(edit, "中关村", 39.985);
		// Saved routes keep only the last eight characters of this value as their start_time.
		String time = pickTime(edit, R.id.start_time_view);
		click(edit, R.id.car_type_view); // no car yet: the whole catalogue
		final AllCarListActivity all = (AllCarListActivity) next(edit);
		final ListView brands = (ListView) all.findViewById(R.id.list);
		// The brand list loads asynchronously.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return brands.getAdapter().getCount() > 0;
			}
		});
		tapRow(brands, R.id.model_name, "奥澜", R.id.click_view);
		// Picking a brand fills child_list with its models.
		tapRow((ListView) all.findViewById(R.id.child_list), R.id.model_name, "A6", R.id.click_view);
		type(edit, R.id.message_edit, "顺路");
		click(edit, R.id.btn_title_right);
		waitUntil(finishing(edit));
		Map<String, String> c = server.store.commonRoutes.get("1");
		assertEquals(time.substring(time.length() - 8), c.get("start_time"));
		assertEquals("奥澜 A6", c.get("car_brand_name"));

		final NormalRouteActivity routes = open(NormalRouteActivity.class, "routeType", 1000);
		// The saved route is listed under the second title tab.
		routes.findViewById(R.id.title_item_view2).performClick();
		waitUntil(listed(routes, 2));
		View row = row(list(routes), 0);
		row.findViewById(R.id.click_view).performClick();
		// Tapping a saved route opens the same editor, filled with its values.
		final RouteEditActivity again = (RouteEditActivity) next(routes);
		assertEquals("天安门", text(again, R.id.from_addr_text));
		type(again, R.id.name_edit, "早班");
		click(again, R.id.btn_title_right);
		waitUntil(finishing(again));
		// Editing changes the stored name and keeps the message from before.
		assertEquals("早班", c.get("name"));
		assertEquals("顺路", c.get("message"));

		// Selecting the row and then send_text publishes the saved route as a trip and closes the
		// screen.
		row.findViewById(R.id.select_image_click_view).performClick();
		click(routes, R.id.send_text);
		waitUntil(finishing(routes));
		assertEquals("您的行程发布成功", toast());
		assertEquals("天安门", server.store.routes.get("1").get("from_addr"));

		// while publishing, a saved route fills the form
		PublishItineraryActivity publish = open(PublishItineraryActivity.class, "type", 1);
		// From the form, the saved-routes screen opens as a picker.
		click(publish, R.id.btn_common_itinerary);
		final NormalRouteActivity pickFrom = (NormalRouteActivity) next(publish);
		waitUntil(listed(pickFrom, 2));
		// Picking a saved route fills the form's addresses, car and message, but the start time
		// must still be chosen.
		row(list(pickFrom), 0).findViewById(R.id.click_view).performClick();
		idle();
		assertEquals("天安门", text(publish, R.id.txt_start_address));
		assertEquals("中关村", text(publish, R.id.txt_end_address));
		assertEquals("奥澜 A6", text(publish, R.id.txt_car_type));
		assertEquals("顺路", text(publish, R.id.txt_message));
		pickTime(publish, R.id.btn_start_time);
		click(publish, R.id.btn_publish);
		waitUntil(finishing(publish));
		assertEquals("奥澜 A6", server.store.routes.get("2").get("car_brand_name"));
	}

	@Test
	public void currentAndPastTrips() throws Exception {
		// Two passenger trips, and the second one is ended, so one appears as current and the
		// other as past.
		loginAs("13900000001", "乘客丙");
		trip("passenger", "现在", 39.905, "终点", 39.99, "");
		trip("passenger", "过去", 39.905, "终点", 39.99, "");
		post(ZwyDefine.OVER_ROUTE_TYPE, "route_id", "2");
		// routeType 3000 lists the current trip.
		final NormalRouteActivity current = open(NormalRouteActivity.class, "routeType", 3000);
		waitUntil(listed(current, 2));
		row(list(current), 0).findViewById(R.id.click_view).performClick();
		final RouteDetailActivity detail = (RouteDetailActivity) next(current);
		waitUntil(showing(detail, R.id.user_info_view));
		assertEquals("现在", text(detail, R.id.txt_start_address));
		// The start 2030-01-02 08:30:00 is shown as month-day and hour-minute.
		assertEquals("01-02 08:30", text(detail, R.id.time_text));
		assertFalse(shown(detail, R.id.lift_text));
		final LocationMapFragment map = (LocationMapFragment) ((FragmentActivity) detail).getSupportFragmentManager()
				.findFragmentById(R.id.map_fragment);
		// 39.905 to 39.99 is 0.085 degree, about 9.4 km, so the map's total passes 5000 m once its
		// route is in.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return map.getTolDistance() > 5000;
			}
		});

		// routeType 2000 lists the ended trip.
		final NormalRouteActivity past = open(NormalRouteActivity.class, "routeType", 2000);
		waitUntil(listed(past, 2));
		assertEquals("过去", row(list(past), 0, R.id.from_address_text));
		assertTrue(row(list(past), 0).findViewById(R.id.click_view).performLongClick()); // the press opens no trip
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		waitUntil(toastIs("操作成功"));
		// The route is kept on the server with status deleted, and the list loses a row.
		assertEquals("deleted", server.store.routes.get("2").get("status"));
		assertEquals(1, list(past).getAdapter().getCount());
	}
}
