package wa.android.crm.activity;

import wa.android.common.activity.BaseActivity;

/**
 * 设置界面（首页宫格的目标界面，内容不在本工程中）
 */
public class CRMSettingActivity extends BaseActivity {
}
