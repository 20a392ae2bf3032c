/*
 * Holds a player's name, age, positions, speciality and three numeric values. It flattens them
 * into a Parcel and rebuilds them through CREATOR, so an instance can travel in a Bundle.
 */
package com.daldevan.topeleventool.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One player's stored values, handed to the edit dialog in its arguments.
 */
public class PlayerDetails implements Parcelable {

	private String name;
	private int age;
	private String positions;
	private String speciality;
	private double defence;
	private double attack;
	private double pandm;

	/**
	 * Android looks up this static field by name when unparcelling; it builds each instance
	 * through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<PlayerDetails> CREATOR = new Parcelable.Creator<PlayerDetails>() {
		@Override
		public PlayerDetails createFromParcel(Parcel in) {
			return new PlayerDetails(in);
		}

		@Override
		public PlayerDetails[] newArray(int size) {
			return new PlayerDetails[size];
		}
	};

	/**
	 * No-arg constructor for building an instance through the setters.
	 */
	public PlayerDetails() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
	 * field in one method without the other shifts every later value.
	 */
	private PlayerDetails(Parcel in) {
		name = in.readString();
		age = in.readInt();
		positions = in.readString();
		speciality = in.readString();
		defence = in.readDouble();
		attack = in.readDouble();
		pandm = in.readDouble();
	}

	@Override
	public int describeContents() {
		// 0: the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeInt(age);
		out.writeString(positions);
		out.writeString(speciality);
		out.writeDouble(defence);
		out.writeDouble(attack);
		out.writeDouble(pandm);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getPositions() {
		return positions;
	}

	public void setPositions(String positions) {
		this.positions = positions;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public double getDefence() {
		return defence;
	}

	public void setDefence(double defence) {
		this.defence = defence;
	}

	public double getAttack() {
		return attack;
	}

	public void setAttack(double attack) {
		this.attack = attack;
	}

	public double getPandm() {
		return pandm;
	}

	public void setPandm(double pandm) {
		this.pandm = pandm;
	}

}
