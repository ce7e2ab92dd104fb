/*
 * Replacement of the servers the app talks to, which can't be had here: the tracker server
 * (socket.io, port 8081), the guide article server (HTTP, port 8080) and the device command
 * server (TCP, port 9527, a plain stand-in that only answers per the protocol; no device is
 * commanded). It listens on 127.0.0.1 only, starts from the data file tracker-data.json beside
 * it, keeps accounts, pet info, recommended values, fences, locations, step records and articles
 * in memory, and changes them as the requests say. Runs and tests only; the app never holds it.
 */
package com.dalmezo.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

public class TrackerServer {
	public static final String HOST = "127.0.0.1";
	private static final List<String> COMMANDS = Arrays.asList("lightOn", "lightOff", "gpsOn", "gpsOff");
	private static TrackerServer running;

	private final Map<String, List<Map<String, Object>>> data;
	private final List<Socket> commandClients = new ArrayList<Socket>();
	private int nextFenceId = 1;

	@SuppressWarnings("unchecked")
	TrackerServer() throws Exception {
		data = new ObjectMapper().readValue(TrackerServer.class.getResourceAsStream("/tracker-data.json"), Map.class);
		for (Map<String, Object> fence : data.get("fences")) {
			nextFenceId = Math.max(nextFenceId, Integer.parseInt((String) fence.get("fenceId")) + 1);
		}
	}

	/** Starts the three servers once; later calls hand back the one already running. */
	public static synchronized TrackerServer start() throws Exception {
		if (running == null) {
			TrackerServer server = new TrackerServer();
			server.startSocketIo();
			server.startArticles();
			server.startCommands();
			running = server;
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("tracker server replacement on " + HOST + ": socket.io 8081, articles 8080, commands 9527");
	}

	// ---------------------------------------------------------------- state

	private Map<String, Object> find(String table, String key, Object value) {
		for (Map<String, Object> row : data.get(table)) {
			if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	private List<Map<String, Object>> filter(String table, String key, Object value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : data.get(table)) {
			if (String.valueOf(row.get(key)).equals(String.valueOf(value))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Adds a step record, as the device reports its steps to the real server. */
	public synchronized void addSteps(String deviceId, String time, int step) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("deviceId", deviceId);
		row.put("time", time);
		row.put("step", step);
		data.get("steps").add(row);
	}

	private static Map<String, Object> reply(boolean ok, Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("status", ok ? "1" : "0");
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private Map<String, Object> account(Map<String, Object> in) {
		return find("accounts", "deviceId", in.get("deviceId"));
	}

	/** Sums the device's steps per key, the key being a part of each record's time. */
	private Map<String, Integer> stepsBy(Object deviceId, String prefix, int keyLength) {
		Map<String, Integer> sums = new TreeMap<String, Integer>();
		for (Map<String, Object> row : filter("steps", "deviceId", deviceId)) {
			String time = (String) row.get("time");
			if (time.startsWith(prefix)) {
				String key = time.substring(0, keyLength);
				sums.put(key, sums.getOrDefault(key, 0) + ((Number) row.get("step")).intValue());
			}
		}
		return sums;
	}

	/** [{date, step}] for the given days, a day without records counting 0. */
	private Map<String, Object> daysReply(Object deviceId, String event, Calendar from, int days) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, Integer> sums = stepsBy(deviceId, "", 10);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		boolean any = false;
		for (int i = 0; i < days; i++) {
			String day = df.format(from.getTime());
			int step = sums.getOrDefault(day, 0);
			any |= step > 0;
			list.add(stepItem(day, step));
			from.add(Calendar.DAY_OF_MONTH, 1);
		}
		return reply(any, event, list);
	}

	private static Map<String, Object> stepItem(String date, int step) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("date", date);
		item.put("step", step);
		return item;
	}

	private static Calendar parseDay(Object day) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse((String) day));
		return c;
	}

	// ---------------------------------------------------------------- socket.io, port 8081

	private void on(SocketIOServer server, String event, final String replyEvent,
			final Function<Map<String, Object>, Map<String, Object>> handler) {
		server.addEventListener(event, Map.class, (client, in, ack) -> {
			Map<String, Object> out;
			synchronized (TrackerServer.this) {
				out = handler.apply(in == null ? new HashMap<String, Object>() : in);
			}
			client.sendEvent(replyEvent, out);
		});
	}

	private void startSocketIo() {
		Configuration config = new Configuration();
		config.setHostname(HOST);
		config.setPort(8081);
		config.getSocketConfig().setReuseAddress(true);
		// Long-polling only: with the websocket upgrade offered, the app's socket.io client lost
		// events emitted around the upgrade, and a close deferred by the probe tore down the next
		// screen's connect.
		config.setTransports(Transport.POLLING);
		SocketIOServer server = new SocketIOServer(config);
		on(server, "login", "loginResult", in -> {
			Map<String, Object> a = account(in);
			return reply(a != null && a.get("password").equals(in.get("password")));
		});
		on(server, "modifyPsw", "modifyPswResult", in -> {
			Map<String, Object> a = account(in);
			boolean ok = a != null && a.get("password").equals(in.get("oldPassword"));
			if (ok) {
				a.put("password", in.get("newPassword"));
			}
			return reply(ok);
		});
		on(server, "resetPsw", "resetPswResult", in -> set(in, "password", "newPassword"));
		on(server, "modifyPhoneNum", "modifyPhoneNumResult", in -> set(in, "phoneNumber", "newPhoneNumber"));
		on(server, "modifyOwnerPhoneNum", "modifyOwnerPhoneNumResult",
				in -> set(in, "ownerPhoneNumber", "newOwnerPhoneNumber"));
		on(server, "getOwnerPhoneNumber", "ownerPhoneNumber", in -> {
			Map<String, Object> a = account(in);
			return reply(a != null, "ownerPhoneNumber", a == null ? "" : a.get("ownerPhoneNumber"));
		});
		on(server, "getCurrentLoc", "currentLoc", in -> {
			Map<String, Object> latest = null;
			for (Map<String, Object> loc : filter("locations", "deviceId", in.get("deviceId"))) {
				if (latest == null || when(loc).compareTo(when(latest)) > 0) {
					latest = loc;
				}
			}
			return reply(latest != null, "currentLoc", latest == null ? new HashMap<String, Object>() : latest);
		});
		on(server, "getHistoryLoc", "historyLoc", in -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> loc : filter("locations", "deviceId", in.get("deviceId"))) {
				if (when(loc).compareTo((String) in.get("startTime")) >= 0
						&& when(loc).compareTo((String) in.get("endTime")) <= 0) {
					list.add(loc);
				}
			}
			return reply(!list.isEmpty(), "historyLoc", list);
		});
		on(server, "getFence", "fences", in -> {
			List<Map<String, Object>> list = filter("fences", "deviceId", in.get("deviceId"));
			return reply(!list.isEmpty(), "fences", list);
		});
		on(server, "addFence", "addFenceResult", in -> {
			Map<String, Object> fence = new LinkedHashMap<String, Object>();
			fence.put("fenceId", String.valueOf(nextFenceId++));
			for (String key : new String[] { "deviceId", "fenceName", "coordinate", "radius" }) {
				fence.put(key, in.get(key));
			}
			data.get("fences").add(fence);
			return reply(true);
		});
		on(server, "editFence", "editFenceResult", in -> {
			Map<String, Object> fence = find("fences", "fenceId", in.get("fenceId"));
			if (fence != null) {
				fence.putAll(in);
			}
			return reply(fence != null);
		});
		on(server, "deleteFence", "deleteFenceResult",
				in -> reply(data.get("fences").remove(find("fences", "fenceId", in.get("fenceId")))));
		on(server, "getDaySteps", "daySteps", in -> {
			Integer sum = stepsBy(in.get("deviceId"), (String) in.get("dayTime"), 10).get(in.get("dayTime"));
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("stepCnt", sum == null ? 0 : sum);
			return out;
		});
		on(server, "getHourSteps", "hourSteps", in -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, Integer> e : stepsBy(in.get("deviceId"), (String) in.get("dayTime"), 13).entrySet()) {
				list.add(stepItem(e.getKey().substring(11) + ":00", e.getValue()));
			}
			return reply(!list.isEmpty(), "hourSteps", list);
		});
		on(server, "getWeekSteps", "weekSteps", in -> {
			try {
				Calendar monday = parseDay(in.get("dayTime"));
				monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
				return daysReply(in.get("deviceId"), "weekSteps", monday, 7);
			} catch (Exception e) {
				return reply(false, "weekSteps", new ArrayList<Object>());
			}
		});
		on(server, "getCurrentMonthSteps", "currentMonthSteps", in -> {
			Calendar first = Calendar.getInstance();
			first.set(Calendar.DAY_OF_MONTH, 1);
			return daysReply(in.get("deviceId"), "currentMonthSteps", first,
					first.getActualMaximum(Calendar.DAY_OF_MONTH));
		});
		on(server, "addPetInfo", "addPetInfoResult", in -> {
			if (account(in) == null) {
				return reply(false);
			}
			data.get("petInfo").remove(find("petInfo", "deviceId", in.get("deviceId")));
			data.get("petInfo").add(in);
			return reply(true);
		});
		on(server, "getPetInfo", "petInformation", in -> {
			Map<String, Object> info = find("petInfo", "deviceId", in.get("deviceId"));
			return reply(info != null, "petInfo", info == null ? new HashMap<String, Object>() : info);
		});
		on(server, "getPetRecommendValue", "petRecommendValue",
				in -> reply(true, "recommendValue", data.get("recommendValues")));
		server.start();
	}

	private Map<String, Object> set(Map<String, Object> in, String field, String inKey) {
		Map<String, Object> a = account(in);
		if (a != null) {
			a.put(field, in.get(inKey));
		}
		return reply(a != null);
	}

	private static String when(Map<String, Object> location) {
		return location.get("date") + " " + location.get("time");
	}

	// ---------------------------------------------------------------- articles, port 8080

	private void startArticles() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress(HOST, 8080), 0);
		http.createContext("/webDynamic/getPaperByCname", exchange -> {
			Map<String, String> query = new HashMap<String, String>();
			for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			synchronized (this) {
				for (Map<String, Object> paper : filter("papers", "cname", query.get("cname"))) {
					if (paper.get("ctag").equals(query.get("ctag"))) {
						Map<String, Object> item = new LinkedHashMap<String, Object>();
						for (String key : new String[] { "m_id", "m_date", "m_title", "m_url" }) {
							item.put(key, paper.get(key));
						}
						list.add(item);
					}
				}
			}
			send(exchange, "application/json", new ObjectMapper().writeValueAsString(list));
		});
		http.createContext("/webDynamic/paper", exchange -> {
			String id = String.valueOf(exchange.getRequestURI().getQuery()).replace("m_id=", "");
			Map<String, Object> paper;
			synchronized (this) {
				paper = find("papers", "m_id", id);
			}
			if (paper == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			send(exchange, "text/html", "<html><head><meta charset=\"utf-8\"><title>" + paper.get("m_title")
					+ "</title></head><body><h1>" + paper.get("m_title") + "</h1><p>" + paper.get("content")
					+ "</p></body></html>");
		});
		http.start();
	}

	private static void send(com.sun.net.httpserver.HttpExchange exchange, String type, String body)
			throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// ---------------------------------------------------------------- device commands, port 9527

	/**
	 * Reads "$deviceId;command" lines and answers each with one byte: '1' for a known device and
	 * command, '0' otherwise.
	 */
	private void startCommands() throws Exception {
		final ServerSocket listener = new ServerSocket(9527, 50, InetAddress.getByName(HOST));
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					final Socket client = listener.accept();
					synchronized (commandClients) {
						commandClients.add(client);
					}
					Thread worker = new Thread(() -> serveCommands(client));
					worker.setDaemon(true);
					worker.start();
				} catch (Exception e) {
					return;
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Closes the open command connections, as a restart of the real server would. */
	public void dropCommandClients() throws Exception {
		synchronized (commandClients) {
			for (Socket client : commandClients) {
				client.close();
			}
			commandClients.clear();
		}
	}

	private void serveCommands(Socket client) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = client.getOutputStream();
			String line;
			while ((line = in.readLine()) != null) {
				String[] parts = line.startsWith("$") ? line.substring(1).split(";", 2) : new String[0];
				boolean known;
				synchronized (this) {
					known = parts.length == 2 && find("accounts", "deviceId", parts[0]) != null;
				}
				out.write(known && COMMANDS.contains(parts[1].trim()) ? '1' : '0');
				out.flush();
			}
			client.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
