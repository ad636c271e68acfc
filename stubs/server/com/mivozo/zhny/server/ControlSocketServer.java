package com.mivozo.zhny.server;

// Stands in for the farm's control server (the TCP socket behind CommonMethod.getIp/getPort),
// which commands the pumps and valves in the field and cannot be had here. It keeps each
// controller's four pumps or valves in memory and answers the app's commands from them.
//
// Usage: ControlSocketServer c = new ControlSocketServer();  (listens on a free port of 127.0.0.1)
//   save c.getPort() (and 127.0.0.1) as the app's server setting, prefs "service_set" ip/port;
//   c.getState(gprsCode, wirlessCode, deviceType)   the four items, true = open
//   c.setOffline(gprsCode, true)                    the controller answers success 0, "设备离线"
//   c.stop();

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ControlSocketServer {
	private final ServerSocket server;
	private final List<Socket> clients = new CopyOnWriteArrayList<>();
	/** four items (true = open) by gprs_code/wirless_code/device_type */
	private final Map<String, boolean[]> states = new ConcurrentHashMap<>();
	private final Set<String> offline = ConcurrentHashMap.newKeySet();

	public ControlSocketServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					clients.add(s);
					daemon(() -> serve(s));
				}
			} catch (IOException e) {
				// stopped
			}
		});
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The four pumps (type 4: 原井泵, 增压泵, 闸阀, 闸门) or valves (type 1: 阀门一..四), true = open. */
	public boolean[] getState(String gprsCode, int wirlessCode, int deviceType) {
		return state(gprsCode, wirlessCode, deviceType).clone();
	}

	public void setOffline(String gprsCode, boolean isOffline) {
		if (isOffline) offline.add(gprsCode);
		else offline.remove(gprsCode);
	}

	public void stop() {
		try {
			server.close();
			for (Socket s : clients) s.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	private boolean[] state(String gprsCode, int wirlessCode, int deviceType) {
		return states.computeIfAbsent(gprsCode + "/" + wirlessCode + "/" + deviceType, k -> new boolean[4]);
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			OutputStream out = socket.getOutputStream();
			// the app writes bare GBK JSON objects one after another, with no delimiter
			JsonStreamParser parser = new JsonStreamParser(new InputStreamReader(socket.getInputStream(), "GBK"));
			while (parser.hasNext()) {
				JsonElement e = parser.next();
				if (!e.isJsonObject()) continue;
				JsonObject msg = e.getAsJsonObject();
				// registrations (user_key) need no answer
				if (msg.has("_list")) {
					String gprs = msg.get("gprs_code").getAsString();
					// the replies to one message go out together, one object after another
					StringBuilder replies = new StringBuilder();
					for (JsonElement c : msg.getAsJsonArray("_list")) {
						replies.append(command(gprs, c.getAsJsonObject()));
					}
					out.write(replies.toString().getBytes("GBK"));
					out.flush();
				}
			}
		} catch (Exception e) {
			// the app closed the socket, or the server stopped
		} finally {
			clients.remove(s);
		}
	}

	private JsonObject command(String gprs, JsonObject c) {
		int type = c.get("device_type").getAsInt();
		int cmd = c.get("device_cmd").getAsInt();
		JsonObject reply = new JsonObject();
		reply.addProperty("device_type", type);
		reply.addProperty("device_code", "0");
		reply.addProperty("device_cmd", cmd);
		if (offline.contains(gprs)) {
			reply.addProperty("success", 0);
			reply.addProperty("explain", "设备离线");
			return reply;
		}
		boolean[] items = state(gprs, c.get("wirless_code").getAsInt(), type);
		int item = -1;
		if (type == 4 && cmd >= 7 && cmd <= 12) {
			item = cmd <= 8 ? 2 : cmd <= 10 ? 0 : 1;
		} else if (type == 1 && cmd >= 49 && cmd <= 56) {
			item = (cmd - 49) / 2;
		}
		if (item >= 0) {
			// odd codes open, even codes close
			items[item] = cmd % 2 == 1;
			reply.addProperty("success", 1);
		} else if ((type == 4 && cmd == 13) || (type == 1 && cmd == 57)) {
			JsonArray list = new JsonArray();
			for (boolean open : items) list.add(open ? "1" : "0");
			reply.addProperty("success", 1);
			reply.add("list", list);
		} else {
			reply.addProperty("success", 0);
			reply.addProperty("explain", "未知命令");
		}
		return reply;
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "control-socket");
		t.setDaemon(true);
		t.start();
	}
}
