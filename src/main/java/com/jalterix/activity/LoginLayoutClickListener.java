/*
 * Click handler that starts the Tencent QQ login through QQShareActivity.login() when the login
 * layout is tapped.
 */
package com.jalterix.activity;

import android.view.View;

class LoginLayoutClickListener implements View.OnClickListener {
    LoginLayoutClickListener(QQShareActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
    	activity.login();
    }

    final QQShareActivity activity;
}
