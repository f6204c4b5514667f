/*
 * Shows the products of a chosen category as a two-column grid, with a popup for picking among up
 * to three category levels and pull-to-refresh paging. onCreateView wires the views, the image
 * handler and the first-level categories, then calls reset, which clears everything and sends a
 * page request to ProductQueryBiz with this fragment. addProducts takes a loaded batch and calls
 * appendPage, which builds item views through getView. getView queues an ImageTask and its view. A
 * background loader thread takes the tasks, loads each bitmap through loadBitmap and posts it to
 * imageHandler on the main thread, which draws it into the oldest pending view. The two threads
 * share imageTasks, productMap and the running flag, and they use loaderThread itself as the
 * wait/notify monitor.
 */
package com.jalterix.view.shopview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.adapter.FirstCategoryAdapter;
import com.jalterix.adapter.SecondCategoryAdapter;
import com.jalterix.adapter.ThirdCategoryAdapter;
import com.jalterix.biz.ProductQueryBiz;
import com.jalterix.entity.Category;
import com.jalterix.entity.Product;
import com.jalterix.entity.SecondCategory;
import com.jalterix.entity.ThirdCategory;
import com.jalterix.util.BitmapUtil;
import com.jalterix.util.Const;
import com.jalterix.util.GlobalVar;
import com.jalterix.util.HttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CategoryFragment extends Fragment {
    private View rootView;
    private Button filterButton;
    private ListView firstListView;
    /**
     * After a drill-down this same list shows third-level categories, so its current adapter
     * decides which click listener applies.
     */
    ListView secondListView;    //第二级分类列表项
    PopupWindow categoryPopup;
    /**
     * First-level Category objects taken from ShopActivity; list row p maps to index p - 1 because
     * row 0 is the "all" entry.
     */
    List categories;
    FirstCategoryAdapter firstAdapter;
    SecondCategoryAdapter secondAdapter;
    ThirdCategoryAdapter thirdAdapter;
    /**
     * The second-level and third-level arrays currently on screen, indexed by list position minus
     * one.
     */
    SecondCategory[] secondCategories;
    ThirdCategory[] thirdCategories;
    AdapterView.OnItemClickListener secondLevelClickListener, thirdLevelClickListener;
    Activity activity;
    /**
     * Set to the size of the last batch given to addProducts, not to the running total.
     */
    int totalCount;
    /**
     * The next page to lay out and request; reset sets it to 0 and appendPage advances it.
     */
    int pageIndex;
    int leftColumnHeight;
    int rightColumnHeight;
    private Vector products;
    PullToRefreshScrollView refreshView;
    ScrollView scrollView;
    private RelativeLayout loadingLayout;
    private RelativeLayout resultLayout;
    RelativeLayout pullHeaderLayout;
    private TextView loadingText;
    private TextView retryText;
    private View recycledView;
    private LinearLayout leftColumn, rightColumn;
    /**
     * Used both as the request's page-size parameter and as the slice length in appendPage.
     */
    private int pageSize = 10;
    private int columnWidth;
    Handler imageHandler;
    /**
     * Besides running the image loop, this object is the lock that getView, the loop and
     * onDestroyView synchronize on for wait/notify.
     */
    Thread loaderThread;
    /**
     * Views are appended in getView order, and the handler removes index 0 for each finished task,
     * so views and tasks are paired first in, first out.
     */
    List pendingViews = new ArrayList();  //待处理队列
    private LinearLayout[] columns = new LinearLayout[2];
    /**
     * It is synchronized because the loader thread removes items while the main thread adds them
     * or clears the list.
     */
    List imageTasks = Collections.synchronizedList(new ArrayList());  //工作队列
    boolean running = true;
    /**
     * Maps a product id string to a SoftReference<Bitmap>, so the VM may reclaim bitmaps under
     * memory pressure. Only loadBitmap uses it, on the loader thread.
     */
    private HashMap imageCache = new HashMap();
    /**
     * Lets loadBitmap look up the Product, and so its image name, from the id key alone.
     */
    private Map productMap = Collections.synchronizedMap(new HashMap());
    int categoryId = GlobalVar.rootCategoryId;        //默认查询全部

    public CategoryFragment() {
    }

    /**
     * Tries three sources in turn: the soft-reference memory cache, then a file named after the
     * product id under the external cache dir, then a network fetch. A fetched bitmap is stored in
     * both caches. The method returns null when every source fails.
     */
    private Bitmap loadBitmap(String url) {
        Bitmap b = null;
        // Both checks are needed because the key may be absent or its referent may already have
        // been cleared by the garbage collector.
        if (imageCache.get(url) != null && ((SoftReference) (imageCache.get(url))).get() != null) {
            b = (Bitmap) ((SoftReference) (imageCache.get(url))).get();
        } else {
            // For example, product id 42 gives "<external cache dir>/shop/42".
            String cacheDir = activity.getExternalCacheDir() + "/shop/" + url;
            Log.i("Cache", cacheDir);
            try {
                b = BitmapUtil.decodeBitmapFile(cacheDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A disk hit returns at once and is not put into imageCache, so the next request for
            // it decodes the file again.
            if (b != null) {
                return b;
            }
            try {

                // The image name comes from productMap, so getView must have stored the product
                // before queuing the task.
                byte[] imageBuffer = (byte[]) HttpUtil.fetchUrl(0,
                        "http://203.0.113.10:6601/sr/IMAGE/get.ashx?" +
                                "n=" + ((Product) productMap.get(url)).getImageName(), null);
                b = BitmapUtil.decodeSampledBitmap(imageBuffer, 200, 200);
                imageCache.put(url, new SoftReference<Bitmap>(b));
                BitmapUtil.saveBitmap(b, cacheDir);
            } catch (Exception e) {
                e.printStackTrace();
                b = null;
            }

        }
        return b;
    }

    /**
     * Inflates a grid item when convertView is null, otherwise reuses it through the ViewHolder in
     * its tag. It binds the name and price, queues an image load and makes a tap open the detail
     * screen.
     */
    private View getView(View convertView, int position) {
        CategoryFragment.ViewHolder holder = null;
        if (convertView == null) {
            holder = new CategoryFragment.ViewHolder();
            convertView = View.inflate(activity, R.layout.items_shop_fragment_grid_view, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.productName);
            holder.priceText = (TextView) convertView.findViewById(R.id.productPrice);
            holder.imageView = (ImageView) convertView.findViewById(R.id.product_image);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mScreenWidth = dm.widthPixels;
            // The image is about half the screen wide; for example, a 1080 px screen gives 537 by
            // 535.
            holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(mScreenWidth / 2 - 3,
                    mScreenWidth / 2 - 5));
            holder.container = (RelativeLayout) convertView.findViewById(R.id.container);
            convertView.setTag(holder);
        } else {
            holder = (CategoryFragment.ViewHolder) convertView.getTag();
        }
        final Product p = (Product) products.get(position);
        holder.titleText.setText(p.getName());
        holder.priceText.setText("￥" + p.getPrice());
        // The product id as text is the key for imageCache, productMap, the disk file name and the
        // ImageView tag.
        String url = p.getId() + "";


        // The tag lets the handler find this ImageView with findViewWithTag(task.url) later.
        holder.imageView.setTag(url);
        CategoryFragment.ImageTask imageTask = new CategoryFragment.ImageTask();

        imageTask.url = url;
        productMap.put(url, p);
        imageTasks.add(imageTask);
        pendingViews.add(convertView);
        //唤醒工作线程
        synchronized (loaderThread) {
            loaderThread.notify();
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                // This compiles only if Product is Parcelable or Serializable; p is captured, so
                // each item opens its own product.
                intent.putExtra("product", p);
                startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * Looks up the fragment's views and builds the category popup. A focusable popup with a
     * non-null background lets a touch outside it dismiss it.
     */
    private void initViews() {
        filterButton = (Button) rootView.findViewById(R.id.button_filter);
        pullHeaderLayout = (RelativeLayout) rootView.findViewById(R.id.pull_header_layout);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadingLayout);
        retryText = (TextView) rootView.findViewById(R.id.retryText);
        loadingText = (TextView) rootView.findViewById(R.id.loadingTextView);
        resultLayout = (RelativeLayout) rootView.findViewById(R.id.resultLayout);
        leftColumn = (LinearLayout) rootView.findViewById(R.id.left_column);
        rightColumn = (LinearLayout) rootView.findViewById(R.id.right_column);
        //初始化PopupWindow
        View view = View.inflate(activity, R.layout.popup_category, null);
        categoryPopup = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        categoryPopup.setFocusable(true);
        categoryPopup.setBackgroundDrawable(new BitmapDrawable());
        categoryPopup.setAnimationStyle(R.style.PopupWindowAnimator);
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the popup returns the window to full opacity.
                setWindowAlpha(1.0f);
            }
        });
        // Both category lists live in the popup layout, not in rootView.
        firstListView = (ListView) view.findViewById(R.id.list_category);
        secondListView = (ListView) view.findViewById(R.id.list_sub_category);
    }

    private void loadProducts(int page, int categoryId) {
        // For example, pageIndex 2 and categoryId 7 give pages=10&page=2&cid=7.
        String url =
                "http://203.0.113.10:6636/sr/PRODUCT/getall.ashx?ap=APP_ID&pages=" + pageSize + "&page="
                        + pageIndex + "&cid=" + categoryId;
        new ProductQueryBiz(this).execute(url);
    }

    private void initHandler() {
        // The handler is created in onCreateView on the main thread, so handleMessage runs there
        // and may touch views; only what == 2 is handled.
        imageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        try {
                            // After reset empties pendingViews, late results find the queue empty
                            // and are dropped.
                            if (pendingViews != null && pendingViews.size() != 0) {
                                CategoryFragment.ImageTask task = (CategoryFragment.ImageTask) msg.obj;
                                //获取第一个待处理的view
                                View cacheView = (View) pendingViews.remove(0);
                                ImageView cacheImageView = (ImageView) cacheView.findViewWithTag(task.url);
                                RelativeLayout cacheLayout = (RelativeLayout) cacheView.findViewById(R.id.container);

                                if (cacheImageView != null) {
                                    // The container layout is hidden once the product image is
                                    // shown.
                                    cacheLayout.setVisibility(View.INVISIBLE);
                                    cacheImageView.setVisibility(View.VISIBLE);
                                    cacheImageView.setImageBitmap(task.bitmap);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initCategories() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Half the screen width; for example, 1080 px gives 540 per column.
        columnWidth = dm.widthPixels / 2;
        // Outside ShopActivity, categories and firstAdapter stay null.
        if (activity instanceof ShopActivity) {
            categories = ((ShopActivity) activity).getCategories();
            firstAdapter = new FirstCategoryAdapter(activity, categories);
            firstListView.setAdapter(firstAdapter);
        }
    }

    private void startLoaderThread() {
        // This is set back to true so that a thread started after onDestroyView cleared it will
        // loop.
        running = true;
        loaderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    if (imageTasks.isEmpty()) {
                        try {
                            Log.i("TAG", "workThread will wait...");
                            synchronized (loaderThread) {
                                // The check is repeated under the lock because getView adds a task
                                // and then notifies while holding the lock. Without it, a task
                                // added between the outer check and wait would be missed until the
                                // next notify.
                                if (running && imageTasks.isEmpty())
                                    loaderThread.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CategoryFragment.ImageTask task = (CategoryFragment.ImageTask) imageTasks.remove(0);
                        // Disk and network work runs here, off the main thread.
                        task.bitmap = loadBitmap(task.url);
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = task;
                        // The message carries the task, whose bitmap may be null.
                        imageHandler.sendMessage(msg);
                    }
                }
            }
        });
        loaderThread.start();
    }

    private void bindListeners() {
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("reset", "reset");
                // Reloads from page 0 with the current categoryId.
                reset();
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                } else {
                    categoryPopup.setHeight(Const.popupHeight);
                    categoryPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
                    // The listener that matches the adapter now shown is reattached, so a reopened
                    // popup continues at the level where it was left.
                    secondListView.setOnItemClickListener(secondListView.getAdapter() == thirdAdapter ? thirdLevelClickListener : secondLevelClickListener);
                }

            }
        });
        firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                firstAdapter.setSelectedPosition(position);
                firstAdapter.notifyDataSetChanged();
                // Row 0 is "all". For example, tapping row 3 selects categories.get(2), sets its
                // id and lists its subcategories, but nothing reloads until a lower level is
                // picked.
                if (position > 0) {
                    categoryId = ((Category) categories.get(position - 1)).getId();
                    secondAdapter = new SecondCategoryAdapter(activity, ((Category) categories.get(position - 1)).getSubCategories());
                    secondCategories = ((Category) categories.get(position - 1)).getSubCategories();
                    secondListView.setAdapter(secondAdapter);
                    secondListView.setOnItemClickListener(secondLevelClickListener);
                } else {
                    // "All" clears the sub list, returns to the root category, closes the popup
                    // and reloads.
                    secondListView.setAdapter(null);
                    categoryId = GlobalVar.rootCategoryId;
                    categoryPopup.dismiss();
                    reset();
                }

            }
        });
        secondLevelClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 reloads with the first-level id that was already set when that level was
                // picked.
                if (position == 0) {
                    reset();
                    categoryPopup.dismiss();
                } else {
                    thirdCategories = secondCategories[position - 1].getThirdCategories();
                    // A subcategory that has children drills down in the same list and records its
                    // id without reloading. One without children is a leaf, so it closes the popup
                    // and reloads.
                    if (thirdCategories.length != 0) {
                        categoryId = secondCategories[position - 1].getId();
                        thirdAdapter = new ThirdCategoryAdapter(activity, thirdCategories);
                        secondListView.setAdapter(thirdAdapter);
                        secondListView.setOnItemClickListener(thirdLevelClickListener);
                    } else {
                        categoryPopup.dismiss();
                        categoryId = secondCategories[position - 1].getId();
                        reset();
                    }
                }
            }
        };
        thirdLevelClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryPopup.dismiss();
                // Row 0 keeps the second-level id set during the drill-down.
                if (position > 0) {         //0为所有三级分类
                    categoryId = thirdCategories[position - 1].getId();
                }
                reset();
            }
        };
        secondListView.setOnItemClickListener(secondLevelClickListener);
        // post defers this until the button is attached and laid out, so the popup has a window
        // token to anchor to.
        filterButton.post(new Runnable() {
            @Override
            public void run() {
                categoryPopup.showAsDropDown(filterButton);
            }
        });
    }


    /**
     * Lays out products from pageIndex * pageSize up to the next pageSize or the list end. For
     * example, pageIndex 1 with 23 products covers i = 10..19. Items go left or right by index
     * parity.
     */
    private void appendPage() {
        for (int i = pageIndex * pageSize; i < pageIndex * pageSize + pageSize && i < products.size(); i++) {
            // getView inflates a new item whenever recycledView is null.
            View newGridItemView = getView(recycledView, i);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(columnWidth, columnWidth * 3 / 2);
            params.setMargins(10, 10, 10, 10);
            newGridItemView.setLayoutParams(params);
            int widthSpec
                    = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heightSpec
                    = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // UNSPECIFIED specs measure each column at its natural size, which is recorded in the
            // height fields; the column itself is still chosen by i % 2.
            leftColumn.measure(widthSpec, heightSpec);
            rightColumn.measure(widthSpec, heightSpec);
            leftColumnHeight = leftColumn.getMeasuredHeight();
            rightColumnHeight = rightColumn.getMeasuredHeight();

            int columnIndex = i % 2;
            columns[columnIndex].addView(newGridItemView);
        }
        // An empty list shows the retry text; otherwise pageIndex advances and the results replace
        // the loading layout.
        if (products == null || products.size() == 0) {
            retryText.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
        } else {
            pageIndex++;
            loadingLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing pendingViews and imageTasks together drops queued loads, so bitmaps for old items
     * are not paired with new views. products is emptied rather than nulled, so addProducts
     * appends to the same Vector.
     */
    final void reset() {
        if (leftColumn != null && leftColumn.getChildCount() != 0) {
            leftColumn.removeAllViews();
        }
        if (rightColumn != null && rightColumn.getChildCount() != 0) {
            rightColumn.removeAllViews();
        }
        if (pendingViews.size() != 0)
            pendingViews.clear();
        imageTasks.clear();
        if (products != null && products.size() != 0) {
            products.clear();
        }
        pageIndex = 0;
        loadProducts(pageIndex, categoryId);
    }


    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

        // 1.0 is fully opaque.
        lp.alpha = alpha;

        activity.getWindow().setAttributes(lp);

    }

    /**
     * The first batch becomes the list itself and later batches are appended. The refresh
     * indicator is then stopped, so refreshView must already be set when a batch arrives.
     */
    public void addProducts(Vector products) {
        totalCount = products.size();
        if (this.products == null) {
            this.products = products;
        } else {
            this.products.addAll(products);
        }
        refreshView.onRefreshComplete();
        appendPage();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is inflated once and reused across view recreation; onDestroyView detaches it
        // so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_category, container, false);
        }
        Log.i("life cycle", "shopHomeFragment cacheView is not null");
        activity = getActivity();
        initViews();
        initHandler();
        // The columns are filled before reset so that appendPage has targets. The loader thread
        // starts before any batch arrives, because loading is asynchronous.
        columns[0] = leftColumn;
        columns[1] = rightColumn;
        initCategories();
        reset();
        startLoaderThread();
        bindListeners();

        refreshView = (PullToRefreshScrollView) rootView.findViewById(R.id.refresh_view);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // GetDataTask ends the pull indicator after a short delay, while reset reloads
                // page 0.
                new GetDataTask().execute();
                reset();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Requests the page at the current pageIndex, which appendPage has already
                // advanced.
                loadProducts(pageIndex, categoryId);
            }
        });
        refreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener() {
            @Override
            public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                //判定为滚动到顶部之后，将滚动标记滚动到正常位置
                if (state == PullToRefreshBase.State.RELEASE_TO_REFRESH && direction == PullToRefreshBase.Mode.PULL_FROM_START) {
                    // A scroll offset of 0 means the content is at the top, so the header is
                    // hidden.
                    if (scrollView.getScrollY() == 0) {
                        pullHeaderLayout.setVisibility(View.INVISIBLE);
                    }
                }
                if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                    Log.i("mPull", "release to refresh");
                    pullHeaderLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The pull listener reads the scroll offset from this view.
        scrollView = refreshView.getRefreshableView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        // Clearing the flag and then notifying under the lock wakes a waiting loader, which sees
        // running false and exits. A new thread is started on the next onCreateView.
        running = false;
        synchronized (loaderThread) {
            loaderThread.notify();
        }
        super.onDestroyView();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Products reload when the fragment becomes hidden, not when it is shown.
        if (this.isHidden()) {
            reset();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onStart() {

        super.onStart();
    }


    /**
     * Carries a product id to the loader thread and the loaded bitmap back to the handler through
     * a Message.
     */
    class ImageTask {
        String url;
        Bitmap bitmap;

        ImageTask() {
        }
    }

    /**
     * Stored as the item view's tag so a reused view skips its findViewById lookups.
     */
    class ViewHolder {
        ImageView imageView;
        TextView titleText, priceText;
        RelativeLayout container;
    }

    /**
     * Waits about one second in the background, then on the main thread ends the pull refresh and
     * shows the header again.
     */
    class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Notify PullToRefreshBase that the refresh has finished

            refreshView.onRefreshComplete();
            // The pull listener may have hidden the header while the content was at the top; it is
            // restored here.
            if (pullHeaderLayout.getVisibility() == View.INVISIBLE) {
                pullHeaderLayout.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }

        @Override
        protected String[] doInBackground(Void[] params) {
            // Simulates a background job.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            // The result is ignored by onPostExecute, so null is returned.
            return null;
        }
    }
}
