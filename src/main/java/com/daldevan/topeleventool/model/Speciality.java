/*
 * Immutable pair of a numeric id and a speciality name, set once in the constructor.
 */
package com.daldevan.topeleventool.model;

public class Speciality {

	private int id;
	private String speciality;
	
	public Speciality(int id, String speciality) {
		this.id = id;
		this.speciality = speciality;
	}
	
	public int getId() {
		return id;
	}
	
	public String getSpeciality() {
		return speciality;
	}
	
}
