/*
 * Lets the user choose the server domain. A list of ServerManager's configured domains marks the
 * current one, and a text field accepts a typed domain. Either choice is written to ServerManager
 * and closes the screen.
 */
package com.bralevo.selectdomain;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.util.ToastUtil;

/**
 * 选择服务器：从配置的域名中选一个，或输入一个域名。
 */
public class SelectDomainActivity extends BaseActivity {

    private EditText domainEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_domain);
        setMidTitle("选择服务器");
        addBackListener();

        final String[] servers = ServerManager.getInstance().getServerList();
        // The current domain is read once in onCreate, so the mark reflects the domain at the time
        // the screen opened.
        final String current = ServerManager.getInstance().getDomain();
        ListView listView = findView(R.id.select_domain_list);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_select_domain, servers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // 当前使用的域名标出来
                if (servers[position].equals(current)) {
                    view.setText(servers[position] + "（当前）");
                    view.setTextColor(getResources().getColor(R.color.main_blue));
                } else {
                    // The colour must be reset here because recycled rows may still carry the blue
                    // of another row, while super.getView sets the text again.
                    view.setTextColor(getResources().getColor(R.color.black));
                }
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServerManager.getInstance().setDomain(servers[position]);
                finish();
            }
        });

        domainEdit = findView(R.id.select_domain_input);
        findViewById(R.id.select_domain_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped, and an empty result shows a toast and keeps the
                // screen open.
                String domain = domainEdit.getText().toString().trim();
                if (TextUtils.isEmpty(domain)) {
                    ToastUtil.show("请输入服务器地址");
                    return;
                }
                // 接口路径直接拼在域名后面，域名须以 "/" 结尾
                if (!domain.endsWith("/")) {
                    // For example, abc becomes abc/, while abc/ stays as typed.
                    domain = domain + "/";
                }
                // The typed value is stored without being checked against the list or for its
                // format.
                ServerManager.getInstance().setDomain(domain);
                finish();
            }
        });
    }
}
