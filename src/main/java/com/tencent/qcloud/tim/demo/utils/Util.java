/*
 * Gathers static helpers and process-wide state used across the app. The 事业帮 data comes from three
 * JsonData holders. A screen registers a listener through one of the setOn...Listener methods,
 * which starts all three loads and answers that listener when its file arrives. The lookup methods
 * then search whatever is already in memory. The lookups never wait: before the matching file is
 * loaded they return their empty default, so they are only meaningful after a listener has been
 * answered. updateUserInfo reloads the member record through ItHeiMaHttp.
 */
package com.tencent.qcloud.tim.demo.utils;

import com.google.gson.JsonObject;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.bean.UserInfoBean;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.qcloud.tim.demo.bean.CateBean;
import com.tencent.qcloud.tim.demo.bean.CateListBean;
import com.tencent.qcloud.tim.demo.bean.FormBean;
import com.tencent.qcloud.tim.demo.component.interfaces.ILoadAreaListener;
import com.tencent.qcloud.tim.demo.component.interfaces.ILoadCateListener;
import com.tencent.qcloud.tim.demo.component.interfaces.ILoadFormListener;
import com.tencent.qcloud.tim.demo.component.projectForm.bean.RelationTabBean;
import com.tencent.qcloud.tim.demo.component.projectForm.bean.TabItem;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * App-wide helpers and shared state: unit conversion, picture helpers, the last known location, and
 * the 事业帮 data (areas, publish forms, categories) with its lookups.
 */
public class Util {

    /** The last location NearbyActivity got; 0 while none is known. */
    public static double mLongitude = 0;
    public static double mLatitude = 0;

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel instead of down. For example, 5 dp at
     * density 2.75 is 13.75, plus 0.5 is 14.25, cast to 14. At density 2.5 it is 12.5, plus 0.5 is
     * 13.0, giving 13.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** The bitmap as PNG bytes; recycles it when asked. */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes. Recycling happens
        // after compression, so the caller must not use the bitmap again when needRecycle is true.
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
        // A file uri already holds the path, so no query is needed. Any other scheme goes to the
        // content resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Try-with-resources closes the cursor, and it also accepts a null cursor from the
        // resolver. Only the first row's DATA column is read, and any exception ends in null.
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
        // ItHeiMaHttp skips headers with a null value, so without a token the request goes out
        // without that header. The timestamp is the current epoch milliseconds as a string.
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
                            // A missing body, code or data throws inside this try and is caught
                            // below. That happens before any setter runs, so a malformed reply
                            // leaves UserInfo as it was.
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

    /** The data files of 事业帮, loaded once from the server and kept for the process. */
    private static final JsonData<ArrayList<RelationTabBean>> sAreas =
            new JsonData<>("json/area.json", new TypeToken<ArrayList<RelationTabBean>>() {}.getType());
    /**
     * Each holder starts empty and loads its file only when a listener asks. The type token tells
     * Gson to build a list of the named bean rather than generic maps.
     */
    private static final JsonData<ArrayList<CateListBean>> sForms =
            new JsonData<>("json/form.json", new TypeToken<ArrayList<CateListBean>>() {}.getType());
    private static final JsonData<ArrayList<CateBean>> sCates =
            new JsonData<>("json/cate.json", new TypeToken<ArrayList<CateBean>>() {}.getType());

    /** Starts loading all three data files, which the screens of 事业帮 need together. */
    private static void loadData() {
        // start does nothing for a holder that is loaded or already loading, so calling this on
        // every registration costs nothing after the first. A holder whose load failed is started
        // again here.
        sAreas.start();
        sForms.start();
        sCates.start();
    }

    /** Hands the areas (provinces with their cities) to the listener once loaded, on the main thread. */
    public static void setOnAreaDataLoadedListener(ILoadAreaListener listener) {
        loadData();
        // A method reference adapts the listener to Receiver. When the areas are already in
        // memory, the listener is answered at once on the caller's thread.
        sAreas.get(listener::onAreaDataLoaded);
    }

    /** Hands the publish forms of all categories to the listener once loaded, on the main thread. */
    public static void setOnFormDataLoadedListener(ILoadFormListener listener) {
        loadData();
        sForms.get(listener::onFormDataLoaded);
    }

    /** Hands the categories to the listener once loaded, on the main thread. */
    public static void setOnCateDataLoadedListener(ILoadCateListener listener) {
        loadData();
        sCates.get(listener::onCateDataLoaded);
    }

    /** The name of a province or city by its id; "" when unknown or not loaded. */
    public static String getAreaById(int id) {
        // Each province is checked before its own cities, and the search stops at the first id
        // match. If a province and a city share an id, whichever comes first in the list wins.
        if (sAreas.data != null) {
            for (RelationTabBean province : sAreas.data) {
                if (province.id == id) {
                    return province.name;
                }
                for (TabItem city : province.list) {
                    if (city.id == id) {
                        return city.name;
                    }
                }
            }
        }
        return "";
    }

    /** "provinceId|cityId" of the city with this name; "0|0" (everywhere) when there is none. */
    public static String getAreaIdByName(String name) {
        // Only city names are searched, never province names, and the first matching city in list
        // order is used. For a city with id 45 under province 3, the result is "3|45".
        if (sAreas.data != null) {
            for (RelationTabBean province : sAreas.data) {
                for (TabItem city : province.list) {
                    if (TextUtils.equals(city.name, name)) {
                        return province.id + "|" + city.id;
                    }
                }
            }
        }
        return "0|0";
    }

    /** The number of the category with this title; 0 when there is none. */
    public static int getCateIdByCateName(String name) {
        // Returns the cate number of the first entry whose title matches exactly. TextUtils.equals
        // is used, so a null name matches only a null title.
        if (sCates.data != null) {
            for (CateBean cate : sCates.data) {
                if (TextUtils.equals(cate.title, name)) {
                    return cate.cate;
                }
            }
        }
        return 0;
    }

    /** The title of a category by its number; "" when there is none. */
    public static String getCateNameByCateId(int cateId) {
        if (sCates.data != null) {
            for (CateBean cate : sCates.data) {
                if (cate.cate == cateId) {
                    return cate.title;
                }
            }
        }
        return "";
    }

    /** The label of a form field of a category and sub-category; "" when there is none. */
    public static String getFormParamNameByParam(int cate, String param, int selectedSubCate) {
        FormBean bean = getFormBean(cate, param, selectedSubCate);
        return bean == null || bean.paramName == null ? "" : bean.paramName;
    }

    /** The unit of a form field of a category and sub-category; "" when it has none. */
    public static String getUnitForParam(int cate, String param, int selectedSubCate) {
        FormBean bean = getFormBean(cate, param, selectedSubCate);
        return bean == null || bean.unit == null ? "" : bean.unit;
    }

    private static FormBean getFormBean(int cate, String param, int selectedSubCate) {
        if (sForms.data != null) {
            for (CateListBean item : sForms.data) {
                if (item.cate == cate) {
                    // A selectedSubCate of 0 reads the form list, and any other value reads form1.
                    // A null list counts as no match.
                    ArrayList<FormBean> form = selectedSubCate == 0 ? item.form : item.form1;
                    if (form != null) {
                        for (FormBean bean : form) {
                            if (TextUtils.equals(bean.param, param)) {
                                return bean;
                            }
                        }
                    }
                    // The search ends at the first entry with this category even when the field is
                    // not found in it. Later entries with the same cate are never read.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time as the lists show it: 刚刚, N分钟前, N小时前, N天前 within a
     * month, else the date. Any other text is returned as it is.
     */
    public static String getFormatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        }
        // Whole minutes since the time, rounded down by integer division. A time in the future
        // gives a negative count, which falls into the first branch.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        // Each unit is rounded down: 90 minutes gives 1小时前, and 2,900 minutes gives 2,900 / 1,440
        // = 2, so 2天前. 43,200 minutes (30 days) or more falls through to the date.
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        // The first ten characters of the input are its yyyy-MM-dd part.
        return time.substring(0, 10);
    }

    /**
     * Receives one loaded value. The three listener interfaces are adapted to it by method
     * references.
     */
    private interface Receiver<T> {
        void receive(T data);
    }

    /**
     * One JSON data file on the server, loaded once. Every listener gets the data on the main
     * thread, at once when it is already loaded. A failed load is tried again by the next listener.
     */
    private static class JsonData<T> {
        private final String path;
        private final Type type;
        /**
         * Volatile because the lookups read it from any thread without the lock. It is written
         * only when a load succeeds.
         */
        private volatile T data;
        /**
         * True while a request is in flight. It is guarded by the instance lock, together with
         * waiting.
         */
        private boolean loading;
        /**
         * Receivers that asked before the data arrived. One load answers all of them together, or
         * they are all dropped when it fails.
         */
        private final List<Receiver<T>> waiting = new ArrayList<>();

        JsonData(String path, Type type) {
            this.path = path;
            this.type = type;
        }

        void get(Receiver<T> receiver) {
            // The check and the add share the lock with the load's completion. So a receiver
            // either joins the list before it is copied or sees the loaded data, and none is
            // missed between the two.
            synchronized (this) {
                if (data == null) {
                    waiting.add(receiver);
                    start();
                    return;
                }
            }
            // Runs outside the lock and on the caller's thread, since the data is already here.
            receiver.receive(data);
        }

        synchronized void start() {
            // Skipping while loading keeps several early callers to a single request.
            if (data != null || loading) {
                return;
            }
            loading = true;
            Request request = new Request.Builder().url("https://app-service.example/" + path)
                    .header("User-Agent", "OkHttp Headers.java").addHeader("Content-Type", "application/json").build();
            // Each load uses a new client, and the callbacks run on OkHttp's background thread.
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    failed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        failed();
                        return;
                    }
                    // Parsing happens before taking the lock, so the lock is not held during it.
                    // Copying waiting lets the list be cleared at once while the receivers run
                    // later on the main thread.
                    T loaded = new Gson().fromJson(response.body().string(), type);
                    List<Receiver<T>> receivers;
                    synchronized (JsonData.this) {
                        data = loaded;
                        loading = false;
                        receivers = new ArrayList<>(waiting);
                        waiting.clear();
                    }
                    // Receivers run on the main thread in the order they registered.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            for (Receiver<T> receiver : receivers) {
                                receiver.receive(loaded);
                            }
                        }
                    });
                }
            });
        }

        private void failed() {
            synchronized (this) {
                // Clearing waiting drops the pending listeners, so they are never answered. With
                // loading false, the next registration starts a new request.
                loading = false;
                waiting.clear();
            }
            ToastUtil.toastLongMessage("获取json失败");
        }
    }
}
