/*
 * Lists goods for a fixed category in a grid, ordered by whichever of four sort tabs was last
 * tapped, and pages through them with a pull-to-refresh view. A tab tap updates the sort fields
 * and tab colours and starts a refresh; the refresh listener sets pageIndex and calls requestData,
 * whose callback fills itemsList and notifies the adapter. pageIndex, the sort fields and
 * itemsList are shared by the tab handler, the refresh listener and the response callback. Tapping
 * a grid cell opens the detail screen for that item, and the search bar opens the search screen
 * with the same category id.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.refreshview.XRefreshView;
import com.bralavik.activity.CommodityDetailActivity;
import com.bralavik.activity.NewSearchActivity;
import com.bralavik.bean.NewResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectedActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout search_layout;

    private LinearLayout one_layout, two_layout, three_layout, four_layout;

    private TextView one_text, two_text, three_text, four_text;

    private ImageView one_image, two_image, three_image, four_image;

    private MyGridView itemsView;

    private XRefreshView xRefreshView;

    /**
     * getSortField starts empty and getSortDirection at "asc", which is what the first page is
     * requested with before any tab is tapped.
     */
    private String getKeyWords = "", getSortField = "", getSortDirection = "asc";

    /**
     * Nothing in this class reassigns getTag, so every request sends it unchanged.
     */
    private String getTag = "";

    /**
     * Each tab keeps its own flag, and switching tabs does not reset the others; e.g. tap price
     * (flag false, so "desc", flag now true), tap sales, then tap price again: its flag is still
     * true, so the request goes out as "price"/"asc".
     */
    private boolean isOneUp = false, isTwoUp = false, isThreeUp = false, isFourUp = false;

    private CommonAdapter<NewResultBean.ItemBean> itemsAdapter;

    private List<NewResultBean.ItemBean> itemsList = new ArrayList<>();

    /**
     * 1-based page number: reset to 1 by a refresh, raised by a load-more, and lowered again when
     * that later page fails or brings no data.
     */
    private int pageIndex = 1;

    /**
     * The category id is fixed at "99", and the search screen gets it too.
     */
    private String getCid = "99";//分类ID


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected);
        initView();
        setListener();
        initData();
    }

    private void initView() {

        search_layout= (LinearLayout) findView(R.id.selected_search);
        xRefreshView= (XRefreshView) findView(R.id.selected_refresh);

        one_layout= (LinearLayout) findView(R.id.selected_screen_one_layout);

        two_layout= (LinearLayout) findView(R.id.selected_screen_two_layout);

        three_layout= (LinearLayout) findView(R.id.selected_screen_three_layout);

        four_layout= (LinearLayout) findView(R.id.selected_screen_four_layout);


        one_text= (TextView) findView(R.id.selected_screen_one_text);
        two_text= (TextView) findView(R.id.selected_screen_two_text);
        three_text= (TextView) findView(R.id.selected_screen_three_text);
        four_text= (TextView) findView(R.id.selected_screen_four_text);

        one_image= (ImageView) findView(R.id.selected_screen_one_image);
        two_image= (ImageView) findView(R.id.selected_screen_two_image);
        three_image= (ImageView) findView(R.id.selected_screen_three_image);
        four_image= (ImageView) findView(R.id.selected_screen_four_image);



        itemsView= (MyGridView) findView(R.id.selected_items);

    }

    private void setListener() {
        search_layout.setOnClickListener(this);

        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        three_layout.setOnClickListener(this);
        four_layout.setOnClickListener(this);

    }

    private void initData() {

        //初始化
        initItemsAdapter();
        initRefresh();

    }

    @Override
    public void onClick(View v) {

        // The branches are separate ifs compared by identity, so at most one matches a view; each
        // tab branch sets the sort fields before starting the refresh, because the refresh
        // listener reads them when it requests.
        if (v == search_layout) {
            Intent intent = new Intent(context, NewSearchActivity.class);
            intent.putExtra("cid", getCid);
            startActivity(intent);

        }

        // The first tab sends an empty sort field and changes no arrow image; its direction still
        // toggles through isOneUp, giving "desc" on the first tap.
        if (v == one_layout) {
            getSortField = "";
            if (isOneUp) {
                getSortDirection = "asc";
                isOneUp = false;
            } else {
                getSortDirection = "desc";
                isOneUp = true;
            }

            // The tapped tab's text gets main_color and the other three gray_85; every tab branch
            // repeats this for its own index.
            one_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));



            if (null != xRefreshView) {
                xRefreshView.startRefresh();
            }

        }
        if (v == two_layout) {
            // The first tap gives "price"/"desc" with the up icon, the next "price"/"asc" with the
            // down icon, and so on alternately.
            getSortField = "price";
            if (isTwoUp) {
                getSortDirection = "asc";
                isTwoUp = false;
                two_image.setImageResource(R.mipmap.icon_down);
            } else {
                getSortDirection = "desc";
                isTwoUp = true;
                two_image.setImageResource(R.mipmap.icon_up);
            }


            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));



            if (null != xRefreshView) {
                xRefreshView.startRefresh();
            }

        }
        if (v == three_layout) {
            // Same toggle as the price tab, kept in isThreeUp, with the sort field "discount".
            getSortField = "discount";
            if (isThreeUp) {
                getSortDirection = "asc";
                isThreeUp = false;
                three_image.setImageResource(R.mipmap.icon_down);
            } else {
                getSortDirection = "desc";
                isThreeUp = true;
                three_image.setImageResource(R.mipmap.icon_up);
            }


            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));


            if (null != xRefreshView) {
                xRefreshView.startRefresh();
            }

        }
        if (v == four_layout) {
            // Same toggle again, kept in isFourUp, with the sort field "sales".
            getSortField = "sales";
            if (isFourUp) {
                getSortDirection = "asc";
                isFourUp = false;
                four_image.setImageResource(R.mipmap.icon_down);
            } else {
                getSortDirection = "desc";
                isFourUp = true;
                four_image.setImageResource(R.mipmap.icon_up);
            }


            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));



            if (null != xRefreshView) {
                xRefreshView.startRefresh();
            }

        }

    }

    /**
     * 刷新
     */
    private void initRefresh() {
        // Load-more starts off and is switched on only after a page arrives with a non-null item
        // list, so no load-more can be asked for before the first page has loaded.
        xRefreshView.setPullRefreshEnable(true);//设置下拉刷新
        xRefreshView.setPullLoadEnable(false);//设置上拉加载更多
        xRefreshView.setAutoRefresh(true);//设置自动刷新

        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always returns to page 1, and because this changes pageIndex, any
                // load-more reply still in flight for a later page is dropped by the check in
                // requestData.
                pageIndex = 1;
                requestData(getTag, getSortField, getSortDirection);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // pageIndex is raised before the request goes out; if that page fails or returns
                // no data, the callback lowers it again.
                pageIndex++;
                requestData(getTag, getSortField, getSortDirection);
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });

    }

    /**
     * 新品适配器
     */
    private void initItemsAdapter() {
        // The two-argument convert is left empty; the three-argument overload, after calling
        // super, fills one grid cell from an ItemBean with its image, title, old price, sales and
        // coupon price, each text with its own prefix.
        itemsAdapter = new CommonAdapter<NewResultBean.ItemBean>(context, itemsList, R.layout.item_goods, true) {

            @Override
            public void convert(ViewHolder helper, NewResultBean.ItemBean item) {
            }

            @Override
            public void convert(ViewHolder helper, NewResultBean.ItemBean item, int position) {
                super.convert(helper, item, position);
                helper.setImageResource(context, R.id.goods_image, item.getMaster_image());
                helper.setText(R.id.goods_title, item.getTitle());
                helper.setText(R.id.goods_newprice, "原价:￥" + item.getOld_price());
                helper.setText(R.id.goods_number, "销量" + item.getSales());
                helper.setText(R.id.goods_coupons, "￥" + item.getCoupon_price());
            }
        };
        itemsView.setAdapter(itemsAdapter);

        // The clicked position indexes itemsList directly, and that item's item_id is passed to
        // the detail screen under the key "item_id".
        itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);

            }
        });
    }

    /**
     * @param tag            标签名
     * @param sort_field     排序规则
     * @param sort_direction 排序方式
     */
    private void requestData(String tag, String sort_field, String sort_direction) {

        // pagesize goes in as the integer 10 while page goes in as a string, and cid is always the
        // fixed category id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", "");
        map.put("sort_field", sort_field);
        map.put("sort_direction", sort_direction);
        map.put("cid", getCid);
        map.put("pagesize", 10);
        map.put("page", String.valueOf(pageIndex));
        map.put("tag", tag);

        // Only a "what" of 1 is handled below, which matches the 1 passed as the second-last
        // argument here.
        // An answer counts only while no refresh or load has asked for another page since.
        final int page = pageIndex;
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop.example/api/items", map, this, NewResultBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel obj) {
                // For example, a load-more raises pageIndex to 3 and a pull refresh resets it to 1
                // before the reply arrives; the page-3 reply sees 3 != 1 and returns here, leaving
                // the list and the refresh indicator to the page-1 reply.
                if (page != pageIndex) {
                    return;
                }
                // Past the stale check, the refresh indicator is stopped before any checks, so it
                // also stops on errors and unexpected result types.
                xRefreshView.completeRefresh();

                if (obj instanceof HttpResultNew) {

                    HttpResultNew httpResultNew = (HttpResultNew) obj;
                    int what = httpResultNew.what;
                    switch (what) {

                        case 1:
                            // Only errcode 200 counts as success; every other code takes the
                            // failure branch below.
                            if (httpResultNew.getErrcode() == 200) {
                                if (httpResultNew.getData() != null){


                                    NewResultBean newShopBean = (NewResultBean)httpResultNew.getData();

                                    // On page 1 the list is cleared first, so a refresh replaces
                                    // the items instead of adding to them; later pages are
                                    // appended to what is already shown.
                                    if (pageIndex == 1) {
                                        itemsList.clear();
                                    }

                                    // A null item list is taken as the end of the data and turns
                                    // load-more off; a non-null list, even an empty one, turns it
                                    // back on.
                                    if (newShopBean.getItem() != null) {
                                        itemsList.addAll(newShopBean.getItem());
                                        xRefreshView.setPullLoadEnable(true);
                                    } else {
                                        xRefreshView.setPullLoadEnable(false);
                                    }
                                    Log.i("data===", "===itemsList.size()===" + itemsList.size());

                                    itemsAdapter.notifyDataSetChanged();



                                } else if (pageIndex > 1) {
                                    pageIndex--;
                                }
                            } else {
                                //失败提示
                                String msg = httpResultNew.getMsg();
                                // On failure the server's message is shown and the current list is
                                // kept; a failed load-more asks for the same page again.
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }

            }
        }, 1,true);

    }
}
