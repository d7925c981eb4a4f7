/*
 * Shows the detail page of one published resource, whose id comes from the launching intent, and
 * lets the user vote on it, bookmark it, comment on it and open a private chat with its publisher.
 * onCreate binds the views and prepares the comment list. It then starts two independent requests:
 * the detail fetch fills the header and a set of optional attribute rows, and the comment fetch
 * fills the list. Every network callback switches to the UI thread before it touches views. Fields
 * such as isPraise, praiseCount, badCount and uid are written by the detail response and read
 * later by the click handlers. Any reply that carries a non-empty refresh_token replaces the
 * stored session token.
 */
package com.tencent.qcloud.tim.demo.syb;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.csdn.roundview.RoundImageView;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.account.AccountManagerActivity;
import com.tencent.qcloud.tim.demo.adapter.CommentAdapter;
import com.tencent.qcloud.tim.demo.bean.CommentBean;
import com.tencent.qcloud.tim.demo.bean.InfoItemBean;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.common.ProjectInfoItemLayout;
import com.tencent.qcloud.tim.demo.component.CustomDialog;
import com.tencent.qcloud.tim.demo.profile.SocialActivity;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.TipsUtils;
import com.tencent.qcloud.tim.demo.utils.Util;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * One listener instance serves the vote, comment, cancel, publish, bookmark and chat views;
 * onClick tells them apart by view id. Each POST helper builds its own OkHttpClient, and the two
 * GET helpers go through the ItHeiMaHttp singleton builder.
 */
public class ProjectInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private TitleBarLayout titleBarLayout;
    private TextView tips, titleText, addTimeText, viewsText, nickName, positionText, areaText, invalidTimeText, thumbs_up_text,
            thumbs_down_text, publish_comment, talk_now, publish_cancel, comment_button, rv_comment_text;
    private View commentGap;
    private LinearLayout thumbs_up, thumbs_down, edit_comment_layout, bottom_menu_layout;
    private ImageView thumbs_up_img, thumbs_down_img, collect;
    private RecyclerView rv_comment;
    private EditText ed_comment;
    private CommentAdapter commentAdapter;
    /**
     * Toggled only by the comment button, which uses it to decide between opening the comment
     * editor and closing it again.
     */
    private boolean isDismiss = false;
    /**
     * The list handed to CommentAdapter. getComment fills it from the server page, and addComment
     * appends a comment the user just posted, so both paths share this one list.
     */
    private List<CommentBean.Data> allDataList = new ArrayList<>();
    private String resourceId, commentText;
    /**
     * isPraise uses -1 for "not voted", 0 for "disliked" and 1 for "liked", matching
     * showLikeOrDisLike. Java starts it at 0, so onClick ignores the vote buttons until the detail
     * response sets -1. viewCount holds the remaining free views reported by the view-limit
     * request.
     */
    private int isPraise, viewCount;
    private ProjectInfoItemLayout productCategoryRow, industryNameRow, productMaterialRow, settleTypeRow, settleCycleRow,
            payTypeRow, shippingRow, chargingModeRow, saleModeRow, userCountRow, dailySalesRow, depositRow, billingCycleRow,
            shippingRequirementRow, initialFeesRow, dauRow, adTypeRow, budgetRow, sizeRow, numRow, addressRow, customerRow,
            characterRow, supplyTypeRow, supplyDetailRow, starTimeRow, endTimeRow, requireTypeRow, requireDetailRow,
            image_layout, industryRow, tagsRow, cateNameRow;
    /**
     * The counts are kept as the raw strings from the detail response, and likeOrDisLikes parses
     * them to show the count plus one. uid holds the publisher's "name" field and is used as the
     * chat id.
     */
    private String badCount, praiseCount, uid;
    /**
     * isCollect comes from the detail response. isVip and isView are filled by getViewCount and
     * decide whether the chat opens at once.
     */
    private boolean isCollect, isVip, isView;
    private RoundImageView userIcon;

    /**
     * Order matters here. getIntents must run before any request that sends resourceId, and
     * initView must bind rv_comment before initCommentRv sets its layout manager. The loading
     * dialog is shown only for the detail fetch; both of that fetch's callbacks dismiss it, while
     * the comment fetch runs without it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_info);
        getIntents();
        initView();
        initCommentRv();
        load();
        TipsUtils.showLoadingDialog(this);
        getProjectInfo();
    }

    /**
     * If the extra is missing, resourceId stays null, and the later "" + resourceId concatenations
     * send the four-character text "null" as the parameter.
     */
    private void getIntents(){
        resourceId = getIntent().getStringExtra("id");
    }

    /**
     * Only the comment list is loaded here; the detail request is started separately from
     * onCreate, after the loading dialog is shown.
     */
    private void load() {
        getComment();
    }

    private void initView() {
        titleBarLayout = findViewById(R.id.syb_project_info_title_bar);
        edit_comment_layout = findViewById(R.id.syb_project_info_edit_comment_layout);
        bottom_menu_layout = findViewById(R.id.syb_project_info_bottom_menu_layout);
        // Hides the right-hand actions of the title bar; the left button simply closes the
        // activity.
        titleBarLayout.getRightGroup().setVisibility(View.GONE);
        titleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tips = findViewById(R.id.syb_project_info_tips);
        tips.requestFocus();

        titleText = findViewById(R.id.syb_project_info_title);
        addTimeText = findViewById(R.id.syb_project_info_add_time);
        viewsText = findViewById(R.id.syb_project_info_views);
        nickName = findViewById(R.id.syb_project_info_self_nickname);
        positionText = findViewById(R.id.syb_project_info_self_position);
        areaText = findViewById(R.id.syb_project_info_area);
        invalidTimeText = findViewById(R.id.syb_project_info_invalid_time);
        thumbs_up = findViewById(R.id.syb_project_info_thumbs_up);
        thumbs_down = findViewById(R.id.syb_project_info_thumbs_down);
        thumbs_up_img = findViewById(R.id.syb_project_info_thumbs_up_img);
        thumbs_down_img = findViewById(R.id.syb_project_info_thumbs_down_img);
        thumbs_up_text = findViewById(R.id.syb_project_info_thumbs_up_text);
        thumbs_down_text = findViewById(R.id.syb_project_info_thumbs_down_text);
        publish_comment = findViewById(R.id.syb_project_info_publish_comment);
        publish_cancel = findViewById(R.id.syb_project_info_cancel);
        comment_button = findViewById(R.id.syb_project_info_comment);
        collect = findViewById(R.id.syb_project_info_collect);
        talk_now = findViewById(R.id.syb_project_info_talk_now);

        // All seven interactive views share this activity as their listener, so any new button
        // must also get a case in onClick, or its taps are silently ignored.
        thumbs_up.setOnClickListener(this);
        thumbs_down.setOnClickListener(this);
        publish_comment.setOnClickListener(this);
        publish_cancel.setOnClickListener(this);
        comment_button.setOnClickListener(this);
        collect.setOnClickListener(this);
        talk_now.setOnClickListener(this);

        rv_comment_text = findViewById(R.id.syb_project_info_rv_comment_title);
        commentGap = findViewById(R.id.comment_gap);
        rv_comment = findViewById(R.id.syb_project_info_rv_comment);
        ed_comment = findViewById(R.id.syb_project_info_edit_comment);
        userIcon = findViewById(R.id.syb_project_info_self_icon);

        // These attribute rows are only made visible, and given an InfoItemBean, in the detail
        // response when the matching field has a usable value, so a row with no data stays at its
        // layout visibility.
        industryRow = findViewById(R.id.syb_project_info_industry);
        industryNameRow = findViewById(R.id.syb_project_info_industryName);
        tagsRow = findViewById(R.id.syb_project_info_tags);
        cateNameRow = findViewById(R.id.syb_project_info_cateName);
        productCategoryRow = findViewById(R.id.syb_project_info_productCategory);
        productMaterialRow = findViewById(R.id.syb_project_info_productMaterial);
        settleTypeRow = findViewById(R.id.syb_project_info_settleType);
        settleCycleRow = findViewById(R.id.syb_project_info_settleCycle);
        payTypeRow = findViewById(R.id.syb_project_info_payType);
        shippingRow = findViewById(R.id.syb_project_info_shipping);
        chargingModeRow = findViewById(R.id.syb_project_info_chargingMode);
        saleModeRow = findViewById(R.id.syb_project_info_saleMode);
        userCountRow = findViewById(R.id.syb_project_info_userCount);
        dailySalesRow = findViewById(R.id.syb_project_info_dailySales);
        depositRow = findViewById(R.id.syb_project_info_deposit);
        billingCycleRow = findViewById(R.id.syb_project_info_billingCycle);
        shippingRequirementRow = findViewById(R.id.syb_project_info_shippingRequirement);
        initialFeesRow = findViewById(R.id.syb_project_info_initialFees);
        dauRow = findViewById(R.id.syb_project_info_dau);
        adTypeRow = findViewById(R.id.syb_project_info_adType);
        budgetRow = findViewById(R.id.syb_project_info_budget);
        sizeRow = findViewById(R.id.syb_project_info_size);
        customerRow = findViewById(R.id.syb_project_info_customer);
        characterRow = findViewById(R.id.syb_project_info_character);
        addressRow = findViewById(R.id.syb_project_info_address);
        numRow = findViewById(R.id.syb_project_info_num);
        supplyTypeRow = findViewById(R.id.syb_project_info_supplyType);
        supplyDetailRow = findViewById(R.id.syb_project_info_supplyDetail);
        starTimeRow = findViewById(R.id.syb_project_info_starTime);
        endTimeRow = findViewById(R.id.syb_project_info_endTime);
        requireTypeRow = findViewById(R.id.syb_project_info_requireType);
        requireDetailRow = findViewById(R.id.syb_project_info_requireDetail);
        image_layout = findViewById(R.id.syb_project_info_images);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; an id with no case does nothing.
        switch (view.getId()) {
            case R.id.syb_project_info_thumbs_up:
                // Votes are sent only while isPraise is -1, meaning the user has not voted.
                // Together with setClickable(false) in showLikeOrDisLike, this keeps a second vote
                // from being sent.
                if (isPraise == -1) likeOrDisLikes(1);
                break;
            case R.id.syb_project_info_thumbs_down:
                if (isPraise == -1) likeOrDisLikes(0);
                break;
            // Closes the editor and restores the bottom menu without changing isDismiss.
            case R.id.syb_project_info_cancel:
                edit_comment_layout.setVisibility(View.GONE);
                bottom_menu_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.syb_project_info_publish_comment:
                // Hides the soft keyboard using the token of the currently focused view's window
                // before the text is read and sent.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                commentText = ed_comment.getText().toString();
                // TextUtils.isEmpty checks only for null or zero length, so whitespace-only input
                // passes and is posted; an empty box shows a short toast and sends nothing.
                if (!TextUtils.isEmpty(commentText)) {
                    addComment(commentText);
                } else ToastUtil.toastShortMessage("请输入要评论的内容!");
                break;
            case R.id.syb_project_info_comment:
                // The comment button alternates between showing the editor in place of the bottom
                // menu and the reverse, based on isDismiss.
                if (!isDismiss) {
                    isDismiss = true;
                    edit_comment_layout.setVisibility(View.VISIBLE);
                    bottom_menu_layout.setVisibility(View.GONE);
                } else {
                    isDismiss = false;
                    edit_comment_layout.setVisibility(View.GONE);
                    bottom_menu_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.syb_project_info_collect:
                collectPost();
                break;
            case R.id.syb_project_info_talk_now:
                // uid is empty until the detail response sets it, so a chat tap before that
                // response arrives does nothing.
                if (!TextUtils.isEmpty(uid)){
                    startTalk_now(uid);
                }
                break;
        }
    }

    /**
     * Fetches the resource detail with a GET that carries resourceId as a parameter and token and
     * timestamp headers, then parses the raw string reply by hand. A transport failure dismisses
     * the loading dialog, shows a long toast and closes the activity. A reply whose code is not
     * 200 only shows the server message, so the page stays open with its rows unfilled.
     */
    private void getProjectInfo(){
        // Prefixing with "" turns a null token into the text "null" instead of passing null to
        // addHeads.
        String token = "" + UserInfo.getInstance().getToken();
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addParam("resourceId", "" + resourceId)
                .addHeads("token", "" + token)
                .addHeads("timestamp", "" + System.currentTimeMillis())
                .get("https://app-server.example/app_v2/resource/resourceDetail", new WSCallBack<String>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        TipsUtils.dismissLoadingDialog();
                        ToastUtil.toastLongMessage("获取项目详情失败");
                        finish();
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The dialog is dismissed on the callback thread before the parsing is
                        // posted to the UI thread, where every view below is touched.
                        TipsUtils.dismissLoadingDialog();
                        ProjectInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.d("获取项目详情", "" + response);
                                    // Any exception raised while reading the reply or filling
                                    // views, including a failed cast of code, isCollect or
                                    // isPraise, falls through to the catch at the end, which only
                                    // prints the stack trace.
                                    JSONObject json = new JSONObject(response);
                                    String refresh_token = json.optString("refresh_token");
                                    String msg = "" + json.opt("msg");
                                    JSONObject data = (JSONObject) json.opt("data");
                                    int code = (int) json.opt("code");
                                    if (code == 200) {
                                        if (!TextUtils.isEmpty(refresh_token)) {
                                            UserInfo.getInstance().setToken(refresh_token);
                                        }
                                        // Each value is read as "" + opt(key). A missing key
                                        // returns null and a JSON null prints as null, so both
                                        // become the text "null", which is why the row checks
                                        // below compare against "null" as well as "".
                                        String id = "" + data.opt("id");
                                        String brand = "" + data.opt("brand");
                                        String nickname = "" + data.opt("nickname");
                                        String avatar = "" + data.opt("avatar");
                                        String company = "" + data.opt("company");
                                        String position = "" + data.opt("position");
                                        // The publisher identifier used for chat is taken from the
                                        // "name" field, not from "id".
                                        uid = "" + data.opt("name");
                                        String status = "" + data.opt("status");
                                        String recommend = "" + data.opt("recommend");
                                        String orderby = "" + data.opt("orderby");
                                        String check_note = "" + data.opt("check_note");
                                        String views = "" + data.opt("views");
                                        String commentCount = "" + data.opt("commentCount");
                                        String replyCount = "" + data.opt("replyCount");
                                        String lastReply = "" + data.opt("lastReply");
                                        String is_delete = "" + data.opt("is_delete");
                                        String cate = "" + data.opt("cate");
                                        String title = "" + data.opt("title");
                                        String industry = "" + data.opt("industry");
                                        String area_id = "" + data.opt("area_id");
                                        String addtime = "" + data.opt("addtime");
                                        String supplyType = "" + data.opt("supplyType");
                                        String supplyDetail = "" + data.opt("supplyDetail");
                                        String requireDetail = "" + data.opt("requireDetail");
                                        String requireType = "" + data.opt("requireType");
                                        String endTime = "" + data.opt("endTime");
                                        String tags = "" + data.opt("tags");
                                        String images = "" + data.opt("images");
                                        String productCategory = "" + data.opt("productCategory");
                                        String productMaterial = "" + data.opt("productMaterial");
                                        String settleType = "" + data.opt("settleType");
                                        String settleCycle = "" + data.opt("settleCycle");
                                        String payType = "" + data.opt("payType");
                                        String shipping = "" + data.opt("shipping");
                                        String chargingMode = "" + data.opt("chargingMode");
                                        String saleMode = "" + data.opt("saleMode");
                                        String userCount = "" + data.opt("userCount");
                                        String dailySales = "" + data.opt("dailySales");
                                        String deposit = "" + data.opt("deposit");
                                        String billingCycle = "" + data.opt("billingCycle");
                                        String shippingRequirement = "" + data.opt("shippingRequirement");
                                        String initialFees = "" + data.opt("initialFees");
                                        String dau = "" + data.opt("dau");
                                        String adType = "" + data.opt("adType");
                                        String starTime = "" + data.opt("starTime");
                                        String budget = "" + data.opt("budget");
                                        String size = "" + data.opt("size");
                                        String cateName = "" + data.opt("cateName");
                                        String industryName = "" + data.opt("industryName");
                                        String customer = "" + data.opt("customer");
                                        String character = "" + data.opt("character");
                                        String address = "" + data.opt("address");
                                        String num = "" + data.opt("num");
                                        isCollect = (boolean) data.opt("isCollect");
                                        isPraise = (int) data.opt("isPraise");
                                        badCount = "" + data.opt("badCount");
                                        praiseCount = "" + data.opt("praiseCount");
                                        // selectedSubCate must parse as an integer; it is passed
                                        // as the third argument to every label and unit lookup in
                                        // Util below.
                                        int selectedSubCate = Integer.parseInt("" + data.opt("selectedSubCate"));
                                        data.optInt("userType");

                                        // Applies the vote state first, so the thumbs views are
                                        // locked or unlocked before the counts appear.
                                        showLikeOrDisLike(isPraise);
                                        thumbs_down_text.setText("点踩数:" + badCount);
                                        thumbs_up_text.setText("点赞数:" + praiseCount);
                                        // The bookmark icon reflects isCollect only at load time;
                                        // collectPost later sets the icon from its own response.
                                        if (isCollect) {
                                            collect.setBackground(getResources().getDrawable(R.mipmap.tab_icon_collect_selected));
                                        } else {
                                            collect.setBackground(getResources().getDrawable(R.mipmap.tab_icon_collect_default));
                                        }
                                        // An empty avatar falls back to the bundled default icon;
                                        // any other string is parsed as a Uri and loaded.
                                        if (TextUtils.isEmpty(avatar)) {
                                            GlideEngine.loadImage(userIcon, R.drawable.default_user_icon);
                                        } else {
                                            GlideEngine.loadImage(userIcon, Uri.parse(avatar));
                                        }
                                        titleText.setText("" + title);
                                        addTimeText.setText("" + addtime);
                                        viewsText.setText("" + views);
                                        nickName.setText("" + nickname);
                                        // Shows the position and the company separated by a bar,
                                        // using the personal label when company is empty. For
                                        // example, position "Sales" and company "" display as
                                        // "Sales|" followed by that label.
                                        positionText.setText(position + "|" + (TextUtils.isEmpty(company) ? "个人" : company));
                                        // area_id is a comma-separated list of entries whose part
                                        // after "|" is a numeric area id. For example,
                                        // "1|110,1|120" becomes getAreaById(110) + " " +
                                        // getAreaById(120) + " ", so the text keeps a trailing
                                        // space.
                                        if (!TextUtils.isEmpty(area_id) && !TextUtils.equals(area_id, "null")) {
                                            StringBuffer stringBuffer = new StringBuffer();
                                            String[] areas = area_id.split(",");
                                            for (String area : areas) {
                                                stringBuffer.append(Util.getAreaById(Integer.parseInt(area.split("\\|")[1])) + " ");
                                            }
                                            areaText.setText(stringBuffer.toString());
                                        }
                                        invalidTimeText.setText("" + addtime);
                                        // cate must parse as an integer. If Util finds no name for
                                        // it, the title shows only the plain detail label;
                                        // otherwise it shows the category name, a dash and the
                                        // label.
                                        String cateNameByCateId = Util.getCateNameByCateId(Integer.parseInt(cate));
                                        Log.d("cateNames", "" + cateNameByCateId);
                                        if (TextUtils.isEmpty(cateNameByCateId) || TextUtils.equals(cateNameByCateId, "null")) {
                                            titleBarLayout.setTitle("项目详情", ITitleBarLayout.Position.MIDDLE);
                                        } else {
                                            titleBarLayout.setTitle(cateNameByCateId + "-" + "项目详情", ITitleBarLayout.Position.MIDDLE);
                                        }
                                        // title0 is reused by every row below. The common pattern
                                        // is: skip the row when the value is empty, "0" or "null";
                                        // otherwise look up its label with
                                        // Util.getFormParamNameByParam(cate, key,
                                        // selectedSubCate), show the row and give it an
                                        // InfoItemBean.
                                        String title0 = "";
                                        if (!TextUtils.isEmpty(productCategory) && !TextUtils.equals(productCategory, "0") && !TextUtils.equals(productCategory, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "productCategory", selectedSubCate);
                                            productCategoryRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "0" + title0);
                                            // The first InfoItemBean argument selects how the row
                                            // renders: 0 when the value holds several
                                            // comma-separated entries, 1 for a single value. For
                                            // example, "3,5" gives type 0 and "3" gives type 1.
                                            if (productCategory.contains(",")) {
                                                productCategoryRow.setDataBean(new InfoItemBean(0, title0, productCategory));
                                            } else {
                                                productCategoryRow.setDataBean(new InfoItemBean(1, title0, productCategory));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(industryName) && !TextUtils.equals(industryName, "0") && !TextUtils.equals(industryName, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "industryName", selectedSubCate);
                                            industryNameRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "00" + title0);
                                            if (industryName.contains(",")) {
                                                industryNameRow.setDataBean(new InfoItemBean(0, title0, industryName));
                                            } else {
                                                industryNameRow.setDataBean(new InfoItemBean(1, title0, industryName));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(productMaterial) && !TextUtils.equals(productMaterial, "0") && !TextUtils.equals(productMaterial, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "productMaterial", selectedSubCate);
                                            productMaterialRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "1" + title0);
                                            if (productMaterial.contains(",")) {
                                                productMaterialRow.setDataBean(new InfoItemBean(0, title0, productMaterial));
                                            } else {
                                                productMaterialRow.setDataBean(new InfoItemBean(1, title0, productMaterial));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(settleType) && !TextUtils.equals(settleType, "0") && !TextUtils.equals(settleType, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "settleType", selectedSubCate);
                                            settleTypeRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "2" + title0);
                                            if (settleType.contains(",")) {
                                                settleTypeRow.setDataBean(new InfoItemBean(0, title0, settleType));
                                            } else {
                                                settleTypeRow.setDataBean(new InfoItemBean(1, title0, settleType));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(settleCycle) && !TextUtils.equals(settleCycle, "0") && !TextUtils.equals(settleCycle, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "settleCycle", selectedSubCate);
                                            settleCycleRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "3" + title0);
                                            if (settleCycle.contains(",")) {
                                                settleCycleRow.setDataBean(new InfoItemBean(0, title0, settleCycle));
                                            } else {
                                                settleCycleRow.setDataBean(new InfoItemBean(1, title0, settleCycle));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(payType) && !TextUtils.equals(payType, "0") && !TextUtils.equals(payType, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "payType", selectedSubCate);
                                            payTypeRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "4" + title0);
                                            if (payType.contains(",")) {
                                                payTypeRow.setDataBean(new InfoItemBean(0, title0, payType));
                                            } else {
                                                payTypeRow.setDataBean(new InfoItemBean(1, title0, payType));
                                            }
                                        }
                                        // Unlike the other rows, shipping is hidden only when it
                                        // is empty or "-1". "0" displays as not supported and any
                                        // other value as supported, so the raw value itself is
                                        // never shown.
                                        if (!TextUtils.isEmpty(shipping) && !TextUtils.equals(shipping, "-1")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "shipping", selectedSubCate);
                                            shippingRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "5" + title0);
                                            shippingRow.setDataBean(new InfoItemBean(1, title0, shipping.equals("0") ? "不支持" : "支持"));
                                        }
                                        // shippingRequirement always uses type 1, so a
                                        // comma-separated value is shown as one plain string.
                                        if (!TextUtils.isEmpty(shippingRequirement) && !TextUtils.equals(shippingRequirement, "0") && !TextUtils.equals(shippingRequirement, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "shippingRequirement", selectedSubCate);
                                            shippingRequirementRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "6" + title0);
                                            shippingRequirementRow.setDataBean(new InfoItemBean(1, title0, shippingRequirement));
                                        }
                                        if (!TextUtils.isEmpty(chargingMode) && !TextUtils.equals(chargingMode, "0") && !TextUtils.equals(chargingMode, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "chargingMode", selectedSubCate);
                                            chargingModeRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "7" + title0);
                                            if (chargingMode.contains(",")) {
                                                chargingModeRow.setDataBean(new InfoItemBean(0, title0, chargingMode));
                                            } else {
                                                chargingModeRow.setDataBean(new InfoItemBean(1, title0, chargingMode));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(saleMode) && !TextUtils.equals(saleMode, "0") && !TextUtils.equals(saleMode, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "saleMode", selectedSubCate);
                                            saleModeRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "8" + title0);
                                            if (saleMode.contains(",")) {
                                                saleModeRow.setDataBean(new InfoItemBean(0, title0, saleMode));
                                            } else {
                                                saleModeRow.setDataBean(new InfoItemBean(1, title0, saleMode));
                                            }
                                        }
                                        // Numeric rows such as this one append a unit from
                                        // Util.getUnitForParam to the raw value. For example,
                                        // userCount "500" with a unit u displays as "500" followed
                                        // by u, with no space between them.
                                        if (!TextUtils.isEmpty(userCount) && !TextUtils.equals(userCount, "0") && !TextUtils.equals(userCount, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "userCount", selectedSubCate);
                                            userCountRow.setVisibility(View.VISIBLE);
                                            String unit = Util.getUnitForParam(Integer.parseInt(cate), "userCount", selectedSubCate);
                                            Log.d("param", "9" + title0);
                                            userCountRow.setDataBean(new InfoItemBean(1, title0, userCount + unit));
                                        }
                                        // dailySales, deposit and billingCycle are shown as plain
                                        // single values, with no unit and no multi-value split.
                                        if (!TextUtils.isEmpty(dailySales) && !TextUtils.equals(dailySales, "0") && !TextUtils.equals(dailySales, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "dailySales", selectedSubCate);
                                            dailySalesRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "10" + title0);
                                            dailySalesRow.setDataBean(new InfoItemBean(1, title0, dailySales));
                                        }
                                        if (!TextUtils.isEmpty(deposit) && !TextUtils.equals(deposit, "0") && !TextUtils.equals(deposit, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "deposit", selectedSubCate);
                                            depositRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "11" + title0);
                                            depositRow.setDataBean(new InfoItemBean(1, title0, deposit));
                                        }
                                        if (!TextUtils.isEmpty(billingCycle) && !TextUtils.equals(billingCycle, "0") && !TextUtils.equals(billingCycle, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "billingCycle", selectedSubCate);
                                            billingCycleRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "12" + title0);
                                            billingCycleRow.setDataBean(new InfoItemBean(1, title0, billingCycle));
                                        }
                                        // initialFees, dau, budget, size and num all follow the
                                        // value-plus-unit form; each row looks up its own unit
                                        // with the same cate and selectedSubCate.
                                        if (!TextUtils.isEmpty(initialFees) && !TextUtils.equals(initialFees, "0") && !TextUtils.equals(initialFees, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "initialFees", selectedSubCate);
                                            initialFeesRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "13" + title0);
                                            String unit = Util.getUnitForParam(Integer.parseInt(cate), "initialFees", selectedSubCate);
                                            initialFeesRow.setDataBean(new InfoItemBean(1, title0, initialFees + unit));
                                        }
                                        if (!TextUtils.isEmpty(dau) && !TextUtils.equals(dau, "0") && !TextUtils.equals(dau, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "dau", selectedSubCate);
                                            String unit = Util.getUnitForParam(Integer.parseInt(cate), "dau", selectedSubCate);
                                            dauRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "14" + title0);
                                            dauRow.setDataBean(new InfoItemBean(1, title0, dau + unit));
                                        }
                                        if (!TextUtils.isEmpty(adType) && !TextUtils.equals(adType, "0") && !TextUtils.equals(adType, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "adType", selectedSubCate);
                                            adTypeRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "15" + title0);
                                            if (adType.contains(",")) {
                                                adTypeRow.setDataBean(new InfoItemBean(0, title0, adType));
                                            } else {
                                                adTypeRow.setDataBean(new InfoItemBean(1, title0, adType));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(budget) && !TextUtils.equals(budget, "0") && !TextUtils.equals(budget, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "budget", selectedSubCate);
                                            String unit = Util.getUnitForParam(Integer.parseInt(cate), "budget", selectedSubCate);
                                            budgetRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "16" + title0);
                                            budgetRow.setDataBean(new InfoItemBean(1, title0, budget + unit));
                                        }
                                        if (!TextUtils.isEmpty(customer) && !TextUtils.equals(customer, "0") && !TextUtils.equals(customer, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "customer", selectedSubCate);
                                            customerRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "17" + title0);
                                            if (customer.contains(",")) {
                                                customerRow.setDataBean(new InfoItemBean(0, title0, customer));
                                            } else {
                                                customerRow.setDataBean(new InfoItemBean(1, title0, customer));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(character) && !TextUtils.equals(character, "0") && !TextUtils.equals(character, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "character", selectedSubCate);
                                            characterRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "18" + title0);
                                            if (character.contains(",")) {
                                                characterRow.setDataBean(new InfoItemBean(0, title0, character));
                                            } else {
                                                characterRow.setDataBean(new InfoItemBean(1, title0, character));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(size) && !TextUtils.equals(size, "0") && !TextUtils.equals(size, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "size", selectedSubCate);
                                            String unit = Util.getUnitForParam(Integer.parseInt(cate), "size", selectedSubCate);
                                            sizeRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "19" + title0);
                                            sizeRow.setDataBean(new InfoItemBean(1, title0, size + unit));
                                        }
                                        if (!TextUtils.isEmpty(num) && !TextUtils.equals(num, "0") && !TextUtils.equals(num, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "num", selectedSubCate);
                                            String unit = Util.getUnitForParam(Integer.parseInt(cate), "num", selectedSubCate);
                                            numRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "20" + title0);
                                            numRow.setDataBean(new InfoItemBean(1, title0, num + unit));
                                        }
                                        // Type 2 is used for free-text or date-like values:
                                        // address, starTime, endTime, supplyDetail and
                                        // requireDetail. These are never split on commas.
                                        if (!TextUtils.isEmpty(address) && !TextUtils.equals(address, "0") && !TextUtils.equals(address, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "address", selectedSubCate);
                                            addressRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "21" + title0);
                                            addressRow.setDataBean(new InfoItemBean(2, title0, address));
                                        }
                                        if (!TextUtils.isEmpty(supplyType) && !TextUtils.equals(supplyType, "0") && !TextUtils.equals(supplyType, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "supplyType", selectedSubCate);
                                            Log.d("param", "22" + title0);
                                            supplyTypeRow.setVisibility(View.VISIBLE);
                                            if (supplyType.contains(",")) {
                                                supplyTypeRow.setDataBean(new InfoItemBean(0, title0, supplyType));
                                            } else {
                                                supplyTypeRow.setDataBean(new InfoItemBean(1, title0, supplyType));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(starTime) && !TextUtils.equals(starTime, "0") && !TextUtils.equals(starTime, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "starTime", selectedSubCate);
                                            starTimeRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "23" + title0);
                                            starTimeRow.setDataBean(new InfoItemBean(2, title0, starTime));
                                        }
                                        if (!TextUtils.isEmpty(endTime) && !TextUtils.equals(endTime, "0") && !TextUtils.equals(endTime, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "endTime", selectedSubCate);
                                            endTimeRow.setVisibility(View.VISIBLE);
                                            Log.d("param", "24" + title0);
                                            endTimeRow.setDataBean(new InfoItemBean(2, title0, endTime));
                                        }
                                        if (!TextUtils.isEmpty(supplyDetail) && !TextUtils.equals(supplyDetail, "0") && !TextUtils.equals(supplyDetail, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "supplyDetail", selectedSubCate);
                                            Log.d("param", "25" + title0);
                                            supplyDetailRow.setVisibility(View.VISIBLE);
                                            supplyDetailRow.setDataBean(new InfoItemBean(2, title0, supplyDetail));
                                        }
                                        if (!TextUtils.isEmpty(requireType) && !TextUtils.equals(requireType, "0") && !TextUtils.equals(requireType, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "requireType", selectedSubCate);
                                            Log.d("param", "26" + title0);
                                            requireTypeRow.setVisibility(View.VISIBLE);
                                            if (requireType.contains(",")) {
                                                requireTypeRow.setDataBean(new InfoItemBean(0, title0, requireType));
                                            } else {
                                                requireTypeRow.setDataBean(new InfoItemBean(1, title0, requireType));
                                            }
                                        }
                                        if (!TextUtils.isEmpty(requireDetail) && !TextUtils.equals(requireDetail, "0") && !TextUtils.equals(requireDetail, "null")) {
                                            title0 = Util.getFormParamNameByParam(Integer.parseInt(cate), "requireDetail", selectedSubCate);
                                            Log.d("param", "27" + title0);
                                            requireDetailRow.setVisibility(View.VISIBLE);
                                            requireDetailRow.setDataBean(new InfoItemBean(2, title0, requireDetail));
                                        }
                                        // The images string is passed whole with type 3 and an
                                        // empty label, so any splitting into separate images is
                                        // left to ProjectInfoItemLayout.
                                        if (!TextUtils.isEmpty(images) && !TextUtils.equals(images, "0") && !TextUtils.equals(images, "null")) {
                                            image_layout.setVisibility(View.VISIBLE);
                                            image_layout.setDataBean(new InfoItemBean(3, "", images));
                                        }

                                    } else {
                                        // A non-200 code keeps the activity open and shows the
                                        // server message after the failure text; only the
                                        // transport failure path calls finish.
                                        ToastUtil.toastLongMessage("获取项目详情失败," + msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Maps a vote state to the two icons. -1 shows both as default and leaves both buttons
     * clickable. 0 highlights dislike, and 1 highlights like, and both of these lock the two
     * buttons. Any other value leaves the icons and clickability untouched.
     */
    private void showLikeOrDisLike(int state) {
        switch (state) {
            case -1:
                thumbs_down_img.setBackground(getResources().getDrawable(R.mipmap.content_icon_dislike_default));
                thumbs_up_img.setBackground(getResources().getDrawable(R.mipmap.content_icon_like_default));
                thumbs_up.setClickable(true);
                thumbs_down.setClickable(true);
                break;
            case 0:
                thumbs_down_img.setBackground(getResources().getDrawable(R.mipmap.content_icon_dislike_selected));
                thumbs_up_img.setBackground(getResources().getDrawable(R.mipmap.content_icon_like_default));
                thumbs_up.setClickable(false);
                thumbs_down.setClickable(false);
                break;
            case 1:
                thumbs_down_img.setBackground(getResources().getDrawable(R.mipmap.content_icon_dislike_default));
                thumbs_up_img.setBackground(getResources().getDrawable(R.mipmap.content_icon_like_selected));
                thumbs_up.setClickable(false);
                thumbs_down.setClickable(false);
                break;
        }
    }

    /**
     * Posts a form with resourceId and type, where 1 means like and 0 means dislike as sent by
     * onClick. On code 200 it refreshes the token, applies the new icon state and shows the stored
     * count plus one; for example, praiseCount "7" displays as 8. The isPraise and count fields
     * keep their loaded values, so the lock on repeat votes comes from setClickable(false).
     */
    private void likeOrDisLikes(final int value) {
        String token = UserInfo.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("resourceId", "" + resourceId);
        map.put("type", "" + value);
        FormBody.Builder formBody = new FormBody.Builder();
        Set<String> params = map.keySet();
        for (String param : params) {
            formBody.add(param, map.get(param));
        }
        FormBody body = formBody.build();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .addHeader("timestamp", "" + System.currentTimeMillis())
                .url("https://app-server.example/app_v2/resource/praiseAdd")
                .post(body)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the request asynchronously, and both callbacks arrive on an OkHttp worker
        // thread, not the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.d("点赞/踩结果", "失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread, and only the parsed values are captured
                // by the runnable that updates views.
                final String result = response.body().string();
                Log.d("点赞/踩结果", "::" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    final String refresh_token = (String) json.opt("refresh_token");
                    final int code = (int) json.opt("code");
                    final String msg = (String) json.opt("msg");
                    ProjectInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 200) {
                                if (!TextUtils.isEmpty(refresh_token)) {
                                    UserInfo.getInstance().setToken(refresh_token);
                                }
                                showLikeOrDisLike(value);
                                if (value == 0) {
                                    // badCount must hold a parseable integer here; otherwise the
                                    // exception is thrown inside the UI runnable, outside the try
                                    // block around it.
                                    int i = Integer.parseInt(badCount) + 1;
                                    thumbs_down_text.setText("点踩数:" + i);
                                } else if (value == 1) {
                                    int i = Integer.parseInt(praiseCount) + 1;
                                    thumbs_up_text.setText("点赞数:" + i);
                                }
                            }
                            // The server message is shown on both success and error codes.
                            ToastUtil.toastShortMessage("" + msg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts resourceId to the bookmark endpoint and lets the server decide the result: the icon
     * follows the returned data, "1" selecting it and "0" clearing it, while any other value
     * leaves it unchanged. isCollect is not updated here.
     */
    private void collectPost() {
        String token = "" + UserInfo.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("resourceId", "" + resourceId);
        FormBody.Builder formBody = new FormBody.Builder();
        Set<String> params = map.keySet();
        for (String param : params) {
            formBody.add(param, map.get(param));
        }
        FormBody body = formBody.build();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .addHeader("timestamp", "" + System.currentTimeMillis())
                .url("https://app-server.example/app_v2/resource/resourceCollect")
                .post(body)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is only logged, so the icon keeps its previous state.
                Log.d("收藏帖子", "失败" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    Log.d("收藏帖子", "" + result);
                    JSONObject json = new JSONObject(result);
                    final String refresh_token = json.optString("refresh_token");
                    final String msg = "" + json.opt("msg");
                    // data is turned into text so both a numeric and a string 0 or 1 compare equal
                    // to the literals below.
                    final String data = "" + json.opt("data");
                    final int code = (int) json.opt("code");
                    ProjectInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 200) {
                                if (!TextUtils.isEmpty(refresh_token)) {
                                    UserInfo.getInstance().setToken(refresh_token);
                                }
                                if (data.equals("0")) {
                                    collect.setBackground(getResources().getDrawable(R.mipmap.tab_icon_collect_default));
                                } else if (data.equals("1")) {
                                    collect.setBackground(getResources().getDrawable(R.mipmap.tab_icon_collect_selected));
                                }
                            }
                            ToastUtil.toastShortMessage("" + msg);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts resourceId and the comment content. On code 200 it turns the returned comment into a
     * CommentBean.Data, appends it to allDataList, reveals the comment section, pushes the list to
     * the adapter and swaps the editor back for the bottom menu. Unlike the vote and bookmark
     * helpers, the JSON is parsed inside the UI runnable, so parse errors are caught there.
     */
    private void addComment(final String str) {
        String token = UserInfo.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("resourceId", "" + resourceId);
        map.put("content", "" + str);

        FormBody.Builder formBody = new FormBody.Builder();
        Set<String> params = map.keySet();
        for (String param : params) {
            formBody.add(param, map.get(param));
        }
        FormBody body = formBody.build();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .addHeader("timestamp", "" + System.currentTimeMillis())
                .url("https://app-server.example/app_v2/comment/commentAdd")
                .post(body)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.d("发表评论结果", "失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                Log.d("发表评论结果", "::" + result);
                ProjectInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(result);
                            final String refresh_token = (String) json.opt("refresh_token");
                            final int code = (int) json.opt("code");
                            final String msg = (String) json.opt("msg");
                            JSONObject data = (JSONObject) json.opt("data");
                            if (code == 200) {
                                if (!TextUtils.isEmpty(refresh_token)) {
                                    UserInfo.getInstance().setToken(refresh_token);
                                }
                                String id = "" + data.opt("id");
                                String nickname = "" + data.opt("nickname");
                                String avatar = "" + data.opt("avatar");
                                String position = "" + data.opt("position");
                                String company = "" + data.opt("company");
                                String brand = "" + data.opt("brand");
                                String content = "" + data.opt("content");
                                String createTime = "" + data.opt("createTime");

                                // Copies only the eight fields the server returns for a new
                                // comment into the bean the adapter shows.
                                CommentBean.Data comment = new CommentBean.Data();
                                comment.setId(id);
                                comment.setNickname(nickname);
                                comment.setAvatar(avatar);
                                comment.setPosition(position);
                                comment.setCompany(company);
                                comment.setBrand(brand);
                                comment.setContent(content);
                                comment.setCreateTime(createTime);
                                allDataList.add(comment);
                                rv_comment.setVisibility(View.VISIBLE);
                                rv_comment_text.setVisibility(View.VISIBLE);
                                commentGap.setVisibility(View.VISIBLE);
                                // The adapter receives the same list instance used by getComment,
                                // so the new comment shows up next to the loaded page.
                                commentAdapter.setDataList(allDataList);
                                edit_comment_layout.setVisibility(View.GONE);
                                bottom_menu_layout.setVisibility(View.VISIBLE);
                            }
                            ToastUtil.toastShortMessage("" + msg);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        });
    }

    /**
     * Sets a one-column grid, which lays items out like a vertical list. The adapter is created
     * here but attached to rv_comment only in getComment's success path.
     */
    private void initCommentRv() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        rv_comment.setLayoutManager(gridLayoutManager);
        commentAdapter = new CommentAdapter(this);
    }

    /**
     * Requests the first page of comments through ItHeiMaHttp, with WSCallBack typed to
     * CommentBean, so the reply arrives already parsed. A transport failure or a non-200 code
     * hides the list title, the gap view and the list itself.
     */
    private void getComment() {
        String token = "" + UserInfo.getInstance().getToken();
        ItHeiMaHttp.getInstance()
                .addHeads("Content-Type", "application/json")
                .addParam("resourceId", "" + resourceId)
                .addParam("page", "1")
                .addHeads("token", "" + token)
                .addHeads("timestamp", "" + System.currentTimeMillis())
                .get("https://app-server.example/app_v2/comment/commentList", new WSCallBack<CommentBean>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        Log.d("获取评论列表", "失败");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rv_comment_text.setVisibility(View.GONE);
                                commentGap.setVisibility(View.GONE);
                                rv_comment.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(CommentBean bean) {
                        ProjectInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.d("获取评论列表", "" + bean.toString());
                                    String refresh_token = bean.getRefresh_token();
                                    int code = bean.getCode();
                                    String msg = bean.getMsg();
                                    List<CommentBean.Data> data = bean.getData();
                                    if (code == 200) {
                                        if (!TextUtils.isEmpty(refresh_token)) {
                                            UserInfo.getInstance().setToken(refresh_token);
                                        }
                                        if (data != null && data.size() > 0) {
                                            // The list is cleared only when it holds between 1 and
                                            // 19 entries. For example, if one comment was posted
                                            // before this reply arrived, it is dropped and
                                            // replaced by the server page. An empty list, or one
                                            // holding 20 or more entries, is appended to instead.
                                            if (allDataList.size() > 0 && allDataList.size() < 20) {
                                                allDataList.clear();
                                            }
                                            rv_comment.setVisibility(View.VISIBLE);
                                            rv_comment_text.setVisibility(View.VISIBLE);
                                            commentGap.setVisibility(View.VISIBLE);
                                            allDataList.addAll(data);
                                            commentAdapter.setDataList(allDataList);
                                        } else {
                                            rv_comment.setVisibility(View.GONE);
                                            rv_comment_text.setVisibility(View.GONE);
                                            commentGap.setVisibility(View.GONE);
                                        }
                                        // The adapter is attached here on every 200 reply, even
                                        // when the page is empty, and then notified so it redraws
                                        // from allDataList.
                                        rv_comment.setAdapter(commentAdapter);
                                        commentAdapter.notifyDataSetChanged();
                                    } else {
                                        rv_comment.setVisibility(View.GONE);
                                        rv_comment_text.setVisibility(View.GONE);
                                        commentGap.setVisibility(View.GONE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                });
    }
    //开通权限后才能私信
    private void startTalk_now(String uid) {
        // A stored VIP state of 1 skips the quota check and goes straight to updateViewCount,
        // which opens the chat on success. Any other state shows a prompt: the first listener
        // opens AccountManagerActivity with type 3, and the second asks the server for the
        // free-view quota.
        if (UserInfo.getInstance().getVipState() == 1) updateViewCount();
        else {
            CustomDialog customDialog = new CustomDialog(this, false, null);
            customDialog.show();
            customDialog.setTexts("操作提示", "您还不是Vip会员\n无法直接发起对话\n开通VIP会员无此限制", "立即开通会员", "");
            customDialog.setListeners(true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(ProjectInfoActivity.this, AccountManagerActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getViewCount();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Opens the publisher's profile through TUICore.startActivity by registered name, passing uid
     * as chatId, so uid must already hold the detail response's name field.
     */
    private void chatToSomeone() {
        Bundle bundle = new Bundle();
        bundle.putString("chatId", uid);
        TUICore.startActivity("FriendProfileActivity", bundle);
    }

    /**
     * Posts the resource id to the view-limit endpoint and decides what happens next. A VIP, or a
     * user who has already viewed this resource, goes straight to chat. Otherwise a positive
     * viewCount offers to spend one view in a type 1 dialog. For example, isVIP false, isView
     * false and viewCount 2 show the dialog with 2 remaining; viewCount 0 shows the type 2 invite
     * dialog.
     */
    private void getViewCount(){
        String token = UserInfo.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + resourceId);

        FormBody.Builder formBody = new FormBody.Builder();
        Set<String> params = map.keySet();
        for (String param : params) {
            formBody.add(param, map.get(param));
        }
        FormBody body = formBody.build();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .addHeader("timestamp", "" + System.currentTimeMillis())
                .url("https://app-server.example/app_v2/resource/viewLimit")
                .post(body)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("获取查看次数:", "失败" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                Log.d("获取查看次数", "resourceId：：" + resourceId + "::" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    final String refresh_token = (String) json.opt("refresh_token");
                    final int code = (int) json.opt("code");
                    final String msg = (String) json.opt("msg");
                    ProjectInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 200) {
                                if (!TextUtils.isEmpty(refresh_token)) {
                                    UserInfo.getInstance().setToken(refresh_token);
                                }
                                // data is read inside the UI runnable from the json captured
                                // above. Missing isVIP, viewCount or isView values fail their
                                // casts, and that exception is thrown inside the runnable, where
                                // this try does not catch it.
                                JSONObject data = (JSONObject) json.opt("data");
                                isVip = (boolean) data.opt("isVIP");//是vip不限制次数
                                viewCount = (int) data.opt("viewCount");
                                isView = (boolean) data.opt("isView");
                                if (isVip) {
                                    chatToSomeone();
                                } else if (isView) {
                                    chatToSomeone();
                                } else if (viewCount > 0) showDialog(1, viewCount);
                                else showDialog(2, 0);
                            } else ToastUtil.toastShortMessage(msg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    // 更新查看过
    private void updateViewCount() {
        // Posts the resource id to the view-permission endpoint, which is reached both from the
        // VIP path and from the spend-a-view button. On code 200 it refreshes the token and calls
        // chatToSomeone directly from the OkHttp callback thread, without posting to the UI thread
        // as the other handlers do. Failures and other codes are only logged.
        Log.e("VIP更新查看过的", "Constant.UPDATE_VIEWS_COUNT");
        String token = UserInfo.getInstance().getToken();
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + resourceId);
        FormBody.Builder formBody = new FormBody.Builder();
        Set<String> params = map.keySet();
        for (String param : params) {
            formBody.add(param, map.get(param));
        }
        FormBody body = formBody.build();
        Request request = new Request.Builder()
                .addHeader("token", token)
                .addHeader("timestamp", "" + System.currentTimeMillis())
                .url("https://app-server.example/app_v2/resource/viewPermission")
                .post(body)
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("获取查看次数:", "失败" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                Log.d("获取查看次数", "::" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    final String refresh_token = (String) json.opt("refresh_token");
                    final int code = (int) json.opt("code");
                    if (code == 200) {
                        if (!TextUtils.isEmpty(refresh_token)) {
                            UserInfo.getInstance().setToken(refresh_token);
                        }
                        chatToSomeone();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows one of two prompts. Type 1 reports the remaining free views; its first listener spends
     * one through updateViewCount and its second just closes. Type 2 reports that no views are
     * left; its first listener opens SocialActivity on the invite-code fragment. Any other type
     * shows nothing.
     */
    private void showDialog(int type, int times) {
        if (type == 1) {
            CustomDialog customDialog = new CustomDialog(this, false, null);
            customDialog.show();
            customDialog.setTexts("操作提示", "您还剩余" + times + "次数\n每邀请一名好友加入\n将获得3次免费查阅机会", "立即使用", "取消");
            customDialog.setListeners(true, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateViewCount();
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (type == 2) {
            CustomDialog customDialog = new CustomDialog(this, false, null);
            customDialog.show();
            customDialog.setTexts("操作提示", "您免费查阅次数不足\n每邀请一名好友加入\n将获得3次免费查阅机会", "去邀请", "取消");
            customDialog.setListeners(true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ProjectInfoActivity.this, SocialActivity.class);
                            // The "targetFragment" extra with the value "myInviteCode" asks
                            // SocialActivity to open its invite-code section.
                            intent.putExtra("targetFragment", "myInviteCode");
                            startActivity(intent);
                            dialog.dismiss();

                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }
}
