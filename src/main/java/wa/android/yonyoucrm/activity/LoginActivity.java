/*
 * Login screen that fills its three fields from saved preferences and, when the button is pressed,
 * saves them back and asks LoginManager to log in. On success it either resends the request
 * LoginManager was holding for after login, or opens MainActivity when there is none, and closes
 * in both cases. On failure it stays open with the typed values still saved.
 */
package wa.android.yonyoucrm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import wa.android.common.App;
import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.login.LoginManager;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.yonyoucrm.R;

/**
 * 登录界面(启动界面): 保存服务器地址、用户和密码并登录
 */
public class LoginActivity extends BaseActivity {

	private EditText serverEdit;
	private EditText userEdit;
	private EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		serverEdit = (EditText) findViewById(R.id.login_server);
		userEdit = (EditText) findViewById(R.id.login_user);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		// The fields start with the last saved values, so after one login the screen opens already
		// filled in.
		serverEdit.setText(PreferencesUtil.readPreference(this, "serveraddress"));
		userEdit.setText(PreferencesUtil.readPreference(this, "user"));
		passwordEdit.setText(PreferencesUtil.readPreference(this, "password"));
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	/**
	 * Saves before requesting, so the typed values stay stored even when the login fails, as the
	 * wrong-password test checks.
	 */
	private void login() {
		PreferencesUtil.writePreference(this, "serveraddress", serverEdit.getText().toString());
		PreferencesUtil.writePreference(this, "user", userEdit.getText().toString());
		PreferencesUtil.writePreference(this, "password", passwordEdit.getText().toString());
		LoginManager.getInstance(this).requestRelogin(new RequestListener() {
			@Override
			public void onRequested(WARequestVO vo) {
				// A non-null transfer VO means a request was held back until login; it is resent
				// to the WA servlet of the current server, its own listener gets the answer, and
				// MainActivity is not opened.
				WARequestVO transferVO = LoginManager.getInstance(LoginActivity.this).takeTransferVO();
				if (transferVO != null) {
					// 重发登录前交来的请求
					((App) getApplication()).getNetworkController().request(
							CommonServers.getServerAddress(LoginActivity.this)
									+ CommonServers.SERVER_SERVLET_WA, transferVO);
				} else {
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
				}
				// Runs in both branches, so a successful login always closes this screen.
				finish();
			}

			@Override
			public void onRequestFailed(int errorId) {
				// 留在登录界面, LoginManager已提示原因
			}
		});
	}
}
