/*
 * Shows a test screen from activity_test with a TabLayout over a ViewPager and adds three fixed
 * tabs to the TabLayout.
 */
package com.sollano.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.sollano.adapter.TabLayoutAdapter;
import com.sollano.bean.TopGroupBtnBean;
import com.sollano.fragment.TestOneFragment;
import com.sollano.fragment.TestTwoFragment;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends AppCompatActivity {
    private TabLayout mTabLayout;
    private ViewPager viewPager;

    private List<TopGroupBtnBean> titleList = new ArrayList<>();
    String[] titles = {"店铺收藏", "商品收藏1", "店铺收藏2", "店铺收藏3", "店铺收藏4", "店铺收藏5"};

    private TestOneFragment testOneFragment;
    private TestTwoFragment testTwoFragment;

    private TabLayoutAdapter tablayoutAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: it sets the content view and assigns mTabLayout, which the addTab calls
        // below dereference.
        initViewPager();

        mTabLayout.addTab(mTabLayout.newTab().setText("首页"));
        mTabLayout.addTab(mTabLayout.newTab().setText("分类"));
        mTabLayout.addTab(mTabLayout.newTab().setText("设置"));
    }

    private void initViewPager() {
        // The layout is set inside this helper, so any code before the initViewPager call cannot
        // find these views.
        setContentView(com.bralevo.R.layout.activity_test);
        mTabLayout = (TabLayout) findViewById(com.bralevo.R.id.test_tablayout);
        viewPager = (ViewPager) findViewById(com.bralevo.R.id.test_viewpager);
    }

}
