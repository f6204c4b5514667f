package com.jalterix.view.investview;

import android.os.Bundle;
import android.os.Message;

import com.jalterix.biz.ResponseParserBiz;
import com.jalterix.entity.Product;
import com.jalterix.util.HttpUtil;

class InvestHomeFragment$10
    implements Runnable
{
    final InvestHomeFragment fragment;
    final int id;

    @Override
    public void run()
    {
        String url = "http://203.0.113.10:6636/sr/PRODUCT/get.ashx?&pid=" + id + "&ap=lcbappi";
        try
        {
            String json = (String)HttpUtil.fetchUrl(1, url, null);
            Product product = ResponseParserBiz.parseProduct(json);
            Message message = fragment.handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putSerializable("product", product);
            message.setData(bundle);
            message.what = 3;
            fragment.handler.sendMessage(message);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    InvestHomeFragment$10(InvestHomeFragment fragment, int id)
    {
        this.fragment = fragment;
        this.id = id;
    }
}
