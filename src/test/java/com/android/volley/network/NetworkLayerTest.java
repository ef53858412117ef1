/*
 * Robolectric tests that drive NetworkController and its requests against a local StubServer
 * loaded from stubs/server-data.json. setUp clears singletons left by other tests, starts the
 * server, saves its address and a user, and builds a LoginActivity; each test then sends requests
 * through a Rec and idles the main looper until the listener hears back. Covered are a login and a
 * gzip business call, the failure codes, the pre-login call, session timeouts with and without an
 * automatic relogin, and the login screen itself.
 */
package com.android.volley.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import wa.android.TestSupport;
import wa.android.common.App;
import wa.android.common.AppConfig;
import wa.android.common.network.NetworkEncodeUtil.DataProcessOrder;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.utils.PreferencesUtil;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.LoginActivity;
import wa.android.yonyoucrm.activity.MainActivity;

/** The jobs of the network layer through App's NetworkController against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

	/**
	 * The organization id the server data returns for the saved user; logins are checked against
	 * it.
	 */
	static final String ORGID = "0001A1100000000001ZS";
	/**
	 * The toast text expected when no network is connected.
	 */
	static final String OFFLINE = "请确定网路正常连接";
	/**
	 * An action type the server answers with a completerate map; used as the ordinary business
	 * call.
	 */
	static final String RATE = "getVisitTaskCompleteRate";

	StubServer server;
	App app;
	NetworkController controller;
	String url;

	/** A VO to send, and what reaches its listener (and whether on the main thread). */
	static class Rec implements RequestListener {
		/**
		 * The VO is built with this Rec as its listener, so answers to it come back to the two
		 * callbacks below.
		 */
		final WARequestVO sent = new WARequestVO(this);
		WARequestVO vo;
		/**
		 * Stays null until onRequestFailed runs; with vo also null it shows that neither callback
		 * ran.
		 */
		Integer failed;
		boolean onMain;

		/**
		 * Adds one action under a component and returns it, so a test can read its resActionVO
		 * after the answer; several actions may share one component.
		 */
		WAReqActionVO add(String component, String type) {
			WAReqActionVO action = WAReqActionVO.createCommonActionVO(type);
			sent.addWAActionVO(component, action);
			return action;
		}

		public void onRequested(WARequestVO vo) {
			this.vo = vo;
			onMain = Looper.myLooper() == Looper.getMainLooper();
		}

		public void onRequestFailed(int errorId) {
			failed = errorId;
		}
	}

	@Before
	public void setUp() {
		// Runs first, so a NetworkController or LoginManager made in an earlier test is not
		// reused.
		TestSupport.reset();
		server = TestSupport.startServer();
		// Preferences are saved before any activity is built, so the LoginActivity below fills its
		// fields from them.
		TestSupport.login(server.getAddress());
		app = (App) RuntimeEnvironment.getApplication();
		controller = app.getNetworkController();
		// The WA servlet path on this server, where business requests go.
		url = server.getAddress() + "/servlet/waservlet";
		Robolectric.buildActivity(LoginActivity.class).setup();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reads key from the first return value of the action's first response; an action with no
	 * answer throws a NullPointerException here.
	 */
	static Object value(WAReqActionVO action, String key) {
		return ((Map<?, ?>) action.resActionVO.responseList.get(0).returnValue.get(0)).get(key);
	}

	String pref(String key) {
		return PreferencesUtil.readPreference(app, key);
	}

	/**
	 * Waits up to 5 seconds for onRequested; a timeout does not fail here but at the next
	 * assertion.
	 */
	void answered(Rec rec) {
		TestSupport.idleUntil(() -> rec.vo != null, 5000);
	}

	/**
	 * Marks each network type the shadow ConnectivityManager knows as disconnected, so
	 * connectivity checks see no network.
	 */
	void offline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
		}
	}

	@Test
	public void businessRequestSendsSessionAndFillsEachAction() {
		Rec rec = new Rec();
		WAReqActionVO login = rec.add("WA00001", "login");
		login.addPar("usrcode", "zhangsan");
		login.addPar("password", "123456");
		controller.request(url, rec.sent);
		answered(rec);
		// The listener runs on the main looper even though Volley does its network work on its own
		// threads.
		assertTrue(rec.onMain);
		assertEquals(ORGID, value(login, "orgid"));
		String session = pref("SESSION_ID");
		// After the login the saved SESSION_ID preference holds text containing a sessionid field.
		assertTrue(session, session.contains("sessionid"));

		// gzip, compressed first; only the session sent keeps the server from a timeout (and a relogin)
		Rec rec2 = new Rec();
		WAReqActionVO rate = rec2.add("WA00049", RATE), other = rec2.add("WA00049", "noSuchAction");
		// Built directly and added to the queue instead of going through controller.request, so
		// compression and order can be set first.
		WABusinessRequest request = new WABusinessRequest(url, rec2.sent, controller);
		request.setCompress(true);
		request.setDpOrder(DataProcessOrder.COMPRESS_FIRST);
		controller.mQueue.add(request);
		answered(rec2);
		assertEquals(session, pref("SESSION_ID"));
		Map<?, ?> rates = (HashMap<?, ?>) value(rate, "completerate");
		assertEquals("120", rates.get("allcustnum"));
		// Nested values arrive as HashMap and ArrayList, the types these casts rely on.
		assertEquals(2, ((ArrayList<?>) rates.get("bannerlist")).size());
		// The unknown action fails on its own with flag 1 and a desc naming it, while its neighbor
		// in the same component still gets data.
		assertEquals(1, other.resActionVO.flag);
		assertEquals("不支持的操作: noSuchAction", other.resActionVO.desc);
	}

	/**
	 * Sends a login action to the given address and returns the code passed to onRequestFailed; 5
	 * seconds without one leaves failed null and the unboxing throws.
	 */
	int failure(String to) {
		Rec rec = new Rec();
		rec.add("WA00001", "login");
		controller.request(to, rec.sent);
		TestSupport.idleUntil(() -> rec.failed != null, 5000);
		return rec.failed;
	}

	@Test
	public void failuresReachTheListenerWithTheirCodes() throws Exception {
		// A path the server does not serve gives 8888, the code NetworkRulesTest maps from
		// ServerError.
		assertEquals(8888, failure(server.getAddress() + "/nothere"));
		// an answer that can't be decoded
		assertEquals(-10, failure(server.getAddress() + "/banners/banner1.png"));
		// an answer without its components
		assertEquals(-10, failure(server.getAddress() + "/prelogin"));
		// Binds port 0 to get a free port, then closes the socket, so nothing listens there and
		// the connection is refused.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// A refused connection gives 9999, the NoConnectionError code.
		assertEquals(9999, failure("http://127.0.0.1:" + port + "/servlet/waservlet"));
		offline();
		// With the network marked down the listener gets -10 and the offline toast is shown.
		assertEquals(-10, failure(url));
		assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void preLoginKeepsAnswerHeadersAndText() throws Exception {
		Rec rec = new Rec();
		controller.preLoginRequest(server.getAddress() + "/prelogin", rec);
		answered(rec);
		// The TreeMap ignores case in header names, so "appid" also finds a header sent with other
		// casing.
		Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (Header h : rec.vo.getHeaderlist()) {
			headers.put(h.getName(), h.getValue());
		}
		// The server returns the app id both as a header and, together with the OS, in the JSON
		// body.
		assertEquals(AppConfig.getAppId(), headers.get("appid"));
		assertNotNull(headers.get("servertime"));
		JSONObject body = new JSONObject(rec.vo.getResponseJson());
		assertEquals(AppConfig.getAppId() + " android", body.getString("appid") + " " + body.getString("os"));

		offline();
		Rec off = new Rec();
		controller.preLoginRequest(server.getAddress() + "/prelogin", off);
		// idleUntil with a condition that never holds just idles the looper for 300 ms.
		TestSupport.idleUntil(() -> false, 300);
		assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
		// Offline, a pre-login call shows the toast but calls neither listener method.
		assertTrue(off.vo == null && off.failed == null);
	}

	@Test
	public void sessionTimeoutLogsInAgainAndResendsOnce() {
		Rec rec = new Rec();
		WAReqActionVO rate = rec.add("WA00049", RATE);
		controller.request(url, rec.sent);
		answered(rec);
		// A first call with no login of its own still succeeds and leaves orgid saved, as a login
		// does.
		assertEquals(0, rate.resActionVO.flag);
		assertEquals(ORGID, pref("orgid"));

		// a relogin that fails: its toast, and no second try
		PreferencesUtil.writePreference(app, "password", "wrong");
		// The stale session makes the server report a timeout, and the wrong password set above
		// makes the relogin fail.
		PreferencesUtil.writePreference(app, "SESSION_ID", "{\"sessionid\":\"stale\"}");
		Rec rec2 = new Rec();
		rec2.add("WA00049", RATE);
		controller.request(url, rec2.sent);
		TestSupport.idleUntil(() -> "重登录失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// Idles another 500 ms after the relogin toast, so a second attempt would have time to
		// show.
		TestSupport.idleUntil(() -> false, 500);
		// Exactly two toasts: the server's wrong-password message and the relogin failure.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("用户名或密码错误"));
		// The original request's listener is never called on this path.
		assertTrue(rec2.vo == null && rec2.failed == null);
	}

	@Test
	public void sessionTimeoutWithNotreloginHandsTheRequestToTheLoginScreen() {
		// With "notrelogin" set to Y a timeout opens LoginActivity instead of logging in by
		// itself.
		PreferencesUtil.writePreference(app, "notrelogin", "Y");
		Rec rec = new Rec();
		WAReqActionVO rate = rec.add("WA00049", RATE);
		controller.request(url, rec.sent);
		TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 5000);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The screen is started through the application, which Android allows only with
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertNull(rec.vo);

		// Logging in on that screen resends the held request: the original listener gets a flag 0
		// answer, the screen finishes, and MainActivity is not opened.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		login.findViewById(R.id.login_button).performClick();
		answered(rec);
		assertEquals(0, rate.resActionVO.flag);
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginScreenStaysOnAWrongPasswordAndOpensTheMainScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText password = (EditText) login.findViewById(R.id.login_password);
		// The server field shows the address saved in setUp.
		assertEquals(server.getAddress(), ((EditText) login.findViewById(R.id.login_server)).getText().toString());
		password.setText("wrong");
		login.findViewById(R.id.login_button).performClick();
		TestSupport.idleUntil(() -> ShadowToast.showedToast("用户名或密码错误"), 5000);
		// A failed login keeps the screen open, yet the typed password stays saved.
		assertFalse(login.isFinishing());
		assertEquals("wrong", pref("password"));

		password.setText("123456");
		login.findViewById(R.id.login_button).performClick();
		// With the right password the screen finishes after opening MainActivity, and orgid is
		// saved.
		TestSupport.idleUntil(login::isFinishing, 5000);
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ORGID, pref("orgid"));
	}
}
