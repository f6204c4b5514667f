/*
 * Local sign-in check: trims both text fields into the activity's account and password fields,
 * then shows a result dialog.
 */
package com.jalterix.activity;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    LoginClickListener(QQShareActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.account = activity.accountEdit.getText().toString().trim();
        activity.password = activity.passwordEdit.getText().toString().trim();
        // Both trimmed values must equal fixed literals; putting the literal first means a null
        // field never throws.
        if ("shit".equals(activity.account) && "123".equals(activity.password))
            activity.showResult("哈哈，虽然你登录成功了，但是什么也没有！");
        else
            activity.showResult("登录失败！");
    }

    final QQShareActivity activity;
}
