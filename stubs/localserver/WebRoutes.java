package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Web views and slide screens, from the data's "Web" object: the HTML pages the app's web views
 * open ("Pages", by path), the web views the app asks for by id ("WebViews") and the slide screens
 * ("SlideScreens", by ScreenId); a slide is also found by its SlideScheduleId, on whatever screen
 * it is.
 */
class WebRoutes {

	private final LocalServer server;

	WebRoutes(LocalServer server) {
		this.server = server;
		for (Map.Entry<String, JsonElement> page : web().getAsJsonObject("Pages").entrySet()) {
			server.rawRoute(page.getKey(), (query, body) -> new LocalServer.Raw(200, "text/html; charset=utf-8",
					page.getValue().getAsString().replace("{WebUrl}", server.getUrl()).getBytes(StandardCharsets.UTF_8)));
		}
		server.route("/Services/MobileApp/WebViews/GetDetailsById", (request, device) -> {
			int id = request.has("WebViewId") ? request.get("WebViewId").getAsInt() : -1;
			for (JsonElement webView : web().getAsJsonArray("WebViews")) {
				if (webView.getAsJsonObject().get("WebViewId").getAsInt() == id) {
					JsonObject payload = new JsonObject();
					payload.add("WebView", webView.getAsJsonObject().get("WebView"));
					return payload;
				}
			}
			throw new LocalServer.Refusal("This page is no longer available.");
		});
		server.route("/Services/MobileApp/Slides/Screen", (request, device) -> {
			int id = request.has("ScreenId") ? request.get("ScreenId").getAsInt() : -1;
			for (JsonElement screen : web().getAsJsonArray("SlideScreens")) {
				if (screen.getAsJsonObject().get("ScreenId").getAsInt() == id) {
					return slidesPayload(screen.getAsJsonObject().getAsJsonObject("Slides").deepCopy());
				}
			}
			throw new LocalServer.Refusal("This screen is no longer available.");
		});
		server.route("/Services/MobileApp/Slides/ScheduleIds", (request, device) -> {
			Set<Integer> wanted = new HashSet<Integer>();
			if (request.has("SlideScheduleIds")) {
				for (JsonElement id : request.getAsJsonArray("SlideScheduleIds")) {
					wanted.add(id.getAsInt());
				}
			}
			JsonObject slides = null;
			JsonArray found = new JsonArray();
			for (JsonElement screen : web().getAsJsonArray("SlideScreens")) {
				JsonObject screenSlides = screen.getAsJsonObject().getAsJsonObject("Slides");
				for (JsonElement slide : screenSlides.getAsJsonArray("SlideData")) {
					if (wanted.contains(slide.getAsJsonObject().get("SlideScheduleId").getAsInt())) {
						if (slides == null) {
							slides = screenSlides.deepCopy();
						}
						found.add(slide);
					}
				}
			}
			if (slides == null) {
				throw new LocalServer.Refusal("These slides are no longer available.");
			}
			slides.add("SlideData", found);
			return slidesPayload(slides);
		});
	}

	private JsonObject web() {
		return server.data().getAsJsonObject("Web");
	}

	/** The slides, with the start's message count (the app keeps the newest count it has). */
	private JsonObject slidesPayload(JsonObject slides) {
		JsonObject payload = new JsonObject();
		payload.add("Slides", slides);
		payload.add("MessageCount", server.data().getAsJsonObject("Init").get("MessageCount"));
		return payload;
	}
}
