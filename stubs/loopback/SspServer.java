// Stand-in for the SSP ad server (part of the loopback server, see LoopbackServer): config and event reports,
// and its own ads: a seat's ad or video (data/ssp_ads.json, by the seat asked for), plain placeholder creatives,
// the tracking urls and the apps the ads download.
package loopback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;

final class SspServer {
	private SspServer() {
	}

	static void register() {
		// The config of the app key asked for (data file ssp_config.json, by app key); 404 for an unknown key.
		LoopbackServer.handle("/ssp/config", new LoopbackServer.Endpoint() {
			@Override
			public LoopbackServer.Reply answer(String path, Map<String, String> query, String body) throws Exception {
				JSONObject config = new JSONObject(LoopbackServer.data("ssp_config.json")).optJSONObject(query.get("key"));
				return config == null ? new LoopbackServer.Reply(404, "text/plain", new byte[0])
						: LoopbackServer.Reply.json(config.toString());
			}
		});
		// An event report: taken when it names its code.
		LoopbackServer.handle("/ssp/report", new LoopbackServer.Endpoint() {
			@Override
			public LoopbackServer.Reply answer(String path, Map<String, String> query, String body) {
				return LoopbackServer.Reply.json("{\"code\":" + (query.containsKey("code") ? 0 : 1) + "}");
			}
		});
		// The seat's own ad (ViewData) or video (VideoData), with its bid id and tracking urls; 404 when it has none.
		LoopbackServer.handle("/ssp/ad", new LoopbackServer.Endpoint() {
			@Override
			public LoopbackServer.Reply answer(String path, Map<String, String> query, String body) throws Exception {
				return ad("ads", query.get("seat"));
			}
		});
		LoopbackServer.handle("/ssp/video", new LoopbackServer.Endpoint() {
			@Override
			public LoopbackServer.Reply answer(String path, Map<String, String> query, String body) throws Exception {
				return ad("videos", query.get("seat"));
			}
		});
		// A creative the data file lists: a plain image of the size asked for (w, h) or a page; 404 for others.
		LoopbackServer.handle("/ssp/creative/", new LoopbackServer.Endpoint() {
			@Override
			public LoopbackServer.Reply answer(String path, Map<String, String> query, String body) throws Exception {
				String name = path.substring("/ssp/creative/".length());
				JSONArray creatives = new JSONObject(LoopbackServer.data("ssp_ads.json")).getJSONArray("creatives");
				if (!creatives.toString().contains(JSONObject.quote(name))) {
					return new LoopbackServer.Reply(404, "text/plain", new byte[0]);
				}
				String format = name.substring(name.lastIndexOf('.') + 1);
				if (format.equals("html")) {
					String html = "<html><body><h1>" + name + "</h1></body></html>";
					return new LoopbackServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				}
				BufferedImage image = new BufferedImage(size(query, "w"), size(query, "h"), BufferedImage.TYPE_BYTE_INDEXED);
				Graphics graphics = image.getGraphics();
				graphics.setColor(Color.LIGHT_GRAY);
				graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ImageIO.write(image, format, bytes);
				return new LoopbackServer.Reply(200, "image/" + format, bytes.toByteArray());
			}
		});
		// Show and click tracking: taken.
		LoopbackServer.handle("/ssp/track", new LoopbackServer.Endpoint() {
			@Override
			public LoopbackServer.Reply answer(String path, Map<String, String> query, String body) {
				return new LoopbackServer.Reply(200, "text/plain", new byte[0]);
			}
		});
		// An app an ad downloads: a payload of the size the data file gives its name; 404 for others.
		LoopbackServer.handle("/ssp/download/", new LoopbackServer.Endpoint() {
			@Override
			public LoopbackServer.Reply answer(String path, Map<String, String> query, String body) throws Exception {
				JSONObject downloads = new JSONObject(LoopbackServer.data("ssp_ads.json")).getJSONObject("downloads");
				int size = downloads.optInt(path.substring("/ssp/download/".length()), -1);
				if (size < 0) {
					return new LoopbackServer.Reply(404, "text/plain", new byte[0]);
				}
				byte[] apk = new byte[size];
				Arrays.fill(apk, (byte) 'a');
				return new LoopbackServer.Reply(200, "application/vnd.android.package-archive", apk);
			}
		});
	}

	/** The seat's entry of kind in ssp_ads.json, its paths made addresses, with bid id and tracking urls. */
	private static LoopbackServer.Reply ad(String kind, String seat) throws Exception {
		JSONObject ad = new JSONObject(LoopbackServer.data("ssp_ads.json")).getJSONObject(kind).optJSONObject(seat);
		if (ad == null) {
			return new LoopbackServer.Reply(404, "text/plain", new byte[0]);
		}
		for (Iterator<String> keys = ad.keys(); keys.hasNext();) {
			String key = keys.next();
			if (ad.optString(key).startsWith("/")) {
				ad.put(key, LoopbackServer.ADDRESS + ad.getString(key));
			}
		}
		String bidId = "own-" + seat;
		ad.put("bidId", bidId);
		String[][] tracks = {{"impTrack", "imp"}, {"nurls", "win"}, {"clkTrack", "clk"}, {"curls", "click"}};
		for (String[] track : tracks) {
			ad.put(track[0], new JSONArray().put(LoopbackServer.ADDRESS + "/ssp/track?e=" + track[1] + "&bid=" + bidId));
		}
		return LoopbackServer.Reply.json(ad.toString());
	}

	private static int size(Map<String, String> query, String name) {
		return query.containsKey(name) ? Integer.parseInt(query.get(name)) : 300;
	}
}
