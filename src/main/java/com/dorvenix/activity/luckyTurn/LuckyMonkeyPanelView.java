/*
 * The turntable panel: eight reward slots from TurnTableData.turnData drawn round an empty centre
 * (a 3x3 grid, slots clockwise from the top-left: 0 1 2 / 7 _ 3 / 6 5 4; the layout puts the
 * action button in the middle). startGame runs a light round the slots on the main looper,
 * tryToStop slows it down and stops it on a given slot, then calls back.
 */
package com.dorvenix.activity.luckyTurn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.dorvenix.data.TurnTableData;
import com.dorvenix.inter.ILuckCallback;

import org.json.JSONObject;

public class LuckyMonkeyPanelView extends View {
    private static final int STEP_MS = 100;
    /** Grid cell (column, row) of slot i. */
    private static final int[][] CELLS = {{0, 0}, {1, 0}, {2, 0}, {2, 1}, {2, 2}, {1, 2}, {0, 2}, {0, 1}};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final String[] titles = new String[8];
    private final String[] nums = new String[8];

    private int currentIndex = 0;
    private boolean running = false;
    private int delay = STEP_MS;
    /** Steps left before stopping, or -1 while no stop was asked for. */
    private int stepsLeft = -1;
    private int stayIndex;
    private ILuckCallback callback;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            currentIndex = (currentIndex + 1) % 8;
            invalidate();
            if (stepsLeft > 0) {
                stepsLeft--;
                delay += 25;
            }
            if (stepsLeft == 0) {
                running = false;
                stepsLeft = -1;
                if (callback != null) callback.turnCallback(stayIndex);
                return;
            }
            handler.postDelayed(this, delay);
        }
    };

    public LuckyMonkeyPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Reads title and num of each slot from TurnTableData and redraws. */
    public void updateView() {
        JSONObject[] data = TurnTableData.getInstance().turnData;
        for (int i = 0; i < 8; i++) {
            JSONObject o = data != null && i < data.length ? data[i] : null;
            titles[i] = o == null ? "" : o.optString("title");
            nums[i] = o == null ? "" : "x" + o.optString("num");
        }
        invalidate();
    }

    public void startGame() {
        running = true;
        stepsLeft = -1;
        delay = STEP_MS;
        handler.removeCallbacks(step);
        handler.postDelayed(step, delay);
    }

    public boolean isGameRunning() {
        return running;
    }

    /** Slows down over one more lap and stops on slot index, then calls cb.turnCallback(index). */
    public void tryToStop(int index, ILuckCallback cb) {
        stayIndex = index;
        callback = cb;
        stepsLeft = 8 + ((index - currentIndex) % 8 + 8) % 8;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float cell = getWidth() / 3f;
        float gap = 4 * density;
        for (int i = 0; i < 8; i++) {
            float left = CELLS[i][0] * cell;
            float top = CELLS[i][1] * cell;
            rect.set(left + gap, top + gap, left + cell - gap, top + cell - gap);
            // The lit slot stays lit after a stop, showing where the light ended.
            paint.setColor(i == currentIndex ? Color.rgb(255, 170, 0) : Color.rgb(255, 236, 200));
            canvas.drawRoundRect(rect, gap * 2, gap * 2, paint);
            paint.setColor(Color.rgb(120, 40, 0));
            paint.setTextSize(14 * density);
            canvas.drawText(titles[i] == null ? "" : titles[i], rect.centerX(), rect.centerY() - 2 * density, paint);
            paint.setTextSize(12 * density);
            canvas.drawText(nums[i] == null ? "" : nums[i], rect.centerX(), rect.centerY() + 16 * density, paint);
        }
    }
}
