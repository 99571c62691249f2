/*
 * Lists goods from one category in a pull-to-refresh grid, with four sort tabs and a search entry.
 * onClick updates the sort field and direction and restarts the refresh; the refresh listener
 * either resets to page 1 or moves to the next page, then calls requestData, whose callback fills
 * itemsList and notifies the adapter. pageIndex is the shared page counter: it is raised before a
 * load-more, lowered again when that load-more fails, and any answer for a page that is no longer
 * current is dropped. Tapping an item opens the detail screen with that item's id.
 */
package com.selveren.activity;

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
import com.bralevo.activity.BaseActivity;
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

/**
 * 拼多多界面
 */
public class PinDuoDuoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout search_layout;

    private String getKeyWords = "";
    /**
     * The sort state is sent with every request. The direction starts at asc, but the first click
     * on any tab sets desc.
     */
    private String getSortField = "";
    private String getSortDirection = "asc";
    /**
     * getTag and getCid keep their initial values throughout this class; getCid goes both to the
     * search screen and into every request.
     */
    private String getTag = "";
    private String getCid = "100";

    private XRefreshView xRefreshView;

    private LinearLayout one_layout;
    private LinearLayout two_layout;
    private LinearLayout three_layout;
    private LinearLayout four_layout;
    private TextView one_text;
    private TextView two_text;
    private TextView three_text;
    private TextView four_text;
    private ImageView one_image;
    private ImageView two_image;
    private ImageView three_image;
    private ImageView four_image;
    /**
     * Each tab has its own direction flag, which flips only when that tab is clicked, so returning
     * to a tab continues from its last direction instead of starting over.
     */
    private boolean isOneUp = false;
    private boolean isTwoUp = false;
    private boolean isThreeUp = false;
    private boolean isFourUp = false;

    private MyGridView itemsView;//商品view
    private CommonAdapter<NewResultBean.ItemBean> itemsAdapter;//商品adapter
    /**
     * The adapter is built on this list, and item clicks index into it by position.
     */
    private List<NewResultBean.ItemBean> itemsList = new ArrayList<>();

    /**
     * 1-based page number; onRefresh resets it to 1 and onLoadMore raises it before requesting.
     */
    private int pageIndex = 1;//刷新页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinduoduo);
        // initView runs first because setListener and initData use the views it finds.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        search_layout = (LinearLayout) findView(R.id.pinduoduo_search);
        xRefreshView = (XRefreshView) findView(R.id.pinduoduo_refresh);
        one_layout = (LinearLayout) findView(R.id.pinduoduo_screen_one_layout);
        two_layout = (LinearLayout) findView(R.id.pinduoduo_screen_two_layout);
        three_layout = (LinearLayout) findView(R.id.pinduoduo_screen_three_layout);
        four_layout = (LinearLayout) findView(R.id.pinduoduo_screen_four_layout);
        one_text = (TextView) findView(R.id.pinduoduo_screen_one_text);
        two_text = (TextView) findView(R.id.pinduoduo_screen_two_text);
        three_text = (TextView) findView(R.id.pinduoduo_screen_three_text);
        four_text = (TextView) findView(R.id.pinduoduo_screen_four_text);
        one_image = (ImageView) findView(R.id.pinduoduo_screen_one_image);
        two_image = (ImageView) findView(R.id.pinduoduo_screen_two_image);
        three_image = (ImageView) findView(R.id.pinduoduo_screen_three_image);
        four_image = (ImageView) findView(R.id.pinduoduo_screen_four_image);
        itemsView = (MyGridView) findView(R.id.pinduoduo_items);
    }

    private void setListener() {
        search_layout.setOnClickListener(this);
        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        three_layout.setOnClickListener(this);
        four_layout.setOnClickListener(this);
    }

    private void initData() {
        // The adapter is created before the refresh is set up, because onRefresh calls
        // itemsAdapter.notifyDataSetChanged.
        initItemsAdapter();
        initRefresh();
    }


    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but v is a single view, so at most one branch runs.
        if (v == search_layout) {//开启搜索界面
            Intent intent = new Intent(context, NewSearchActivity.class);
            intent.putExtra("cid", getCid);
            startActivity(intent);
        }
        // Tab one clears the sort field and toggles the direction without changing any arrow icon;
        // like the other tabs, it highlights its own label and greys the other three.
        if (v == one_layout) {
            getSortField = "";
            if (isOneUp) {
                getSortDirection = "asc";
                isOneUp = false;
            } else {
                getSortDirection = "desc";
                isOneUp = true;
            }
            one_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
        if (v == two_layout) {
            getSortField = "price";
            // Example: the first click on price, with isTwoUp false, sends price/desc and shows
            // the up arrow; a second click sends price/asc and shows the down arrow.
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
            // onRefresh passes the current sort fields to requestData, so the new sort applies to
            // the refreshed list; the call is skipped if the view was not found.
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
        if (v == three_layout) {
            // Discount uses the same toggle as price, with its own flag.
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
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
        if (v == four_layout) {
            // Sales uses the same toggle. Switching here from another tab leaves that tab's arrow
            // as it was; only its label colour changes.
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
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
    }

    //初始化刷新
    private void initRefresh() {
        // Pull-to-load starts disabled and is only turned on by requestData once a page arrives
        // with items.
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoRefresh(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying first empties the grid while page 1 loads. Resetting
                // pageIndex to 1 makes the stale check drop answers for later pages that are still
                // in flight.
                itemsList.clear();
                itemsAdapter.notifyDataSetChanged();
                pageIndex = 1;
                requestData(getTag, getSortField, getSortDirection);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Raised before the request, so requestData sends the next page and records it for
                // the stale check.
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

    private void initItemsAdapter() {
        itemsAdapter = new CommonAdapter<NewResultBean.ItemBean>(context, itemsList, R.layout.item_goods, true) {

            @Override
            public void convert(ViewHolder helper, NewResultBean.ItemBean item) {

            }

            @Override
            public void convert(ViewHolder helper, NewResultBean.ItemBean item, int position) {
                // Calls the base version first, then binds the image, title, original price, sales
                // and coupon price from the item, putting a currency sign or a label before each
                // raw value.
                super.convert(helper, item, position);
                helper.setImageResource(PinDuoDuoActivity.this.context, R.id.goods_image, item.getMaster_image());
                helper.setText(R.id.goods_title, item.getTitle());
                helper.setText(R.id.goods_newprice, "原价:￥" + item.getOld_price());
                helper.setText(R.id.goods_number, "销量" + item.getSales());
                helper.setText(R.id.goods_coupons, "￥" + item.getCoupon_price());
            }
        };
        itemsView.setAdapter(itemsAdapter);
        itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                // position indexes itemsList directly, the list the adapter was built on.
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    private void requestData(String tag, String sort_field, String sort_direction) {
        // Every request sends an empty q, a pagesize of 10 and the page as a string; tag and sort
        // come from the arguments and cid from the field.
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", "");
        map.put("sort_field", sort_field);
        map.put("sort_direction", sort_direction);
        map.put("cid", getCid);
        map.put("pagesize", 10);
        map.put("page", String.valueOf(pageIndex));
        map.put("tag", tag);
        // An answer counts only while no refresh or load has asked for another page since.
        final int page = pageIndex;
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "http://shop-api.example/api/items", map, PinDuoDuoActivity.this, NewResultBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        // Example: a load-more sends page 2, then a refresh resets pageIndex to 1;
                        // when the page-2 answer arrives, 2 != 1, so it is dropped without
                        // touching the list or stopping the refresh indicator.
                        if (page != pageIndex) {
                            return;
                        }
                        // Past the stale check, the refresh indicator is stopped before the result
                        // is checked, so it stops on errors and unhandled responses too.
                        xRefreshView.completeRefresh();
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            // Only what == 1 is handled; for any other value the callback only
                            // stops the indicator.
                            int what = httpResultNew.what;
                            switch (what) {
                                case 1: {
                                    // Only errcode 200 is treated as success, and any other
                                    // errcode shows the server's msg. A 200 with null data leaves
                                    // the list as it was and does not notify the adapter. A
                                    // load-more that brings no page asks for the same page again.
                                    if (httpResultNew.getErrcode() == 200) {
                                        if (httpResultNew.getData() != null) {
                                            NewResultBean newShopBean = (NewResultBean) httpResultNew.getData();
                                            // On page 1 the list is cleared again before adding,
                                            // so the first page replaces anything added since
                                            // onRefresh cleared it.
                                            if (pageIndex == 1) {
                                                itemsList.clear();
                                            }
                                            if (newShopBean.getItem() != null) {
                                                itemsList.addAll(newShopBean.getItem());
                                                xRefreshView.setPullLoadEnable(true);
                                            } else {//没有更多数据
                                                xRefreshView.setPullLoadEnable(false);
                                            }
                                            Log.i("data===", "===itemsList.size()===" + itemsList.size());
                                            itemsAdapter.notifyDataSetChanged();
                                        } else if (pageIndex > 1) {
                                            // Example: a load-more raised pageIndex from 2 to 3,
                                            // and a 200 with null data lowers it back to 2, so the
                                            // next load-more asks for page 3 again.
                                            pageIndex--;
                                        }
                                    } else {
                                        if (pageIndex > 1) {
                                            pageIndex--;
                                        }
                                        // An error on page 1 keeps pageIndex at 1 and leaves the
                                        // list as empty as onRefresh left it, while the server's
                                        // msg is shown.
                                        String msg = httpResultNew.getMsg();
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                }, 1, true);
    }
}
