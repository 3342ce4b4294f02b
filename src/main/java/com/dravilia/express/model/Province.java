/*
 * A province with its city list. toString returns the name, which is null when unset.
 */
package com.dravilia.express.model;

import java.util.List;

public class Province {

	public String id;
	public String name;
	public List<City> cityList;

	public Province() {
	}

	public String toString() {
		return name;
	}

	public static class City {

		public String id;
		public String name;

		public City() {

		}

	}

}
