package com.android.cybcarprice.util.city;

import java.util.List;

/**
 * One item of the city list: a section header (type 0, name) or a section's cities (type 2, list).
 */
public class CityListItem {

	private int type;
	private String name;
	private List<CityModel> list;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CityModel> getList() {
		return list;
	}

	public void setList(List<CityModel> list) {
		this.list = list;
	}
}
