package com.drateno.share.callback;

import com.drateno.share.constants.Yodo1SNSType;

public interface Yodo1ShareCallback {

	/**
	 * @param code 1 success, 2 failure
	 * @param msg empty on success, the reason on failure
	 * @param snsType the type shared to
	 */
	void onResult(int code, String msg, Yodo1SNSType snsType);
}
