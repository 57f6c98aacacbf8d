// Stand-in for the Myhayo SDK's AdViewContainer: a plain FrameLayout that holds an ad view.
package com.myhayo.dsp.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class AdViewContainer extends FrameLayout {
    public AdViewContainer(Context context) {
        super(context);
    }
}
