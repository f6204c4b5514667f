/*
 * Base activity that parses the bundled province_data.xml asset into lookup tables for a province,
 * city and district picker. loadAreaData runs a SAX parse through XmlParserHandler and records the
 * first province, city, district and zip code as defaults. It then fills the name arrays and the
 * maps keyed by name, so subclasses must call it before reading these fields. onCreate registers
 * each instance in TApplication.list.
 */
package com.jalterix.activity;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.Toast;

import com.jalterix.biz.XmlParserHandler;
import com.jalterix.entity.CityEntity;
import com.jalterix.entity.DistrictEntity;
import com.jalterix.entity.ProvinceEntity;
import com.jalterix.util.TApplication;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class BaseActivity extends Activity {
	public String[] provinceNames;
	/**
	 * Keyed by province name, so a repeated province name keeps only the cities of the last one
	 * parsed.
	 */
	public Map<String, String[]> cityNamesByProvince = new HashMap<String, String[]>();
	/**
	 * Keyed by city name alone, across all provinces; a city name that appears in two provinces
	 * keeps the districts of the later one.
	 */
	public Map<String, String[]> districtNamesByCity = new HashMap<String, String[]>();
	/**
	 * Keyed by district name alone, so a district name shared between cities keeps the last zip
	 * code read.
	 */
	public Map<String, String> zipCodeByDistrict = new HashMap<String, String>();
	public String firstProvince;
	public String firstCity;
	public String firstDistrict = "";
	public String firstZipCode = "";

	protected void loadAreaData() {
		AssetManager asset = getAssets();
		try
		{
			InputStream input = asset.open("province_data.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			List provinceList = handler.getProvinces();

			// With an empty list the defaults stay null for province and city and empty for
			// district and zip. A null list passes this check but fails at provinceNames below;
			// the catch then prints the error and every table stays empty.
			if (provinceList != null && !provinceList.isEmpty()) {
				firstProvince = ((ProvinceEntity) provinceList.get(0)).getName();
				List cityList = ((ProvinceEntity) provinceList.get(0)).getCities();
				if (cityList != null && !cityList.isEmpty()) {
					firstCity = ((CityEntity) cityList.get(0)).getName();
					List districtList = ((CityEntity) cityList.get(0)).getDistricts();
					// Assumes the first city has at least one district; an empty district list
					// throws here and is caught below, before any table is filled.
					firstDistrict = ((DistrictEntity) districtList.get(0))
							.getName();
					firstZipCode = ((DistrictEntity) districtList.get(0))
							.getZipcode();
				}
			}
			provinceNames = new String[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				provinceNames[i] = ((ProvinceEntity) provinceList.get(i)).getName();
				
				List cityList = ((ProvinceEntity) provinceList.get(i)).getCities();
				String[] cityNames = new String[cityList.size()];
				
				for (int j = 0; j < cityList.size(); j++) {
					cityNames[j] = ((CityEntity) cityList.get(j)).getName();
					
					List districtList = ((CityEntity) cityList.get(j)).getDistricts();
					String[] cityDistrict = new String[districtList.size()];
					DistrictEntity[] districtArray = new DistrictEntity[districtList.size()];
					
					for (int k = 0; k < districtList.size(); k++) {
						// Each district's zip is also stored in zipCodeByDistrict while its name
						// goes into the city's name array, in parse order.
						DistrictEntity districtModel = new DistrictEntity(
								((DistrictEntity) districtList.get(k)).getName(),
								((DistrictEntity) districtList.get(k)).getZipcode());
						zipCodeByDistrict
								.put(((DistrictEntity) districtList.get(k)).getName(),
										((DistrictEntity) districtList.get(k))
												.getZipcode());
						districtArray[k] = districtModel;
						cityDistrict[k] = districtArray[k].getName();
					}
					districtNamesByCity.put(cityNames[j], cityDistrict);
				}
				cityNamesByProvince.put(
						((ProvinceEntity) provinceList.get(i)).getName(),
						cityNames);
			}
		}
		catch (Throwable e) {
			// Any failure, such as a missing asset or malformed XML, is only printed; the maps
			// keep whatever was added before the failure.
			e.printStackTrace();
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TApplication.list.add(this);
	}

}
