/*
 * Drives MainActivity under Robolectric after a relogin against a StubServer, and checks what
 * HomeFragment shows and what it sends. Each test logs in first, then show() builds the activity,
 * and helpers read the results back: answered() waits for the loading dialog, pages() waits for
 * banners or a toast, and sentParams() searches the request bodies that setUp's finished-request
 * listener decoded into sent. The PieWebView shadow records every loadUrl, so page() can report
 * what each pie was given. tearDown stops whichever server the last login started.
 */
package wa.android.yonyoucrm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.network.WABusinessRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stub.server.StubServer;
import wa.android.TestSupport;
import wa.android.common.App;
import wa.android.common.dialog.LoadingDialog;
import wa.android.common.network.NetworkEncodeUtil;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.login.LoginManager;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.webview.WAWebViewActivity;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.activity.MainActivity;

/** The home screen as MainActivity shows it after a login, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HomeFragmentTest.PieWebView.class)
public class HomeFragmentTest {

	/**
	 * The pie page expected as the last URL on each rate page, loaded after the javascript: line
	 * that sets rateData.
	 */
	private static final String PIE = "file:///android_asset/pie/pie/index.html";

	/** Keeps every URL a WebView is given, javascript: ones too. */
	@Implements(WebView.class)
	public static class PieWebView extends ShadowWebView {
		/**
		 * Kept per WebView in call order; page() joins the entries with spaces, so the expected
		 * strings list the javascript: line before the page URL.
		 */
		final List<String> urls = new ArrayList<>();

		@Override
		@Implementation
		protected void loadUrl(String url) {
			// Recording before delegating keeps the base shadow's last-loaded URL working, which
			// other assertions read.
			urls.add(url);
			super.loadUrl(url);
		}
	}

	/**
	 * Gives serverWith a fresh directory for each call, and JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private App app;
	/**
	 * The server the current login talks to; login() and tearDown() stop it, and a test that stops
	 * it itself sets it to null so it is not stopped twice.
	 */
	private StubServer server;
	private MainActivity activity;
	/** Decoded bodies of the business requests answered. */
	private final List<JSONObject> sent = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Clears shared state left by an earlier test before the queue listener is attached.
		TestSupport.reset();
		app = (App) RuntimeEnvironment.getApplication();
		// Called before the reflective read of mQueue below; its return value is not kept.
		app.getNetworkController();
		// mQueue is private to App, so reflection reaches it in order to hook every finished
		// request.
		Field q = App.class.getDeclaredField("mQueue");
		q.setAccessible(true);
		((RequestQueue) q.get(app)).addRequestFinishedListener(r -> {
			// The cast through Object lets the finished Request be treated as a WABusinessRequest;
			// a request of any other type would throw ClassCastException inside the listener.
			WABusinessRequest w = (WABusinessRequest) (Object) r;
			try {
				// Reverses the body's encoding with the flags the request itself carries (encrypt,
				// encryption type, compress, dp order) and parses the UTF-8 text as JSON, so
				// sentParams can read its param items.
				sent.add(new JSONObject(new String(NetworkEncodeUtil.decode(w.getBody(), w.getEncrypt(),
						w.getEncryptiontype(), w.getCompress(), w.getDpOrder()), "utf-8")));
			} catch (Exception e) {
				// A body that cannot be decoded fails the test instead of being skipped.
				throw new AssertionError(e);
			}
		});
	}

	@After
	public void tearDown() {
		// server is null when no login happened or when a test already stopped it.
		if (server != null) {
			server.stop();
		}
		TestSupport.reset();
	}

	/** Saves what the login screen saves and opens a session on the server. */
	private void login(StubServer s, String fileserver) {
		// A test may log in several times, so the previous server is stopped before the new one
		// replaces it.
		if (server != null) {
			server.stop();
		}
		server = s;
		// The fileserver preference is "", "extranet" or "intranet" in these tests, and the banner
		// tests show that it decides how banners are fetched.
		TestSupport.login(s.getAddress());
		PreferencesUtil.writePreference(app, "fileserver", fileserver);
		// A one-element array lets the anonymous listener set a flag that the lambda below polls.
		boolean[] in = {false};
		LoginManager.getInstance(app).requestRelogin(new RequestListener() {
			@Override
			public void onRequested(WARequestVO vo) {
				in[0] = true;
			}

			@Override
			public void onRequestFailed(int errorId) {
				// Any relogin failure ends the test and reports its error id.
				fail("login " + errorId);
			}
		});
		// Runs the looper for up to 5000 ms until onRequested has set the flag.
		TestSupport.idleUntil(() -> in[0], 5000);
	}

	private HomeFragment show() {
		// setup() takes the activity through create, start, resume and visible; the home fragment
		// is then looked up in the content container.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** A server whose data file has these rates (none when null) and banner names (only banner1.png is on disk). */
	private StubServer serverWith(String plans, String banners) throws Exception {
		// Each call gets its own folder, so several logins in one test never share a data file.
		File dir = tmp.newFolder();
		new File(dir, "banners").mkdir();
		// The path is relative, so it resolves against the working directory the tests run from.
		Files.copy(new File("stubs/banners/banner1.png").toPath(), new File(dir, "banners/banner1.png").toPath());
		// plans holds four space-separated numbers: planned added customers, added, planned visits
		// and completed visits. For example, "0 3 0 0" puts 0 and 3 on page 0 (with the fixed
		// allcustnum 120) and 0 and 0 on page 1.
		String[] n = plans == null ? null : plans.split(" ");
		// When plans is null, the completerate object is left out of the data entirely.
		String data = "{'users': [{'user': 'zhangsan', 'password': '123456', 'orgid': 'O1'}], " + (n == null ? "" : "'completerate': {"
				+ "'planaddcustnum': '" + n[0] + "', 'curraddedcustnum': '" + n[1] + "', 'allcustnum': '120',"
				+ "'planvisitcustnum': '" + n[2] + "', 'completedvisitcustnum': '" + n[3] + "'}, ") + "'banners': " + banners + "}";
		// Single quotes keep the Java literal readable, and replacing them turns the text into
		// valid JSON; any single quote inside a banner name becomes a double quote as well.
		Files.write(new File(dir, "data.json").toPath(), data.replace('\'', '"').getBytes("utf-8"));
		return StubServer.start(new File(dir, "data.json"));
	}

	/** Idles until the loading dialog has closed. */
	private Dialog answered() {
		// Takes the latest dialog at call time, which is the loading dialog that show() opened,
		// and polls that instance for up to 5000 ms.
		Dialog d = ShadowDialog.getLatestDialog();
		TestSupport.idleUntil(() -> !d.isShowing(), 5000);
		return d;
	}

	private ViewPager header() {
		return (ViewPager) activity.findViewById(R.id.home_header);
	}

	/** A rate page: its numbers (plan, done, all) and the URLs its pie was given. */
	private String page(int i) {
		// Pages are header children by index; page 0 has all three number views, while page 1 has
		// no all_num, so only two numbers are appended for it.
		View p = header().getChildAt(i);
		StringBuilder s = new StringBuilder();
		for (int id : new int[] {R.id.plan_num, R.id.complete_num, R.id.all_num}) {
			TextView t = (TextView) p.findViewById(id);
			if (t != null) {
				s.append(t.getText()).append(' ');
			}
		}
		// Shadow.extract returns the PieWebView registered in @Config, whose urls list this page's
		// WebView filled.
		PieWebView pie = Shadow.extract(p.findViewById(R.id.html_view));
		return s + String.join(" ", pie.urls);
	}

	/** The header's pages once banners came or a toast showed: "rates", "WxH" or "fallback" each. */
	private String pages() {
		// Banner pages replace rate pages with ImageViews, so the wait ends (within 10000 ms) when
		// the first child is an ImageView or when any toast has shown.
		TestSupport.idleUntil(() -> header().getChildAt(0) instanceof ImageView
				|| ShadowToast.getTextOfLatestToast() != null, 10000);
		List<String> s = new ArrayList<>();
		for (int i = 0; i < header().getChildCount(); i++) {
			View p = header().getChildAt(i);
			// A child that is not an ImageView counts as a rate page. An ImageView drawn from
			// banner_bg_shell2 is the fallback for a banner that failed, and any other image
			// reports its drawable size, such as 540x200 in the banner tests.
			Drawable d = p instanceof ImageView ? ((ImageView) p).getDrawable() : null;
			s.add(d == null ? "rates" : shadowOf(d).getCreatedFromResId() == R.drawable.banner_bg_shell2
					? "fallback" : d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight());
		}
		return String.join(" ", s);
	}

	/** The params of the last request of that component, "id=value" each. */
	private String sentParams(String component) throws Exception {
		// Walks backwards so that the latest request of the component wins when the screen was
		// shown more than once, as in bannersizeFollowsScreenWidth.
		for (int i = sent.size() - 1; i >= 0; i--) {
			// Only the first wacomponent of each body is compared.
			JSONObject c = sent.get(i).getJSONObject("wacomponents").getJSONArray("wacomponent").getJSONObject(0);
			if (c.getString("componentid").equals(component)) {
				JSONArray items = c.getJSONObject("actions").getJSONArray("action").getJSONObject(0)
						.getJSONObject("paramstags").optJSONArray("paramitemlist");
				List<String> s = new ArrayList<>();
				for (int j = 0; items != null && j < items.length(); j++) {
					s.add(items.getJSONObject(j).getString("paramid") + "=" + items.getJSONObject(j).getString("paramvalue"));
				}
				return String.join(" ", s);
			}
		}
		// null means no request of that component was sent.
		return null;
	}

	private GridView grid() {
		return (GridView) activity.findViewById(R.id.grid);
	}

	/** Clicks the grid cell of that name; the screen it started, if any. */
	private Intent click(String name) {
		// Adapter position i and child view i are used together, which lines up while every cell
		// is on screen, as with the ten cells here.
		for (int i = 0; i < grid().getCount(); i++) {
			if (((FuncVO) grid().getItemAtPosition(i)).getName().equals(name)) {
				grid().performItemClick(grid().getChildAt(i), i, i);
			}
		}
		// getNextStartedActivity consumes the intent, so each click reports only what it started
		// itself; the result is null when the click showed a toast or a dialog instead.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void homeOpensWithGridRatePagesAndRateRequest() throws Exception {
		login(TestSupport.startServer(), "");
		show();
		// The loading dialog must be up straight after show(), before the rate answer has been
		// idled through.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		answered();
		String[] names = {"客户", "联系人", "机会", "日程", "消息", "公告", "外勤", "报表", "任务", "预测"};
		int[] icons = {R.drawable.func_customer, R.drawable.func_contact, R.drawable.func_opportunity,
				R.drawable.func_schedule, R.drawable.func_message, R.drawable.func_notice, R.drawable.func_visit,
				R.drawable.func_report, R.drawable.func_task, R.drawable.func_forecast};
		assertEquals(names.length, grid().getChildCount());
		for (int i = 0; i < names.length; i++) {
			View cell = grid().getChildAt(i);
			assertEquals(names[i], ((TextView) cell.findViewById(R.id.dragGrid_itemName)).getText());
			ImageView icon = (ImageView) cell.findViewById(R.id.dragGrid_itemPic);
			// Icons are compared by the resource id that the drawable was created from.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		assertEquals("rates rates", pages());
		assertNull(header().getChildAt(1).findViewById(R.id.all_num));
		// At xhdpi the WA00049 request carries bannersize=2 together with the os param.
		assertEquals("bannersize=2 os=Android", sentParams("WA00049"));
	}

	@Test
	public void rateAnswerFillsBothPagesAndPies() throws Exception {
		login(TestSupport.startServer(), "");
		show();
		assertFalse(answered().isShowing());
		// The rate is the done count over the plan: 3/12 gives 0.25 and 4/8 gives 0.5. It is set
		// by javascript before the pie page loads.
		assertEquals("12 3 120 javascript: var rateData = 0.25; " + PIE, page(0));
		assertEquals("8 4 javascript: var rateData = 0.5; " + PIE, page(1));
	}

	@Test
	public void failedRateRequestClosesDialogWithToast() throws Exception {
		login(TestSupport.startServer(), "");
		// Stopping the server after the login makes the rate request fail to connect.
		server.stop();
		server = null;
		show();
		assertFalse(answered().isShowing());
		assertEquals("无法连接服务器", ShadowToast.getTextOfLatestToast());
		assertEquals("rates rates", pages());
	}

	@Test
	public void rateAnswerWithNonZeroFlagToastsItsDescription() throws Exception {
		// With no completerate data, the answer's description is shown as a toast and both rate
		// pages remain.
		login(serverWith(null, "[]"), "");
		show();
		assertFalse(answered().isShowing());
		assertEquals("没有完成率数据", ShadowToast.getTextOfLatestToast());
		assertEquals("rates rates", pages());
	}

	@Test
	public void rateIsTheCountWhenThePlanIsZero() throws Exception {
		// When a plan is 0, the rate becomes the done count itself: 3 added over 0 planned gives
		// 3.0, and 0 over 0 gives 0.0.
		login(serverWith("0 3 0 0", "[]"), "");
		show();
		answered();
		assertEquals("0 3 120 javascript: var rateData = 3.0; " + PIE, page(0));
		assertEquals("0 0 javascript: var rateData = 0.0; " + PIE, page(1));
	}

	@Test
	public void bannersizeFollowsScreenWidth() throws Exception {
		login(TestSupport.startServer(), "");
		// At a width of 360dp, hdpi, xxhdpi and mdpi give bannersize 1, bannersize 3, and no
		// params at all.
		String[][] cases = {{"hdpi", "bannersize=1 os=Android"}, {"xxhdpi", "bannersize=3 os=Android"}, {"mdpi", ""}};
		for (String[] c : cases) {
			// Changing the qualifiers before each show() builds the activity at the new density;
			// sentParams then reads the latest WA00049 request.
			RuntimeEnvironment.setQualifiers("w360dp-h640dp-" + c[0]);
			show();
			answered();
			assertEquals(c[0], c[1], sentParams("WA00049"));
		}
	}

	@Test
	public void extranetBannersReplaceRatePages() throws Exception {
		// In extranet mode the banners come in directly as images and take the place of the rate
		// pages.
		login(TestSupport.startServer(), "extranet");
		show();
		assertEquals("540x200 540x200", pages());
	}

	@Test
	public void intranetBannersComeAsBase64() throws Exception {
		login(TestSupport.startServer(), "intranet");
		show();
		assertEquals("540x200 540x200", pages());
		// In intranet mode each banner is asked for through WA00050 by its server URL, in list
		// order.
		String banners = server.getAddress() + "/banners/banner";
		assertEquals("url=" + banners + "1.png url=" + banners + "2.png", sentParams("WA00050"));
	}

	@Test
	public void extranetCountsFailedBannersAndFitsFewerPages() throws Exception {
		login(serverWith("12 3 8 4", "['banner1.png', 'nofile.png']"), "extranet");
		show();
		// A banner that fails to load still takes a page and shows the fallback image, and one
		// listed banner gives one page.
		assertEquals("540x200 fallback", pages());
		login(serverWith("12 3 8 4", "['banner1.png']"), "extranet");
		show();
		assertEquals("540x200", pages());
		// an empty address calls back before the next banner is added
		login(serverWith("12 3 8 4", "['', 'banner1.png']"), "extranet");
		show();
		assertEquals("fallback 540x200", pages());
	}

	@Test
	public void intranetPictureFailureToastsAndKeepsRatePages() throws Exception {
		login(serverWith("12 3 8 4", "['banner1.png', 'nofile.png']"), "intranet");
		show();
		// In intranet mode a missing picture leaves both rate pages in place and shows a toast.
		assertEquals("rates rates", pages());
		assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void codeClicksOpenTheirScreens() throws Exception {
		login(TestSupport.startServer(), "");
		show();
		answered();
		Intent customer = click("客户");
		assertEquals("wa.android.crm.object.activity.MajorObjectListActivity", customer.getComponent().getClassName());
		assertEquals("1 客户", customer.getStringExtra("objectType") + " " + customer.getStringExtra("title"));
		FunInfoVO info = (FunInfoVO) customer.getSerializableExtra("funInfo");
		// funInfo carries the function's name, funcode, bnstype, winid and orgid, joined here with
		// spaces.
		assertEquals("客户 CA330002 customer CA330002 0001A1100000000001ZS", info.getName() + " " + info.getFuncode()
				+ " " + info.getBnstype() + " " + info.getWinid() + " " + info.getOrgid());
		Intent chance = click("机会");
		assertEquals("wa.android.crm.opportunity.activity.BOObjectListActivity", chance.getComponent().getClassName());
		assertEquals("4", chance.getStringExtra("objectType"));
		Intent schedule = click("日程");
		assertEquals("wa.android.crm.schedule.activity.EventListActivity", schedule.getComponent().getClassName());
		assertEquals("CA340011", ((FunInfoVO) schedule.getSerializableExtra("funInfoVO")).getFuncode());
		assertEquals("wa.android.nc631.message.activity.NotifyMsgListActivity", click("消息").getComponent().getClassName());
	}

	@Test
	public void urlKindsOpenWebOrHtml5Pages() throws Exception {
		login(TestSupport.startServer(), "");
		show();
		answered();
		Intent web = click("公告");
		assertEquals(WAWebViewActivity.class.getName(), web.getComponent().getClassName());
		String url = "http://m.example.com/notice/index.html";
		assertEquals(url + " 公告 Y N null", web.getStringExtra("url") + " " + web.getStringExtra("url_title") + " "
				+ web.getStringExtra("url_navbar") + " " + web.getStringExtra("url_cache") + " " + web.getStringExtra("url_share"));
		WAWebViewActivity page = Robolectric.buildActivity(WAWebViewActivity.class, web).setup().get();
		// The web screen adds its WebView as the first child of the content container.
		WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());

		Intent h5 = click("外勤");
		assertEquals("wa.android.yonyoucrm.h5.activity.Html5Activity", h5.getComponent().getClassName());
		// This function opens a bundled asset page under h5/M11 rather than a server URL.
		assertEquals("file:///android_asset/h5/M11/index.html", h5.getStringExtra("url"));
		assertEquals("http://m.example.com/report/index.html", click("报表").getStringExtra("url"));
	}

	@Test
	public void appJumpOpensTheAppOrToastsItIsMissing() throws Exception {
		login(TestSupport.startServer(), "");
		show();
		answered();
		// With no matching launcher activity installed, nothing starts and a toast names the
		// missing app.
		assertNull(click("任务"));
		assertEquals("未安装应用：任务", ShadowToast.getTextOfLatestToast());

		ComponentName main = new ComponentName("wa.android.app.task", "wa.android.app.task.Main");
		// Registering a MAIN/LAUNCHER activity for that package lets the same click resolve it and
		// start it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		assertEquals(main, click("任务").getComponent());
	}

	@Test
	public void forecastOffersChildrenLeftAndRoutesTheChosen() throws Exception {
		login(TestSupport.startServer(), "");
		show();
		answered();
		// A function with children opens a chooser dialog instead of starting a screen.
		assertNull(click("预测"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		FuncVO first = (FuncVO) dialog.getListView().getAdapter().getItem(0);
		FuncVO second = (FuncVO) dialog.getListView().getAdapter().getItem(1);
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		assertEquals("成单预测 数量预测", first.getName() + " " + second.getName());
		// Picking the second child starts that child's screen with its own funcode.
		shadowOf(dialog).clickOnItem(1);
		Intent chosen = shadowOf(activity).getNextStartedActivity();
		assertEquals("wa.android.crm.forecast.activity.NumForecastActivity", chosen.getComponent().getClassName());
		assertEquals("CA212030", ((FunInfoVO) chosen.getSerializableExtra("funInfo")).getFuncode());

		// with every child removed (as the settings screen may leave them), settings are asked for
		Field removed = FuncVO.class.getDeclaredField("removed");
		removed.setAccessible(true);
		for (FuncVO child : ((FuncVO) grid().getItemAtPosition(9)).getChildList()) {
			removed.setBoolean(child, true);
		}
		// With no child left, no dialog opens and a toast points to the settings screen.
		assertNull(click("预测"));
		assertEquals(app.getString(R.string.set_in_setting), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badgesShowOnTheirFunctionsCappedAbove99() throws Exception {
		login(TestSupport.startServer(), "");
		HomeFragment home = show();
		answered();
		List<Map<String, String>> badges = new ArrayList<>();
		// Each entry is a label, a code and a count; only the code and the count go into the map.
		// ZZ matches no function, so its count appears in no cell.
		for (String b : Arrays.asList("消息 M01 5", "客户 CA330002 150", "机会 CA211010 99", "联系人 CA210002 x", "- ZZ 7")) {
			Map<String, String> m = new HashMap<>();
			m.put("code", b.split(" ")[1]);
			m.put("count", b.split(" ")[2]);
			badges.add(m);
		}
		home.homeGridAdapter.setBadge(badges);
		// Runs the looper for 200 ms with a condition that never holds, so the badge change
		// reaches the grid cells.
		TestSupport.idleUntil(() -> false, 200);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < grid().getChildCount(); i++) {
			View cell = grid().getChildAt(i);
			shown.add(((TextView) cell.findViewById(R.id.dragGrid_itemName)).getText() + "="
					+ ((TextView) cell.findViewById(R.id.dragGrid_itemBadge)).getText());
		}
		// A count of 150 is capped to 99+, 99 stays 99, the non-numeric x passes through
		// unchanged, and functions without a badge show empty text.
		assertEquals("[客户=99+, 联系人=x, 机会=99, 日程=, 消息=5, 公告=, 外勤=, 报表=, 任务=, 预测=]", shown.toString());
	}
}
