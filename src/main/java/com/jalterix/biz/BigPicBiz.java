/*
 * Downloads a product's large images on a worker thread. Each image is decoded through
 * BitmapUtil.decodeSampledBitmap with a 400 by 400 request, saved under the external cache
 * directory and wrapped in an ImageView. Once the loop ends, the collected views go to a new
 * MPagerAdapter on the UI thread, and that adapter is set on the ViewPager.
 */
package com.jalterix.biz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.jalterix.adapter.MPagerAdapter;
import com.jalterix.entity.Product;
import com.jalterix.util.BitmapUtil;
import com.jalterix.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图商品业务处理
 */
public class BigPicBiz {
    Activity activity;
    /**
     * Holds the views built by loadPics. It is never cleared, so calling loadPics again appends to
     * the views from earlier calls.
     */
    List pics = new ArrayList();
    ViewPager viewPager;
    Product product;

    public BigPicBiz(Activity activity, ViewPager viewPager, Product p) {
        this.activity = activity;
        this.viewPager = viewPager;
        this.product = p;
    }

    public void loadPics() {
        Thread th = new Thread() {
            public void run() {
                String[] tags = product.getImages();

                try {
                    for (int i = 0; i < tags.length; i++) {
                        if (tags[i] != null) {
                            // The file name keeps the tag's index, so null tags leave gaps: tags
                            // [a, null, b] give _bigPics0 and _bigPics2, while pics holds two
                            // views.
                            String picName = activity.getExternalCacheDir() + "/" +
                                    product.getId() + "_bigPics" + i;

                            // The result is cast to byte[], whereas the other classes here pass 1
                            // and cast the result to String.
                            byte[] bpData = (byte[]) HttpUtil.fetchUrl(0, "http://203.0.113.10:6601/sr/IMAGE/get.ashx?n=" + tags[i], null);
                            Bitmap b = BitmapUtil.decodeSampledBitmap(bpData, 400, 400);
                            BitmapUtil.saveBitmap(b, picName);

                            ImageView iv = new ImageView(activity);
                            iv.setImageBitmap(b);
                            pics.add(iv);
                            System.gc();
                        }
                    }

                    // Reached only if every download, decode and save succeeded. Any exception
                    // skips this update, so the pager keeps its old adapter.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //修改viewPager
                            MPagerAdapter viewPagerAdapter = new MPagerAdapter(pics, product, activity);
                            viewPager.setAdapter(viewPagerAdapter);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        th.start();
    }

}
