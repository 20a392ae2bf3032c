/*
 * Immutable pair of a numeric id and a position name, set once in the constructor.
 */
package com.daldevan.topeleventool.model;

public class Position {

	private int id;
	private String position;
	
	public Position(int id, String position) {
		this.id = id;
		this.position = position;
	}
	
	public int getId() {
		return id;
	}
	
	public String getPosition() {
		return position;
	}
	
}
