/*
 * Exposes one operation type read-only; nothing here sets it.
 */
package wa.android.crm.opportunity.data;

/**
 * 列表权限中的一项操作
 */
public class BOAction {

	private String type;

	public String getType() {
		return type;
	}
}
