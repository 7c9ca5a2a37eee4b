/*
 * Plain serializable holder for a user's current energy and its maximum. The ints default to 0
 * when unset, and nothing here keeps energy at or below energy_max.
 */
package com.ixdedex.yoyo.generic.bean;

import java.io.Serializable;

public class EnergyBean implements Serializable{
	private int user_id;
	private int energy;
	private int energy_max;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getEnergy() {
		return energy;
	}

	public void setEnergy(int energy) {
		this.energy = energy;
	}

	public int getEnergy_max() {
		return energy_max;
	}

	public void setEnergy_max(int energy_max) {
		this.energy_max = energy_max;
	}

}
