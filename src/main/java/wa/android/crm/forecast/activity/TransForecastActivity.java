package wa.android.crm.forecast.activity;

import wa.android.common.activity.BaseActivity;

/**
 * 业务预测界面（首页宫格的目标界面，内容不在本工程中）
 */
public class TransForecastActivity extends BaseActivity {
}
