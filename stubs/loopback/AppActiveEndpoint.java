// Stand-in for the report server's app-active endpoint (com.obsadex.a.b.AppActiveReport posts there): takes a
// report with a type and a package list, and answers how many packages it took.
package loopback;

import java.util.Map;

final class AppActiveEndpoint implements LoopbackServer.Endpoint {
	@Override
	public LoopbackServer.Reply answer(String path, Map<String, String> query, String body) {
		Map<String, String> report = LoopbackServer.query(body);
		String apps = report.get("app_list");
		if (report.get("type") == null || apps == null || apps.isEmpty()) {
			return new LoopbackServer.Reply(400, "text/plain", new byte[0]);
		}
		return LoopbackServer.Reply.json("{\"status\":1,\"count\":" + apps.split(",").length + "}");
	}
}
