/*
 * Builds a tabbed movie browser from the getmain endpoint. onCreate shows a progress dialog and
 * posts the cached account, and the listener dismisses the dialog when a result arrives. A
 * successful response that has a non-empty top_group_btn list creates one tab per entry. The first
 * tab gets a MoviesMainFragment fed the whole GetMainBean, and every later tab gets a
 * MoviesItemFragment fed only that entry's url. A TabLayoutAdapter then drives the ViewPager, and
 * the TabLayout is linked to it.
 */
package com.sollano.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.data.cache.UserDataCache;
import com.sollano.adapter.TabLayoutAdapter;
import com.sollano.bean.GetMainBean;
import com.sollano.bean.TopGroupBtnBean;
import com.sollano.fragment.MoviesItemFragment;
import com.sollano.fragment.MoviesMainFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoviesActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Holds label-only copies of the tab entries for the adapter; it is cleared at the start of
     * every rebuild.
     */
    private List<TopGroupBtnBean> titleList = new ArrayList<>();
    private TabLayoutAdapter tablayoutAdapter;
    private TabLayout tableLayout;
    private ViewPager viewPager;
    private MoviesMainFragment moviesMainFragment;
    private MoviesItemFragment moviesItemFragment;
    /**
     * Assigned in the response handler before addTabLayoutData runs, which is required because the
     * first tab's fragment reads it.
     */
    private GetMainBean getMainBean;
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_movies);

        // Created before initDatas because requestGetMain shows it immediately.
        dialog = CustomProgressDialog.createDialog(this);
        initViews();
        setListener();
        initDatas();
    }

    private void initViews() {
        tableLayout = findView(R.id.movies_tablayout);
        viewPager = findView(R.id.movies_viewpager);
    }

    private void setListener() {

    }

    private void initDatas() {
        requestGetMain(UserDataCache.getSingle().getAccount());
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * @describe 动态添加tabLayout数据
     */
    private void addTabLayoutData(List<TopGroupBtnBean> apps) {
        titleList.clear();
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < apps.size(); i++) {
            TopGroupBtnBean groupBtnBean = new TopGroupBtnBean();
            groupBtnBean.setLabel(apps.get(i).getLabel());
            titleList.add(groupBtnBean);
            tableLayout.addTab(tableLayout.newTab().setText(apps.get(i).getLabel()));

            // Example: three entries give [MoviesMainFragment, MoviesItemFragment,
            // MoviesItemFragment]. Only index 0 receives the full response; the others receive a
            // map with a single url key.
            if (i == 0) {
                moviesMainFragment = new MoviesMainFragment();
                moviesMainFragment.transmitDatas(getMainBean);
                fragmentList.add(moviesMainFragment);
            } else {
                moviesItemFragment = new MoviesItemFragment();
                Map<String, Object> map = new HashMap<>();
                map.put("url", apps.get(i).getUrl());
                moviesItemFragment.transmitData(map);
                fragmentList.add(moviesItemFragment);
            }
        }

        tablayoutAdapter = new TabLayoutAdapter(getSupportFragmentManager(), titleList, fragmentList);

        // Keeps one page on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(1);//设置缓存Fragment的数量
        viewPager.setAdapter(tablayoutAdapter);
        tableLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Called after setAdapter and setupWithViewPager so the pager and tabs refresh from the
        // adapter's lists.
        tablayoutAdapter.notifyDataSetChanged();
    }

    /**
     * @describe 获取首页数据
     */
    private void requestGetMain(String n_username) {
        // Null check guards show; the dialog is dismissed in the listener for any HttpResultNew
        // result, before the what check.
        if (null != dialog) {
            dialog.show();
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("n_username", n_username);

        // 网络请求,newHttpListener
        INetListenner newHttpListener = new INetListenner() {
            @Override
            public void onResult(IBaseModel data) {
                if (data instanceof HttpResultNew) {
                    HttpResultNew httpResult = (HttpResultNew) data;
                    int what = httpResult.what;
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                    switch (what) {
                        case 1:
                            if (httpResult.getErrcode() == 200) {
                                if (httpResult.getData() != null) {
                                    getMainBean = (GetMainBean) httpResult.getData();
                                    // A null or empty top_group_btn list builds no tabs, leaving
                                    // the pager without an adapter.
                                    if (getMainBean.getTop_group_btn() != null && getMainBean.getTop_group_btn().size() > 0) {
                                        addTabLayoutData(getMainBean.getTop_group_btn());
                                    }
                                }
                            } else {
                                Toast.makeText(MoviesActivity.this, httpResult.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            }
        };

        HttpUtils.posts(getString(R.string.movies_id), getString(R.string.movies_key),
                "https://movies.example:8082/api/getmain", map, this, GetMainBean.class, newHttpListener, 1, true);
    }

    /**
     * 获取控件
     */
    protected <V> V findView(int viewId) {
        // Unchecked cast: a view of another type than the caller expects fails with
        // ClassCastException at the assignment, not here.
        return (V) (findViewById(viewId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismiss is wrapped in a try/catch, so a failing dismiss during destruction only prints a
        // stack trace.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
