/*
 * Stand-in for the Android support library's AppCompatImageView (appcompat-v7 needs its own
 * resources merged, which this build doesn't do): not the real library; a plain ImageView with its
 * three constructors, so subclasses build in code and from XML.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {

    public AppCompatImageView(Context context) {
        super(context);
    }

    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
