/*
 * Exposes a list of BOAction read-only; nothing here sets it, so it starts null.
 */
package wa.android.crm.opportunity.data;

import java.util.List;

/**
 * 列表权限
 */
public class BOActionList {

	private List<BOAction> actionlist;

	public List<BOAction> getActionlist() {
		return actionlist;
	}
}
