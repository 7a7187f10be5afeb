/*
 * Shows a modal form for a title, an account and a password, and hands the three values to a
 * registered listener. The cancel button only dismisses the dialog. The confirm button checks each
 * field in turn and stops at the first empty one with a toast. If all three are filled, it calls
 * the listener and then dismisses. The title text comes from the resource id given to the
 * constructor, which onCreate applies.
 */
package com.lanvomex.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaranor.netsearch.R;

public class AddAccountDialog extends Dialog {
    interface onAddAccountListener {
        void onAddAccount(String title, String account, String password);
    }

    private onAddAccountListener mOnAddAccountListener;

    /**
     * Returns this so the call can be chained, e.g. new AddAccountDialog(ctx,
     * res).setOnAddAccountListener(l).show().
     */
    public AddAccountDialog setOnAddAccountListener(onAddAccountListener onAddAccountListener) {
        this.mOnAddAccountListener = onAddAccountListener;
        return this;
    }

    private EditText mEtTitle;
    private EditText mEtAccount;
    private EditText mEtPassword;

    private int titleRes;

    /**
     * titleRes must be a string resource id, because onCreate passes it to TextView.setText(int).
     */
    public AddAccountDialog(Context context, int titleRes) {
        super(context, R.style.dialog);
        this.titleRes = titleRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_account);

        // A tap outside the window does not close the dialog, so it closes through its buttons.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_title)).setText(titleRes);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddAccountDialog.this.dismiss();
            }
        });

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run title, then account, then password, so only the first empty field's
                // message shows. Example: title "Home" with account and password empty gives only
                // the account_error toast. A field of spaces counts as filled.
                if (TextUtils.isEmpty(mEtTitle.getText().toString())) {
                    Toast.makeText(getContext(), getContext().getString(R.string.setting_add_null_err), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mEtAccount.getText().toString())) {
                    Toast.makeText(getContext(), getContext().getString(R.string.account_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mEtPassword.getText().toString())) {
                    Toast.makeText(getContext(), getContext().getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dismiss sits inside this null check, so with no listener set a valid confirm
                // leaves the dialog open.
                if (mOnAddAccountListener != null) {
                    mOnAddAccountListener.onAddAccount(mEtTitle.getText().toString(), mEtAccount.getText().toString(), mEtPassword.getText().toString());
                    AddAccountDialog.this.dismiss();
                }
            }
        });
        // The fields are assigned after the listeners are attached, which works because the click
        // handlers read them only when a button is tapped.
        mEtTitle = findViewById(R.id.et_title);
        mEtAccount = findViewById(R.id.et_account);
        mEtPassword = findViewById(R.id.et_password);
    }
}
