package com.tencent.qcloud.tim.demo.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.bean.UserInfoBean;

import java.io.ByteArrayOutputStream;

import okhttp3.Call;

/**
 * App-wide helpers and shared state: unit conversion, picture helpers and the last known location.
 */
public class Util {

    /** The last location NearbyActivity got; 0 while none is known. */
    public static double mLongitude = 0;
    public static double mLatitude = 0;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** The bitmap as PNG bytes; recycles it when asked. */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /** The file path behind a file:// or content:// uri, or null when it has none. */
    public static String getPath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reloads the member record from member/info into UserInfo, as the profile screens do; only code
     * 200 changes anything. MyBroadcastReceiver calls it on each alarm.
     */
    public static void updateUserInfo() {
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addHeads("token", UserInfo.getInstance().getToken())
                .addHeads("timestamp", System.currentTimeMillis() + "")
                .get("https://app.example/app_v2/member/info", new WSCallBack<String>() {
                    @Override
                    public void onSuccess(String body) {
                        Gson gson = new Gson();
                        try {
                            JsonObject reply = gson.fromJson(body, JsonObject.class);
                            if (reply.get("code").getAsInt() != 200) {
                                return;
                            }
                            UserInfoBean data = gson.fromJson(reply.get("data"), UserInfoBean.class);
                            UserInfo info = UserInfo.getInstance();
                            info.setUid(data.uid);
                            info.setUserName(data.username);
                            info.setVIPUserName(data.vipUsername);
                            info.setNickName(data.nickname);
                            info.setVIPNickName(data.vipNickname);
                            info.setVIPAvatar(data.vipAvatar);
                            info.setGender(data.gender);
                            info.setVIPGender(data.vipGender);
                            info.setPhone(data.phone);
                            info.setRid(data.rid);
                            info.setGreeting(data.greeting);
                            info.setVipState(data.vipStatus);
                            info.setLoginType(data.loginType);
                            info.setPoint(data.point);
                            info.setMoney(data.money);
                            info.setLotteryNum(data.lotteryNum);
                            info.setUserType(data.userType);
                            info.setCompany(data.company);
                            info.setBrand(data.brand);
                            info.setPosition(data.position);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                    }
                });
    }
}
