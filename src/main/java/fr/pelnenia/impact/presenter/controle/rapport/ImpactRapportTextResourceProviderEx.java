package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.IResourceBundle;

/**
 * Localized labels of the report columns that the report categories do not name: the encoder
 * input and resolution of a scanner axis, and the probe centre separation of a TOFD probe. Like
 * {@link ImpactRapportTextResourceProvider}, every getter reads the one shared bundle and passes
 * any lookup failure to the caller.
 */
public final class ImpactRapportTextResourceProviderEx {

	/**
	 * Fetched once, when the class is initialised; every getter reuses this same bundle instance.
	 */
	private static final IResourceBundle resources = ResourceService.getDefault().getBundle();

	/**
	 * No instances; all access goes through the static getters.
	 */
	private ImpactRapportTextResourceProviderEx() {
	}

	/**
	 * @return the label of the encoder input column of a scanner axis
	 */
	public static String getScannerInputLabel() {
		// This label comes from the motion trajectory resources, not from the report ones.
		return resources.getString(LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_INPUT);
	}

	/**
	 * @return the label of the encoder resolution column of a scanner axis
	 */
	public static String getScannerResolutionLabel() {
		return resources.getString(LocalizedResources.Specific.Analysis.Rapport.Generation.ScanningSetup.LBL_RESOLUTION);
	}

	/**
	 * @return the label of the probe centre separation column of a TOFD probe
	 */
	public static String getTransducersPCSLabel() {
		return resources.getString(LocalizedResources.Specific.Settings.LBL_PCS);
	}
}
