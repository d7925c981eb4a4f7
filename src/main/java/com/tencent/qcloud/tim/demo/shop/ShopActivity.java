/*
 * Shows a shop menu screen: a scaling ball image and a staggered slide-in of seven background
 * images run first, driven by a Handler that reschedules itself, and only after that sequence
 * finishes is the menu fetched and laid out in a four-column grid. A tapped menu item is routed by
 * its target field to a native exchange screen, a web view, or a server-provided link. The link
 * path chains two requests: goPddRecord checks a record status over OkHttp, then either opens a
 * returned schema URL directly or calls linkToPdd for a link that jumpToPdd opens. Each response
 * carrying a non-empty refresh_token replaces the token stored in UserInfo, which later requests
 * read.
 */
package com.tencent.qcloud.tim.demo.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tencent.qcloud.tim.demo.DemoApplication;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.adapter.ShopMallAdapter;
import com.tencent.qcloud.tim.demo.bean.ShopMallBean;
import com.tencent.qcloud.tim.demo.bean.ShopMallData;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.shoppingmall.natives.JingDongExchangeActivity;
import com.tencent.qcloud.tim.demo.shoppingmall.natives.PddExchangeActivity;
import com.tencent.qcloud.tim.demo.shoppingmall.natives.TaobaoExchangeActivity;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddNeedRecordBean;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddNoNeedRecordBean;
import com.tencent.qcloud.tim.demo.shoppingmall.pddbean.PddTitleBean;
import com.tencent.qcloud.tim.demo.shoppingmall.webviews.WebViewActivity;
import com.tencent.qcloud.tim.demo.utils.BrandUtil;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Acts as its own click listener; only the back button is registered with it.
 */
public class ShopActivity extends Activity implements View.OnClickListener{

    private RecyclerView myRecyclerView;
    private ShopMallAdapter myAdapter;

    /**
     * Started scaling in initView and released in onDestroy.
     */
    private ScaleImage image;
    /**
     * Message code the handler reacts to; any other what value is ignored.
     */
    private static final int ANIMATION_ING = 1;
    /**
     * Milliseconds between revealing one background image and the next.
     */
    private static final int DELAY_TIME = 100;

    //大背景图id
    private int[] shoppingBagIds = new int[]{R.id.color_background,R.id.city_background,
            R.id.shopping_bg_1,R.id.shopping_bg_2,R.id.shopping_bg_3,R.id.shopping_bg_4,R.id.shopping_bg_5};
    /**
     * Drives the reveal sequence by posting ANIMATION_ING to itself; a new instance replaces it
     * each time initView runs.
     */
    public  Handler handler;

    /**
     * Keeps counting past the array length, which is how the handler moves from revealing, to
     * waiting, to loading data.
     */
    private int count = 0;//用于获取大背景图id
    /**
     * Guards initData so the menu request is sent at most once per activity instance, even if the
     * handler sees more messages.
     */
    public boolean isDataInit = false;

    /**
     * Same list handed to the adapter, so a clicked position indexes both alike.
     */
    private ArrayList<ShopMallData> shopMallDataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        initView();
    }

    /**
     * 初始化布局
     */
    public void initView() {
        image = findViewById(R.id.img_ball);
        image.startScale(R.drawable.ball, 0, 800);

        ImageView backBtn = findViewById(R.id.shop_back_btn);
        backBtn.setOnClickListener(this);

        LinearLayout linearLayout = findViewById(R.id.shop_ball_linear_layout);
        //添加动画
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.ball_into_animation);
        // Each child of the ball row starts its entry animation 20% of the animation's duration
        // after the previous one, in layout order.
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        lac.setDelay(0.2f);
        //设置动画
        linearLayout.setLayoutAnimation(lac);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // With seven ids, messages handled at count 0 to 6 each reveal one image and post
                // the next after 100 ms; count 7 posts one last message after 1000 ms; count 8
                // loads data and posts nothing, so the chain ends. Roughly, the last image appears
                // about 700 ms in and the load starts about 1.8 s in.
                if (msg.what == ANIMATION_ING){
                    if (count < shoppingBagIds.length){
                        //逐个展现图片
                        ImageView shopBgImage = findViewById(shoppingBagIds[count]);
                        shopBgImage.setVisibility(View.VISIBLE);
                        // Slides from 600 px below its final spot up to it over 800 ms, pulling
                        // back and overshooting slightly before settling.
                        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE,0f,
                                Animation.ABSOLUTE,0f,Animation.ABSOLUTE,600f,
                                Animation.ABSOLUTE,0f);
                        translateAnimation.setDuration(800);
                        translateAnimation.setInterpolator(new AnticipateOvershootInterpolator());
                        shopBgImage.startAnimation(translateAnimation);
                        handler.sendEmptyMessageDelayed(ANIMATION_ING,DELAY_TIME);
                    }else if (count == shoppingBagIds.length){
                        handler.sendEmptyMessageDelayed(ANIMATION_ING,1000);
                    }else{
                        if (!isDataInit){
                            isDataInit = true;
                            initData();
                        }
                    }
                    Log.d("count=",String.format("%d",count));
                    // Incremented after the branch, so count equals the index used above while the
                    // message is handled.
                    count++;
                }
            }
        };
        //执行以展现第一张图片
        handler.sendEmptyMessageDelayed(ANIMATION_ING,DELAY_TIME);

        //显示功能
        myRecyclerView = findViewById(R.id.shop_items_content);
        // Menu items are arranged four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
        myRecyclerView.setLayoutManager(gridLayoutManager);
    }

    private void initData(){
        // String concatenation turns a null token into the text "null", so the header value is
        // never null.
        String token = ""+UserInfo.getInstance().getToken();

        ItHeiMaHttp http = ItHeiMaHttp.getInstance().addHeads("Content-Type","application/json")
                .addHeads("token",token)
                .addHeads("timestamp",""+System.currentTimeMillis());
        // Only whether a token exists is logged; its value is masked.
        Log.d("商城入口","token:"+(TextUtils.isEmpty(token) ? "" : "***"));
        String menuUrl = "https://mall.example/app_v2/shop/menus";
        // On failure only a toast is shown, so the grid stays empty and nothing retries.
        http.get(menuUrl,new WSCallBack<ShopMallBean>() {

            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.toastShortMessage("获取商城菜单失败:"+e);
            }

            @Override
            public void onSuccess(ShopMallBean result) {
                Log.d("商城入口返回结果:",String.format("code:%d  bean:%s",result.getCode(),result.toString()));
                // The stored token changes only when the response supplies a non-empty value.
                String refresh_token = result.getRefresh_token();
                if (!TextUtils.isEmpty(refresh_token)){
                    UserInfo.getInstance().setToken(refresh_token);
                }
                // The cast needs getData to return an ArrayList at runtime; another List type
                // would throw ClassCastException here.
                shopMallDataList = (ArrayList<ShopMallData>) result.getData();
                // initView runs again here, re-finding views and posting a new reveal message;
                // that handler sees count already past the array and isDataInit set, so it starts
                // no second load.
                initView();
                myAdapter = new ShopMallAdapter(ShopActivity.this, shopMallDataList);
                myRecyclerView.setAdapter(myAdapter);

                //添加动画
                LayoutAnimationController lac = AnimationUtils.loadLayoutAnimation(ShopActivity.this,R.anim.layout_animation);
                lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
                // Each grid item starts 10% of the animation's duration after the previous one.
                lac.setDelay(0.1f);
                //设置动画
                myRecyclerView.setLayoutAnimation(lac);
                //默认开启动画
                myRecyclerView.startLayoutAnimation();

                // Must run after myAdapter is assigned, since it registers the click listener on
                // that adapter.
                initRvListener();
            }
        });
    }

    private void initRvListener(){
        myAdapter.setOnItemClickListener(new ShopMallAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position comes from the adapter built over this same list.
                ShopMallData shopMallData = shopMallDataList.get(position);
                // A non-String desc_info throws ClassCastException, and a null target throws on
                // equals; both land in the catch below and the click does nothing.
                String desc_info = (String) shopMallData.getDesc_info();
                String target = shopMallData.getTarget();
                String shop_title = shopMallData.getTitle();
                int id = shopMallData.getId();
                PddTitleBean pddTitle = new PddTitleBean();
                pddTitle.setTitle(shop_title);
                pddTitle.setId(id);
                try {
                    Log.d("Rv itemClick:",String.format("第%d张图",position)+"||"+shopMallData.toString());
                    // target chooses among three routes; any other value, or a desc_info naming
                    // none of the three screens, leaves the click without effect.
                    if (target.equals("native")){//原生页面
                        if (!TextUtils.isEmpty(desc_info)){//按desc_info指定的页面跳转
                            if (desc_info.equals("PddExchangeActivity")){
                                Bundle bundle = new Bundle();
                                // PddExchangeActivity receives the clicked item's title and id
                                // inside a nested Bundle under "bundle"; the other two screens get
                                // no extras.
                                bundle.putSerializable("titleBean",pddTitle);
                                Intent intent = new Intent(ShopActivity.this,PddExchangeActivity.class);
                                intent.putExtra("bundle",bundle);
                                startActivity(intent);
                            }else if (desc_info.equals("JingDongExchangeActivity")){
                                Intent intent = new Intent(ShopActivity.this,JingDongExchangeActivity.class);
                                startActivity(intent);
                            }else if (desc_info.equals("TaobaoExchangeActivity")){
                                Intent intent = new Intent(ShopActivity.this,TaobaoExchangeActivity.class);
                                startActivity(intent);
                            }

                        }else{//没有指定页面就按照标题或id来
                            // Either the title or the id selects a branch, so an item with another
                            // title but id 112 still takes the second branch. All three branches
                            // open PddExchangeActivity with the same title bean and differ only in
                            // which title or id matched.
                            String szjTitle = getResources().getString(R.string.shop_mall_szj_page);
                            if (shop_title.equals("一元购") || id == 111){
                                //一元购对应id=111
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("titleBean",pddTitle);
                                Intent intent = new Intent(ShopActivity.this,PddExchangeActivity.class);
                                intent.putExtra("bundle",bundle);
                                startActivity(intent);
                            }else if (shop_title.equals("五元购") || id == 112){
                                //五元购对应id=112
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("titleBean",pddTitle);
                                Intent intent = new Intent(ShopActivity.this,PddExchangeActivity.class);
                                intent.putExtra("bundle",bundle);
                                startActivity(intent);
                            }else if (shop_title.equals(szjTitle) || id == 117){
                                //特价商城对应id=117
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("titleBean",pddTitle);
                                Intent intent = new Intent(ShopActivity.this,PddExchangeActivity.class);
                                intent.putExtra("bundle",bundle);
                                startActivity(intent);
                            }
                        }
                    }else if (target.equals("get-link")){//服务器提供链接
                        //获取拼多多备案记录
                        if (!BrandUtil.isInstallPdd(ShopActivity.this)){
                            // The toast does not stop the flow; goPddRecord runs whether or not
                            // the check passes.
                            ToastUtil.toastShortMessage(ShopActivity.this.getResources()
                                    .getString(R.string.shop_mall_please_install_pdd));
                        }
                        // The item's url is passed on as the link that linkToPdd later requests.
                        String get_shop_link = shopMallData.getUrl();
                        goPddRecord(id,get_shop_link);
                    }else if (target.equals("webview")){
                        if (!TextUtils.isEmpty(shopMallData.getUrl())){
                            Intent intent = new Intent(ShopActivity.this, WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("WebViewUrl",""+shopMallData.getUrl());
                            intent.putExtra("WebBundle",bundle);
                            startActivity(intent,bundle);
                        }else{
                            ToastUtil.toastShortMessage("该福利活动暂未开始!");
                        }
                    }
                }catch (Exception e){
                    // Any exception from routing is only printed; the screen stays as it is.
                    e.printStackTrace();
                }
            }
        });
    }


    //获取备案状态
    public void goPddRecord(int id,String item_id) {

        // item_id is the link URL from the clicked item, forwarded unchanged to linkToPdd; id is
        // the item's numeric id.
        String tToken = UserInfo.getInstance().getToken();
        Log.d("goPddRecord", "tttoken::" + (TextUtils.isEmpty(tToken) ? "" : "***"));
        // An empty or missing token triggers logout; execution continues past this check.
        if (TextUtils.isEmpty(tToken)) {
            DemoApplication.instance().logout();
        }
        // HashMap iteration order is unspecified, so the order of the two form fields in the body
        // is not fixed.
        Map<String, String> pParams = new HashMap<>();
        pParams.put("stype", "shop");
        pParams.put("phone", "");

        FormBody.Builder pBuilder = new FormBody.Builder();
        for (String key : pParams.keySet()) {
            pBuilder.add(key, pParams.get(key));
        }
        FormBody pFormBody = pBuilder.build();
        Request pRequest = new Request.Builder()
                .addHeader("tokensign", "")
                .addHeader("token", tToken)
                .addHeader("timestamp", "" + System.currentTimeMillis())
                .url("https://mall.example/app_v2/pdd/check_beian")
                .post(pFormBody)
                .build();
        // enqueue runs the callbacks on an OkHttp background thread, so everything in them,
        // including startActivity via jumpToPdd, runs off the main thread.
        new OkHttpClient().newCall(pRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("拼多多备案失败:", "拼多多备案失败" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jo = new JSONObject(response.body().string());
                    // opt returns null when refresh_token is absent, which TextUtils.isEmpty
                    // treats as empty.
                    String refresh_token = (String) jo.opt("refresh_token");
                    Log.d("拼多多备案", "::" + jo.toString());
                    JSONObject jo_data = (JSONObject) jo.opt("data");
                    // A missing data object makes this throw NullPointerException, caught below.
                    // Status 1 continues to linkToPdd with the record id; every other status opens
                    // the schema URL from the response instead.
                    if (jo_data.optInt("status") == 1) {//已备案
                        PddNoNeedRecordBean pddNoNeedBean = JSON.parseObject(jo.toString(), PddNoNeedRecordBean.class);
                        Log.d("不需要拼多多备案:", String.format("bean:%s", pddNoNeedBean.toString()));
                        // The Integer is unboxed into linkToPdd's int parameter, so a null
                        // beian_id throws before the link request is sent.
                        Integer beian_id = pddNoNeedBean.getData().getBeian_id();
                        if (!TextUtils.isEmpty(refresh_token)) {
                            UserInfo.getInstance().setToken(refresh_token);
                            // The newest token goes both into UserInfo and into the next request;
                            // without a refresh, the token used for this request is reused.
                            linkToPdd(item_id,beian_id,id,refresh_token);
                        }else{
                            linkToPdd(item_id,beian_id,id,tToken);
                        }
                    } else {//未备案
                        PddNeedRecordBean pddNeedBean = JSON.parseObject(jo.toString(), PddNeedRecordBean.class);
                        if (!TextUtils.isEmpty(refresh_token)) {
                            UserInfo.getInstance().setToken(refresh_token);
                        }
                        // An empty schema URL means nothing is opened and the user sees no
                        // feedback.
                        String openUrl = pddNeedBean.getData().getUrls().getSchema_url();

                        if (!TextUtils.isEmpty(openUrl)) {
                            jumpToPdd(Uri.parse(openUrl));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Requests url with beian_id and id as parameters and the given token in the headers, then
     * opens the link found in the response's data field.
     */
    private void linkToPdd(String url,int beian_id,int goods_id,String token){
        ItHeiMaHttp.getInstance().addHeads("Content-Type","application/json")
                .addHeads("token",token).addHeads("tokensign","").addHeads("timestamp",System.currentTimeMillis()+"")
                .addParam("beian_id",""+beian_id).addParam("id",""+goods_id).get(url, new WSCallBack<String>() {
            @Override
            public void onFailure(Call call, Exception e) {
                Log.d("拼多多频道链接:","失败"+e);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString yields an empty string for a missing key, so absent fields skip
                    // the steps below.
                    String refreshToken = jsonObject.optString("refresh_token");
                    String pddUrl = jsonObject.optString("data");
                    Log.d("拼多多频道链接:","pddUrl::"+jsonObject.toString());
                    if (!TextUtils.isEmpty(refreshToken)){
                        UserInfo.getInstance().setToken(refreshToken);
                    }
                    if (!TextUtils.isEmpty(pddUrl)){
                        jumpToPdd(Uri.parse(pddUrl));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打开拼多多
     *
     * @param openUrl 打开拼多多的url
     */
    private void jumpToPdd(Uri openUrl) {
        // The intent carries only a data URI and no action, so the target is resolved from that
        // URI.
        Intent intent = new Intent();
        try {
            intent.setData(openUrl);
            intent.putExtra("", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shop_back_btn){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The ScaleImage started in initView is released before the base class teardown.
        image.destroy();//关闭资源
        super.onDestroy();
    }
}
