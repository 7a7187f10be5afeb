/*
 * A dialog with two text fields, host name and address, filled from the constructor, or left empty
 * when only a title resource is given, which then replaces R.string.host as the title. onCreate
 * must set the layout before it looks up the fields. Confirm hands both trimmed texts to the
 * listener, if one is set, and closes the dialog either way; cancel just closes it.
 */
package com.lanvomex.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaranor.netsearch.R;

/**
 * Dialog for entering a host name and address, empty or filled in; the listener checks them.
 */
public class AddHostDialog extends Dialog {

    /**
     * Null until setOnAddHostListener is called; confirm then only closes the dialog.
     */
    private FindHostDialog.onAddHostListener mOnAddHostListener;

    /**
     * Returns this so the setter can be chained after the constructor.
     */
    public AddHostDialog setOnAddHostListener(FindHostDialog.onAddHostListener onAddHostListener) {
        this.mOnAddHostListener = onAddHostListener;
        return this;
    }

    private EditText mEtUrlName;
    private EditText mEtUrl;

    private final int titleRes;
    private final String urlName;
    private final String url;

    public AddHostDialog(Context context, String urlName, String url) {
        this(context, R.string.host, urlName, url);
    }

    public AddHostDialog(Context context, int titleRes) {
        this(context, titleRes, "", "");
    }

    /**
     * Both public constructors end here, and the texts are kept until onCreate puts them into the
     * fields.
     */
    private AddHostDialog(Context context, int titleRes, String urlName, String url) {
        super(context, R.style.dialog);
        this.titleRes = titleRes;
        this.urlName = urlName;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_host);

        // Touching outside doesn't close the dialog, so a stray tap can't lose typed text.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_title)).setText(titleRes);
        mEtUrlName = findViewById(R.id.et_urlName);
        mEtUrl = findViewById(R.id.et_url);
        mEtUrlName.setText(urlName);
        mEtUrl.setText(url);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddHostDialog.this.dismiss();
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnAddHostListener != null) {
                    // Trimmed, so " a " reaches the listener as "a"; empty fields are passed on as
                    // "" with no check here.
                    mOnAddHostListener.onAddHost(mEtUrlName.getText().toString().trim(), mEtUrl.getText().toString().trim());
                }
                AddHostDialog.this.dismiss();
            }
        });
    }
}
