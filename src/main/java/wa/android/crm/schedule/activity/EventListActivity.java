package wa.android.crm.schedule.activity;

import wa.android.common.activity.BaseActivity;

/**
 * 日程界面（首页宫格的目标界面，内容不在本工程中）
 */
public class EventListActivity extends BaseActivity {
}
