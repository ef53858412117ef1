package wa.android.Contacts.activity;

import wa.android.common.activity.BaseActivity;

/**
 * 通讯录界面（首页宫格的目标界面，内容不在本工程中）
 */
public class PhoneBookListActivity extends BaseActivity {
}
