/*
 * Shows dialogs over the current activity from any thread: each show method posts a task to a
 * main-looper Handler, and the dialog is built and shown there. The activity is looked up only
 * when the task runs, so the dialog uses whichever activity is current at that moment, not the one
 * current at call time.
 */
package com.dorvenix.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dorvenix.BaseActivity;
import com.dorvenix.activity.dialog.RewardDialog;
import com.dorvenix.activity.dialog.WebDialog;

import recommend.RecommendedDialog;

public class DialogUtil {

    private static DialogUtil dialogUtil;

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static DialogUtil get() {
        if (dialogUtil == null) {
            dialogUtil = new DialogUtil();
        }
        return dialogUtil;
    }

    private Activity getCurActivity() {
        return BaseActivity.getCurrentActivity();
    }

    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    public void showRecommendDialog() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                new RecommendedDialog(getCurActivity()).showDialog();
            }
        });
    }

    public void showRewardDialog(String reward) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                new RewardDialog(getCurActivity(), reward).showDialog();
            }
        });
    }

    public void showWebDialog(String url, String title) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                new WebDialog(getCurActivity(), url, title).showDialog();
            }
        });
    }


}
