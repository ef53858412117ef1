/*
 * A Volley retry policy with a 10 s timeout, no retries and a backoff multiplier of 1.
 */
package com.android.volley.network;

import com.android.volley.DefaultRetryPolicy;

/**
 * 预登录的重试策略: 10秒超时, 不重试
 */
public class PreLoginRetryPolicy extends DefaultRetryPolicy {

	public PreLoginRetryPolicy() {
		super(10000, 0, 1f);
	}
}
