/*
 * Supplies the table column for the end of an indication's true depth, shown in millimetres or
 * inches. The accessor computes a value only when the rafale node is not in TOFD mode. It picks
 * one of three base-class builders by view type (specimen, true or other) and asks for the end
 * side. Persistence writes edited values to the Indication model, and printing reads them back.
 * When CaptureIndicatorTrueDepthPeak.isCao2D5() is true, the column is neither displayed nor valid
 * for persistence.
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

public class CaptureTableMeasureTrueDepthEnd extends ACaptureTableMeasure{
	
	public CaptureTableMeasureTrueDepthEnd(){
		// Registers the true-depth end identity and characteristic id with the base class.
		super(CaptureMeasIdentite.MEASURE_TRUE_DEPTH_END,CaptureCharacteristicUtil.CaptureCharacteristic.id_True_Depth_End);
	}
	/**
	 * Shared instance created at class initialisation, once the constructor above has run.
	 */
	public static final CaptureTableMeasureTrueDepthEnd INSTANCE = new CaptureTableMeasureTrueDepthEnd();
	
	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.measurements.table.ACaptureTableMeasure#buildCaptureCharacteristicAccessor(fr.pelnenia.impact.uimodel.EnumUnit)
	 */
	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit _enumUnit) {
		// The accessor captures _enumUnit. Millimetre and inch are accepted, but the check happens
		// on each read, so a wrong unit fails in getData and not when the accessor is built.
		ICaptureCharacteristicAccessor accessor = new ICaptureCharacteristicAccessor(){

			/* (non-Javadoc)
			 * @see fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor#getData(fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication)
			 */
			@Override
			public Data getData(ICaptureIndication _indication) {
				// Convenience overload that gives each call its own fresh Data.
				return getData(_indication,new Data());
			}

			/* (non-Javadoc)
			 * @see fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor#getData(fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication, fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor.Data)
			 */
			@Override
			public Data getData(ICaptureIndication _indication, Data _data) {
				// Reset before filling, because a caller may pass a Data reused from another row.
				_data.resetData();
				// Stays NaN in TOFD mode, since the whole computation block below is skipped.
				double automaticValue = Double.NaN;
				// isTOFDMode tests the value of the indication's rafale node. In TOFD mode no true
				// depth is computed here.
				if(!ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(_indication).getValue())){

					// Each of the three view types has its own base-class builder. false as the
					// second argument selects the end side, and TrueDepthStart passes true with
					// the same TypeMeasurement.trueDepth.
					if(_indication.getIndicationCtrlGrObj().getIbstTypeView().isSpecimen()){
						automaticValue = buildValueFromSpecimen(_indication, false, TypeMeasurement.trueDepth);
					}else if(_indication.getIndicationCtrlGrObj().getIbstTypeView().isTrue()){
						automaticValue = buildValueFromVrai(_indication, false, TypeMeasurement.trueDepth);
					}else{
						automaticValue = buildValueFromNotSpecimen(_indication, false, TypeMeasurement.trueDepth);
					}
				}
				// The unit is resolved after the value is computed, so with an unsupported unit
				// the computation still runs before the exception is thrown.
				AImpactUnit unit = null; 
				if (_enumUnit == EnumUnit.MILIMETER) {
					unit = MilimeterUnit.get();
				} else if (_enumUnit == EnumUnit.INCH) {
					unit = DistanceInchUnit.get();
				} else {
					throw new UnsupportedOperationException();
				}
				// Unlike the microsecond column, this overload also receives the enum unit and the
				// value being formatted, including NaN in TOFD mode.
				IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(unit,_enumUnit, automaticValue);
				_data.value = formatter.getDisplayed(automaticValue);
				_data.valueFormat = formatter.format(automaticValue);
				// Every path that gets this far goes through formatterDataNAN, whether the value
				// is computed or NaN.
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
				// Stores the edited result in the Indication's true-depth end slot, which the
				// print helper reads.
				_indication.setTrueDepthEnd(_data);
			}
			/* (non-Javadoc)
			 * @see fr.pelnenia.impact.measurements.table.ACaptureTableMeasure.PersistanceNumber#isValid()
			 */
			@Override
			public boolean isValid() {
				// Validity follows this class's own isAvailable override, so persistence is
				// refused exactly when the column is unavailable.
				return CaptureTableMeasureTrueDepthEnd.this.isAvailable();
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
				// Prints the persisted value rather than recomputing it. A null getTrueDepthEnd()
				// would throw here.
				_data.value = _indication.getTrueDepthEnd().getValue();
				_data.valueFormat = format(_data.value);
				return _data;
			}
		};
	}
	@Override
	public boolean isAvailable() {
		// Availability and display both rest on the same static isCao2D5 check. When it is true,
		// the column is hidden and the persistence helper's isValid, which calls this, returns
		// false.
		return !(CaptureIndicatorTrueDepthPeak.isCao2D5());
	}
	@Override
	public boolean isDisplayable() {
		// Kept identical to isAvailable. If the two drifted apart, a shown column could have its
		// edits rejected, or a valid column could be hidden.
		return !(CaptureIndicatorTrueDepthPeak.isCao2D5());
	}
}
