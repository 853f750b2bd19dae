/*
 * Lists the analysis edition modes, each tied to a localized resource key that getKey returns.
 * Several modes share one key: Gate and SoftGate both use GATES, the two Area modes share AREA,
 * the two Offsets modes share OFFSETS, and None reuses TOFDTOOLS. Because of this, a key does not
 * identify a single mode. The predicates group the modes into the normal ones and the four UT
 * ones.
 */
package fr.pelnenia.impact.core;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.m2m.resources.IResourceBundleKey;

/**
 * The analysis edition mode.
 *
 */
public enum EditionMode implements IResourceBundleKey {
	
	UTSettings(LocalizedResources.Specific.Analysis.EditionBar.UT_SETTINGS),	
	UT_Pulser(LocalizedResources.Specific.Analysis.EditionBar.UT_PULSER),
	UT_Receiver(LocalizedResources.Specific.Analysis.EditionBar.UT_RECEIVER),

	UT_Data(LocalizedResources.Specific.Analysis.EditionBar.UT_DATA),
	Specimen(LocalizedResources.Specific.Analysis.EditionBar.SPECIMEN),
	ViewTools(LocalizedResources.Specific.Analysis.EditionBar.VIEWTOOLS),

	Cursor(LocalizedResources.Specific.Analysis.EditionBar.CURSORS),
	Gate(LocalizedResources.Specific.Analysis.EditionBar.GATES),
	SoftGate(LocalizedResources.Specific.Analysis.EditionBar.GATES),

	TofdTools(LocalizedResources.Specific.Analysis.EditionBar.TOFDTOOLS),

	AcquisitionArea(LocalizedResources.Specific.Analysis.EditionBar.AREA),
	AnalysisArea(LocalizedResources.Specific.Analysis.EditionBar.AREA),
	AcquisitionOffsets(LocalizedResources.Specific.Analysis.EditionBar.OFFSETS),
	AnalysisOffsets(LocalizedResources.Specific.Analysis.EditionBar.OFFSETS),
	
	Scan(LocalizedResources.Specific.Analysis.EditionBar.SCAN),
	Indication(LocalizedResources.Specific.Analysis.EditionBar.INDICATION),
	Ind_Creation(LocalizedResources.Specific.Analysis.EditionBar.INDICATION_CREATION),
	Ind_Assessment(LocalizedResources.Specific.Analysis.EditionBar.INDICATION_ASSESSMENT),
	Analysis(LocalizedResources.Specific.Analysis.EditionBar.ANALYSIS),

	None(LocalizedResources.Specific.Analysis.EditionBar.TOFDTOOLS);
	
	private final IResourceBundleKey bundleKey;
	
	private EditionMode(IResourceBundleKey bundleKey) {
		this.bundleKey = bundleKey;
	}
	
	public String getKey() {
		return bundleKey.getKey();
	}

	public boolean isNormalMode() {
		return (this == None) || (this == Analysis) || (this == Scan);
	}
	
	public boolean isUT() {
		return (this == UTSettings) || (this == UT_Pulser) || (this == UT_Receiver) || (this == UT_Data);
	}
	
	/**
	 * Collapses the four UT modes into UTSettings and returns every other mode unchanged. For
	 * example, UT_Pulser gives UTSettings, while Gate gives Gate.
	 */
	public EditionMode convertedUT() {
		if (isUT()) {
			return UTSettings;
		}
		else {
			return this;
		}
	}
}
