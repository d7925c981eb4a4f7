/*
 * Shows a shop menu screen: it fetches menu entries from a remote endpoint, then builds the title
 * bar, an auto-scrolling image banner and a four-column grid of entries. The views are looked up
 * only inside the success callback of that request, so all view setup waits for data and onCreate
 * alone shows just the bare layout. Tapping an entry routes on its target field to an in-app
 * exchange screen, a web view, or a two-request chain (goPddRecord, then linkToPdd) that ends by
 * firing a deep link through jumpToPdd. Any response may carry a refresh_token, which replaces the
 * token held by UserInfo so the next request sends the new one.
 */
package com.tencent.qcloud.tim.demo.shoppingmall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.donkingliang.banner.CustomBanner;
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
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ShoppingMallActivity extends Activity {
    private TitleBarLayout mTitleBar;
    private CustomBanner myBanner;
    private RecyclerView myRecyclerView;
    private ShopMallAdapter myAdapter;

    /**
     * Menu entries from the last successful fetch, null until then. The adapter is built on this
     * same list, so a grid position received in the click listener indexes straight into it.
     */
    private ArrayList<ShopMallData> shopMallDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_mall);
        // Only the menu request starts here; initView, the banner, the adapter and the click
        // listener are all set up from its success callback, so the view fields stay null until a
        // code 200 reply arrives.
        initData(); //数据
    }

    /**
     * Must run before initBanner and setAdapter, because this is where myBanner and myRecyclerView
     * get assigned; calling either of those first would hit a null field.
     */
    private void initView(){
        mTitleBar = findViewById(R.id.shop_mall_title_bar);
        myBanner = findViewById(R.id.shop_mall_banner);
        myRecyclerView = findViewById(R.id.shop_mall_content);

        // Four columns per row: ten entries, for example, lay out as rows of 4, 4 and 2.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        myRecyclerView.setLayoutManager(manager);

        mTitleBar.getLeftGroup().setVisibility(View.VISIBLE);
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mTitleBar.setTitle(getResources().getString(R.string.shop_mall_activity_page), ITitleBarLayout.Position.MIDDLE);
        // The left group acts as the back button and simply closes this screen.
        mTitleBar.getLeftGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // The token and a millisecond timestamp are read at call time, so each fetch sends the
        // token as it stands at that moment.
        String newToken = "" + UserInfo.getInstance().getToken();
        ItHeiMaHttp itHeiMaHttp = ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json") // 添加头部信息
                .addHeads("token", newToken)
                .addHeads("timestamp","" + System.currentTimeMillis());
        Log.d("商城入口","token present:" + !TextUtils.isEmpty(UserInfo.getInstance().getToken()));
        itHeiMaHttp.get("https://api.shop.example/app_v2/shop/menus", new WSCallBack<ShopMallBean>() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtil.toastShortMessage("获取商城菜单失败:" + e);
            }

            @Override
            public void onSuccess(ShopMallBean result) {
                Log.d("商城入口返回结果:",
                        String.format("code:%d  bean:%s", result.getCode(), result.toString()));
                int code = result.getCode();
                // Only code 200 builds the screen; any other code shows a toast with the code and
                // leaves the views unset.
                if(code == 200){
                    String refresh_token = result.getRefresh_token();
                    // A non-empty refresh_token replaces the stored token so later calls such as
                    // goPddRecord send it; an empty or missing one keeps the old token.
                    if(!TextUtils.isEmpty(refresh_token))
                        UserInfo.getInstance().setToken(refresh_token);
                    //拿到数据
                    shopMallDataList = (ArrayList<ShopMallData>) result.getData();
                    // Order matters: initView assigns the views that initBanner and setAdapter
                    // then use.
                    initView();
                    initBanner();
                    //adapter
                    myAdapter = new ShopMallAdapter(ShoppingMallActivity.this, shopMallDataList);
                    myRecyclerView.setAdapter(myAdapter);
                    // Registered after the adapter exists, since initRvListener calls into
                    // myAdapter.
                    initRvListener(); //recyclerView的监听
                }else{
                    ToastUtil.toastShortMessage("获取商城数据异常,错误码:" + code);
                }
            }
        });
    }

    /**
     * Five fixed image links feed the banner; pages slide over 500 ms and turn automatically every
     * 5 seconds (set in setBean). A page tap only shows a toast with its position.
     */
    private void initBanner(){
        ArrayList<String> images = new ArrayList<>();
        images.add("https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=3778456200,3076998411&fm=23&gp=0.jpg");
        images.add("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=3535338527,4000198595&fm=23&gp=0.jpg");
        images.add("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1017904219,2460650030&fm=23&gp=0.jpg");
        images.add("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2863927798,667335035&fm=23&gp=0.jpg");
        images.add("https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=3885596348,1190704919&fm=23&gp=0.jpg");
        setBean(images);
        myBanner.setScrollDuration(500);
        myBanner.setOnPageClickListener(new CustomBanner.OnPageClickListener<String>() {
            @Override
            public void onPageClick(int position, String bean) {
                ToastUtil.toastShortMessage(String.format("第%d张图", position));
            }
        });
    }

    private void setBean(ArrayList<String> beans) {
        // createView makes a bare ImageView stretched to fill the page, and updateUI loads the
        // page's link into it with Glide; the cast in updateUI holds only as long as createView
        // keeps returning an ImageView.
        myBanner.setPages(new CustomBanner.ViewCreator<String>() {

            @Override
            public View createView(Context context, int position) {

                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                return imageView;
            }

            @Override
            public void updateUI(Context context, View view, int position, String item) {

                //用Glide加载图片
                Glide.with(context)
                        .load(item)
                        .into((ImageView) view);
            }
        }, beans)
                .startTurning(5 * 1000); //开启循环
    }

    /**
     * Routes a tap by the entry's target: "native" opens an in-app screen, "get-link" starts the
     * record check and link chain, and "webview" opens the entry's URL. A target matching none of
     * these does nothing.
     */
    private void initRvListener() {
        myAdapter.setOnItemClickListener(new ShopMallAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                ShopMallData item = shopMallDataList.get(position);
                // A desc_info that is not a String throws ClassCastException here; the catch below
                // swallows it and the tap does nothing.
                final String desc_info = (String)item.getDesc_info();
                String target = item.getTarget();
                String title = item.getTitle();
                int id = item.getId();
                // The title and id travel to PddExchangeActivity as a Serializable under
                // "titleBean", nested in a Bundle stored under the extra "bundle".
                final PddTitleBean mPddTitleBean = new PddTitleBean();
                mPddTitleBean.setTitle(title);
                mPddTitleBean.setId(id);
                //需要用到的参数
                try{
                    Log.d("Rv itemClick:", String.format("第%d张图",position) + "||" + item.toString());
                    //不同类型的处理----------------native--------------------------------------------
                    if(target.equals("native")){
                        // A non-empty desc_info is matched against three class names; any other
                        // name does nothing.
                        if(!TextUtils.isEmpty(desc_info)){
                            //不同的原生Activity Class
                            if(desc_info.equals("PddExchangeActivity")) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("titleBean", mPddTitleBean);
                                Intent intent = new Intent(ShoppingMallActivity.this, PddExchangeActivity.class);
                                intent.putExtra("bundle",bundle);
                                startActivity(intent);
                            }
                            else if(desc_info.equals("JingDongExchangeActivity")) {

                                Intent intent = new Intent(ShoppingMallActivity.this, JingDongExchangeActivity.class);
                                startActivity(intent);
                            }
                            else if(desc_info.equals("TaobaoExchangeActivity")){
                                Intent intent = new Intent(ShoppingMallActivity.this, TaobaoExchangeActivity.class);
                                startActivity(intent);
                            }
                        }else {
                            //跳转到拼多多-----------------------------------
                            //Step1.判断是否安装了拼多多
                            boolean isInstallPddLogin = BrandUtil.isInstallPdd(ShoppingMallActivity.this);
                            // The install check only warns with a toast; the code still goes on to
                            // open the screen.
                            if(!isInstallPddLogin)
                                ToastUtil.toastShortMessage(getResources().getString(R.string.shop_mall_please_install_pdd));

                            // An entry matches by title or by id, so id 111, 112 or 117 opens the
                            // screen even if the title text differs. All three branches start
                            // PddExchangeActivity with identical extras, and an entry matching
                            // none of them does nothing.
                            String szjTitle = getResources().getString(R.string.shop_mall_szj_page);
                            //[一元购/五元购] 等页面统一使用PddExchangeActivity
                            if (title.equals("一元购")|| id == 111) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("titleBean", mPddTitleBean);
                                Intent intent = new Intent(ShoppingMallActivity.this, PddExchangeActivity.class);
                                intent.putExtra("bundle",bundle);
                                startActivity(intent);
                            }else if(title.equals("五元购")|| id == 112){
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("titleBean", mPddTitleBean);
                                Intent intent = new Intent(ShoppingMallActivity.this, PddExchangeActivity.class);
                                intent.putExtra("bundle",bundle);
                                startActivity(intent);
                            } else if (title.equals(szjTitle)|| id == 117) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("titleBean", mPddTitleBean);
                                Intent intent = new Intent(ShoppingMallActivity.this, PddExchangeActivity.class);
                                intent.putExtra("bundle",bundle);
                                startActivity(intent);
                            }
                        }

                    }
                    //不同的类型处理 -----------------get-link--------------------------------------------
                    else if(target.equals("get-link")){
                        // As in the native branch, a missing app only triggers a warning and the
                        // request chain still runs.
                        boolean isInstallPddLogin = BrandUtil.isInstallPdd(ShoppingMallActivity.this);
                        if(!isInstallPddLogin)
                            ToastUtil.toastShortMessage(getResources().getString(R.string.shop_mall_please_install_pdd));
                        String url = item.getUrl();
                        // The entry's id and URL are carried through goPddRecord into linkToPdd,
                        // which calls that URL.
                        goPddRecord(id,url); //商品ID，用来进行‘拼多多频道’的备案工作
                    }
                    //不同的类型处理 -----------------webview--------------------------------------------
                    else if(target.equals("webview")) {
                        // An entry with no URL shows a toast instead of opening the web view.
                        if(!TextUtils.isEmpty(item.getUrl())) {
                            //跳转
                            Intent intent = new Intent(ShoppingMallActivity.this, WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("WebViewUrl", "" + item.getUrl());
                            intent.putExtra("WebBundle", bundle);
                            // The same bundle goes in as the "WebBundle" extra and as the options
                            // argument of startActivity.
                            startActivity(intent, bundle);
                        }else{
                            ToastUtil.toastShortMessage("该活动暂未开始!");
                        }
                    }
                }catch (Exception e){
                    // Any exception in the dispatch, such as a null target or title, is only
                    // printed and the tap is ignored.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *
     * @param goodsId 商品id
     * @param uUrl 拼多多引导链接
     */
    public void goPddRecord(int goodsId, final String uUrl){
        //post body参数: phone, stype
        //检测用户的备案信息
        final String tttoken = UserInfo.getInstance().getToken(); //用户token
        // Only whether a token exists is logged, not its value.
        Log.d("goPddRecord","token present:" + !TextUtils.isEmpty(tttoken));
        // An empty token triggers logout, but the method does not return here and still builds and
        // sends the request.
        if(TextUtils.isEmpty(tttoken)){
            DemoApplication.instance().logout();
        }
        // Form fields are stype=shop and an empty phone; HashMap iteration order is unspecified,
        // so the field order in the body can vary.
        Map<String,String> map = new HashMap<>();
        map.put("stype","shop");
        map.put("phone","");
        FormBody.Builder builder= new FormBody.Builder();
        for(String key: map.keySet()){
            builder.add(key,map.get(key));
        }
        FormBody body = builder.build();
        Request request = new Request.Builder()
                .addHeader("tokensign","")
                .addHeader("token",tttoken)
                .addHeader("timestamp", "" + System.currentTimeMillis())
                .url("https://api.shop.example/app_v2/pdd/check_beian")
                .post(body)
                .build();
        // A new OkHttpClient is created on each call.
        final OkHttpClient client = new OkHttpClient();
        // Callbacks from enqueue run on an OkHttp worker thread, not the main thread, so
        // everything reached from here, including jumpToPdd, starts off the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("拼多多备案失败:","拼多多备案失败" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try{
                    // The response body can be read only once, so it is parsed here and later
                    // re-serialised with toString for the bean parsing.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // opt returns null when the key is absent; TextUtils.isEmpty treats that as
                    // empty, so the old token is kept.
                    String refresh_token = (String)jsonObject.opt("refresh_token");
                    Log.d("拼多多备案","::" + jsonObject.opt("data"));

                    // A missing data key gives null and the next line throws a
                    // NullPointerException, while non-object data throws ClassCastException; both
                    // land in the catch and nothing happens.
                    JSONObject dataJson = (JSONObject) jsonObject.opt("data");
                    // optInt yields 0 when status is absent, which sends the reply down the else
                    // branch.
                    Integer status = dataJson.optInt("status");
                    // Status 1 parses the reply as PddNoNeedRecordBean and fetches a link via
                    // linkToPdd; any other status parses it as PddNeedRecordBean and jumps
                    // straight to its schema URL.
                    if(status == 1){
                        //解析数据
                        PddNoNeedRecordBean pddNoNeedRecordBean = JSON.parseObject(jsonObject.toString(), PddNoNeedRecordBean.class);
                        Log.d("不需要拼多多备案:",String.format("bean:%s",pddNoNeedRecordBean.toString()));
                        // beian_id is unboxed when passed to linkToPdd's int parameter; a null
                        // value throws and is caught below.
                        Integer beian_id = pddNoNeedRecordBean.getData().getBeian_id();
                        //接下来去获取链接地址
                        //先存储新的令牌，然后用新的令牌去请求链接
                        if(!TextUtils.isEmpty(refresh_token)){
                            UserInfo.getInstance().setToken(refresh_token);
                            //获取Url链接
                            linkToPdd(uUrl, beian_id,goodsId,refresh_token);
                        }else {
                            linkToPdd(uUrl, beian_id,goodsId,tttoken);
                        }

                    }else {
                        //解析数据
                        PddNeedRecordBean pddNeedRecordBean = JSON.parseObject(jsonObject.toString(), PddNeedRecordBean.class);
                        //需要备案 逻辑: 直接跳转, 先存储新的令牌
                        if(!TextUtils.isEmpty(refresh_token)){
                            UserInfo.getInstance().setToken(refresh_token);
                        }
                        //直接跳转
                        String url = pddNeedRecordBean.getData().getUrls().getSchema_url();
                        // An empty schema URL ends the chain with no jump and no message.
                        if(!TextUtils.isEmpty(url)){
                            jumpToPdd(Uri.parse(url)); //跳转
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *
     * @param uUrl 拼多多频道链接
     * @param beianId 备案id
     * @param goodId 商品id
     * @param token 用户token
     */
    private void linkToPdd(String uUrl,int beianId,int goodId,String token){
        // Issues a GET to the server-supplied URL with beian_id and id as parameters, using the
        // token handed in by goPddRecord rather than re-reading UserInfo.
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json") // 添加头部信息
                .addHeads("token", token)
                .addHeads("tokensign","")
                .addHeads("timestamp","" + System.currentTimeMillis())
                .addParam("beian_id","" + beianId)
                .addParam("id","" + goodId)
                .get(uUrl, new WSCallBack<String>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        Log.d("拼多多频道链接:","失败" + e);
                    }

                    @Override
                    public void onSuccess(String result) {
                        try{
                            JSONObject jsonObject = new JSONObject(result);
                            // optString returns an empty string for an absent key, so both checks
                            // below simply skip when the reply lacks a field.
                            String refresh_token = jsonObject.optString("refresh_token");
                            String data = jsonObject.optString("data");
                            Log.d("拼多多频道链接:","pddUrl::" + data);
                            if(!TextUtils.isEmpty(refresh_token)){
                                UserInfo.getInstance().setToken(refresh_token);
                            }
                            if(!TextUtils.isEmpty(data)){ //拼多多跳转
                                // The data field is taken as the deep link to open.
                                jumpToPdd(Uri.parse(data));
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }
                });
    }

    /**
     * Builds an Intent that carries only the URI as data, so the system picks whichever installed
     * app handles that link.
     */
    private void jumpToPdd(Uri uri){
        Intent intent=new Intent();
        try{
            //使用Uri方法
            intent.setData(uri);
            intent.putExtra("","");
            // NEW_TASK starts the target app in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no installed app can handle the URI, startActivity throws and the catch shows an
            // install prompt instead.
            startActivity(intent);
        }catch (Exception e){
            // 没有能处理该链接的应用
            e.printStackTrace();
            ToastUtil.toastShortMessage("没有匹配的APP，请下载安装拼多多");
        }
    }


}
