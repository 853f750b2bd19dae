/*
 * Supplies the table column for the ErsPeak measure, and its three factory methods share one value
 * path. The accessor computes a live value from the AVG ROI operator of an indication and renders
 * it in millimetres or inches. The persistence object writes the stored DataResult onto the
 * Indication. On load, it also pushes that stored number back into the operator. The print object
 * reads the stored value back for display, so a value goes from the operator to the Indication
 * and, on reload, back to the operator.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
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
import fr.pelnenia.impact.presenter.controle.relecture.operators.avg.CaptureAvgMeasureOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.operators.avg.CaptureAvgRoiOperator;
import fr.pelnenia.impact.uimodel.DataResult;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;

public class CaptureTableMeasureErsPeak extends ACaptureTableMeasure {
	/**
	 * Shared instance of this column; the public constructor still allows extra instances with the
	 * same identity and characteristic id.
	 */
	public static final CaptureTableMeasureErsPeak INSTANCE = new CaptureTableMeasureErsPeak();
	
	public CaptureTableMeasureErsPeak(){
		super(CaptureMeasIdentite.MEASURE_ERS_PEAK, CaptureCharacteristicUtil.CaptureCharacteristic.id_Ers_Pic);
	}
	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic capt) {
		return new PersistanceNumber(capt){
			@Override
			public boolean isValid() {
				// No range check is added here: a value counts as valid exactly when the inherited
				// isAvailable says it is available.
				return isAvailable();
			}
			@Override
			public void set(Indication node, DataResult value) {
				node.setErsPeak((DataResult)value);
			}
			
			@Override
			public void loadCaptureCharacteristic(ICaptureIndication c, Indication n) {
				// Restoring needs both an operator on the indication and a stored ErsPeak result;
				// if either is null, the operator keeps its current value.
				CaptureAvgRoiOperator captureOpe = CaptureAvgMeasureOperatorUtil.getOperator(c);
				if (captureOpe != null && n.getErsPeak() != null){					
					captureOpe.restoreValue(n.getErsPeak().getValue());
				}
			}
			
		};
	}
	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic capt) {
		return new ICaptureCharacteristicPrint() {			
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication node, ICaptureCharacteristicAccessor.Data data) {
				data.resetData();
				// The stored result is read without a null check, so this is meant for nodes that
				// already carry an ErsPeak value.
				data.value = node.getErsPeak().getValue();
				data.valueFormat = format(data.value);
				return data;
			}
		};
	}
	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit unit) {
		
		return new ICaptureCharacteristicAccessor() {			
			@Override
			public Data getData(ICaptureIndication p) {
				return getData(p, new Data());
			}
			@Override
			public Data getData(ICaptureIndication p, Data data) {
				data.resetData();
				// A live value is computed only when the indication's rafale is not in TOFD mode,
				// is not an ATFM or FTP balayage, and has AVG in its amplitude calibration; any
				// other rafale yields NaN with the text "NA".
				if(!ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(p).getValue())
						&& !ImpactTools.isBalayageATFM(CaptureIndicationTools.getRafaleNode(p).getValue())
						&& !ImpactTools.isBalayageFTP(CaptureIndicationTools.getRafaleNode(p).getValue())
						&& ImpactCalibrationTools.hasAVG(CaptureIndicationTools.getRafaleNode(p).getValue().getCalibAmplitude())) {
					
					IUnitFormatter unitFormatterMain = null;
					CaptureAvgRoiOperator captureOpe = CaptureAvgMeasureOperatorUtil.getOperator(p);
					// Defaults to NaN and "NA" up front, so an indication without an AVG ROI
					// operator still returns a defined result.
					data.value = Double.NaN;
					data.valueFormat = "NA";
					if (captureOpe != null){
						AImpactUnit unitMain = null;
						// Only MILIMETER and INCH are handled; any other unit throws
						// UnsupportedOperationException, but only once an operator exists and the
						// rafale checks have passed.
						if (unit == EnumUnit.MILIMETER) {
							unitMain = MilimeterUnit.get();
						} else if (unit == EnumUnit.INCH) {
							unitMain = DistanceInchUnit.get();
						} else
							throw new UnsupportedOperationException();
						
						unitFormatterMain = CaptureTableUnitFormatterBuilder.build(unitMain);	
						
						// The same base value feeds both getDisplayed and format, so the numeric
						// value and its text always come from one reading in the chosen unit.
						double valueBase = captureOpe.getValueOperatorNode().getValue();
						data.value = unitFormatterMain.getDisplayed(valueBase);
						data.valueFormat = unitFormatterMain.format(valueBase);
					} 
				} else {
					data.value = Double.NaN;
					data.valueFormat = "NA";
				}
				// Both branches go through the inherited formatterDataNAN before returning,
				// including the NaN cases.
				return formatterDataNAN(data);
			}
		};
	}
	

}
