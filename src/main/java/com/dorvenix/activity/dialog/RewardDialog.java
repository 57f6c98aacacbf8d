/*
 * Shows a one-button dialog with the reward text given to the constructor, and the close button
 * dismisses it.
 */
package com.dorvenix.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorvenix.ddmk.R;

/**
 * 奖励弹窗
 */
public class RewardDialog extends Dialog {
    private String reward;

    public RewardDialog(Context context, String reward) {
        super(context);
        this.reward = reward;
    }

    public void showDialog() {
        // This must run before setContentView, because a window feature cannot be requested once
        // content is set, so call showDialog only once for each instance.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reward);
        ((TextView) findViewById(R.id.rewardText)).setText(reward);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        show();
    }
}
