package wa.android.crm.attachment;

import wa.android.common.activity.BaseActivity;

/**
 * 本机附件界面（首页宫格的目标界面，内容不在本工程中）
 */
public class LocalAttchmentActivity extends BaseActivity {
}
