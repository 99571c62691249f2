/*
 * Shows the commodity detail screen with the shared title bar and a back button, keeping the item
 * id passed by the starter.
 */
package com.bralavik.activity;

import android.os.Bundle;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;

/**
 * 商品详情 of the "item_id" extra.
 */
public class CommodityDetailActivity extends BaseActivity {

    private String itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail);
        setMidTitle("商品详情");
        addBackListener();
        // Null when the starting intent has no such extra.
        itemId = getIntent().getStringExtra("item_id");
    }
}
