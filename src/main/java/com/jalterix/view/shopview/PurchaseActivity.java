/*
 * Shows a purchase confirmation for one order, which arrives as a Serializable "order" Intent
 * extra. bindViews fills the name, amount, number and title views from the order. The spinner
 * offers the three payment choices, and the confirm button opens a dialog that repeats the chosen
 * method and the amount. onCreate must call bindViews before setting the adapter and calling
 * bindListeners, because both use views that bindViews looks up.
 */
package com.jalterix.view.shopview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.entity.Order;

/**
 * 立即购买界面
 */
public class PurchaseActivity extends Activity{
	
	private Order order;    //保存一个订单对象

	TextView amountView;
	private Button confirmButton;      //确认支付的按钮
	private ImageButton backButton;   //返回按钮

	String[] paymentMethods={"微信支付","支付宝","银联"};   //初始化支付的数组
	/**
	 * Stays null until the spinner reports a selection, and the confirm dialog prints whatever it
	 * holds.
	 */
	String selectedPayment=null;   //选中的支付方式
	private Spinner paymentSpinner;  //支付的下拉框
	private TextView orderTitleView;  //订单标题
	private TextView orderNumView;    //订单编号
	private TextView productNameView;  //商品名称
	
	private void bindListeners(){
		paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// pos can index paymentMethods directly because the adapter is built from the same
				// array in the same order, so pos 1 gives the second entry.
				selectedPayment=paymentMethods[pos];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The dialog only reports the choice. Both of its buttons have null listeners, so
				// either one just closes it.
				AlertDialog dialog = new AlertDialog.Builder(PurchaseActivity.this)
					.setTitle("订单详情")
					.setMessage("选择的支付方式为："+selectedPayment+"\n需支付的金额为："+amountView.getText().toString().trim())
					.setIcon(R.drawable.popup_icon_28)
					.setPositiveButton("确定",null)
					.setNegativeButton("取消",null)
					.create();
				dialog.show();
			}
			
		});
		
		
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
			
		});
		
	}
	
	private void bindViews(){
		productNameView=(TextView) findViewById(R.id.product_name);
		productNameView.setText(order.getName());
		amountView=(TextView) findViewById(R.id.order_amount);
		// Adding "" turns the total into a string, so a numeric value never reaches setText(int),
		// which treats its argument as a resource id.
		amountView.setText(order.getTotalPrice()+"");
		orderNumView=(TextView) findViewById(R.id.order_num);
		Log.i("orderInfo", "ordernum:"+order.getOrderNum());
		orderNumView.setText(order.getOrderNum()+"");
		orderTitleView=(TextView) findViewById(R.id.order_title);
		orderTitleView.setText(order.getTel());
		paymentSpinner=(Spinner) findViewById(R.id.payment_spinner);
		backButton=(ImageButton) findViewById(R.id.back_btn);
		confirmButton=(Button) findViewById(R.id.confirm_btn);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);
		
		Intent intent=getIntent();
		// The caller must supply an Order under "order", because bindViews reads it straight away.
		order=(Order) intent.getSerializableExtra("order");//获取传递来的对象
		
		bindViews();
		
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,paymentMethods);
	    //将可选内容与ArrayAdapter连接起来
		paymentSpinner.setPrompt("你的付款方式是：");//设置提示信息
		paymentSpinner.setAdapter(adapter);//将adapter添加到spinner中
		
		
		bindListeners();
		
	}
}
