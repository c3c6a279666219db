// Stand-in for the reverse geocoder (LocationTool's "geocoder_host" setting): GET
// /maps/api/geocode/json?latlng=LAT,LNG answers the nearest place of data/cities.txt within
// 100 km as the first result's formatted_address, or no results.
package loopback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

final class Geocoder implements LoopbackServer.Endpoint {
	@Override
	public LoopbackServer.Reply answer(String path, Map<String, String> query, String body) throws Exception {
		String[] latlng = query.get("latlng").split(",");
		double lat = Double.parseDouble(latlng[0]);
		double lng = Double.parseDouble(latlng[1]);
		String nearest = null;
		double best = 100;
		for (String line : LoopbackServer.data("cities.txt").split("\n")) {
			String[] place = line.split(" ", 3);
			if (line.startsWith("#") || place.length < 3) {
				continue;
			}
			double dLat = Double.parseDouble(place[0]) - lat;
			double dLng = (Double.parseDouble(place[1]) - lng) * Math.cos(Math.toRadians(lat));
			double km = 111.2 * Math.sqrt(dLat * dLat + dLng * dLng);
			if (km < best) {
				best = km;
				nearest = place[2].trim();
			}
		}
		JSONArray results = new JSONArray();
		if (nearest != null) {
			// One listed city within 100 km, with formatted_address only; the Google Geocoding API
			// returns results that also carry address_components and geometry.
			results.put(new JSONObject().put("formatted_address", nearest));
		}
		return LoopbackServer.Reply.json(new JSONObject().put("results", results)
				.put("status", nearest != null ? "OK" : "ZERO_RESULTS").toString());
	}
}
