/*
 * Supplies the table column for the start of an indication's true depth, shown in millimetres or
 * inches. It follows the same steps as the end column and differs only in asking the base-class
 * builders for the start side. Outside TOFD mode the accessor picks a specimen, true or other-view
 * builder. The value is formatted for the captured unit. Persistence writes edited values to the
 * Indication, and printing reads them back. When isCao2D5 is true, the column is neither displayed
 * nor valid.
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
import fr.pelnenia.impact.measurements.table.TypeMeasurement;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.uimodel.DataResult;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.util.ImpactTools;

public class CaptureTableMeasureTrueDepthStart extends ACaptureTableMeasure{
	
	public CaptureTableMeasureTrueDepthStart(){
		// Registers the true-depth start identity and characteristic id with the base class.
		super(CaptureMeasIdentite.MEASURE_TRUE_DEPTH_START,CaptureCharacteristicUtil.CaptureCharacteristic.id_True_Depth_Start);
	}
	/**
	 * Shared instance created at class initialisation. The public constructor still allows other
	 * instances.
	 */
	public static final CaptureTableMeasureTrueDepthStart INSTANCE = new CaptureTableMeasureTrueDepthStart();
	
	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.measurements.table.ACaptureTableMeasure#buildCaptureCharacteristicAccessor(fr.pelnenia.impact.uimodel.EnumUnit)
	 */
	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit _enumUnit) {
		// The captured _enumUnit fixes this accessor to one unit. Anything other than millimetre
		// or inch throws on each getData call, not here.
		ICaptureCharacteristicAccessor accessor = new ICaptureCharacteristicAccessor(){

			/* (non-Javadoc)
			 * @see fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor#getData(fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication)
			 */
			@Override
			public Data getData(ICaptureIndication _indication) {
				// Convenience overload that allocates a new Data, so results are not shared
				// between callers.
				return getData(_indication,new Data());
			}

			/* (non-Javadoc)
			 * @see fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor#getData(fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication, fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor.Data)
			 */
			@Override
			public Data getData(ICaptureIndication _indication, Data _data) {
				// Reset first, because the two-argument overload may receive a Data reused from
				// another row.
				_data.resetData();
				// Remains NaN when the rafale is in TOFD mode, because the computation block is
				// skipped.
				double automaticValue = Double.NaN;
				// The TOFD test reads the value of the indication's rafale node. Only non-TOFD
				// rafales get a computed start depth.
				if(!ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(_indication).getValue())){

					// The view type picks the builder. true as the second argument selects the
					// start side, where TrueDepthEnd passes false.
					if(_indication.getIndicationCtrlGrObj().getIbstTypeView().isSpecimen()){
						automaticValue = buildValueFromSpecimen(_indication, true, TypeMeasurement.trueDepth);
					}else if(_indication.getIndicationCtrlGrObj().getIbstTypeView().isTrue()){
						automaticValue = buildValueFromVrai(_indication, true, TypeMeasurement.trueDepth);
					}else{
						automaticValue = buildValueFromNotSpecimen(_indication, true, TypeMeasurement.trueDepth);
					}
				}
				// The unit is resolved after the computation, so an unsupported unit throws only
				// after a builder has already run.
				AImpactUnit unit = null; 
				if (_enumUnit == EnumUnit.MILIMETER) {
					unit = MilimeterUnit.get();
				} else if (_enumUnit == EnumUnit.INCH) {
					unit = DistanceInchUnit.get();
				} else {
					throw new UnsupportedOperationException();
				}
				// The formatter also receives the value being formatted, which is NaN in TOFD
				// mode.
				IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(unit,_enumUnit, automaticValue);
				_data.value = formatter.getDisplayed(automaticValue);
				_data.valueFormat = formatter.format(automaticValue);
				// Both computed and NaN results pass through formatterDataNAN before being
				// returned.
				return formatterDataNAN(_data);
			}};
		return accessor;
	}
	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.measurements.table.ACaptureTableMeasure#buildCaptureCharacteristicPersistance(fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic)
	 */
	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic characteristic) {
		return new PersistanceNumber(characteristic){
			/* (non-Javadoc)
			 * @see fr.pelnenia.impact.measurements.table.ACaptureTableMeasure.PersistanceNumber#set(fr.pelnenia.impact.uimodel.Indication, fr.pelnenia.impact.uimodel.DataResult)
			 */
			@Override
			public void set(Indication _indication, DataResult _data) {
				// Stores the edited result in the Indication's true-depth start slot, which the
				// print helper reads.
				_indication.setTrueDepthStart(_data);
			}
			/* (non-Javadoc)
			 * @see fr.pelnenia.impact.measurements.table.ACaptureTableMeasure.PersistanceNumber#isValid()
			 */
			@Override
			public boolean isValid() {
				// Uses this class's isAvailable override, so persistence is refused whenever
				// isCao2D5 is true.
				return CaptureTableMeasureTrueDepthStart.this.isAvailable();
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
				// Prints the stored value instead of recomputing. A null getTrueDepthStart() would
				// throw here.
				_data.value = _indication.getTrueDepthStart().getValue();
				_data.valueFormat = format(_data.value);
				return _data;
			}
		};
	}
	@Override
	public boolean isAvailable() {
		// Shares the static isCao2D5 condition with the end and peak columns, so all three become
		// unavailable together.
		return !(CaptureIndicatorTrueDepthPeak.isCao2D5());
	}
	
	@Override
	public boolean isDisplayable() {
		// Kept equal to isAvailable, so the column is shown exactly when its persisted value is
		// valid.
		return !(CaptureIndicatorTrueDepthPeak.isCao2D5());
	}
}
