/*
 * Manages the indication id column, which is never displayable. The accessor gives an id only for
 * top-level indications, that is, ones that are neither group children nor segments, adding "-M"
 * for manual-merged sizing and "-AA" for AA weld sizing. Group children and segments get an empty
 * Data, and the second-id manager covers them instead. The print object reads the UI indication's
 * id, and persistence writes a non-null value back as an Integer id.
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
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;

/**
 * Measure manager of id.
 */
public class CaptureTableMeasureId extends ACaptureTableMeasure {
	// singleton
	public static final CaptureTableMeasureId INSTANCE = new CaptureTableMeasureId();

	/**
	 * Constructor.
	 */
	public CaptureTableMeasureId() {
		super(CaptureMeasIdentite.MEASURE_ID, CaptureCharacteristicUtil.CaptureCharacteristic.id_id);
	}

	@Override
	public boolean isDisplayable() {
		// The id is kept as a characteristic but never offered as a visible column.
		return false;
	}

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic _characteristic) {
		return new PersistanceString(_characteristic) {
			@Override
			public void set(final Indication _uiIndication, final ICaptureCharacteristicAccessor.Data _value) {
				// A null value, as left by rows the accessor skips, keeps the existing id. A
				// non-null value must be an Integer or the cast throws ClassCastException.
				if(_value.value != null)
					_uiIndication.setId((Integer)_value.value);
			}
		};
	}

	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(final ICaptureCharacteristic _characteristic) {
		return new ICaptureCharacteristicPrint() {
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(final Indication _uiIndication, final ICaptureCharacteristicAccessor.Data _data) {
				// Reset so that nothing from a previous row survives before the id is read from
				// the UI indication.
				_data.resetData();
				// value :
				_data.value = _uiIndication.getId();
				// format :
				_data.valueFormat = CaptureTableMeasureId.this.format(_data.value);
				// renvoi :
				return _data;
			}
		};
	}

	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(final EnumUnit _unit) {
		return new ICaptureCharacteristicAccessor() {
			@Override
			public Data getData(final ICaptureIndication _indication) {
				return this.getData(_indication, new Data());
			}

			@Override
			public Data getData(final ICaptureIndication _indication, final Data _data) {
				// Reset so that child and segment rows, which skip the branch below, return an
				// empty Data.
				_data.resetData();
				// only indications that are neither group children nor segments get an id here
				if(!_indication.getIndicationManager().getIndicationGroup().hasParent(_indication)
				&& !CaptureIndicationTools.isGSegmentIndication(_indication)) {
					_data.value = _indication.getId();
					// Example: id 12 gives "12-M" for Manual_Merged, "12-AA" for AA_Weld and "12"
					// for any other or null sizing type.
					if(_indication.getSizingType() != null && _indication.getSizingType() == CaptureIndicationTools.SizingType.Manual_Merged){
						_data.valueFormat = _data.value.toString() + "-M";
					}else if (_indication.getSizingType() != null && _indication.getSizingType() == CaptureIndicationTools.SizingType.AA_Weld){
						_data.valueFormat = _data.value.toString() + "-AA";
					}else{
						_data.valueFormat = _data.value.toString();
					}
				}
				return _data;
			}
		};
	}
}
