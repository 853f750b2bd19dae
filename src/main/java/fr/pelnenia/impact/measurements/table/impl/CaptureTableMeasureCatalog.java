/*
 * Builds a registry of table measures keyed by measurement identity. The constructor registers
 * each measure singleton that the table handles, then wraps the remaining identities in
 * FakeMeasure so they also resolve to an entry. All registration goes through addInternal, which
 * keeps the ordered list and the identity map in step and stops on any repeat. Lookups go either
 * by identity through the hash map or by characteristic through a scan of the list in registration
 * order. addInternal is private and only the constructor calls it, so both collections are fixed
 * once the constructor returns.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.measurements.CaptureMeasApplication;
import fr.pelnenia.impact.measurements.CaptureMeasCategory;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasDestination;
import fr.pelnenia.impact.measurements.CaptureMeasGateType;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.CaptureMeasLicence;
import fr.pelnenia.impact.measurements.CaptureMeasOrder;
import fr.pelnenia.impact.measurements.table.ICaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.ICaptureTableMeasureContext;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundleKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptureTableMeasureCatalog {

	/**
	 * Holds measures in registration order. The characteristic lookup walks this list front to
	 * back, so when two entries share a characteristic the earlier one wins.
	 */
	private final List<ICaptureTableMeasure> list = new ArrayList<>();

	/**
	 * Holds one entry per identity. addInternal rejects a second measure with an identity already
	 * present, so once the constructor returns this map and the list hold the same measures.
	 */
	private final Map<CaptureMeasIdentite, ICaptureTableMeasure> map = new HashMap<>();

	/**
	 * The order of these calls fixes the list order and so decides which entry
	 * getTableMeasure(characteristic) finds first. Reading each INSTANCE field triggers that
	 * class's static initialization, so each singleton is built before it is registered. A
	 * duplicate anywhere makes the constructor throw, so no catalog is produced.
	 */
	public CaptureTableMeasureCatalog() {
		// mesures geres par la table
		addInternal(CaptureTableMeasureAmpPeak.INSTANCE);
		addInternal(CaptureTableMeasureDepthPeak.INSTANCE);
		addInternal(CaptureTableMeasureLength.INSTANCE);
		addInternal(CaptureTableMeasureHeight.INSTANCE);
		addInternal(CaptureTableMeasureGate.INSTANCE);
		addInternal(CaptureTableMeasureGroupe.INSTANCE);
		addInternal(CaptureTableMeasureNotes.INSTANCE);
		addInternal(CaptureTableMeasureTag.INSTANCE);
		addInternal(CaptureTableMeasureAmpAverage.INSTANCE);
		addInternal(CaptureTableMeasureAmpTcgPeak.INSTANCE);
		addInternal(CaptureTableMeasureAmpDacPeak.INSTANCE);
		addInternal(CaptureTableMeasureAnglePeak.INSTANCE);
		addInternal(CaptureTableMeasureDepthAverage.INSTANCE);
		addInternal(CaptureTableMeasureTofAverage.INSTANCE);
		addInternal(CaptureTableMeasureSoundpathAverage.INSTANCE);
		addInternal(CaptureTableMeasureDepthMin.INSTANCE);
		addInternal(CaptureTableMeasureDepthMax.INSTANCE);
		addInternal(CaptureTableMeasureDepthStart.INSTANCE);
		addInternal(CaptureTableMeasureDepthEnd.INSTANCE);
		addInternal(CaptureTableMeasureScanStart.INSTANCE);
		addInternal(CaptureTableMeasureScanEnd.INSTANCE);
		addInternal(CaptureTableMeasureIndexStart.INSTANCE);
		addInternal(CaptureTableMeasureIndexEnd.INSTANCE);
		addInternal(CaptureTableMeasureTrueDepthPeak.INSTANCE);
		addInternal(CaptureTableMeasureImages.INSTANCE);
		addInternal(CaptureTableMeasureIndexPeak.INSTANCE);
		addInternal(CaptureTableMeasureMaxMaterialLoss.INSTANCE);
		addInternal(CaptureTableMeasureScanPeak.INSTANCE);
		addInternal(CaptureTableMeasureSoundpathPeak.INSTANCE);
		addInternal(CaptureTableMeasureTofPeak.INSTANCE);
		addInternal(CaptureTableMeasureAcceptance.INSTANCE);
		addInternal(CaptureTableMeasureWidth.INSTANCE);
		addInternal(CaptureTableMeasureAutoSizing.INSTANCE);
		addInternal(CaptureTableMeasureRpdPeak.INSTANCE);
		addInternal(CaptureTableMeasureWcdPeak.INSTANCE);
		addInternal(CaptureTableMeasureDtePeak.INSTANCE);
		addInternal(CaptureTableMeasureErsPeak.INSTANCE);
		addInternal(CaptureTableMeasureId.INSTANCE);
		addInternal(CaptureTableMeasureAutoSizingCriteria.INSTANCE);
		addInternal(CaptureTableMeasureDeltaTof.INSTANCE);
		addInternal(CaptureTableMeasureMeasurementType.INSTANCE);
		addInternal(CaptureTableMeasureTofStart.INSTANCE);
		addInternal(CaptureTableMeasureTofEnd.INSTANCE);
		addInternal(CaptureTableMeasureTrueDepthStart.INSTANCE);
		addInternal(CaptureTableMeasureTrueDepthEnd.INSTANCE);
		addInternal(CaptureTableMeasureShot.INSTANCE);
		addInternal(CaptureTableMeasureDeltaSoundpath.INSTANCE);
		addInternal(CaptureTableMeasureSoundpathStart.INSTANCE);
		addInternal(CaptureTableMeasureSoundpathEnd.INSTANCE);
		addInternal(CaptureTableMeasureDiagonalDistance.INSTANCE);
		addInternal(CaptureTableMeasureSegNbSegments.INSTANCE);
		addInternal(CaptureTableMeasureSegEllipseX.INSTANCE);
		addInternal(CaptureTableMeasureSegEllipseY.INSTANCE);
		addInternal(CaptureTableMeasureSegEllipseZ.INSTANCE);
		addInternal(CaptureTableMeasureSegEllipseTilt.INSTANCE);
		addInternal(CaptureTableMeasureIdSecond.INSTANCE);

		// mesures non geres par la table
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_ALARM_PEAK));

		// Cursor identities get FakeMeasure entries. They can be found by identity but report
		// themselves unavailable and not displayable.
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_AMP_CURSOR));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_DEPTH_CURSOR));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_DIAGONAL_CURSOR));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_INDEX_CURSOR));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_SCAN_CURSOR));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_SOUNDPATH_CURSOR));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_TOF_CURSOR));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_RPD_CURSOR));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_WCD_CURSOR));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_TRUE_DEPTH_CURSOR));

		// calucls associes a la mesure C-SCAN
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_MDR_CSCAN));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_DEPTH_MIN_CSCAN));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_INDEX_DEPTH_MIN_AREA));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_SCAN_DEPTH_MIN_AREA));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_INDEX_DEPTH_MIN_CSCAN));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_SCAN_DEPTH_MIN_CSCAN));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_AMP_AVG_CSCAN));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_DEPTH_AVG_CSCAN));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_SOUNDPATH_AVG_CSCAN));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_TOF_AVG_CSCAN));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_DEPTH_MAX_CSCAN));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_X_SPECIMEN));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_Y_SPECIMEN));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_Z_SPECIMEN));

		// These two cursor identities come after the C-SCAN group, which only changes their
		// position in the list.
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_ERS_CURSOR));
		addInternal(new FakeMeasure(CaptureMeasIdentite.MEASURE_FREQUENCY_CURSOR));
	}

	/**
	 * Rejects a measure already in the list, then one whose identity is already mapped, and throws
	 * RuntimeException with an identifier as the message. The list check uses equals, and
	 * FakeMeasure does not override it, so that check compares references. Two separate
	 * FakeMeasures for the same identity are therefore caught only by the identity check.
	 */
	private void addInternal(ICaptureTableMeasure measure) {
		if (list.contains(measure)) {
			throw new RuntimeException(measure.getIdentifiant());
		}
		// The measure is appended before the identity check. If that check throws, the exception
		// leaves the constructor, so the half-updated list is never reachable.
		list.add(measure);
		if (map.containsKey(measure.getIdentite())) {
			throw new RuntimeException(measure.getIdentite().getIdentifiant());
		}
		map.put(measure.getIdentite(), measure);
	}
	
	/**
	 * Constant-time lookup that returns null for an identity that was never registered.
	 */
	public ICaptureTableMeasure getTableMeasure(CaptureMeasIdentite identite) {
		return map.get(identite);
	}
	
	/**
	 * Scans the list in registration order and compares characteristics by reference, then returns
	 * the first match or null. FakeMeasure entries report a null characteristic, so a null
	 * argument can match one of them.
	 */
	public ICaptureTableMeasure getTableMeasure(CaptureCharacteristicUtil.CaptureCharacteristic characteristic) {
		for (ICaptureTableMeasure measure : list) {
			if (measure.getCaptureCharacteristic() == characteristic) {
				return measure;
			}
		}
		return null;
	}

	/**
	 * Registers an identity that the table does not compute. isAvailable and isDisplayable return
	 * false, getIdentite returns the stored identity and getCaptureCharacteristic returns null.
	 * Every other method it overrides throws UnsupportedOperationException.
	 */
	private static class FakeMeasure implements ICaptureTableMeasure {

		public final CaptureMeasIdentite identite;

		public FakeMeasure(CaptureMeasIdentite identite) {
			this.identite = identite;
		}

		@Override
		public CaptureMeasIdentite getIdentite() {
			return identite;
		}

		@Override
		public boolean isAvailable() {
			return false;
		}

		@Override
		public boolean isDisplayable() {
			return false;
		}

		@Override
		public List<CaptureMeasCategory> getCategories() {
			throw new UnsupportedOperationException();
		}

		@Override
		public List<EnumUnit> getEnumUnits() {
			throw new UnsupportedOperationException();
		}

		@Override
		public List<CaptureMeasCurseur> getCursors() {
			throw new UnsupportedOperationException();
		}

		@Override
		public List<CaptureMeasGateType> getTypeGate() {
			throw new UnsupportedOperationException();
		}

		@Override
		public CaptureMeasOrder getMeasOrder() {
			throw new UnsupportedOperationException();
		}

		@Override
		public IResourceBundleKey getBundleKeyDescription(CaptureMeasDestination destination, CaptureMeasCurseur curseur) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public IResourceBundleKey getBundleKeyName() {
			throw new UnsupportedOperationException();
		}

		@Override
		public String getIdentifiant() {
			throw new UnsupportedOperationException();
		}

		@Override
		public CaptureCharacteristicUtil.CaptureCharacteristic getCaptureCharacteristic() {
			// Returning null keeps these entries out of any lookup by a non-null characteristic.
			return null;
		}

		@Override
		public ICaptureCharacteristic buildDefaultCaptureCharacteristic() {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public ICaptureCharacteristic buildCaptureCharacteristic(ICaptureTableMeasureContext context) {
			throw new UnsupportedOperationException();
		}

		@Override
		public ICaptureCharacteristic buildCaptureCharacteristic(EnumUnit enumUnit) {
			throw new UnsupportedOperationException();
		}

		@Override
		public IResourceBundleKey getBundleKeyIndicatorMainName() {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public IResourceBundleKey getBundleKeyIndicatorSecName() {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public IResourceBundleKey getBundleKeyTableName() {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public List<CaptureMeasApplication> getApplications(CaptureMeasDestination destination) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public int getPriority(CaptureMeasDestination destination, CaptureMeasApplication application) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		public int getPriority(CaptureMeasDestination destination, CaptureMeasCategory category) {
			throw new UnsupportedOperationException();
		}

		@Override
		public List<CaptureMeasLicence> getPlatform() {
			throw new UnsupportedOperationException();
		}
	}
}
