package com.drateno.android.ops.net;

/**
 * Gets the parsed answer of an SDK server request.
 */
public interface Yodo1RequestListener {

    void onYodo1RequestComplete(Yodo1SDKResponse response);
}
