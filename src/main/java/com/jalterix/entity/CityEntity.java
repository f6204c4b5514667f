/*
 * Holds a city name and its districts. The list starts empty, and both the constructor and
 * setDistricts store the list passed in. XmlParserHandler adds districts through getDistricts, so
 * it fills that same stored list.
 */
package com.jalterix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 市(assets/province_data.xml)
 */
public class CityEntity {

	private String name;
	private List<DistrictEntity> districts = new ArrayList<DistrictEntity>();

	public CityEntity() {
	}

	public CityEntity(String name, List<DistrictEntity> districts) {
		this.name = name;
		this.districts = districts;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DistrictEntity> getDistricts() {
		return districts;
	}

	public void setDistricts(List<DistrictEntity> districts) {
		this.districts = districts;
	}

	@Override
	public String toString() {
		return "CityEntity [name=" + name + ", districts=" + districts + "]";
	}
}
