// Replacement for the outside library fr.hcm (hardware control module client): the state of the batteries.
package fr.hcm.client.services.powerManagement;

/**
 * The state of the batteries and the system temperature, as reported by the power management.
 * A copy made with setSource keeps the values of its source and the source itself.
 */
public class BatteriesInfo {

	private BatteriesInfo src;
	private int globalLevel;
	private int globalLifeTimeInSecond;
	private double systemTemperature;
	private boolean firstBattery;
	private boolean firstBatteryInternal;
	private boolean firstBatteryCharging;
	private int firstBatteryLevel;
	private double firstBatteryTemperature;
	private String firstBatterySN;
	private boolean secondBattery;
	private boolean secondBatteryCharging;
	private int secondBatteryLevel;
	private double secondBatteryTemperature;
	private String secondBatterySN;

	public BatteriesInfo() {
	}

	/**
	 * Copies the values of the given info and keeps it as source.
	 */
	public void setSource(BatteriesInfo source) {
		this.src = source;
		globalLevel = source.globalLevel;
		globalLifeTimeInSecond = source.globalLifeTimeInSecond;
		systemTemperature = source.systemTemperature;
		firstBattery = source.firstBattery;
		firstBatteryInternal = source.firstBatteryInternal;
		firstBatteryCharging = source.firstBatteryCharging;
		firstBatteryLevel = source.firstBatteryLevel;
		firstBatteryTemperature = source.firstBatteryTemperature;
		firstBatterySN = source.firstBatterySN;
		secondBattery = source.secondBattery;
		secondBatteryCharging = source.secondBatteryCharging;
		secondBatteryLevel = source.secondBatteryLevel;
		secondBatteryTemperature = source.secondBatteryTemperature;
		secondBatterySN = source.secondBatterySN;
	}

	public BatteriesInfo getSrc() {
		return src;
	}

	public int getGlobalLevel() {
		return globalLevel;
	}

	public int getGlobalLifeTimeInSecond() {
		return globalLifeTimeInSecond;
	}

	public double getSystemTemperature() {
		return systemTemperature;
	}

	public boolean hasBattery() {
		return firstBattery;
	}

	public boolean isFirstBatteryInternal() {
		return firstBatteryInternal;
	}

	public boolean isFirstBatteryCharging() {
		return firstBatteryCharging;
	}

	public int getFirstBatteryLevel() {
		return firstBatteryLevel;
	}

	public double getFirstBatteryTemperature() {
		return firstBatteryTemperature;
	}

	public String getFirstBatterySN() {
		return firstBatterySN;
	}

	public boolean hasSecondBattery() {
		return secondBattery;
	}

	public boolean isSecondBatteryCharging() {
		return secondBatteryCharging;
	}

	public int getSecondBatteryLevel() {
		return secondBatteryLevel;
	}

	public double getSecondBatteryTemperature() {
		return secondBatteryTemperature;
	}

	public String getSecondBatterySN() {
		return secondBatterySN;
	}
}
