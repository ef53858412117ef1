/*
 * A TextView whose setProcess simply sets the shown text; it has only the constructor layout
 * inflation uses.
 */
package wa.android.yonyoucrm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示拜访的进度标记
 */
public class ProcessView extends TextView
{
	public ProcessView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setProcess(String process)
	{
		setText(process);
	}
}
