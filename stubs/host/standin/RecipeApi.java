/*
 * Stand-in for the outside recipe API that SearchActivity and RecipeDetailsActivity call over
 * HTTP. It serves the recipes of stubs/recipes.json on 127.0.0.1 port 80, where stubs/hosts
 * points the API host: the search filters and pages them as the request asks, the details give
 * one recipe, and the pictures are the placeholders of stubs/images.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecipeApi {

	private static final Path STUBS = Paths.get("stubs");
	private static final String[] FLAVORS = { "salty", "meaty", "sour", "bitter", "sweet", "piquant" };
	private static JSONArray recipes;

	private RecipeApi() {
	}

	/** Starts the server once a JVM; later calls, from any class loader, find it running. */
	public static synchronized void start() throws IOException, JSONException {
		if (System.getProperty("recipe.api.port") != null) {
			return;
		}
		recipes = new JSONArray(new String(Files.readAllBytes(STUBS.resolve("recipes.json")),
				StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", RecipeApi::handle);
		server.start();
		System.setProperty("recipe.api.port", "80");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.equals("/v1/api/recipes")) {
				String host = exchange.getRequestHeaders().getFirst("Host");
				reply(exchange, 200, "application/json", search(
						params(exchange.getRequestURI().getRawQuery()), host).toString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/v1/api/recipe/")) {
				JSONObject recipe = find(path.substring("/v1/api/recipe/".length()));
				if (recipe == null) {
					reply(exchange, 404, "text/plain", new byte[0]);
				} else {
					reply(exchange, 200, "application/json", details(recipe).toString().getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.startsWith("/images/") && (path.contains(".s.") || path.contains(".l."))) {
				Path image = STUBS.resolve(path.contains(".s.") ? "images/small.png" : "images/large.png");
				reply(exchange, 200, "image/png", Files.readAllBytes(image));
			} else {
				reply(exchange, 404, "text/plain", new byte[0]);
			}
		} catch (JSONException | RuntimeException e) {
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Each parameter's decoded values, blank ones left out: the app's lone '+' means none. */
	private static Map<String, List<String>> params(String query) {
		Map<String, List<String>> params = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim();
			if (!value.isEmpty()) {
				params.computeIfAbsent(pair.substring(0, eq), k -> new ArrayList<>()).add(value);
			}
		}
		return params;
	}

	private static String first(Map<String, List<String>> params, String name) {
		List<String> values = params.get(name);
		return values == null ? null : values.get(0);
	}

	private static List<String> all(Map<String, List<String>> params, String name) {
		return params.getOrDefault(name, new ArrayList<>());
	}

	private static JSONObject search(Map<String, List<String>> params, String host) throws JSONException {
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < recipes.length(); i++) {
			JSONObject recipe = recipes.getJSONObject(i);
			if (matches(recipe, params)) {
				found.add(recipe);
			}
		}
		String maxResult = first(params, "maxResult");
		String startParam = first(params, "start");
		int start = startParam == null ? 0 : Integer.parseInt(startParam);
		int end = maxResult == null ? found.size() : Math.min(found.size(), start + Integer.parseInt(maxResult));
		JSONArray page = new JSONArray();
		for (int i = start; i < end; i++) {
			JSONObject recipe = found.get(i);
			JSONArray images = new JSONArray();
			if (recipe.getBoolean("picture")) {
				images.put("http://" + host + "/images/" + recipe.getString("id") + ".s.png");
			}
			page.put(new JSONObject()
					.put("id", recipe.getString("id"))
					.put("recipeName", recipe.getString("name"))
					.put("rating", recipe.get("rating"))
					.put("totalTimeInSeconds", recipe.get("totalTimeInSeconds"))
					.put("smallImageUrls", images));
		}
		return new JSONObject().put("totalMatchCount", found.size()).put("matches", page);
	}

	private static boolean matches(JSONObject recipe, Map<String, List<String>> params) throws JSONException {
		String ingredients = recipe.getJSONArray("ingredientLines").join("\n").toLowerCase(Locale.ROOT);
		String text = recipe.getString("name").toLowerCase(Locale.ROOT) + "\n" + ingredients;
		String q = first(params, "q");
		for (String word : q == null ? new String[0] : q.toLowerCase(Locale.ROOT).split("\\s+")) {
			if (!text.contains(word)) {
				return false;
			}
		}
		if ("true".equals(first(params, "requirePictures")) && !recipe.getBoolean("picture")) {
			return false;
		}
		for (String allowed : all(params, "allowedIngredient[]")) {
			if (!ingredients.contains(allowed.toLowerCase(Locale.ROOT))) {
				return false;
			}
		}
		for (String excluded : all(params, "excludedIngredient[]")) {
			if (ingredients.contains(excluded.toLowerCase(Locale.ROOT))) {
				return false;
			}
		}
		String maxTime = first(params, "maxTotalTimeInSeconds");
		if (maxTime != null && recipe.getInt("totalTimeInSeconds") > Integer.parseInt(maxTime)) {
			return false;
		}
		// Values come as "388^Lacto vegetarian"; the part after '^' names the diet.
		String diets = recipe.getJSONArray("diets").toString();
		for (String diet : all(params, "allowedDiet[]")) {
			if (!diets.contains("\"" + diet.substring(diet.indexOf('^') + 1) + "\"")) {
				return false;
			}
		}
		// "396^Dairy-Free" fits a recipe whose allergens hold no "Dairy".
		String allergens = recipe.getJSONArray("allergens").toString();
		for (String allergy : all(params, "allowedAllergy[]")) {
			String label = allergy.substring(allergy.indexOf('^') + 1);
			if (allergens.contains("\"" + label.substring(0, label.length() - "-Free".length()) + "\"")) {
				return false;
			}
		}
		for (String flavor : FLAVORS) {
			String min = first(params, "flavor." + flavor + ".min");
			String max = first(params, "flavor." + flavor + ".max");
			if (min == null && max == null) {
				continue;
			}
			if (recipe.isNull("flavors")) {
				return false;
			}
			double value = recipe.getJSONObject("flavors")
					.getDouble(flavor.substring(0, 1).toUpperCase(Locale.ROOT) + flavor.substring(1));
			if (min != null && value < Double.parseDouble(min) || max != null && value > Double.parseDouble(max)) {
				return false;
			}
		}
		return true;
	}

	private static JSONObject find(String id) throws JSONException {
		for (int i = 0; i < recipes.length(); i++) {
			if (recipes.getJSONObject(i).getString("id").equals(id)) {
				return recipes.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject details(JSONObject recipe) throws JSONException {
		return new JSONObject()
				.put("name", recipe.getString("name"))
				.put("ingredientLines", recipe.getJSONArray("ingredientLines"))
				.put("flavors", recipe.get("flavors"))
				.put("totalTimeInSeconds", recipe.get("totalTimeInSeconds"))
				.put("rating", recipe.get("rating"))
				.put("numberOfServings", recipe.get("numberOfServings"))
				.put("source", recipe.getJSONObject("source"));
	}
}
