/*
 * Builds and submits a project post: title, description, project type, industry, province and
 * city, an end date, tags and, for two of the three types, an amount. onCreate wires the views,
 * then reads the "Post_Project" bundle to choose between a new post and an edit. A new post loads
 * categories and tags from the server; an edit loads the stored project and fills every field from
 * it. Picker dialogs and the tag grid write their choices into shared fields (choseContent,
 * typeId, provinceIndex, locationsBeanList, tagsBeanList). The title-bar confirm button reads
 * those fields, checks VIP state, and sends a form POST through postProject or postProject1,
 * chosen by the type text.
 */
package com.tencent.qcloud.tim.demo.syq;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.adapter.PostDialogLayoutAdapter;
import com.tencent.qcloud.tim.demo.adapter.PostDialogLayoutAdapter2;
import com.tencent.qcloud.tim.demo.adapter.PostDialogLayoutAdapter3;
import com.tencent.qcloud.tim.demo.adapter.PostDialogLayoutAdapter4;
import com.tencent.qcloud.tim.demo.adapter.PostSignAdapter;
import com.tencent.qcloud.tim.demo.bean.Area2Bean;
import com.tencent.qcloud.tim.demo.bean.AreaBean;
import com.tencent.qcloud.tim.demo.bean.LocationsBean;
import com.tencent.qcloud.tim.demo.bean.TagsBean;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.utils.AreaTools;
import com.tencent.qcloud.tim.demo.utils.ItHeiMaHttp;
import com.tencent.qcloud.tim.demo.utils.ScreenUtils;
import com.tencent.qcloud.tim.demo.utils.WSCallBack;
import com.tencent.qcloud.tuicore.component.TitleBarLayout;
import com.tencent.qcloud.tuicore.component.interfaces.ITitleBarLayout;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布项目页面
 */
public class PostProjectActivity extends Activity {
    private TitleBarLayout mTitleBar;
    private EditText ed_title,ed_project_info,et_money;//标题输入框、相关介绍输入框、项目金额输入框
    private TextView type,industry,area_p,area_s,valid_time;//项目类型，所属行业、要求地区,有效期
    private RelativeLayout img_type,img_industry,img_area_p,img_area_s,money_layout;//选择按钮、金额布局
    private RecyclerView rv_sign;
    /**
     * Holds the text of the item last clicked in whichever list dialog is open. The type,
     * industry, province and city dialogs reset it to null when they open; the date dialog does
     * not touch it.
     */
    private String choseContent;
    private PostDialogLayoutAdapter myAdapter;
    private PostDialogLayoutAdapter2 myAdapter2;
    private PostDialogLayoutAdapter3 myAdapter3;
    private PostDialogLayoutAdapter4 myAdapter4;
    private PostSignAdapter mySignAdapter;
    /**
     * Industry choices for the industry dialog, whose item positions index straight into this
     * list. getAreaAndTypeData replaces the list with the server's; loadProjectForEdit appends to
     * it.
     */
    private List<AreaBean.Data.Cate> cateList= new ArrayList<>();//行业
    /**
     * Province list with nested cities. showAreaP indexes provinces by position and showAreaS
     * indexes that province's children.
     */
    private List<Area2Bean.Area> areaList = new ArrayList<>();//地区
    /**
     * Every tag shown in the tag grid; PostSignAdapter positions index into this list.
     */
    private List<AreaBean.Data.Tags> tagsList = new ArrayList<>();//标签
    /**
     * Tags the user has ticked. They are serialized with fastjson and sent as the "tag" form
     * field.
     */
    private List<TagsBean> tagsBeanList=new ArrayList<>();//选中的标签
    /**
     * Holds at most one entry, because each city pick or edit load clears it before adding. The
     * submit button refuses to post while it is empty.
     */
    private List<LocationsBean> locationsBeanList=new ArrayList<>();//选中地区
    /**
     * 1 means a new post and 2 means an edit; it is set from the bundle in getIntents.
     */
    private int intentType;
    /**
     * Industry id sent as "cate". It is set by an industry pick, or by a name match during an edit
     * load. Until then it is null, which postProject and postProject1 reject as empty.
     */
    private String typeId;//所属行业id
    /**
     * The array index plus one is the server's type code, so index 1 gives type=2. showTypeDialog
     * also uses the index: any position other than 0 shows the amount field.
     */
    private String typeData[] = new String[]{"项目合作","项目找资金","资金找项目"};//0:项目合作(type=1)   1:项目找资金(type=2)  2:资金找项目(type=3)
    /**
     * Stays -1 until a province is picked; showAreaS refuses to open while it is -1. An edit load
     * fills the province and city labels but never sets this index.
     */
    private int provinceIndex=-1;//用来记录选中的省份
    /**
     * Stays -1 unless the bundle supplies an id. Both post methods turn -1 into 0 before sending
     * it as "id", so a new post goes out with id=0.
     */
    private int projectId=-1;//用来记录项目id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before getIntents, because the edit-load callback writes into the
        // views found there.
        setContentView(R.layout.activity_post_project);
        //初始化view
        initView();
        //获取Intent数据
        getIntents();
        // areaList is read only when a province or city dialog opens, so assigning it after the
        // network calls start is enough.
        areaList = AreaTools.getAreaData().getArea();//获取地区列表

    }

    //获取Intent数据
    private void getIntents() {
        try {
            // A missing bundle, or a missing "Id" or "intentType" key, makes the unboxing throw.
            // The catch below then leaves the form with no categories or tags loaded.
            Bundle bundle = getIntent().getBundleExtra("Post_Project");
            projectId = (Integer) bundle.get("Id");
            int intentType = (int) bundle.get("intentType");
            this.intentType = intentType;
            //1发帖    2编辑帖子
            if (intentType == 1){
                getAreaAndTypeData();//获取分类及标签信息
            } else if (intentType == 2){
                loadProjectForEdit();//获取该项目信息及行业/标签/地区等
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化view
    private void initView() {
        mTitleBar = findViewById(R.id.post_project_title_bar);
        ed_title = findViewById(R.id.post_project_ed_title);
        ed_project_info = findViewById(R.id.post_project_introduction);
        et_money = findViewById(R.id.post_project_ed_money);
        type = findViewById(R.id.post_project_type);
        industry = findViewById(R.id.post_project_industry);
        area_p = findViewById(R.id.post_project_cooperation_area1);
        area_s = findViewById(R.id.post_project_cooperation_area2);
        img_type = findViewById(R.id.post_project_type_img);
        img_industry = findViewById(R.id.post_project_industry_img);
        img_area_p = findViewById(R.id.rv_2);
        img_area_s = findViewById(R.id.rv_1);
        valid_time = findViewById(R.id.post_project_time);
        rv_sign =findViewById(R.id.post_project_rv_project_sign);
        money_layout =findViewById(R.id.post_project_ed_money_layout);

        //titleBar数据
        mTitleBar.getLeftGroup().setVisibility(View.VISIBLE);
        mTitleBar.getRightIcon().setVisibility(View.GONE);
        mTitleBar.getRightTitle().setText("确定");
        mTitleBar.setTitle("项目发布", ITitleBarLayout.Position.MIDDLE);//标题

        //监听
        mTitleBar.getLeftGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getRightGroup().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // fastjson writes an empty list as "[]", which is non-empty, so the tag check
                    // in the post methods passes even when no tag is ticked.
                    String tags=JSON.toJSONString(tagsBeanList);
                    // The location check runs first, so a missing city is reported before any
                    // other missing field.
                    if(locationsBeanList.size()==0){
                        ToastUtil.toastShortMessage("请选择地区");
                        return;
                    }
                    String locations=JSON.toJSONString(locationsBeanList);
                    String title = ed_title.getText().toString().trim();//标题
                    String content = ed_project_info.getText().toString().trim();//项目信息
                    String time = valid_time.getText().toString().trim();//有效期
                    String money=et_money.getText().toString().trim();//项目金额
                    //正则验证金额
                    Pattern pattern=Pattern.compile("[0-9]*");
                    Matcher isNum=pattern.matcher(money);
                    //判断发帖用户是否为VIP
                    int vipState = UserInfo.getInstance().getVipState();//0不是Vip  1是Vip
                    if(vipState == 1){//是Vip
                        // The branch follows the type label's text. Any text other than the first
                        // two labels, including whatever the layout shows before a pick, is sent
                        // as type 3.
                        if(type.getText().equals("项目合作")){
                            postProject(title,typeId,1,time,content,tags,locations);
                        } else if(type.getText().equals("项目找资金")){//需要输入金额
                            // The amount is checked only for the two types that carry money; the
                            // 项目合作 branch ignores the amount field entirely.
                            if( isNum.matches() ){
                                postProject1(title,typeId,2,time,content,tags,locations,money);
                            } else {
                                ToastUtil.toastShortMessage("输入金额只能为数字!");
                            }
                        } else {//资金找项目
                            if( isNum.matches() ){
                                postProject1(title,typeId,3,time,content,tags,locations,money);
                            } else {
                                ToastUtil.toastShortMessage("输入金额只能为数字!");
                            }
                        }
                    }else {//不是VIP
                        ToastUtil.toastShortMessage("您还不是VIP,暂时无法发帖。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //项目类型按钮监听
        img_type.setOnClickListener(myListener);
        //所属行业按钮监听
        img_industry.setOnClickListener(myListener);
        //要求地区-省按钮监听
        img_area_p.setOnClickListener(myListener);
        //要求地区-市按钮监听
        img_area_s.setOnClickListener(myListener);
        //有效期按钮监听
        valid_time.setOnClickListener(myListener);
    }

    /***================================= 初始化SignView 标签数据 =================================*/
    private void initSignView(){
        Log.d("initSignView",""+tagsList.toString());
        // Tags are laid out four per row.
        GridLayoutManager manager = new GridLayoutManager(this,4);
        rv_sign.setLayoutManager(manager);
        // A new adapter is built on every call, so a second tag load redraws the grid from the
        // current tagsList.
        mySignAdapter=new PostSignAdapter(this);
        mySignAdapter.setDataList(tagsList);
        rv_sign.setAdapter(mySignAdapter);

        mySignAdapter.setOnItemClickListener(new PostSignAdapter.OnItemClickListener() {
            @Override
            public void onItemSelect(View view, int position) {
                // position indexes tagsList, the same list the adapter was given.
                AreaBean.Data.Tags tags=tagsList.get(position);
                TagsBean bean=new TagsBean();
                bean.setId(tags.getIds());
                bean.setTag_name(tags.getName());
                tagsBeanList.add(bean);
                Log.d("checkBox","选中的:"+tagsBeanList.toString());
            }

            @Override
            public void onItemUnSelect(View view, int position) {
                // Removes every selected entry whose id equals the unticked tag's id.
                AreaBean.Data.Tags tags=tagsList.get(position);
                if(tagsBeanList.size()>0){
                    Iterator<TagsBean> iterator=tagsBeanList.iterator();
                    while (iterator.hasNext()){
                        TagsBean bean=iterator.next();
                        if(tags.getIds()==bean.getId()){
                            iterator.remove();
                            tagsBeanList.remove(bean);
                        }
                    }
                }
                Log.d("checkBox","取消选中之后的:"+tagsBeanList.toString());
            }
        });
    }

    /***================================= 显示dialog(1项目合作  2项目找资金  3资金找项目) =================================*/
    private void showTypeDialog(String title, String[] str) {
        // Each picker starts with nothing chosen, so its confirm button applies only its own pick.
        choseContent = null;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_post_project_layout, null, false);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        TextView tv_sure = view.findViewById(R.id.dialog_post_project_sure);
        TextView tv_cancel = view.findViewById(R.id.dialog_post_project_cancel);
        TextView tv_title = view.findViewById(R.id.dialog_post_project_content);
        RecyclerView rv_content = view.findViewById(R.id.dialog_post_project_recyclerView_content);
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        // The title shows the caller's prompt with a trailing space.
        tv_title.setText(title + " ");

        myAdapter = new PostDialogLayoutAdapter(this);
        myAdapter.setDataList(arrayToList(str));
        rv_content.setAdapter(myAdapter);

        //监听
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // choseContent is one field shared by every dialog; each dialog clears it on opening,
                // so the confirm button applies only an item clicked in this one.
                if (!TextUtils.isEmpty(choseContent)) {
                    type.setText(choseContent);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        myAdapter.setOnItemClickListener(new PostDialogLayoutAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {//position为点击的索引item
                // A fresh list is built from the same array, so position matches the typeData
                // index, for example 2 gives "资金找项目".
                choseContent = arrayToList(str).get(position);
                if (!TextUtils.isEmpty(choseContent)) {
                    type.setText(choseContent);//设置项目类型(1项目合作  2项目找资金  3资金找项目)
                }
                Log.d("position",position+"");
                // Example: position 1 (项目找资金) shows the amount field, and position 0 (项目合作) hides
                // it. A hidden amount field is never read when posting type 1.
                if(position != 0){//0:项目合作  1:项目找资金  2:资金找项目
                    money_layout.setVisibility(View.VISIBLE);
                }else {
                    money_layout.setVisibility(View.GONE);
                }
                //更改项目类型
                dialog.dismiss();
            }
        });

        dialog.show();
        // The dialog width is 19/20 of the screen, with integer division first: a 1080-pixel
        // screen gives 1080/20=54, then 54*19=1026.
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this)/20*19, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /***================================= 显示dialog(所属行业) =================================*/
    private void showIndustryDialog(String title) {
        choseContent = null;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_post_project_layout, null, false);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        TextView tv_sure = view.findViewById(R.id.dialog_post_project_sure);
        TextView tv_cancel = view.findViewById(R.id.dialog_post_project_cancel);
        TextView tv_title = view.findViewById(R.id.dialog_post_project_content);
        RecyclerView rv_content = view.findViewById(R.id.dialog_post_project_recyclerView_content);
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        tv_title.setText(title + " ");
        Log.d("showIndustryDialog",""+cateList);
        // If categories have not arrived yet, the dialog opens with an empty list.
        myAdapter2 = new PostDialogLayoutAdapter2(this);
        myAdapter2.setCateList(cateList);//所属行业
        rv_content.setAdapter(myAdapter2);

        // 监听
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(choseContent)) {
                    industry.setText(choseContent);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        myAdapter2.setOnItemClickListener(new PostDialogLayoutAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {//position为点击的索引item
                // position indexes cateList. The id saved in typeId is what gets posted as "cate",
                // while the name only labels the view.
                choseContent = cateList.get(position).getName();
                typeId=cateList.get(position).getId();
                //更改所属行业
                dialog.dismiss();
                if (!TextUtils.isEmpty(choseContent)) {
                    industry.setText(choseContent);
                }
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this)/20*19, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /***================================= 显示dialog(时间选择器) =================================*/
    private void showTimeDialog(String title) {
        // This dialog reuses the list dialogs' button and title ids but holds a DatePicker instead
        // of a list.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_post_project_timepick_layout, null, false);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        TextView tv_sure = view.findViewById(R.id.dialog_post_project_sure);
        TextView tv_cancel = view.findViewById(R.id.dialog_post_project_cancel);
        TextView tv_title = view.findViewById(R.id.dialog_post_project_content);
        DatePicker datePicker = view.findViewById(R.id.post_project_time_pick);
        // Hides the calendar view so the picker shows only its year, month and day fields.
        datePicker.setCalendarViewShown(false);
        tv_title.setText(title + " ");
        Log.d("showIndustryDialog",""+cateList);

        // 监听
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months start at 0, hence the +1. Month index 2 with day 7 becomes
                // "<year>-3-7", with no zero padding.
                String date=""+datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+(datePicker.getDayOfMonth());
                //更改有效期
                dialog.dismiss();
                // The built string always contains the dashes, so this check always passes.
                if (!TextUtils.isEmpty(date)) {
                    valid_time.setText(date);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this)/20*19, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /***================================= 要求地区P =================================*/
    private void showAreaP(String title) {
        choseContent = null;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_post_project_layout, null, false);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        TextView tv_sure = view.findViewById(R.id.dialog_post_project_sure);
        TextView tv_cancel = view.findViewById(R.id.dialog_post_project_cancel);
        TextView tv_title = view.findViewById(R.id.dialog_post_project_content);
        RecyclerView rv_content = view.findViewById(R.id.dialog_post_project_recyclerView_content);
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        tv_title.setText(title + " ");

        myAdapter3 = new PostDialogLayoutAdapter3(this);
        // The list shows every province; the chosen position becomes provinceIndex.
        myAdapter3.setAreaList(areaList);//要求地区P
        rv_content.setAdapter(myAdapter3);

        // 监听
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(choseContent)) {
                    industry.setText(choseContent);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        myAdapter3.setOnItemClickListener(new PostDialogLayoutAdapter3.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {//position为点击的索引item
                 // Example: switching from province 3 to province 5 clears the saved city and its
                 // label. Picking province 3 again keeps them.
                 choseContent = areaList.get(position).getText();
                 // The stored index is what showAreaS uses to find this province's cities.
                 // Another province drops the chosen city, which belongs to the old one.
                 if (provinceIndex != position) {
                     locationsBeanList.clear();
                     area_s.setText("");
                 }
                 provinceIndex=position;
                //更改要求地区P
                dialog.dismiss();
                if (!TextUtils.isEmpty(choseContent)) {
                    area_p.setText(choseContent);
                }
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this)/20*19, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /***================================= 要求地区S =================================*/
    private void showAreaS(String title){
        // Cities can be listed only after a province index exists.
        if (provinceIndex == -1){
            ToastUtil.toastShortMessage("请先选择省份");
            return;
        }
        choseContent = null;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_post_project_layout, null, false);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        TextView tv_sure = view.findViewById(R.id.dialog_post_project_sure);
        TextView tv_cancel = view.findViewById(R.id.dialog_post_project_cancel);
        TextView tv_title = view.findViewById(R.id.dialog_post_project_content);
        RecyclerView rv_content = view.findViewById(R.id.dialog_post_project_recyclerView_content);
        rv_content.setLayoutManager(new LinearLayoutManager(this));
        tv_title.setText(title + " ");

        myAdapter4 = new PostDialogLayoutAdapter4(this);
        // Shows only the cities of the chosen province.
        myAdapter4.setAreaList(areaList.get(provinceIndex).getChildren());//要求地区S
        rv_content.setAdapter(myAdapter4);

        // 监听
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(choseContent)) {
                    industry.setText(choseContent);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        myAdapter4.setOnItemClickListener(new PostDialogLayoutAdapter4.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {//position为点击的索引item
                // provinceIndex is the chosen province, and position is the clicked city within
                // that province.
                Area2Bean.Area.Children children=areaList.get(provinceIndex).getChildren().get(position);
                choseContent = children.getText();
                LocationsBean bean=new LocationsBean();
                bean.setId(children.getId());
                bean.setName(children.getText());
                // Clearing first keeps a single location, so each new city replaces the last.
                locationsBeanList.clear();
                locationsBeanList.add(bean);
                //更改要求地区S
                dialog.dismiss();
                if (!TextUtils.isEmpty(choseContent)) {
                    area_s.setText(choseContent);
                }
                Log.d("选中的市",""+locationsBeanList.toString());
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this)/20*19, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /***================================= OkHttp请求方法(普通发帖) =================================*/
    private void postProject(String title,String cate_id, int type, String endTime, String content, String tags,String location) {
        // All fields must be non-empty. tags is never empty here because it is serialized JSON,
        // and type is always 1 from the only caller.
        if (TextUtils.isEmpty(tags)||TextUtils.isEmpty(location)||TextUtils.isEmpty(title) || TextUtils.isEmpty(content)||TextUtils.isEmpty(cate_id)|| TextUtils.isEmpty(endTime)||type==0) {
            ToastUtil.toastShortMessage("请填写完整发帖信息");
            return;
        }
        // Turns the -1 default into id 0, which marks a new post. An edit keeps the id taken from
        // the bundle.
        if(projectId==-1){
            projectId=0;
        }
        Log.d("发帖",""+projectId+"||"+title + "||" +cate_id + "||" + type + "||" + endTime + "||" + content + "||" + tags + "||" + location);
        String token = UserInfo.getInstance().getToken();//token值
        //添加参数
        Map<String, String> params = new HashMap<>();
        params.put("title", ""+title);
        params.put("cate", cate_id);
        params.put("type", type+"");
        params.put("endtime", endTime);
        params.put("content", content);
        params.put("tag", tags);
        params.put("location", location);
        params.put("id", ""+projectId);
        //创建FormBody.Builder，遍历params中所有参数拼接到FormBody.Builder
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            builder.add(key, value);
        }
        FormBody formBody = builder.build();
        //创建 http请求
        Request request = new Request.Builder().addHeader("token", token).addHeader("timestamp", System.currentTimeMillis() + "")
                .url("https://api.example/app_v2/project/doAction")
                .post(formBody)
                .build();
        // Each submission creates its own OkHttpClient.
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建对象
        Call call = okHttpClient.newCall(request);
        //请求加入队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {//请求失败
                // A network failure is only logged; the page stays open and the user gets no
                // message.
                Log.d("发帖失败:","发帖失败"+e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //请求成功 (onResponse方法执行在子线程，不能操作UI)
                try {
                    // The body can be read only once, so it is kept in resultJson for parsing.
                    String resultJson = response.body().string();
                    Log.d("发帖返回:","" + response.code());
                    JSONObject jsonObject = new JSONObject(resultJson);
                    final String refresh_token = jsonObject.optString("refresh_token");
                    // If "code" is missing or is not an integer, the cast throws and the catch
                    // below only logs it.
                    int code = (int) jsonObject.opt("code");
                    if (code == 200) {
                        // The token update and success toast run on the main thread; a non-empty
                        // refresh_token replaces the stored token.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {//在主线程执行
                                if (!TextUtils.isEmpty(refresh_token)) {
                                    UserInfo.getInstance().setToken(refresh_token);
                                }
                                ToastUtil.toastShortMessage("项目发布成功,审核中!");
                            }
                        });
                        // Closes the page once the post is accepted, so the user returns to the
                        // previous screen.
                        PostProjectActivity.this.finish();
                    } else {
                        // A refused post keeps the page and its input, and shows the server's reason.
                        ToastUtil.toastShortMessage(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***================================= OkHttp请求方法(带金额发帖) =================================*/
    private void postProject1(String title,String cate_id, int type, String endTime, String content, String tags, String location, String money){
        // Logs the raw input before validation, so rejected attempts are logged too.
        Log.d("发帖",""+title + "||" +cate_id + "||" + type + "||" + endTime + "||" + content + "||" + tags + "||" + location+ "||"+money);
        // Same checks as postProject, plus a non-empty amount. The digits-only check was already
        // done by the caller.
        if (TextUtils.isEmpty(tags)||TextUtils.isEmpty(location)||TextUtils.isEmpty(title) || TextUtils.isEmpty(content)||TextUtils.isEmpty(cate_id)|| TextUtils.isEmpty(endTime)||type==0||TextUtils.isEmpty(money)) {
            ToastUtil.toastShortMessage("请填写完整发帖信息");
            return;
        }

        if(projectId==-1){
            projectId=0;
        }
        String token = UserInfo.getInstance().getToken();//token值
        Map<String, String> params = new HashMap<>();
        params.put("title", ""+title);
        params.put("cate", cate_id);
        params.put("type", type+"");
        params.put("endtime", endTime);
        params.put("content", content);
        params.put("tag", tags);
        // The amount is the one extra field compared with postProject; everything else is posted
        // the same way.
        params.put("money", ""+money);
        params.put("location", location);
        params.put("id", ""+projectId);

        //创建FormBody.Builder，遍历params中所有参数拼接到FormBody.Builder
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            String value = params.get(key);
            builder.add(key, value);
        }
        FormBody formBody = builder.build();
        //创建 http请求
        Request request = new Request.Builder().addHeader("token", token).addHeader("timestamp", System.currentTimeMillis() + "")
                .url("https://api.example/app_v2/project/doAction")
                .post(formBody)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建对象
        Call call = okHttpClient.newCall(request);
        //请求加入队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {//请求失败
                Log.d("发帖失败:","发帖失败"+e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //请求成功 (onResponse方法执行在子线程，不能操作UI)
                try {
                    String resultJson = response.body().string();
                    Log.d("发帖返回:","" + response.code());
                    // Same response handling as postProject: code 200 updates the token, shows the
                    // toast and closes the page, and any other code shows the server's "msg".
                    JSONObject jsonObject = new JSONObject(resultJson);
                    final String refresh_token = jsonObject.optString("refresh_token");
                    int code = (int) jsonObject.opt("code");
                    if (code == 200) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {//在主线程执行
                                if (!TextUtils.isEmpty(refresh_token)) {
                                    UserInfo.getInstance().setToken(refresh_token);//更新token值
                                }
                                ToastUtil.toastShortMessage("项目发布成功,审核中!");
                            }
                        });
                        PostProjectActivity.this.finish();
                    } else {
                        ToastUtil.toastShortMessage(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***================================= 获取分类及标签 =================================*/
    private void getAreaAndTypeData() {
        String token = UserInfo.getInstance().getToken();
        // The shared ItHeiMaHttp instance is given JSON content type, the token with a space
        // appended, and a timestamp, then GETs the category and tag data.
        ItHeiMaHttp.getInstance().addHeads("Content-Type", "application/json")
                .addHeads("token", token + " ").addHeads("timestamp", System.currentTimeMillis() + "")
                .get("https://api.example/app_v2/project/getData", new WSCallBack<AreaBean>() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        Log.d("获取项目分类地区数据:","失败"+e);
                    }

                    @Override
                    public void onSuccess(AreaBean areaBean) {
                        try {
                            String refresh_token = areaBean.getRefresh_token();
                            final int code = areaBean.getCode();
                            final String msg = areaBean.getMsg();
                            if (code == 200) {
                                if (!TextUtils.isEmpty(refresh_token) ) {
                                    UserInfo.getInstance().setToken(refresh_token);//更新token值
                                }
                                if(areaBean.getData()!=null){
                                    // Replaces both lists with the server's objects, so positions
                                    // in later dialogs refer to these lists.
                                    cateList = areaBean.getData().getCate();//行业
                                    tagsList = areaBean.getData().getTags();//标签
                                    Log.d("getAreaAndTypeData1",""+ cateList);
                                    Log.d("getAreaAndTypeData3",""+ tagsList);
                                    // The tag grid is built through myHandler so that initSignView
                                    // runs on the handler's thread. An empty or missing tag list
                                    // leaves the grid unset.
                                    if(tagsList!=null&&tagsList.size()>0){
                                        myHandler.sendEmptyMessage(MSG_SHOW_TAG);
                                    }
                                }
                            } else {
                                // A non-200 code shows the server's message and leaves cateList
                                // and tagsList as they were.
                                ToastUtil.toastShortMessage(""+msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /***================================= Handler =================================*/
    private static final int MSG_SHOW_TAG=0x10;
    /**
     * Handler() binds to the looper of the thread that builds the activity, so initSignView runs
     * on the main thread even when posted from a network callback.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(msg.what==MSG_SHOW_TAG){
                initSignView();
            }
        }
    };

    /***================================= String数组转ArrayList<String> =================================*/
    private ArrayList<String> arrayToList(String[] str) {
        // Copies the array in order, so list positions equal array indexes.
        ArrayList<String> list = new ArrayList<>();
        for (String s : str) {
            list.add(s);
        }
        return list;
    }

    /***================================= MyListener 监听 =================================*/
    private View.OnClickListener myListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes each picker control to its dialog. rv_2 opens the province picker and rv_1
            // opens the city picker.
            switch (v.getId()) {
                case R.id.post_project_type_img:
                    showTypeDialog("请选择项目类型",typeData);//选择项目类型
                    break;
                case R.id.post_project_industry_img:
                    showIndustryDialog("请选择所属行业");//选择所属行业
                    break;
                case R.id.rv_2:
                    showAreaP("请选择所在省份");//要求地区-选择省
                    break;
                case R.id.rv_1:
                    showAreaS("请选择所在市");//要求地区-选择市
                    break;
                case R.id.post_project_time:
                    showTimeDialog("请选择日期");//有效期--选择日期
                    break;
            }
        }
    };

    /***================================= 编辑项目 - 为了帖子编辑(intentType==2)(需要返回该帖子信息) =================================*/
    private void loadProjectForEdit(){
        String token = UserInfo.getInstance().getToken();
        // POSTs the project id to fetch the stored post for editing; the fields are filled only
        // when the reply's code is 200.
        ItHeiMaHttp.getInstance().addHeads("Content-Type", "application/json")
                .addHeads("token", token).addHeads("timestamp", System.currentTimeMillis() + "")
                .addParam("id", ""+projectId)
                .post("https://api.example/app_v2/project/edit", new WSCallBack<String>() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        Log.d("获取项目信息:","失败"+e);
                    }

                    @Override
                    public void onSuccess(String result) {
                        //获取到此项目信息之后  添加数据到各个控件上
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            String refresh_token = jsonObject.optString("refresh_token");
                            // The cast requires "data" to be a JSON object; anything else throws,
                            // and the catch at the end skips the whole fill.
                            JSONObject data = (JSONObject) jsonObject.opt("data");

                            int code = (int) jsonObject.opt("code");
                            Log.d("获取列表22:","::"+data);
                            if(code==200){
                                if(!TextUtils.isEmpty(refresh_token)){
                                    UserInfo.getInstance().setToken(refresh_token);//更新后的toke值
                                }

                                //获取帖子信息
                                String title =(String) data.opt("title");//标题
                                String projectType =(String) data.opt("type");//项目类型
                                JSONArray jsonArray_cate =data.optJSONArray("cate");//分类
                                JSONArray jsonArray_tag =data.optJSONArray("tag");//标签
                                JSONArray jsonArray_area =data.optJSONArray("area_select");//要求地区
                                String endTime = (String) data.opt("endtime");//有效期
                                String content = (String) data.opt("content");//项目描述
                                String catename=(String) data.opt("catename");//所属行业

                                //设置 行业 数据
                                if(jsonArray_cate!=null&&jsonArray_cate.length()>0){
                                    // Every category is appended to cateList, and typeId takes the
                                    // id of the category whose name equals catename. If several
                                    // names match, the last one wins.
                                    for(int i=0;i<jsonArray_cate.length();i++){
                                        JSONObject jsonObject1=(JSONObject)jsonArray_cate.get(i);
                                        String id=jsonObject1.opt("id")+"";
                                        String name=jsonObject1.opt("name")+"";
                                        AreaBean.Data.Cate cate1=new AreaBean.Data.Cate(id,name);
                                        if(cate1.getName().equals(catename)){
                                            typeId=cate1.getId()+"";
                                        }
                                        cateList.add(cate1);
                                    }
                                }

                                //设置  标签  数据
                                if(jsonArray_tag!=null&&jsonArray_tag.length()>0){
                                    // The selected-tag list is rebuilt from the server's
                                    // "selected" flags, so the posted tags start out as the saved
                                    // ones.
                                    tagsBeanList.clear();
                                    for(int i=0;i<jsonArray_tag.length();i++){
                                        JSONObject jsonObject1=(JSONObject)jsonArray_tag.get(i);
                                        String id=jsonObject1.opt("id")+"";
                                        String name=jsonObject1.opt("name")+"";
                                        boolean selected =jsonObject1.optBoolean("selected");
                                        AreaBean.Data.Tags tags=new AreaBean.Data.Tags(id,name,selected);
                                        tagsList.add(tags);
                                        //将选中的标签添加到tagsBeanList集合
                                        if(selected){
                                            TagsBean rightTags=new TagsBean();
                                            rightTags.setId(tags.getIds());
                                            rightTags.setTag_name(tags.getName());
                                            tagsBeanList.add(rightTags);
                                        }
                                    }
                                }

                                //设置  要求地区  数据
                                String province = "";
                                String city = "";
                                String location="-1";
                                if (jsonArray_area!=null&&jsonArray_area.length()>0){
                                    for (int i=0;i<jsonArray_area.length();i++){
                                        JSONObject jsonObject1=(JSONObject)jsonArray_area.get(i);
                                        location =jsonObject1.opt("id")+"";
                                    }
                                }
                                if (!location.equals("-1")){
                                    // AreaTools turns the single area id into province and city
                                    // names. That id becomes the one entry in locationsBeanList,
                                    // so the post can be resent without picking a city again.
                                    province = AreaTools.getP(Integer.parseInt(location));
                                    city = AreaTools.getS(Integer.parseInt(location));
                                    area_p.setText(province);
                                    area_s.setText(city);
                                    LocationsBean bean=new LocationsBean();
                                    bean.setId(""+location);
                                    bean.setName(city);
                                    locationsBeanList.clear();
                                    locationsBeanList.add(bean);
                                }

                                //设置  项目类型  数据
                                switch (Integer.parseInt(projectType)){
                                    case 1:
                                        money_layout.setVisibility(View.GONE);//项目合作
                                        type.setText("项目合作");
                                        break;
                                    case 2:
                                        String money = (String) data.opt("money");//项目找资金
                                        money_layout.setVisibility(View.VISIBLE);
                                        et_money.setText(money+"");
                                        type.setText("项目找资金");
                                        break;
                                    case 3:
                                        String money1 = (String) data.opt("money");//资金找项目
                                        money_layout.setVisibility(View.VISIBLE);
                                        et_money.setText(money1+"");
                                        type.setText("资金找项目");
                                        break;
                                }

                                //设置  标题  数据
                                ed_title.setText(title);
                                //设置  项目描述  数据
                                ed_project_info.setText(content);
                                // After the description text is set, a soft-keyboard DEL key-down
                                // event is dispatched to that field.
                                KeyEvent downEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                                ed_project_info.dispatchKeyEvent(downEvent);
                                //设置  所属行业  数据
                                industry.setText(catename);
                                //设置  有效期  数据
                                valid_time.setText(endTime.split(" ")[0]);

                                // Shows the tag grid through the handler, as the new-post path
                                // does, with the saved tags marked by their selected flags.
                                if(tagsList!=null&&tagsList.size()>0){
                                    myHandler.sendEmptyMessage(MSG_SHOW_TAG);
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
}
