/*
 * Reports the result of a Tencent SDK callback to the user: cancel and error show a toast and
 * dismiss a dialog, while completion shows an alert and passes a non-empty JSON result to the
 * overridable onJsonResult hook.
 */
package com.jalterix.activity;

import com.jalterix.util.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class BaseUiListener implements IUiListener {
    BaseUiListener(QQShareActivity activity) {
        this.activity = activity;
    }

    // Called with a non-empty result; subclasses may override.
    protected void onJsonResult(JSONObject json)
    {
    }

    public void onCancel()
    {
        Util.showToast(activity, "onCancel: ");
        Util.dismissDialog();
    }

    public void onComplete(Object response)
    {
        if(response == null)
        {
            Util.showAlert(activity, "返回为空", "登录失败");
            return;
        }
        // A non-null response is cast directly, so a response of any type other than JSONObject
        // throws ClassCastException here.
        JSONObject json = (JSONObject)response;
        if(json != null && json.length() == 0)
        {
            Util.showAlert(activity, "返回为空", "登录失败");
        } else
        {
            Util.showAlert(activity, response.toString(), "登录成功");
            onJsonResult(json);
        }
    }

    public void onError(UiError error)
    {
        Util.showToast(activity, "onError: " + error.errorMessage);
        Util.dismissDialog();
    }

    final QQShareActivity activity;
}
