package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner view: the ad service is not rebuilt here. It is a plain
 * view the layout can hold; it shows a fixed label and requests nothing.
 */
public class AdView extends TextView {
    private int requestInterval;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Advertisement");
    }

    public void setRequestInterval(int seconds) {
        requestInterval = seconds;
    }

    public void requestFreshAd() {
        setText("Advertisement (every " + requestInterval + " s)");
    }
}
