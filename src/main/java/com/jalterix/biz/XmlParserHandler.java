/*
 * SAX handler that builds the province, city and district tree as elements stream past.
 * startElement creates the current province or city and adds each district straight to the current
 * city. endElement appends a finished city to its province, and a finished province to the result
 * list. Only one province and one city are held at a time, so the XML must nest province, then
 * city, then district.
 */
package com.jalterix.biz;

import com.jalterix.entity.CityEntity;
import com.jalterix.entity.DistrictEntity;
import com.jalterix.entity.ProvinceEntity;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析assets/province_data.xml中的省、市、区县及邮编
 */
public class XmlParserHandler extends DefaultHandler {

	private List<ProvinceEntity> provinceList = new ArrayList<ProvinceEntity>();
	private ProvinceEntity province;
	private CityEntity city;

	public List<ProvinceEntity> getProvinces() {
		// Returns the live list, which is complete only after parsing has ended.
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("province".equals(qName)) {
			province = new ProvinceEntity();
			province.setName(attributes.getValue("name"));
			province.setCities(new ArrayList<CityEntity>());
		} else if ("city".equals(qName)) {
			city = new CityEntity();
			city.setName(attributes.getValue("name"));
			city.setDistricts(new ArrayList<DistrictEntity>());
		} else if ("district".equals(qName)) {
			// A district must sit inside a city element, because it is added to whichever city was
			// opened last.
			city.getDistricts().add(new DistrictEntity(attributes.getValue("name"),
					attributes.getValue("zipcode")));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("city".equals(qName)) {
			// A city joins its province only at its closing tag, after all its districts have been
			// read.
			province.getCities().add(city);
		} else if ("province".equals(qName)) {
			provinceList.add(province);
		}
	}
}
