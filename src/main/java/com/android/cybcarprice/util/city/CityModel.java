/*
 * Plain bean for one city of the bundled list; it only stores values, with no checks, so every
 * field stays null until its setter runs and any string is accepted.
 */
package com.android.cybcarprice.util.city;

/**
 * One city of the bundled city list.
 */
public class CityModel {

	private String code;
	private String name;
	private String pinyin;
	private String province;
	private String shortpy;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getShortpy() {
		return shortpy;
	}

	public void setShortpy(String shortpy) {
		this.shortpy = shortpy;
	}
}
