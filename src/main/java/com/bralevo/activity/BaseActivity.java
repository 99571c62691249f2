/*
 * Base activity for the app's screens. A subclass must call setContentView with a layout that
 * contains the shared title bar before setMidTitle or addBackListener, which look up its views. It
 * also keeps the activity in context for anonymous listeners, and creates one progress dialog
 * lazily and reuses it for every later call.
 */
package com.bralevo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.CustomProgressDialog;

/**
 * Base of the app's screens: keeps the activity as {@link #context}, looks views up, shows the
 * progress dialog and fills the shared title bar (layout/title_bar).
 */
public class BaseActivity extends FragmentActivity {

    protected Activity context;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is ready from the first line of a subclass's onCreate.
        context = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * Unchecked cast to the type the caller assigns to; a wrong type fails with ClassCastException
     * at the call site.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }

    public void showProgressDialog(String msg) {
        // Created once and reused; later calls only change the message.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 设置标题栏中间的标题
     */
    public void setMidTitle(String title) {
        // Throws NullPointerException when the current layout has no center_text view.
        TextView centerText = (TextView) findViewById(R.id.center_text);
        centerText.setText(title);
    }

    /**
     * 标题栏左侧返回
     */
    public void addBackListener() {
        findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The negative button only closes the dialog; the listener is attached to the positive button
     * alone.
     */
    public void showAlertDialog(String title, String msg, String positive, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positive, listener)
                .setNegativeButton("取消", null)
                .show();
    }
}
