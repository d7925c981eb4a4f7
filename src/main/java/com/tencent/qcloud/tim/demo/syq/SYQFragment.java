/*
 * Builds a screen with a two-image auto-scrolling banner, a four-tab title strip over a ViewPager2
 * of SyqProjectFragment pages, and a post button. The button opens PostProjectActivity only when
 * the user's VIP state is 1. onCreateView inflates the layout and initView sets up the banner, the
 * pager and the button in that order. The tab strip is built inside initViewPager after the
 * fragment list exists and before the adapter is set. Strip and pager stay in step both ways:
 * tapping a title moves the pager, and pager callbacks are forwarded to the strip so the
 * highlighted title follows.
 */
package com.tencent.qcloud.tim.demo.syq;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.donkingliang.banner.CustomBanner;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.account.AccountManagerActivity;
import com.tencent.qcloud.tim.demo.bean.UserInfo;
import com.tencent.qcloud.tim.demo.component.CustomDialog;
import com.tencent.qcloud.tim.demo.main.FragmentAdapter;
import com.tencent.qcloud.tuicore.component.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class SYQFragment extends BaseFragment implements View.OnClickListener {

    /**
     * This is the root of the inflated layout; every findViewById here goes through it, so it must
     * be set before initView runs.
     */
    private View mBaseView;
    private CustomBanner<String> mBanner;
    private List<Fragment> fragmentList;

    private MagicIndicator indicator;
    private ViewPager2 myPager;
    /**
     * The order must match fragmentList in initViewPager, since the title at index i labels page
     * i. getCount also uses this length as the tab count.
     */
    private String[] titles = {"项目合作", "项目找资金", "资金找项目", "我发布的"};
    private Button postProject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.syq_fragment, container, false);
        initView();
        return mBaseView;
    }

    private void initView() {
        indicator = mBaseView.findViewById(R.id.syq_indicator);
        myPager = mBaseView.findViewById(R.id.syq_view_pager);
        postProject = mBaseView.findViewById(R.id.syq_post_button);

        initBanner();
        initViewPager();
        postProject.setOnClickListener(this);
    }

    private void initViewPager() {
        fragmentList = new ArrayList<>();
        // The newInstance argument is not the tab index: tabs 0, 1 and 2 get types 1, 2 and 3, and
        // the last tab gets type 0.
        SyqProjectFragment cooperation = SyqProjectFragment.newInstance(1);
        SyqProjectFragment projectSeeksFunds = SyqProjectFragment.newInstance(2);
        SyqProjectFragment fundsSeekProject = SyqProjectFragment.newInstance(3);
        SyqProjectFragment myPosts = SyqProjectFragment.newInstance(0);

        fragmentList.add(cooperation);
        fragmentList.add(projectSeeksFunds);
        fragmentList.add(fundsSeekProject);
        fragmentList.add(myPosts);

        initMagicIndicator();

        // Swiping is turned off, so pages change only by tapping a title in the strip.
        myPager.setUserInputEnabled(false);
        // With four titles the limit is 5, above the page count, so all four pages are kept around
        // the current one rather than released when off screen.
        myPager.setOffscreenPageLimit(titles.length + 1);

        FragmentAdapter adapter = new FragmentAdapter(getActivity());
        adapter.setFragmentList(fragmentList);
        myPager.setAdapter(adapter);

        // The pager starts on the first tab without a scroll animation.
        myPager.setCurrentItem(0, false);

    }

    private void initMagicIndicator() {
        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title view captures its own index, so a tap selects the matching pager
                // page. The normal and selected colours show which page is current.
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setTextSize(12);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.black));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.read_dot_bg));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#88ffffff"));
                return null;
            }
        });

        // Adjust mode spreads the four titles across the strip's width instead of letting them
        // scroll.
        navigator.setAdjustMode(true);
        indicator.setNavigator(navigator);
        bindViewPager2(indicator, myPager);
    }

    private void bindViewPager2(final MagicIndicator indicator, ViewPager2 myPager) {
        // Each of the three page-change callbacks is passed straight to the indicator with the
        // same arguments. This is what moves the title highlight as pages scroll and settle,
        // including changes made by setCurrentItem.
        myPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                indicator.onPageScrollStateChanged(state);
            }
        });
    }

    private void initBanner() {
        mBanner = mBaseView.findViewById(R.id.banner);
        ArrayList<String> bannerList = new ArrayList<>();

        bannerList.add("https://images.example/banner_1.jpg");
        bannerList.add("https://images.example/banner_2.jpg");

        // setBean installs the two URLs as banner pages and starts auto-turning every 5000 ms;
        // each image is loaded only when its page view is updated.
        setBean(bannerList);
        // 滚动的持续时间
        mBanner.setScrollDuration(500);
        // 设置页面点击监听器
        mBanner.setOnPageClickListener(new CustomBanner.OnPageClickListener<String>() {
            @Override
            public void onPageClick(int position, String bean) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.syq_post_button:
                // The post screen gets one "Post_Project" extra holding a nested bundle with Id 0
                // and intentType 1, not separate extras.
                Intent intent_project = new Intent(mBaseView.getContext(), PostProjectActivity.class);
                Bundle projectBundle = new Bundle();
                projectBundle.putInt("Id",0);
                projectBundle.putInt("intentType",1);
                intent_project.putExtra("Post_Project",projectBundle);

                // Only a VIP state of exactly 1 opens the post screen; any other value shows the
                // membership dialog instead.
                if(UserInfo.getInstance().getVipState() == 1) {
                    startActivity(intent_project);
                } else {
                    CustomDialog dialog = new CustomDialog(getActivity(),false,null);
                    dialog.show();
                    dialog.setTexts("操作提示", "您还不是Vip会员\n非VIP会员不可发布信息\n开通VIP会员无此限制", "立即开通会员", "");

                    // The first listener opens AccountManagerActivity with type 3 and then
                    // dismisses the dialog; the second listener only dismisses it.
                    dialog.setListeners(true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int witch) {
                            Intent intent = new Intent(SYQFragment.this.getActivity(), AccountManagerActivity.class);
                            intent.putExtra("type",3);
                            startActivity(intent);
                            dlg.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int witch) {
                            dlg.dismiss();
                        }
                    });
                }
                break;
        }
    }

    private void setBean(ArrayList<String> bannerList) {
        mBanner.setPages(new CustomBanner.ViewCreator<String>() {
            @Override
            public View createView(Context context, int position) {
                // 这里可以使用自定义的ImageView，以便于使用三方图片加载库
                ImageView iv = new ImageView(context);
                // FIT_XY stretches each image to fill the banner regardless of its aspect ratio.
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                return iv;
            }

            @Override
            public void updateUI(Context context, View view, int position, String data) {
                // The view passed in is the ImageView made by createView, so the cast holds; Glide
                // loads that page's URL string into it.
                Glide.with(context).load(data).into((ImageView)view);
            }
        }, bannerList).startTurning(5000);// 设置轮播间隔
    }
}
