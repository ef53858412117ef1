package wa.android.crm.forecast.activity;

import wa.android.common.activity.BaseActivity;

/**
 * 成单预测界面（首页宫格的目标界面，内容不在本工程中）
 */
public class SucessForecastActivity extends BaseActivity {
}
