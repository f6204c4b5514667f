/*
 * Collects a receiver's name, phone, detail address, region and postal code and submits them as a
 * new address record. The region and postal code come from a three-level province, city and
 * district dialog. Its lists and current selections live in fields inherited from BaseActivity,
 * and the province and city listeners cascade through updateCityPicker and updateCountyPicker so
 * the lower pickers always match the choice above them. The form is prefilled from an AddressInfo
 * extra or from separate region extras, or left blank when the "idea" extra is "add", and the text
 * fields survive recreation through the saved-state bundle. Submission uploads on a worker thread
 * and handles the reply on the UI thread.
 */
package com.jalterix.view.memberview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.activity.BaseActivity;
import com.jalterix.entity.AddressInfo;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.DialogUtil;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.LogUtil;

import org.json.JSONObject;

public class AddressMenuActivity extends BaseActivity implements View.OnClickListener {
    TextView regionView;
    private EditText receiverNameEdit;
    private EditText phoneEdit;
    private EditText detailEdit;
    private AddressInfo address;
    AddressInfo newAddress;

    private AlertDialog.Builder pickerDialogBuilder;
    NumberPicker provincePicker, cityPicker;
    private NumberPicker countyPicker;
    TextView postalCodeView;
    public static String receiverInfo;
    public static String receiverPhone;
    public static String receiverName;
    public static String receiverAddress;
    public static String extraCounty;

    public static boolean isNewAddress;

    /**
     * Refills the city picker for the province at index, then cascades to the district picker for
     * the first city. A NumberPicker whose range is wider than its displayed-values array can
     * index past the array's end. So when the new list is shorter, the max is lowered before the
     * array is swapped, and when it is longer, the array is swapped before the max is raised.
     * Example: going from 12 cities to 3 sets max 2 first, then the 3 names.
     */
    private void updateCityPicker(int index) {
        firstProvince = provinceNames[index];
        String[] cities = cityNamesByProvince.get(provinceNames[index]);
        if (cityPicker.getMaxValue() > cities.length - 1) {
            cityPicker.setMinValue(0);
            cityPicker.setMaxValue(cities.length - 1);
            cityPicker.setDisplayedValues(cities);
        } else {
            cityPicker.setMinValue(0);
            cityPicker.setDisplayedValues(cities);
            cityPicker.setMaxValue(cities.length - 1);
        }
        // Resetting to 0 keeps the value inside the new range, and it must come before
        // updateCountyPicker because that method reads this value back.
        cityPicker.setValue(0);
        updateCountyPicker(0);
    }

    /**
     * Copies the edited AddressInfo into the form; only the region line is guarded, so a failure
     * there still lets the other four fields fill.
     */
    private void fillForm() {
        try {
            regionView.setText(address.getCity());

        } catch (Exception e) {
            e.printStackTrace();
        }
        receiverNameEdit.setText(address.getName());
        phoneEdit.setText(address.getPhone());
        detailEdit.setText(address.getAddress());
        postalCodeView.setText(address.getZipcode());
    }

    /**
     * Works from the pickers' current province and city values rather than its index argument. It
     * records the chosen city and reloads the district list with the same shrink or grow ordering
     * as updateCityPicker. It then preselects the first district and its postal code, because the
     * confirm button reads firstDistrict and firstZipCode.
     */
    final void updateCountyPicker(int index) {

        String chosenCity = cityNamesByProvince.get(provinceNames[provincePicker.getValue()])[cityPicker.getValue()];
        String[] districts = districtNamesByCity.get(chosenCity);
        firstCity = chosenCity;
        if (countyPicker.getMaxValue() > districts.length - 1) {
            countyPicker.setMinValue(0);
            countyPicker.setMaxValue(districts.length - 1);
            countyPicker.setDisplayedValues(districts);
        } else {
            countyPicker.setMinValue(0);
            countyPicker.setDisplayedValues(districts);
            countyPicker.setMaxValue(districts.length - 1);
        }
        countyPicker.setValue(0);
        firstDistrict = districts[0];
        firstZipCode = zipCodeByDistrict.get(firstDistrict);
    }

    private void initViews() {
        regionView = (TextView) findViewById(R.id.tv_address);
        receiverNameEdit = (EditText) findViewById(R.id.et_recevive_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        detailEdit = (EditText) findViewById(R.id.et_details);
        postalCodeView = (TextView) findViewById(R.id.tv_postalcode);
        // Starts loading the area lists, which showAddressPicker checks for before it opens.
        loadAreaData();
    }

    /**
     * Builds a fresh picker dialog each time, seeded with the first province, its first city and
     * that city's districts; the early return avoids indexing empty lists before loading has
     * finished.
     */
    private void showAddressPicker() {
        if (provinceNames == null || provinceNames.length == 0) {
            Toast.makeText(this, "Please wait for the initialization!", Toast.LENGTH_SHORT).show();
            return;
        }
        pickerDialogBuilder = new AlertDialog.Builder(this);
        View pickerView = View.inflate(this, R.layout.numberpicker_lcb, null);
        provincePicker = (NumberPicker) pickerView.findViewById(R.id.province_picker);
        // A freshly inflated picker has a one-value range, so setting the array before the range
        // cannot run past its end.
        provincePicker.setDisplayedValues(provinceNames);
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(provinceNames.length - 1);

        cityPicker = (NumberPicker) pickerView.findViewById(R.id.city_picker);
        cityPicker.setDisplayedValues(cityNamesByProvince.get(provinceNames[0]));
        cityPicker.setMinValue(0);
        cityPicker.setMaxValue(cityNamesByProvince.get(provinceNames[0]).length - 1);


        countyPicker = (NumberPicker) pickerView.findViewById(R.id.district_picker);
        countyPicker.setDisplayedValues(districtNamesByCity.get(cityNamesByProvince.get(provinceNames[0])[0]));
        countyPicker.setMinValue(0);
        countyPicker.setMaxValue(districtNamesByCity.get(cityNamesByProvince.get(provinceNames[0])[0])
                .length
                - 1);

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCityPicker(newVal);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateCountyPicker(newVal);
            }
        });
        countyPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Looks the district up through the current province and city values, so the
                // postal code stays paired with the visible choice.
                firstDistrict = districtNamesByCity.get(cityNamesByProvince.get(provinceNames[provincePicker.getValue()])[cityPicker.getValue
                ()])[newVal];
                firstZipCode = zipCodeByDistrict.get(firstDistrict);
            }
        });
        pickerDialogBuilder.setView(pickerView);
        // Writes the region as province, city and district joined with no separator, followed by
        // the matching postal code; declining only shows a toast and leaves the form unchanged.
        pickerDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                regionView.setText(new StringBuffer().append(firstProvince).append
                        (firstCity).append(firstDistrict));
                postalCodeView.setText(firstZipCode);
                Toast.makeText(AddressMenuActivity.this,
                        "您选择的是:" + firstProvince + "," + firstCity + "," + firstDistrict +
                                ",邮编" + firstZipCode,
                        Toast.LENGTH_LONG).show();
            }
        });
        pickerDialogBuilder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(AddressMenuActivity.this,
                        "您放弃了选择！", Toast.LENGTH_LONG).show();
            }
        });
        pickerDialogBuilder.create().show();
    }

    /**
     * Dispatches the three clickable views; only the add button leaves this screen, and only after
     * a successful upload.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address:
                newAddress = new AddressInfo();
                newAddress.setCity(regionView.getText().toString());
                newAddress.setName(receiverNameEdit.getText().toString());
                newAddress.setPhone(phoneEdit.getText().toString());
                newAddress.setAddress(detailEdit.getText().toString());
                newAddress.setZipcode(postalCodeView.getText().toString());
                // Every record created here starts as non-default.
                newAddress.setDefaultAddress(false);
                // Detail address, postal code, name and phone must each be non-empty, while the
                // region text is not checked. Example: a blank phone shows the incomplete-form
                // toast and sends nothing.
                if (newAddress.getAddress().length() >= 1 && newAddress.getZipcode().length()
                        >= 1 && newAddress
                        .getName().length() >= 1 && newAddress.getPhone().length() >= 1) {
                    DialogUtil.show(AddressMenuActivity.this);
                    // The upload blocks, so it runs off the main thread; the reply is parsed back
                    // on the UI thread because it touches toasts, the progress dialog and
                    // navigation.
                    new Thread() {
                        public void run() {
                            final String data = HttpUtil.uploadAddress(newAddress);
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            final JSONObject object = new JSONObject(data);
                                            // Only a true "success" flag counts; a false flag or a
                                            // reply that fails to parse dismisses the progress
                                            // dialog and shows the failure toast. Success opens
                                            // PersonAddress and finishes this screen.
                                            if (object.getBoolean("success")) {
                                                Toast.makeText(AddressMenuActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                                                DialogUtil.dismiss();
                                                Intent intent = new Intent(AddressMenuActivity.this, PersonAddress.class);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                DialogUtil.dismiss();
                                                Toast.makeText(AddressMenuActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                            DialogUtil.dismiss();
                                            Toast.makeText(AddressMenuActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    Toast.makeText(getBaseContext(), "请完整填写收货人资料", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_address:
                showAddressPicker();
                break;
            case R.id.bt_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_address_lcb);
        // Registers this screen in the shared activity list held by CloseActivityUtil.
        CloseActivityUtil.activityList.add(this);
        initViews();
        Intent intent = this.getIntent();
        String ideaStr = intent.getStringExtra("idea");
        // An "idea" of "add" starts blank; any other value, or none, is treated as editing.
        if ("add".equals(ideaStr)) {
            regionView.setText("");
        } else {
            address = (AddressInfo) intent.getSerializableExtra("address");
            newAddress = new AddressInfo();
            if (address != null) {
                fillForm();
            } else {
                // Without an AddressInfo extra, the region is built from three string extras with
                // province and city suffixes. For example, "Zhejiang", "Hangzhou" and "Xihu"
                // become "Zhejiang省Hangzhou市Xihu", and a missing extra shows as "null" in the
                // text.
                String provinces = intent.getStringExtra("provinces");
                LogUtil.logInfo("provinces",provinces+"");
                String city = intent.getStringExtra("city");
                String county = intent.getStringExtra("county");
                regionView.setText( provinces +"省"+ city +"市"+ county);
            }
        }
        regionView.setOnClickListener(this);

        // Restored values are applied after the intent prefill, so after recreation they win; the
        // region line is not saved and comes from the intent again.
        if (savedInstanceState != null) {
            receiverNameEdit.setText(savedInstanceState.getString("s"));
            phoneEdit.setText(savedInstanceState.getString("n"));
            detailEdit.setText(savedInstanceState.getString("p"));
            postalCodeView.setText(savedInstanceState.getString("c"));
        }
    }

    /**
     * Saves the four text fields, trimmed, under the short keys that onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String shipperStr = receiverNameEdit.getText().toString().trim();
        String phoneStr = phoneEdit.getText().toString().trim();
        String detailsStr = detailEdit.getText().toString().trim();
        String codeStr = postalCodeView.getText().toString().trim();
        outState.putString("s", shipperStr);
        outState.putString("n", phoneStr);
        outState.putString("p", detailsStr);
        outState.putString("c", codeStr);
    }
}
