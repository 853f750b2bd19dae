/*
 * Keeps the amplitude values in a java.util.Properties under fixed dotted keys, one key per kind
 * of data and per bound, and reads or writes that table as a properties file. Each getter parses
 * the stored text as a float through get. Each setter narrows a double to float and stores its
 * text through set, so a value written and read back comes out at float precision. load adds the
 * entries of a file to those already held without clearing them, so keys absent from the file keep
 * their earlier value.
 */
package fr.pelnenia.impact.access;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Amplitude ranges of the firmware an inspection was acquired with, kept in the hardware
 * information file of the inspection: for each kind of data (conventional, phased-array sum,
 * phased-array element, TFM) the reference, minimum and maximum amplitudes. A value never set
 * reads as NaN.
 */
public class HardwareInfoProperties {

	private final Properties properties = new Properties();

	public void load(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
	}

	public void save(File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		}
	}

	/**
	 * A missing key gives NaN, and text that is not a float makes Float.parseFloat throw
	 * NumberFormatException. A stored NaN also reads back as NaN, so it cannot be told apart from
	 * a missing key.
	 */
	private float get(String key) {
		String value = properties.getProperty(key);
		return value == null ? Float.NaN : Float.parseFloat(value);
	}

	/**
	 * The cast to float rounds the value. A double beyond float range, such as 1e40, becomes
	 * Infinity, which get parses back as Infinity.
	 */
	private void set(String key, double value) {
		properties.setProperty(key, Float.toString((float) value));
	}

	public float getConvAmplitudeRefValue() {
		return get("conv.amplitude.ref");
	}

	public void setConvAmplitudeRefValue(double value) {
		set("conv.amplitude.ref", value);
	}

	public float getConvAmplitudeMinValue() {
		return get("conv.amplitude.min");
	}

	public void setConvAmplitudeMinValue(double value) {
		set("conv.amplitude.min", value);
	}

	public float getConvAmplitudeMaxValue() {
		return get("conv.amplitude.max");
	}

	public void setConvAmplitudeMaxValue(double value) {
		set("conv.amplitude.max", value);
	}

	public float getPASumAmplitudeRefValue() {
		return get("pa.sum.amplitude.ref");
	}

	public void setPASumAmplitudeRefValue(double value) {
		set("pa.sum.amplitude.ref", value);
	}

	public float getPASumAmplitudeMinValue() {
		return get("pa.sum.amplitude.min");
	}

	public void setPASumAmplitudeMinValue(double value) {
		set("pa.sum.amplitude.min", value);
	}

	public float getPASumAmplitudeMaxValue() {
		return get("pa.sum.amplitude.max");
	}

	public void setPASumAmplitudeMaxValue(double value) {
		set("pa.sum.amplitude.max", value);
	}

	public float getPAElemAmplitudeRefValue() {
		return get("pa.elem.amplitude.ref");
	}

	public void setPAElemAmplitudeRefValue(double value) {
		set("pa.elem.amplitude.ref", value);
	}

	public float getPAElemAmplitudeMinValue() {
		return get("pa.elem.amplitude.min");
	}

	public void setPAElemAmplitudeMinValue(double value) {
		set("pa.elem.amplitude.min", value);
	}

	public float getPAElemAmplitudeMaxValue() {
		return get("pa.elem.amplitude.max");
	}

	public void setPAElemAmplitudeMaxValue(double value) {
		set("pa.elem.amplitude.max", value);
	}

	public float getTFMAmplitudeRefValue() {
		return get("tfm.amplitude.ref");
	}

	public void setTFMAmplitudeRefValue(double value) {
		set("tfm.amplitude.ref", value);
	}

	public float getTFMAmplitudeMinValue() {
		return get("tfm.amplitude.min");
	}

	public void setTFMAmplitudeMinValue(double value) {
		set("tfm.amplitude.min", value);
	}

	public float getTFMAmplitudeMaxValue() {
		return get("tfm.amplitude.max");
	}

	public void setTFMAmplitudeMaxValue(double value) {
		set("tfm.amplitude.max", value);
	}

}
