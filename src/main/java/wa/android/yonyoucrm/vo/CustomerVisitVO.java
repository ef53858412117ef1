/*
 * A plain data holder for one customer visit that VisitAdapter reads to draw a row: customer name,
 * last visit time, business state and event status, plus lists of parameters, GPS records, work
 * items and schedule actions. Setters keep the lists they are given and getters return those same
 * lists, so a change made through a getter, such as an updated work item, is seen by every holder
 * of this object.
 */
package wa.android.yonyoucrm.vo;

import java.util.List;

import wa.android.crm.agentorder.data.ActionVO;
import wa.android.libs.commonform.data.ParamItem;

/**
 * 一次客户拜访
 */
public class CustomerVisitVO
{
	private String customername;
	private String lastvisittime;
	private String businessstate;
	/** "0"未开始，"1"进行中，"2"已完成 */
	private String eventstatus;
	/** level、status、processflag等参数 */
	private List<ParamItem> paramitemlist;
	/**
	 * A null list or an entry with an empty address makes the row show the no-address text.
	 */
	private List<GpsInfoVO> gpsinfo;
	/**
	 * One tile per item in the row's grid; the adapter decides their order and which are hidden,
	 * not this list.
	 */
	private List<WorkItemVO> workitem;
	/**
	 * Shown as extra tiles after the work items, for example edit, delete and sign actions.
	 */
	private List<ActionVO> scheactionlist;

	public String getCustomername()
	{
		return customername;
	}

	public void setCustomername(String customername)
	{
		this.customername = customername;
	}

	public String getLastvisittime()
	{
		return lastvisittime;
	}

	public void setLastvisittime(String lastvisittime)
	{
		this.lastvisittime = lastvisittime;
	}

	public String getBusinessstate()
	{
		return businessstate;
	}

	public void setBusinessstate(String businessstate)
	{
		this.businessstate = businessstate;
	}

	public String getEventstatus()
	{
		return eventstatus;
	}

	public void setEventstatus(String eventstatus)
	{
		this.eventstatus = eventstatus;
	}

	public List<ParamItem> getParamitemlist()
	{
		return paramitemlist;
	}

	public void setParamitemlist(List<ParamItem> paramitemlist)
	{
		this.paramitemlist = paramitemlist;
	}

	public List<GpsInfoVO> getGpsinfo()
	{
		return gpsinfo;
	}

	public void setGpsinfo(List<GpsInfoVO> gpsinfo)
	{
		this.gpsinfo = gpsinfo;
	}

	public List<WorkItemVO> getWorkitem()
	{
		return workitem;
	}

	public void setWorkitem(List<WorkItemVO> workitem)
	{
		this.workitem = workitem;
	}

	public List<ActionVO> getScheactionlist()
	{
		return scheactionlist;
	}

	public void setScheactionlist(List<ActionVO> scheactionlist)
	{
		this.scheactionlist = scheactionlist;
	}
}
