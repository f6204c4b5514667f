package com.jalterix.activity;

import android.content.Context;

import com.jalterix.util.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class BaseUiListener implements IUiListener {
    BaseUiListener(QQShareActivity activity) {
        this.activity = activity;
    }

    // Called with a non-empty result; subclasses may override.
    protected void onJsonResult(JSONObject jsonobject)
    {
    }

    public void onCancel()
    {
        Util.showToast(activity, (new StringBuilder("onCancel: ")).toString());
        Util.dismissDialog();
    }

    public void onComplete(Object obj)
    {
        if(obj == null)
        {
            Util.showAlert((Context) activity, "返回为空", "登录失败");
            return;
        }
        JSONObject jsonobject = (JSONObject)obj;
        if(jsonobject != null && jsonobject.length() == 0)
        {
            Util.showAlert((Context) activity, "返回为空", "登录失败");
        } else
        {
            Util.showAlert((Context) activity, obj.toString(), "登录成功");
            onJsonResult((JSONObject)obj);
        }
    }

    public void onError(UiError uierror)
    {
        Util.showToast(activity, (new StringBuilder("onError: ")).append(uierror.c).toString());
        Util.dismissDialog();
    }

    final QQShareActivity activity;
}
