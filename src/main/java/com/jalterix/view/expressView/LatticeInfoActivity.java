/*
 * Shows a form for adding or editing a company record and sends it to the server. The launching
 * intent's flags pick the mode: 5 prefills the form from a serialized "company" extra, 6 means a
 * new record, and any value other than 6 makes submit run an update. On submit the form is
 * checked, a Company is built, and a worker thread calls HttpUtil and parses the JSON reply. The
 * result comes back as a message code to a Handler, which shows a toast and, after a successful
 * add, fills the form and switches to update mode.
 */
package com.jalterix.view.expressView;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.entity.Company;
import com.jalterix.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LatticeInfoActivity extends Activity {
	private ImageButton backButton;
	private TextView submitView;
	
	EditText numberEdit;
	EditText parentCodeEdit;
	private EditText parentNameEdit;
	EditText codeEdit;
	EditText nameEdit;
	EditText phoneEdit;
	
	private Company company;
	
	//添加/更新
	int flags;
	/**
	 * Trimmed form values, overwritten on each submit; the update thread reads numberText after
	 * the click handler has returned.
	 */
	String numberText;
	String parentCodeText;
	String codeText;
	String nameText;
	String phoneText;
	
	Handler handler;
	/**
	 * The Handler is created from onCreate on the main thread, so handleMessage runs there and may
	 * touch views and show toasts. Codes: 1 add succeeded, 2 update succeeded, 3 add failed, 4
	 * update failed, 5 reply was not valid JSON.
	 */
	private void initHandler() {
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(LatticeInfoActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					Bundle bundle=msg.getData();
					Company company=(Company)bundle.getSerializable("company");
					fillFields(company);
					// Switches to update mode so the next submit updates the record just created,
					// using the id now shown in the number field.
					flags=5;
					break;
				case 2:
					Toast.makeText(LatticeInfoActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(LatticeInfoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(LatticeInfoActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					Toast.makeText(LatticeInfoActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	private void loadCompany(int flags){
		// Only mode 5 expects a "company" extra. Calling this before bindViews would fail, because
		// fillFields writes into the EditText fields.
		if (flags==5) {
			company=(Company)getIntent().getSerializableExtra("company");
			fillFields(company);
		}
	}

	private void fillFields(Company company) {
		// Appending an empty string turns each value, numbers included, into text; a null
		// reference would appear as the word null.
		numberEdit.setText(company.getId()+"");
		phoneEdit.setText(company.getTelephone()+"");
		nameEdit.setText(company.getName()+"");
		parentCodeEdit.setText(company.getParentCode()+"");
		codeEdit.setText(company.getCode()+"");
		parentNameEdit.setText(company.getParentName());
	}
	private void bindViews() {
		numberEdit= (EditText) findViewById(R.id.lattice_info_number);
		parentCodeEdit= (EditText) findViewById(R.id.lattice_info_contact);
		parentNameEdit= (EditText) findViewById(R.id.lattice_info_address);
		codeEdit= (EditText) findViewById(R.id.lattice_info_cellphone);
		nameEdit= (EditText) findViewById(R.id.lattice_info_price);
		phoneEdit= (EditText) findViewById(R.id.lattice_info_weight);
		submitView= (TextView) findViewById(R.id.lattice_info_submit);
		backButton = (ImageButton) findViewById(R.id.xb_back);
	}
	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("lattice", "flags="+flags);
				numberText=numberEdit.getText().toString().trim();
				parentCodeText=parentCodeEdit.getText().toString().trim();
				codeText=codeEdit.getText().toString().trim();
				nameText=nameEdit.getText().toString().trim();
				phoneText=phoneEdit.getText().toString().trim();
				// The checks run in order and only the first failure is flagged: name, then phone,
				// then the number. The number is checked only when updating.
				if(TextUtils.isEmpty(nameText)){
					nameEdit.setError("不能为空");
				}else if(TextUtils.isEmpty(phoneText)){
					phoneEdit.setError("不能为空");
				}else if(flags!=6&&!numberText.matches("\\d{1,9}")){
					numberEdit.setError("请输入数字");
				}else{
					final Company company=new Company();
					// An empty code or parent code is left unset on the Company, so it keeps its
					// default value.
					if(!TextUtils.isEmpty(codeText))
						company.setCode(codeText);
					if(!TextUtils.isEmpty(parentCodeText))
						company.setParentCode(parentCodeText);
					company.setName(""+nameText);
					company.setTelephone(""+phoneText);
					company.setParentName(parentNameEdit.getText().toString().trim());
					
					// Flag 6 means add, and any other value means update. Both requests run off
					// the main thread, and their results reach the UI only through the handler.
					if(flags==6){
						new Thread(){
							@Override
							public void run() {
								String result=HttpUtil.addCompany(company);
								Log.i("lattice", "添加返回:"+result);
								JSONObject obj;
								try {
									// A reply that cannot be parsed, or that lacks a boolean
									// "success", goes to the catch and sends code 5.
									obj = new JSONObject(result);
									if(obj.getBoolean("success")){
										// optInt returns 0 when the reply has no "id", so a
										// successful add without an id shows 0 in the number
										// field.
										company.setId(obj.optInt("id"));
										Message msg=handler.obtainMessage();
										msg.what=1;
										Bundle bundle=new Bundle();
										bundle.putSerializable("company", company);
										msg.setData(bundle);
										handler.sendMessage(msg);
									}else{
										handler.sendEmptyMessage(3);
									}
								} catch (JSONException e) {
									handler.sendEmptyMessage(5);
									e.printStackTrace();
								}
							};
						}.start();
					}else{
						new Thread(){
							@Override
							public void run() {
								company.setId(Integer.valueOf(numberText));
								String result=HttpUtil.updateCompany(company);
								Log.i("lattice", "添加返回:"+result);
								JSONObject obj;
								try {
									obj = new JSONObject(result);
									if(obj.getBoolean("success")){
										Message msg=handler.obtainMessage();
										msg.what=2;
										Bundle bundle=new Bundle();
										bundle.putSerializable("company", company);
										msg.setData(bundle);
										handler.sendMessage(msg);
									}else{
										handler.sendEmptyMessage(4);
									}
								} catch (JSONException e) {
									handler.sendEmptyMessage(5);
									e.printStackTrace();
								}
							};
						}.start();
					}
				}
			}
		});
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.lattice_info_activity);   
         
		// The intent flags carry the mode (5 edit, 6 add) rather than launch flags.
		flags = getIntent().getFlags();
        initHandler();
		bindViews();
        bindListeners();
        // Must run after bindViews and initHandler, because filling fields needs the views and the
        // mode must already be set.
        loadCompany(flags);

    } 
 
}
