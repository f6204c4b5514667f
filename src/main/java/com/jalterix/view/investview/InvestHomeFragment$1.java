package com.jalterix.view.investview;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalterix.entity.Product;

class InvestHomeFragment$1 extends Handler
{
    final InvestHomeFragment fragment;

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        case 2:
            try
            {
                if(fragment.pendingViews != null && fragment.pendingViews.size() != 0)
                {
                    InvestHomeFragment$ImageTask task = (InvestHomeFragment$ImageTask)msg.obj;
                    View article = (View)fragment.pendingViews.remove(0);
                    ImageView imageView = (ImageView)article.findViewWithTag(task.url);
                    if(imageView != null)
                        imageView.setImageBitmap(task.bitmap);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            break;
        case 3:
            try
            {
                Product product = (Product)msg.getData().getSerializable("product");
                Intent intent = new Intent(fragment.activity, InvestDetailActivity.class);
                intent.putExtra("product", product);
                fragment.startActivity(intent);
            }
            catch(Exception e)
            {
                Toast.makeText(fragment.activity, "\u83B7\u53D6\u5546\u54C1\u4FE1\u606F\u51FA\u9519", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            break;
        case 4:
        {
            int updateLength = fragment.investRecords.size();
            for(int i = 0; i < updateLength; i++)
            {
                if(fragment.imageViewsById.get(fragment.investRecords.get(i)) != null)
                    ((ImageView)fragment.imageViewsById.get(fragment.investRecords.get(i))).setVisibility(View.VISIBLE);
            }
            break;
        }
        case 5:
            fragment.sentCount++;
            fragment.progressDialog.setMessage("\u6B63\u5728\u53D1\u9001\u7B2C" + fragment.sentCount + "\u4E2A\u8BF7\u6C42");
            fragment.progressDialog.setProgress(fragment.sentCount);
            break;
        case 6:
        {
            int successCount = msg.arg1;
            fragment.progressDialog.setCanceledOnTouchOutside(true);
            if(successCount < fragment.selectedIds.size())
                fragment.progressDialog.setMessage("\u60A8\u6B64\u6B21\u603B\u5171\u7533\u8D2D" + fragment.selectedIds.size()
                        + "\u7B14\uFF0C\n \u6210\u529F" + successCount + "\u7B14\n \u5931\u8D25" + (fragment.selectedIds.size() - successCount)
                        + "\u7B14\uFF0C\u5931\u8D25\u539F\u56E0\uFF1A\u5DF2\u7ECF\u6E80\u6295");
            else
                fragment.progressDialog.setMessage("\u60A8\u6B64\u6B21\u603B\u5171\u7533\u8D2D" + fragment.selectedIds.size()
                        + "\u7B14\uFF0C\n \u6210\u529F" + successCount + "\u7B14\n \u5931\u8D25" + (fragment.selectedIds.size() - successCount)
                        + "\u7B14");
            fragment.reset();
            break;
        }
        case 7:
        {
            int remainCount = msg.arg1;
            fragment.progressDialog.setCanceledOnTouchOutside(true);
            fragment.progressDialog.setMessage("\u60A8\u6B64\u6B21\u603B\u5171\u7533\u8D2D" + fragment.selectedIds.size()
                    + "\u7B14\uFF0C\n \u6210\u529F" + remainCount
                    + "\u7B14\n \u7531\u4E8E\u8FDE\u63A5\u4E2D\u65AD\uFF0C\u7533\u8D2D\u7EC8\u6B62\u3002");
            fragment.reset();
            break;
        }
        case 8:
            fragment.balanceText.setText("\u6295\u8D44\u4F59\u989D\n @" + fragment.balance);
            break;
        case 9:
            fragment.reset();
            break;
        default:
            break;
        }
    }

    InvestHomeFragment$1(InvestHomeFragment fragment)
    {
        this.fragment = fragment;
    }
}
