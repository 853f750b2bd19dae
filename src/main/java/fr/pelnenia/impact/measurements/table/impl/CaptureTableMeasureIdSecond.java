/*
 * Manages the hidden second id column, which covers exactly the indications the id column leaves
 * empty. A child of a group is formatted as the parent group's id, a dash, then its own id. A
 * segment shows its own id. Top-level non-segment indications get an empty Data. Print and
 * persistence mirror the id column: print reads the UI indication's id, and persistence casts a
 * non-null value to an Integer id.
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
 * Measure manager of second id.
 */
public class CaptureTableMeasureIdSecond extends ACaptureTableMeasure {
	// singleton
	public static final CaptureTableMeasureIdSecond INSTANCE = new CaptureTableMeasureIdSecond();

	/**
	 * Constructor.
	 */
	public CaptureTableMeasureIdSecond() {
		super(CaptureMeasIdentite.MEASURE_ID_SECOND, CaptureCharacteristicUtil.CaptureCharacteristic.id_id_second);
	}

	@Override
	public boolean isDisplayable() {
		// Hidden like the first id column; it exists for its value, not as a visible column.
		return false;
	}

	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(final ICaptureCharacteristic _characteristic) {
		return new ICaptureCharacteristicPrint() {
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(final Indication _uiIndication, final ICaptureCharacteristicAccessor.Data _data) {
				// Reset before use; String.valueOf also turns a null id into the text "null"
				// instead of throwing.
				_data.resetData();
				// value :
				_data.value = _uiIndication.getId();
				// format :
				_data.valueFormat = String.valueOf(_data.value);
				// renvoi :
				return _data;
			}
		};
	}

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(final ICaptureCharacteristic _characteristic) {
		return new PersistanceString(_characteristic) {
			@Override
			public void set(final Indication _uiIndication, final ICaptureCharacteristicAccessor.Data _value) {
				// A null value, as produced for top-level rows, leaves the id untouched; a
				// non-Integer value makes the cast throw.
				if(_value.value != null)
					_uiIndication.setId((Integer)_value.value);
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
				// Reset so that top-level non-segment indications, which match neither branch,
				// return an empty Data.
				_data.resetData();
				// - if group child : "groupId-childId"
				// - if segment     : own id
				if(_indication.getIndicationManager().getIndicationGroup().hasParent(_indication)) {
					// - child
					_data.value = _indication.getId();
					// - child : get parent's id (the group) :
					int indexInGroup = _indication.getIndicationManager().getIndicationGroup().getParent(_indication).getId();
					_data.valueFormat = indexInGroup + "-" + _data.value.toString();
				} else if(CaptureIndicationTools.isGSegmentIndication(_indication)) {
					_data.value = _indication.getId();
					_data.valueFormat = _data.value.toString();
				}
				return _data;
			}
		};
	}
}
