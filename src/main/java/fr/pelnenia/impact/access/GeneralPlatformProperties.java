/*
 * Copies the twelve amplitude values (reference, minimum and maximum for each of four kinds of
 * data) out of a HardwareInfoProperties once, when build is called, and hands them back through
 * plain getters. The values are read only in the constructor, so the hardware properties must
 * already be loaded or set before build. Later changes to them are not seen by an instance that is
 * already built. A value absent from the hardware file arrives as NaN and stays NaN here.
 */
package fr.pelnenia.impact.access;

/**
 * Amplitude ranges the device layer needs to read or write the data files of an inspection, built
 * from the hardware information of the inspection. A value missing from it is NaN.
 */
public class GeneralPlatformProperties {

	/**
	 * These fields are final and set only in the constructor, so an instance is fixed once built.
	 * Each holds what the matching hardware getter returned, NaN included.
	 */
	private final float convAmplitudeRefValue;
	private final float convAmplitudeMinValue;
	private final float convAmplitudeMaxValue;
	private final float paSumAmplitudeRefValue;
	private final float paSumAmplitudeMinValue;
	private final float paSumAmplitudeMaxValue;
	private final float paElemAmplitudeRefValue;
	private final float paElemAmplitudeMinValue;
	private final float paElemAmplitudeMaxValue;
	private final float tfmAmplitudeRefValue;
	private final float tfmAmplitudeMinValue;
	private final float tfmAmplitudeMaxValue;

	private GeneralPlatformProperties(HardwareInfoProperties hardware) {
		convAmplitudeRefValue = hardware.getConvAmplitudeRefValue();
		convAmplitudeMinValue = hardware.getConvAmplitudeMinValue();
		convAmplitudeMaxValue = hardware.getConvAmplitudeMaxValue();
		paSumAmplitudeRefValue = hardware.getPASumAmplitudeRefValue();
		paSumAmplitudeMinValue = hardware.getPASumAmplitudeMinValue();
		paSumAmplitudeMaxValue = hardware.getPASumAmplitudeMaxValue();
		paElemAmplitudeRefValue = hardware.getPAElemAmplitudeRefValue();
		paElemAmplitudeMinValue = hardware.getPAElemAmplitudeMinValue();
		paElemAmplitudeMaxValue = hardware.getPAElemAmplitudeMaxValue();
		tfmAmplitudeRefValue = hardware.getTFMAmplitudeRefValue();
		tfmAmplitudeMinValue = hardware.getTFMAmplitudeMinValue();
		tfmAmplitudeMaxValue = hardware.getTFMAmplitudeMaxValue();
	}

	/**
	 * This is the only way to create an instance. A null hardware argument fails with a
	 * NullPointerException on the first getter call in the constructor.
	 */
	public static GeneralPlatformProperties build(HardwareInfoProperties hardware) {
		return new GeneralPlatformProperties(hardware);
	}

	public float getConvAmplitudeRefValue() {
		return convAmplitudeRefValue;
	}

	public float getConvAmplitudeMinValue() {
		return convAmplitudeMinValue;
	}

	public float getConvAmplitudeMaxValue() {
		return convAmplitudeMaxValue;
	}

	public float getPASumAmplitudeRefValue() {
		return paSumAmplitudeRefValue;
	}

	public float getPASumAmplitudeMinValue() {
		return paSumAmplitudeMinValue;
	}

	public float getPASumAmplitudeMaxValue() {
		return paSumAmplitudeMaxValue;
	}

	public float getPAElemAmplitudeRefValue() {
		return paElemAmplitudeRefValue;
	}

	public float getPAElemAmplitudeMinValue() {
		return paElemAmplitudeMinValue;
	}

	public float getPAElemAmplitudeMaxValue() {
		return paElemAmplitudeMaxValue;
	}

	public float getTFMAmplitudeRefValue() {
		return tfmAmplitudeRefValue;
	}

	public float getTFMAmplitudeMinValue() {
		return tfmAmplitudeMinValue;
	}

	public float getTFMAmplitudeMaxValue() {
		return tfmAmplitudeMaxValue;
	}

}
