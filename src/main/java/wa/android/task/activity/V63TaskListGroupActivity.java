package wa.android.task.activity;

import wa.android.common.activity.BaseActivity;

/**
 * 工作量界面（首页宫格的目标界面，内容不在本工程中）
 */
public class V63TaskListGroupActivity extends BaseActivity {
}
