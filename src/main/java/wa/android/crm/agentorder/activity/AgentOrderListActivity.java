package wa.android.crm.agentorder.activity;

import wa.android.common.activity.BaseActivity;

/**
 * 代理订单界面（首页宫格的目标界面，内容不在本工程中）
 */
public class AgentOrderListActivity extends BaseActivity {
}
