/*
 * Runs the lucky-turntable screen: it binds the views, fills a scrolling ticker with generated
 * messages, and then either fetches turntable and sign-in data through TurnModel or renders
 * straight from TurnTableData when that data is already loaded. A spin starts from the action
 * button directly while free spins remain, otherwise after a rewarded ad; startTurn then starts
 * the panel animation and calls TurnModel.luckDraw, and a two-second TimeCount later stops the
 * panel at TurnTableData.stayIndex and shows the reward popup. The seven-day sign-in strip is
 * drawn from TurnTableData.turnSignArr and redrawn after an ad-gated sign-in request. All state
 * sits in static TurnTableData fields, and every HTTP and timer callback goes through m_Handler
 * before touching views.
 */
package com.dorvenix.activity.luckyTurn;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvenix.BaseActivity;
import com.dorvenix.activity.model.TurnModel;
import com.dorvenix.adSdk.AdListener;
import com.dorvenix.adSdk.AppAdManager;
import com.dorvenix.data.TurnTableData;
import com.dorvenix.ddmk.MainApp;
import com.dorvenix.ddmk.R;
import com.dorvenix.http.IHttpCallback;
import com.dorvenix.inter.ILuckCallback;
import com.dorvenix.report.AppReport;
import com.dorvenix.utils.AnimUtil;
import com.dorvenix.utils.LogUtil;
import com.dorvenix.utils.TimeCount;
import com.dorvenix.utils.ToastUtil;
import com.scorlltextlibrary.ScrollTextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class TurntableView extends BaseActivity {
    /**
     * Bound to the main looper, so view updates posted from HTTP and timer callbacks run on the UI
     * thread whichever thread delivers those callbacks.
     */
    private static Handler m_Handler = new Handler(Looper.getMainLooper());
    private ImageView btnHide;
    private Button btnDrawl;
    private TextView titleTxt,contentTxt,desTxt;
    private ImageView iconImg;
    private RelativeLayout rewardLayout = null;
    private Button btn_action;
    private LuckyMonkeyPanelView lucky_panel;

    private TextView cardTxt,iphoneTxt;
    private ProgressBar cardPBar,iphonePBar;

    private RelativeLayout turnSign,btnSign;
    private ImageView signBg1,signBg2,signBg3,signBg4,signBg5,signBg6,signBg7;//背景
    private ImageView image1,image2,image3,image4,image5,image6,image7;
    private ImageView btnSignVideo,btnSignImg;
    private TextView text1,text2,text3,text4,text5,text6,text7;
    /**
     * Index i of these three arrays is sign-in slot i (day i+1); initView fills them, and
     * updateSignView and initSignView index them by day.
     */
    private TextView[] textArr = new TextView[7];
    private ImageView[] signBgArr = new ImageView[7];
    private ImageView[] iconArr = new ImageView[7];

    private ImageView  btnBack;
    /**
     * openLuckyTC holds the stop timer created by startTurn and is set back to null once the panel
     * has stopped on a real result.
     */
    private TimeCount timeOutTC = null,openLuckyTC = null;

    /**
     * Entries are picked at random, with repeats allowed, to start each ticker message built in
     * initView.
     */
    private String[] nameArr = {"\u6cab\u79bb@\u4f24\u82b1","\u6d41\u7eea\u5fae\u68a6","\u81ea\u7531\u5982\u98ce",
            "\u8584\u66ae\u6dbc*\u5e74","\u5b63\u672b\u5982\u6b4c","\u821e\u8896\u3002\u957f","\u4e5d\u6b4c\u51dd",
            "\u63d0\u7b14\u4e66\u51e0\u884c","\u70df\u7ec7\u9752\u841d\u68a6","\u590f\u82b1\u3002\u4f9d\u65e7",
            "\u79cb\u5343\u6613","\u8349\u8393\u9165","\u65e7\u65f6\u5149\u7684\u3002\u5bb9\u989c",
            "\u751c\u5fc3\u5c0f\u679c\u5976","\u8c46\u82bd","\u5fc6\u4f9d@\u7136","\u6211\u604b#\u5c0f\u9ec4\u4eba",
            "\u843d\u5c18","\u521d*\u718f","\u6df1\u7a7a\u5931@\u5fc6","\u590f.\u672b\u7684\u5fae\u7b11",
            "\u9759\u5f85\u82b1...\u5f00","\u590f\u672b\u67d3\u6b87","\u65e5\u66ae\u659c\u9633","\u58a8\u5c0f\u58a8",
            "\u4e00*\u68a6\u6d6e\u9c7c","\u968f\u9047\u800c...\u5b89","\u98ce\u542f\u89de",
            "\u6829\u6829\u5982\u751f","\u96f6\u5d0e\u66f2...\u8bc6","\u4e00\u5ff5\u4e00\u8f6e\u56de",
            "\u5982\u6b4c\u3002\u5f7b\u5a49\u8a00","\u6de1\u6de1\u7684\u4f18\u96c5","\u843d\u82b1\u6d45\u5fc6",
            "\u5c0f\u2026\u696b\u591c\u6cca","\u5357\u2026\u5df7\u5b64\u732b","\u836f\u796d#\u6c3c",
            "\u7d2b\u745f\u9e3f\u9ece","\u8f6c\u77ac\u5373\u901d","\u6e05*\u6670\u4f20\u611f",
            "\u6545\u4e8b\u4e0e...\u8bd7","\u82e5\u6c90","\u4e71\u4e86\u5fc3\u8df3",
            "\u7ae5\u8bdd\u91cc\u505a\u82f1\u96c4","\u534a\u846c\u6b4c","\u503e\u57ce\u82b1...\u97f3",
            "\u620f\u8776\u821e","\u4e0d\u5373\u4e0d\u79bb","\u590f\u591c\u6696\u98ce","\u660e\u660e#\u5982\u6708",
            "\u6b64\u5cb8@\u53f6\u843d","\u5fc6\u68a6","\u7d2b\u5357","\u5bab\u58a8\u4fee@\u97f3",
            "\u5ba2\u2026\u884c\u821f","\u611a*\u4eba\u56fd\u5ea6","\u51b0\u96ea\u68a6*\u4e4b\u604b",
            "\u7cd6\u7c9f\u4e0e\u79cb\u6cca","\u6d41\u5e74@\u5df2\u901d","\u6d45\u7b11#\u503e\u57ce",
            "\u9eef\u7136#\u7684\u82cd\u51c9","\u634e.\u4e00\u7247\u96ea\u82b1","\u6625.\u82b1\u79cb\u6708",
            "\u4ef2\u6625\u5149","\u8776\u2026\u971c\u98de","\u5bd2\u6c5f\u96ea\u2026",
            "\u98ce\u8f7b\u82b1\u843d\u65e9","\u8046\u542c\u98ce\u97f3","\u6d4a*\u9152\u5c3d\u4f59\u6b22",
            "\u9189\u68a6\u6795\u6c5f\u5c71","\u606c\u6de1\u6210\u8bd7","\u4e0d\u2026\u5fd8\u521d\u5fc3",
            "\u4e0e.\u4ed6\u6709\u5173","\u5317\u6709\u6696\u9633","\u6de1\u6de1\u306e\u82b1\u9999\u2026",
            "\u5170\u82b1@\u6267\u7740","\u50b2\u4e16\u4e5d\u5929","\u84dd\u7738","\u534a\u6696\u590f@\u4f24",
            "\u542c\u98ce\u5439","\u4ece*\u6765\u4e0d\u70e7\u997c","\u683c\u5b50\u886b\u7684\u5f9e\u5bb9",
            "\u70df\u71c3\u70df\u706d\u2026","\u98ce\u4e3a\u88f3","\u70df\u82e5@\u67f3\u5c18",
            "\u9065\u8fdc\u7684\u7eff\u6d32","\u6696\u6811\u6811\u521d\u9633\u2026","\u5fc3\u788e\u65e0\u75d5\u2026",
            "\u7efb\u5f71@\u6d6e\u6c89","\u7941\u68a6","\u4e00\u4e16\u65f3*\u81ea\u8c6a","\u840c\u65e0\u654c*"};
    //播放轮盘抽奖动画，轮盘结束时机的时候，播放中奖展示动画
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_turntable);
        // Views and listeners must exist before either branch below, because both the callbacks
        // and the cached path write into them.
        initView();
        // isInitTurn is static and is set only by the first callback below, so later openings of
        // this screen skip both requests and render the cached TurnTableData.
        if(!TurnTableData.isInitTurn){
            //同步最新数据
            TurnModel.getTurnMainInfo(new IHttpCallback() {
                @Override
                public void httpCallback(String result) throws JSONException {
                    // The callback's result string is ignored; the view is redrawn from
                    // TurnTableData on the main thread.
                    m_Handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TurnTableData.isInitTurn = true;
                            LogUtil.d("js  isetTurnData TurnTableData len "+TurnTableData.getInstance().turnData.length);
                            updateView();
                        }
                    });
                }
            });
            //同步最新签到数据
            TurnModel.luckySignMain(new IHttpCallback() {
                @Override
                public void httpCallback(String result) throws JSONException {
                    m_Handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initSignView();
                        }
                    });
                }
            });
        }else {
            // With data already cached, both the panel and the sign-in strip render at once,
            // without a refresh from the server.
            updateView();
            initSignView();
        }
    }


    private void initView() {
        cardTxt = findViewById(R.id.cardTV);
        iphoneTxt = findViewById(R.id.iphoneTV);
        btnBack = findViewById(R.id.backImg);//退出当前页面
        rewardLayout = findViewById(R.id.rewardLayout);//获得奖金弹出层
        // The popup stays hidden until a spin stops on a reward below type 5 (see showRewardView).
        rewardLayout.setVisibility(View.INVISIBLE);

        iconImg = findViewById(R.id.iconImg);
        btnHide = findViewById(R.id.btnHide);

        titleTxt = findViewById(R.id.titleTxt);
        contentTxt = findViewById(R.id.contentTxt);
        desTxt = findViewById(R.id.desTxt);
        btnDrawl = findViewById(R.id.btnDrawl);
        cardPBar = findViewById(R.id.cardPBar);
        iphonePBar = findViewById(R.id.iphonePBar);
        lucky_panel = findViewById(R.id.lucky_panel);
        btn_action = findViewById(R.id.btn_action);
        // This looping animation is stopped by setBtnStatus once the daily limit is reached.
        AnimUtil.btnLoginAni(btn_action);//抽奖按钮放大缩小动画

        turnSign = findViewById(R.id.turnSign);//转盘下方签到区域父容器
        btnSign = findViewById(R.id.btnSign);

        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        text4 = findViewById(R.id.text4);
        text5 = findViewById(R.id.text5);
        text6 = findViewById(R.id.text6);
        text7 = findViewById(R.id.text7);
        textArr[0] = text1;
        textArr[1] = text2;
        textArr[2] = text3;
        textArr[3] = text4;
        textArr[4] = text5;
        textArr[5] = text6;
        textArr[6] = text7;

        signBg1 = findViewById(R.id.signBg1);
        signBg2 = findViewById(R.id.signBg2);
        signBg3 = findViewById(R.id.signBg3);
        signBg4 = findViewById(R.id.signBg4);
        signBg5 = findViewById(R.id.signBg5);
        signBg6 = findViewById(R.id.signBg6);
        signBg7 = findViewById(R.id.signBg7);
        signBgArr[0] = signBg1;
        signBgArr[1] = signBg2;
        signBgArr[2] = signBg3;
        signBgArr[3] = signBg4;
        signBgArr[4] = signBg5;
        signBgArr[5] = signBg6;
        signBgArr[6] = signBg7;

        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);
        image4 = findViewById(R.id.image4);
        image5 = findViewById(R.id.image5);
        image6 = findViewById(R.id.image6);
        image7 = findViewById(R.id.image7);
        iconArr[0] = image1;
        iconArr[1] = image2;
        iconArr[2] = image3;
        iconArr[3] = image4;
        iconArr[4] = image5;
        iconArr[5] = image6;
        iconArr[6] = image7;

        ScrollTextView scrollText = findViewById(R.id.scrollText);

        // Builds one message for each entry in nameArr. roll is 0..99, so roll>=90 (10 of the 100
        // values) picks the phone-chip text and anything lower picks the red-packet text. Each
        // message is preceded by an empty string, so 90 names give 180 items that alternate blank
        // and message.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < nameArr.length; i++) {
            Random random = new Random();
            int roll = random.nextInt(100);
            int nameIndex = random.nextInt(nameArr.length);
            String info = "";
            if(roll>=90){
                info = nameArr[nameIndex]+"集齐100手机碎片，兑换了华为P40Pro";
            }else {
                info = nameArr[nameIndex]+"集齐100红包碎片，兑换了100元红包";
            }
            list.add("");
            list.add(info);
        }
        scrollText.setList(list);
        scrollText.startScroll();

        setListener();
    }

    private void updateView(){
        lucky_panel.updateView();

        // A non-positive daily count on load counts as the limit already reached, so the buttons
        // are dimmed and spins are blocked.
        if(TurnTableData.dayTimes<=0){
            setBtnStatus();
        }

        updateChipsView();
    }

    private List<String> createRandomList(List<String> list,int num){
        Map<Integer,String> map = new HashMap<>();
        List<String> newList = new ArrayList<>();
        while (map.size()<num){
            int c = (int)(Math.random() * list.size());
            if(!map.containsKey(c)){
                String v = list.get(c);
                map.put(c,"");
                newList.add(v);
            }
        }
        return newList;
    }

    public void setListener() {
        ButtonClickListener listener = new ButtonClickListener();
        btnBack.setOnClickListener(listener);
        btn_action.setOnClickListener(listener);
        btnDrawl.setOnClickListener(listener);
        btnHide.setOnClickListener(listener);
        btnSign.setOnClickListener(listener);
    }
    /**
     * One listener serves all five buttons and dispatches on the clicked view's id.
     */
    class ButtonClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backImg:
                    finish();
                    break;
                case R.id.btn_action://抽奖按钮
                    // isMaxTurn is set only by setBtnStatus; once it is set, both spin paths stop
                    // here with a toast.
                    if(TurnTableData.isMaxTurn){
                        ToastUtil.showMsg(MainApp.appContext,"今日抽奖次数用完，请明日再试！");
                        return;
                    }

                    // Disabled before the ad or spin starts so repeated taps cannot queue more
                    // spins; it is enabled again in startTurn's timer callback after the panel
                    // stops.
                    btn_action.setEnabled(false);
                    // Free spins (residualTimes > 0) start immediately; otherwise a rewarded ad
                    // must finish first.
                    if(TurnTableData.residualTimes<=0){
                        watchVideoTurn();
                    }else {
                        startTurn();
                    }
                    break;
                // The popup's spin button always goes through an ad, even when free spins remain.
                case R.id.btnDrawl://获得奖励弹窗--》我要抽奖按钮
                    rewardLayout.setVisibility(View.INVISIBLE);
                    if(TurnTableData.isMaxTurn){
                        ToastUtil.showMsg(MainApp.appContext,"今日抽奖次数用完，请明日再试！");
                        return;
                    }
                    watchVideoTurn();
                    break;
                case R.id.btnHide://关闭按钮
                    rewardLayout.setVisibility(View.INVISIBLE);
                    break;
                case R.id.btnSign://签到
                    watchVideoSignIn();
                    break;
            }
        }
    }

    private void updateChipsView(){
        String turnStr = "";
        // The label shows residualTimes while free spins remain; otherwise it shows dayTimes as
        // the count of ad spins left, e.g. residualTimes 0 and dayTimes 3 gives the ad label with
        // 3.
        if(TurnTableData.residualTimes>0){
            turnStr = String.format("\n剩余%s次",TurnTableData.residualTimes);
            btn_action.setText(turnStr);
        }else {
            turnStr = "\n\n看视频抽奖\n剩余%s次";
            turnStr = String.format(turnStr,TurnTableData.dayTimes);
            btn_action.setText(turnStr);
        }

        NumberFormat numberFormat;
        numberFormat = NumberFormat.getInstance();
        // NumberFormat uses the default locale's grouping, so 1234 chips with a total of 2000
        // reads "1,234/2000" in an English locale.
        String cardStr = numberFormat.format(TurnTableData.cardChips)
                +"/" + TurnTableData.totalCardChips;
        cardTxt.setText(cardStr);

        String iphoneStr = numberFormat.format(TurnTableData.iphoneChips)
                +"/" + TurnTableData.totalIphoneChips;
        iphoneTxt.setText(iphoneStr);

        // The float counts are truncated for the bars, e.g. 45.7 chips gives progress 45.
        cardPBar.setProgress((int)TurnTableData.cardChips);
        iphonePBar.setProgress((int)TurnTableData.iphoneChips);
    }
    private void watchVideoTurn(){
        AppReport.report("showExcitation","lottery");
        // startTurn runs only from the ad callback, and the callback's result string is ignored.
        AppAdManager.appShowRewardAd(new AdListener() {
            @Override
            public void adCallback(String result) {
                startTurn();
            }
        });
    }
    private void startTurn(){
        // This guard keeps a running panel from being restarted and a second draw from being
        // requested.
        if(!lucky_panel.isGameRunning()){
            if(TurnTableData.dayTimes>0){
                // dayTimes is lowered locally so the label changes at once, before the draw result
                // arrives.
                TurnTableData.dayTimes--;
                updateChipsView();
            }
            lucky_panel.startGame();
            //获得rewardType ，stayIndex等数据
            TurnModel.luckDraw();
        }

        // The callback receives the remaining milliseconds and acts only on the final tick (curMS
        // <= 0), which is two seconds after start.
        openLuckyTC = new TimeCount(2000, 1000, curMS -> {
            if(curMS>0) return;
            if(lucky_panel.isGameRunning()){
                m_Handler.post(new Runnable() {
                    public void run() {
                        // A non-negative stayIndex means the draw returned a result; a negative
                        // one is treated as a failed draw.
                        if (TurnTableData.stayIndex >= 0) {
                            Log.e("LuckyMonkeyPanelView", "====stay===" + TurnTableData.stayIndex);
                            lucky_panel.tryToStop(TurnTableData.stayIndex, new ILuckCallback() {
                                @Override
                                public void turnCallback(int value) {
                                    // The popup and chip counts are refreshed only after the panel
                                    // has finished stopping, so the shown reward matches the slot
                                    // the panel stopped on.
                                    showRewardView();
                                    updateChipsView();

                                    Log.e("LuckyMonkeyPanelView", "====stay=显示结果界面==");
                                    openLuckyTC = null;
                                    btn_action.setEnabled(true);
                                    if(TurnTableData.dayTimes<=0){
                                        setBtnStatus();
                                    }

                                }
                            });
                        } else {
                            updateChipsView();
                            btn_action.setEnabled(true);
                            ToastUtil.showMsg(MainApp.appContext,"抽奖失败，稍后再试！");
                            // On failure the panel still has to stop, so it is stopped at slot 7
                            // with an empty callback, and no popup appears.
                            lucky_panel.tryToStop(7, new ILuckCallback() {
                                @Override
                                public void turnCallback(int value) {
                                }
                            });
                        }
                    }
                });
            }
        });
        openLuckyTC.start();
    }

    private void showRewardView(){
        // Types 5 and above get no popup; the caller still refreshes the chip counts and
        // re-enables the button.
        if(TurnTableData.curType>=5) return;
        //弹出获得奖励弹窗
        btnHide.setVisibility(View.INVISIBLE);

        NumberFormat numberFormat;
        numberFormat = NumberFormat.getInstance();
        String cardStr = numberFormat.format(TurnTableData.cardChips)
                +"/" + TurnTableData.totalCardChips;
        cardTxt.setText(cardStr);

        String iphoneStr = numberFormat.format(TurnTableData.iphoneChips)
                +"/" + TurnTableData.totalIphoneChips;
        iphoneTxt.setText(iphoneStr);


        rewardLayout.setVisibility(View.VISIBLE);
        // The title is the reward name, "*" and the formatted amount, e.g. a reward name with
        // amount 5 gives "<name>*5".
        titleTxt.setText(TurnTableData.rewardTitle+"*"+numberFormat.format(TurnTableData.rewardNum));
        contentTxt.setText(String.format(TurnTableData.contentStr,numberFormat.format(TurnTableData.rewardNum))+TurnTableData.rewardTitle);
        // Type 1 selects the phone text, the phone chip count and the phone icon; every other type
        // below 5 uses the card versions.
        String desT = TurnTableData.curType==1?TurnTableData.iphoneStr:TurnTableData.cardStr;
        float fNum = TurnTableData.curType==1?TurnTableData.iphoneChips:TurnTableData.cardChips;
        desTxt.setText(String.format(desT,numberFormat.format(fNum)));

        iconImg.setImageResource(TurnTableData.curType==1?R.drawable.icon_phone:R.drawable.icon_redpacket);

        AnimUtil.btnLoginAni(btnDrawl);

        // The close button reappears only after three seconds, so the popup stays up at least that
        // long.
        new TimeCount(3000, 1000, curMS -> {
            if(curMS>0) return;
            m_Handler.post(new Runnable() {
                public void run() {
                    btnHide.setVisibility(View.VISIBLE);
                }
            });
        }).start();
    }
    private void setBtnStatus() {
        // The flag is set first so that onClick blocks both spin buttons from now on; the two
        // buttons are dimmed and their animations stopped.
        TurnTableData.isMaxTurn = true;
        if(TurnTableData.isMaxTurn){
            //停止动画，按钮半透明
            btn_action.setAlpha(0.5f);
            btn_action.clearAnimation();
            btnDrawl.setAlpha(0.5f);
            btnDrawl.clearAnimation();
        }
    }
    private void initSignView(){
        TurnTableData.getInstance();
        // The array is null until the sign-in data has been loaded, and then there is nothing to
        // draw.
        if(TurnTableData.turnSignArr==null) return;
        // Entry i fills textArr[i] with its title, "X" and its count; an entry missing either
        // field is skipped, so that slot keeps its layout text.
        for (int i = 0; i < TurnTableData.turnSignArr.length; i++) {
            JSONObject object = TurnTableData.turnSignArr[i];
            try {
                String title = object.getString("title");
                int num =object.getInt("num");
                String itemStr = title+"X"+num;
                textArr[i].setText(itemStr);
            } catch (JSONException e) {
                continue;
            }
        }

        updateSignView();
    }

    private void updateSignView(){
        // isSignIn 0 当前未签到 1 当前已签到 signInDays 代表已签到的天数
        int isSignIn =  TurnTableData.isSignIn;
        int signInDays = TurnTableData.signInDays;
        // After seven days the strip is hidden and its height is set to 0, because INVISIBLE alone
        // would still reserve its space.
        if(signInDays>=7){
            turnSign.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams layoutParams = turnSign.getLayoutParams();
            layoutParams.height = 0;
            turnSign.setLayoutParams(layoutParams);
            return;
        }

        // Not signed today: earlier slots are greyed and marked claimed, and slot signInDays gets
        // the highlighted background, e.g. 2 days greys slots 0–1 and highlights slot 2. Signed
        // today: only the first signInDays slots are greyed, e.g. 3 days greys slots 0–2.
        for (int i = 0; i < signBgArr.length; i++) {
            if(isSignIn<=0){
                if(i==signInDays){
                    signBgArr[signInDays].setImageResource(R.drawable.board_signup_2);
                }else if(i<signInDays){
                    setImgGray(signBgArr[i]);
                    setImgGray(iconArr[i]);
                    textArr[i].setText("已领取");
                }
            }else {
                if(i<signInDays){
                    setImgGray(signBgArr[i]);
                    setImgGray(iconArr[i]);
                    textArr[i].setText("已领取");
                }
            }
        }

        // These two images are looked up again on every redraw instead of once in initView.
        btnSignVideo = findViewById(R.id.btnSignVideo);
        btnSignImg = findViewById(R.id.btnSignImg);
        // After today's sign-in the button is disabled and both of its images are greyed.
        if(isSignIn>0){
            btnSign.setEnabled(false);
            setImgGray(btnSignVideo);
            setImgGray(btnSignImg);
        }
    }
    private void setImgGray(ImageView imageView){
         // A half alpha combined with a grey MULTIPLY filter gives the claimed or disabled look.
         imageView.setAlpha(0.5f);
        imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
    }

    private void watchVideoSignIn(){
        AppReport.report("showExcitation","lotterySign");
        AppAdManager.appShowRewardAd(new AdListener() {
            @Override
            public void adCallback(String result) {
                // The sign-in request is sent only after the rewarded ad finishes; then the strip
                // and the chip counts are redrawn from whatever TurnTableData now holds.
                TurnModel.luckySignIn(new IHttpCallback() {
                    @Override
                    public void httpCallback(String result) throws JSONException {
                        m_Handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateSignView();
                                updateChipsView();
                            }
                        });
                    }
                });
            }
        });
    }

}
