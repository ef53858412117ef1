package wa.android.crm.funl.activity;

import wa.android.common.activity.BaseActivity;

/**
 * 漏斗界面（首页宫格的目标界面，内容不在本工程中）
 */
public class FunlActivity extends BaseActivity {
}
