/*
 * Computes the weld-relative echo distance at an indication's amplitude peak and serves it to the
 * measurement table. It also stores that value on an Indication and reads it back for printing.
 * The accessor first gets the indication's peak operator, then reads the weld node and geometry
 * from the global context. In five setups it reports "NA": TOFD mode, a delta gate, a weld node
 * with no value, imported scan laws, or a nozzle geometry. Otherwise it passes the peak time, the
 * emitting transducer's position and the control frame at the peak's increment and scan indices to
 * ImpactRaypathTools, and formats the result in millimetres or inches.
 */
package fr.pelnenia.impact.measurements.table.impl;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.core.node.model.WeldNode;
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
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CapturePeakMeasureOperatorUtil;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasure;
import fr.pelnenia.impact.uimodel.DataResult;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Repere3D;

public class CaptureTableMeasureWcdPeak extends ACaptureTableMeasure {

	/**
	 * Shared instance; the constructor stays public, so other instances can still be created.
	 */
	public static final CaptureTableMeasureWcdPeak INSTANCE = new CaptureTableMeasureWcdPeak();

	public CaptureTableMeasureWcdPeak() {
		// Ties the measurement identity MEASURE_WCD_PEAK to the table characteristic id_Wcd_Pic,
		// both handed to the base class.
		super(CaptureMeasIdentite.MEASURE_WCD_PEAK, CaptureCharacteristicUtil.CaptureCharacteristic.id_Wcd_Pic);
	}

	@Override
	public ICaptureCharacteristicPersistance buildCaptureCharacteristicPersistance(ICaptureCharacteristic characteristic) {
		// Persistence writes the computed DataResult into the indication's Wcd peak slot; validity
		// is whatever the inherited isAvailable reports.
		return new PersistanceNumber(characteristic) {

			@Override
			public void set(Indication indication, DataResult result) {
				indication.setWcdPeak(result);
			}

			@Override
			public boolean isValid() {
				return isAvailable();
			}
		};
	}

	@Override
	public ICaptureCharacteristicPrint buildCaptureCharacteristicPrint(ICaptureCharacteristic characteristic) {
		return new ICaptureCharacteristicPrint() {
			@Override
			public ICaptureCharacteristicAccessor.Data printCaptureCharacteristic(Indication indication,
					ICaptureCharacteristicAccessor.Data data) {
				// Printing reads back the value already persisted on the Indication instead of
				// recomputing it; resetting first clears anything left in a reused Data.
				data.resetData();
				data.value = indication.getWcdPeak().getValue();
				data.valueFormat = format(data.value);
				return data;
			}
		};
	}

	@Override
	public ICaptureCharacteristicAccessor buildCaptureCharacteristicAccessor(EnumUnit units) {
		return new ICaptureCharacteristicAccessor() {
			@Override
			public Data getData(ICaptureIndication indication) {
				// Convenience overload that allocates a fresh Data and delegates to the
				// two-argument form.
				return getData(indication, new Data());
			}

			@Override
			public Data getData(ICaptureIndication indication, Data data) {
				data.resetData();
				// With no peak operator, data stays in its reset state and goes straight to
				// formatterDataNAN.
				ICapturePeakMeasure peakOp = CapturePeakMeasureOperatorUtil.getValuePeakMeasureOperator(indication);
				if (peakOp != null) {
					// Weld node and geometry are read from the global context on every call, so
					// the result follows the piece setup current at that moment.
					WeldNode seamNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
							.getPieceNode().getPieceParametriqueNode().getWeldNode();
					Geometrie geometry = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode()
							.getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue();
					// Any one of these five conditions makes the distance not applicable; the
					// value becomes NaN and the text "NA".
					if (ImpactTools.isTOFDMode(CaptureIndicationTools.getRafaleNode(indication).getValue())
							|| ImpactTools.isDeltaGateId(indication.getGateId()) || seamNode.getValue() == null
							|| ImpactTools.isBalayageImportCivaLaws(CaptureIndicationTools.getRafaleNode(indication).getValue())
							|| ImpactTools.isNozzle(geometry)) {
						data.value = Double.NaN;
						data.valueFormat = "NA";
					} else {
						double rayPath = 0;
						try {
							// Arguments in order: the global impact value, the local 3D ray path
							// built from the peak operator, the peak time, the emitting
							// transducer's positioning element looked up by the burst's emission
							// transducer node, and the control frame the IBST source gives for the
							// peak's increment and scan numbers.
							rayPath = ImpactRaypathTools.computeEchoDistance(
									DefaultContext.getGlobalContext().getImpactNode().getValue(),
									computeRayPath3DLocal(indication, peakOp),
									peakOp.getTps(),
									DefaultContext
											.getGlobalContext()
											.getImpactNode()
											.getCalibrationNode()
											.getRafalesNode()
											.getMapTransducerPositionningNode()
											.getElementNode(
													CaptureIndicationTools.getRafaleNode(indication).getTransducerEmissionNode())
											.getValue(),
									Repere3D
											.fromArray(((IIBSTSrc) indication.getIbstViewContext().getSourceNode().getInstance())
													.getRepereControle(peakOp.getNumIncrement(), peakOp.getNumBalayage())));
						} catch (Exception e) {
							// Any failure, checked or not, is rethrown unchecked, so the caller
							// gets the exception rather than an "NA" cell.
							throw new RuntimeException(e);
						}
						// Only millimetres and inches are handled; any other unit, such as
						// degrees, throws UnsupportedOperationException.
						AImpactUnit imUnit = null;
						if (units == EnumUnit.MILIMETER) {
							imUnit = MilimeterUnit.get();
						} else if (units == EnumUnit.INCH) {
							imUnit = DistanceInchUnit.get();
						} else {
							throw new UnsupportedOperationException();
						}
						// The numeric value and the text both come from the same raw rayPath,
						// converted by one formatter for the chosen unit.
						IUnitFormatter uf = CaptureTableUnitFormatterBuilder.build(imUnit);
						data.value = uf.getDisplayed(rayPath);
						data.valueFormat = uf.format(rayPath);
					}
				}
				// Every path, including a missing peak operator, ends with the inherited
				// formatterDataNAN pass.
				return formatterDataNAN(data);
			}

		};
	}

}
