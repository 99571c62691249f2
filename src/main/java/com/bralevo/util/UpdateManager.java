package com.bralevo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The new-version prompt: "立即更新" opens the download link in a browser, "以后再说" closes it.
 * A forced update has no way to close it but updating.
 */
public class UpdateManager {
    private Context context;
    private String msg;
    private String url;
    private AlertDialog dialog;

    public UpdateManager(Context context, String msg, String url) {
        this.context = context;
        this.msg = msg;
        this.url = url;
    }

    /**
     * Shows the prompt at once.
     */
    public UpdateManager(Context context, String msg, String url, boolean force) {
        this(context, msg, url);
        updatePrompt(force);
    }

    public void updatePrompt(boolean force) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("发现新版本");
        builder.setMessage(msg);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.setCancelable(!force);
        dialog = builder.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
