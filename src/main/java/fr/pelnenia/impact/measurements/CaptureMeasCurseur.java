/*
 * Links each measurement cursor to an EnumCursorType and a label key, and provides the reverse
 * lookup from EnumCursorType. toString shows the label text from the default resource bundle.
 */
package fr.pelnenia.impact.measurements;

import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumCursorType;
import fr.m2m.resources.IResourceBundleKey;

/**
 * Measurement cursors, each bound to an {@link EnumCursorType} and a label key.
 */
public enum CaptureMeasCurseur {

	/**
	 * Each constant uses a distinct EnumCursorType, which lets convert find a single match.
	 */
	D(EnumCursorType.D, LocalizedResources.General.Measurements.LBL_MEAS_CURSOR_D),
	M(EnumCursorType.M, LocalizedResources.General.Measurements.LBL_MEAS_CURSOR_M),
	R(EnumCursorType.R, LocalizedResources.General.Measurements.LBL_MEAS_CURSOR_R),
	M_R(EnumCursorType.MR, LocalizedResources.General.Measurements.LBL_MEAS_CURSOR_M_R),
	M_D(EnumCursorType.MD, LocalizedResources.General.Measurements.LBL_MEAS_CURSOR_M_D),
	R_D(EnumCursorType.RD, LocalizedResources.General.Measurements.LBL_MEAS_CURSOR_R_D),
	MxR(EnumCursorType.MX_R, LocalizedResources.General.Measurements.LBL_MEAS_CURSOR_MxR),
	MxD(EnumCursorType.MX_D, LocalizedResources.General.Measurements.LBL_MEAS_CURSOR_MxD),
	MsR(EnumCursorType.MS_R, LocalizedResources.General.Measurements.LBL_MEAS_CURSOR_MsR),
	MsD(EnumCursorType.MS_D, LocalizedResources.General.Measurements.LBL_MEAS_CURSOR_MsD),
	RsD(EnumCursorType.RS_D, LocalizedResources.General.Measurements.LBL_MEAS_CURSOR_RsD);

	private final IResourceBundleKey key;
	private final EnumCursorType enumType;

	private  CaptureMeasCurseur(EnumCursorType value,IResourceBundleKey key) {
		this.key = key;
		this.enumType = value;
	}

	public String toString() {
		final ResourceService service = ResourceService.getDefault();
		return service.getBundle().getString(this.key);
	}

	public IResourceBundleKey getKey() {
		return this.key;
	}

	public EnumCursorType getEnumType() {
		return this.enumType;
	}

	/**
	 * Reverse lookup by linear scan with reference comparison. A null input yields D, and a type
	 * no constant uses yields null. For example, convert(EnumCursorType.MR) returns M_R.
	 */
	public static CaptureMeasCurseur convert(EnumCursorType valueEnum) {
		// null is mapped to D rather than treated as an error.
		if(valueEnum == null) {
			return CaptureMeasCurseur.D;
		}

		CaptureMeasCurseur[] tabMeasCursor = CaptureMeasCurseur.values();
		for (CaptureMeasCurseur captureMeasCurseur : tabMeasCursor) {
			if(captureMeasCurseur.getEnumType() == valueEnum) {
				return captureMeasCurseur;
			}
		}
		// Reached only for an EnumCursorType value no constant uses; callers then receive null.
		return null;
	}
}
