/*
 * Shows a grid of recommended apps parsed from the JSON string stored under "clientapp" in the
 * default shared preferences, and opens the tapped entry's url in WebViewActivity titled "商家推荐".
 * Parsing runs once in onCreate before the adapter is built, so the grid shows whatever entries
 * parsed. The back key and the more_find button both close the screen.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.bralevo.R;
import com.bralevo.activity.adapter.MyGridAdapter;
import com.bralevo.data.bean.ClientAppBean;
import com.bralevo.data.bean.UserLoginBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindsActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton button;
    private GridView gridView;
    private MyGridAdapter mygridadapter;
    private String clientappstring;
    private SharedPreferences preferences;
    /**
     * Shared by the adapter and the click handler, so grid position n is appBeans.get(n).
     */
    List<ClientAppBean> appBeans = new ArrayList<>();
    private UserLoginBean userLoginBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_layout);
        button = (ImageButton) findViewById(R.id.more_find);
        button.setOnClickListener(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        clientappstring = preferences.getString("clientapp", "");

        // If the stored text is not a JSON object holding data.clientapp, the catch below leaves
        // the list empty or only partly filled.
        try {
            appBeans.clear();
            JSONObject jsonObject = new JSONObject(clientappstring);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray array = data.getJSONArray("clientapp");
            // Each array element must be an object with ico, tip and url; getString throws when a
            // key is missing, which stops parsing at that entry and keeps the entries added before
            // it.
            for(int i=0;i<array.length();i++){
                ClientAppBean clientAppBean=new ClientAppBean();
                JSONObject jsonObject1 = array.getJSONObject(i);
                String ico = jsonObject1.getString("ico");
                String tip = jsonObject1.getString("tip");
                String url = jsonObject1.getString("url");
                clientAppBean.ico = ico;
                clientAppBean.tip = tip;
                clientAppBean.url = url;
                appBeans.add(clientAppBean);
                Log.e("asdasad",appBeans.get(i).getTip());

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        gridView = (GridView) findViewById(R.id.gridview);
        // A transparent selector removes the grid's default highlight on pressed or selected
        // items.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mygridadapter = new MyGridAdapter(this, appBeans);
        gridView.setAdapter(mygridadapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                Intent intent = new Intent(FindsActivity.this, WebViewActivity.class);
                intent.putExtra("title", "商家推荐");
                // The position indexes appBeans directly, in the order the entries were parsed.
                intent.putExtra("url", appBeans.get(position).getUrl());
                startActivity(intent);


            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen. The default handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Only the more_find button is registered with this listener; any other id reaches the
        // default case and does nothing.
        switch (v.getId()) {
            case R.id.more_find:
                finish();
                break;
            default:
                break;
        }
    }

}
