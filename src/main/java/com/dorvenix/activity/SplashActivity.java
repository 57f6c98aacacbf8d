/*
 * The splash screen that gates startup. Without a network it offers the network settings and
 * stops. Otherwise it asks for runtime permissions on Android 6.0 and later, then requests version
 * info from the server. A newer version opens an update dialog that downloads and installs an APK
 * through InstallUtils. With no update, a declined update or a failed request, it starts the SDKs
 * and reports, loads the game config, logs in and opens MainActivity. The download callbacks share
 * updateApkUrl, apkDownloadPath, the isApkExist/isDownLoaded/isInDownload flags and the persisted
 * "isDownLoaded" preference.
 */
package com.dorvenix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorvenix.BaseActivity;
import com.dorvenix.appStatus.AppStatusManager;
import com.dorvenix.data.LoginData;
import com.dorvenix.data.PcSdkData;
import com.dorvenix.ddmk.MainApp;
import com.dorvenix.ddmk.R;
import com.dorvenix.ddmk.utils.Utils;
import com.dorvenix.ddmk.wx.WXHelper;
import com.dorvenix.http.HttpApi;
import com.dorvenix.http.IHttpCallback;
import com.dorvenix.inter.IUserInfo;
import com.dorvenix.kwaiSdk.KwaiSDK;
import com.dorvenix.rangers.RangersAppSdk;
import com.dorvenix.report.AppReport;
import com.dorvenix.report.UMSdk;
import com.dorvenix.utils.DateUtil;
import com.dorvenix.utils.SPHelper;
import com.norteza.papplatform.PmSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import updateApk.UpdateDialog;
import updateApk.utils.CommonUtil;
import updateApk.utils.FileUtils;
import updateApk.utils.InstallUtils;
import updateApk.utils.NetWorkUtils;

/**
 * 类描述: 启动页/版本更新
 */
public class SplashActivity extends BaseActivity {

    /**
     * Request code for the network settings screen; when that screen returns, onActivityResult
     * matches this code and recreates the activity.
     */
    public static final int AR_CHECK_UPDATE = 1;
    /**
     * Main-looper handler that moves work out of HTTP callbacks onto the UI thread: SDK start-up,
     * the update dialog and toasts.
     */
    public  static Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Static reference to the most recently created instance, assigned at the start of onCreate.
     */
    public static Activity activity;
    /**
     * True when FileUtils.isUpdateFileExist accepts the file at apkDownloadPath; later set true on
     * a completed download and false on failure or cancel.
     */
    private boolean isApkExist;
    /**
     * Copy of the persisted "isDownLoaded" flag; only when both this and isApkExist are true does
     * the dialog offer install instead of download.
     */
    private boolean isDownLoaded;

    /***********版本更新*************/
    private boolean isInDownload=false;
    /**
     * True only when the server field mstup is exactly "1"; its negation is passed to
     * UpdateDialog.
     */
    private boolean isMustUpdate;
    /**
     * Download URL from the version response; downloadApk does nothing while it is empty, and a
     * failed install opens it in a browser.
     */
    private String updateApkUrl;
    /**
     * Target file for the APK, derived from the server version in showUpdateDialog and replaced by
     * the path that onComplete reports.
     */
    private String apkDownloadPath="";
    private UpdateDialog updateDialog;
    private InstallUtils.DownloadCallBack callBack;
    /**
     * Preferences under "login"; assigned in getVersionInfo, so the update dialog and download
     * callbacks need that method to have run first.
     */
    private SPHelper helper;
    /**
     * Without a network this shows a toast and the settings dialog and returns, so no permission
     * or version step runs until recreate() restarts onCreate.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        this.setCurrentActivity(this); //获取全局context
        if(!NetWorkUtils.isNetworkConnected(this)){
            Toast.makeText(MainApp.appContext, NETWORK_NONE, Toast.LENGTH_LONG).show();
            settingNetwork(this.getCurrentActivity(), AR_CHECK_UPDATE);
            return;
        }
        // Below Android 6.0 permissions are granted at install time, so the flow goes straight to
        // the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// Android6.0之后需要动态的申请权限
            checkAndRequestPermission();
        } else {
            getVersionInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the network settings: check the network again from the start.
        if (requestCode == AR_CHECK_UPDATE) {
            // recreate() runs onCreate again, so the network check repeats whatever result code
            // the settings screen returned.
            recreate();
        }
    }
    private static final String NETWORK_NONE = "当前无网络连接";
    /**
     * The positive button uses startActivityForResult with the caller's requestCode so the
     * caller's onActivityResult sees the return; the negative button closes the dialog and
     * finishes the activity. Both buttons cast the context to Activity, so it must be one.
     */
    public static void settingNetwork(final Context context, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络").setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;

                try {
                    // Build.VERSION.SDK holds the API level as a string; levels above 10 use the
                    // settings action, and lower ones target the settings component by name.
                    if (Integer.valueOf(Build.VERSION.SDK) > 10) {
                        //3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName component = new ComponentName("com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(component);
                        intent.setAction(Intent.ACTION_VIEW);
                    }
                    ((Activity)context).startActivityForResult(intent, requestCode);
                } catch (Exception e) {

                    // The exception is only printed; the dialog is already gone and no further
                    // step is taken.
                    e.printStackTrace();

                }
            }
        });

        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity)context).finish();
            }
        });

        AlertDialog dialog = builder.create();
        // A tap outside the dialog does not dismiss it, so the user has to pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * Chooses between guest login and WXHelper login inside the game-config callback of
     * initGameSdk.
     */
    private boolean isGuest= false;
    /**
     * Runs the SDK start-up on the main thread and reports activation, then requests the game
     * config. Its callback starts the OAID lookup and then logs in, and the login callback calls
     * startGame.
     */
    private void initGameSdk(){
        Log.e(" laya  start game" ,"获取静态表");
        Log.e("pcGame","initGameSdk   : "+ DateUtil.getTimeText( ));
        // initGameSdk can be called straight from the version-info HTTP callback, so the SDK
        // start-up is posted to the main looper rather than run in place.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                KwaiSDK.initKwaiSdk(MainApp.appContext);
                PmSdk.initPmSdk(MainApp.appContext);
                RangersAppSdk.initJLSdk();
                //初始化 U-Mob 统计Sdk
                UMSdk.initUMSdk();

                AppReport.report("conversion", "active");
            }
        });
        //获取权限
        AppReport.report("conversion","getAuthority");
        HttpApi.getInstance().initAndroidData();
        appActiveReport();//登录激活
        // 获取游戏配置
        HttpApi.getInstance().getGameConfig(new IHttpCallback() {
            @Override
            public void httpCallback(String data) throws JSONException {
                Log.e(" laya  start game" ,"获取静态表完成  开始登录");
                // Login starts right after this call without waiting for OnSupport, so
                // LoginData.oaid is filled only when the listener fires.
                MdidSdkHelper.InitSdk(BaseActivity.getCurrentActivity(), true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                        // When no supplier is delivered, LoginData.oaid keeps its previous value
                        // and only the log line runs.
                        if (idSupplier != null) {
                            idSupplier.isSupported();
                            LoginData.oaid= idSupplier.getOAID();
                        }
                        Log.e("HttpApi    " , "oaid========"+ LoginData.oaid);
                    }
                });
                if(isGuest){
                    PcSdkData.getInstance().setGuestUserInfo();
                    startGame();
                }else{
                    WXHelper.startWechat(new IUserInfo() {
                        @Override
                        public void getUserInfo(String data) {
                            Log.e(" laya  登录成功 开始加载游戏" ,"微信登录");
                            startGame();
                        }
                    });
                }

            }
        });

    }
    //App启动激活上报
    private void appActiveReport (){
        // Reads the "isFirst" flag and sends 2 if it is already true, otherwise 1. For example, a
        // fresh install sends 1, and once a response arrives the flag is stored as true, so later
        // launches send 2. The one-element array gives the anonymous callback a final holder it
        // can write to.
        SPHelper helper = new SPHelper(MainApp.appContext,"login");
        boolean[] isFirst = new boolean[]{helper.getBoolean("isFirst")};
        HttpApi.getInstance().appStartReport(new IHttpCallback() {
            @Override
            public void httpCallback(String data) throws JSONException {
                helper.putValues(new SPHelper.ContentValue("isFirst",true));
                isFirst[0] = helper.getBoolean("isFirst") ;
            }
        },isFirst[0] ? 2:1);
    }

    /**
     * NEW_TASK together with CLEAR_TASK starts MainActivity as the root of a fresh task; the app
     * status is set to 1 before the start, and the splash finishes itself.
     */
    private void startGame() {
        Log.e("pcGame","startGame   : "+ DateUtil.getTimeText( ));
        //启动游戏界面
        Intent intent =new Intent(getApplicationContext(),MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppStatusManager.getInstance().setAppStatus(1);
        BaseActivity.getCurrentActivity().startActivity(intent);
        Log.e("pcGame","startGame 22222   : "+ DateUtil.getTimeText( ));

        finish();
    }

    /*************************************
     * checkAndRequestPermission 权限处理
     *************************************/
    private void checkAndRequestPermission() {
        // Collects only the permissions not yet granted. If any are missing, they are requested
        // with code 1024; if none are, the flow moves on to the version check.
        List<String> lackedPermission = new ArrayList<String>();
        //判断权限
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        //请求权限
        if (lackedPermission.size() != 0) {
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }else {
            getVersionInfo();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code or any denial shows a toast, opens this app's details settings
        // and finishes, so startup does not continue. An empty result array counts as all granted.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            Toast.makeText(MainApp.appContext, "所需权限已经打开。", Toast.LENGTH_LONG).show();
            //启动SDK
            getVersionInfo();

        } else {
            Toast.makeText(MainApp.appContext, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            BaseActivity.getCurrentActivity().startActivity(intent);
            finish();
        }
    }

    //验证所有权限是否都已经授权
    private boolean hasAllPermissionsGranted(int[] grantedResults) {
        // Returns false at the first DENIED entry, so a single refusal is enough to fail.
        for (int grantResult : grantedResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    //请求版本信息
    private void getVersionInfo(){
        //获取SharedPreferences对象
        helper =new SPHelper(MainApp.appContext,"login");
        // Assigning helper just before the request ensures the dialog and download callbacks have
        // preferences to use. A non-zero code shows a toast and still continues into the game on
        // the main thread.
        HttpApi.getInstance().getVersionInfo(new IHttpCallback() {
            @Override
            public void httpCallback(String data) throws JSONException {
                JSONObject jsonObject = new JSONObject(data);
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    String jstr = jsonObject.getString("data");
                    final String ver = Utils.getJsonStr(jstr, "ver");
                    int i = Utils.compareVersion(ver,"2.3.6");
                    // An empty ver or a comparison result below 1 is treated as no update: the
                    // stored download flag is cleared and the game start-up runs directly.
                    if(TextUtils.isEmpty(ver)||((i<1))){
                        helper.putValues(new SPHelper.ContentValue("isDownLoaded", false));
                        initGameSdk();
                        return;
                    }
                    final String url = Utils.getJsonStr(jstr, "url");
                    final String des = Utils.getJsonStr(jstr, "des");
                    final String mstup = Utils.getJsonStr(jstr, "mstup");
                    // The dialog is built on the main thread because this callback may run
                    // elsewhere.
                    m_Handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateDialog(url,ver,des, mstup);
                        }
                    });
                }else{
                    m_Handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BaseActivity.getCurrentActivity(), "获取版本信息，请重试！", Toast.LENGTH_LONG).show();
                            initGameSdk();
                        }
                    });

                }
            }

        });
    }
    /**
     * Records the URL and version-based path and checks whether a finished APK is already present.
     * Unless both the file check and the stored flag pass, old download files for this version are
     * deleted. The dialog is cancelable only when the update is not mandatory.
     */
    private void showUpdateDialog(String url,String ver,String des ,String mstup ) {
        updateApkUrl=url;
        apkDownloadPath = FileUtils.getApkDownloadPath(MainApp.appContext,ver);
        //首次判断版本文件是否存在
        isApkExist = FileUtils.isUpdateFileExist(apkDownloadPath,20L);
        //获取本地文件版本是否更新到最新版本
        isDownLoaded = helper.getBoolean("isDownLoaded");
        Log.d("ttt", "InstallUtils isD apkDownloadPath== " + apkDownloadPath);
        if(!isApkExist || !isDownLoaded){
            FileUtils.deleteDownOldFile(MainApp.appContext,ver);
        }
        //强制更新
        isMustUpdate = mstup.equals("1");
        String positive =isApkExist && isDownLoaded ? getString(R.string.click_install) :
                getString(R.string.dialog_notify_positive) ;
        updateDialog = new UpdateDialog(BaseActivity.getCurrentActivity(), getString(R.string.have_new_version),
                getString(R.string.version_coode_number)+ver,des, positive,
                getString(R.string.dialog_notify_negative), !isMustUpdate );
        updateDialog.setListener(new UpdateDialog.OnNormalDialogClickListener() {
            @Override
            public void onPositive(String s) {
                if(isApkExist && isDownLoaded ){
                    installApk();
                }else{
                    downloadApk();
                }
            }

            @Override
            public void onNegative() {
                negativeUpdateDialog();
            }
        });
        updateDialog.show();
        // The download callback is created here, after the dialog is shown and before any positive
        // click can call downloadApk, which passes it to InstallUtils.
        initCallback();

        Window window = updateDialog.getWindow();
        // Resizes the dialog window to wrap its content and centres it; a missing window or
        // missing attributes leave the size unchanged.
        if (updateDialog != null && window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params == null) return;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width =WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            updateDialog.getWindow().setAttributes(params);
        }
    }
    //点击更新弹框步骤
    private void negativeUpdateDialog(){
        // dialog消失，停止下载
        updateDialog.dismiss();
        // Declining stops any running download, deletes the partial file (an empty path if none
        // was set) and continues into the game.
        InstallUtils.cancleDownload();
        //删除下载的进度文件
        if(apkDownloadPath==null)
            apkDownloadPath = "";
        FileUtils.deleteFile(apkDownloadPath);

        initGameSdk();
    }
    /**
     * Builds the download listener. onComplete keeps the reported path, stores the flag as true
     * and starts the install. onFail and cancle clear the flags, delete the file and reset the
     * progress, and clearing isInDownload lets downloadApk start again.
     */
    private void initCallback() {
        callBack =new InstallUtils.DownloadCallBack() {
            @Override
            public void onStart() {
                //初始化为0
                if(updateDialog!=null) {
                    updateDialog.setProgressCount("0");
                    updateDialog .setPositiveButtonDownloading();
                    isInDownload =true;
                }
            }
            @Override
            public void onComplete(String path) {
                apkDownloadPath =path ;//防止apkDownloadPath丢失
                updateDialog.setProgressCount("100");
                updateDialog .setPositiveButtonDownloadingFinish();
                isApkExist = true;
                helper.putValues(new SPHelper.ContentValue("isDownLoaded",true));
                installApk();
                isInDownload =false;
            }

            @Override
            public void onLoading(long total, long current) {
                // div rounds current/total half-up to two decimals before scaling to a percentage;
                // for example 512 of 2048 gives 0.25, then 25.
                int percent = (int) (div(current, total, 2) * 100);
                updateDialog.setProgressCount(String.valueOf(percent));
            }

            @Override
            public void onFail(Exception e) {
                isApkExist =false;
                helper.putValues(new SPHelper.ContentValue("isDownLoaded",false));
                Toast.makeText(BaseActivity.getCurrentActivity(), R.string.download_fail,Toast.LENGTH_SHORT).show();
                updateDialog .setPositiveButtonDownload();
                FileUtils.deleteFile(apkDownloadPath);
                updateDialog.setProgressCount("0");
                isInDownload =false;
            }

            @Override
            public void cancle() {
                isApkExist =false;
                helper.putValues(new SPHelper.ContentValue("isDownLoaded",false));
                FileUtils.deleteFile(apkDownloadPath);
                updateDialog.setProgressCount("0");
                isInDownload = false;
            }
        };
    }

    /**
     * Synchronized with an isInDownload guard, so repeated clicks start one download at a time. An
     * empty URL or no network returns without starting anything.
     */
    private synchronized void downloadApk() {
        if (TextUtils.isEmpty(updateApkUrl))
            return;
        if (!NetWorkUtils.isNetworkConnected(SplashActivity.this)) {
            isInDownload =false;
            return;
        }
        if(!isInDownload){
            isInDownload =true;
            updateDialog.setPositiveButtonDownloading();
            InstallUtils.with(SplashActivity.this)
                    .setApkUrl(updateApkUrl)
                    .setApkPath(apkDownloadPath)
                    .setCallBack(callBack)
                    .startDownload();
        }
    }
    /**
     * Checks the install-unknown-apps permission first. On denial a prompt offers the system
     * setting; granting it there installs, refusing it dismisses the update dialog, and the cancel
     * button only closes the prompt.
     */
    private void installApk() {
        InstallUtils.checkInstallPermission(this, new InstallUtils.InstallPermissionCallBack() {
            @Override
            public void onGranted() {
                installApkFromPath(apkDownloadPath);
            }

            @Override
            public void onDenied() {
                new android.support.v7.app.AlertDialog.Builder(BaseActivity.getCurrentActivity())
                        .setTitle("温馨提示")
                        .setMessage("必须授权才能安装APK，请设置允许安装")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                InstallUtils.openInstallPermissionSetting(BaseActivity.getCurrentActivity(), new InstallUtils.InstallPermissionCallBack() {
                                    @Override
                                    public void onGranted() {
                                        installApkFromPath(apkDownloadPath);
                                    }

                                    @Override
                                    public void onDenied() {
                                        updateDialog.dismiss();
                                    }
                                });
                            }
                        }).create().show();
            }
        });
    }
    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @param scale 表示表示需要精确到小数点以后几位。
     *
     * @return 两个参数的商
     */
    public static float div(long v1, long v2, int scale) {
        // A negative scale is rejected. Building both values from their decimal strings keeps them
        // exact, and divide rounds half-up at the given scale; for example 1/8 at scale 2 is
        // 0.125, which gives 0.13. A zero divisor makes BigDecimal throw ArithmeticException.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Long.toString(v1));
        BigDecimal b2 = new BigDecimal(Long.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }
    /**
     * On success the splash finishes and a toast reports the install; on failure a toast is shown
     * and updateApkUrl opens in a browser.
     */
    private void installApkFromPath(final String path) {
        InstallUtils.installAPK(BaseActivity.getCurrentActivity(), path, new InstallUtils.InstallCallBack() {
            @Override
            public void onSuccess() {
                finish();
                Toast.makeText(BaseActivity.getCurrentActivity(), R.string.installing_apk,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(Exception e) {
                Log.d("installApkFromPath", "installApk onFail e = " + e.getMessage());
                Toast.makeText(BaseActivity.getCurrentActivity(),
                        R.string.install_failed,Toast.LENGTH_SHORT).show();
                CommonUtil.openBrowser(BaseActivity.getCurrentActivity(), updateApkUrl);
            }
        });
    }

}
