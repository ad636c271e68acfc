package com.mivozo.zhny.server;

// Stands in for the farm's server (the HTTP API under /selfhost/api/ and the weather service
// xml.php), which commands other machines and cannot be had here. It keeps in memory what the
// app sends and answers from it.
//
// Usage: FarmServer s = new FarmServer();  (listens on a free port of 127.0.0.1)
//   System.setProperty("zhny.base_url", s.getBaseUrl());
//   System.setProperty("zhny.weather_url", s.getWeatherUrl());   (before Constants loads)
//   s.putWeather("石河子", tags);           the weather service's answer for a city
//   s.report("1号电表", reading);           a collect device (ID or Name) reports a reading
//   s.getHead(userId);                     the bytes of the user's uploaded picture
//   s.stop();

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FarmServer {
	private static final String API = "/selfhost/api/";
	private static final String[] GROUP_KEYS = {"GroupName", "GPRSNumber", "CoorNumber", "UserID", "GroupType"};
	private static final String[] CONTROLLER_KEYS = {"ControlDeviceID", "LandID", "Name", "Number", "GPRSNumber", "State", "DeviceType", "Type"};
	private static final String[] LAND_KEYS = {"ControlDeviceID", "Name", "Type"};
	private static final String[] COLLECT_GROUP_KEYS = {"GroupName", "GPRSNumber", "CreateTime", "UserID", "GroupType"};
	private static final String[] COLLECT_DEVICE_KEYS = {"CollectDeviceID", "Name", "Type", "Address", "StartAddress", "Registers", "Timespan", "CreateTime", "Phone"};
	private static final String[] FERTILIZE_KEYS = {"Time", "FertilizeCount", "LandName", "Manure1", "Manure2", "Manure3", "Manure4", "Manure5", "Manure6"};

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "farm-server");
		t.setDaemon(true);
		return t;
	});
	private int nextId = 1;
	private final List<Map<String, String>> users = new ArrayList<>();
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, byte[]> heads = new HashMap<>();
	private final List<Map<String, String>> groups = new ArrayList<>();
	private final List<Map<String, String>> controllers = new ArrayList<>();
	private final List<Map<String, String>> lands = new ArrayList<>();
	private final List<Map<String, String>> collectGroups = new ArrayList<>();
	private final List<Map<String, String>> collectDevices = new ArrayList<>();
	private final List<Map<String, String>> fertilizes = new ArrayList<>();
	/** readings by collect device ID */
	private final Map<String, List<Map<String, String>>> readings = new HashMap<>();
	private final Map<String, Map<String, String>> weather = new HashMap<>();

	public FarmServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(executor);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + API;
	}

	public String getWeatherUrl() {
		return "http://127.0.0.1:" + getPort() + "/xml.php?city=%s&password=x&day=%d";
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** The weather service's tags (status1, temperature1, direction1, zwx_s, ...) for a city. */
	public synchronized void putWeather(String city, Map<String, String> tags) {
		weather.put(city, new LinkedHashMap<>(tags));
	}

	/** A collect device (by ID or Name) reports a reading: Time "yyyy-MM-dd HH:mm:ss" and its values; it is stamped with the device's ID (DeviceTableID). */
	public synchronized void report(String device, Map<String, String> reading) {
		Map<String, String> d = find(collectDevices, "ID", device);
		if (d == null) d = find(collectDevices, "Name", device);
		if (d == null) throw new IllegalArgumentException("no collect device " + device);
		if (reading.get("Time") == null) throw new IllegalArgumentException("a reading needs its Time");
		Map<String, String> r = new LinkedHashMap<>(reading);
		r.put("DeviceTableID", d.get("ID"));
		readings.computeIfAbsent(d.get("ID"), k -> new ArrayList<>()).add(r);
	}

	/** The picture the user last uploaded, or null. */
	public synchronized byte[] getHead(String userId) {
		return heads.get(userId);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			Map<String, byte[]> files = new HashMap<>();
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			String answer;
			String contentType = "application/json; charset=utf-8";
			if (path.equals("/xml.php")) {
				parseForm(query, "GBK", p);
				answer = weatherXml(p.get("city"));
				contentType = "text/xml; charset=utf-8";
			} else if (path.startsWith(API)) {
				parseForm(query, "UTF-8", p);
				if (type != null && type.startsWith("multipart/form-data")) {
					parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
				} else if (body.length > 0) {
					parseForm(new String(body, StandardCharsets.UTF_8), "UTF-8", p);
				}
				synchronized (this) {
					answer = api(path.substring(API.length()).toLowerCase(), p, files);
				}
			} else {
				answer = null;
			}
			if (answer == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", contentType);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private String api(String op, Map<String, String> p, Map<String, byte[]> files) {
		switch (op) {
			case "user/register":
				return register(p);
			case "user/login":
				return login(p);
			case "user/uploadhead":
				if (files.isEmpty()) return "false";
				heads.put(p.get("ID"), files.values().iterator().next());
				return "true";
			case "controldevice/getlist":
				return list(groups, "UserID", p.get("UserID"));
			case "controldevice/add":
				return add(groups, GROUP_KEYS, p);
			case "controldevice/update":
				return withGroupGprs(update(groups, GROUP_KEYS, p));
			case "controldevice/delete":
				return delete(groups, p);
			case "controltype/getlist": {
				// the plot's controllers; without a plot, the group's
				String land = p.get("LandID");
				if (land != null && !land.isEmpty()) return list(controllers, "LandID", land);
				return list(controllers, "ControlDeviceID", p.get("ControlDeviceID"));
			}
			case "controltype/getpumpdevice":
				return gson.toJson(ownedThroughGroup(controllers, p.get("UserID")));
			case "controltype/add":
				return withGroupGprs(add(controllers, CONTROLLER_KEYS, p));
			case "controltype/update":
				return withGroupGprs(update(controllers, CONTROLLER_KEYS, p));
			case "controltype/delete":
				return delete(controllers, p);
			case "land/getallbyuserid":
				return gson.toJson(ownedThroughGroup(lands, p.get("UserID")));
			case "land/add":
				return add(lands, LAND_KEYS, p);
			case "land/update":
				return update(lands, LAND_KEYS, p);
			case "land/delete":
				return delete(lands, p);
			case "collectdevice/getlist":
				return list(collectGroups, "UserID", p.get("UserID"));
			case "collectdevice/add":
				return add(collectGroups, COLLECT_GROUP_KEYS, p);
			case "collectdevice/update":
				return update(collectGroups, COLLECT_GROUP_KEYS, p);
			case "collectdevice/delete":
				return delete(collectGroups, p);
			case "devicetable/getall":
				return list(collectDevices, "CollectDeviceID", p.get("CollectDeviceID"));
			case "devicetable/add":
				if (!p.containsKey("CreateTime")) p.put("CreateTime", now());
				return add(collectDevices, COLLECT_DEVICE_KEYS, p);
			case "devicetable/update":
				return update(collectDevices, COLLECT_DEVICE_KEYS, p);
			case "devicetable/delete":
				return delete(collectDevices, p);
			case "devicetable/getefficiency":
				return histories(p, "1", "2", "3");
			case "devicetable/getsoilmoisture":
				return histories(p, "4");
			case "devicetable/getweatherstation":
				return histories(p, "6");
			case "fertilize/add": {
				// a record names one of the user's plots
				if (find(ownedThroughGroup(lands, p.get("UserID")), "Name", p.getOrDefault("LandName", "")) == null) return "false";
				Map<String, String> r = new LinkedHashMap<>();
				r.put("UserID", p.getOrDefault("UserID", ""));
				for (String k : FERTILIZE_KEYS) r.put(k, p.getOrDefault(k, ""));
				r.put("Time", normalTime(r.get("Time")));
				fertilizes.add(r);
				return "true";
			}
			case "fertilize/getfertilize": {
				List<Map<String, String>> out = new ArrayList<>();
				for (Map<String, String> r : fertilizes) {
					if (r.get("UserID").equals(p.get("UserID")) && inRange(r.get("Time"), p)) {
						Map<String, String> o = new LinkedHashMap<>();
						for (String k : FERTILIZE_KEYS) o.put(k, r.get(k));
						out.add(o);
					}
				}
				out.sort((a, b) -> b.get("Time").compareTo(a.get("Time")));
				return gson.toJson(out);
			}
			default:
				return null;
		}
	}

	private String register(Map<String, String> p) {
		String name = p.getOrDefault("userName", "");
		JsonObject job = new JsonObject();
		if (name.isEmpty() || find(users, "UserName", name) != null) {
			job.addProperty("Code", "500");
			job.addProperty("Message", "用户名已存在");
			job.add("ResultObject", JsonNull.INSTANCE);
			return job.toString();
		}
		Map<String, String> u = new LinkedHashMap<>();
		u.put("ID", String.valueOf(nextId++));
		u.put("UserName", name);
		u.put("VerifString", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
		u.put("Region", p.getOrDefault("region", ""));
		u.put("Email", p.getOrDefault("email", ""));
		u.put("Phone", p.getOrDefault("phone", ""));
		users.add(u);
		passwords.put(u.get("ID"), p.getOrDefault("password", ""));
		job.addProperty("Code", "200");
		job.addProperty("Message", "注册成功");
		job.add("ResultObject", gson.toJsonTree(u));
		return job.toString();
	}

	private String login(Map<String, String> p) {
		Map<String, String> u = find(users, "UserName", p.getOrDefault("userName", ""));
		JsonObject job = new JsonObject();
		if (u == null) {
			// an unknown user gets no ResultObject at all
			job.addProperty("Code", "500");
			job.addProperty("Message", "用户不存在");
		} else if (!passwords.get(u.get("ID")).equals(p.get("password"))) {
			job.addProperty("Code", "500");
			job.addProperty("Message", "密码错误");
			job.add("ResultObject", JsonNull.INSTANCE);
		} else {
			job.addProperty("Code", "200");
			job.addProperty("Message", "登录成功");
			job.add("ResultObject", gson.toJsonTree(u));
		}
		return job.toString();
	}

	private String histories(Map<String, String> p, String... collectTypes) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, String> d : collectDevicesOf(p.get("UserID"))) {
			if (!Arrays.asList(collectTypes).contains(d.get("Type"))) continue;
			List<Map<String, String>> history = new ArrayList<>();
			for (Map<String, String> r : readings.getOrDefault(d.get("ID"), new ArrayList<>())) {
				if (inRange(r.get("Time"), p)) history.add(r);
			}
			history.sort((a, b) -> b.get("Time").compareTo(a.get("Time")));
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("Type", d.get("Type").equals("6") ? "5" : d.get("Type"));
			o.put("Name", d.get("Name"));
			o.put("History", history);
			out.add(o);
		}
		return gson.toJson(out);
	}

	private List<Map<String, String>> collectDevicesOf(String userId) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> g : collectGroups) {
			if (g.get("UserID").equals(userId)) {
				for (Map<String, String> d : collectDevices) {
					if (d.get("CollectDeviceID").equals(g.get("ID"))) out.add(d);
				}
			}
		}
		return out;
	}

	/** Items whose control group (ControlDeviceID) belongs to the user. */
	private List<Map<String, String>> ownedThroughGroup(List<Map<String, String>> table, String userId) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : table) {
			Map<String, String> g = find(groups, "ID", r.get("ControlDeviceID"));
			if (g != null && g.get("UserID").equals(userId)) out.add(r);
		}
		return out;
	}

	/** A controller takes its group's GPRSNumber, which the app does not send on add. */
	private String withGroupGprs(String answer) {
		for (Map<String, String> c : controllers) {
			Map<String, String> g = find(groups, "ID", c.get("ControlDeviceID"));
			if (g != null) c.put("GPRSNumber", g.get("GPRSNumber"));
		}
		return answer;
	}

	private String list(List<Map<String, String>> table, String key, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : table) {
			if (r.get(key).equals(value)) out.add(r);
		}
		return gson.toJson(out);
	}

	private String add(List<Map<String, String>> table, String[] keys, Map<String, String> p) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put("ID", String.valueOf(nextId++));
		for (String k : keys) r.put(k, p.getOrDefault(k, ""));
		table.add(r);
		return "true";
	}

	private String update(List<Map<String, String>> table, String[] keys, Map<String, String> p) {
		Map<String, String> r = find(table, "ID", p.get("ID"));
		if (r == null) return "false";
		for (String k : keys) {
			if (p.containsKey(k)) r.put(k, p.get(k));
		}
		return "true";
	}

	private String delete(List<Map<String, String>> table, Map<String, String> p) {
		return String.valueOf(table.remove(find(table, "ID", p.get("ID"))));
	}

	private static Map<String, String> find(List<Map<String, String>> table, String key, String value) {
		for (Map<String, String> r : table) {
			if (r.get(key).equals(value)) return r;
		}
		return null;
	}

	private static boolean inRange(String time, Map<String, String> p) {
		String start = p.get("StartTime"), end = p.get("EndTime");
		return (start == null || start.isEmpty() || time.compareTo(start) >= 0)
				&& (end == null || end.isEmpty() || time.compareTo(end) <= 0);
	}

	/** "2024-05-01 9:5:00" (the app's picker leaves it unpadded) as "2024-05-01 09:05:00". */
	private static String normalTime(String time) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd H:m:s").parse(time);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
		} catch (ParseException e) {
			return time;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private String weatherXml(String city) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Profiles>");
		Map<String, String> tags;
		synchronized (this) {
			tags = city == null ? null : weather.get(city);
		}
		if (tags != null) {
			sb.append("<Weather>");
			for (Map.Entry<String, String> e : tags.entrySet()) {
				String v = e.getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				sb.append('<').append(e.getKey()).append('>').append(v).append("</").append(e.getKey()).append('>');
			}
			sb.append("</Weather>");
		}
		return sb.append("</Profiles>").toString();
	}

	private static void parseForm(String s, String charset, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0) + delim.length - 2;
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
			String headers = new String(body, pos + 2, headerEnd - pos - 2, StandardCharsets.UTF_8);
			int next = indexOf(body, delim, headerEnd + 4);
			byte[] data = Arrays.copyOfRange(body, headerEnd + 4, next);
			Matcher m = name.matcher(headers);
			if (m.find()) {
				if (headers.contains("filename=")) files.put(m.group(1), data);
				else p.put(m.group(1), new String(data, StandardCharsets.UTF_8));
			}
			pos = next + delim.length;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) continue outer;
			}
			return i;
		}
		throw new IllegalArgumentException("malformed multipart body");
	}
}
