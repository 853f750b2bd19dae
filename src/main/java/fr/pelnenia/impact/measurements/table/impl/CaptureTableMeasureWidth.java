/*
 * Measures an indication's width along the increment direction and serves it to the measurement
 * table. It also stores the width on an Indication and reads it back for printing. getEnumUnits
 * limits the offered units to degrees in one mechanical two-encoder nozzle setup; the accessor
 * accepts millimetres, inches or degrees. TOFD mode always gives "NA". Otherwise the width comes
 * from the ROI's Y-axis interval when that axis is the increment dimension. In one-axis setups it
 * is instead recomputed from begin and end values chosen by the ROI view type, and a failed
 * computation gives NaN.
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
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.math.CaptureInterval1D;

import java.util.ArrayList;
import java.util.List;

public class CaptureTableMeasureWidth extends ACaptureTableMeasure {

	/**
	 * Shared instance; the constructor stays public, so other instances can still be created.
	 */
	public static final CaptureTableMeasureWidth INSTANCE = new CaptureTableMeasureWidth();

	public CaptureTableMeasureWidth() {
		// Ties the measurement identity MEASURE_WIDTH to the table characteristic id_Width, both
		// handed to the base class.
		super(CaptureMeasIdentite.MEASURE_WIDTH, CaptureCharacteristicUtil.CaptureCharacteristic.id_Width);
	}

	/**
	 * Degrees alone are offered only when all four hold: mechanical encoder, two axes, increment
	 * along theta (checked with a null third argument), and nozzle geometry; every other case
	 * falls back to the base unit list.
	 */
	@Override
	public List<EnumUnit> getEnumUnits() {
		// quand 2 codeurs, et que la dimension d'incrémentation se fait sur l'autre codeur
		if (ImpactTools.isCodeurMeca(DefaultContext.getGlobalContext().getImpactNode().getValue())
				&& ImpactTools.isTwoAxes(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
			GeometrieNode geometrie = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
					.getPieceNode().getPieceParametriqueNode().getGeometrieNode();
			MotionTrajectoryNode motionTrajectoryNode = DefaultContext.getGlobalContext().getImpactNode()
					.getReglageNode().getMotionNode().getTrajectoryNode();
			if (ImpactTools.isIncrementAlongTheta(geometrie.getValue(), motionTrajectoryNode.getValue(), null)) {
				if (ImpactTools.isNozzle(geometrie.getValue())) {
					// A new list holding only DEGREE, so callers cannot pick a distance unit in
					// this setup.
					List<EnumUnit> units = new ArrayList<EnumUnit>();
					units.add(EnumUnit.DEGREE);
					return units;
				}
			}
		}
		return super.getEnumUnits();
	}

	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic characteristic) {
		return new ICaptureCharacteristicPrint() {
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication,
					ICaptureCharacteristicAccessor.Data data) {
				data.resetData();
				// Printing shows the width already persisted on the Indication, not a fresh
				// computation.
				data.value = indication.getWidth().getValue();
				data.valueFormat = format(data.value);
				return data;
			}
		};
	}

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic characteristic) {
		// Persistence writes the computed DataResult into the indication's width slot; validity is
		// whatever the inherited isAvailable reports.
		return new PersistanceNumber(characteristic) {

			@Override
			public void set(Indication indication, DataResult result) {
				indication.setWidth(result);
			}

			@Override
			public boolean isValid() {
				return isAvailable();
			}
		};
	}

	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit units) {
		return new ICaptureCharacteristicAccessor() {
			@Override
			public Data getData(ICaptureIndication indication) {
				return getData(indication, new Data());
			}

			@Override
			public Data getData(ICaptureIndication indication, Data data) {
				data.resetData();
				// TOFD mode yields "NA" whatever the ROI holds.
				if (ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(indication).getValue())) {
					data.value = Double.NaN;
					data.valueFormat = "NA";
				} else {
					// Width starts as NaN; if the Y axis is not Increment or its interval is
					// absent, and the setup is not one-axis, NaN is what gets formatted.
					double width = Double.NaN;
					ICaptureAxisContext roiContext = indication.getIndicationCtrlGrObj().getRoiViewContext().getAxisOnYContext();
					if (roiContext.getTypeNode().getValue() == EnumDimension.Increment && roiContext.getIntervalNode() != null
							&& roiContext.getIntervalNode().getValue() != null) {
						// The absolute value keeps a reversed interval positive, e.g. a delta of
						// -3.5 gives a width of 3.5.
						width = Math.abs(roiContext.<CaptureInterval1D> getIntervalNode().getValue().getDelta());
					}
					// In one-axis setups any ROI-derived width is replaced: either by the
					// view-type computation below or, if that fails, by NaN.
					if (ImpactTools.isOneAxe(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
						try {
							if (indication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView()
									.getType() == ICaptureRoiIdentifiant.Type.Specimen) {
								// Specimen view: begin and end come straight from
								// buildValueFromSpecimen, selected by the true/false flag, with no
								// increment offset added.
								double begin = buildValueFromSpecimen(indication, true, TypeMeasurement.incrementOneAxe);
								double end = buildValueFromSpecimen(indication, false, TypeMeasurement.incrementOneAxe);
								width = Math.abs(end - begin);
							} else if (indication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView()
									.getType() == ICaptureRoiIdentifiant.Type.Vrai) {
								// Vrai and Index views add the source's minimum increment plus
								// getOffsetIndex to each end; that shared offset cancels in the
								// difference, e.g. minimum 10, offset 2, view values 1 and 6 give
								// begin 13, end 18, width 5.
								double begin = (((IIBSTSrc) indication.getIbstViewContext().getSourceNode().getInstance())
										.getIncrementMin() + getOffsetIndex(indication))
										+ buildValueFromVrai(indication, true, TypeMeasurement.incrementOneAxe);
								double end = (((IIBSTSrc) indication.getIbstViewContext().getSourceNode().getInstance())
										.getIncrementMin() + getOffsetIndex(indication))
										+ buildValueFromVrai(indication, false, TypeMeasurement.incrementOneAxe);
								width = Math.abs(end - begin);
							} else if (indication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView()
									.getType() == ICaptureRoiIdentifiant.Type.Index) {
								double begin = (((IIBSTSrc) indication.getIbstViewContext().getSourceNode().getInstance())
										.getIncrementMin() + getOffsetIndex(indication))
										+ buildValueFromNotSpecimen(indication, true, TypeMeasurement.incrementOneAxe);
								double end = (((IIBSTSrc) indication.getIbstViewContext().getSourceNode().getInstance())
										.getIncrementMin() + getOffsetIndex(indication))
										+ buildValueFromNotSpecimen(indication, false, TypeMeasurement.incrementOneAxe);
								width = Math.abs(end - begin);
							} else {
								// Any other view type throws here and is caught just below,
								// leaving NaN.
								throw new UnsupportedOperationException();
							}
						} catch (Exception e) {
							// Any failure, including the cast of the source to IIBSTSrc or an
							// unsupported view type, gives NaN instead of propagating.
							width = Double.NaN;
						}
					}
					AImpactUnit imUnit = null;
					if (units == EnumUnit.MILIMETER) {
						imUnit = MilimeterUnit.get();
					} else if (units == EnumUnit.INCH) {
						imUnit = DistanceInchUnit.get();
					} else if (units == EnumUnit.DEGREE) {
						// Degrees are accepted here, matching the degree-only list that
						// getEnumUnits can return.
						imUnit = DegreeUnit.get();
					} else {
						throw new UnsupportedOperationException();
					}
					IUnitFormatter uf = CaptureTableUnitFormatterBuilder.build(imUnit);
					// The numeric value and the text both come from the same raw width, converted
					// by one formatter for the chosen unit.
					data.value = uf.getDisplayed(width);
					data.valueFormat = uf.format(width);
				}
				return formatterDataNAN(data);
			}

		};
	}

}
