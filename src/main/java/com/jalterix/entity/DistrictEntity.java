/*
 * Holds a district name and its postal code. XmlParserHandler fills both through the two-argument
 * constructor, from the name and zipcode attributes.
 */
package com.jalterix.entity;

/**
 * 区县和邮编(assets/province_data.xml)
 */
public class DistrictEntity {

	private String name;
	private String zipcode;

	public DistrictEntity() {
	}

	public DistrictEntity(String name, String zipcode) {
		this.name = name;
		this.zipcode = zipcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	@Override
	public String toString() {
		return "DistrictEntity [name=" + name + ", zipcode=" + zipcode + "]";
	}
}
