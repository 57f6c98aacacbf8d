/*
 * Wraps the turn and lucky-sign HTTP calls. Each method hands HttpApi an anonymous callback that
 * parses the JSON reply, stores its "data" field in the TurnTableData singleton and then, if the
 * caller passed a non-null callback, forwards the raw reply. Where "code" is checked, a non-zero
 * value skips both the store and the forward, and luckDraw and luckySignMain also set
 * TurnTableData.stayIndex to -1.
 */
package com.dorvenix.activity.model;

import android.util.Log;

import com.dorvenix.data.TurnTableData;
import com.dorvenix.http.HttpApi;
import com.dorvenix.http.IHttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class TurnModel {

    // 获取转盘信息
    public static void getTurnMainInfo(IHttpCallback cb){
        HttpApi.getInstance().getDrawInfo(new IHttpCallback() {
            @Override
            public void httpCallback(String result) throws JSONException {
                    JSONObject object = new JSONObject(result);
                    // "data" is read without checking "code"; if the reply lacks it, getString
                    // throws JSONException out of this callback and cb is never reached.
                    String data = object.getString("data");
                    TurnTableData.getInstance().setTurnMainData( data);
                    // cb gets the whole raw reply, not just the data field, and only after the
                    // singleton is updated, so it can read TurnTableData.
                    if(cb!= null) cb.httpCallback(result);
            }
        });
    }

    public static void addTurnTimes(IHttpCallback cb){
        // The 2 is passed through as given; the reply is neither parsed nor checked before it
        // reaches cb.
        HttpApi.getInstance().drawCountAdd(2,new IHttpCallback() {
            @Override
            public void httpCallback(String result) throws JSONException {
                if(cb!= null) cb.httpCallback(result);
            }
        });
    }


    /**
     * Takes no callback: the outcome is visible only through TurnTableData, either as updated
     * chips or as a stayIndex of -1.
     */
    public static void luckDraw(){
        HttpApi.getInstance().luckDraw(new IHttpCallback() {
            @Override
            public void httpCallback(String result) throws JSONException {
                 Log.e("HttpApi  luckDraw  " , result);
                JSONObject object = new JSONObject(result);
                int code = object.getInt("code");
                if(code != 0){
                    Log.e("HttpApi   " , " luckDraw  error" );
                    TurnTableData.stayIndex = -1;
                    return;
                }
                String data = object.getString("data");
                TurnTableData.getInstance().updateChips(data);
            }
        });
    }


    public static void luckySignMain(IHttpCallback cb){
        HttpApi.getInstance().luckySignMain(new IHttpCallback() {
            @Override
            public void httpCallback(String result) throws JSONException {
                JSONObject object = new JSONObject(result);
                int code  = object.getInt("code");
                if(code!= 0){
                    Log.e("HttpApi   " , " 转盘签到没表" );
                    TurnTableData.stayIndex = -1;
                    return;
                }
                String data = object.getString("data");
                TurnTableData.getInstance().setTurnSignMainData(data);
                if(cb!=null) cb.httpCallback(result);
            }
        });
    }

    public static void luckySignIn(IHttpCallback cb){
        HttpApi.getInstance().luckySignIn(new IHttpCallback() {
            @Override
            public void httpCallback(String result) throws JSONException {
                JSONObject object = new JSONObject(result);
                int code  = object.getInt("code");
                // Unlike luckySignMain, a failure here leaves stayIndex alone and does not call
                // cb, so the caller gets no notice.
                if(code!= 0){
                    return;
                }
                String data = object.getString("data");
                TurnTableData.getInstance().updateSignData(data);
                if(cb!=null) cb.httpCallback(result);
            }
        });
    }
}
