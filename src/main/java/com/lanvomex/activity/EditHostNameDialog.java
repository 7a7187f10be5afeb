package com.lanvomex.activity;

import android.content.Context;
import android.os.Bundle;

import com.quaranor.netsearch.R;

/**
 * Renames the default host: AddHostDialog filled in, with the address kept as it is.
 */
public class EditHostNameDialog extends AddHostDialog {

    public EditHostNameDialog(Context context, String urlName, String url) {
        super(context, urlName, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.et_url).setEnabled(false);
    }
}
