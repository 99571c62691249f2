package com.sollano.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sollano.bean.TopGroupBtnBean;

import java.util.List;

/**
 * Pages of a TabLayout's ViewPager: one fragment a page, titled with the label of its tab.
 */
public class TabLayoutAdapter extends FragmentPagerAdapter {

    private List<TopGroupBtnBean> titleList;
    private List<Fragment> fragmentList;

    public TabLayoutAdapter(FragmentManager fm, List<TopGroupBtnBean> titleList, List<Fragment> fragmentList) {
        super(fm);
        this.titleList = titleList;
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position).getLabel();
    }
}
