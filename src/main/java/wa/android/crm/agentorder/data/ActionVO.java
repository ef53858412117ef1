/*
 * An immutable pair of an operation type and its display name, both fixed at construction.
 */
package wa.android.crm.agentorder.data;

/**
 * 日程上的一个操作（如edit、delete）
 */
public class ActionVO
{
	private String type;
	private String actionname;

	public ActionVO(String type, String actionname)
	{
		this.type = type;
		this.actionname = actionname;
	}

	public String getType()
	{
		return type;
	}

	public String getActionname()
	{
		return actionname;
	}
}
