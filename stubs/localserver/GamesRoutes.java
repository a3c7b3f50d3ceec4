/*
 * The constructor deep-copies the data's Games object, seeds players from its Players list and
 * wraps every route so each handler runs under a lock on this instance. award() then lowers
 * MaxGiveawayCount in that copy, leaving server.data() as it was. Most routes find the player from
 * GameUserId through player(), which refuses unknown ids, and spin and card also need checkTerms
 * to see the current TermsVersion. prizeSetId() appends the slots of prizes still left, so a prize
 * running out makes the app's id stale, and spin or card then answers with a reload outcome before
 * taking credits. Statistics and leaderboards are recomputed from each player's Play list on every
 * call.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

/**
 * Games (/Services/MobileApp/Games/...), from the data's "Games" object (its help, terms and web
 * game pages are among the data's "Web" pages): sign-in (by device, social network, loyalty card or
 * a test name, each checked the way the app makes its password), terms, Spin and Win, Bubble Pop,
 * statistics, the leaderboard name, leaderboards, prizes and credit codes. The server keeps each
 * player's credits, plays, wins, prizes and leaderboard name. A spin's reels and a bubble card are
 * drawn at random from the game's prize table (weighted lines; a prize is drawn only while some are
 * left, and winning one takes it off the table); each credit code is redeemed once.
 */
class GamesRoutes {

	private static final String BASE = "/Services/MobileApp/Games/";
	private static final int SPIN_AND_WIN = 1;
	private static final int BUBBLE_POP = 2;
	private static final String[] GAME_NAMES = {"Overall", "Spin and Win", "Bubble Pop"};
	/** Reel symbols: the app's nine reel images (seven, reel 1, logo, reel 2, bar 1, reel 3, bar 2, cherry, bar 3). */
	private static final int SYMBOLS = 9;

	private static class Play {
		final int gameType;
		final long time;
		final int bet;
		final int creditsWon;
		final int prizeSlot;

		Play(int gameType, long time, int bet, int creditsWon, int prizeSlot) {
			this.gameType = gameType;
			this.time = time;
			this.bet = bet;
			this.creditsWon = creditsWon;
			this.prizeSlot = prizeSlot;
		}
	}

	private static class Player {
		final int id;
		String name = "";
		int credits;
		int termsVersion;
		final List<Play> plays = new ArrayList<Play>();

		Player(int id) {
			this.id = id;
		}
	}

	private final LocalServer server;
	/** The data's Games object; its prize counts go down as prizes are won. */
	private final JsonObject games;
	private final Random random = new Random();
	private final Map<Integer, Player> players = new LinkedHashMap<Integer, Player>();
	/** Player id by sign-in ("loginType:name"). */
	private final Map<String, Integer> logins = new HashMap<String, Integer>();
	private final Set<String> redeemedCodes = new HashSet<String>();
	private int nextPlayerId = 1000;

	GamesRoutes(LocalServer server) {
		this.server = server;
		games = server.data().getAsJsonObject("Games").deepCopy();
		for (JsonElement element : games.getAsJsonArray("Players")) {
			JsonObject seed = element.getAsJsonObject();
			Player player = new Player(seed.get("GameUserId").getAsInt());
			player.name = seed.get("LeaderBoardName").getAsString();
			player.credits = seed.get("Credits").getAsInt();
			player.termsVersion = seed.get("TermsVersion").getAsInt();
			for (JsonElement play : seed.getAsJsonArray("Plays")) {
				JsonObject p = play.getAsJsonObject();
				player.plays.add(new Play(p.get("GameType").getAsInt(), System.currentTimeMillis() - p.get("DaysAgo").getAsLong() * 86400000L,
						p.get("Bet").getAsInt(), p.get("CreditsWon").getAsInt(), 0));
			}
			players.put(player.id, player);
		}
		route("Authenticate", this::authenticate);
		route("HomeScreen", this::homeScreen);
		route("AgreeToTermsAndConditions", this::agreeToTerms);
		route("VegasEffect/Init", (request, device) -> spinInit(player(request)));
		route("VegasEffect/Spin", (request, device) -> spin(player(request), request));
		route("PopBubble/Init", (request, device) -> bubbleInit(player(request)));
		route("PopBubble/Card", (request, device) -> card(player(request), request));
		route("VegasEffect/PrizeAndCreditLegend", (request, device) -> legend(SPIN_AND_WIN));
		route("PopBubble/PrizeAndCreditLegend", (request, device) -> legend(BUBBLE_POP));
		route("ActivePrizes", (request, device) -> activePrizes());
		route("UserStatistics", (request, device) -> statistics(player(request), request));
		route("SetLeaderBoardName", (request, device) -> setLeaderBoardName(player(request), request));
		route("LeaderBoard", (request, device) -> leaderBoard(player(request), request));
		route("RedeemCreditCode", (request, device) -> redeem(player(request), request));
	}

	private void route(String path, LocalServer.Route route) {
		server.route(BASE + path, (request, device) -> {
			synchronized (this) {
				return route.answer(request, device);
			}
		});
	}

	// ---- sign-in and terms ----------------------------------------------------------------

	private JsonElement authenticate(JsonObject request, LocalServer.Device device) throws LocalServer.Refusal {
		int loginType = request.get("LoginType").getAsInt();
		String name = LocalServer.string(request, "LoginName", "");
		String password = LocalServer.string(request, "LoginPassword", "");
		String login;
		if (loginType == 3) {
			// device: "<DeviceId>_<DeviceTypeId>" with its salted hash
			String deviceName = (device == null ? "" : device.id) + "_" + LocalServer.string(request, "DeviceTypeId", "");
			if (device == null || !name.equals(deviceName) || !password.equals(hash("DEVICE_SALT_PREFIX_" + name + "_DEVICE_SALT_SUFFIX"))) {
				throw new LocalServer.Refusal("This device could not be signed in to games.");
			}
			login = "3:" + name;
		} else if (loginType == 4) {
			// social network: the network's id, hashed with the device and today's date
			String expected = hash("SOCIAL_SALT_PREFIX_" + (device == null ? "" : device.id) + "_7_" + name + "_" + today() + "_SOCIAL_SALT_SUFFIX");
			if (device == null || !isSocialNetwork(name) || !password.equals(expected)) {
				throw new LocalServer.Refusal("Your social network sign-in could not be checked. Please sign in again.");
			}
			login = "4:" + device.id + ":" + name;
		} else if (loginType == 2) {
			if (name.trim().isEmpty() || !password.equals("pass")) {
				throw new LocalServer.Refusal("Please enter a user name.");
			}
			login = "2:" + name.trim();
		} else if (loginType == 1 || loginType >= 5 && loginType <= 8) {
			// loyalty card: the card number and its PIN as the app sends it (hashed)
			if (!isLoyaltyAccount(name, password)) {
				throw new LocalServer.Refusal("Your rewards card number or PIN is not right.");
			}
			login = loginType + ":" + name;
		} else {
			throw new LocalServer.Refusal("Games sign-in is not available.");
		}
		Integer id = logins.get(login);
		if (id == null) {
			Player player = new Player(nextPlayerId++);
			player.credits = games.get("StartingCredits").getAsInt();
			players.put(player.id, player);
			logins.put(login, player.id);
			id = player.id;
		}
		LocalServer.message("Games", "You are signed in to games.");
		JsonObject payload = new JsonObject();
		payload.addProperty("GameUserId", id);
		return payload;
	}

	private boolean isSocialNetwork(String id) {
		for (JsonElement network : server.data().getAsJsonObject("Init").getAsJsonArray("SocialMedia")) {
			if (network.getAsJsonObject().get("Id").getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	private boolean isLoyaltyAccount(String cardNumber, String password) {
		JsonObject rewards = server.data().getAsJsonObject("Rewards");
		if (rewards != null) {
			for (JsonElement element : rewards.getAsJsonArray("Accounts")) {
				JsonObject account = element.getAsJsonObject();
				if (account.get("CardNumber").getAsString().equals(cardNumber) && account.get("PinHash").getAsString().equalsIgnoreCase(password)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The signed-in player the request names, or a refusal. */
	private Player player(JsonObject request) throws LocalServer.Refusal {
		Player player = players.get(request.has("GameUserId") ? request.get("GameUserId").getAsInt() : -1);
		if (player == null) {
			throw new LocalServer.Refusal("Please sign in to games first.");
		}
		return player;
	}

	private JsonElement agreeToTerms(JsonObject request, LocalServer.Device device) throws LocalServer.Refusal {
		Player player = player(request);
		if (request.get("VersionNumber").getAsInt() != games.get("TermsVersion").getAsInt()) {
			throw new LocalServer.Refusal("These terms and conditions are out of date. Please open the game again.");
		}
		player.termsVersion = games.get("TermsVersion").getAsInt();
		return new JsonObject();
	}

	/** 1 never agreed, 2 agreed to the current terms, 3 agreed to older ones. */
	private int termsStatus(Player player) {
		return player.termsVersion == 0 ? 1 : player.termsVersion == games.get("TermsVersion").getAsInt() ? 2 : 3;
	}

	private void checkTerms(Player player) throws LocalServer.Refusal {
		if (termsStatus(player) != 2) {
			throw new LocalServer.Refusal("Please agree to the terms and conditions before you play.");
		}
	}

	private void addTerms(JsonObject payload, Player player) {
		payload.addProperty("TermsAndConditionsStatus", termsStatus(player));
		payload.addProperty("TermsAndConditionsVersion", games.get("TermsVersion").getAsInt());
		payload.addProperty("TermsAndConditionsWebViewUrl", games.get("TermsWebViewUrl").getAsString());
		payload.addProperty("HelpWebViewUrl", games.get("HelpWebViewUrl").getAsString());
	}

	// ---- games home -----------------------------------------------------------------------

	/** The games with the player's figures; a device not signed in sees them as a guest (id -1). */
	private JsonElement homeScreen(JsonObject request, LocalServer.Device device) {
		Player player = players.get(request.has("GameUserId") ? request.get("GameUserId").getAsInt() : -1);
		JsonObject home = new JsonObject();
		home.addProperty("GameUserId", player == null ? -1 : player.id);
		home.addProperty("CreditsAvailable", player == null ? 0 : player.credits);
		home.addProperty("LeaderBoardName", player == null ? "Guest" : displayName(player));
		home.addProperty("IsCreditGameAvailable", true);
		JsonArray entries = new JsonArray();
		for (JsonElement element : games.getAsJsonArray("HomeScreen")) {
			JsonObject entry = element.getAsJsonObject().deepCopy();
			int gameType = entry.get("InAppGameType").getAsInt();
			JsonArray stats = new JsonArray();
			if (player != null && gameType > 0) {
				stats.add(field("Plays", String.valueOf(plays(player, gameType, 0).size())));
				stats.add(field("Credits won", String.valueOf(creditsWon(plays(player, gameType, 0)))));
				stats.add(field("Prizes won", String.valueOf(prizesWon(plays(player, gameType, 0)))));
			}
			entry.add("UserStats", fields(stats, "See my stats", "openstore://Games/UserStats"));
			JsonArray leaders = new JsonArray();
			List<Player> ranked = gameType > 0 ? ranked(gameType, 0) : new ArrayList<Player>();
			for (int i = 0; i < ranked.size() && i < 3; i++) {
				leaders.add(field((i + 1) + ". " + displayName(ranked.get(i)), String.valueOf(creditsWon(plays(ranked.get(i), gameType, 0)))));
			}
			entry.add("LeaderBoard", fields(leaders, "See the leaderboard", "openstore://Games/LeaderBoard"));
			entries.add(entry);
		}
		home.add("Games", entries);
		JsonObject payload = new JsonObject();
		payload.add("HomeScreen", home);
		return payload;
	}

	private static JsonObject fields(JsonArray fields, String buttonText, String command) {
		JsonObject row = new JsonObject();
		row.add("Fields", fields);
		JsonObject button = new JsonObject();
		button.addProperty("CommandUri", command);
		button.addProperty("Text", buttonText);
		JsonObject gameFields = new JsonObject();
		gameFields.add("Data", row);
		gameFields.add("Button", button);
		return gameFields;
	}

	private static JsonObject field(String name, String value) {
		JsonObject field = new JsonObject();
		field.addProperty("Name", name);
		field.addProperty("Value", value);
		return field;
	}

	private static String displayName(Player player) {
		return player.name.isEmpty() ? "Player " + player.id : player.name;
	}

	// ---- Spin and Win ---------------------------------------------------------------------

	private JsonElement spinInit(Player player) {
		JsonObject table = games.getAsJsonObject("SpinAndWin");
		JsonObject payload = new JsonObject();
		addTerms(payload, player);
		payload.addProperty("BaseCredits", player.credits);
		payload.addProperty("PrizeSetId", prizeSetId(table));
		for (String key : new String[] {"Reel1ImageUrl", "Reel2ImageUrl", "Reel3ImageUrl", "LegendImageUrl"}) {
			payload.add(key, table.get(key));
		}
		JsonArray prizeUrls = new JsonArray();
		for (JsonElement prize : table.getAsJsonArray("Prizes")) {
			prizeUrls.add(prize.getAsJsonObject().get("PromoImageUrl"));
		}
		payload.add("PrizeUrls", prizeUrls);
		return payload;
	}

	/**
	 * SpinOutcome 1 a spin; 3 the prize table changed since the game opened (the app reloads); 4 the
	 * credits the app shows are not the player's (the app offers to sync). WinOutcome 2 = a prize.
	 */
	private JsonElement spin(Player player, JsonObject request) throws LocalServer.Refusal {
		checkTerms(player);
		JsonObject table = games.getAsJsonObject("SpinAndWin");
		int bet = request.get("BetCredits").getAsInt();
		if (bet < 1 || bet > 3) {
			throw new LocalServer.Refusal("A spin bets 1, 2 or 3 credits.");
		}
		JsonObject payload = new JsonObject();
		payload.addProperty("WinningPrizeSlot", 0);
		payload.addProperty("PrizeCredits", 0);
		payload.addProperty("WinOutcome", 1);
		payload.addProperty("AskForLeaderBoardName", false);
		if (!prizeSetId(table).equals(LocalServer.string(request, "PrizeSetId", ""))) {
			payload.addProperty("SpinOutcome", 3);
			payload.add("ReelState", losingReels(table));
			return payload;
		}
		if (player.credits < bet || request.get("CreditsAfterBet").getAsInt() != player.credits - bet) {
			LocalServer.message("Credits", "Your credits have changed since the game opened: you have " + player.credits + ".");
			payload.addProperty("SpinOutcome", 4);
			payload.add("ReelState", losingReels(table));
			return payload;
		}
		player.credits -= bet;
		JsonObject line = draw(table, table.getAsJsonArray("Lines"));
		int won = 0;
		int prizeSlot = 0;
		if (line == null) {
			payload.add("ReelState", losingReels(table));
		} else {
			JsonArray symbols = line.getAsJsonArray("Symbols");
			payload.add("ReelState", reels(symbols.get(0).getAsInt(), symbols.get(1).getAsInt(), symbols.get(2).getAsInt(), 1, 1, 1));
			if (line.has("PrizeSlot")) {
				prizeSlot = line.get("PrizeSlot").getAsInt();
				JsonObject prize = award(table, prizeSlot);
				payload.addProperty("WinOutcome", 2);
				payload.addProperty("WinningPrizeSlot", prizeSlot);
				LocalServer.message(prize.get("AwardMessageTitle").getAsString(), prize.get("AwardMessage").getAsString());
			} else {
				won = line.getAsJsonArray("Credits").get(bet - 1).getAsInt();
			}
		}
		player.credits += won;
		player.plays.add(new Play(SPIN_AND_WIN, System.currentTimeMillis(), bet, won, prizeSlot));
		payload.addProperty("SpinOutcome", 1);
		payload.addProperty("PrizeCredits", won);
		payload.addProperty("AskForLeaderBoardName", won > 0 && player.name.isEmpty());
		return payload;
	}

	private static JsonObject reels(int symbol1, int symbol2, int symbol3, int position1, int position2, int position3) {
		JsonArray indexes = new JsonArray();
		indexes.add(symbol1);
		indexes.add(symbol2);
		indexes.add(symbol3);
		JsonArray positions = new JsonArray();
		positions.add(position1);
		positions.add(position2);
		positions.add(position3);
		JsonObject state = new JsonObject();
		state.add("ReelIndexes", indexes);
		state.add("ReelPositions", positions);
		return state;
	}

	/** Random reels that show no paying line (a symbol on the line is position 1, between two is 2). */
	private JsonObject losingReels(JsonObject table) {
		while (true) {
			int[] symbols = {random.nextInt(SYMBOLS), random.nextInt(SYMBOLS), random.nextInt(SYMBOLS)};
			int[] positions = {1 + random.nextInt(2), 1 + random.nextInt(2), 1 + random.nextInt(2)};
			boolean paying = false;
			for (JsonElement line : table.getAsJsonArray("Lines")) {
				JsonArray lineSymbols = line.getAsJsonObject().getAsJsonArray("Symbols");
				paying |= positions[0] == 1 && positions[1] == 1 && positions[2] == 1 && lineSymbols.get(0).getAsInt() == symbols[0]
						&& lineSymbols.get(1).getAsInt() == symbols[1] && lineSymbols.get(2).getAsInt() == symbols[2];
			}
			if (!paying) {
				return reels(symbols[0], symbols[1], symbols[2], positions[0], positions[1], positions[2]);
			}
		}
	}

	// ---- Bubble Pop -----------------------------------------------------------------------

	private JsonElement bubbleInit(Player player) {
		JsonObject table = games.getAsJsonObject("BubblePop");
		JsonObject payload = new JsonObject();
		addTerms(payload, player);
		payload.addProperty("BaseCredits", player.credits);
		payload.addProperty("PrizeSetId", prizeSetId(table));
		payload.add("Prizes", availablePrizes(table));
		return payload;
	}

	/**
	 * A card: the bubbles' outcomes in the order they are popped. A win is three of a kind among the
	 * player's pops; the rest of the card is shown when the pops run out. PlayOutcome 1 a card; 3 not
	 * enough credits, 4 the credits shown are not the player's, 5 the prizes changed (the app reloads).
	 */
	private JsonElement card(Player player, JsonObject request) throws LocalServer.Refusal {
		checkTerms(player);
		JsonObject table = games.getAsJsonObject("BubblePop");
		int cost = table.get("CardCost").getAsInt();
		JsonObject payload = new JsonObject();
		payload.addProperty("AwardedCredits", 0);
		payload.addProperty("AwardedPrizeSlot", 0);
		payload.addProperty("AskForLeaderBoardName", false);
		payload.add("PopOutcomes", new JsonArray());
		if (player.credits < cost) {
			return playOutcome(payload, 3, "Not enough credits", "A card costs " + cost + " credits. Enter a credit code to get more.");
		}
		if (request.get("CurrentCredits").getAsInt() != player.credits) {
			return playOutcome(payload, 4, "Credits", "Your credits have changed since the game opened: you have " + player.credits + ".");
		}
		if (!prizeSetId(table).equals(LocalServer.string(request, "PrizeSetId", ""))) {
			return playOutcome(payload, 5, "Prizes", "The prizes have changed. The game will reload.");
		}
		player.credits -= cost;
		JsonObject outcome = draw(table, table.getAsJsonArray("Outcomes"));
		List<JsonObject> pool = new ArrayList<JsonObject>();
		for (JsonElement element : table.getAsJsonArray("Outcomes")) {
			JsonObject candidate = element.getAsJsonObject();
			if (!candidate.has("PrizeSlot") || prizeLeft(table, candidate.get("PrizeSlot").getAsInt())) {
				pool.add(candidate);
			}
		}
		int pops = table.get("Pops").getAsInt();
		List<JsonObject> popped = new ArrayList<JsonObject>();
		if (outcome != null) {
			for (int i = 0; i < 3; i++) {
				popped.add(outcome);
			}
		}
		while (popped.size() < pops) {
			JsonObject candidate = pool.get(random.nextInt(pool.size()));
			// the other pops may pair up but never make a second three of a kind
			int same = 0;
			for (JsonObject p : popped) {
				same += p == candidate ? 1 : 0;
			}
			if (same < 2) {
				popped.add(candidate);
			}
		}
		java.util.Collections.shuffle(popped, random);
		JsonArray outcomes = new JsonArray();
		for (int i = 0; i < table.get("Bubbles").getAsInt(); i++) {
			JsonObject bubble = i < popped.size() ? popped.get(i) : pool.get(random.nextInt(pool.size()));
			JsonObject pop = new JsonObject();
			pop.addProperty("Type", bubble.has("PrizeSlot") ? 2 : 1);
			pop.addProperty("Credits", bubble.has("Credits") ? bubble.get("Credits").getAsInt() : 0);
			pop.addProperty("PrizeSlot", bubble.has("PrizeSlot") ? bubble.get("PrizeSlot").getAsInt() : 0);
			outcomes.add(pop);
		}
		int won = 0;
		int prizeSlot = 0;
		if (outcome != null && outcome.has("PrizeSlot")) {
			prizeSlot = outcome.get("PrizeSlot").getAsInt();
			award(table, prizeSlot);
		} else if (outcome != null) {
			won = outcome.get("Credits").getAsInt();
		}
		player.credits += won;
		player.plays.add(new Play(BUBBLE_POP, System.currentTimeMillis(), cost, won, prizeSlot));
		payload.add("PopOutcomes", outcomes);
		payload.addProperty("AwardedCredits", won);
		payload.addProperty("AwardedPrizeSlot", prizeSlot);
		payload.addProperty("AskForLeaderBoardName", won > 0 && player.name.isEmpty());
		payload.addProperty("PlayOutcome", 1);
		return payload;
	}

	private static JsonObject playOutcome(JsonObject payload, int outcome, String title, String message) {
		payload.addProperty("PlayOutcome", outcome);
		payload.addProperty("PlayOutcomeMessageTitle", title);
		payload.addProperty("PlayOutcomeMessage", message);
		return payload;
	}

	// ---- prize tables ---------------------------------------------------------------------

	/**
	 * A line drawn at random by weight against the table's LossWeight; null is a loss. A prize line
	 * is drawn only while its prize is left.
	 */
	private JsonObject draw(JsonObject table, JsonArray lines) {
		List<JsonObject> drawable = new ArrayList<JsonObject>();
		int total = table.get("LossWeight").getAsInt();
		for (JsonElement element : lines) {
			JsonObject line = element.getAsJsonObject();
			if (!line.has("PrizeSlot") || prizeLeft(table, line.get("PrizeSlot").getAsInt())) {
				drawable.add(line);
				total += line.get("Weight").getAsInt();
			}
		}
		int ticket = random.nextInt(total);
		for (JsonObject line : drawable) {
			ticket -= line.get("Weight").getAsInt();
			if (ticket < 0) {
				return line;
			}
		}
		return null;
	}

	private JsonObject prize(JsonObject table, int slot) {
		for (JsonElement prize : table.getAsJsonArray("Prizes")) {
			if (prize.getAsJsonObject().get("Slot").getAsInt() == slot) {
				return prize.getAsJsonObject();
			}
		}
		return null;
	}

	private boolean prizeLeft(JsonObject table, int slot) {
		JsonObject prize = prize(table, slot);
		return prize != null && prize.get("MaxGiveawayCount").getAsInt() > 0;
	}

	/** Gives one of the prize away. */
	private JsonObject award(JsonObject table, int slot) {
		JsonObject prize = prize(table, slot);
		prize.addProperty("MaxGiveawayCount", prize.get("MaxGiveawayCount").getAsInt() - 1);
		return prize;
	}

	private JsonArray availablePrizes(JsonObject table) {
		JsonArray prizes = new JsonArray();
		for (JsonElement prize : table.getAsJsonArray("Prizes")) {
			if (prize.getAsJsonObject().get("MaxGiveawayCount").getAsInt() > 0) {
				prizes.add(prize.deepCopy());
			}
		}
		return prizes;
	}

	/** The table's id and the prizes left on it: a prize running out changes it. */
	private String prizeSetId(JsonObject table) {
		StringBuilder id = new StringBuilder(table.get("PrizeSetId").getAsString());
		for (JsonElement prize : availablePrizes(table)) {
			id.append('-').append(prize.getAsJsonObject().get("Slot").getAsInt());
		}
		return id.toString();
	}

	/** The prizes left and the credits each line (or bubble) pays. */
	private JsonElement legend(int gameType) {
		JsonObject table = games.getAsJsonObject(gameType == SPIN_AND_WIN ? "SpinAndWin" : "BubblePop");
		JsonArray credits = new JsonArray();
		for (JsonElement element : table.getAsJsonArray(gameType == SPIN_AND_WIN ? "Lines" : "Outcomes")) {
			JsonObject line = element.getAsJsonObject();
			if (line.has("PrizeSlot")) {
				continue;
			}
			JsonArray images = new JsonArray();
			JsonArray values = new JsonArray();
			for (int i = 0; i < 3; i++) {
				if (gameType == SPIN_AND_WIN) {
					images.add("{WebUrl}/Images/games/reel_symbol" + line.getAsJsonArray("Symbols").get(i).getAsInt() + ".png");
					values.add(line.getAsJsonArray("Credits").get(i));
				} else {
					images.add("{WebUrl}/Images/games/bubble_coin" + line.get("Credits").getAsInt() + ".png");
					values.add(i == 0 ? line.get("Credits").getAsInt() : -1);
				}
			}
			JsonObject row = new JsonObject();
			row.add("ImageUrls", images);
			row.add("CreditValues", values);
			credits.add(row);
		}
		JsonObject payload = new JsonObject();
		payload.add("Prizes", availablePrizes(table));
		payload.add("Credits", credits);
		return payload;
	}

	private JsonElement activePrizes() {
		JsonArray prizes = availablePrizes(games.getAsJsonObject("SpinAndWin"));
		prizes.addAll(availablePrizes(games.getAsJsonObject("BubblePop")));
		JsonObject payload = new JsonObject();
		payload.add("Prizes", prizes);
		return payload;
	}

	// ---- statistics, leaderboard, credit codes ---------------------------------------------

	/** The player's plays of one game (0 = all) since the start of this month (monthly) or ever. */
	private static List<Play> plays(Player player, int gameType, int monthly) {
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		List<Play> plays = new ArrayList<Play>();
		for (Play play : player.plays) {
			if ((gameType == 0 || play.gameType == gameType) && (monthly != 1 || play.time >= month.getTimeInMillis())) {
				plays.add(play);
			}
		}
		return plays;
	}

	private static int creditsWon(List<Play> plays) {
		int won = 0;
		for (Play play : plays) {
			won += play.creditsWon;
		}
		return won;
	}

	private static int prizesWon(List<Play> plays) {
		int won = 0;
		for (Play play : plays) {
			won += play.prizeSlot > 0 ? 1 : 0;
		}
		return won;
	}

	private JsonElement statistics(Player player, JsonObject request) {
		List<Integer> gameTypes = new ArrayList<Integer>();
		gameTypes.add(0);
		if (request.has("AvailableGameTypes")) {
			for (JsonElement type : request.getAsJsonArray("AvailableGameTypes")) {
				if (type.getAsInt() > 0 && type.getAsInt() < GAME_NAMES.length) {
					gameTypes.add(type.getAsInt());
				}
			}
		}
		JsonArray rows = new JsonArray();
		for (int gameType : gameTypes) {
			List<Play> plays = plays(player, gameType, 0);
			int wins = 0;
			int bets = 0;
			for (Play play : plays) {
				wins += play.creditsWon > 0 || play.prizeSlot > 0 ? 1 : 0;
				bets += play.bet;
			}
			JsonArray fields = new JsonArray();
			if (gameType == 0) {
				fields.add(field("Credits", String.valueOf(player.credits)));
			}
			fields.add(field("Plays", String.valueOf(plays.size())));
			fields.add(field("Wins", String.valueOf(wins)));
			fields.add(field("Credits played", String.valueOf(bets)));
			fields.add(field("Credits won", String.valueOf(creditsWon(plays))));
			fields.add(field("Prizes won", String.valueOf(prizesWon(plays))));
			JsonObject row = new JsonObject();
			row.addProperty("Title", GAME_NAMES[gameType]);
			row.add("Fields", fields);
			rows.add(row);
		}
		JsonObject statistics = new JsonObject();
		statistics.addProperty("Title", "My Stats");
		statistics.add("Rows", rows);
		JsonObject payload = new JsonObject();
		payload.add("Statistics", statistics);
		payload.addProperty("LeaderBoardName", player.name);
		return payload;
	}

	private JsonElement setLeaderBoardName(Player player, JsonObject request) throws LocalServer.Refusal {
		String name = LocalServer.string(request, "NewName", "").trim();
		if (name.isEmpty()) {
			throw new LocalServer.Refusal("Please enter a leaderboard name.");
		}
		if (name.length() > 30) {
			throw new LocalServer.Refusal("A leaderboard name has at most 30 characters.");
		}
		for (Player other : players.values()) {
			if (other != player && other.name.equalsIgnoreCase(name)) {
				throw new LocalServer.Refusal("The name " + name + " is taken. Please choose another.");
			}
		}
		player.name = name;
		LocalServer.message("Leaderboard", "Your leaderboard name is now " + name + ".");
		return new JsonObject();
	}

	/** Players who played the game (0 = all) in the period, by credits won, most first. */
	private List<Player> ranked(int gameType, int monthly) {
		List<Player> ranked = new ArrayList<Player>();
		for (Player player : players.values()) {
			if (!plays(player, gameType, monthly).isEmpty()) {
				ranked.add(player);
			}
		}
		ranked.sort((a, b) -> {
			int byCredits = Integer.compare(creditsWon(plays(b, gameType, monthly)), creditsWon(plays(a, gameType, monthly)));
			return byCredits != 0 ? byCredits : displayName(a).compareToIgnoreCase(displayName(b));
		});
		return ranked;
	}

	/** TypeOfLeaderBoard 1 this month, 2 all time; ReturnCurrentUsersPage asks for the player's page. */
	private JsonElement leaderBoard(Player player, JsonObject request) {
		int gameType = request.get("LeaderBoardGameType").getAsInt();
		int monthly = request.get("TypeOfLeaderBoard").getAsInt();
		List<Player> ranked = ranked(gameType, monthly);
		int pageSize = games.get("LeaderBoardPageSize").getAsInt();
		int pageCount = (ranked.size() + pageSize - 1) / pageSize;
		int page = request.get("PageNumber").getAsInt();
		if (request.get("ReturnCurrentUsersPage").getAsBoolean() && ranked.contains(player)) {
			page = ranked.indexOf(player) / pageSize + 1;
		}
		page = Math.max(1, Math.min(page, Math.max(pageCount, 1)));
		JsonArray items = new JsonArray();
		int firstRank = 0;
		for (int i = (page - 1) * pageSize; i < ranked.size() && i < page * pageSize; i++) {
			Player leader = ranked.get(i);
			int credits = creditsWon(plays(leader, gameType, monthly));
			// players with the same credits share a rank
			int rank = i + 1;
			while (rank > 1 && creditsWon(plays(ranked.get(rank - 2), gameType, monthly)) == credits) {
				rank--;
			}
			firstRank = firstRank == 0 ? rank : firstRank;
			JsonObject item = new JsonObject();
			item.addProperty("Rank", rank);
			item.addProperty("Name", displayName(leader));
			item.addProperty("Credits", credits);
			item.addProperty("CurrentUser", leader == player);
			items.add(item);
		}
		JsonObject paging = new JsonObject();
		paging.addProperty("PageNumber", page);
		paging.addProperty("PageCount", pageCount);
		JsonObject payload = new JsonObject();
		payload.addProperty("FirstUserRank", firstRank);
		payload.add("Paging", paging);
		payload.add("Items", items);
		return payload;
	}

	private JsonElement redeem(Player player, JsonObject request) throws LocalServer.Refusal {
		String code = LocalServer.string(request, "CreditCode", "").trim().toUpperCase(Locale.US);
		for (JsonElement element : games.getAsJsonArray("CreditCodes")) {
			JsonObject creditCode = element.getAsJsonObject();
			if (creditCode.get("Code").getAsString().equalsIgnoreCase(code)) {
				if (!redeemedCodes.add(code)) {
					throw new LocalServer.Refusal("The code " + code + " has already been used.");
				}
				player.credits += creditCode.get("Credits").getAsInt();
				LocalServer.message("Credit code", creditCode.get("Credits").getAsInt() + " credits were added. You have " + player.credits + " credits.");
				return new JsonObject();
			}
		}
		throw new LocalServer.Refusal("The code " + code + " is not a credit code.");
	}

	// ---- the app's hashes -----------------------------------------------------------------

	/** Upper-case hex SHA-256, as the app's GBSecurity.GBAuthKey makes its games passwords. */
	private static String hash(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Today in UTC as yyyyMMdd, as GBSecurity.getSecurityDateString. */
	private static String today() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}
}
