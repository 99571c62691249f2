/*
 * Hosts a goods list fragment for the category passed in, with a search box above it. Pressing the
 * button sends the trimmed text as a local broadcast rather than calling the fragment directly, so
 * the two stay linked only through the action name and the "q" extra.
 */
package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralavik.fragment.CommentFragment;
import com.bralavik.utils.BroadCastManager;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;

/**
 * 商品搜索: a search box over the goods list of the "cid" extra. A search hands the text to the
 * list with the "fragment_home_left" broadcast.
 */
public class NewSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchEdit;
    private Button searchButton;
    private String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        setMidTitle("搜索");
        addBackListener();

        cid = getIntent().getStringExtra("cid");
        searchEdit = findView(R.id.new_search_edit);
        searchButton = findView(R.id.new_search_button);
        searchButton.setOnClickListener(this);

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.new_search_container, CommentFragment.newInstance(cid, "", ""))
                    .commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            Intent intent = new Intent("fragment_home_left");
            // Trimmed, so spaces at the ends are dropped; an empty box still sends an empty q.
            intent.putExtra("q", searchEdit.getText().toString().trim());
            BroadCastManager.getInstance().sendBroadcast(context, intent);
        }
    }
}
