/*
 * Shows a paged product list fetched by HTTP POST, filtered by a query, category and tag taken
 * from the fragment arguments. Three check boxes pick the sort field and direction, a swipe
 * gesture reloads page 1 after a delay, and the list's load-more callback appends the next page. A
 * local broadcast can replace the query and reload from page 1. First-page loads clear itemBeens
 * and build a new adapter over it, load-more appends to the same list, and indexInt holds the page
 * number for both paths.
 */
package com.bralavik.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.util.ToastUtil;
import com.bralavik.activity.CommodityDetailActivity;
import com.bralavik.adapter.NewResultAdapter;
import com.bralavik.bean.NewResultBean;
import com.bralavik.utils.BroadCastManager;
import com.bralavik.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentFragment extends Fragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,
        RefreshListView.OnRefreshListener {


    private View v;
    private RefreshListView result_lv;
    private SwipeRefreshLayout sl;
    private CustomProgressDialog dialog;
    /**
     * Category id read from the arguments. It is sent unchanged with every request.
     */
    private String cid;
    /**
     * Search query read from the arguments. LocalReceiver replaces it when a broadcast arrives.
     */
    private String q;
    private NewResultAdapter shopAdapter;
    /**
     * Backing list of the adapter. A first-page load clears and refills it, and load-more appends
     * to it. Item clicks look up positions in it.
     */
    private List<NewResultBean.ItemBean> itemBeens = new ArrayList<>();
    /**
     * 1-based page number sent as "page". Every first-page path sets it to 1, and load-more raises
     * it before each request.
     */
    private int indexInt = 1;
    private String sort_field;// 排序字段：’discunt:折扣信息’, ‘price：商品金额’, ‘sales：商品成交量’
    private String sort_direction;// 排序方向：desc 或 asc
    private String tag;
    private LinearLayout zhekou_btn;
    private LinearLayout price_btn;
    private LinearLayout xiaoliang_btn;
    private CheckBox zhekou;
    private CheckBox jiage;
    private CheckBox xiaoliang;
    /** true while a box's listener unticks the other boxes */
    private boolean unticking;

    /**
     * Handles only message 1, which onRefresh posts after a delay. It stops the swipe spinner and
     * requests page 1 again with the current query and sort.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    indexInt = 1;
                    sl.setRefreshing(false);
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
                    if (shopAdapter != null) {
                        shopAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    private LocalReceiver mReceiver;

    /**
     * Stores the three values under the keys that intentData reads back, so the fragment must be
     * built here for that read to find its bundle.
     */
    public static CommentFragment newInstance(String cid, String q, String tag) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        bundle.putString("q", q);
        bundle.putString("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without being attached to the container, because the fragment
        // manager adds the returned view itself.
        v = LayoutInflater.from(getActivity()).inflate(R.layout.comment_layout, null);
        // The progress dialog is shown before the first request and is dismissed only in the
        // result handler of initResultData.
        dialog = CustomProgressDialog.createDialog(getContext());
        dialog.show();
        // Views are looked up before any request is sent or any listener is attached, because the
        // response handlers and the listeners use them.
        initView();
        initData();
        recieve();
        Listenner();
        return v;
    }

    /**
     * Registers the receiver for the "fragment_home_left" action through BroadCastManager. Any
     * exception during registration is printed and otherwise ignored.
     */
    private void recieve() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("fragment_home_left");
            mReceiver = new LocalReceiver();
            BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On each broadcast, takes the new query from the "q" extra and reloads page 1, keeping the
     * current category, tag and sort.
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            q = intent.getStringExtra("q");
            indexInt = 1;
            initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
            System.out.println("////q///" + q);


        }
    }

    @Override

    public void onDestroy() {
        // Pairs with the registration in recieve. Removing pending messages also drops a delayed
        // refresh that has not run yet.
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void Listenner() {
        sl.setOnRefreshListener(this);
        result_lv.setOnRefreshListener(this);
        result_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes straight into itemBeens, and the item's id travels
                // to the detail screen as the "item_id" extra.
                NewResultBean.ItemBean itemBean = itemBeens.get(position);
                String item_id = itemBean.getItem_id();

                Intent intent = new Intent(getContext(), CommodityDetailActivity.class);
                intent.putExtra("item_id", item_id);
                startActivity(intent);

            }
        });
        zhekou_btn.setOnClickListener(this);
        price_btn.setOnClickListener(this);
        xiaoliang_btn.setOnClickListener(this);
        // Checked means descending and unchecked means ascending, so each tap on the same box
        // flips the direction. The request starts again from page 1.
        zhekou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // A change caused by another box's untick returns here. Without this, that box
                // would overwrite sort_field and send a second request.
                if (unticking) {
                    return;
                }
                indexInt = 1;
                // The other boxes are unticked without running their listeners, so the tapped
                // box's field and request are the only ones.
                unticking = true;
                jiage.setChecked(false);
                xiaoliang.setChecked(false);
                unticking = false;
                sort_field = "discunt";
                // The active sort box is shown in red and the other two in black.
                zhekou.setTextColor(getResources().getColor(R.color.red));
                jiage.setTextColor(getResources().getColor(R.color.black));
                xiaoliang.setTextColor(getResources().getColor(R.color.black));
                // Example: the first tap on an unticked box sends "desc", and a second tap on the
                // same box sends "asc".
                if (isChecked) {

                    sort_direction = "desc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);


                } else {
                    sort_direction = "asc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);

                }
            }
        });
        jiage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (unticking) {
                    return;
                }
                indexInt = 1;
                // sort_field is set before the other boxes are unticked. This is still safe,
                // because the guard stops their listeners from changing it.
                sort_field = "price";
                unticking = true;
                zhekou.setChecked(false);
                xiaoliang.setChecked(false);
                unticking = false;
                zhekou.setTextColor(getResources().getColor(R.color.black));
                jiage.setTextColor(getResources().getColor(R.color.red));
                xiaoliang.setTextColor(getResources().getColor(R.color.black));
                if (isChecked) {

                    sort_direction = "desc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);


                } else {
                    sort_direction = "asc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);

                }
            }
        });
        xiaoliang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (unticking) {
                    return;
                }
                indexInt = 1;
                // The same flow as the other two boxes, with "sales" as the sort field.
                sort_field = "sales";
                unticking = true;
                zhekou.setChecked(false);
                jiage.setChecked(false);
                unticking = false;
                zhekou.setTextColor(getResources().getColor(R.color.black));
                jiage.setTextColor(getResources().getColor(R.color.black));
                xiaoliang.setTextColor(getResources().getColor(R.color.red));
                if (isChecked) {

                    sort_direction = "desc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);

                } else {
                    sort_direction = "asc";
                    initResultData(q, cid, tag, indexInt, sort_field, sort_direction);

                }
            }
        });
    }

    private void initData() {
        intentData();
    }

    /**
     * Sends one first-page request and replaces the list with the result. Null arguments become
     * empty strings before they go into the form map. The page size of 10 sent here is the same
     * number the response handler uses to decide whether more pages may follow.
     */
    public void initResultData(String q, String cid, String tag, int page, String sort_field, String sort_direction) {

        if (q == null) {
            q = "";
        }
        if (cid == null) {
            cid = "";
        }
        if (tag == null) {
            tag = "";
        }
        if (sort_field == null) {
            sort_field = "";
        }
        if (sort_direction == null) {
            sort_direction = "";
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", q);
        map.put("sort_field", sort_field);
        map.put("sort_direction", sort_direction);
        map.put("cid", cid);
        map.put("pagesize", 10);
        map.put("page", page);
        map.put("tag", tag);
        // The body is posted with two string resources and the form map. The listener then handles
        // only results whose what is 1, the same number passed after the listener.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "http://shop.example/api/items", map, getContext(),
                NewResultBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            int what = httpResultNew.what;
                            switch (what) {
                                case 1:
                                    if (httpResultNew.getErrcode() == 200) {
                                        if (itemBeens != null) {
                                            // The list is cleared whenever the server returns code
                                            // 200, even when no data body follows. In that case
                                            // the list stays empty.
                                            itemBeens.clear();
                                        }
                                        if (httpResultNew.getData() != null) {
                                            NewResultBean newShopBean = (NewResultBean) httpResultNew.getData();
                                            String record_total = newShopBean.getRecord_total();
                                            ToastUtil.show("总共" + record_total + "个商品");
                                            List<NewResultBean.ItemBean> item = newShopBean.getItem();
                                            itemBeens.addAll(item);
                                            // A new adapter is made over the same itemBeens on
                                            // every first-page load. Load-more later notifies this
                                            // adapter.
                                            shopAdapter = new NewResultAdapter(itemBeens, getContext());
                                            result_lv.setAdapter(shopAdapter);
                                            shopAdapter.notifyDataSetChanged();
                                            // a full page means more may follow; moreLoadingListener advances the page
                                            if (item.size() > 0 && item.size() % 10 == 0) {
                                                result_lv.onRefreshComplete(true);
                                            } else {
                                                result_lv.onRefreshComplete(false);
                                            }
                                        }
                                        sl.setRefreshing(false);
                                    } else {
                                        String msg = httpResultNew.getMsg();
                                        // A non-200 code shows the server's message and leaves the
                                        // current list untouched.
                                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                        sl.setRefreshing(false);
                                    }
                                    // The dialog is dismissed after both the success branch and
                                    // the error branch.
                                    dialog.dismiss();
                                    break;
                            }
                        }

                    }
                }, 1, true);
    }


    /**
     * The arguments must be present, as newInstance provides them. The first request is sent with
     * sort_field and sort_direction still null, so both go out as empty strings.
     */
    private void intentData() {
        Bundle arguments = getArguments();
        cid = arguments.getString("cid");
        q = arguments.getString("q");
        tag = arguments.getString("tag");
        initResultData(q, cid, tag, indexInt, sort_field, sort_direction);
        System.out.println("////cid//" + cid + "q:" + q + "tag:" + tag);
    }

    private void initView() {
        result_lv = (RefreshListView) v.findViewById(R.id.result_lv);
        sl = (SwipeRefreshLayout) v.findViewById(R.id.sl);
        zhekou_btn = (LinearLayout) v.findViewById(R.id.zhekou_btn);
        price_btn = (LinearLayout) v.findViewById(R.id.price_btn);
        xiaoliang_btn = (LinearLayout) v.findViewById(R.id.xiaoliang_btn);
        zhekou = (CheckBox) v.findViewById(R.id.zhekou);
        jiage = (CheckBox) v.findViewById(R.id.jiage);
        xiaoliang = (CheckBox) v.findViewById(R.id.xiaoliang);
    }

    /**
     * Builds the same request as initResultData but appends the response to itemBeens instead of
     * replacing it. It relies on shopAdapter having been created by an earlier successful
     * first-page load.
     */
    private void initResultLodeData(String q, String cid, String tag, int page, String sort_field, String sort_direction) {

        if (q == null) {
            q = "";
        }
        if (cid == null) {
            cid = "";
        }
        if (tag == null) {
            tag = "";
        }
        if (sort_field == null) {
            sort_field = "";
        }
        if (sort_direction == null) {
            sort_direction = "";
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("q", q);
        map.put("sort_field", sort_field);
        map.put("sort_direction", sort_direction);
        map.put("cid", cid);
        map.put("pagesize", 10);
        map.put("page", page);
        map.put("tag", tag);
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "http://shop.example/api/items", map, getContext(),
                NewResultBean.class, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iBaseModel) {
                        if (iBaseModel instanceof HttpResultNew) {
                            HttpResultNew httpResultNew = (HttpResultNew) iBaseModel;
                            int what = httpResultNew.what;
                            switch (what) {
                                case 1:
                                    if (httpResultNew.getErrcode() == 200) {

                                        if (httpResultNew.getData() != null) {
                                            NewResultBean newShopBean = (NewResultBean) httpResultNew.getData();
                                            String record_total = newShopBean.getRecord_total();

                                            // A missing item list becomes an empty one, so nothing
                                            // is appended and the list is told no more pages
                                            // follow.
                                            List<NewResultBean.ItemBean> item = newShopBean.getItem() != null ? newShopBean.getItem() : new ArrayList<NewResultBean.ItemBean>();
                                            itemBeens.addAll(item);
                                            // The existing adapter is notified rather than
                                            // replaced, so the rows already loaded stay in place.
                                            shopAdapter.notifyDataSetChanged();
                                            if (item.size() > 0 && item.size() % 10 == 0) {
                                                result_lv.onRefreshComplete(true);
                                            } else {
                                                result_lv.onRefreshComplete(false);
                                            }
                                        } else {
                                            // A 200 reply without a data body is treated like a
                                            // lost page. Example: if page 3 was requested,
                                            // indexInt drops back to 2, so the next load-more asks
                                            // for page 3 again.
                                            indexInt--;
                                        }
                                        sl.setRefreshing(false);
                                    } else {
                                        // the page did not come: the next load-more asks for it again
                                        indexInt--;
                                        String msg = httpResultNew.getMsg();
                                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                        sl.setRefreshing(false);
                                    }
                                    break;
                            }
                        }

                    }
                }, 1, true);
    }


    @Override
    public void onRefresh() {
        // The reload runs 1600 ms later through mHandler message 1, not directly from the gesture.
        mHandler.sendEmptyMessageDelayed(1, 1600);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiaoliang_btn:


                break;
            case R.id.price_btn:


                break;
            case R.id.zhekou_btn:
                break;
        }


    }

    @Override
    public void moreLoadingListener() {
        // The page is advanced before the request, so the first load-more asks for page 2. A later
        // first-page reload (refresh, search or sort) resets it to 1.
        indexInt++;
        // The current sort field and direction are sent with each page, so appended pages follow
        // the same order as the first page.
        initResultLodeData(q, cid, tag, indexInt, sort_field, sort_direction);

    }
}
