/*
 * WebDialog that shows the tips page (base URL plus tip path) under a fixed title.
 */
package elnoRo.csSdk.view;

import android.content.Context;

import com.dorvenix.activity.dialog.WebDialog;

import elnoRo.csSdk.CSConst;

/**
 * 助手玩法与遇到的问题参考
 */
public class TipWebDialog extends WebDialog {

    public TipWebDialog(Context context) {
        super(context, CSConst.base_url + CSConst.tipH5_url, "玩法与问题");
    }
}
