/*
 * Shows a discount-mall screen: a header with title and exchange-record link, a keyword search
 * box, a half-height image banner, a scrolling text line, and category tabs backed by one fragment
 * per category. onCreate binds views, wires clicks, sets the title, then requestData fires two
 * independent POSTs using the cached account and password. The banner response fills the banner
 * and scrolling text. The category response rebuilds the tab fragments and pager adapter.
 * isRefreshData records whether a load has started, so refreshData only reloads after the first
 * request, and the banner cycle is started and paused with the activity lifecycle.
 */
package com.quaderia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jiameng.R;
import com.jiameng.activity.view.textview.MyText;
import com.jiameng.data.GlobalData;
import com.jiameng.data.cache.UserDataCache;
import com.jiameng.lib.http.HttpCallBackListener;
import com.jiameng.lib.http.HttpRequest;
import com.jiameng.lib.http.HttpResult;
import com.jiameng.lib.view.MyViewPagerBanners;
import com.quaderia.adapter.TabLayoutAdapter;
import com.quaderia.bean.BannerBean;
import com.quaderia.bean.GetSuperBannerBean;
import com.quaderia.bean.GetSuperClassBean;
import com.quaderia.fragment.QuadeRiaFragment;
import com.utils.ToastHelper;
import com.webview.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: QuadeRiaActivity
 * @Description: java类作用描述 特惠商城
 */
public class QuadeRiaActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Static reference to the most recently created instance, assigned in initView; the search
     * click and the response callbacks use it as the Context for intents and toasts.
     */
    public static QuadeRiaActivity quadeRiaActivity;

    private LinearLayout backLayout;
    private TextView centerText;
    private LinearLayout rightLayout;
    private TextView rightText;

    /**
     * Default header text, replaced in initData by a non-empty "title" intent extra.
     */
    private String getTitle = "特惠商城";

    private EditText searchInput;//搜索输入框
    private TextView searchBtn;

    private MyViewPagerBanners myViewPagerBanners;//轮播图

    private MyText textView;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TabLayoutAdapter tabLayoutAdapter;//适配器
    private List<GetSuperClassBean> titleList = new ArrayList<>();//标题栏
    private List<Fragment> fragmentList = new ArrayList<>();//集合

    /**
     * Set true by requestData and reset in onDestroy; refreshData is a no-op while it is false, so
     * an outside refresh before the first load does nothing.
     */
    private boolean isRefreshData = false;//是否刷新数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: views must be bound before listeners are attached, and initData needs
        // centerText and rightText and starts requests whose callbacks touch the banner and tab
        // views.
        setContentView(R.layout.activity_super_volume);

        initView();
        setListener();
        initData();

    }

    private void initView() {
        quadeRiaActivity = this;

        backLayout = findView(com.gxfc2015.fivegyouhua.R.id.backLayout);
        backLayout.setVisibility(View.GONE);
        centerText = findView(com.gxfc2015.fivegyouhua.R.id.centerText);
        rightLayout = findView(com.gxfc2015.fivegyouhua.R.id.rightLayout);
        rightText = findView(com.gxfc2015.fivegyouhua.R.id.rightText);
        rightText.setVisibility(View.VISIBLE);

        myViewPagerBanners = findViewById(R.id.super_volume_banner);
        // Banner is forced to full screen width and half that height, e.g. a 1080 px wide screen
        // gives a 1080 x 540 banner; the new params start from the view's current ones before
        // being overridden.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(myViewPagerBanners.getLayoutParams());
        params.width = GlobalData.getInstance().screenData.getScreenWidth();
        params.height = GlobalData.getInstance().screenData.getScreenWidth() / 2;
        myViewPagerBanners.setLayoutParams(params);

        textView = findViewById(R.id.super_volume_led_text);

        tabLayout = findViewById(R.id.super_volume_tab_layout);
        viewPager = findViewById(R.id.super_volume_view_pager);

        searchInput = findView(R.id.searchInput);
        searchBtn = findView(R.id.searchBtn);

    }


    private void setListener() {
        backLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view by identity; only the view that raised the click
        // can match, so the independent ifs act like an else-chain.
        if (view == backLayout) {
            finish();
        }

        if (view == rightLayout) {//兑换记录
            Intent intent = new Intent(QuadeRiaActivity.this, VolumeRecordListActivity.class);
            // The record list is opened with "mold" set to "1".
            intent.putExtra("mold", "1");
            startActivity(intent);
        }
        if (view == searchBtn) {//搜索按钮
            // An empty box does not start a search; the input's hint text is shown as a toast
            // instead.
            if (!TextUtils.isEmpty(searchInput.getText())) {
                Intent intent = new Intent(quadeRiaActivity, VolumeSearchActivity.class);
                intent.putExtra("keyWords", searchInput.getText().toString());
                startActivity(intent);
            } else {
                ToastHelper.INSTANCE.shortToast(quadeRiaActivity, searchInput.getHint());
            }
        }

    }

    private void initData() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            getTitle = getIntent().getStringExtra("title");
        }
        centerText.setText(getTitle);
        rightText.setText("兑换记录");

        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myViewPagerBanners != null) {
            // Restarts banner cycling each time the screen returns; onStop pauses it, so the two
            // calls stay paired across the lifecycle.
            myViewPagerBanners.startImageCycle();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (myViewPagerBanners != null) {
            myViewPagerBanners.pushImageCycle();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefreshData = false;
    }

    /**
     * Unchecked generic cast: V is inferred from the assignment target, so a view of the wrong
     * type fails with ClassCastException at the assignment, not here.
     */
    protected <V> V findView(int id) {
        return (V) findViewById(id);
    }

    /**
     * Public re-entry point for reloading; only reissues both requests once requestData has run at
     * least once.
     */
    public void refreshData() {
        if (isRefreshData) {
            requestData();
        }
    }

    //请求数据
    public void requestData() {
        // Both requests are started back to back without waiting on each other, and each callback
        // updates only its own part of the screen.
        isRefreshData = true;
        requestGetSuperBanner();
        requestGetSuperClass();
    }

    //网络请求数据
    public void requestGetSuperBanner() {

        Map<String, String> hashMap = new HashMap<String, String>();
        // Credentials are read from UserDataCache at call time, so a changed login is used on the
        // next request.
        hashMap.put("username", UserDataCache.getSingle().getAccount());
        hashMap.put("password", UserDataCache.getSingle().getPassword());

        HttpRequest.getSingle().post("need4/getsuperbanner", hashMap, GetSuperBannerBean.class,
                new HttpCallBackListener<GetSuperBannerBean>() {

                    @Override
                    public void onBack(HttpResult<GetSuperBannerBean> info) {
                        // errcode 0 means success; any other code shows errmsg. Banner images are
                        // replaced only for a non-empty list and the scrolling text only for a
                        // non-null led string, so partial data leaves the other part as it was.
                        if (info.errcode == 0) {
                            if (info.data != null) {
                                if (info.data.banner != null && info.data.banner.size() > 0) {
                                    setBannerData(info.data.banner);
                                }
                                if (info.data.led != null) {
                                    setMyTextData(info.data.led);
                                }
                            }
                        } else {
                            Toast.makeText(quadeRiaActivity, info.errmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void requestGetSuperClass() {

        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("username", UserDataCache.getSingle().getAccount());
        hashMap.put("password", UserDataCache.getSingle().getPassword());

        HttpRequest.getSingle().post("need4/getsuperclass", hashMap, GetSuperClassBean.class,
                new HttpCallBackListener<List<GetSuperClassBean>>() {

                    @Override
                    public void onBack(HttpResult<List<GetSuperClassBean>> info) {
                        if (info.errcode == 0) {
                            if (info.data != null) {
                                // Tab titles are replaced in place; when the new list is
                                // non-empty, a fresh fragment list is built with one fragment per
                                // title at the same index.
                                titleList.clear();
                                titleList.addAll(info.data);
                                if (titleList.size() > 0) {
                                    fragmentList.clear();

                                    for (int i = 0; i < titleList.size(); i++) {
                                        QuadeRiaFragment fragment = new QuadeRiaFragment();
                                        Map<String, String> map = new HashMap<String, String>();
                                        // Each category fragment receives its class id and an
                                        // empty like_name, i.e. no keyword filter.
                                        map.put("classid", titleList.get(i).id);
                                        map.put("like_name", "");
                                        fragment.transmitData(map);
                                        fragmentList.add(fragment);
                                    }

                                    // One or two categories fill the tab bar evenly in fixed mode;
                                    // three or more switch to scrollable tabs so titles are not
                                    // squeezed.
                                    if (titleList.size() <= 2) {
                                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                                    } else {
                                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                                    }
                                    // A new adapter is built on every successful response and
                                    // attached to the pager before setupWithViewPager, so the tabs
                                    // take their titles from this adapter; the pager keeps one
                                    // page on each side of the current page alive, and display is
                                    // reset to the first category.
                                    tabLayoutAdapter = new TabLayoutAdapter(getSupportFragmentManager(), titleList, fragmentList);
                                    viewPager.setOffscreenPageLimit(1);
                                    viewPager.setAdapter(tabLayoutAdapter);
                                    tabLayout.setupWithViewPager(viewPager);
                                    viewPager.setCurrentItem(0);
                                    tabLayoutAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            ToastHelper.INSTANCE.shortToast(quadeRiaActivity, info.errmsg);
                        }
                    }
                });
    }

    //设置轮播图数据
    public void setBannerData(List<BannerBean> list) {
        // Image URLs are collected in list order, so a clicked banner position indexes the same
        // BannerBean whose url is opened.
        List<String> imageUrls = new ArrayList<>();
        for (BannerBean banner : list) {
            imageUrls.add(banner.img);
        }
        myViewPagerBanners.setImageResources(imageUrls,
                new MyViewPagerBanners.PagerBannersListener() {
                    @Override
                    public void onImageClick(int position, View imageView) {
                        Intent intent = new Intent(QuadeRiaActivity.this,
                                WebViewActivity.class);
                        intent.putExtra("title", "商家推荐");
                        // The click reads the url from the list passed to this call, so a later
                        // setBannerData call brings its own list to the new listener.
                        intent.putExtra("url", list.get(position).url);
                        startActivity(intent);
                    }
                });
        // 开始下一个动画播放
        myViewPagerBanners.startImageCycle();
    }

    //设置部分跑马灯数值
    public void setMyTextData(String s) {
        // Text must be set before init measures it against the window manager, and startScroll
        // only after init.
        textView.setText(s);
        textView.init(getWindowManager());
        textView.startScroll();
    }

}
