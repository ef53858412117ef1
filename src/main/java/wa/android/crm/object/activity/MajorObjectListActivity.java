package wa.android.crm.object.activity;

import wa.android.common.activity.BaseActivity;

/**
 * 对象列表界面（首页宫格的目标界面，内容不在本工程中）
 */
public class MajorObjectListActivity extends BaseActivity {
}
