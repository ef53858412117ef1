/*
 * Hosts the home screen by adding a HomeFragment to the content view on first creation.
 */
package wa.android.yonyoucrm.activity;

import android.os.Bundle;

import wa.android.common.activity.BaseActivity;
import wa.android.yonyoucrm.fragment.HomeFragment;

/**
 * 主界面：显示首页
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a recreate the fragment manager restores the earlier HomeFragment, so adding one
		// again would stack two.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new HomeFragment()).commit();
		}
	}
}
