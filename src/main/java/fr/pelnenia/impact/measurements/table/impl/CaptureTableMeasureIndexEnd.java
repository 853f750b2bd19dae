/*
 * Computes the "index end" table measure of an indication: the upper bound of its increment range,
 * shifted so it refers to the source, and shown in millimeters, inches or degrees. getEnumUnits
 * offers only degrees in one configuration: mechanical coder, two axes, increment along theta and
 * a nozzle geometry. The persistence object writes a DataResult into the indication's index-end
 * field, and the print object reads that value back and formats it. The accessor computes the
 * value from the ROI axis contexts in two-axis mode, or from the source and view type in
 * single-axis mode. Every path reads state through DefaultContext.getGlobalContext(), so that
 * context must be populated before any of these methods run.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.DegreeUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MilimeterUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.DistanceInchUnit;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.measurements.CaptureMeasIdentite;
import fr.pelnenia.impact.measurements.table.ACaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.CaptureTableUnitFormatterBuilder;
import fr.pelnenia.impact.measurements.table.TypeMeasurement;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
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
import fr.privenex.impact.roi.ICaptureAxisContext;

import java.util.ArrayList;
import java.util.List;

public class CaptureTableMeasureIndexEnd extends ACaptureTableMeasure {
	// Attributs
	public static final CaptureTableMeasureIndexEnd INSTANCE = new CaptureTableMeasureIndexEnd();

	// Contructor
	public CaptureTableMeasureIndexEnd() {
		// Passes the base class both the measure identity and the characteristic id, so this
		// measure is paired with the index-end characteristic.
		super(CaptureMeasIdentite.MEASURE_INDEX_END, CaptureCharacteristicUtil.CaptureCharacteristic.id_Index_End);
	}

	/** supported units (in IBUS-MEC_1 configuration only) */
	@Override
	public List<EnumUnit> getEnumUnits() {
		// In both-axis mode, measurement of Index_end in degrees is only available on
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
				// A list holding only DEGREE replaces the base units entirely, so millimeters and
				// inches are not offered in this configuration.
				List<EnumUnit> list = new ArrayList<>();
				list.add(EnumUnit.DEGREE);
				return list;
			}
		}
		// Every other case falls back to the base class units, including single-axis mode and a
		// non-mechanical coder.
		return super.getEnumUnits();
	}

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic characteristic) {
		// The write target is the indication's index-end field, and validity follows the outer
		// measure's isAvailable().
		return new PersistanceNumber(characteristic) {

			@Override
			public void set(Indication indicationUIModel, DataResult dbr) {
				indicationUIModel.setIndexEnd(dbr);
			}

			@Override
			public boolean isValid() {
				return CaptureTableMeasureIndexEnd.this.isAvailable();
			}
		};
	}
	/**
	 * Return an object witch can be displayed on the interface
	 */
	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic characteristic) {
		return new ICaptureCharacteristicPrint() {
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indicationUIModel,
					ICaptureCharacteristicAccessor.Data data) {
				// The caller supplies data, so it is cleared first to stop fields from an earlier
				// use leaking into this result.
				data.resetData();
				data.value = indicationUIModel.getIndexEnd().getValue(); // generic object (either a number or a NA
																			// object) that should be handle by the
																			// presentation layer
				data.valueFormat = format(data.value); // generic object (either a number or a NA object) formated by
														// the presentation layer
				return data;
			}
		};
	}

	/**
	 * Round the value obtained with a specific unit
	 */
	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit unit) {
		return new ICaptureCharacteristicAccessor() {
			@Override
			public Data getData(ICaptureIndication indication) {
				// Convenience overload that runs the full computation on a fresh Data.
				return this.getData(indication, new Data());
			}

			@Override
			public Data getData(ICaptureIndication indication, Data data) {
				data.resetData();
				// In TOFD mode the value is NaN with the text "NA", and unit selection is skipped,
				// so an unsupported unit does not throw here.
				if (ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(indication).getValue())) {
					data.value = Double.NaN;
					data.valueFormat = "NA";
				}
				else {					
					// NaN is the default and stays the result if neither the one-axis nor the
					// two-axis mode applies, or if no usable increment interval is found.
					double realIndex = Double.NaN;
					// in both-axis mode
					if (ImpactTools.isTwoAxes(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
						// The offset to the source is computed once, before choosing between the X
						// and Y axis contexts.
						double offsetIndexToCorrect = CaptureTableMeasureIndexEnd.this.getOffsetIndex(indication);
						double index = Double.NaN;

						// an increment contextOnId
						ICaptureAxisContext incrementAxisContext = indication.getIndicationCtrlGrObj()
								.getRoiViewContext().getAxisOnXContext();
						// if the axis on X is an increment, there are at least an increment axis for the
						// current range and it is valid, use it
						if (incrementAxisContext.getTypeNode().getValue() == EnumDimension.Increment) {
							// Only a valid axis with a non-null interval contributes. The end
							// index is the interval max plus the offset, so a max of 120 with an
							// offset of 30 gives 150.
							if ((incrementAxisContext != null) && (incrementAxisContext.getIntervalNode() != null)
									&& (incrementAxisContext.isValidNode().getValue())
									&& (incrementAxisContext.getIntervalNode().getValue() != null))
								index = incrementAxisContext.getIntervalNode().getValue().getMax() + offsetIndexToCorrect;

						} else {
							// an increment contextOnID
							incrementAxisContext = indication.getIndicationCtrlGrObj().getRoiViewContext()
									.getAxisOnYContext();
							// if the axis on Y is an increment, there are at least an increment axis for the
							// current
							// range and it is valid, use it
							if (incrementAxisContext.getTypeNode().getValue() == EnumDimension.Increment) {
								// The Y axis is consulted only when X is not an increment axis. If
								// Y is not an increment axis either, index stays NaN.
								if ((incrementAxisContext != null) && (incrementAxisContext.getIntervalNode() != null)
										&& (incrementAxisContext.isValidNode().getValue())
										&& (incrementAxisContext.getIntervalNode().getValue() != null))
									index = incrementAxisContext.getIntervalNode().getValue().getMax()
											+ offsetIndexToCorrect;
							}
						}
						realIndex = index;
						// in single axis mode
					} else if (ImpactTools.isOneAxe(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
						try {
							// A specimen view uses buildValueFromSpecimen on its own. The other
							// view types add the source increment minimum and the offset to a
							// value relative to the view.
							if (indication.getIndicationCtrlGrObj().getIbstTypeView().isSpecimen()) {
								double index = buildValueFromSpecimen(indication, false,
										TypeMeasurement.incrementOneAxe);
								realIndex = index;
							} else if (indication.getIndicationCtrlGrObj().getIbstTypeView().isTrue()) {
								// For example, an increment minimum of 10, an offset of 5 and a
								// relative value of 40 give 55.
								double index = ((IIBSTSrc) indication.getIbstViewContext().getSourceNode().getInstance())
										.getIncrementMin()
										+ CaptureTableMeasureIndexEnd.this.getOffsetIndex(indication)
										+ buildValueFromVrai(indication, false, TypeMeasurement.incrementOneAxe);
								realIndex = index;
							} else {
								double index = ((IIBSTSrc) indication.getIbstViewContext().getSourceNode()
										.getInstance()).getIncrementMin()
										+ CaptureTableMeasureIndexEnd.this.getOffsetIndex(indication)
										+ buildValueFromNotSpecimen(indication, false,
												TypeMeasurement.incrementOneAxe);
								realIndex = index;
							}
						} catch (Exception e) {
							// Any failure while reading the view or the source yields NaN instead
							// of propagating to the table.
							realIndex = Double.NaN;
						}
					}
	
					// use the formatter corresponding to the unit type enum 
					AImpactUnit impactUnit;
					
					// The unit is fixed when the accessor is built. An unlisted unit only throws
					// UnsupportedOperationException when getData runs outside TOFD mode.
					if (unit == EnumUnit.MILIMETER) {
						impactUnit = MilimeterUnit.get();
					} else if (unit == EnumUnit.INCH) {
						impactUnit = DistanceInchUnit.get();
					} else if (unit == EnumUnit.DEGREE) {
						impactUnit = DegreeUnit.get();
					} else {
						throw new UnsupportedOperationException();
					}
			
					IUnitFormatter formatter = CaptureTableUnitFormatterBuilder.build(impactUnit);
					// The displayed value and the formatted text both come from the same realIndex
					// through one formatter, so they stay consistent.
					data.value = formatter.getDisplayed(realIndex);
					data.valueFormat = formatter.format(realIndex);
				}

				// Runs on every path, TOFD included, as the final NaN handling before returning.
				data = formatterDataNAN(data);
				return data;
			}
		};
	}
}
