/*
 * Holds whether maintenance is on and an optional message, defaulting to false and null.
 */
package com.seltetor.cheetahdirectoryandroidlib.utils;

public class MaintenanceInfo {

    public boolean maintenance = false;
    public String message = null;

	public MaintenanceInfo() {
		super();
	}

	/**
	 * Example: new MaintenanceInfo(true, null) prints "MaintenanceInfo(true, null)"; the message
	 * is printed as it is.
	 */
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("MaintenanceInfo(");
		result.append(Boolean.toString(maintenance));
		result.append(", ");
		result.append(message);
		result.append(")");
		return result.toString();

	}

	public MaintenanceInfo(boolean maintenance, String message) {
		this.maintenance = maintenance;
		this.message = message;
	}
}
