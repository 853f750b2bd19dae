/*
 * Turns a numeric axis code into the localized caption shown for that axis, looking each caption
 * up in one shared resource bundle. Most codes map to a fixed caption. Code 3 also depends on the
 * concrete unit class. Codes 10 and 21 read the A-scan unit preference from the global context on
 * every call, so the same code can give different text once that preference changes.
 */
package fr.pelnenia.impact.imagerie.vue.common.cursors;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.ATFMProfileShotUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.ATFMShotUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.FTPShotUnit;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.m2m.resources.IResourceBundle;

public class ImpactBundleTool {

	/**
	 * Fetched from the default resource service once, when the class is initialised, and used for
	 * every lookup below.
	 */
	private static final IResourceBundle resourceBundle = ResourceService
			.getDefault().getBundle();
	
	/**
	 * Private constructor, since the class only offers a static lookup.
	 */
	private ImpactBundleTool(){}
	
	/**
	 * Any code without a case returns null. The unit argument is inspected only for code 3, so
	 * other codes ignore it.
	 */
	public static String getAxisName(int axeCode, IUnit unit) {
		String unitName = null;
		// axeCode is the numeric code of the axis unit
		switch (axeCode) {
		case 2:
			unitName = resourceBundle
					.getString(LocalizedResources.General.Views.LBL_SEQUENCE_NUMBER);
			break;
		case 3:
			// Shot units of these three kinds label their axis as X. Any other unit, including
			// null, gets the shot-number caption.
			if(unit instanceof FTPShotUnit || unit instanceof ATFMShotUnit || unit instanceof ATFMProfileShotUnit) {
				unitName = resourceBundle
						.getString(LocalizedResources.General.Views.LBL_X);
			} else {
				unitName = resourceBundle
					.getString(LocalizedResources.General.Views.LBL_SHOT_NUMBER);
			}
			break;
		case 4:
			unitName = resourceBundle
					.getString(LocalizedResources.General.Views.LBL_CHANNELS);
			break;
		case 7:
			unitName = resourceBundle
					.getString(LocalizedResources.General.Views.LBL_SCAN);
			break;
		case 6:
			unitName = resourceBundle
					.getString(LocalizedResources.General.Views.LBL_INCREMENT);
			break;
		case 12:
		case 13:
			unitName = resourceBundle
					.getString(LocalizedResources.General.Views.LBL_AMPL);
			break;
		case 11:
			unitName = resourceBundle
					.getString(LocalizedResources.General.Views.LBL_FREQUENCY);
			break;
		case 10:
			// The preference selects the time, sound path or depth caption. Any other enum value
			// raises UnsupportedOperationException instead of returning a caption.
			switch (DefaultContext
					.getGlobalContext()
					.getPreferencesNode()
					.getEnumAScanUnitNode()
					.getValue()) {
			case TOF:
				unitName = resourceBundle
						.getString(LocalizedResources.General.Views.LBL_TIME);
				break;
			case SOUNDPATH:
				unitName = resourceBundle
						.getString(LocalizedResources.General.Views.LBL_SOUNDPATH);
				break;
			case TRUEDEPTH:
				unitName = resourceBundle
						.getString(LocalizedResources.General.Views.LBL_DEPTH);
				break;
			default:
				throw new UnsupportedOperationException();
			}
			break;
		case 21:
			// Only the true-depth setting gives Z here. Unlike code 10, every other preference
			// value falls back to the time caption without failing.
			if (DefaultContext
					.getGlobalContext()
					.getPreferencesNode()
					.getEnumAScanUnitNode()
					.getValue() == EnumAscanUnit.TRUEDEPTH) {
				unitName = resourceBundle
						.getString(LocalizedResources.General.Views.LBL_Z);
			} else {
				unitName = resourceBundle
						.getString(LocalizedResources.General.Views.LBL_TIME);
			}
			break;
		case 22:
			unitName = resourceBundle
					.getString(LocalizedResources.General.Views.LBL_THETA);
			break;
		case 17:
			unitName = resourceBundle
					.getString(LocalizedResources.General.Views.LBL_X);
			break;
		case 18:
			unitName = resourceBundle
					.getString(LocalizedResources.General.Views.LBL_Y);
			break;
		case 19:
			unitName = resourceBundle
					.getString(LocalizedResources.General.Views.LBL_Z);
			break;
		case 20:
			unitName = resourceBundle
				.getString(LocalizedResources.General.Views.LBL_R);
			break;
		case 14:
			unitName = resourceBundle
				.getString(LocalizedResources.General.Views.LBL_X);
			break;
		case 15:
			unitName = resourceBundle
				.getString(LocalizedResources.General.Views.LBL_Z);
			break;
		case 16:
			// Code 16 yields an empty string rather than the null returned for unlisted codes.
			unitName = "";
			break;
		default:
			break;
		}
		return unitName;
	}

}
