/*
 * Shows a grid of products for one category, with a search bar, four sort tabs and
 * pull-to-refresh. Tapping a tab sets the sort field, flips that tab's own direction and calls
 * startRefresh. That runs the refresh listener, which resets pageIndex to 1 and calls requestData.
 * The network callback clears itemsList on page 1, appends the returned items and decides whether
 * load-more is allowed. itemsList, pageIndex and the sort fields are shared between the click
 * handler, the refresh listener, the adapter and the callback.
 */
package com.weltetia.activity;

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
 * One onClick serves both the search bar and the four sort tabs; it compares the clicked view
 * against each field.
 */
public class JingDongActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout search_layout;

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

    private MyGridView itemsView;

    private String getKeyWords = "";//搜索关键字
    /**
     * Empty for the first tab, otherwise "price", "discount" or "sales", set by the tab that was
     * tapped last.
     */
    private String getSortField = "";//排序字段
    private String getSortDirection = "asc";//排序式是升序还是降序
    /**
     * Sent as the tag parameter on every request; nothing in this class changes it.
     */
    private String getTag = "";//搜索标签

    //通过销量、通过价格、通过优惠券
    private boolean isOneUp = false;//判断是否上下
    /**
     * Each tab keeps its own flag, so switching tabs does not reset the others. Example: price
     * tapped once gives desc with the up arrow, tapped again gives asc with the down arrow.
     */
    private boolean isTwoUp = false;//判断是否上下
    private boolean isThreeUp = false;//判断是否上下
    private boolean isFourUp = false;//判断是否上下

    private CommonAdapter<NewResultBean.ItemBean> itemsAdapter;
    /**
     * The adapter's backing list, changed in place so notifyDataSetChanged picks up the changes;
     * item clicks also index into it.
     */
    private List<NewResultBean.ItemBean> itemsList = new ArrayList<>();
    /**
     * One-based; only the refresh listener and the callback's rollback change it.
     */
    private int pageIndex = 1;
    /**
     * Category id sent with every request and passed on to the search screen.
     */
    private String getCid="99";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jing_dong);
        // The views must be bound first, because setListener and initData both use them.
        initView();
        setListener();
        initData();
    }


    private void initView() {
        search_layout = (LinearLayout) findView(R.id.selected_search);

        xRefreshView = (XRefreshView)findView(R.id.selected_refresh);

        one_layout = (LinearLayout) findView(R.id.selected_screen_one_layout);
        two_layout = (LinearLayout) findView(R.id.selected_screen_two_layout);
        three_layout = (LinearLayout) findView(R.id.selected_screen_three_layout);
        four_layout = (LinearLayout) findView(R.id.selected_screen_four_layout);

        one_text = (TextView) findView(R.id.selected_screen_one_text);
        two_text = (TextView) findView(R.id.selected_screen_two_text);
        three_text = (TextView) findView(R.id.selected_screen_three_text);
        four_text = (TextView) findView(R.id.selected_screen_four_text);

        one_image = (ImageView)findView(R.id.selected_screen_one_image);
        two_image = (ImageView)findView(R.id.selected_screen_two_image);
        three_image = (ImageView)findView(R.id.selected_screen_three_image);
        four_image = (ImageView)findView(R.id.selected_screen_four_image);

        itemsView = (MyGridView) findView(R.id.selected_items);
    }

    private void setListener() {
        search_layout.setOnClickListener(this);
        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        three_layout.setOnClickListener(this);
        four_layout.setOnClickListener(this);
    }


    private void initData() {
        // The adapter has to exist before initRefresh, because auto refresh can call requestData,
        // whose callback notifies the adapter.
        initItemsAdapter();
        initRefresh();//(根据选择去请求数据)初始化刷新控件
    }

    @Override
    public void onClick(View v) {
        if (v == search_layout) {
            // Passes the current category id as "cid".
            Intent intent = new Intent(context, NewSearchActivity.class);
            intent.putExtra("cid", getCid);
            startActivity(intent);
        }

        if (v == one_layout){
            // The first tab clears the sort field and flips only its own flag; unlike the other
            // tabs it has no arrow to update.
            getSortField = "";
            if (isOneUp){
                getSortDirection = "asc";
                isOneUp = false;
            }else{
                getSortDirection = "desc";
                isOneUp = true;
            }

            // The tapped tab gets main_color and the other three go back to gray_85; arrows on
            // other tabs keep their last state.
            one_text.setTextColor(ContextCompat.getColor(context,R.color.main_color));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context,R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context,R.color.gray_85));

            if (xRefreshView != null){
                // Goes through the refresh listener, so the new sort is requested from page 1 and
                // replaces the list.
                xRefreshView.startRefresh();
            }
        }

        if (v == two_layout){
            // Same toggle as the first tab, and it also swaps this tab's arrow icon.
            getSortField = "price";
            if (isTwoUp){
                getSortDirection = "asc";
                isTwoUp = false;
                two_image.setImageResource(R.mipmap.icon_down);
            }else{
                getSortDirection = "desc";
                isTwoUp = true;
                two_image.setImageResource(R.mipmap.icon_up);
            }
            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));

            if (xRefreshView != null){
                xRefreshView.startRefresh();
            }
        }

        if (v == three_layout){
            // Same toggle, sorting on "discount".
            getSortField = "discount";

            if (isThreeUp){
                getSortDirection = "asc";
                isThreeUp = false;
                three_image.setImageResource(R.mipmap.icon_down);
            }else{
                getSortDirection = "desc";
                isThreeUp = true;
                three_image.setImageResource(R.mipmap.icon_up);
            }

            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));

            if (xRefreshView != null){
                xRefreshView.startRefresh();
            }
        }

        if (v == four_layout){
            // Same toggle, sorting on "sales".
            getSortField = "sales";

            if (isFourUp){
                getSortDirection = "asc";
                isFourUp = false;
                four_image.setImageResource(R.mipmap.icon_down);
            }else{
                getSortDirection = "desc";
                isFourUp = true;
                four_image.setImageResource(R.mipmap.icon_up);
            }

            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));

            if (xRefreshView != null){
                xRefreshView.startRefresh();
            }
        }
    }


    /**
     * Load-more starts off and is turned on by the callback once a page comes back with a non-null
     * item list.
     */
    private void initRefresh() {
        // 设置是否可以下拉刷新
        xRefreshView.setPullRefreshEnable(true);
        // 设置是否可以上拉加载
        xRefreshView.setPullLoadEnable(false);
        // 首次进入刷新
        xRefreshView.setAutoRefresh(true);
        // 设置监听器
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

            @Override
            public void onRefresh() {
                // Page 1 makes the callback clear the list before adding items.
                pageIndex = 1;
                requestData(getTag, getSortField, getSortDirection);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Incremented before the request; the callback rolls it back if the page fails or
                // returns no data.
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
        // Binds itemsList itself rather than a copy, which is why later changes to the list show
        // up after a notify.
        itemsAdapter = new CommonAdapter<NewResultBean.ItemBean>(context, itemsList, R.layout.item_goods , true){

            @Override
            public void convert(ViewHolder helper, NewResultBean.ItemBean item) {

            }

            // This overload does all the binding; the two-argument convert above is left empty.
            @Override
            public void convert(ViewHolder helper, NewResultBean.ItemBean item,int position) {
                super.convert(helper, item, position);
                // Loads the master_image URL into the image view through the helper, using the
                // activity context.
                helper.setImageResource(JingDongActivity.this.context, R.id.goods_image, item.getMaster_image());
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
                // The grid position indexes itemsList directly, which holds because the adapter
                // shows that same list.
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });


    }


    /**
     * The tag and sort arguments always come from the fields; the page number is read from
     * pageIndex when the request is built.
     */
    private void requestData(String tag, String sort_field, String sort_direction) {

        //添加请求参数
        HashMap<String, Object> map = new HashMap<>();
        // The search text is always empty here; searching goes through the search screen.
        map.put("q", "");
        map.put("sort_field", sort_field);//字段，根据销量、价格、优惠券进行排序
        map.put("sort_direction", sort_direction);//排序方式
        map.put("cid", getCid);//分类id
        // pagesize goes in as an Integer while page goes in as a String; both travel in the same
        // Object map.
        map.put("pagesize", 10);//一页数记录
        map.put("page", String.valueOf(pageIndex));//页码
        map.put("tag", tag);//标签

        // An answer counts only while no refresh or load has asked for another page since.
        final int page = pageIndex;
        INetListenner iNetListenner = new INetListenner() {

            @Override
            public void onResult(IBaseModel iBaseModel) {
                // Example: a page-3 load is in flight when a refresh sets pageIndex to 1; the
                // page-3 answer is dropped, so its items never land after the clear.
                if (page != pageIndex) {
                    return;
                }
                // Runs before the result is parsed, so the refresh animation also stops on error
                // responses.
                xRefreshView.completeRefresh();
                if (iBaseModel instanceof HttpResultNew) {
                    HttpResultNew result = (HttpResultNew) iBaseModel;
                    int what = result.what;
                    switch (what) {
                        // 1 is the request code passed to HttpUtils.post below, which comes back
                        // as result.what.
                        case 1://与请求时传入的标识对应
                            // Only 200 counts as success; every other code goes to the
                            // rollback-and-toast branch.
                            if (result.getErrcode() ==  200) {
                                if (result.getData() != null) {
                                    NewResultBean newShopBean = (NewResultBean) result.getData();

                                    // Page 1 replaces the list; later pages append to it.
                                    if (pageIndex == 1){
                                        itemsList.clear();
                                    }

                                    // Any non-null item list, even an empty one, turns load-more
                                    // on; only a null list turns it off.
                                    if (newShopBean.getItem() != null){
                                        itemsList.addAll(newShopBean.getItem());
                                        xRefreshView.setPullLoadEnable(true);//是否可以上拉加载
                                    }else {
                                        xRefreshView.setPullLoadEnable(false);//是否可以上拉加载
                                    }

                                    Log.i("data===", "===itemsList.size()===" + itemsList.size());

                                    itemsAdapter.notifyDataSetChanged();
                                } else if (pageIndex > 1) {
                                    pageIndex--;
                                }
                            } else {
                                // a failed load-more asks for the same page again
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                                // Shows the server's own message to the user.
                                String msg = result.getMsg();
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            }
        };

        // The two string resources, the endpoint, the parameter map and this activity as context
        // are passed in order; the trailing 1 returns as result.what.
        HttpUtils.post(
                BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "http://api.shop.example/api/items", map, this,
                NewResultBean.class,
                iNetListenner,
                1,
                true
        );

    }
}
