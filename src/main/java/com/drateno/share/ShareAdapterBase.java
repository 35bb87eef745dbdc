package com.drateno.share;

import android.app.Activity;

import com.drateno.share.callback.Yodo1ShareCallback;
import com.drateno.share.constants.Yodo1SNSType;
import com.drateno.share.entry.ChannelShareInfo;

/**
 * A way of sharing to SNS apps; each adapter names itself with its share code.
 */
public abstract class ShareAdapterBase {

	public abstract String getShareCode();

	/** Shares the info to the app of that SNS type; the result reaches the callback. */
	public abstract void shareTo(Activity activity, Yodo1SNSType snsType, ChannelShareInfo shareInfo, Yodo1ShareCallback callback);
}
