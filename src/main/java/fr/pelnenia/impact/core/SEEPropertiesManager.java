/*
 * Loads a fixed set of numeric and boolean settings from SEE.properties in the cfg folder under
 * the GEK_APP_HOME environment directory. When that file does not exist, it uses the default
 * strings held in the PropertyNames enum instead. readPropertyFile must run before the getters
 * give real settings; until then they return the Java field defaults (0, 0.0 or false). The enum
 * supplies both the keys passed to PropertiesHelper and the fallback text. A new setting therefore
 * needs an enum constant, a field, a read in both branches of readPropertyFile and a getter.
 */
package fr.pelnenia.impact.core;

import fr.m2m.capture.properties.PropertiesHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Class used to store configuration properties
 */
public class SEEPropertiesManager {
	// File path
	private static String PROP_FILE_PATH = System.getenv("GEK_APP_HOME") + "\\" + "cfg" + "\\" + "SEE.properties";
	
	// Property names with their default values
	public enum PropertyNames {
		/**
		 * Each default is text parsed into its field's type, so it must suit that parser: "4.0"
		 * for NbMinLine would make Integer.parseInt throw NumberFormatException, and
		 * Boolean.parseBoolean gives false for any text other than "true" in any case.
		 */
		ComputeSEEDelay("400.0"),
		OptimizedResolutionRatio("0.5"),
		HighResolution("2000"),
		LowResolution("200"),
		WidthRatio("2"),
		HeightRatio("1.5"),
		ExportData("false"),
		NbMinLine("4"),
		NbMinColumn("4");

		/**
		 * Kept as text so the fallback path parses it exactly as a value read from the file would
		 * be.
		 */
		private final String defaultValue;
		
		private PropertyNames(String defaultValue) {
			this.defaultValue = defaultValue;
		}
		
		public String getDefaultValue() {
			return this.defaultValue;
		}
	}
	
	// Property attributes
	private double computeSEEDelay;
	private double optimizedResolutionRatio;
	private double highResolution;
	private double lowResolution;
	private double widthRatio;
	private double heightRatio;
	private boolean exportData;
	private int nbMinLine;
	private int nbMinColumn;
	
	/**
	 * Get properties from .properties file
	 */
	public void readPropertyFile() {
		// When the file is absent every field takes the default value declared in PropertyNames.
		PropertiesHelper propHelper = new PropertiesHelper();
		try {
			// If GEK_APP_HOME is unset, System.getenv returns null and the path becomes
			// "null\cfg\SEE.properties"; that normally does not exist, so the defaults are used.
			File file = new File(PROP_FILE_PATH);
			if(file.exists() == false) {
				// Use default values if .properties file doesn't exist
				this.computeSEEDelay = Double.parseDouble(PropertyNames.ComputeSEEDelay.getDefaultValue());
				this.optimizedResolutionRatio = Double.parseDouble(PropertyNames.OptimizedResolutionRatio.getDefaultValue());
				this.highResolution = Double.parseDouble(PropertyNames.HighResolution.getDefaultValue());
				this.lowResolution = Double.parseDouble(PropertyNames.LowResolution.getDefaultValue());
				this.widthRatio = Double.parseDouble(PropertyNames.WidthRatio.getDefaultValue());
				this.heightRatio = Double.parseDouble(PropertyNames.HeightRatio.getDefaultValue());
				this.exportData = Boolean.parseBoolean(PropertyNames.ExportData.getDefaultValue());
				this.nbMinLine = Integer.parseInt(PropertyNames.NbMinLine.getDefaultValue());
				this.nbMinColumn = Integer.parseInt(PropertyNames.NbMinColumn.getDefaultValue());
				// Returning here skips the reads from propHelper below, which has loaded nothing
				// in this branch.
				return;
			}
			FileInputStream fileInput = new FileInputStream(file);
			propHelper.load(fileInput);
			fileInput.close();
		} catch (FileNotFoundException e) {
			// Failures while opening or loading the file are rethrown unchecked, so callers get a
			// RuntimeException wrapping the cause rather than the defaults.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Reached only after the file was loaded; each value is looked up in propHelper using its
		// enum constant as the key.
		this.computeSEEDelay = propHelper.getDouble(PropertyNames.ComputeSEEDelay);
		this.optimizedResolutionRatio = propHelper.getDouble(PropertyNames.OptimizedResolutionRatio);
		this.highResolution = propHelper.getDouble(PropertyNames.HighResolution);
		this.lowResolution = propHelper.getDouble(PropertyNames.LowResolution);
		this.widthRatio = propHelper.getDouble(PropertyNames.WidthRatio);
		this.heightRatio = propHelper.getDouble(PropertyNames.HeightRatio);
		this.exportData = propHelper.getBool(PropertyNames.ExportData);
		this.nbMinLine = propHelper.getInt(PropertyNames.NbMinLine);
		this.nbMinColumn = propHelper.getInt(PropertyNames.NbMinColumn);
	}

	/**
	 * Getters
	 */
	public double getOptimizedResolutionRatio() {
		return optimizedResolutionRatio;
	}
	
	public double getWidthRatio() {
		return widthRatio;
	}
	
	public double getHeightRatio() {
		return heightRatio;
	}

	public double getComputeSEEDelay() {
		return computeSEEDelay;
	}

	public double getHighResolution() {
		return highResolution;
	}
	
	public double getLowResolution() {
		return lowResolution;
	}
	
	public boolean isExportData() {
		return exportData;
	}
	
	public int getNbMinLine() {
		return nbMinLine;
	}

	public int getNbMinColumn() {
		return nbMinColumn;
	}
}
