/*
 * Exposes a JavaScript bridge module named "native" to the embedded web view. Each @JSBridgeMethod
 * takes its arguments from JavaScript and turns them into a native action: showing a two-button
 * dialog, sharing to WeChat, opening another WebActivity page, or sending fixed sample data back
 * through a callback. The page-opening method passes its URL and title through static fields of
 * WebActivity.
 */
package com.dorvenix.x5Web.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dorvenix.BaseActivity;
import com.dorvenix.activity.WebActivity;
import com.dorvenix.ddmk.MainApp;
import com.dorvenix.ddmk.wx.WXHelper;
import com.dorvenix.x5Web.jsbridge.module.JBCallback;
import com.dorvenix.x5Web.jsbridge.module.JSBridgeMethod;
import com.dorvenix.x5Web.jsbridge.module.JsModule;
import com.dorvenix.x5Web.jsbridge.module.WritableJBArray;
import com.dorvenix.x5Web.jsbridge.module.WritableJBMap;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import elnoRo.WeChatShareManager;
import elnoRo.csSdk.CSConst;

public class NativeModule extends JsModule {

    @Override
    public String getModuleName() {
        return "native";
    }

    @JSBridgeMethod
    public void alertDialog(String title,String message,final JBCallback sure,final JBCallback cancel){
        // The button labelled "Sure" is set as the negative button and "Cancel" as the positive
        // one; each label runs its matching JavaScript callback.
        new AlertDialog.Builder(getContext())
                .setTitle(title).setMessage(message)
                .setNegativeButton("Sure", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sure.apply();

                    }
                })
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel.apply();
                    }
                })
                .create().show();
    }


    @JSBridgeMethod
    public void throughSdkShareWXFriends(String url, String imgPath, String title, String content,int sceneType){
        // Only a positive sceneType sets scene to true. For example, 1 gives true, while 0 or -1
        // gives false.
        boolean scene=false;
        if(sceneType>0){
            scene=true;
        }
        final IWXAPI api = WeChatShareManager.registerApI(CSConst.shareInfoM, WXHelper.APP_ID);
        // If registration returns null, the share is skipped and nothing is reported back to
        // JavaScript.
        if (api != null) {
            WeChatShareManager.share(api, scene, url, imgPath, title, content);
        }
    }


    @JSBridgeMethod
    public void loadNewPage(String url){
        // These are static fields, so they act as shared state. A second call replaces the URL and
        // title before the next WebActivity reads them.
        WebActivity.url = url;
        WebActivity.titleStr = "titleStr";
        Intent intent = new Intent(MainApp.appContext.getApplicationContext(), WebActivity.class);
        BaseActivity.getCurrentActivity().startActivity(intent);
        WebActivity.openUrl(url);
    }

    @JSBridgeMethod
    public void nativeCallback(String param, JBCallback callback){
        WritableJBArray array = new WritableJBArray.Create();
        array.pushInt(1);
        array.pushString("34");
        array.pushInt(3);
        WritableJBMap map = new WritableJBMap.Create();
        map.putString("a","nativeCallback");
        map.putString("b","test");
        map.putString("msg",param);
        // The callback gets a quoted string literal, the array [1, "34", 3], and a map whose "msg"
        // entry echoes the param argument.
        callback.apply("\"''haha'\"",array,map);
    }
}
