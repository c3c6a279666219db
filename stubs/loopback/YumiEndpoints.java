// Stand-in for the Yumi ad server (slot configs, self-served ads, show/click and round reports),
// served by the loopback server. Configs come from data/yumi_slots.txt by the slot asked for, ads
// from data/yumi_ads.txt by the placement asked for, at most the count asked for; creatives are
// plain placeholders.
package loopback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class YumiEndpoints implements LoopbackServer.Endpoint {

	private YumiEndpoints() {
	}

	static void register() {
		LoopbackServer.handle("/yumi/", new YumiEndpoints());
	}

	@Override
	public LoopbackServer.Reply answer(String path, Map<String, String> query, String body) throws Exception {
		String id = value(query, "id");
		if (path.equals("/yumi/config")) {
			return LoopbackServer.Reply.json(config(value(query, "slotId"), value(query, "channelId")));
		} else if (path.equals("/yumi/ads")) {
			return LoopbackServer.Reply.json(ads(value(query, "pid"), Integer.parseInt(value(query, "count"))));
		} else if (path.equals("/yumi/report") || path.equals("/yumi/log")) {
			return LoopbackServer.Reply.json("{\"result\":0}");
		} else if (path.equals("/yumi/creative")) {
			String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + value(query, "w") + "\" height=\""
					+ value(query, "h") + "\"><rect width=\"100%\" height=\"100%\" fill=\"#ccc\"/><text x=\"8\" y=\"24\">"
					+ id + "</text></svg>";
			return new LoopbackServer.Reply(200, "image/svg+xml", svg.getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/yumi/landing")) {
			String html = "<html><body><h1>Ad " + id + "</h1></body></html>";
			return new LoopbackServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}
		return new LoopbackServer.Reply(404, "text/plain", new byte[0]);
	}

	/** A line of yumi_slots.txt: slot, result, feeds ad number, providers (name:providerID:reqType,... or -). */
	private static String config(String slotId, String channelId) throws Exception {
		for (String[] slot : lines("yumi_slots.txt")) {
			if (!slot[0].equals(slotId)) {
				continue;
			}
			List<String> providers = new ArrayList<String>();
			for (String provider : slot[3].equals("-") ? new String[0] : slot[3].split(",")) {
				String[] p = provider.split(":");
				providers.add("{\"providerName\":" + quote(p[0]) + ",\"providerID\":" + quote(p[1]) + ",\"reqType\":" + p[2]
						+ ",\"key1\":" + quote("app-" + p[0]) + ",\"key2\":" + quote("key-" + p[0]) + "}");
			}
			return "{\"result\":" + slot[1] + ",\"feedsAdNumber\":" + slot[2] + ",\"logUrl\":"
					+ quote(LoopbackServer.ADDRESS + "/yumi/log") + ",\"trans\":" + quote(slotId + "|" + channelId)
					+ ",\"providers\":[" + String.join(",", providers) + "]}";
		}
		return "{\"result\":1,\"providers\":[]}";
	}

	/** The lines of yumi_ads.txt for pid (pid, title, description, button text), at most count; result 101 when none. */
	private static String ads(String pid, int count) throws Exception {
		List<String> ads = new ArrayList<String>();
		for (String[] ad : lines("yumi_ads.txt")) {
			if (!ad[0].equals(pid) || ads.size() >= count) {
				continue;
			}
			String id = pid + "-" + (ads.size() + 1);
			String creative = LoopbackServer.ADDRESS + "/yumi/creative?id=" + id;
			ads.add("{\"id\":" + quote(id) + ",\"html\":\"\",\"landing\":" + quote(LoopbackServer.ADDRESS + "/yumi/landing?id=" + id)
					+ ",\"native\":{\"images\":[{\"type\":1,\"url\":" + quote(creative + "&w=640&h=320") + ",\"w\":640,\"h\":320},"
					+ "{\"type\":2,\"url\":" + quote(creative + "&w=80&h=80") + ",\"w\":80,\"h\":80}],"
					+ "\"texts\":[{\"type\":1,\"text\":" + quote(ad[2]) + "},{\"type\":3,\"text\":" + quote(ad[3]) + "}],"
					+ "\"titles\":[{\"text\":" + quote(ad[1]) + "}]}}");
		}
		return "{\"result\":" + (ads.isEmpty() ? 101 : 0) + ",\"ads\":[" + String.join(",", ads) + "]}";
	}

	/** The tab-separated lines of a data file, comments and blank lines left out. */
	private static List<String[]> lines(String name) throws Exception {
		List<String[]> lines = new ArrayList<String[]>();
		for (String line : LoopbackServer.data(name).split("\n")) {
			if (!line.isBlank() && !line.startsWith("#")) {
				lines.add(line.trim().split("\t+"));
			}
		}
		return lines;
	}

	private static String value(Map<String, String> query, String name) {
		String value = query.get(name);
		return value == null ? "" : value;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
