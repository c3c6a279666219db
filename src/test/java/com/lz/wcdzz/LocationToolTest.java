/*
 * Tests LocationTool against Robolectric's shadow LocationManager. Each test enables or disables
 * the GPS and network providers, feeds or withholds locations, and starts location gathering. It
 * then reads back longitude, latitude and city strings. The city arrives later, after a geocoding
 * request that reaches the loopback server.
 */
package com.lz.wcdzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import loopback.LoopbackServer;

public class LocationToolTest extends GameCase {
	/**
	 * Shadow of the game's LocationManager, looked up again before each test; through it the tests
	 * switch providers and inject locations.
	 */
	private ShadowLocationManager locations;

	@Before
	public void device() {
		locations = shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE));
	}

	private static Location fix(String provider, double latitude, double longitude) {
		Location fix = new Location(provider);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		return fix;
	}

	private static String city() throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds, because the city is filled in after
		// the geocoding request returns; an empty string counts as not yet known.
		for (int i = 0; i < 500 && LocationTool.getLocationCity().isEmpty(); i++) {
			Thread.sleep(10);
		}
		return LocationTool.getLocationCity();
	}

	@Test
	public void networkFixGivesCoordinatesAndTheGeocodersCity() throws Exception {
		// city_str is static, so it is cleared first; otherwise a city left by an earlier test
		// would satisfy city() at once.
		LocationTool.city_str = null;
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Both providers hold a last location; the assertions show the network one (30.27, 120.15)
		// is used and the GPS one ignored.
		locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 39.9, 116.4));
		locations.simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 30.27, 120.15));
		LocationTool.doBeginLocationInfo();
		assertEquals("120.15", LocationTool.getLocationJD());
		assertEquals("30.27", LocationTool.getLocationWD());
		assertEquals("中国浙江省杭州市", city());
		assertFalse(LoopbackServer.requestsTo("/maps/api/geocode/json?latlng=30.27,120.15&").isEmpty());
	}

	@Test
	public void gpsAloneIsListenedTo() throws Exception {
		LocationTool.city_str = null;
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		LocationTool.doBeginLocationInfo();
		// The location is injected only after doBeginLocationInfo has run, so it can arrive only
		// through a listener registered on GPS.
		locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 30.66, 104.07));
		idle();
		assertEquals("104.07", LocationTool.getLocationJD());
		assertEquals("中国四川省成都市", city());
	}

	@Test
	public void noProviderToasts() {
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		LocationTool.doBeginLocationInfo();
		assertEquals("无法获取位置信息", ShadowToast.getTextOfLatestToast());
	}
}
