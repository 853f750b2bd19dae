package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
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
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CapturePeakMeasureOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasure;
import fr.pelnenia.impact.uimodel.DataResult;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.ArrayList;
import java.util.List;

/**
 * CaptureMeasure record the measured value on the data model (UI model)
 *
 */
public class CaptureTableMeasureIndexPeak extends ACaptureTableMeasure {
	// Attributs
	public static final CaptureTableMeasureIndexPeak INSTANCE = new CaptureTableMeasureIndexPeak();

	public CaptureTableMeasureIndexPeak() {
		super(CaptureMeasIdentite.MEASURE_INDEX_PEAK, CaptureCharacteristicUtil.CaptureCharacteristic.id_Index);
	}

	/** supported units (in IBUS-MEC_1 configuration only) */
	@Override
	public List<EnumUnit> getEnumUnits() {
		// In both-axis mode, measurement of Index in degrees is only available on
		// IBUS-MEC_1 configuration
				
		if (ImpactTools.isCodeurMeca(DefaultContext.getGlobalContext().getImpactNode().getValue()) && ImpactTools.isTwoAxes(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
			// retrieves info of trajectory of source training
			GeometrieNode geometrieNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
					.getPieceNode().getPieceParametriqueNode().getGeometrieNode();
			MotionTrajectoryNode trajectoryNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode()
					.getMotionNode().getTrajectoryNode();

			// if the trainingSource is increment along theta, show degrees option
			if (ImpactTools.isIncrementAlongTheta(geometrieNode.getValue(), trajectoryNode.getValue(), null)
					&& ImpactTools.isNozzle(geometrieNode.getValue())) {
				// Degrees replace the inherited unit list for a mechanical-encoder two-axis nozzle
				// whose increment runs along theta.
				List<EnumUnit> list = new ArrayList<>();
				list.add(EnumUnit.DEGREE);
				return list;
			}
		}
		return super.getEnumUnits();
	}
	
	/**
	 * Persist the information to the UI Model
	 */
	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic characteristic) {
		return new PersistanceNumber(characteristic) {
			@Override
			public void set(Indication indicationUIModel, DataResult dbr) {
				indicationUIModel.setIndex(dbr);
			}

			@Override
			public boolean isValid() {
				// The index value is persisted only while this measure is available.
				return CaptureTableMeasureIndexPeak.this.isAvailable();
			}
		};
	}
	
	/**
	 * Return an object witch can be displayed on the interface
	 */
	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic characteristic) {
		return new  ICaptureCharacteristicPrint() {
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indicationUIModel,
					ICaptureCharacteristicAccessor.Data data) {
				data.resetData();
				data.value = indicationUIModel.getIndex().getValue(); // generic object (either a number or a NA object) that should be handle by the presentation layer
				data.valueFormat = format(data.value);	// generic object (either a number or a NA object) formated by the presentation layer 
				return data;
			}
		};
	}

	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit unit) {
		return new ICaptureCharacteristicAccessor() {

			@Override
			public Data getData(ICaptureIndication indication) {
				return this.getData(indication, new Data());
			}

			@Override
			public Data getData(ICaptureIndication indication, Data data) {
				data.resetData();
				// Retrieves the cursors (or peak) coordinates relative to the source 
				ICapturePeakMeasure cPeakMeasure = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(indication);
				// When no peak operator is found, data stays as left by resetData and is passed
				// straight to formatterDataNAN.
				if (cPeakMeasure != null) {	
					// TOFD mode yields NaN / "NA" only when a peak operator exists.
					if (ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(indication).getValue())) {
						data.value = Double.NaN;
						data.valueFormat = "NA";
					}
					else {				
						// The peak increment is relative to the current range. Adding the range
						// offset re-references it to the source, for example 12.0 + 30.0 = 42.0.
						double relativeIndex = cPeakMeasure.getIncrement();
						// add the offset between current RPD range and the min of the source. 
						// this way, it always references to the source.
						relativeIndex += getOffsetIndex(indication);
		
						// in Single axis, it does not matter whether we are measuring on the increment or RPD axis.
						// only one operator exist and our UI allows us to use only one range which happens to be the source.
						if (ImpactTools.isOneAxe(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
							// In single-axis mode the RPD peak, always taken in millimetres, is
							// added as well. For example 42.0 + 5.0 = 47.0 before unit conversion,
							// whatever the requested unit.
							CaptureTableMeasureRpdPeak rpdpeakCharacteristic = new CaptureTableMeasureRpdPeak();
							ICaptureCharacteristicAccessor.Data data1 = new ICaptureCharacteristicAccessor.Data();
							// this characteristic should always be computed in milimeters to then be converted to the desired unit
							rpdpeakCharacteristic.buildCaptureCharacteristic(EnumUnit.MILIMETER).getCharacteristicAccessor().getData(indication, data1);
							// A non-numeric RPD result, such as an NA object, adds nothing, and
							// the index keeps its previous value.
							if (data1.value instanceof Number) { 
								final double rpdOffset = ((Number) data1.value).doubleValue();
								relativeIndex += rpdOffset;
							}
						}
					
						// Only inch, millimetre and degree are accepted. Any other unit throws, so
						// the list from getEnumUnits must stay within these three.
						if (unit == EnumUnit.INCH) {
							IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(new DistanceInchUnit());
							data.value = formatter.getDisplayed(relativeIndex  );
							data.valueFormat = formatter.format(relativeIndex  );
						} else if (unit == EnumUnit.MILIMETER) {
							IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(MilimeterUnit.get());
							data.value = formatter.getDisplayed(relativeIndex );
							data.valueFormat = formatter.format(relativeIndex );		
						} else if (unit == EnumUnit.DEGREE) {
							IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(DegreeUnit.get());					
							data.value = formatter.getDisplayed(relativeIndex );
							data.valueFormat = formatter.format(relativeIndex);
						} else {
							throw new UnsupportedOperationException();
						}
					}
				} 
				data = formatterDataNAN(data);
				return data;
			}
		};
	}
}
