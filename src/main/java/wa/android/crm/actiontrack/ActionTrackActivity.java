package wa.android.crm.actiontrack;

import wa.android.common.activity.BaseActivity;

/**
 * 足迹界面（首页宫格的目标界面，内容不在本工程中）
 */
public class ActionTrackActivity extends BaseActivity {
}
