/*
 * Builds a vertical screen with three parts: a header (a banner plus two grids of category
 * buttons), a sticky indicator bar, and a paged, pull-to-refresh list of InfoBean rows. Scrolling
 * the list moves the header out of view. The query state lives in fields: category, search key,
 * area, industry, sort, page number and source URL. Every filter or tab change goes through
 * setSearchCate or resetDataSource into refreshList, which resets paging and calls loadNextPage to
 * post a form request and add the parsed rows on the UI thread. Nested-scroll callbacks from the
 * list move this layout's own scroll offset, clamped to the header height in scrollTo, and flings
 * and the condition button animate that offset through one shared ValueAnimator. setToggleDrawer
 * must be called before any indicator, filter or category callback, since each of those closes or
 * toggles the drawer.
 */
package com.tencent.qcloud.tim.demo.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.donkingliang.banner.CustomBanner;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tachikoma.core.utility.UIThreadUtil;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.adapter.InfoAdapter;
import com.tencent.qcloud.tim.demo.bean.CateBean;
import com.tencent.qcloud.tim.demo.bean.InfoBean;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.interfaces.IInfoItemButtonClickListener;
import com.tencent.qcloud.tim.demo.component.interfaces.ILoadCateListener;
import com.tencent.qcloud.tim.demo.component.interfaces.ISimpleIndicatorListener;
import com.tencent.qcloud.tim.demo.component.interfaces.ISortConditionListener;
import com.tencent.qcloud.tim.demo.component.interfaces.IToggleDrawer;
import com.tencent.qcloud.tim.demo.component.projectForm.CateButtonView;
import com.tencent.qcloud.tim.demo.main.MainActivity;
import com.tencent.qcloud.tim.demo.utils.Util;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.ITUIChatService;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Serves as nested-scrolling parent for the list, listener for the indicator bar and the
 * sort/filter drawer, and receiver of TUICore events.
 */
public class StickyNavLayout extends LinearLayout implements NestedScrollingParent, ISimpleIndicatorListener, ITUIChatService, ISortConditionListener {
    private static final String TAG = "StickyNavLayout";
    private SmartRefreshLayout refreshLayout;

    /**
     * Query filters sent with each page request; cate and key are left out of the form when empty,
     * while industry, area_id and sort are always sent.
     */
    private String m_cate = "";
    private String m_key = "";
    /**
     * Starts empty and is sent as is until clearCondition sets it to "0|0".
     */
    private String m_area_id = "";
    private int m_industry_id = 0;
    private int m_sort_id = 0;

    /**
     * Header whose measured height becomes mTopViewHeight, the largest scroll offset this layout
     * allows.
     */
    private View mTop;
    private LinearLayout mNav;

    private HorizontalScrollView mHScrollView;
    private GridLayout mHorizontalGrid;
    private GridLayout mFlatGrid;
    private LinearLayout mOpenBtn;
    private TextView mOpenBtnLabel;
    private ImageView mBtnIcon;

    private SimpleIndicator mSimpleIndicator;
    private RecyclerView mRecyclerView;
    private CustomBanner<String> mBanner;

    private IToggleDrawer mDrawer;
    private Activity mContext;

    /**
     * Rows backing the adapter; the item click listener indexes this list by adapter position, so
     * it must hold the same rows, in the same order, as the adapter.
     */
    private List<InfoBean> mInfoDataList = new ArrayList<>();
    private InfoAdapter mAdapter;
    /**
     * Title order matches mURLList and the indices used in onIndicatorClick, so title i loads from
     * mURLList.get(i).
     */
    private String[] mTitles = {"全部信息", "沟通过的", "我发布的", "评论过的", "点赞过的", "我的收藏"};
    /**
     * One base URL per indicator title; loadNextPage appends the page number to the chosen entry.
     */
    private ArrayList<String> mURLList = new ArrayList<>();
    private String mSourceUrl;
    /**
     * Index of the current source, stamped onto each loaded InfoBean's type field.
     */
    private int mInfoItemType = 0;

    /**
     * Both lists hold one button per category, one for each grid, so that the active state can be
     * set in both grids at once.
     */
    private ArrayList<CateButtonView> mFlatList = new ArrayList<>();
    private ArrayList<CateButtonView> mHorizontalList = new ArrayList<>();
    /**
     * True while the full five-column grid is shown instead of the two-row scrolling strip.
     */
    private boolean mIsOpen = false;

    /**
     * Scroller driven by fling and advanced in computeScroll; the fields below it come from
     * ViewConfiguration for touch handling.
     */
    private OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private float mLastY;
    private boolean mDragging;
    private int mMaximumVelocity;
    private int mMinimumVelocity;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // The cast requires the layout to be inflated with an Activity context; any other Context
        // throws ClassCastException here.
        this.mContext = (Activity) context;
        mScroller = new OverScroller(context);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMaximumVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        mMinimumVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        // All view wiring and the first page request run from the constructor.
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views under this LinearLayout;
        // onMeasure later treats child 0 as the content to measure with unbounded height.
        inflate(getContext(), R.layout.sticky_nav_layout, this);
        mTop = findViewById(R.id.id_nv_top);
        mNav = findViewById(R.id.id_nv_indicator);
        mHScrollView = findViewById(R.id.cate_scroll_view);
        mHorizontalGrid = findViewById(R.id.cate_scroll_grid);
        mFlatGrid = findViewById(R.id.cate_flat_grid);
        mOpenBtn = findViewById(R.id.open_btn);
        mOpenBtnLabel = findViewById(R.id.open_btn_label);
        mBtnIcon = findViewById(R.id.open_btn_icon);

        refreshLayout = findViewById(R.id.info_list_smart_refresh_layout);
        ClassicsHeader classicsHeader = new ClassicsHeader(mContext);
        refreshLayout.setRefreshHeader(classicsHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(mContext);
        refreshLayout.setRefreshFooter(classicsFooter);
        mSimpleIndicator = findViewById(R.id.id_nv_simple_indicator);
        // Titles go to the indicator, whose clicks come back through onIndicatorClick.
        mSimpleIndicator.setTitles(mTitles);
        mSimpleIndicator.setIndicatorListener(this);

        mRecyclerView = findViewById(R.id.id_nv_recycler_view);
        mAdapter = new InfoAdapter(mContext);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemButtonClickListener(new IInfoItemButtonClickListener() {
            @Override
            public void onDeleteItem(String id) {
                // The confirm dialog only calls deleteInfo from its positive button; the negative
                // button just dismisses.
                new TUIKitDialog(mContext).builder()
                        .setCancelable(true)
                        .setCancelOutside(true)
                        .setTitle("确认要删除吗？")
                        .setDialogWidth(0.75f)
                        .setPositiveButton(StringUtils.getString(R.string.sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteInfo(id);
                            }
                        })
                        .setNegativeButton(StringUtils.getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }

            @Override
            public void onEditItem(String id, int cate) {
                Log.e("编辑", "" + id);
                // EditInfoActivity receives the row id as a string under "id" and the category
                // under "cate".
                Bundle param = new Bundle();
                param.putString("id", "" + id);
                param.putInt("cate", cate);
                TUICore.startActivity("EditInfoActivity", param);
            }

            @Override
            public void onCancelCollectItem(String id) {
                Log.e("取消收藏", "" + id);
                cancelCollection(id);
            }
        });
        mAdapter.setOnItemClickListener(new InfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position indexes mInfoDataList directly, and only the id is passed
                // on to ProjectInfoActivity.
                InfoBean bean = mInfoDataList.get(position);
                Bundle param = new Bundle();
                param.putString("id", "" + bean.id);
                TUICore.startActivity("ProjectInfoActivity", param);
            }
        });

        // Pull-to-refresh restarts paging, so its reply replaces the list rather than extending
        // it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Log.e("刷新", "page=" + mCurrentPage);
                refreshList();
            }
        });

        // Load-more asks for the page after mCurrentPage; once mHasMore is false, loadNextPage
        // only stops the footer animation.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadNextPage();
            }
        });

        mOpenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the single horizontal strip and the full grid; both show the
                // same categories, so only visibility changes.
                mIsOpen = !mIsOpen;
                if (mIsOpen) {
                    mHScrollView.setVisibility(View.GONE);
                    mFlatGrid.setVisibility(View.VISIBLE);
                    mOpenBtnLabel.setText("收起");
                    mBtnIcon.setImageResource(R.drawable.syb_icon_close);
                } else {
                    mHScrollView.setVisibility(View.VISIBLE);
                    mFlatGrid.setVisibility(View.GONE);
                    mOpenBtnLabel.setText("展开");
                    mBtnIcon.setImageResource(R.drawable.syb_icon_open);
                }
            }
        });
        // Entries must stay in the same order as mTitles, because resetDataSource picks the URL by
        // title index.
        this.mURLList.add("https://api.example/app_v2/resource/resourceList?page=");
        this.mURLList.add("https://api.example/app_v2/resource/myViewList?page=");
        this.mURLList.add("https://api.example/app_v2/resource/publishList?page=");
        this.mURLList.add("https://api.example/app_v2/resource/myCommentList?page=");
        this.mURLList.add("https://api.example/app_v2/resource/myPraiseList?page=");
        this.mURLList.add("https://api.example/app_v2/resource/collectList?page=");
        // The first source is shown on startup.
        this.mSourceUrl = mURLList.get(0);

        // The banner comes first, then the category listener is set, then the first page is
        // requested, and last the layout registers for app-wide refresh events.
        initBanner();
        initData();
        refreshList();

        // Events with key "on_refresh_list" arrive in onNotifyEvent; onDetachedFromWindow removes
        // the registration.
        TUICore.registerEvent("on_refresh_list", "onRefreshList", this);
    }

    /**
     * On short screens the banner and the expand button are hidden, leaving only the horizontal
     * strip. Otherwise two images are shown, and a click opens the recharge screen unless the VIP
     * state is 1.
     */
    private void initBanner() {
        mBanner = findViewById(R.id.banner);
        if (MainActivity.isShortScreen) {
            mBanner.setVisibility(View.GONE);
            mOpenBtn.setVisibility(View.GONE);
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add("https://cdn.example/banner/1.png");
            list.add("https://cdn.example/banner/2.png");
            setBean(list);
            mBanner.setScrollDuration(500);
            mBanner.setOnPageClickListener(new CustomBanner.OnPageClickListener<String>() {
                @Override
                public void onPageClick(int position, String bean) {
                    // VIP state 1 only shows a toast; any other value opens AccountManagerActivity
                    // on its recharge fragment.
                    if (UserInfo.getInstance().getVipState() == 1) {
                        ToastUtil.toastShortMessage("您已经是VIP会员");
                    } else {
                        Bundle param = new Bundle();
                        param.putString("targetFragment", "recharge");
                        TUICore.startActivity("AccountManagerActivity", param);
                    }
                }
            });
        }
    }

    /**
     * The creator makes one FIT_XY ImageView per page, updateUI loads that page's URL with Glide,
     * and startTurning(5000) advances pages every five seconds.
     */
    private void setBean(ArrayList<String> beans) {
        mBanner.setPages(new CustomBanner.ViewCreator<String>() {
            @Override
            public View createView(Context context, int position) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                return imageView;
            }

            @Override
            public void updateUI(Context context, View view, int position, String data) {
                Glide.with(context)
                        .load(data)
                        .into((ImageView) view);
            }
        }, beans).startTurning(5000);
    }

    /**
     * Registers with Util for category data and, when it arrives, builds the two button sets on
     * the UI thread, each with a click that filters by that category.
     */
    private void initData() {
        Util.setOnCateDataLoadedListener(new ILoadCateListener() {
            @Override
            public void onCateDataLoaded(ArrayList<CateBean> list) {
                UIThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < list.size(); i++) {
                            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                            // Five buttons fit across after a 30 dp allowance; for example, a
                            // width of 1080 px at density 3 gives (1080 - 90) / 5 = 198 px per
                            // button.
                            params.width = (StickyNavLayout.this.getWidth() - Util.dip2px(StickyNavLayout.this.getContext(), 30f)) / 5;
                            // The strip has two rows filled column by column: i=0 goes to row 0,
                            // col 0; i=1 to row 1, col 0; i=2 to row 0, col 1. i / 2 is integer
                            // division.
                            params.rowSpec = GridLayout.spec(i % 2);
                            params.columnSpec = GridLayout.spec(Math.round(i / 2));
                            int margin = 5;
                            params.setMargins(margin, margin, margin, margin);
                            CateButtonView item = new CateButtonView(StickyNavLayout.this.getContext());
                            CateBean cateBean = list.get(i);
                            item.setDataBean(cateBean);
                            // The listener keeps its own cateBean and item, so a click filters by
                            // that button's category and animates only that button.
                            item.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int cate = cateBean.cate;
                                    setSearchCate("" + cate);
                                    springView(item);
                                }
                            });
                            mHorizontalList.add(item);
                            mHorizontalGrid.addView(item, params);
                        }
                        for (int i = 0; i < list.size(); i++) {
                            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                            params.width = (StickyNavLayout.this.getWidth() - Util.dip2px(StickyNavLayout.this.getContext(), 30f)) / 5;
                            // The flat grid fills five per row; for example, i=7 goes to row 1,
                            // column 2.
                            params.rowSpec = GridLayout.spec(Math.round(i / 5));
                            params.columnSpec = GridLayout.spec(i % 5);
                            int margin = 5;
                            params.setMargins(margin, margin, margin, margin);
                            CateButtonView item = new CateButtonView(StickyNavLayout.this.getContext());
                            CateBean cateBean = list.get(i);
                            item.setDataBean(cateBean);
                            item.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int cate = cateBean.cate;
                                    setSearchCate("" + cate);
                                    springView(item);
                                }
                            });
                            mFlatList.add(item);
                            mFlatGrid.addView(item, params);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only tab 0 clears all filters; other tabs keep the current filters but clear category
     * highlights. Both then reload from page 1 of the chosen source.
     */
    private void resetDataSource(int itemType) {
        if (itemType == 0) {
            clearCondition();
        }
        clearCatesStatus();
        this.mInfoItemType = itemType;
        // itemType must lie within 0..5, the indices of mURLList.
        this.mSourceUrl = mURLList.get(mInfoItemType);
        refreshList();
    }

    /**
     * Scales the view from 0.9 back to 1 on both axes together over 600 ms, using
     * SpringScaleInterpolator so the size overshoots and settles.
     */
    private void springView(View view) {
        ObjectAnimator objX = ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1f);
        ObjectAnimator objY = ObjectAnimator.ofFloat(view, "scaleY", 0.9f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(600);
        set.setInterpolator(new SpringScaleInterpolator(0.4f));
        set.playTogether(objX, objY);
        set.start();
    }

    /**
     * Area becomes "0|0" rather than empty, so the reset area is still sent as that value.
     */
    private void clearCondition() {
        mCurrentPage = 0;
        m_cate = "";
        m_key = "";
        m_area_id = "0|0";
        m_industry_id = 0;
        m_sort_id = 0;
    }

    /**
     * Deactivates every button in both grids, leaving no category highlighted.
     */
    private void clearCatesStatus() {
        for (int i = 0; i < mHorizontalList.size(); i++) {
            mHorizontalList.get(i).setActive(false);
        }
        for (int i = 0; i < mFlatList.size(); i++) {
            mFlatList.get(i).setActive(false);
        }
    }

    /**
     * Maps each title to its source index; a title outside the six cases does nothing. Each case
     * needs mDrawer to be set.
     */
    @Override
    public void onIndicatorClick(String title) {
        Log.e("菜单点击", title);
        switch (title) {
            case "全部信息":
                resetDataSource(0);
                mDrawer.closeDrawer();
                break;
            case "沟通过的":
                resetDataSource(1);
                mDrawer.closeDrawer();
                break;
            case "我发布的":
                resetDataSource(2);
                mDrawer.closeDrawer();
                break;
            case "评论过的":
                resetDataSource(3);
                mDrawer.closeDrawer();
                break;
            case "点赞过的":
                resetDataSource(4);
                mDrawer.closeDrawer();
                break;
            case "我的收藏":
                resetDataSource(5);
                mDrawer.closeDrawer();
                break;
        }
    }

    @Override
    public void onConditionBtnClick() {
        // Animates the header fully out of view, then toggles the drawer 400 ms later on the
        // thread that handled the click.
        scrollTop(200);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawer.toggleDrawer();
            }
        }, 400);
    }

    /**
     * Set false when a page returns fewer than 10 rows; loadNextPage checks it before requesting.
     */
    private boolean mHasMore = true;
    /**
     * Number of the most recently requested page; it is incremented before each request, so 0
     * means none yet.
     */
    private int mCurrentPage = 0;

    /**
     * Resetting to page 0 makes loadNextPage request page 1, and the reply to page 1 clears the
     * old rows before adding new ones.
     */
    private void refreshList() {
        mHasMore = true;
        mCurrentPage = 0;
        loadNextPage();
    }

    /**
     * Sets the category, clears any search key, reloads, clears the indicator selection and closes
     * the drawer. It then highlights the buttons whose category, as a string, equals key; an empty
     * key highlights none.
     */
    public void setSearchCate(String key) {
        this.m_cate = key;
        this.m_key = "";
        refreshList();
        mSimpleIndicator.clearAllIndicator();
        mDrawer.closeDrawer();
        for (int i = 0; i < mHorizontalList.size(); i++) {
            CateButtonView item = mHorizontalList.get(i);
            if (TextUtils.equals("" + item.getDataBean().cate, key)) {
                item.setActive(true);
            } else {
                item.setActive(false);
            }
        }
        for (int i = 0; i < mFlatList.size(); i++) {
            CateButtonView item = mFlatList.get(i);
            if (TextUtils.equals("" + item.getDataBean().cate, key)) {
                item.setActive(true);
            } else {
                item.setActive(false);
            }
        }
    }

    /**
     * Clears the shown rows at once, before the reply arrives, and drops the category, while area,
     * industry and sort keep their values.
     */
    public void setSearchKey(String key) {
        mInfoDataList.clear();
        mAdapter.notifyDataSetChanged();
        this.m_cate = "";
        this.m_key = key;
        refreshList();
    }

    /**
     * The filter handlers store the new value and call setSearchCate with the current category,
     * which reloads from page 1 and keeps that category highlighted.
     */
    @Override
    public void onIndustryIdChange(int id) {
        this.m_industry_id = id;
        mDrawer.closeDrawer();
        setSearchCate(m_cate);
    }

    @Override
    public void onAreaIdChange(String id) {
        this.m_area_id = id;
        mDrawer.closeDrawer();
        setSearchCate(m_cate);
    }

    @Override
    public void onSortTypeChange(int id) {
        this.m_sort_id = id;
        mDrawer.closeDrawer();
        setSearchCate(m_cate);
    }

    /**
     * Posts the current filters as a form to the chosen source with the page number appended, then
     * adds the reply's rows on the UI thread. For example, page 3 requests the base URL followed
     * by "3".
     */
    private void loadNextPage() {
        if (!mHasMore) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            return;
        }
        // Incremented before building the URL, so the first call after refreshList asks for page
        // 1.
        mCurrentPage++;
        FormBody.Builder builder = new FormBody.Builder();
        if (!TextUtils.isEmpty(m_cate)) {
            builder.add("cate", m_cate);
        }
        if (!TextUtils.isEmpty(m_key)) {
            builder.add("key", m_key);
        }
        builder.add("industry", "" + m_industry_id);
        builder.add("area_id", m_area_id);
        builder.add("sort", "" + m_sort_id);
        String url = mSourceUrl + mCurrentPage;
        // The token comes from TUICore.userToken and the timestamp is the current time in
        // milliseconds.
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", "OkHttp Headers.java")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", TUICore.userToken)
                .addHeader("timestamp", System.currentTimeMillis() + "")
                .post(builder.build())
                .build();
        // A new OkHttpClient is built for each request.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("获取项目列表失败", "onFailure:e" + e.getMessage());
                UIThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read on the callback thread and the resulting string is captured
                    // by the runnable.
                    String repString = response.body().string();
                    // the body carries a refresh token, so only its size is logged
                    Log.e("repString", "length=" + repString.length());
                    UIThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Page 1 starts a new result set, so the rows from any earlier query
                            // are dropped first.
                            if (mCurrentPage == 1) {
                                mInfoDataList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            Gson gson = new Gson();
                            Type type = new TypeToken<LoadInfoListBean>() {
                            }.getType();
                            LoadInfoListBean bean = gson.fromJson(repString, type);
                            // A reply without data adds no rows and leaves mHasMore unchanged.
                            if (bean.data != null) {
                                for (int i = 0; i < bean.data.size(); i++) {
                                    InfoBean info = bean.data.get(i);
                                    // Each row records which source it came from.
                                    info.type = mInfoItemType;
                                    mInfoDataList.add(info);
                                }
                                // A short page is taken as the last one. With 7 rows mHasMore
                                // becomes false; with exactly 10, another request is made, and it
                                // may return 0 rows and then stop.
                                if (bean.data.size() < 10) {
                                    mHasMore = false;
                                }
                                // The adapter receives the same list instance this class keeps
                                // adding to.
                                mAdapter.setData(mInfoDataList);
                            }
                        }
                    });
                } else {
                    // A non-success HTTP status only stops the animations; the list and mHasMore
                    // stay as they were.
                    UIThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    });

                }
            }
        });
    }

    /**
     * 删除信息
     */
    public void deleteInfo(String id) {
        // Posts resourceId to the delete endpoint. On reply code 200 the list reloads from page 1,
        // so the deleted row disappears; any other code shows the server's msg.
        Log.e("删除", "" + id);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("resourceId", id);
        Request request = new Request.Builder().url("https://api.example/app_v2/resource/resourceDel")
                .header("User-Agent", "OkHttp Headers.java")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", TUICore.userToken)
                .addHeader("timestamp", System.currentTimeMillis() + "")
                .post(builder.build())
                .build();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UIThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A transport failure only shows a toast; the list is not reloaded.
                        ToastUtil.toastShortMessage("删除失败22");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String repString = response.body().string();
                    // the body carries a refresh token, so only its size is logged
                    Log.e("repString", "length=" + repString.length());
                    UIThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ResourceCollectBean>() {
                            }.getType();
                            ResourceCollectBean bean = gson.fromJson(repString, type);
                            // A non-empty refresh token replaces the stored one before the code is
                            // checked, so it is stored whether or not the operation succeeded.
                            if (!TextUtils.isEmpty(bean.refreshToken)) {
                                UserInfo.getInstance().setToken(bean.refreshToken);
                            }
                            // Only code 200 counts as success; the body of data is not read.
                            if (bean.code == 200) {
                                refreshList();
                            } else {
                                ToastUtil.toastShortMessage(bean.msg);
                            }
                        }
                    });

                } else {
                    UIThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-success HTTP status shows a toast and stops any running
                            // refresh or load animation.
                            ToastUtil.toastShortMessage("删除失败");
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    });

                }
            }
        });
    }

    /**
     * Reply shape for delete and cancel-collect; refresh_token maps to refreshToken, and data is
     * kept untyped because it is not read.
     */
    public class ResourceCollectBean {
        public int code;
        public String msg;
        @SerializedName("refresh_token")
        public String refreshToken;
        public Object data;

    }

    /**
     * Posts resourceId to the collect endpoint and handles the reply the same way deleteInfo does:
     * it stores a non-empty refresh token, reloads on code 200, and otherwise shows msg. A
     * transport failure is only logged.
     */
    public void cancelCollection(String id) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("resourceId", id);
        Request request = new Request.Builder().url("https://api.example/app_v2/resource/resourceCollect")
                .header("User-Agent", "OkHttp Headers.java")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", TUICore.userToken)
                .addHeader("timestamp", System.currentTimeMillis() + "")
                .post(builder.build())
                .build();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("获取项目列表失败", "onFailure:e" + e.getMessage());
                UIThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String repString = response.body().string();
                    // the body carries a refresh token, so only its size is logged
                    Log.e("repString", "length=" + repString.length());
                    UIThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ResourceCollectBean>() {
                            }.getType();
                            ResourceCollectBean bean = gson.fromJson(repString, type);
                            if (!TextUtils.isEmpty(bean.refreshToken)) {
                                UserInfo.getInstance().setToken(bean.refreshToken);
                            }
                            if (bean.code == 200) {
                                refreshList();
                            } else {
                                ToastUtil.toastShortMessage(bean.msg);
                            }
                        }
                    });
                } else {
                    UIThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.toastShortMessage("取消收藏失败");
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    });
                }
            }
        });
    }

    /**
     * Must be set before any indicator click, category click or filter change, since each of those
     * calls the drawer.
     */
    public void setToggleDrawer(IToggleDrawer drawer) {
        this.mDrawer = drawer;
    }

    /**
     * obtain() and recycle() are paired; recycling sets the field to null so the next call obtains
     * a fresh tracker.
     */
    private void initVelocityTrackerIfNotExists() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Measures child 0 with unbounded height so the header keeps its full size. The list is sized
     * to this view's height minus the nav bar, so nav and list fill the screen once the header has
     * scrolled off. The reported height is header plus nav plus list, which makes the content one
     * header height taller than the view. For example, an 1800 px view with a 120 px nav sets the
     * list to 1680 px, and that value applies when the list is next measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getChildAt(0);
        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mRecyclerView.getLayoutParams().height = getMeasuredHeight() - mNav.getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), mTop.getMeasuredHeight() + mNav.getMeasuredHeight() + mRecyclerView.getMeasuredHeight());
    }

    /**
     * Largest scroll offset, equal to the header's measured height; it is set when the size
     * changes and bounds scrollTo and fling.
     */
    private int mTopViewHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mTopViewHeight = mTop.getMeasuredHeight();
    }

    /**
     * Starts a scroller fling from the current offset, bounded between 0 and mTopViewHeight, and
     * computeScroll then applies each step.
     */
    public void fling(int velocityY) {
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, mTopViewHeight);
        invalidate();
    }

    /**
     * Every scroll path, including scrollBy, the offset animator and computeScroll, passes through
     * this clamp to [0, mTopViewHeight]. For example, with a 600 px header a request for 750
     * becomes 600. The call is skipped when the offset would not change.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (y < 0) {
            y = 0;
        }
        if (y > mTopViewHeight) {
            y = mTopViewHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's position and invalidates again until
        // computeScrollOffset reports the fling is finished.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Pull-to-refresh is enabled only while the header is fully shown. Scrolling the content up
     * (dy > 0) first hides the header. Scrolling down (dy < 0) reveals it only when the list
     * cannot scroll further up and its first laid-out child is adapter position 0. In both cases
     * the whole dy is reported as consumed. For example, at offset 580 of 600 with dy 50 the
     * offset is clamped to 600, but all 50 px are consumed, so the list does not move during that
     * event.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean hiddenTop;
        if (getScrollY() == 0) {
            refreshLayout.setEnableRefresh(true);
        } else {
            refreshLayout.setEnableRefresh(false);
        }

        View child = mRecyclerView.getChildAt(0);
        int firstVisibleItemPosition = mRecyclerView.getChildAdapterPosition(child);
        hiddenTop = dy > 0 && getScrollY() < mTopViewHeight;
        boolean showTop = dy < 0 && getScrollY() > 0 && !ViewCompat.canScrollVertically(target, -1) && firstVisibleItemPosition == 0;
        if (hiddenTop || showTop) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    /**
     * For positive velocity the distance is what remains to hide the header; otherwise the
     * expression reduces to the current offset, the distance back to fully shown. With velocity
     * the duration is 3 * round(1000 * distance / velocity), so 300 px at 3000 gives 300 ms.
     * Without velocity it is (distance / view height + 1) * 80, so 300 px in a 1500 px view gives
     * 96 ms. animateScroll caps either result at 100 ms.
     */
    private int computeDuration(float vY) {
        int distance;
        if (vY > 0) {
            distance = Math.abs(mTop.getHeight() - getScrollY());
        } else {
            distance = Math.abs(mTop.getHeight() - (mTop.getHeight() - getScrollY()));
        }
        final float duration;
        float velocity = Math.abs(vY);
        if (velocity > 0) {
            duration = 3 * Math.round(1000 * (distance / velocity));
        } else {
            float range = distance / (float) getHeight();
            duration = (range + 1) * 80;
        }
        return (int) duration;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // For a downward fling of a RecyclerView (velocityY < 0), consumed becomes true only when
        // the first visible position is past the threshold. In that case the list is far from the
        // top, and the systemScrollOnly flag keeps the header from opening.
        if (target instanceof RecyclerView) {
            if (velocityY < 0) {
                RecyclerView recyclerView = (RecyclerView) target;
                View firstVisibleChild = recyclerView.getChildAt(0);
                int position = recyclerView.getChildAdapterPosition(firstVisibleChild);
                Log.e("第一个元素的position", "" + position);
                consumed = position > TOP_CHILD_FLING_THRESHOLD;
            }
        }
        // When not consumed, the zero-velocity duration is used, and a negative velocity animates
        // the header back to fully shown. A positive velocity always animates it fully hidden.
        // Returning false lets the child run its own fling.
        if (!consumed) {
            animateScroll(velocityY, computeDuration(0), consumed);
        } else {
            animateScroll(velocityY, computeDuration(velocityY), consumed);
        }
        return false;
    }

    /**
     * Positions 0 to 3 count as near the top, so a downward fling from there may reveal the
     * header.
     */
    private int TOP_CHILD_FLING_THRESHOLD = 3;

    @Override
    public int getNestedScrollAxes() {
        Log.e(TAG, "getNestedScrollAxes");
        return 0;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {

    }

    /**
     * Accepting every nested scroll makes the pre-scroll and fling callbacks arrive from any child
     * and axis.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return true;
    }

    @Override
    public void onStopNestedScroll(View target) {

    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning false leaves the fling to the child first, after which onNestedFling runs.
        return false;
    }

    /**
     * A positive value equal to the header height steers animateScroll to the fully hidden offset;
     * the 200 ms request is capped to 100 ms there.
     */
    private void scrollTop(int duration) {
        animateScroll(mTopViewHeight, duration, true);
    }

    /**
     * Interpolator for mOffsetAnimator; never assigned, so the animator runs with linear timing.
     */
    private Interpolator mInterpolator;

    /**
     * Smoothly scroll the container's contents.
     *
     * @param velocityY        Sign and magnitude corresponds to the direction and velocity of the scroll.
     * @param duration         How long the animation should last in ms
     * @param systemScrollOnly If true, a negative velocity leaves the scroll offset unchanged.
     */
    private void animateScroll(float velocityY, int duration, boolean systemScrollOnly) {
        // Reuses one animator: it is created and given its scroll listener on first use, and later
        // calls cancel the running animation so two animations never drive the offset at once. For
        // example, a requested 300 ms becomes 100 ms, while 96 ms stays 96. A negative velocity
        // with systemScrollOnly set cancels any running animation and starts nothing.
        final int currentOffset = getScrollY();
        final int topHeight = mTop.getHeight();
        if (mOffsetAnimator == null) {
            mOffsetAnimator = new ValueAnimator();
            mOffsetAnimator.setInterpolator(mInterpolator);
            mOffsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animator only ever receives int values, so the type check admits every
                    // frame; the value still passes through the scrollTo clamp.
                    if (animation.getAnimatedValue() instanceof Integer) {
                        scrollTo(0, (Integer) animation.getAnimatedValue());
                    }
                }
            });
        } else {
            mOffsetAnimator.cancel();
        }
        mOffsetAnimator.setDuration(Math.min(duration, 100));

        if (velocityY >= 0) {
            // Scrolling up/open
            mOffsetAnimator.setIntValues(currentOffset, topHeight);
            mOffsetAnimator.start();
        } else {
            // Scrolling down/close
            if (!systemScrollOnly) {
                mOffsetAnimator.setIntValues(currentOffset, 0);
                mOffsetAnimator.start();
            }
        }
    }

    /**
     * Created lazily by animateScroll and shared by all offset animations.
     */
    private ValueAnimator mOffsetAnimator;

    /**
     * A simple interpolator that provides spring like animation
     */
    public class SpringScaleInterpolator implements Interpolator {
        /**
         * Period of the oscillation in input units; with 0.4, the value swings 2.5 times over the
         * input range 0..1.
         */
        private float factor;

        public SpringScaleInterpolator(float factor) {
            this.factor = factor;
        }

        @Override
        public float getInterpolation(float input) {
            // A decaying sine around 1: at input 0 it gives 2^0 * sin(-π/2) + 1 = 0. At input 1
            // with factor 0.4 it gives about 2^-10 * sin(4.5π) + 1, roughly 1.001, so the curve
            // ends settled near 1.
            return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the registration made in initView, so events stop reaching a detached layout.
        TUICore.unRegisterEvent(this);
    }

    @Override
    public void onNotifyEvent(String key, String subKey, Map<String, Object> param) {
        // Only the key registered in initView triggers a reload; other keys are ignored.
        if (TextUtils.equals("on_refresh_list", key)) {
            refreshList();
        }
    }

    @Override
    public Object onCall(String method, Map<String, Object> param) {
        // No methods are served, so every call returns null.
        return null;
    }

    /**
     * Reply shape for list pages, kept static so Gson can build it without an outer instance;
     * refresh_token maps to refreshToken, which this class does not read.
     */
    public static class LoadInfoListBean {
        public int code;
        public String msg;
        @SerializedName("refresh_token")
        public String refreshToken;
        public ArrayList<InfoBean> data;

    }
}
