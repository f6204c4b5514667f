/*
 * Click handler that closes the owning QQShareActivity by calling its finish().
 */
package com.jalterix.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    CloseClickListener(QQShareActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }

    final QQShareActivity activity;
}
