package wa.android.crm.forecast.activity;

import wa.android.common.activity.BaseActivity;

/**
 * 数量预测界面（首页宫格的目标界面，内容不在本工程中）
 */
public class NumForecastActivity extends BaseActivity {
}
