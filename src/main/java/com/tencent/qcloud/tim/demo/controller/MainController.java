/*
 * Drives three server checks for the main screen, and the in-app update flow behind one of them.
 * sendWelcome and checkPopupInfo send token and timestamp headers. The greeting reply is only
 * logged, while a popup reply with code 200 is turned into a PoppupData and shown by its target
 * type. checkUpdate compares the served version with the installed one and, when the served one is
 * newer, registers two download broadcast receivers and asks the user to download. After the user
 * accepts, DownloadManager fetches the APK and a Handler polls its progress every 100 ms into a
 * dialog. The completion receiver installs the file only if its package name and signatures match
 * this app.
 */
package com.tencent.qcloud.tim.demo.controller;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.DownloadApkInfo;
import com.tencent.qcloud.tim.demo.component.DownloadProgressDialog;
import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.PermissionUtils;
import com.tencent.qcloud.tim.demo.utils.TipsUtils;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;

/**
 * Holds the activity as the context for every dialog, receiver and system service. It also keeps
 * the update state (download id, APK file name, download manager, progress dialog) that the dialog
 * callbacks, the polling runnable and the receivers share. onClick does nothing.
 */
public class MainController implements View.OnClickListener {

    private static final String TAG = "MainController";

    private MainActivity mContext;

    public MainController(MainActivity base) {
        mContext = base;
    }

    /**
     * Reads rid and greeting only for the debug log; neither is sent with the request. The reply
     * is logged and nothing else is done with it.
     */
    public void sendWelcome() {
        final int rid = UserInfo.getInstance().getRid();
        int greeting = UserInfo.getInstance().getGreeting();
        Log.d("欢迎语：", String.format("rid=%d greeting=%d", rid, greeting));
        // The timestamp header is the current epoch milliseconds as a decimal string, taken when
        // the request is built.
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", "" + System.currentTimeMillis()).get("https://app.example/app_v2/chat/greeting", new WSCallBack<WelcomeJsonBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                Log.d("发送欢迎语失败", "!!");

            }

            @Override
            public void onSuccess(WelcomeJsonBean topBean) {
                try {
                    // data is an untyped Object, so a null data makes toString throw; the catch
                    // keeps that from escaping the callback.
                    Log.d("发送欢迎语返回结果:", String.format("welcome message:%d  versionCode:%s", topBean.code, topBean.data.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Asks the version endpoint for the latest release and starts the update prompt only when its
     * version count is strictly greater than the installed one; an equal or older version does
     * nothing.
     */
    public void checkUpdate() {
        Log.d("返回结果:","checkUpdate");
        ItHeiMaHttp.getInstance().get("https://app.example/app-version.php", new WSCallBack<VersionJsonBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                Log.d("返回结果:","失败");

            }

            @Override
            public void onSuccess(VersionJsonBean topBean) {
                Log.e("更新返回结果:",String.format("downloadUrl:%s  versionCode:%s", topBean.downloadUrl, topBean.versionCode.toString()));
                try {
                    // Both version strings go through getVersionCount. For example, a served 2.4.0
                    // gives 20400 and an installed 2.3.15 gives 20315, so the update is offered. A
                    // malformed string or a failed package lookup throws, and the catch logs it.
                    int upgradeVer = getVersionCount(topBean.versionCode);
                    int currentVerCount = getVersionCount(getCurrentVersionName());
                    if (upgradeVer > currentVerCount) {
                        // The receivers are registered before the dialog is shown, so a completion
                        // or notification click for the coming download is heard.
                        initReceiver();
                        DownloadApkInfo downloadApkInfo = new DownloadApkInfo();
                        downloadApkInfo.setDownloadUrl(topBean.downloadUrl);
                        downloadApkInfo.setDescription(topBean.versionInfo);
                        downloadApkInfo.setDownloadSize(topBean.downloadSize);
                        // The served version string is stored as the version name, which later
                        // becomes part of the downloaded file name.
                        downloadApkInfo.setVersionName(topBean.versionCode);
                        startUpdate(downloadApkInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("返回结果:","错误");

                }

            }
        });
    }

    /**
     * Folds a dotted version into one int as major*10000 + minor*100 + patch, so 1.2.3 becomes
     * 10203 and 1.2 becomes 10200. At least two numeric parts are required. With four or more
     * parts only major and minor count, since the patch is added only when there are exactly
     * three.
     */
    public int getVersionCount(String versionName) {
        String[] v = versionName.split("\\.");
        int versionCount = Integer.parseInt(v[0]) * 10000 + Integer.parseInt(v[1]) * 100;
        //兼容服务器返回值没有 x.x.x的情况
        if (v.length == 3) {
            return versionCount + Integer.parseInt(v[2]) * 1;
        }
        return versionCount;
    }

    /**
     * Id returned by DownloadManager.enqueue; it stays 0 until something is enqueued, and
     * startQuery polls only when it is non-zero.
     */
    private long mDownloadId;

    /**
     * Fetches the popup for the main screen. Failures are silent, and a reply whose getData yields
     * null shows nothing.
     */
    public void checkPopupInfo() {
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", "" + System.currentTimeMillis()).get("https://app.example/app_v2/index/popup", new WSCallBack<PopupBean>() {

            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(PopupBean topBean) {
                try {
                    PoppupData topData = topBean.getData();
                    Log.d("弹窗返回结果:", String.format("json:%s", topData));
                    if (topData != null) {
                        showPopupData(topData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Returns the installed versionName from the package manager; it throws if the package lookup
     * fails.
     */
    public String getCurrentVersionName() throws Exception {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
        return pi.versionName;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * checkUpdate copies downloadUrl, versionCode, versionInfo and downloadSize from this reply
     * into a DownloadApkInfo.
     */
    public static class VersionJsonBean {
        public String downloadUrl;
        public String versionCode;
        public String versionInfo;
        public float downloadSize;
        public boolean forceUpdate;
    }


    public static class ReportDirtyMessageBean {
        public int code;
        @SerializedName("refresh_token")
        public String refreshToken;
        public String msg;
        public int data;
    }


    /**
     * Popup reply envelope; data stays an untyped Object until getData converts it.
     */
    public static class PopupBean {
        public int code;
        @SerializedName("refresh_token")
        public String refreshToken;
        public String msg;
        public Object data;
        private Gson gson = new Gson();

        /**
         * Returns the payload as PoppupData only when code is 200; any other code, or a conversion
         * error, gives null. Gson parsed data without a target type into maps and lists, so it is
         * written back to JSON and read again as PoppupData. For example, a map with title and
         * target keys becomes an object with those two fields set.
         */
        public PoppupData getData() {
            if (code == 200) {
                try {
                    return gson.fromJson(gson.toJson(data), PoppupData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Popup payload. target picks the dialog in showPopupData, and a can_close of 1 lets the user
     * dismiss the link dialogs.
     */
    public static class PoppupData {

        public String title;
        public String desc_info;
        public String picture;
        public String url;//跳转目标链接
        public String target;
        public String params;//其他参数
        public int can_close;//1可以关闭
        public String speechUrl;

        /**
         * Used only for the debug log in checkPopupInfo; speechUrl is not part of this text.
         */
        @Override
        public String toString() {
            return "title=" + title + "\n" +
                    "desc_info=" + desc_info + "\n" +
                    "picture=" + picture + "\n" +
                    "url=" + url + "\n" +
                    "target=" + target + "\n" +
                    "params=" + params + "\n" +
                    "can_close=" + can_close;
        }

    }


    /**
     * Greeting reply envelope; sendWelcome only logs code and data.
     */
    public static class WelcomeJsonBean {
        public int code;
        @SerializedName("refresh_token")
        public String refreshToken;
        public String msg;
        public Object data;
    }


    /**
     * Registers the completion and notification-click receivers on the activity. It runs each time
     * checkUpdate finds a newer version, before the user chooses whether to download.
     */
    private void initReceiver() {
        // 2 注册广播接收器
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mContext.registerReceiver(mDownloadCompleteReceiver, filter);

        IntentFilter filterDetails = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        mContext.registerReceiver(mDownloadDetailsReceiver, filterDetails);
    }

    /**
     * Set in startUpdate and used by the download, polling, removal and completion code, so
     * startUpdate must run before any of them.
     */
    private DownloadManager mDownloadManager;

    /**
     * Gets the DownloadManager, then asks the user. Accepting starts the download only if the
     * PermissionUtils check passes. Cancelling dismisses the dialog and removes any pending
     * progress poll.
     */
    private void startUpdate(final DownloadApkInfo apkInfo) {
        // 1 初始化downLoadManger
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // 2 弹出dialog
        TipsUtils.showDialog(mContext, "发现新版本", apkInfo.getDescription(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PermissionUtils.checkUpdateApkPermission(mContext)) {
                            startDownloadApk(apkInfo);
                        }

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopQuery();
                    }
                }, "立即下载", "取消", false);
    }

    // 3 构建下载的请求
    private String mApkName;

    private void startDownloadApk(DownloadApkInfo apkInfo) {
        // The file name is kept in a field because the completion receiver rebuilds the path from
        // it. For example, version 2.4.0 gives syq2.4.0.apk in the public Downloads folder.
        mApkName = "syq" + apkInfo.getVersionName() + ".apk";
        // 1 构建下载的request
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkInfo.getDownloadUrl()));
        // 2 设置请求参数
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
               .setTitle("syq" + apkInfo.getVersionName() + ".apk")
                .setDescription("新版本升级")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mApkName);

        // 3 开始下载
        try {
            // If enqueue throws IllegalArgumentException, no id is stored and no polling starts;
            // the catch instead shows a dialog pointing to the settings of the system downloads
            // package.
            mDownloadId = mDownloadManager.enqueue(request);
            startQuery();
        } catch (IllegalArgumentException e) {
            TipsUtils.showDialog(mContext, "更新失败", "请在设置中开启下载管理", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Opens the app-details settings page of the system downloads package, only if
                    // some activity can handle the intent.
                    intent.setData(Uri.parse("package:com.android.providers.downloads"));
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivity(intent);
                    }
                }
            }, null, "确定", "", false);
        }

    }

    /**
     * Shows the progress dialog and starts the polling loop on mHandler.
     */
    private void startQuery() {
        if (mDownloadId != 0) {
            displayProgressDialog();
            mHandler.post(mQueryProgressRunnable);
        }
    }


    // 下载状态监听

    private final QueryRunnable mQueryProgressRunnable = new QueryRunnable();

    /**
     * Polls once and reschedules itself after a tenth of a second (100 ms). queryState returns
     * true whenever the row can be read, so the loop runs until stopQuery removes it or a read
     * fails.
     */
    private class QueryRunnable implements Runnable {
        @Override
        public void run() {
            if (queryState()) {
                mHandler.postDelayed(mQueryProgressRunnable, DateUtils.SECOND_IN_MILLIS / 10);
            }
        }
    }

    /**
     * Created without a Looper, so it runs on the thread that built the controller. Message 1001
     * carries downloaded bytes in arg1 and total bytes in arg2, and updates the dialog's progress
     * and max.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    if (progressDialog != null) {
                        progressDialog.setProgress(msg.arg1);
                        progressDialog.setMax(msg.arg2);
                    }
                    break;
            }
        }
    };
    /**
     * Reads bytes so far and total size for mDownloadId, posts them as message 1001, then returns
     * true to keep polling. It returns false, which ends the loop, when the row is missing or an
     * exception is thrown.
     */
    private boolean queryState() {
        try {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownloadId);
            Cursor cursor = mDownloadManager.query(query);

            if (cursor == null) {
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                return false;
            }
            if (!cursor.moveToFirst()) {
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                return false;
            }
            int downByte = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int byteTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            Message msg = Message.obtain();
            // DownloadManager reports a total of -1 until the size is known, so progress is posted
            // only once the total is positive and the dialog never gets a non-positive max.
            if (byteTotal > 0) {
                msg.what = 1001;
                msg.arg1 = downByte;
                msg.arg2 = byteTotal;
                mHandler.sendMessage(msg);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void stopQuery() {
        mHandler.removeCallbacks(mQueryProgressRunnable);
    }

    /**
     * Reacts to the completion of any download. It looks up the id carried by the broadcast, and
     * only a successful status leads on to the signature check and install.
     */
    private BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downId);
                Cursor c = mDownloadManager.query(query);
                if (c != null && c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        // The path is rebuilt from the public Downloads folder and mApkName,
                        // matching the destination set in startDownloadApk.
                        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
                                + File.separator
                                + mApkName;
                        // The APK is installed only when its package name equals this app's and
                        // its signature array equals the installed one; otherwise a failure toast
                        // is shown.
                        if (isSignedAsCurrentApp(path)) {
                            installApkByGuide(path);
                        } else {
                            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
        }
    };

    // 下载详情
    private BroadcastReceiver mDownloadDetailsReceiver = new BroadcastReceiver() {
        // Opens the system downloads list when the user taps the download notification.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
                lookDownload();
            }
        }
    };
    /**
     * Cancels and deletes the current download; it does nothing until startUpdate has set
     * mDownloadManager.
     */
    private void removeDownload() {
        if (mDownloadManager != null) {
            mDownloadManager.remove(mDownloadId);
        }

    }

    /**
     * Created once and reused, so later downloads show the same dialog again.
     */
    private DownloadProgressDialog progressDialog;

    private void displayProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new DownloadProgressDialog(mContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("下载提示");
            progressDialog.setMessage("当前下载进度:");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            // Cancel removes the download before dismissing the dialog. The next poll then finds
            // no row, shows the failure toast and ends the loop.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    removeDownload();
                    dialog.dismiss();
                }
            });

            progressDialog.show();
        }
        // The show call above covers the first creation; this check shows a dialog again after an
        // earlier dismissal.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Returns false on any exception, a missing archive, a different package name or an empty
     * signature list. Arrays.equals compares signatures in order, so both sets must match element
     * by element.
     */
    private boolean isSignedAsCurrentApp(String apkPath) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo current = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            Signature[] archiveSigs = archive.signatures;
            Signature[] currentSigs = current.signatures;
            return archiveSigs != null && archiveSigs.length > 0 && Arrays.equals(archiveSigs, currentSigs);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //安装应用的流程
    private void installApkByGuide(String apkPath) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", new File(apkPath));
        } else {
            apkUri = Uri.fromFile(new File(apkPath));

        }
        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        mContext.startActivity(install);
    }

    /**
     * Opens the system downloads list only if an activity resolves the intent.
     */
    private void lookDownload() {
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        }

    }

    /**
     * Picks the dialog from target. notice shows title and desc_info; webview shows the picture
     * linking to url; native shows the picture linking to url with params; any other target shows
     * nothing. A can_close of 1 makes the two link dialogs cancelable, while the notice dialog
     * does not use it.
     */
    public void showPopupData(PoppupData topData) {
        Log.d("target::::::", topData.target);
        boolean canCancel = false;
        if (topData.can_close == 1) {
            canCancel = true;
        }
        if (TextUtils.equals(topData.target, "notice")) {
            TipsUtils.showDialog(mContext, topData.title, topData.desc_info,"确定");
        } else if (TextUtils.equals(topData.target, "webview")) {
            TipsUtils.showImageLinkDialog(mContext, topData.picture, topData.url, canCancel);
        } else if (TextUtils.equals(topData.target, "native")) {
            TipsUtils.showActivityLinkDialog(mContext, topData.picture, topData.url, topData.params, canCancel);
        }
    }



}
