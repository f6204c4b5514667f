/*
 * Holds one province name and its list of cities. The no-argument constructor starts with an empty
 * ArrayList; the other constructor and setCities keep the given list object, which getCities
 * returns as is, so edits through any reference are shared.
 */
package com.jalterix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 省(assets/province_data.xml)
 */
public class ProvinceEntity {

	private String name;
	private List<CityEntity> cities = new ArrayList<CityEntity>();

	public ProvinceEntity() {
	}

	public ProvinceEntity(String name, List<CityEntity> cities) {
		this.name = name;
		this.cities = cities;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CityEntity> getCities() {
		return cities;
	}

	public void setCities(List<CityEntity> cities) {
		this.cities = cities;
	}

	@Override
	public String toString() {
		return "ProvinceEntity [name=" + name + ", cities=" + cities + "]";
	}
}
