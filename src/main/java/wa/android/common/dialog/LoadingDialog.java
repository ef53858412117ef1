/*
 * A ProgressDialog subclass that only passes its context through.
 */
package wa.android.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载对话框
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
