/*
 * Turns a mixed list of WorkItemVO and ActionVO entries into text tiles for a single-row grid. The
 * constructor splits the work items into an always-visible extendList and a hideList. handleList
 * rebuilds the public list as extendList, then a toggle tile, then hideList only when isExtend is
 * true. Callers set isExtend and then call handleList, and getView draws each entry with colours
 * chosen by its status and its name cut and wrapped.
 */
package wa.android.yonyoucrm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.crm.agentorder.data.ActionVO;
import wa.android.libs.commonform.data.ParamItem;
import wa.android.yonyoucrm.R;
import wa.android.yonyoucrm.vo.WorkItemVO;

public class WorkItemAdapter extends BaseAdapter
{

	/**
	 * Public so that VisitAdapter can size the grid and pass it to click handlers; handleList
	 * clears and refills this same instance, so holders of the reference see every rebuild.
	 */
	public List<Object> list = new ArrayList<Object>();
	private Context context;
	/**
	 * 是否展开
	 */
	public boolean isExtend = false;
	/**
	 * 全部的workItem的集合
	 */
	private HashMap<Integer, Object> allMap = new HashMap<Integer, Object>();

	/**
	 * 默认显示的workitem集合
	 */
	private ArrayList<Object> extendList = new ArrayList<Object>();
	
	/**
	 * 隐藏workitem集合
	 */
	private ArrayList<Object> hideList = new ArrayList<Object>();
	
	/**
	 * Holds at most one item per base type, keyed by itemtype.
	 */
	private Map<String,WorkItemVO> map = new HashMap<String, WorkItemVO>();
	
	/**
	 * 其它workitem
	 */
	private List<WorkItemVO> otherWorkItem = new ArrayList<WorkItemVO>();
	
	/**
	 * 客户workitem和业务组workitem
	 */
	private List<WorkItemVO> cusAndbsWorkItem = new ArrayList<WorkItemVO>();

	/**
	 * WorkItemVO entries are sorted into the groups below, and ActionVO entries are kept as visible
	 * tiles. The six base types are keyed by type, so a repeated type keeps its last item.
	 */
	public WorkItemAdapter(Context context, List<Object> list)
	{
		this.context = context;
		for(int i=0;i<list.size();i++){
			Object vo = list.get(i);
			if(vo instanceof WorkItemVO){
				WorkItemVO workitemVO= (WorkItemVO) vo;
				String itemtype = workitemVO.getItemtype();
				if("Contact".equals(itemtype)||"CustomerEquipment".equals(itemtype)
						||"BNSOportunity".equals(itemtype)||"CompeteOrder".equals(itemtype)
						||"Signin".equals(itemtype)||"VisitAction".equals(itemtype)){
					map.put(itemtype, workitemVO);
				}else if("CustomerDetail".equals(itemtype)||"BusinessDetail".equals(itemtype)){
					cusAndbsWorkItem.add(workitemVO);
				}else{//其它类型的workitem
					otherWorkItem.add(workitemVO);
				}
			}
		}
		// Visible order is fixed: Contact, CustomerEquipment, BNSOportunity and CompeteOrder, then
		// Signin and VisitAction, then the schedule actions.
		addBaseWorkItem(map.get("Contact"));
		addBaseWorkItem(map.get("CustomerEquipment"));
		addBaseWorkItem(map.get("BNSOportunity"));
		addBaseWorkItem(map.get("CompeteOrder"));
		// Signin and VisitAction are always visible, whatever their iscollect value.
		if(map.get("Signin") != null){
			extendList.add(map.get("Signin")) ;
		}
		if(map.get("VisitAction") != null){
			extendList.add(map.get("VisitAction")) ;
		}
		for(Object vo:list){
			if(vo instanceof ActionVO){
				extendList.add(vo);
			}
		}
		
		// Hidden order is any collected base items, added earlier by addBaseWorkItem, then other
		// types, then customer and business detail items.
		hideList.addAll(otherWorkItem);
		hideList.addAll(cusAndbsWorkItem);
		handleList(); // 处理要显示的扩展类型
	}
	
	private void addBaseWorkItem(WorkItemVO workItemVO){
		// A null item is skipped; an "iscollect" parameter of "1", taken from the first such
		// parameter, hides the item, while any other value or a missing parameter list keeps it
		// visible.
		if(workItemVO != null){
			List<ParamItem> paramItems = workItemVO.getParamitemlist();
			if(paramItems != null){
				String iscollect = "";
				for(ParamItem item:paramItems){
					if(item.getParamid() != null && "iscollect".equals(item.getParamid())){
						iscollect = item.getParamvalue();
						break;
					}
				}
				if("1".equals(iscollect)){
					hideList.add(workItemVO);
				}else{
					extendList.add(workItemVO);
				}
			}else{
				extendList.add(workItemVO);
			}
		}
	}

	public void handleList(){
		list.clear();

		// A new toggle tile is made on each call and is always present, even when hideList is
		// empty; with 3 visible and 2 hidden entries, the collapsed list holds 4 tiles, the
		// extended list holds 6, and the toggle stays at index 3.
		WorkItemVO vo = new WorkItemVO();

		if (isExtend)
		{
			vo.setItemname("收起");
		}
		else
		{
			vo.setItemname("更多");
		}

		vo.setItemcode("extend");
		vo.setItemtype("extend");
		vo.setStatus("1");
		list.addAll(extendList);
		list.add(vo);
		if(isExtend){//把隐藏的显示出来
			list.addAll(hideList);
		}
	}
	@Override
    public int getCount() {
        return list.size();
    }
 
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
         // A new tile is inflated for every position; convertView is not reused.
         View workItemView = View.inflate(context,R.layout.wrokitem_item,null); 
         TextView workItemName = (TextView)workItemView.findViewById(R.id.text);
         try{
        	 String string = "";
        	 if(list.get(position) instanceof WorkItemVO)
        	 {
        		 string =((WorkItemVO) list.get(position)).getItemname();
        		 String status = ((WorkItemVO) list.get(position)).getStatus();
        		 // Status "0" or "2" gives the grey normal style, and any other status alternates
        		 // two highlight backgrounds by even or odd position; the toggle tile then
        		 // overrides this with bg3 and bold text.
        		 if("0".equals(status)||"2".equals(status)){
        			 workItemName.setBackgroundResource(R.drawable.list_btn_norm_bg);
        			 workItemName.setTextColor(Color.rgb(102, 102, 102));
        		 }else{
        			 workItemName.setBackgroundResource( position%2==0? R.drawable.list_btn_sel_bg1:R.drawable.list_btn_sel_bg2);
            		 workItemName.setTextColor(Color.WHITE);
        		 }
        		 if("extend".equals(((WorkItemVO) getItem(position)).getItemcode())){
        			 workItemName.setBackgroundResource(R.drawable.list_btn_sel_bg3);
        			 workItemName.setTypeface(Typeface.DEFAULT_BOLD); 
        		 }
        	 }else if(list.get(position) instanceof ActionVO)
        	 {
        		 string =((ActionVO) list.get(position)).getActionname();
        		 workItemName.setBackgroundResource( position%2==0? R.drawable.list_btn_sel_bg1:R.drawable.list_btn_sel_bg2);
        		 workItemName.setTextColor(Color.WHITE);
        	 }
        	 // Names are cut to 5 characters, and anything over 3 characters gets a line break
        	 // after the second; "ABCDE" becomes "AB\nCDE", "ABCD" becomes "AB\nCD", and 3 or
        	 // fewer characters stay unchanged.
        	 if(string.length()>5){
        		 string = string.substring(0, 5);
        	 }
        	 StringBuffer stringBuffer = new StringBuffer(string);
        	 if(string.length()>3){
        		 string = stringBuffer.insert(2, "\n").toString();
        	 }
        	 workItemName.setText(string);
         }catch(Exception e){
        	 e.printStackTrace();
        	 // 因为改变list集合，删除指定workitem，需要更新
        	 list.remove(position);
        	 this.notifyDataSetChanged() ;
         }
         return workItemView;
    }
}
