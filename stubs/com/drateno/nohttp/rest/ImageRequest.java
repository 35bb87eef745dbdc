/*
 * A small working replacement for the NoHttp HTTP client shaded into the SDK, not the library
 * itself: just the members the SDK calls, on HttpURLConnection.
 */
package com.drateno.nohttp.rest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drateno.nohttp.RequestMethod;

/** A request whose answer is decoded as a Bitmap (null when it is no image). */
public class ImageRequest extends Request<Bitmap> {

    public ImageRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    protected Bitmap parseResponse(Headers headers, byte[] body) {
        return BitmapFactory.decodeByteArray(body, 0, body.length);
    }
}
