package com.dorvenix.data;

import org.json.JSONException;
import org.json.JSONObject;

/** Game config and user info from the server, kept for the game page and the screens. */
public class PcSdkData {
    private static final PcSdkData instance = new PcSdkData();
    public static String gameUrl = "";
    public static String miniGameUrl = "";
    private String gameConfig = "{}";
    private String userInfo = "";

    public static PcSdkData getInstance() {
        return instance;
    }

    /** 保存游戏配置（服务器返回的 data） */
    public void setGameConfig(JSONObject data) {
        gameConfig = data.toString();
        gameUrl = data.optString("gameUrl");
        miniGameUrl = data.optString("miniGameUrl");
    }

    public String getGameConfig() {
        return gameConfig;
    }

    /** 保存登录信息：data 为 {uid, openid, nickname, headimgurl} */
    public void setUserInfo(JSONObject data) throws JSONException {
        LoginData.uid = data.getInt("uid");
        LoginData.openid = data.optString("openid");
        LoginData.nickName = data.optString("nickname");
        LoginData.headImgUrl = data.optString("headimgurl");
        userInfo = new JSONObject().put("code", 0).put("data", data).toString();
    }

    /** 用户信息 {"code":0,"data":{uid, openid, nickname, headimgurl}}，未登录为 "" */
    public String getUserInfo() {
        return userInfo;
    }

    /** 游客登录 */
    public void setGuestUserInfo() {
        try {
            setUserInfo(new JSONObject().put("uid", 0).put("openid", "").put("nickname", "游客")
                    .put("headimgurl", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
