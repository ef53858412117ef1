/*
 * One work item of a visit: its name, code, type, completion status and its own parameter list.
 */
package wa.android.yonyoucrm.vo;

import java.util.List;

import wa.android.libs.commonform.data.ParamItem;

/**
 * 拜访中的一个工作项
 */
public class WorkItemVO
{
	private String itemname;
	private String itemcode;
	/**
	 * The adapter orders and groups tiles by this type, such as Contact, Signin, VisitAction or
	 * Other.
	 */
	private String itemtype;
	/** "1"为已完成 */
	private String status;
	/**
	 * Per-item values such as "id" and "iscollect"; iscollect "1" moves the tile behind the
	 * collapse toggle.
	 */
	private List<ParamItem> paramitemlist;

	public String getItemname()
	{
		return itemname;
	}

	public void setItemname(String itemname)
	{
		this.itemname = itemname;
	}

	public String getItemcode()
	{
		return itemcode;
	}

	public void setItemcode(String itemcode)
	{
		this.itemcode = itemcode;
	}

	public String getItemtype()
	{
		return itemtype;
	}

	public void setItemtype(String itemtype)
	{
		this.itemtype = itemtype;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public List<ParamItem> getParamitemlist()
	{
		return paramitemlist;
	}

	public void setParamitemlist(List<ParamItem> paramitemlist)
	{
		this.paramitemlist = paramitemlist;
	}
}
