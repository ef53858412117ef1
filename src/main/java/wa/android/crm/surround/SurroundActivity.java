package wa.android.crm.surround;

import wa.android.common.activity.BaseActivity;

/**
 * 周边界面（首页宫格的目标界面，内容不在本工程中）
 */
public class SurroundActivity extends BaseActivity {
}
