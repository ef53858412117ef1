/*
 * A VolleyError subclass that only carries its message.
 */
package wa.android.common.network;

import com.android.volley.VolleyError;

/**
 * 服务器应答session超时
 */
public class MASessionTimeoutError extends VolleyError {

	public MASessionTimeoutError(String message) {
		super(message);
	}
}
