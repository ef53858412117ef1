package wa.android.crm.inquire.activity;

import wa.android.common.activity.BaseActivity;

/**
 * 可用量界面（首页宫格的目标界面，内容不在本工程中）
 */
public class InvListActivity extends BaseActivity {
}
