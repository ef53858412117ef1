/*
 * Robolectric tests that bind VisitAdapter to a ListView in a bare BaseActivity and, after a
 * forced measure and layout, check each row's texts, status icon and grid of work-item tiles. The
 * show helpers build the adapter with a list of positions whose grids are shown, and the callback
 * records tile clicks and the visit opened for detail. Any change to the adapter or its visits is
 * followed by another layout, since the rows are only rebuilt then.
 */
package wa.android.yonyoucrm.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.agentorder.data.ActionVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.CustomerVisitVO;
import wa.android.yonyoucrm.vo.GpsInfoVO;
import wa.android.yonyoucrm.vo.WorkItemVO;

/** Visit rows and their work-item tiles, as a screen's list view shows them. */
@RunWith(RobolectricTestRunner.class)
public class VisitAdapterTest {

	private BaseActivity activity;
	private ListView listView;
	/**
	 * Arguments of each workItemClick, flattened: position, eventPos and the clicked entry.
	 */
	private final List<Object> clicks = new ArrayList<Object>();
	/**
	 * The visit passed to ItemClickForDetail, or null if none was.
	 */
	private CustomerVisitVO detailOpened;

	/**
	 * Only two methods record anything; order and delete do nothing here.
	 */
	private final VisitAdapter.Callback callback = new VisitAdapter.Callback() {
		public void order(CustomerVisitVO vo) {
		}

		public void ItemClickForDetail(CustomerVisitVO vo) {
			detailOpened = vo;
		}

		public void workItemClick(int position, int eventPos, GridView workItem, List<WorkItemVO> olist,
				List<Object> alllist, List<ActionVO> schedule, CustomerVisitVO eventVO) {
			// alllist.get(position) is the object behind the clicked tile, a WorkItemVO or an
			// ActionVO.
			clicks.addAll(Arrays.asList(position, eventPos, alllist.get(position)));
		}

		public void delete(FunInfoVO funInfoVO, String id) {
		}
	};

	@Before
	public void setUp() {
		// A plain BaseActivity with the ListView as its whole content, so rows get real parents
		// and real layout.
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		listView = new ListView(activity);
		activity.setContentView(listView);
	}

	@Test
	public void rowsShowVisitsAndABrokenVisitGivesAnEmptyRow() {
		CustomerVisitVO a = visit("甲公司", "0", "");
		a.setLastvisittime("2024-05-01");
		a.setBusinessstate("洽谈中");
		a.setParamitemlist(Arrays.asList(param("level", "A级"), param("status", "有效"), param("processflag", "50%")));
		CustomerVisitVO noGps = visit("丙公司", "0", "x");
		noGps.setGpsinfo(null);
		// The null entry is a broken visit; its row must still exist, without the normal views.
		show(false, Arrays.asList(a, null, visit("乙公司", "1", "上海"), noGps));

		// level, status and processflag params fill the level, status and progress views, and an
		// empty address shows the no-address text.
		assertEquals("甲公司|2024-05-01|洽谈中|A级|有效|50%|暂无地址信息", texts(0, R.id.corp_name, R.id.corp_date,
				R.id.corp_status, R.id.customer_level, R.id.customer_status, R.id.processView, R.id.corp_address));
		// Event status "0" gives the not-yet icon, "1" the in-progress one.
		assertEquals(R.drawable.list_show_notyet, icon(0));
		// Row 1 belongs to the null visit and has no name view.
		assertNull(listView.getChildAt(1).findViewById(R.id.corp_name));
		assertEquals("乙公司|上海", texts(2, R.id.corp_name, R.id.corp_address));
		assertEquals(R.drawable.list_show_ing, icon(2));
		// With no params the status view is invisible, keeping its space, not gone.
		assertEquals(View.INVISIBLE, listView.getChildAt(2).findViewById(R.id.customer_status).getVisibility());
		// A null gpsinfo list also shows the no-address text.
		assertEquals("丙公司|暂无地址信息", texts(3, R.id.corp_name, R.id.corp_address));
	}

	@Test
	public void shownRowShowsItsTilesAndATileClickReachesTheCallback() {
		CustomerVisitVO a = visit("甲", "0", "", item("Other", "拍照"), item("VisitAction", "拜访"),
				item("Signin", "签到"), item("Contact", "联系人"));
		ActionVO edit = new ActionVO("edit", "编辑");
		a.setScheactionlist(Arrays.asList(edit, new ActionVO("delete", "删除")));
		// Only row 0 is in the shown list.
		show(false, Arrays.asList(a, visit("乙", "0", "", item("Contact", "联系人"))), 0);

		// Contact, Signin and VisitAction come first in that fixed order whatever the input order,
		// then the actions, then the more toggle; the Other item stays hidden until extended.
		assertEquals(Arrays.asList("联系人", "签到", "拜访", "编辑", "删除", "更多"), tiles(0));
		GridView grid = grid(0);
		// Clicking tile 3 reports position 3, row 0 and the edit action.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals(Arrays.asList(3, 0, edit), clicks);

		// A row outside the shown list has its grid gone and no click listener.
		assertEquals(View.GONE, grid(1).getVisibility());
		assertNull(grid(1).getOnItemClickListener());
	}

	@Test
	public void extendAndUpdateWorkItemRedrawTheRow() {
		WorkItemVO contact = item("Contact", "联系人");
		contact.setParamitemlist(new ArrayList<ParamItem>(Arrays.asList(param("id", "old"))));
		CustomerVisitVO a = visit("甲", "0", "", contact, item("Signin", "签到"), item("VisitAction", "拜访"),
				item("Other", "拍照"));
		VisitAdapter adapter = show(false, Arrays.asList(a), 0);

		// extendWorkItem is called with the flag already true; after layout the grid ends with the
		// collapse toggle followed by the Other item.
		adapter.isExtended = true;
		adapter.extendWorkItem(listView.getChildAt(0));
		layout();
		assertEquals(Arrays.asList("联系人", "签到", "拜访", "收起", "拍照"), tiles(0));
		// Here the column count equals the five tiles.
		assertEquals(5, grid(0).getNumColumns());
		// An unfinished item's tile text is grey, rgb 102, 102, 102.
		assertEquals(Color.rgb(102, 102, 102), tile(0, 0).getCurrentTextColor());

		ArrayList<GpsInfoVO> gps = new ArrayList<GpsInfoVO>(Arrays.asList(gps("北京")));
		// With position and clickposition 0 this update targets row 0's Contact item, with state
		// "2", a new id, a new time and new GPS data.
		adapter.updateWorkItem(new Intent().putExtra("position", 0).putExtra("clickposition", 0)
				.putExtra("state", "2").putExtra("type", "Contact").putExtra("id", "new")
				.putExtra("lastvisittime", "2024-05-06 10:00").putExtra("gpsinfo", gps));
		layout();
		// The item becomes status "1", and its param list holds only the new id: the old entry is
		// replaced, not added to.
		assertEquals("1", contact.getStatus());
		assertEquals(1, contact.getParamitemlist().size());
		assertEquals("new", contact.getParamitemlist().get(0).getParamvalue());
		// The row shows the new time and address and the done icon, and the finished tile's text
		// turns white.
		assertEquals("2024-05-06 10:00|北京", texts(0, R.id.corp_date, R.id.corp_address));
		assertEquals(R.drawable.list_show_done, icon(0));
		assertEquals(Color.WHITE, tile(0, 0).getCurrentTextColor());
	}

	@Test
	public void groupingKeepsBaseOrderHidesCollectedAndDetailViewDropsEditAndDelete() {
		CustomerVisitVO a = visit("甲", "0", "", item("BusinessDetail", "业务"), item("CustomerDetail", "客户"),
				item("Other", "拍照"), item("VisitAction", "拜访"), item("Signin", "签到"),
				item("CompeteOrder", "竞品"), item("BNSOportunity", "商机"), item("CustomerEquipment", "设备"),
				item("Contact", "联系人"));
		// Item 7, CustomerEquipment, is collected; item 6, BNSOportunity, is explicitly not.
		a.getWorkitem().get(7).setParamitemlist(Arrays.asList(param("iscollect", "1")));
		a.getWorkitem().get(6).setParamitemlist(Arrays.asList(param("iscollect", "0")));
		a.setScheactionlist(Arrays.asList(new ActionVO("edit", "编辑"), new ActionVO("delete", "删除"),
				new ActionVO("sign", "外勤")));
		// Built directly so setShowDetail(true) and isExtended are set before the first layout.
		VisitAdapter adapter = new VisitAdapter(callback, activity, Arrays.asList(a),
				activity.getResources().getDisplayMetrics(), null, new ArrayList<Integer>(Arrays.asList(0)), "2024-05-06");
		adapter.setShowDetail(true);
		adapter.isExtended = true;
		show(adapter);

		// Contact, BNSOportunity, CompeteOrder, Signin, VisitAction, then the actions without edit
		// and delete, the collapse toggle, and after it the collected CustomerEquipment followed
		// by Other, BusinessDetail and CustomerDetail.
		assertEquals(Arrays.asList("联系人", "商机", "竞品", "签到", "拜访", "外勤", "收起", "设备", "拍照", "业务", "客户"),
				tiles(0));
		// The expand_menu view opens the detail for its own visit through the callback.
		listView.getChildAt(0).findViewById(R.id.expand_menu).performClick();
		assertSame(a, detailOpened);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void recycledRowsShowTheirVisitsAndEachGridHoldsAllItsTiles() {
		List<CustomerVisitVO> visits = new ArrayList<CustomerVisitVO>();
		// Ten visits, each with one Contact and one Other item and two actions; visit 3 has no
		// params.
		for (int i = 0; i < 10; i++) {
			CustomerVisitVO v = visit("客户" + i, "0", "", item("Contact", "联系人"), item("Other", "拍照"));
			v.setScheactionlist(Arrays.asList(new ActionVO("edit", "编辑"), new ActionVO("sign", "外勤")));
			v.setParamitemlist(i == 3 ? null : Arrays.asList(param("status", "活跃")));
			visits.add(v);
		}
		// Visit 1 is replaced by null for the first nine passes.
		CustomerVisitVO second = visits.set(1, null);
		// All ten rows are in the shown list.
		VisitAdapter adapter = show(false, visits, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		for (int selection = 1; selection <= 10; selection++) {
			// The last pass extends the rows, restores visit 1 and updates it from just position
			// and gpsinfo; selection 10 then wraps to row 0.
			if (selection == 10) {
				adapter.isExtended = true;
				visits.set(1, second);
				adapter.updateWorkItem(new Intent().putExtra("position", 1)
						.putExtra("gpsinfo", new ArrayList<GpsInfoVO>(Arrays.asList(gps("北京")))));
			}
			listView.setSelection(selection % 10);
			// A 720 by 600 pixel list shows only a few rows, so scrolling reuses row views for
			// other visits.
			listView.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
			listView.layout(0, 0, 720, 600);
			for (int row = 0; row < listView.getChildCount(); row++) {
				int position = listView.getFirstVisiblePosition() + row;
				// Row 1 holds the null visit until the last pass restores it.
				if (position == 1 && selection < 10) {
					continue;
				}
				assertEquals("客户" + position, texts(row, R.id.corp_name));
				// Visit 3's missing params must hide the status view even in a reused row that
				// showed it before.
				assertEquals(position == 3 ? View.INVISIBLE : View.VISIBLE,
						listView.getChildAt(row).findViewById(R.id.customer_status).getVisibility());
				GridView grid = grid(row);
				// no Signin or VisitAction tile: contact, two actions, the toggle, then the hidden item
				assertEquals(selection == 10 ? 5 : 4, grid.getChildCount());
				// The last tile must end inside the grid, so no tile is cut off at this screen
				// size.
				assertTrue(grid.getChildAt(grid.getChildCount() - 1).getRight() <= grid.getWidth());
			}
		}
	}

	@Test
	public void labelsAreCutToFiveAndSplitAfterTheSecondWhenLongerThanThree() {
		CustomerVisitVO a = visit("甲", "0", "", item("Contact", "ABCDEFG"), item("Signin", "ABCD"),
				item("VisitAction", "ABC"));
		a.setScheactionlist(Arrays.asList(new ActionVO("sign", "外勤签到记录")));
		show(false, Arrays.asList(a), 0);

		// Labels are cut to five characters and, above three, break after the second: ABCDEFG
		// gives AB and CDE, ABCD gives AB and CD, ABC stays; the more toggle is added even with no
		// hidden item.
		assertEquals(Arrays.asList("AB\nCDE", "AB\nCD", "ABC", "外勤\n签到记", "更多"), tiles(0));
	}

	/**
	 * Same fixed constructor arguments every time; only the visits, the shown positions and the
	 * detail flag vary.
	 */
	private VisitAdapter show(boolean detail, List<CustomerVisitVO> visits, Integer... shown) {
		VisitAdapter adapter = new VisitAdapter(callback, activity, visits, activity.getResources().getDisplayMetrics(),
				null, new ArrayList<Integer>(Arrays.asList(shown)), "2024-05-06");
		adapter.setShowDetail(detail);
		return show(adapter);
	}

	private VisitAdapter show(VisitAdapter adapter) {
		listView.setAdapter(adapter);
		layout();
		return adapter;
	}

	/**
	 * 1080 by 1920 pixels, exact, so every row of these short lists is laid out.
	 */
	private void layout() {
		listView.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
		listView.layout(0, 0, 1080, 1920);
	}

	/**
	 * Joins the texts of the given views in one row with |, so one assert covers several fields.
	 */
	private String texts(int row, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			b.append(b.length() == 0 ? "" : "|").append(((TextView) listView.getChildAt(row).findViewById(id)).getText());
		}
		return b.toString();
	}

	/**
	 * The resource id the status icon's drawable was created from.
	 */
	private int icon(int row) {
		ImageView view = (ImageView) listView.getChildAt(row).findViewById(R.id.task_status);
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private GridView grid(int row) {
		return (GridView) listView.getChildAt(row).findViewById(R.id.work_item);
	}

	private TextView tile(int row, int i) {
		return (TextView) grid(row).getChildAt(i);
	}

	private List<String> tiles(int row) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid(row).getChildCount(); i++) {
			names.add(tile(row, i).getText().toString());
		}
		return names;
	}

	/**
	 * Each visit gets exactly one GPS record, with the given address.
	 */
	private static CustomerVisitVO visit(String name, String status, String address, WorkItemVO... items) {
		CustomerVisitVO vo = new CustomerVisitVO();
		vo.setCustomername(name);
		vo.setEventstatus(status);
		vo.setGpsinfo(Arrays.asList(gps(address)));
		vo.setWorkitem(Arrays.asList(items));
		return vo;
	}

	/**
	 * Items start unfinished, with status "0".
	 */
	private static WorkItemVO item(String type, String name) {
		WorkItemVO vo = new WorkItemVO();
		vo.setItemtype(type);
		vo.setItemname(name);
		vo.setStatus("0");
		return vo;
	}

	private static GpsInfoVO gps(String address) {
		GpsInfoVO vo = new GpsInfoVO();
		vo.setAddress(address);
		return vo;
	}

	private static ParamItem param(String id, String value) {
		ParamItem item = new ParamItem();
		item.setParamid(id);
		item.setParamvalue(value);
		return item;
	}
}
