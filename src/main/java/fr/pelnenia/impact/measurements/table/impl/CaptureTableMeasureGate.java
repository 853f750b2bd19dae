/*
 * Supplies the table column for an indication's gate. The accessor takes the gate id from the
 * indication and resolves its display name through ImpactModelUtilities. The persistence object
 * stores only that name on the Indication. Printing returns the stored name in both fields, so the
 * numeric id is not kept after persisting.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristic;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPersistance;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicPrint;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;

public class CaptureTableMeasureGate extends ACaptureTableMeasure {
	public static final CaptureTableMeasureGate INSTANCE = new CaptureTableMeasureGate();
	
	public CaptureTableMeasureGate(){
		super(CaptureMeasIdentite.MEASURE_GATE, CaptureCharacteristicUtil.CaptureCharacteristic.id_Gate);
	}
	
	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic capt) {
		return new PersistanceString(capt) {
			
			@Override
			public void set(Indication node, ICaptureCharacteristicAccessor.Data value) {
				// Stores valueFormat, the resolved name, rather than the id held in value.
				node.setGateName(value.valueFormat);
			}
		};
	}
	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic capt) {
		return new ICaptureCharacteristicPrint() {			
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication node, ICaptureCharacteristicAccessor.Data data) {
				data.resetData();
				// Here value holds the name string, while the live accessor puts the numeric gate
				// id in value.
				data.value = node.getGateName();
				data.valueFormat = node.getGateName();
				return data;
			}
		};
	}
	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit unit) {
		return new ICaptureCharacteristicAccessor() {			
			
			@Override
			public Data getData(ICaptureIndication p) {
				return getData(p,new Data());
			}
			@Override
			public Data getData(ICaptureIndication p, Data data) {
				data.resetData();
				// The id stays in value for comparisons, and the readable gate name goes in
				// valueFormat.
				data.value = p.getGateId();
				data.valueFormat = ImpactModelUtilities.getGateName(p.getGateId()).getValue();
				return data;
			}
		};
	}
	

}
