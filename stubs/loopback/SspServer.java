// Stand-in for the SSP ad server's config and report endpoints (part of the loopback server, see LoopbackServer).
package loopback;

import org.json.JSONObject;

import java.util.Map;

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
	}
}
