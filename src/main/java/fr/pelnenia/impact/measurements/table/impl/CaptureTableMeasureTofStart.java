/*
 * Supplies the table column for the start time-of-flight of a capture indication, shown in
 * microseconds. The shared instance builds three helpers: an accessor that computes the value live
 * from the indication, a persistence helper that writes an edited DataResult onto the Indication
 * model, and a print helper that reads that stored value back. The accessor and the print path do
 * not share state. One computes from the indication's view type and measurement data, and the
 * other only reads what persistence saved.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.CaptureTableUnitFormatterBuilder;
import fr.pelnenia.impact.measurements.table.TypeMeasurement;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.uimodel.DataResult;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;

public class CaptureTableMeasureTofStart extends ACaptureTableMeasure{
	
	public CaptureTableMeasureTofStart(){
		// The measurement identity and characteristic id given to the base class are what set this
		// column apart from the other measures built on the same base.
		super(CaptureMeasIdentite.MEASURE_TOF_START,CaptureCharacteristicUtil.CaptureCharacteristic.id_Tof_Start);
	}
	/**
	 * Shared instance created at class initialisation. The constructor stays public, so other
	 * instances can still be made.
	 */
	public static final CaptureTableMeasureTofStart INSTANCE = new CaptureTableMeasureTofStart();
	
	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.measurements.table.ACaptureTableMeasure#buildCaptureCharacteristicAccessor(fr.pelnenia.impact.uimodel.EnumUnit)
	 */
	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit _enumUnit) {
		// The anonymous accessor captures _enumUnit, so each accessor is fixed to the unit it was
		// built with. The unit is checked on every getData call, not here, so building with
		// another unit succeeds and only reading throws.
		ICaptureCharacteristicAccessor accessor = new ICaptureCharacteristicAccessor(){

			/* (non-Javadoc)
			 * @see fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor#getData(fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication)
			 */
			@Override
			public Data getData(ICaptureIndication _indication) {
				// Convenience overload that allocates a fresh Data, so callers that do not reuse a
				// buffer get an independent result.
				return getData(_indication,new Data());
			}

			/* (non-Javadoc)
			 * @see fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor#getData(fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication, fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor.Data)
			 */
			@Override
			public Data getData(ICaptureIndication _indication, Data _data) {
				// Clearing first matters because a caller may pass a reused Data, and fields left
				// from an earlier indication would otherwise remain.
				_data.resetData();
				// NaN is the default result. For specimen and true views neither branch assigns
				// anything, so NaN reaches the formatter.
				double automaticValue = Double.NaN;
				if(_indication.getIndicationCtrlGrObj().getIbstTypeView().isSpecimen()){
				}else if(_indication.getIndicationCtrlGrObj().getIbstTypeView().isTrue()){
				}else{
					// Only views that are neither specimen nor true get a computed value. The
					// boolean is true here, as in the TrueDepthStart column, while TrueDepthEnd
					// passes false for the same helpers.
					automaticValue = buildValueFromNotSpecimen(_indication, true, TypeMeasurement.tof);
				}
				

				// Microseconds is the only unit accepted. Any other EnumUnit goes to the exception
				// branch after the value has already been computed.
				if (_enumUnit == EnumUnit.MICROSECONDS) {
					// A formatter is built on each call from the microsecond unit. getDisplayed
					// fills the numeric value and format fills its text, both from the same
					// automaticValue.
					IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(MicrosecondUnit.get());
					_data.value = formatter.getDisplayed(automaticValue);
					_data.valueFormat = formatter.format(automaticValue);
					// The filled Data passes through the base-class formatterDataNAN before it is
					// returned, and the NaN default goes through this step too.
					return formatterDataNAN(_data);
				} else {
					throw new UnsupportedOperationException();
				}
			}};
		return accessor;
	}
	/* (non-Javadoc)
	 * @see fr.pelnenia.impact.measurements.table.ACaptureTableMeasure#buildCaptureCharacteristicPersistance(fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic)
	 */
	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic characteristic) {
		// Only the target slot and the validity rule are overridden here. The rest of the number
		// handling comes from the base PersistanceNumber.
		return new PersistanceNumber(characteristic){
			/* (non-Javadoc)
			 * @see fr.pelnenia.impact.measurements.table.ACaptureTableMeasure.PersistanceNumber#set(fr.pelnenia.impact.uimodel.Indication, fr.pelnenia.impact.uimodel.DataResult)
			 */
			@Override
			public void set(Indication _indication, DataResult _data) {
				// Stores the edited result in the Indication's start time-of-flight slot, which
				// printCaptureCharacteristic reads later.
				_indication.setTofStart(_data);
			}
			/* (non-Javadoc)
			 * @see fr.pelnenia.impact.measurements.table.ACaptureTableMeasure.PersistanceNumber#isValid()
			 */
			@Override
			public boolean isValid() {
				// The qualified this calls the enclosing measure's isAvailable, which this class
				// does not override, rather than a method of the anonymous PersistanceNumber.
				return CaptureTableMeasureTofStart.this.isAvailable();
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
				// Reads the persisted DataResult instead of recomputing, so printed output matches
				// what was saved. A null getTofStart() would throw here.
				_data.value = _indication.getTofStart().getValue();
				// The text comes from format(...) and not from a unit formatter, so the accessor's
				// microsecond formatting is not applied when printing.
				_data.valueFormat = format(_data.value);
				return _data;
			}
		};
	}
}
