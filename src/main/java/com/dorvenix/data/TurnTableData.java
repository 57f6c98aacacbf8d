/*
 * Parses the turntable and sign-in JSON replies into shared state that any screen can read. Every
 * field except turnData is static. setTurnMainData fills the slots, text templates and totals, and
 * updateChips records one draw. setTurnSignMainData fills the sign-in table and then reads the
 * sign-in result from the same text, while updateSignData alone handles a later sign-in reply.
 * Required keys are read with getInt, getString or getDouble, so a missing key throws
 * JSONException, possibly after some fields of that parse have already been assigned.
 */
package com.dorvenix.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lucky-turntable state from the server: the eight slots, spins left, chips, the last drawn slot
 * and the seven-day sign-in table.
 */
public class TurnTableData {
    /**
     * Single shared instance; turnData is the only instance field, so the slots are read through
     * getInstance while everything else is read statically.
     */
    private static final TurnTableData instance = new TurnTableData();
    /** 转盘 8 个格子 {"title","num"} */
    public JSONObject[] turnData = new JSONObject[0];

    /**
     * Neither flag is written by any parser in this class.
     */
    public static boolean isInitTurn = false, isMaxTurn = false;
    /** dayTimes 今日剩余抽奖次数，residualTimes 其中免费次数 */
    public static int dayTimes = 0, residualTimes = 0;
    /** stayIndex 抽中的格子，-1 为没有结果；curType 奖励类型 1 手机碎片，5 及以上无奖励 */
    public static int stayIndex = -1, curType = 0;
    /**
     * Kept as float because every parser reads these with getDouble or optDouble and narrows the
     * result.
     */
    public static float cardChips = 0, iphoneChips = 0, rewardNum = 0;
    /**
     * Both totals stay at 100 until setTurnMainData replaces them with the server's values.
     */
    public static int totalCardChips = 100, totalIphoneChips = 100;
    public static String rewardTitle = "", contentStr = "%s", iphoneStr = "%s", cardStr = "%s";
    /** 签到表 7 天 {"title","num"}；isSignIn 0 今日未签到 1 已签到；signInDays 已签到天数 */
    public static JSONObject[] turnSignArr = null;
    public static int isSignIn = 0, signInDays = 0;

    public static TurnTableData getInstance() {
        return instance;
    }

    /** 转盘信息 */
    public void setTurnMainData(String data) throws JSONException {
        JSONObject o = new JSONObject(data);
        // The slot array is replaced as a whole and sized to whatever the server sends; nothing
        // checks for exactly eight entries.
        turnData = toArray(o.getJSONArray("turnData"));
        contentStr = o.getString("contentStr");
        iphoneStr = o.getString("iphoneStr");
        cardStr = o.getString("cardStr");
        totalCardChips = o.getInt("totalCardChips");
        totalIphoneChips = o.getInt("totalIphoneChips");
        // Runs last, so the slots and texts above are already stored even if one of the four count
        // keys is missing.
        setTimesAndChips(o);
    }

    /** 抽奖结果 */
    public void updateChips(String data) throws JSONException {
        JSONObject o = new JSONObject(data);
        stayIndex = o.getInt("stayIndex");
        curType = o.getInt("curType");
        rewardTitle = o.getString("rewardTitle");
        // The server's double is narrowed to float, so a value such as 0.1 is kept only to float
        // precision.
        rewardNum = (float) o.getDouble("rewardNum");
        setTimesAndChips(o);
    }

    /** 签到表 */
    public void setTurnSignMainData(String data) throws JSONException {
        JSONObject o = new JSONObject(data);
        turnSignArr = toArray(o.getJSONArray("turnSignArr"));
        // The same raw text is parsed again, so this reply must also carry isSignIn and signInDays
        // or the call throws after turnSignArr is already set.
        updateSignData(data);
    }

    /** 签到结果 */
    public void updateSignData(String data) throws JSONException {
        JSONObject o = new JSONObject(data);
        isSignIn = o.getInt("isSignIn");
        signInDays = o.getInt("signInDays");
        // optDouble falls back to the current value, so a sign-in reply without chip keys leaves
        // the chip counts unchanged; setTimesAndChips instead requires them.
        cardChips = (float) o.optDouble("cardChips", cardChips);
        iphoneChips = (float) o.optDouble("iphoneChips", iphoneChips);
    }

    /**
     * Shared by the main-data and draw-result parsers; all four keys are required.
     */
    private static void setTimesAndChips(JSONObject o) throws JSONException {
        dayTimes = o.getInt("dayTimes");
        residualTimes = o.getInt("residualTimes");
        cardChips = (float) o.getDouble("cardChips");
        iphoneChips = (float) o.getDouble("iphoneChips");
    }

    /**
     * Copies each element as a JSONObject; any element that is not an object throws JSONException.
     */
    private static JSONObject[] toArray(JSONArray arr) throws JSONException {
        JSONObject[] out = new JSONObject[arr.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = arr.getJSONObject(i);
        }
        return out;
    }
}
