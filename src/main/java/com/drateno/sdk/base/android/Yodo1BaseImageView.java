/*
 * An AppCompatImageView subclass that adds no behaviour of its own; its three constructors pass
 * their arguments straight to the matching superclass constructors.
 */
package com.drateno.sdk.base.android;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Drateno image view
 */
public class Yodo1BaseImageView extends AppCompatImageView {

    public Yodo1BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Yodo1BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Yodo1BaseImageView(Context context) {
        super(context);
    }
}
