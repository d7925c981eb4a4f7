/*
 * Keeps the signed-in user's profile as one process-wide instance, loaded lazily from the app's
 * private "userInfo" preferences where the whole object is stored as a single Gson JSON string.
 * getInstance reads and caches it. Most setters change one field and then rewrite the whole
 * object, so after such a call the stored copy matches memory. setToken also pushes the token and
 * a VIP flag into TUICore statics. The VIP-prefixed fields are stored and read the same way as
 * their plain counterparts.
 */
package com.tencent.qcloud.tim.demo.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.qcloud.tim.demo.DemoApplication;
import com.tencent.qcloud.tuicore.TUICore;

import java.io.Serializable;

public class UserInfo implements Serializable{
    /**
     * Key under which the whole serialized object is kept in the "userInfo" preferences file.
     */
    private static final String PER_USER_MODEL  = "per_user_model";
    /**
     * Cached singleton, null until the first getInstance call loads it.
     */
    private static UserInfo sUserInfo;

    private String uid = "";
    private String userSig;
    private String VIPSig = "";
    private String userName;
    private String VIPUserName;
    private String nickName;
    private String VIPNickName = "";
    private String token;
    private String zone;
    private String accountLevel = "普通会员";

    private String avatar;
    private String VIPAvatar = "";
    private String phone;
    private String invitorId;
    public String shareURL;
    private boolean autoLogin;
    private boolean isAgree;
    public int rid;
    public int greeting;
    private int loginType = 1;
    private int vipState = 0;
    private int gender = 0;
    private int VIPGender = 0;
    private int point = 0;
    private String money = "0.00";
    private int lotteryNum = 0;

    private String company = "";
    private int userType = 0;
    private String position = "";
    private String brand = "";
    private String industry = "";

    /**
     * Private so callers go through getInstance. Gson still calls it by reflection when
     * deserializing, so the field defaults above apply to keys that are missing from the stored
     * JSON.
     */
    private UserInfo() {
    }

    /**
     * Synchronized so two threads cannot both see null and build separate instances. Only the
     * first call parses the stored JSON; later calls return the cached object without touching
     * preferences.
     */
    public synchronized static UserInfo getInstance() {
        if (sUserInfo == null) {
            SharedPreferences sharedPreferences = DemoApplication.instance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            String json = sharedPreferences.getString(PER_USER_MODEL, "");
            Gson gson = new Gson();
            sUserInfo = gson.fromJson(json, UserInfo.class);
            // If nothing is stored yet, or the JSON parses to null, a fresh default instance is
            // used. It is not written back until a persisting setter runs.
            if (sUserInfo == null) {
                sUserInfo = new UserInfo();
            }
        }
        return sUserInfo;
    }

    /**
     * Serializes the given object, which need not be this one, and overwrites the single stored
     * entry. commit writes synchronously on the calling thread, so every persisting setter costs a
     * disk write.
     */
    public void setUserInfo(UserInfo user) {
        SharedPreferences userSP = DemoApplication.instance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userSP.edit();
        Gson gson = new Gson();
        String json = gson.toJson(user);
        editor.putString(PER_USER_MODEL, json);
        editor.commit();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String id) {
        this.uid = id;
        // Each persisting setter follows this pattern: assign the field, then rewrite the whole
        // object to preferences.
        setUserInfo(this);
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String uSig) {
        this.userSig = uSig;
        setUserInfo(this);
    }

    public String getVIPSig() { return VIPSig; }

    public void setVIPSig(String vSig) {
        this.VIPSig = vSig;
        setUserInfo(this);
    }

    public int getVipState() { return vipState; }

    public void setVipState(int vState) {
        this.vipState = vState;
        setUserInfo(this);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String uName) {
        this.userName = uName;
        setUserInfo(this);
    }

    public String getVIPUserName() { return VIPUserName; }

    public void setVIPUserName(String vName) {
        this.VIPUserName = vName;
        setUserInfo(this);
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nName) {
        this.nickName = nName;
        setUserInfo(this);
    }

    public String getVIPNickName() { return VIPNickName; }

    public void setVIPNickName(String nName) {
        this.VIPNickName = nName;
        setUserInfo(this);
    }

    public String getToken() {
        return token;
    }

    /**
     * Besides persisting, mirrors the token into TUICore for other modules. The VIP flag is read
     * from the cached singleton, so setVipState must already have run for isVip to be current;
     * vipState 1 gives isVip true, while 0 or 2 gives false.
     */
    public void setToken(String token) {
        this.token = token;
        setUserInfo(this);
        TUICore.userToken = token;
        TUICore.isVip = (UserInfo.getInstance().getVipState() == 1);
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
        setUserInfo(this);
    }

    public String getAccountLevel() {
        // Derived from vipState rather than from the accountLevel field: 1 gives "VIP会员" and any
        // other value gives "普通会员".
        return vipState==1 ? "VIP会员":"普通会员";
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        setUserInfo(this);
    }

    /**
     * Returns the primitive boxed, so the result is never null.
     */
    public Boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean aLogin) {
        this.autoLogin = aLogin;
        setUserInfo(this);
    }

    public Boolean isAgree() {
        return isAgree;
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
        setUserInfo(this);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avt) {
        this.avatar = avt;
        setUserInfo(this);
    }

    public String getVIPAvatar() { return VIPAvatar; }

    public void setVIPAvatar(String avtVIP) {
        this.VIPAvatar = avtVIP;
        setUserInfo(this);
    }

    public String getInvitorId() {
        return invitorId;
    }

    public void setInvitorId(String invitorId) {
        this.invitorId = invitorId;
        setUserInfo(this);
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
        setUserInfo(this);
    }

    public int getGreeting() {
        return greeting;
    }

    public void setGreeting(int greeting) {
        this.greeting = greeting;
        setUserInfo(this);
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
        setUserInfo(this);
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        // Logs the previous login type, because the field is read before the assignment below.
        Log.e("当前登录类型", String.format("userInfo: type=%d", this.loginType));
        this.loginType = loginType;
        setUserInfo(this);
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
        setUserInfo(this);
    }

    public int getVIPGender() {
        return VIPGender;
    }

    public void setVIPGender(int VIPGender) {
        this.VIPGender = VIPGender;
        setUserInfo(this);
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
        setUserInfo(this);
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
        setUserInfo(this);
    }

    public int getLotteryNum() {
        return lotteryNum;
    }

    public void setLotteryNum(int lotteryNum) {
        this.lotteryNum = lotteryNum;
        setUserInfo(this);
    }

    public String getCompany() {
        return company;
    }

    /**
     * This setter and every setter after it only change memory. The value reaches preferences only
     * when a later persisting setter rewrites the whole object.
     */
    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }
}
