/*
 * Mutable pair of a planting id and its name, both strings set through setters.
 */
package com.eldato.ymapp.model;

public class PlantTypeModel {

	private String planId;
	private String planName;

	public String getPlanId() {
		return planId;
	}
	public void setPlanId(String planId) {
		this.planId = planId;
	}
	public String getPlanName() {
		return planName;
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}
}
