/*
 * Provides the peak amplitude as a table measure. Printing and persistence read and write the
 * AmpPic DataResult of the Indication; persistence is valid only while the measure is available.
 * The accessor takes the peak measure operator, picks a decibel or percent unit around the
 * indication's amplitude reference, and adjusts the raw maximum before the unit formatter produces
 * the number and its text. The raw maximum is made positive for a rectified salvo and set to NaN
 * for gate 30 or in TOFD mode. formatterDataNAN is applied last on every path.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.CaptureTableUnitFormatterBuilder;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CapturePeakMeasureOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasure;
import fr.pelnenia.impact.uimodel.DataResult;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Classe responsable de donner la valeur du pic d'amplitude.
 */
public class CaptureTableMeasureAmpPeak extends ACaptureTableMeasure {

	public final static CaptureTableMeasureAmpPeak INSTANCE = new CaptureTableMeasureAmpPeak();

	public CaptureTableMeasureAmpPeak() {
		// Ties this measure to its identity and to the peak amplitude characteristic id.
		super(CaptureMeasIdentite.MEASURE_AMP_PEAK, CaptureCharacteristicUtil.CaptureCharacteristic.id_Amp_Pic);
	}

	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(final ICaptureCharacteristic characteristic) {
		return new ICaptureCharacteristicPrint() {
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(final Indication indication, final ICaptureCharacteristicAccessor.Data data) {
				data.resetData();
				// getAmpPic is dereferenced without a check, so an indication with no peak result
				// throws here.
				data.value = indication.getAmpPic().getValue();
				data.valueFormat = format(data.value);
				return data;
			}
		};
	}

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic characteristic) {
		return new PersistanceNumber(characteristic) {

			@Override
			public boolean isValid() {
				// Validity follows the enclosing measure's availability, not the value being
				// saved.
				return CaptureTableMeasureAmpPeak.this.isAvailable();
			}

			@Override
			public void set(final Indication indication, DataResult dataResult) {
				indication.setAmpPic(dataResult);
			}
		};
	}

	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit enumUnit) {
		return new ICaptureCharacteristicAccessor() {
			@Override
			public Data getData(final ICaptureIndication indication) {
				return getData(indication, new Data());
			}

			@Override
			public Data getData(ICaptureIndication indication, Data data) {
				final AImpactUnit unit;
				data.resetData();

				// When no operator is found, data stays as reset and goes straight to
				// formatterDataNAN.
				final ICapturePeakMeasure capturePeakMeasureOperator = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(indication);
				if (capturePeakMeasureOperator != null) {
					// Only DECIBEL and PERCENT are supported, both with getAmpReference as
					// reference. Any other unit throws, but only once an operator exists.
					if (enumUnit == EnumUnit.DECIBEL)
						unit = new AmpDecibelUnit(getAmpReference(indication));
					else if (enumUnit == EnumUnit.PERCENT)
						unit = new AmpPercentUnit(getAmpReference(indication));
					else
						throw new UnsupportedOperationException();

					IUnitFormatter unitFormatter = CaptureTableUnitFormatterBuilder.build(unit);

					// Raw peak amplitude; the three checks below adjust it before any formatting.
					double value = capturePeakMeasureOperator.getAmpMaxValue();

					// Signal redressé : l'amplitude est affichée en valeur absolue
					if (((IRONode) DefaultContext.getGlobalContext().getImpactNode().getApplicationNode()
							.getFamilleAppNode().getLayoutAcquisitionNode().getEnumSignalFormListNode()
							.getNodeAt(EnumSignalForm.class, indication.getSalvoId())).getValue() == EnumSignalForm.RECTIFIED
							&& value < 0) {
						// The signal form is looked up by salvo id in the global acquisition
						// layout. Only a negative value in a RECTIFIED salvo is flipped, so -42
						// becomes 42, while other forms keep their sign.
						value = -value;
					}

					// Pas de valeur affichée pour la porte 30
					if (indication.getGateId() == 30) {
						// The gate 30 check and the TOFD check each set NaN on their own, so their
						// order does not change the result.
						value = Double.NaN;
					}

					// IMPORTANT : en mode TOFD, on n'affiche pas la valeur
					if (ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(indication).getValue())) {
						value = Double.NaN;
					}

					// Number and text come from the same formatter and adjusted value, so a NaN
					// from either rule reaches both.
					data.value = unitFormatter.getDisplayed(value);
					data.valueFormat = unitFormatter.format(value);
				}

				return formatterDataNAN(data);
			}
		};
	}

}
