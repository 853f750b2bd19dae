package fr.pelnenia.impact.access;

import fr.m2m.capture.review.platform.EProductType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

/**
 * Platform an inspection was acquired with, kept in the platform information file of the
 * inspection: its serial number, product type and revision, its calibration date, and the name of
 * the software that imported the inspection (none for an inspection acquired by this program).
 * Without a file, the product type is the first one.
 */
public class PlateformProperties {

	/**
	 * These keys are the format of the platform information file. Renaming one makes existing
	 * files read as unset.
	 */
	private static final String SN = "sn";
	private static final String PRODUCT_TYPE = "product.type";
	private static final String PRODUCT_REVISION = "product.revision";
	private static final String CALIBRATION_DATE = "calibration.date";
	private static final String SW_IMPORT_NAME = "sw.import.name";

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

	public String getSN() {
		return properties.getProperty(SN);
	}

	public void setSN(String sn) {
		properties.setProperty(SN, sn);
	}

	public EProductType getProductType() {
		String value = properties.getProperty(PRODUCT_TYPE);
		// A missing type gives the first constant. A name that is not a constant throws
		// IllegalArgumentException.
		return value == null ? EProductType.values()[0] : EProductType.valueOf(value);
	}

	public void setProductType(EProductType productType) {
		properties.setProperty(PRODUCT_TYPE, productType.name());
	}

	public String getProductRevision() {
		return properties.getProperty(PRODUCT_REVISION);
	}

	public void setProductRevision(String revision) {
		properties.setProperty(PRODUCT_REVISION, revision);
	}

	/** @return the calibration date of the platform, null when it was not calibrated */
	public Date getCalibrationDate() {
		String value = properties.getProperty(CALIBRATION_DATE);
		// The date is stored as milliseconds since the epoch. Text that is not a long throws
		// NumberFormatException.
		return value == null ? null : new Date(Long.parseLong(value));
	}

	public void setCalibrationDate(Date date) {
		// A null date throws a NullPointerException. Properties also rejects null values in the
		// other setters.
		properties.setProperty(CALIBRATION_DATE, Long.toString(date.getTime()));
	}

	/** @return the name of the software that imported the inspection, null for none */
	public String getSwImportName() {
		return properties.getProperty(SW_IMPORT_NAME);
	}

	public void setSWImportName(String name) {
		properties.setProperty(SW_IMPORT_NAME, name);
	}

}
