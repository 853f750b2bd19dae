/*
 * Loads avg.properties from the application's configuration folder into eight numeric fields,
 * which the getters expose. getSingleton builds one shared instance on the first call and re-reads
 * the file on every later call. Each load goes through reload, which builds the path, and then
 * loadPropertyFile, which parses the file with PropertiesHelper and copies each key into its
 * field. A missing file leaves the fields unchanged, so they keep the values from the previous
 * load, or zero if no load has succeeded yet.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.m2m.capture.properties.PropertiesHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Gestionnaire du fichier de paramétrage AVG (avg.properties)
 *
 */
public class AVGPropertiesManager {

	private double periodImageurAVG;
	private double periodRelectureAVG;
	private int threadAVGPriority;
	private double rInit; 
	private double firstDeltaR; 
	private double nextDeltaR;
	private int nbMaxIter;
	private int sectorMaxCount;


	private static AVGPropertiesManager singleton = null;
	
	/**
	 * Synchronized, so concurrent first calls create only one instance, and the reload on later
	 * calls also runs under the class lock.
	 */
	public synchronized static AVGPropertiesManager getSingleton() {
		if (singleton == null) {
			singleton = new AVGPropertiesManager();
		} else {
			singleton.reload();
		}
		return singleton;
	}
	
	/**
	 * Each constant names one key of the file and carries a default string, available through
	 * getDefaultValue.
	 */
	public enum PropertyNames {
		PeriodImageurAVG("2000"),
		PeriodRelectureAVG("1000"),
		ThreadAVGPriority("1"),
		RInit("0.3"),
		First_DeltaR("0.5"),
		Next_DeltaR("1.0"),
		NbMaxIter("12"),
		SectorMaxCount("4");

		private final String defaultValue;

		PropertyNames(String defaultValue) {
			this.defaultValue = defaultValue;
		}
		
		public String getDefaultValue() {
			return this.defaultValue;
		}
		
	}

	public AVGPropertiesManager() {
		reload();
	}

	/**
	 * Final, so the call from the constructor runs this exact code in any subclass. The file name
	 * is joined to the folder with a backslash separator.
	 */
	public final void reload() {
		String path = GekkoUtil.getApplication().getAppProperties().getConfigurationFolder();
		loadPropertyFile(path + "\\avg.properties");
	}
	
	private void loadPropertyFile(String propFilePath) {
		PropertiesHelper properties = new PropertiesHelper();
		try {
			File file = new File(propFilePath);
			
			// A missing file is not an error: the method returns before reading any key.
			if (file.exists()) {
				properties.load(file);
			} else {
				return;
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		this.periodImageurAVG = properties.getDouble(PropertyNames.PeriodImageurAVG);
		this.periodRelectureAVG = properties.getDouble(PropertyNames.PeriodRelectureAVG);
		this.threadAVGPriority = properties.getInt(PropertyNames.ThreadAVGPriority);
		this.rInit = properties.getDouble(PropertyNames.RInit);
		this.firstDeltaR = properties.getDouble(PropertyNames.First_DeltaR);
		this.nextDeltaR = properties.getDouble(PropertyNames.Next_DeltaR);
		this.nbMaxIter = properties.getInt(PropertyNames.NbMaxIter);
		this.sectorMaxCount = properties.getInt(PropertyNames.SectorMaxCount);
	}

	public double getPeriodImageurAVG() {
		return periodImageurAVG;
	}

	public int getThreadAVGPriority() {
		return threadAVGPriority;
	}

	public double getPeriodRelectureAVG() {
		return periodRelectureAVG;
	}

	public double getRInit() {
		return rInit;
	}

	public double getFirstDeltaR() { 		
		return firstDeltaR;
	}

	public double getNextDeltaR() {
		return nextDeltaR;
	}

	public int getNbMaxIter() {
		return nbMaxIter;
	}

	public int getSectorMaxCount() {
		return sectorMaxCount;
	}
	
}
