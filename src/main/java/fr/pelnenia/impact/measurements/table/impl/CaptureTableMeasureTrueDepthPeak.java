/*
 * Supplies the table column for the true depth at an indication's peak, shown in millimetres or
 * inches. Unlike the start and end columns, it does not branch on view type. The accessor asks
 * CapturePeakMeasureOperatorUtil for the indication's peak measure, checks its time, and passes
 * the whole measure to computeTrueDepth. Rafales in the isTOFDMode, isBalayageATFM or
 * isBalayageImportCivaLaws modes give NaN with the text "NA". Persistence stores edits in the
 * Indication's peak slot, printing reads them back, and the isCao2D5 check hides and invalidates
 * the column.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.indicators.CaptureIndicatorTrueDepthPeak;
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
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.util.ImpactTools;

public class CaptureTableMeasureTrueDepthPeak extends ACaptureTableMeasure{
	
	public CaptureTableMeasureTrueDepthPeak(){
		// Registers the peak identity and the id_True_Depth_Pic characteristic with the base
		// class.
		super(CaptureMeasIdentite.MEASURE_TRUE_DEPTH_PEAK,CaptureCharacteristicUtil.CaptureCharacteristic.id_True_Depth_Pic);
	}
	public static final CaptureTableMeasureTrueDepthPeak INSTANCE = new CaptureTableMeasureTrueDepthPeak();
	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.measurements.table.ACaptureTableMeasure#buildCaptureCharacteristicPersistance(fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic)
	 */
	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic characteristic) {
		// Only the target slot and the validity rule differ from the base PersistanceNumber.
		return new PersistanceNumber(characteristic){
			/* (non-Javadoc)
			 * @see fr.pelnenia.impact.measurements.table.ACaptureTableMeasure.PersistanceNumber#set(fr.pelnenia.impact.uimodel.Indication, fr.pelnenia.impact.uimodel.DataResult)
			 */
			@Override
			public void set(Indication _indication, DataResult _data) {
				// Writes to the Pic slot, which is the same slot printCaptureCharacteristic reads
				// below.
				_indication.setTrueDepthPic(_data);
			}
			/* (non-Javadoc)
			 * @see fr.pelnenia.impact.measurements.table.ACaptureTableMeasure.PersistanceNumber#isValid()
			 */
			@Override
			public boolean isValid() {
				// Delegates to the enclosing class's isAvailable override, so persistence is
				// refused whenever isCao2D5 is true.
				return CaptureTableMeasureTrueDepthPeak.this.isAvailable();
			}};
	}
	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.measurements.table.ACaptureTableMeasure#buildCaptureCharacteristicPrint(fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic)
	 */
	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic characteristic) {
		return new ICaptureCharacteristicPrint(){
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication _indication, ICaptureCharacteristicAccessor.Data _data) {
				_data.resetData();
				// Reads the persisted value and does no peak lookup. A null getTrueDepthPic()
				// would throw here.
				_data.value = _indication.getTrueDepthPic().getValue();
				_data.valueFormat = format(_data.value);
				return _data;
			}
		};
	}
	
	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit _enumUnit) {
		// The accessor captures _enumUnit, but the unit is resolved only inside the branch that
		// actually computes a depth.
		ICaptureCharacteristicAccessor accessor = new ICaptureCharacteristicAccessor(){

			/* (non-Javadoc)
			 * @see fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor#getData(fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication)
			 */
			@Override
			public Data getData(ICaptureIndication indication) {
				// this. calls the two-argument overload of this same anonymous accessor with a
				// fresh Data.
				return this.getData(indication, new Data());
			}

			/* (non-Javadoc)
			 * @see fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor#getData(fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication, fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor.Data)
			 */
			@Override
			public Data getData(ICaptureIndication indication, Data data) {
				// Reset first so a reused Data cannot carry over values from another row.
				data.resetData();
				// May return null. In that case no branch runs, data stays in its reset state, and
				// only formatterDataNAN is applied.
				ICapturePeakMeasure pm = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(indication);
				if (pm != null) {
					// An infinite or NaN peak time cannot give a depth, so it goes to the NA
					// branch below and is never passed to computeTrueDepth.
					double tps = pm.getTps();
					if (!Double.isInfinite(tps) && !Double.isNaN(tps)) {
						// The rafale node's value is fetched for each test. Any one of the three
						// modes gives NA, so a TOFD rafale shows NA even when its peak time is
						// finite.
						if (ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(indication).getValue())
								|| ImpactTools.isBalayageATFM(CaptureIndicationTools.getRafaleNode(indication).getValue())
								|| ImpactTools.isBalayageImportCivaLaws(CaptureIndicationTools.getRafaleNode(indication).getValue())) {
							// Value and text are both set explicitly, so the cell shows "NA"
							// instead of a formatted number.
							data.value = Double.NaN;
							data.valueFormat = "NA";
						} else {
							
							// computeTrueDepth is not defined in this class. It receives the whole
							// peak measure, not just tps.
							double measure_tp = computeTrueDepth(indication, pm);

							// Because the unit check sits inside this branch, an unsupported unit
							// throws only for a finite peak time outside the three excluded modes.
							// A null pm or an NA case never throws.
							AImpactUnit unit = null; 
							if (_enumUnit == EnumUnit.MILIMETER) {
								unit = MilimeterUnit.get();
							} else if (_enumUnit == EnumUnit.INCH) {
								unit = DistanceInchUnit.get();
							} else {
								throw new UnsupportedOperationException();
							}
							// The formatter is built with the computed depth itself, along with
							// its unit and EnumUnit.
							IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(unit,_enumUnit, measure_tp);
							data.value = formatter.getDisplayed(measure_tp);
							data.valueFormat = formatter.format(measure_tp);
						}
					} else {
						data.value = Double.NaN;
						data.valueFormat = "NA";
					}
				}
				// Every path, including a null pm, ends here, so NA cases and computed depths pass
				// through the same final step.
				return formatterDataNAN(data);
			}
		};
		return accessor;
	}

	@Override
	public boolean isAvailable() {
		// Same static condition as the start and end columns, so the three true-depth columns are
		// shown or hidden together.
		return !CaptureIndicatorTrueDepthPeak.isCao2D5();
	}
	
	@Override
	public boolean isDisplayable() {
		// Mirrors isAvailable, so a displayed column is also one whose edits persistence accepts.
		return !CaptureIndicatorTrueDepthPeak.isCao2D5();
	}
	
}
