/*
 * Binds customer visits to list rows. Each row shows the name, last visit time, business state,
 * the level, status and process parameters, the first GPS address and an event-status icon, plus a
 * horizontal GridView of work-item tiles backed by a new WorkItemAdapter. showmap holds the row
 * positions whose tile grid is open, isExtended decides whether those grids also show hidden
 * tiles, and bIsShowDetail switches between detail mode and list mode. Clicks leave through
 * Callback, and updateWorkItem writes results returned in an Intent into the visit and then
 * redraws the rows through update.
 */
package wa.android.yonyoucrm.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.agentorder.data.ActionVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.view.ProcessView;
import wa.android.yonyoucrm.vo.CustomerVisitVO;
import wa.android.yonyoucrm.vo.GpsInfoVO;
import wa.android.yonyoucrm.vo.WorkItemVO;

public class VisitAdapter extends BaseAdapter
{
	private BaseActivity context;
	private Callback call;// 点击event中的workitem后的事件
	private List<CustomerVisitVO> list;// 显示的具体内容
	private LinearLayout.LayoutParams params;
	private DisplayMetrics dm;
	private boolean isshowing = false;
	private FunInfoVO funinfo;
	private boolean bIsShowDetail = false;
	/**
	 * Positions of the rows whose work-item grid is open; getView tests it with
	 * contains(position), and update replaces it.
	 */
	private ArrayList<Integer> showmap;
	/**
	 * Set only by the second constructor, as the date reduced to its digits.
	 */
	private String currDay;

	/**
	 * 是否已经展开了所有的workitem
	 */
	public boolean isExtended = false;

	public VisitAdapter(Context context, List<CustomerVisitVO> list, DisplayMetrics dm, FunInfoVO funinfo, ArrayList<Integer> showmap)
	{
		// The context must be a BaseActivity, or this cast throws ClassCastException.
		this.context = (BaseActivity) context;
		this.list = list;
		this.dm = dm;
		this.funinfo = funinfo;
		this.showmap = showmap;
	}
	
	public VisitAdapter(Callback post,Context context,List<CustomerVisitVO> list,DisplayMetrics dm,wa.android.libs.commonform.data.FunInfoVO funInfoVO, ArrayList<Integer> showmap, String currday){
		this.context = (BaseActivity) context;
		this.call = post;
		this.list = list;
		this.dm = dm;
		this.funinfo = funInfoVO;
		this.showmap = showmap;
		// Keeps characters 0–3, 5–6 and 8–9 and drops the separators at indexes 4 and 7, so the
		// input needs at least 10 characters or substring throws.
		this.currDay = currday.substring(0, 4) + currday.substring(5, 7) + currday.substring(8, 10); // 格式化日期
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public static interface Callback
	{
		public void order(CustomerVisitVO customervisitVO);

		/**
		 * 在详细视图时弹出WorkItem时跳转到详情界面用的方法
		 * 
		 * @param customervisitVO
		 */
		public void ItemClickForDetail(CustomerVisitVO customervisitVO);

		/**
		 * 处理点击event中的workitem的事件
		 * 
		 * @param position
		 *            点击的workitem的位置
		 * @param eventPos
		 *            点击的event的位置
		 */
		public void workItemClick(int position, int eventPos, GridView workItem,
				List<WorkItemVO> olist, List<Object> alllist,
				List<ActionVO> schedule, CustomerVisitVO eventVO);
		
		public void delete(FunInfoVO funInfoVO, String id);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		// A bare row of a visit that could not be shown carries no Holder, so it is not reused.
		if (convertView == null || convertView.getTag() == null)
		{
			convertView = View.inflate(context, R.layout.visit_list_item, null);
		}
		// Any exception while binding is caught below, and the row is replaced by a bare View with
		// no tag, so the inflate check above gives it a fresh layout the next time.
		try
		{
			final CustomerVisitVO visitVO = list.get(position);

			Holder holder = Holder.getHolder(convertView);
			holder.name.setText(visitVO.getCustomername() == null ? "" : visitVO.getCustomername());
			holder.date.setText(visitVO.getLastvisittime()==null?"":visitVO.getLastvisittime());
			holder.status.setText(visitVO.getBusinessstate()==null?"":visitVO.getBusinessstate());
			// These three are reset before the parameters are read, so a reused row does not show
			// the level, status or process of the visit it held before.
			holder.customer_level.setText("");
			holder.customer_status.setText("");
			holder.processView.setProcess("");
			
			/*
			 * 处理参数类型的数据
			 */
			List<ParamItem> list = visitVO.getParamitemlist();
			
			// With parameters present, visibility is only ever set to VISIBLE here, so a reused
			// row keeps whatever visibility it had for any parameter that is missing.
			if(list != null && list.size() > 0){
				for(ParamItem paramItem:list){
					// Level is shown only when its value is non-empty, while status is shown even
					// for a null value, as empty text.
					if("level".equals(paramItem.getParamid())){
						if(paramItem.getParamvalue() != null && !"".equals(paramItem.getParamvalue())){
							holder.customer_level.setVisibility(View.VISIBLE);
							holder.customer_level.setText(paramItem.getParamvalue());
						}
					}else if("status".equals(paramItem.getParamid())){
						holder.customer_status.setVisibility(View.VISIBLE);
						holder.customer_status.setText(paramItem.getParamvalue()==null?"":paramItem.getParamvalue());
					}else if("processflag".equals(paramItem.getParamid())){
						holder.processView.setProcess(paramItem.getParamvalue()==null?"":paramItem.getParamvalue());
					}
				}
			}else{
				holder.customer_level.setVisibility(View.VISIBLE);
				holder.customer_status.setVisibility(View.INVISIBLE);
			}
			
			/*
			 * 如果地址未空就显示“暂无地址信息”
			 */
			String addressstr = visitVO.getGpsinfo() == null || visitVO.getGpsinfo().isEmpty() ? "" : visitVO.getGpsinfo().get(0).getAddress();
			// Only the address of the first GpsInfoVO is used; a null or empty GPS list, or a
			// blank address, shows the placeholder text.
			if(addressstr==null||"".equals(addressstr)){
				addressstr = "暂无地址信息";
			}
			holder.address.setText(addressstr);
			
			// Event status "0", "1" and "2" pick the not-yet, in-progress and done icons; any
			// other value leaves resId at 0, and the ImageView then shows no image.
			int resId = 0;
			if("0".equals(visitVO.getEventstatus()) ){
				resId = R.drawable.list_show_notyet;
			} else if("2".equals(visitVO.getEventstatus())){
				resId = R.drawable.list_show_done;
			}else if("1".equals(visitVO.getEventstatus())){
				resId = R.drawable.list_show_ing;
			}

			holder.task_status.setImageResource(resId) ;
			
			initWorkItemView(holder.gridView, visitVO, position, holder) ;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// 清空原有的convertview，使得本条list项内容为空
			convertView = new View(context);
		}
		return convertView;
	}
	
	/**
	 * Returns the value of the first item whose id matches, or "" when none matches; a matched
	 * value can still be null, and paramid must not be null.
	 */
	private String getParamItemValue(List<ParamItem> list,String paramid){
		String value = "";
		for(ParamItem paramItem:list){
			if(paramid.equals(paramItem.getParamid())){
				value = paramItem.getParamvalue();
				break;
			}
		}
		return value;
	}

	/**
	 * 拉动已展开地workitem
	 * 
	 * @param view
	 */
	public void extendWorkItem(View view)
	{
		// get the work item
		GridView grid = (GridView) view.findViewById(R.id.work_item);
		// Pushes the adapter-wide isExtended flag into the tile grid of the given row view,
		// rebuilds its visible tiles, and then resizes the grid the same way initWorkItemView
		// does.
		WorkItemAdapter itemAdapter = (WorkItemAdapter) grid.getAdapter();

		if (itemAdapter != null)
		{
			itemAdapter.isExtend = isExtended;
			itemAdapter.handleList();
		}

		// At density 2 this gives 20 px spacing and 110 px tiles; 7 tiles then need 910 px, which
		// widens to 1080 on a 1080-px screen, so the grid is never narrower than the screen.
		int width_spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
		int width_item = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, dm);
		int width_all = (width_item + width_spacing) * itemAdapter.list.size();
		if (dm.widthPixels > width_all)
		{
			width_all = dm.widthPixels;
		}
		// With no tiles the column width becomes 0, while the grid itself keeps the full screen
		// width.
		if(itemAdapter.list.size()==0){
			width_item = 0 ;
		}
		params = new LinearLayout.LayoutParams(width_all, LinearLayout.LayoutParams.WRAP_CONTENT);

		grid.setLayoutParams(params);
		grid.setColumnWidth(width_item);
		grid.setStretchMode(GridView.NO_STRETCH);
		// One column per tile keeps every tile on a single row.
		grid.setNumColumns(itemAdapter.list.size());
	}
	
	/**
	 * Replaces the set of open rows and redraws every row, which runs initWorkItemView again with
	 * the new set.
	 */
	public void update(ArrayList<Integer> showmap){
		this.showmap = showmap ;
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw by itself; the mode takes effect at the next getView, for example after
	 * update.
	 */
	public void setShowDetail(boolean bIsShowDetail) {
		this.bIsShowDetail = bIsShowDetail;
	}

	
	/**
	 * 页面返回时刷新workitem的状态
	 * @param intent
	 */
	public void updateWorkItem(Intent intent ){
		// The Intent must carry "position"; with the -1 default, list.get below throws.
		int position = intent.getIntExtra("position", -1);
		int clickposition = intent.getIntExtra("clickposition", -1);
		String state = intent.getStringExtra("state");
		String type = intent.getStringExtra("type");
		String id = intent.getStringExtra("id");
		String lastvisittime = intent.getStringExtra("lastvisittime");
		List<GpsInfoVO> gpsInfoVOs = (List<GpsInfoVO>) intent.getSerializableExtra("gpsinfo");
		// State and last visit time are changed only by a non-null, non-empty value, and GPS info
		// only by a non-empty list.
		if(!"".equals(state)&&state!=null){
			list.get(position).setEventstatus(state) ;
		}
		if(!"".equals(lastvisittime) && lastvisittime != null){
			list.get(position).setLastvisittime(lastvisittime) ;
		}
		if(gpsInfoVOs != null && gpsInfoVOs.size() > 0){
			list.get(position).setGpsinfo(gpsInfoVOs) ;
		}
		List<WorkItemVO> workitem = list.get(position).getWorkitem();
		// clickposition indexes the visit's raw work-item list, not the tile list of
		// WorkItemAdapter, and type must be non-null whenever it is set.
		if(clickposition != -1){
			WorkItemVO vo = workitem.get(clickposition) ;
			if(type.equals(vo.getItemtype())){
				// A matching item is marked with status "1" and gets an "id" parameter holding the
				// returned id; for example, [name, id=old] becomes [name, id=new], and an empty
				// list becomes a new list holding just the id item.
				vo.setStatus("1");
				List<ParamItem> paramitemlist = vo.getParamitemlist() ;
				ParamItem item = null;
				if(paramitemlist == null || paramitemlist.size() == 0){
					paramitemlist = new ArrayList<ParamItem>();
					vo.setParamitemlist(paramitemlist) ;
				}else{
					for(ParamItem i:paramitemlist){
						 // Every existing parameter needs a non-null id here, or equals throws.
						 if(i.getParamid().equals("id")){
							 item = i;
							 break;
						 }
					}
				}
				if(item == null){
					item = new ParamItem();
					paramitemlist.add(item) ;
				}
				item.setParamid("id");
				item.setParamvalue(id);
			}
		}
		// Redraws with the same set of open rows, so the changed visit is bound again.
		update(showmap) ;
	}
	
	
	/**
	 * workItem 的处理
	 * @param workItem
	 * @param visitVO
	 * @param eventPosition
	 * @param holder
	 */
	private void initWorkItemView(final GridView workItem, final CustomerVisitVO visitVO,
			final int eventPosition,  Holder holder){
		// Work items come first and schedule actions after them; WorkItemAdapter then reorders
		// them into its own tile order.
		final List<WorkItemVO> olist = visitVO.getWorkitem();
		
		final List<ActionVO> scheactionlist = visitVO.getScheactionlist();
		List<Object> alllist = new ArrayList<Object>();
		
		alllist.addAll(olist == null ? new ArrayList<WorkItemVO>() : olist);
		/**
		 * 详细视图中不需要显示edit和delete
		 */
		if (scheactionlist != null)
		{
			// In detail mode, actions of type "edit" and "delete" are left out, and every action
			// must have a non-null type.
			if (bIsShowDetail)
			{
				for (ActionVO action : scheactionlist)
				{
					if (!(action.getType().equals("edit") || action.getType()
							.equals("delete")))
					{
						alllist.add(action);
					}
				}
			}
			else
			{ // 添加所有的即可
				alllist.addAll(scheactionlist);
			}
		}
		// A new adapter is built on every bind, so its expand state always comes from isExtended.
		final WorkItemAdapter itemAdapter = new WorkItemAdapter(context, alllist);

		int width_spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
		
		int width_item = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, dm);
		
		// In detail mode the button always shows the "more" icon and opens the detail screen
		// through the callback, while grid visibility still follows showmap.
		if (bIsShowDetail)
		{
			holder.expand_menu.setImageDrawable(context.getResources().getDrawable(R.drawable.list_btn_more));
			// 如果已经展开，就刷新一下ui
			if (showmap.contains(eventPosition))
			{
				// The constructor builds the tile list with isExtend false, so the flag must be
				// set and handleList run again before hidden tiles can appear.
				itemAdapter.isExtend = isExtended;
				itemAdapter.handleList();

				workItem.setVisibility(View.VISIBLE);
			}
			else
			{
				workItem.setVisibility(View.GONE);
			}

			holder.expand_menu.setClickable(true);

			holder.expand_menu.setPadding(0, 0, 0, 0);

			holder.expand_menu.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					call.ItemClickForDetail(visitVO);
				}
			});
		}
		else
		{ // workitem的展开
			// In list mode the button itself takes no clicks, and its arrow icon only reflects
			// whether the row is open.
			holder.expand_menu.setClickable(false);
			if (showmap.contains(eventPosition))
			{
				itemAdapter.isExtend = isExtended;
				itemAdapter.handleList();
				workItem.setVisibility(View.VISIBLE);
				holder.expand_menu.setImageDrawable(context.getResources().getDrawable(R.drawable.item_ico_arrow_sel));
			}
			else
			{
				workItem.setVisibility(View.GONE);
				holder.expand_menu.setImageDrawable(context.getResources().getDrawable(R.drawable.item_ico_arrow_nor));
			}
		}

		// The grid is sized from the tiles the adapter shows, after handleList above.
		int width_all = (width_item + width_spacing) * itemAdapter.list.size();
		if (dm.widthPixels > width_all)
		{
			width_all = dm.widthPixels;
		}
		if(itemAdapter.list.size()==0){
			width_item = 0 ;
		}
		params = new LinearLayout.LayoutParams(width_all, LinearLayout.LayoutParams.WRAP_CONTENT);

		workItem.setLayoutParams(params);

		// The adapter is set before the column count, which is read from the same rebuilt tile
		// list.
		workItem.setAdapter(itemAdapter);
		workItem.setColumnWidth(width_item);
		workItem.setStretchMode(GridView.NO_STRETCH);
		workItem.setNumColumns(itemAdapter.list.size());
		if (showmap.contains(eventPosition)) // 已展开时才响应点击
		{
			workItem.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
				{
					// position indexes itemAdapter.list, which includes the toggle tile and the
					// reordered entries, so it is not an index into olist; the live tile list is
					// passed on as alllist.
					call.workItemClick(position, eventPosition, workItem, olist, itemAdapter.list, scheactionlist, visitVO);
				}
			});
		}
		else
		{
			workItem.setOnItemClickListener(null);
		}
	}
	


	/**
	 * Caches the row's child views in the row's tag; getView relies on a missing tag to recognise
	 * a row that must be inflated again.
	 */
	static class Holder
	{
		private TextView name;
		/** 日期 **/
		private TextView date;
		/** 业务状态 **/
		private TextView status;
		/** 地址 **/
		private TextView address;
		/** 任务状态 **/
		private ImageView task_status;
		/** 展开 **/
		private ImageView expand_menu;
		
		/**客户等级*/
		private TextView customer_level;

		private GridView gridView;
		
		/**状态*/
		private TextView customer_status;
		
		/**进度*/
		private ProcessView processView;

		private Holder(View view)
		{
			name = (TextView) view.findViewById(R.id.corp_name);
			date = (TextView) view.findViewById(R.id.corp_date);
			status = (TextView) view.findViewById(R.id.corp_status);
			address = (TextView) view.findViewById(R.id.corp_address);
			task_status = (ImageView) view.findViewById(R.id.task_status);
			expand_menu = (ImageView) view.findViewById(R.id.expand_menu);
			customer_level = (TextView) view.findViewById(R.id.customer_level);

			gridView = (GridView) view.findViewById(R.id.work_item);
			customer_status = (TextView) view.findViewById(R.id.customer_status);
			
			processView = (ProcessView) view.findViewById(R.id.processView);
		}

		public static Holder getHolder(View v)
		{
			// The first call on a row builds the Holder and stores it in the tag, and later calls
			// return that same object.
			Holder holder = (Holder) v.getTag();
			if (holder == null)
			{
				holder = new Holder(v);
				v.setTag(holder);
			}
			return holder;
		}

	}
}
