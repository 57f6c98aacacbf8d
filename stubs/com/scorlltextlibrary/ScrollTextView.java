// Stand-in for the ScrollTextView library (com.scorlltextlibrary): a TextView that shows the lines
// of its list one after another, advancing every 2 s on the main looper.
package com.scorlltextlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ScrollTextView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> list = new ArrayList<>();
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (list.isEmpty()) return;
            setText(list.get(index));
            index = (index + 1) % list.size();
            handler.postDelayed(this, 2000);
        }
    };

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(List<String> list) {
        this.list = list;
        index = 0;
    }

    public void startScroll() {
        handler.removeCallbacks(next);
        handler.post(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(next);
    }
}
