/*
 * Displays the user's shopping cart as a checkable list, keeps a running count and price total of
 * the checked rows, and sends the chosen items to OrderActivity. onCreateView binds the views and
 * calls loadCart, which starts a ShopCartQueryBiz request with this fragment; showCartItems then
 * installs a list, builds a ShopCartAdapter, resets the selection and attaches the listeners. Row
 * checks live in the adapter's static checked-state map, keyed by row position, which the
 * row-click, select-all and checkout handlers all read and write. Checkout and single-item
 * settlement need Const.isLogin and otherwise open SignInActivity. After each showCartItems the
 * host activity gets the list size through OnUpdateCartListener.
 */
package com.jalterix.view.shopview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.adapter.ShopCartAdapter;
import com.jalterix.biz.DeleteShopCartBiz;
import com.jalterix.biz.ShopCartQueryBiz;
import com.jalterix.entity.ShopCartPro;
import com.jalterix.util.Const;
import com.jalterix.util.GlobalVar;
import com.jalterix.util.LogUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;
import com.jalterix.util.ViewHolder;
import com.jalterix.view.memberview.SignInActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//购物车碎片
public class ShopCartFragment extends Fragment {
	/**
	 * Holds ShopCartPro entries; a row position indexes this list and is the same key the
	 * adapter's checked-state map uses.
	 */
	List cartItems;
	public ShopCartAdapter adapter;
	/**
	 * 记录选中商品的总数
	 */
	int selectedCount;//选中总数
	/**
	 * Static map from a 0-based sequence number to a ShopCartPro; it is rebuilt before each
	 * checkout and sent as the "data" extra.
	 */
	static HashMap selectedItems;//选中的商品

	private RelativeLayout emptyLayout;
	private RelativeLayout footerLayout;
	private RelativeLayout headerLayout;
	CheckBox selectAllBox;
	private TextView selectedCountText;
	private TextView totalPriceText;
	private Button checkoutButton;
	private ListView listView;
	/**
	 * Row clicks change this total step by step, while select-all recomputes it from price times
	 * count.
	 */
	double totalPrice=0.00;

    /**
     * 碎片的根视图
     */
    private View rootView;

    /**
     * 宿主活动
     */
    private Activity hostActivity;
    /**
     * 设置上下文菜单的标记
     */
    private final int menuDeleteId = 1;
    /**
     * Item ids added in onCreateContextMenu and switched on in onContextItemSelected.
     */
    private final int menuSettleId = 2;

	public ShopCartFragment(){

    }

    /**
     * 更新价格与选中条目
     */
    private void updateSummary(double total){
        // The total is joined as a plain double, so 12.5 shows as "共:￥12.5" with no two-decimal
        // formatting.
        selectedCountText.setText("选中" + selectedCount + "件");
        totalPriceText.setText("共:￥" + total);
    }

     /**
     * 绑定视图控件
      * @param view
      */
	@SuppressWarnings("rawtypes")
	private void bindViews(View view) {
		listView = (ListView) view.findViewById(R.id.cart_list);
		footerLayout = (RelativeLayout) view.findViewById(R.id.footerLayout);
		headerLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.cart_empty_layout);
		selectAllBox = (CheckBox) view.findViewById(R.id.selectAll);
		selectedCountText = (TextView) view.findViewById(R.id.SelectedCount);
		totalPriceText = (TextView) view.findViewById(R.id.totalPrice);
		checkoutButton = (Button) view.findViewById(R.id.btn_0);
		// The selection map starts empty each time the view is created.
		selectedItems = new HashMap();
	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// Each row view's tag must be a ViewHolder, because the checkbox and price text
				// are read from it.
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.checkBox.toggle();
				// Price comes from the shown text with ￥ removed, e.g. "￥25.0" becomes 25.0; text
				// that is still not numeric throws NumberFormatException.
				double price = Double.parseDouble(holder.priceText.getText().toString()
						.replaceAll("￥", ""));//转换成数字
                // The state is stored after the toggle, so the redraw shows the new check.
                ShopCartAdapter.getCheckedStates().put(position, holder.checkBox.isChecked());
				adapter.notifyDataSetChanged();
                //计算价格和选中个数
				if (holder.checkBox.isChecked()) {
					selectedCount++;
					totalPrice += price;
				} else {
					selectedCount--;
					totalPrice -= price;
					// Unchecking any row clears the select-all box.
					selectAllBox.setChecked(false);
				}
				// When every row is checked, e.g. 3 of 3, the select-all box is set to match.
				if (selectedCount == cartItems.size()) {
					selectAllBox.setChecked(true);
				}
                updateSummary(totalPrice);
			}
		});//处理结束

		/**
		 * 全选键事件
		 */
		selectAllBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selectAllBox.isChecked()) {
					// The total is rebuilt from zero, e.g. items at 10×2 and 5×1 give 25.
					totalPrice = 0;
					for (int i = 0; i < cartItems.size(); i++) {
						ShopCartPro cartItem = (ShopCartPro) cartItems
								.get(i);
						totalPrice = totalPrice + cartItem.getPrice()
								* cartItem.getCount();
						ShopCartAdapter.getCheckedStates().put(i, true);
					}
					selectedCount = cartItems.size();
                    refreshList();
					updateSummary(totalPrice);
				} else {
					for (int i = 0; i < cartItems.size(); i++) {
						// Unboxing needs a stored state for every position up to the list size.
						if ((Boolean) ShopCartAdapter.getCheckedStates().get(i)) {//turn true,取消勾选
                            ShopCartAdapter.getCheckedStates().put(i, false);
							// Only rows that were checked are counted down, so a full selection
							// returns to 0.
							selectedCount--;
						}
					}
					totalPrice = 0;
                    refreshList();
					updateSummary(totalPrice);
				}
			}
		});
		
		/**
		 * 生成订单按钮事件
		 */
		checkoutButton.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			public void onClick(View v) {
				// A fresh map keeps items from an earlier checkout out of this one.
				ShopCartFragment.selectedItems = new HashMap();
				//判断登录状态
				if(!Const.isLogin){
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
                    Intent intent=new Intent(getActivity(), SignInActivity.class);
                    startActivity(intent);
				}
				else{
					ArrayList<Integer> selected = new ArrayList<Integer>();
					Intent intent = new Intent(getActivity(), OrderActivity.class);
					// Both flags are set before the check for an empty selection below.
					GlobalVar.isCartOrder = true;
					GlobalVar.cartOrderStarted = true;
					for (int i = 0; i < cartItems.size(); i++) {
						if ((Boolean) ShopCartAdapter.getCheckedStates().get(i)) {
							selected.add(i);
						}
					}
					// Checked positions are renumbered as keys, e.g. checked rows 1 and 3 become
					// keys 0 and 1.
					for(int i=0;i<selected.size();i++){
						selectedItems.put(i, cartItems.get(selected.get(i)));
					}
					if(selectedItems.size()<=0)
						Toast.makeText(getActivity(), "购物车是空的,请先选择商品", Toast.LENGTH_SHORT).show();
					else{
						// HashMap is Serializable, so it goes into the intent as a Serializable
						// extra.
						intent.putExtra("data", selectedItems);
						startActivity(intent);
					}
				}
			}
		});
	}
    
   /**
    * 加载购物车
    */
	public void loadCart() {
		// The shown total is cleared right away, before the request returns.
		totalPrice=0;
		updateSummary(totalPrice);
		// The query carries the device info plus the encoded login name and key.
		String url = "http://203.0.113.10:6636/sr/USER/CART/get.ashx?"
				+ PhoneUtil.getDeviceInfo(getActivity().getApplication()) + "&ln="
				+ StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey);

		// The task runs asynchronously and is given this fragment.
		new ShopCartQueryBiz(ShopCartFragment.this).execute(url);
	}

	/**
	 * 显示购物车项目
	 * 
	 * @param list
	 */
	@SuppressWarnings("rawtypes")
	public void showCartItems(List list) {
		cartItems = list;
		if (cartItems.size() != 0) {
			if (adapter != null) {
				// The old adapter is stopped before it is replaced, so its image thread ends.
				adapter.stop();// 停止旧适配器的图片线程
			}
			adapter = new ShopCartAdapter(cartItems, getActivity(),listView);
			listView.setAdapter(adapter);
			emptyLayout.setVisibility(View.GONE);
			footerLayout.setVisibility(View.VISIBLE);
			headerLayout.setVisibility(View.VISIBLE);
			listView.setEnabled(true);
			// Long presses on rows then open the menu built in onCreateContextMenu.
			registerForContextMenu(listView);//设置上下文菜单
			LogUtil.logInfo("list", list.size() + "");
			selectedCount=0;
			selectAllBox.setChecked(false);
			updateSummary(0.00);
			try {
				// Set-listener calls replace earlier listeners, so calling this on each reload
				// does not stack handlers.
				bindListeners();
			} catch (Exception e) {
				e.printStackTrace();
			}

        } else {
        	// The empty branch leaves the adapter and counters as they were.
        	emptyLayout.setVisibility(View.VISIBLE);
			footerLayout.setVisibility(View.GONE);
			headerLayout.setVisibility(View.GONE);
		}

        //更新购物车宿主活动中的购物车选中数目
        if(updateCartListener != null){
            // Both branches report the size, so an empty cart reports 0.
            updateCartListener.onCartCountChanged(list.size());
        }
	}

    public void refreshList(){
        // Needs an adapter, so a non-empty list must have been shown first.
        adapter.notifyDataSetChanged();
    }

    /**
     * 宿主活动附加到碎片时
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
            if(updateCartListener != null){
                throw new Exception("activity必须实现接口");
            }else{
                // The host is cast to the listener; a host without the interface makes the cast
                // throw, which is caught and printed, and the listener stays null.
                updateCartListener = (OnUpdateCartListener)activity;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 处理listview上下文菜单的选择
     * @param item
     * @return
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        // The cart index is the adapter's item id for the pressed row.
        int p = (int)listView.getItemIdAtPosition(info.position);
        switch (item.getItemId()){
            case menuDeleteId:
                String url = "http://203.0.113.10:6636/sr/USER/CART/delete.ashx?"
                        + PhoneUtil.getDeviceInfo(getActivity()) + "&ln="
                        + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey) + "&act=del&cid="
                        + ((ShopCartPro)cartItems.get(p)).getCartId();
                // The login key is cut from the logged URL.
                Log.i("info","删除url=" + url.replace("&k=" + StringUtil.encode(Const.loginKey), ""));
                new DeleteShopCartBiz(ShopCartFragment.this).execute(url);
                break;
            case menuSettleId://单个商品结算
                selectedItems = new HashMap();
                //判断登录状态
                if(!Const.isLogin){
                    Toast.makeText(hostActivity, "请先登录", Toast.LENGTH_LONG).show();
                    Intent intent=new Intent(hostActivity, SignInActivity.class);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(hostActivity, OrderActivity.class);
                    GlobalVar.isCartOrder = true;
                    GlobalVar.cartOrderStarted = true;
                    // One item is stored at key 0, the same shape the multi-item checkout sends.
                    selectedItems.put(0, cartItems.get(p));
                    intent.putExtra("data", selectedItems);
                    startActivity(intent);
                }
                break;
        }
        // Every menu choice is reported as handled.
        return true;
    }

    /**
     * 创建ListView上下文菜单
     * @param menu
     * @param v
     * @param menuInfo
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Order values 101 and 102 put removal above settlement.
        menu.add(0, menuDeleteId,101,"移除购物车");
        menu.add(0, menuSettleId,102,"结算该商品");
    }

    /**
     * 显示视图时将视图盒子添加到视图树中
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and reused when the view is recreated.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.view_cart,container,false);
        }

        hostActivity = this.getActivity();

        bindViews(rootView);
        // onStart also calls loadCart, so the first display sends two queries.
        loadCart();

        return  rootView;
    }

    /**
     * Fragment被销毁时
     */
    @Override
    public void onDestroyView() {
        ((ViewGroup)rootView.getParent()).removeView(rootView);
        // The root is detached above because onCreateView reuses it, and a view cannot be added to
        // a second parent.
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Stops the adapter's image thread when the fragment is destroyed.
            adapter.stop();// 结束图片线程
        }
        super.onDestroy();
    }

    /**
     * 开始时载入数据
     */
    @Override
    public void onStart() {
        // The cart reloads each time the fragment starts, e.g. on return from OrderActivity or
        // SignInActivity.
        super.onStart();
        //加载购物车数据
        loadCart();
    }

    /**
     * 购物车发生改变时,宿主活动必须实现该接口
     */
    private OnUpdateCartListener updateCartListener;

    /**
     * 定义一个更新购物车的接口
     */
    public interface OnUpdateCartListener {
        /**
         * 购物车数目变更时
         * @param count 变更个数
         */
        void onCartCountChanged(int count);
    }
}
