/*
 * Holds color settings read once, at class loading, from the file named by the PROPERTIES_COLOR
 * system property, and can also write a file of default values. The static block loads the file
 * only when that property is set. colorProperties is assigned only after a successful load, so it
 * stays null when the property is unset or the file is absent.
 */
package fr.pelnenia.impact.core;

import fr.m2m.capture.properties.PropertiesHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ColorPropertiesManager {

	private static String PROP_FILE_PATH = System.getProperty("PROPERTIES_COLOR");
	private static PropertiesHelper colorProperties;
	static {
		if (PROP_FILE_PATH != null) {
			loadPropertyFile(PROP_FILE_PATH);
		}
	}

	public enum PropertyNames {
		
		Signal("0");
		
		private final String defaultValue;

		PropertyNames(String defaultValue) {
			this.defaultValue = defaultValue;
		}
		
		public String getDefaultValue() {
			return this.defaultValue;
		}
		
	}

	private static void loadPropertyFile(String propFilePath) {
		PropertiesHelper properties = new PropertiesHelper();

		try {
			File file = new File(propFilePath);
			if (file.exists()) {
				properties.load(file);
				colorProperties = properties;
			} else {
				return;
			}

		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

			
	}
	
	/**
	 * Writes every PropertyNames key with its default value. For version 1D, the header comment
	 * reads "version : 1.0".
	 */
	private static void buildPropertyFile(double version) {
		Properties properties = new Properties();
		
		for (PropertyNames propertyName : PropertyNames.values()) {
			properties.setProperty(propertyName.name(), propertyName.getDefaultValue());
		}
		
		try {
			properties.store(new FileOutputStream(PROP_FILE_PATH), "version : " + version);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void main(String[] args) {
		double version = 1D;
		buildPropertyFile(version);
	}

}
