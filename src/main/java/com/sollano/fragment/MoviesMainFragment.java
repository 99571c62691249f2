/*
 * Builds the movies home screen from a GetMainBean: a banner sized to the screen, a scrolling text
 * line and two grids of buttons. transmitDatas must supply the bean before initData runs, because
 * initData reads it without a null check. Every banner item or grid cell opens XWebViewActivity
 * with a title, a URL, a button id and the whole bean, which that activity reads for its not-load
 * list, play image and page scripts. The grid lists are cleared and refilled in place, and then
 * their adapters are notified.
 */
package com.sollano.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bralevo.R;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.data.GlobalData;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.view.MyText;
import com.sollano.activity.XWebViewActivity;
import com.sollano.bean.GetMainBean;
import com.sollano.bean.MovieBtnBean;
import com.sollano.bean.OtherBtnBean;
import com.sollano.bean.TopBannerBean;
import com.sollano.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影Fragment
 */
public class MoviesMainFragment extends BaseFragment {

    private Banner banner;
    private MyText led;
    private MyGridView movieView, ortherView;

    @Override
    public void transmitDatas(Object data) {
        if (data != null) {
            try {
                // An object that is not a GetMainBean throws ClassCastException, which is caught,
                // and the field keeps its earlier value.
                getMainBean = (GetMainBean) data;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Kept in step with titleList and imageList, so index i in all three refers to the same banner
     * and a click position maps back to this list.
     */
    private List<TopBannerBean> bannerDataList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    private List<String> imageList = new ArrayList<>();

    private List<MovieBtnBean> movieList = new ArrayList<>();
    private List<OtherBtnBean> ortherList = new ArrayList<>();

    /**
     * Created in initData before the lists are filled; notifyDataSetChanged is called after each
     * refill.
     */
    private CommonAdapter<MovieBtnBean> movieAdapter;
    private CommonAdapter<OtherBtnBean> ortherAdapter;

    private GetMainBean getMainBean;

    @Override
    public void onActivityFragmentResult(String result) {

    }

    @Override
    public void onCustomClick(View v) {

    }

    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_movies_main;
    }

    @Override
    public void initView() {
        banner = (Banner) findView(R.id.movies_main_banner);
        // Width is the full screen width and height is a quarter of the screen height; a
        // 1920-pixel-tall screen gives a 480-pixel banner.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(banner.getLayoutParams());
        layoutParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        layoutParams.height = GlobalData.getInstance().screenData.getScreenHeight() / 4;
        banner.setLayoutParams(layoutParams);
        led = (MyText) findView(R.id.movies_main_led);
        movieView = (MyGridView) findView(R.id.movies_main_movie);
        movieView.setFocusable(false);
        ortherView = (MyGridView) findView(R.id.movies_main_orther);
        ortherView.setFocusable(false);
    }

    @Override
    public void initData() {
        // The adapters must exist before the notifyDataSetChanged calls below.
        initMovieAdapter();
        initOrtherAdapter();

        // 顶部大图
        if (getMainBean.getTop_banner() != null && getMainBean.getTop_banner().size() > 0) {

            // The three lists are only rebuilt when the bean has banners; with none, the banner is
            // never configured or started.
            titleList.clear();
            imageList.clear();
            bannerDataList.clear();

            bannerDataList.addAll(getMainBean.getTop_banner());
            for (int i = 0; i < bannerDataList.size(); i++) {
                imageList.add(bannerDataList.get(i).getPic());
                titleList.add(bannerDataList.get(i).getLabel());
            }
            setBannerData(titleList, imageList);
        }

        // 头条led
        if (!TextUtils.isEmpty(getMainBean.getLed())) {
            // Only a non-empty text is set and scrolled; otherwise the view is left untouched.
            led.setText(getMainBean.getLed());
            led.init(getActivity().getWindowManager());
            led.startScroll(); //开始滚动
        }


        // 电影
        movieList.clear();
        // The list is cleared even when the bean has no movie buttons, so the grid then shows
        // nothing.
        if (getMainBean.getMovie_btn() != null && getMainBean.getMovie_btn().size() > 0) {
            movieList.addAll(getMainBean.getMovie_btn());
        }
        movieAdapter.notifyDataSetChanged();

        // 其他
        ortherList.clear();
        if (getMainBean.getOther_btn() != null && getMainBean.getOther_btn().size() > 0) {
            ortherList.addAll(getMainBean.getOther_btn());
        }
        ortherAdapter.notifyDataSetChanged();
    }

    /**
     * Titles and images are passed as parallel lists, and start is called last, after every
     * setting and the click listener are in place. The click position is used directly as an index
     * into bannerDataList.
     */
    private void setBannerData(List<String> titleList, List<String> imageList) {
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner样式
        banner.setBannerStyle(3);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(titleList);
        //设置图片集合
        banner.setImages(imageList);
        //设置指示器的位置
        banner.setIndicatorGravity(6);
        //设置点击监听事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                intent.putExtra("title", bannerDataList.get(position).getLabel());
                intent.putExtra("url", bannerDataList.get(position).getUrl());
                // Banner items carry no button id; grid cells pass their own id.
                intent.putExtra("btn_id", "");
                // The whole bean goes along because XWebViewActivity reads it as soon as it is
                // created.
                intent.putExtra("data", getMainBean);
                startActivity(intent);
            }
        });
        banner.start();
    }

    private void initMovieAdapter() {
        // Both grids use the item_movie layout; the three-argument convert is left empty and the
        // overload with a position does the binding.
        movieAdapter = new CommonAdapter<MovieBtnBean>(getActivity(), movieList, R.layout.item_movie, true) {
            @Override
            public void convert(ViewHolder helper, MovieBtnBean item) {
            }

            @Override
            public void convert(ViewHolder viewHolder, MovieBtnBean movieBtnBean, int position) {
                super.convert(viewHolder, movieBtnBean, position);
                // Binds the button's picture and label into the cell.
                viewHolder.setImageResource(getActivity(), R.id.movie_image, movieBtnBean.getPic());
                viewHolder.setText(R.id.movie_text, movieBtnBean.getLabel());
            }
        };
        movieView.setAdapter(movieAdapter);
        movieView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                intent.putExtra("title", movieList.get(position).getLabel());
                intent.putExtra("url", movieList.get(position).getUrl());
                // The grid cell's id becomes btn_id, which XWebViewActivity sends in its play
                // check.
                intent.putExtra("btn_id", movieList.get(position).getId());
                intent.putExtra("data", getMainBean);
                startActivity(intent);
            }
        });
    }

    private void initOrtherAdapter() {
        ortherAdapter = new CommonAdapter<OtherBtnBean>(getActivity(), ortherList, R.layout.item_movie, true) {
            @Override
            public void convert(ViewHolder helper, OtherBtnBean item) {
            }

            @Override
            public void convert(ViewHolder viewHolder, OtherBtnBean otherBtnBean, int position) {
                // Same binding as the movie grid: picture and label from the other-button entry.
                super.convert(viewHolder, otherBtnBean, position);
                viewHolder.setImageResource(getActivity(), R.id.movie_image, otherBtnBean.getPic());
                viewHolder.setText(R.id.movie_text, otherBtnBean.getLabel());
            }
        };
        ortherView.setAdapter(ortherAdapter);
        ortherView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                intent.putExtra("title", ortherList.get(position).getLabel());
                intent.putExtra("url", ortherList.get(position).getUrl());
                intent.putExtra("btn_id", ortherList.get(position).getId());
                intent.putExtra("data", getMainBean);
                startActivity(intent);
            }
        });
    }
}
