/*
 * Resets the notification screen to the unbound state after a successful unbind: it swaps both
 * labels and clears the stored alias flag and push alias, and is posted through runOnUiThread.
 */
package com.lanvomex.activity;

import com.quaranor.netsearch.R;
import com.lanvomex.datastore.SaveCurConfigure;

class UnbindRunnable implements Runnable {

    final NotificationActivity activity;

    UnbindRunnable(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.btnBinding.setText(R.string.notification_account_bind);
        activity.tvStatus.setText(R.string.notification_unbind);
        SaveCurConfigure.setIsAlias(activity, false);
        SaveCurConfigure.setPushAlias(activity, "");
    }
}
