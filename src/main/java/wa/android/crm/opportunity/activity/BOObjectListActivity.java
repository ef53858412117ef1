package wa.android.crm.opportunity.activity;

import wa.android.common.activity.BaseActivity;

/**
 * 机会列表界面（首页宫格的目标界面，内容不在本工程中）
 */
public class BOObjectListActivity extends BaseActivity {
}
