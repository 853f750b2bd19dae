/*
 * Defines the enum of capture characteristic identifiers with a lookup by identifier, and a unit
 * formatter wrapper that turns infinite raw values into NaN before display while passing every
 * other call to the wrapped formatter.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.util.Optional;

public final class CaptureCharacteristicUtil {

	public static enum CaptureCharacteristic {
		id_id, id_id_second, // 1
		id_Depth_Pic, // 2
		id_Amp_Pic, // 3
		id_Amp_TCG, // 4
		id_Amp_DAC, // 5
		id_Scan, // 6
		id_Index, // 7
		id_Soundpath, // 8
		id_Angle, // 9
		id_Max_Material_Loss, // 10
		id_Depth_Min_Area, // 11
		id_Depth_Max_Area, // 12
		id_Depth_Average_Area, // 13
		id_Amplitude_Average_Area, // 14
		id_X, id_Y, id_Z, // 17
		id_Salvo, // 18
		id_Gate, // 19
		id_Length, id_Width, id_Height, id_AutoSizing, id_Acceptance, // 24

		id_tag, // 25
		id_notes, // 26
		id_images, // 27

		id_tof_pic, id_True_Depth_Pic,
		id_Depth_Start, id_Depth_End,
		id_Scan_Start, id_Scan_End,
		id_Index_Start, id_Index_End,
		id_Tof_Average_Area, id_Soundpath_Average_Area,
		id_Rpd_Pic, id_Wcd_Pic,
		id_Dte_Pic, id_Ers_Pic,
		id_Auto_Sizing_Criteria,
		id_Delta_Tof,
		id_Measurement_Type,
		id_Tof_Start, id_Tof_End,
		id_True_Depth_Start, id_True_Depth_End,
		id_Shot,

		id_Diagonal_Distance,
		id_Soundpath_Start, id_Soundpath_End, id_Delta_Soundpath,
		id_Segmentation_NbSegments,
		id_Segmentation_EllipseX,
		id_Segmentation_EllipseY,
		id_Segmentation_EllipseZ,
		id_Segmentation_EllipseTilt,
		;
		
		/**
		 * Each constant's identifier is its own name, so renaming a constant changes the string
		 * that findCharacteristic and any stored identifier must match.
		 */
		public final String getIdentifiant() {
			return name();
		}

		/**
		 * Scans values() in declaration order with a case-sensitive equals; an unknown or null
		 * identifier yields empty, for example "id_scan" finds nothing while "id_Scan" finds
		 * id_Scan.
		 */
		public final static Optional<CaptureCharacteristic> findCharacteristic(String identifier) {
			for (CaptureCharacteristic c : CaptureCharacteristic.values()) {
				if (c.getIdentifiant().equals(identifier)) {
					return Optional.of(c);
				}
			}
			return Optional.empty();
		}
	}

	private CaptureCharacteristicUtil() {
	}

	/**
	 * Decorates a base formatter; only getDisplayed and format treat infinite inputs, and every
	 * other method delegates unchanged.
	 */
	public static class CharaUnitFormatter implements IUnitFormatter {
		
		public final IUnitFormatter formatterBase;

		public CharaUnitFormatter(IUnitFormatter formatterBase) {
			super();
			this.formatterBase = formatterBase;
		}

		@Override
		public double getDisplayed(double raw) {
			// Both positive and negative infinity become NaN; a NaN input is not infinite and goes
			// to the base formatter.
			if (Double.isInfinite(raw)) {
				return Double.NaN;
			} else {
				return formatterBase.getDisplayed(raw);
			}
		}

		@Override
		public double getRaw(double displayed) {
			return formatterBase.getRaw(displayed);
		}

		@Override
		public String format(double raw) {
			if (Double.isInfinite(raw)) {
				// Formats NaN with the global decimal format from the preferences, so infinite
				// values print the same way as NaN there.
				return DefaultContext.getGlobalContext().getPreferencesNode().getDecimalFormatNode().getValue().format(Double.NaN);
			} else {
				return formatterBase.format(raw);				
			}
		}

		@Override
		public String formatWithUnit(double raw) {
			return formatterBase.formatWithUnit(raw);
		}

		@Override
		public String formatDiff(double raw, double displayed) {
			return formatterBase.formatDiff(raw, displayed);
		}

		@Override
		public Double doubleFormatDiff(double raw, double displayed) {
			return formatterBase.doubleFormatDiff(raw, displayed);
		}

		@Override
		public String getSuffix() {
			return formatterBase.getSuffix();
		}

		@Override
		public IROValueNode<IUnit> getUnitNode() {
			return formatterBase.getUnitNode();
		}
		
	}

	
}
