package wa.android.crm.miniemail.activity;

import wa.android.common.activity.BaseActivity;

/**
 * 邮件界面（首页宫格的目标界面，内容不在本工程中）
 */
public class MiniEmailListActivity extends BaseActivity {
}
