package wa.android.nc631.message.activity;

import wa.android.common.activity.BaseActivity;

/**
 * 消息中心界面（首页宫格的目标界面，内容不在本工程中）
 */
public class NotifyMsgListActivity extends BaseActivity {
}
