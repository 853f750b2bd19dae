// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the water zone of the adaptive total focusing.
package fr.m2m.hal.settings.data.implementations.base;

/**
 * The water zone of the adaptive total focusing: sound speed, centre, size, raw steps and interpolation (mm, m/s).
 */
public class ZoneATFMWater {

	public double speed;
	public double center_x;
	public double center_z;
	public double waterHeight;
	public double size_x;
	public double size_z;
	public double raw_step_x;
	public double raw_step_z;
	public int interpolation_x;
	public int interpolation_z;
}
