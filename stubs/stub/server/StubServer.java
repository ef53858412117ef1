/*
 * Stand-in for the app's back-end server (business servlet, pre-login service and banner file
 * server), which no registry serves. It speaks the app's wire format for real (headers
 * encryption/encryptiontype/compress/comencorder, bodies through NetworkEncodeUtil) and answers
 * from a JSON data file: users, completion-rate numbers and banner file names (files in banners/
 * beside the data file; an empty name is sent as an empty address).
 */
package stub.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import wa.android.common.network.NetworkEncodeUtil;

/** 模拟服务端：登录、完成率、图片、预登录和banner文件 */
public class StubServer {

	private final HttpServer http;
	private final JSONObject data;
	private final File bannerDir;
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();

	private StubServer(File dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "utf-8"));
		bannerDir = new File(dataFile.getAbsoluteFile().getParentFile(), "banners");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/servlet/waservlet", ex -> handle(ex, true));
		http.createContext("/prelogin", ex -> handle(ex, false));
		http.createContext("/banners/", ex -> handle(ex, false));
		http.start();
	}

	/** Starts a server on 127.0.0.1 on a free port, serving from the named data file. */
	public static StubServer start(File dataFile) {
		try {
			return new StubServer(dataFile);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** "http://127.0.0.1:<port>" */
	public String getAddress() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex, boolean business) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/banners/")) {
				File f = banner(path.substring("/banners/".length()));
				send(ex, f == null ? 404 : 200, f == null ? new byte[0] : Files.readAllBytes(f.toPath()));
				return;
			}
			Headers h = ex.getRequestHeaders();
			boolean encrypt = "Y".equals(h.getFirst("encryption"));
			int type = Integer.parseInt(h.getFirst("encryptiontype"));
			boolean compress = "Y".equals(h.getFirst("compress"));
			NetworkEncodeUtil.DataProcessOrder order =
					NetworkEncodeUtil.DataProcessOrder.valueOf(h.getFirst("comencorder"));
			byte[] body = NetworkEncodeUtil.decode(ex.getRequestBody().readAllBytes(),
					encrypt, type, compress, order);
			if (body == null) {
				send(ex, 400, new byte[0]);
				return;
			}
			JSONObject in = new JSONObject(new String(body, "utf-8"));
			JSONObject out;
			if (business) {
				out = business(in);
				if (out == null) {
					ex.getResponseHeaders().set("Sessiontimout", "Y");
					send(ex, 200, new byte[0]);
					return;
				}
			} else {
				ex.getResponseHeaders().set("appid", String.valueOf(h.getFirst("appid")));
				ex.getResponseHeaders().set("servertime", String.valueOf(System.currentTimeMillis()));
				out = new JSONObject().put("flag", "0").put("appid", in.opt("appid"))
						.put("os", in.opt("os"));
			}
			send(ex, 200, NetworkEncodeUtil.encode(out.toString().getBytes("utf-8"),
					encrypt, type, compress, order));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, new byte[0]);
		}
	}

	/** The answer of a business request, or null for a session the server didn't open. */
	private JSONObject business(JSONObject in) throws Exception {
		JSONObject root = in.getJSONObject("wacomponents");
		JSONObject s = root.optJSONObject("session");
		String session = s == null ? null : s.optString("sessionid", null);
		JSONArray comps = root.getJSONArray("wacomponent");
		boolean open = session != null && sessions.contains(session);
		for (int i = 0; i < comps.length(); i++) {
			JSONArray acts = comps.getJSONObject(i).getJSONObject("actions").getJSONArray("action");
			for (int j = 0; j < acts.length(); j++) {
				if (!open && !"login".equals(acts.getJSONObject(j).getString("actiontype"))) {
					return null;
				}
			}
		}
		JSONArray outComps = new JSONArray();
		for (int i = 0; i < comps.length(); i++) {
			JSONObject comp = comps.getJSONObject(i);
			JSONArray acts = comp.getJSONObject("actions").getJSONArray("action");
			JSONArray outActs = new JSONArray();
			for (int j = 0; j < acts.length(); j++) {
				JSONObject act = acts.getJSONObject(j);
				String type = act.getString("actiontype");
				JSONObject par = act.optJSONObject("paramstags");
				if (par == null) {
					par = new JSONObject();
				}
				Object value = null;
				String desc = type.equals("getVisitTaskCompleteRate") ? "没有完成率数据" : "不支持的操作: " + type;
				if ("login".equals(type)) {
					String orgid = orgid(par.optString("usrcode"), par.optString("password"));
					if (orgid != null) {
						session = UUID.randomUUID().toString();
						sessions.add(session);
						value = new JSONObject().put("orgid", orgid);
					} else {
						desc = "用户名或密码错误";
					}
				} else if ("getVisitTaskCompleteRate".equals(type) && data.has("completerate")) {
					JSONObject rate = new JSONObject(data.getJSONObject("completerate").toString());
					JSONArray list = new JSONArray();
					JSONArray names = data.getJSONArray("banners");
					for (int k = 0; k < names.length(); k++) {
						list.put(names.getString(k).isEmpty() ? "" : getAddress() + "/banners/" + names.getString(k));
					}
					value = new JSONObject().put("completerate", rate.put("bannerlist", list));
				} else if ("getPictureByURL".equals(type)) {
					value = pictures(par.getJSONArray("paramitemlist"));
					desc = "图片不存在";
				}
				JSONObject res = new JSONObject().put("actiontype", type);
				if (value != null) {
					res.put("flag", 0).put("desc", "").put("resresulttags", new JSONArray()
							.put(new JSONObject().put("returnValue", new JSONArray().put(value))));
				} else {
					res.put("flag", 1).put("desc", desc);
				}
				outActs.put(res);
			}
			outComps.put(new JSONObject().put("componentid", comp.getString("componentid"))
					.put("actions", new JSONObject().put("action", outActs)));
		}
		JSONObject outRoot = new JSONObject().put("wacomponent", outComps);
		if (session != null && sessions.contains(session)) {
			outRoot.put("session", new JSONObject().put("sessionid", session));
		}
		return new JSONObject().put("wacomponents", outRoot);
	}

	private String orgid(String user, String password) throws Exception {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (u.getString("user").equals(user) && u.getString("password").equals(password)) {
				return u.getString("orgid");
			}
		}
		return null;
	}

	/** {"picurllist": [{"paramid": url, "paramvalue": Base64}, ...]}, or null for an unknown file. */
	private JSONObject pictures(JSONArray items) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			String url = items.getJSONObject(i).getString("paramvalue");
			File f = banner(url.substring(url.lastIndexOf('/') + 1));
			if (f == null) {
				return null;
			}
			list.put(new JSONObject().put("paramid", url).put("paramvalue",
					Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath()))));
		}
		return new JSONObject().put("picurllist", list);
	}

	/** The banner file of that name, when the data file names it and it exists. */
	private File banner(String name) throws Exception {
		JSONArray names = data.getJSONArray("banners");
		for (int i = 0; i < names.length(); i++) {
			File f = new File(bannerDir, name);
			if (names.getString(i).equals(name) && f.isFile()) {
				return f;
			}
		}
		return null;
	}

	private static void send(HttpExchange ex, int status, byte[] body) {
		try {
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}
}
