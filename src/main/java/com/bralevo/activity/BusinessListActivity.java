package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.JmApp;
import com.bralevo.R;
import com.bralevo.data.bean.BusinessInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessListActivity extends BaseActivity {
    public static String KEY_TYPE = "type";
    private String type;  //1 推荐  其他 附近
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        addBackListener();
        type = getIntent().getStringExtra(KEY_TYPE);
        // A missing extra gives a null type, which gets the nearby title and is also sent to the
        // server.
        if ("1".equals(type)) {
            setMidTitle("推荐商家");
        } else {
            setMidTitle("附近商家");
        }
        listView = (ListView) findViewById(R.id.receive_coupon_listview);
        // The adapter is set only when the request succeeds, so until then the list is empty and
        // cannot be clicked.
        requestData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, BusinessHomePageActivity.class);
                // The cast holds because the only adapter ever set is a ListViewAdapter.
                intent.putExtra("businessId", ((BusinessInfo)((ListViewAdapter) listView.getAdapter()).getItem(position)).id);
                startActivity(intent);
            }
        });
    }

    private void requestData() {
        showProgressDialog("请求数据中...");
        Map<String, String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("type", type);
        HttpRequest.getSingle().post("apisc/mzacctlist", map, BusinessInfo.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult httpResult) {
                // The dialog is dismissed for every result, not only on success.
                cancelProgressDialog();
                // Any nonzero errcode leaves the list empty, and nothing tells the user.
                if (httpResult.errcode == 0) {
                    // Assumes the response data was parsed into a list of BusinessInfo.
                    List<BusinessInfo> list = (ArrayList<BusinessInfo>) httpResult.data;
                    ListViewAdapter listViewAdapter = new ListViewAdapter(context, list);
                    listView.setAdapter(listViewAdapter);
                }
            }
        });
    }

    private class ListViewAdapter extends BaseAdapter<BusinessInfo> {

        public ListViewAdapter(Context context, List<BusinessInfo> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated without a parent and reused through convertView.
                convertView = LayoutInflater.from(context).inflate(R.layout.business_list_item, null);
            }
            ImageView imageView = (ImageView) ViewHolder.getViewID(convertView, R.id.receive_coupon_item_img);
            TextView textViewTitle = (TextView) ViewHolder.getViewID(convertView, R.id.receive_coupon_item_title);
            TextView textViewAddress = (TextView) ViewHolder.getViewID(convertView, R.id.receive_coupon_item_address);
            TextView textViewHotCall = (TextView) ViewHolder.getViewID(convertView, R.id.receive_coupon_item_hotcall);
            TextView textViewNumDes = (TextView) ViewHolder.getViewID(convertView, R.id.receive_coupon_numdes);
            BusinessInfo businessInfo = list.get(position);
            ImageLoader.getInstance().displayImage(businessInfo.brand_ico, imageView, JmApp.shopOption);
            textViewTitle.setText(businessInfo.appname);
            textViewAddress.setText(businessInfo.address);
            textViewHotCall.setText(businessInfo.hotcall);
            // Distance is shown exactly as the server sends it.
            textViewNumDes.setText(businessInfo.distance);
            return convertView;
        }
    }

}
