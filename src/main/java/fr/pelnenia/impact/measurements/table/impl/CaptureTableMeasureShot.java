/*
 * Provides the table column for an indication's shot number, through three objects each built
 * fresh per call. The accessor reads the number live from the indication's peak measure and
 * chooses between the sequence number and the shot number by scan type. The print object reads the
 * stored shot back from an Indication, and the persistence object writes an accessor value into
 * one. The shared INSTANCE is created eagerly when the class loads.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CapturePeakMeasureOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasure;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;

public class CaptureTableMeasureShot extends ACaptureTableMeasure {

	public static final CaptureTableMeasureShot INSTANCE = new CaptureTableMeasureShot();

	// INSTANTATION
	// ============

	public CaptureTableMeasureShot() {
		// Binds this measure to the shot measurement identity and the shot characteristic id that
		// the base class keys it by.
		super(CaptureMeasIdentite.MEASURE_SHOT, CaptureCharacteristicUtil.CaptureCharacteristic.id_Shot);
	}

	// OVERRIDE
	// ========

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic cc) {
		return new PersistanceString(cc) {

			@Override
			public void set(final Indication indication, final ICaptureCharacteristicAccessor.Data data) {
				// A null value, which the accessor produces when no peak measure exists, leaves
				// the stored shot unchanged instead of failing on unboxing; a non-Integer value
				// would throw ClassCastException.
				if (data.value != null) {
					indication.setShot(((Integer)data.value).intValue());
				}
			}
		};
	}

	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic cc) {
		return new ICaptureCharacteristicPrint() {
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication, ICaptureCharacteristicAccessor.Data xData) {
				// Reset first because the caller may pass a reused Data whose earlier fields must
				// not leak into this row.
				xData.resetData();
				xData.value = indication.getShot();
				// No unit formatter applies here, so the number is rendered as is: a shot of 12
				// prints "12".
				xData.valueFormat = String.valueOf(xData.value);
				return xData;
			}
		};
	}
	
	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit eu) {
		return new ICaptureCharacteristicAccessor() {

			@Override
			public Data getData(ICaptureIndication ici) {
				return getData(ici, new Data());
			}

			@Override
			public Data getData(ICaptureIndication ici, Data data) {
				data.resetData();
				
				// The unit eu is ignored by this accessor, since a shot index has no physical
				// unit.
				ICapturePeakMeasure cpm = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(ici);
				
				if (cpm != null) {
					Rafale r = CaptureIndicationTools.getRafaleNode(ici).getValue();
					
					// Electronic, compound and imported-law scans report the sequence number;
					// every other scan reports the shot number taken from the same peak measure.
					if (ImpactTools.isBalayageElectronique(r) || ImpactTools.isBalayageCompound(r) || ImpactTools.isBalayageImportCivaLaws(r)) {
						data.value = Integer.valueOf(cpm.getNumSequence());
					} else {
						data.value = Integer.valueOf(cpm.getNumTir());
					}
					
					data.valueFormat = String.valueOf(data.value);
				} else {
					// Without a peak measure the cell shows "NA" and the value stays null, which
					// the persistence set above skips.
					data.value = null;
					data.valueFormat = "NA";
				}
				
				return data;
			}
		};
	}
}
