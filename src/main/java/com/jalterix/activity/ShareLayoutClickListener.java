/*
 * Click handler that posts the fixed Qzone share built by QQShareActivity.share() when the share
 * layout is tapped.
 */
package com.jalterix.activity;

import android.view.View;

class ShareLayoutClickListener implements View.OnClickListener {
    ShareLayoutClickListener(QQShareActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
    	activity.share();
    }

    final QQShareActivity activity;
}
