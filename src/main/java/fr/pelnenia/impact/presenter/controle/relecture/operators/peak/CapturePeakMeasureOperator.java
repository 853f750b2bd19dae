/*
 * Builds and runs a peak-measurement operator for one capture indication. A lazily built measure
 * context supplies depth-min, amplitude-max and depth-max peak nodes, and a switched node picks
 * one of them from the detection mode. Adding the graphic contributor publishes the picked peak to
 * the max-ROI contributor service and starts a listener that pushes its position into the cursor
 * quantities; removing it undoes both. For C-scan views that are not forced to depth-min, a second
 * context drives a visibility node that relabels the ROI tag in grey with "(Limited)" when the
 * peak falls outside the indication interval.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

import fr.pelnenia.civa.prefs.IIndicationType;
import fr.pelnenia.civa.prefs.IndicationType;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTypeUtil;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.operators.ACaptureOperator;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.ICaptureInterval;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureTypeViewsHelper;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.grobj.CaptureRoiGrObjGlobalManager;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.max.CaptureRoiMaxContext;
import fr.privenex.impact.roi.max.CaptureRoiMaxContextBuilder;
import fr.privenex.impact.roi.max.ICaptureRoiMaxPeakContext;

import java.awt.Color;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

public final class CapturePeakMeasureOperator extends ACaptureOperator {
	private ICapturePeakMeasureContext capturePeakMeasureContext;
	private final IRONode<EnumModeDetection> modeDetectionNode;
	private SwitchedRONode<EnumModeDetection, ICapturePeakMeasure> switchedRONode;
	/**
	 * Flipped by runOperator and handed to both context builders.
	 */
	private final INode<Boolean> forceComputeNode;
	/**
	 * True when the indication's view is a C-scan view; only together with forceDisplayDepthMin ==
	 * false does it enable the C-scan context, the visibility node and its listener.
	 */
	private final boolean fromCscan;
	private final boolean forceDisplayDepthMin; // Forces the displayed peak to the minimum depth peak
	private ICapturePeakMeasureContext captureCscanPeakMeasureContext;
	private SwitchedRONode<EnumModeDetection, ICapturePeakMeasure> switchedCscanRONode;
	/**
	 * Built only in the constructor's C-scan branch and null otherwise, so every use sits behind
	 * the same fromCscan && !forceDisplayDepthMin test.
	 */
	private IRONode<Boolean> peakVisibilityNode;
	private final IRONode<Boolean> forceTypeIterationDataNode;

	/**
	 * Forces the displayed peak to PREMIER_PIC and sets the type-iteration flag to true; because
	 * forceDisplayDepthMin is true, no C-scan context or visibility node is built even for a
	 * C-scan view.
	 */
	public static CapturePeakMeasureOperator buildOperatorFromWTSizing(final ICaptureIndication indication) {
		return buildInternal(indication, true, true);
	}

	public static CapturePeakMeasureOperator build(final ICaptureIndication indication) {
		// Plain variant: the detection mode is followed as is and the type-iteration flag is
		// false.
		return buildInternal(indication, false, false);
	}

	private static CapturePeakMeasureOperator buildInternal(
		final ICaptureIndication indication,
		final boolean forceDisplayDepthMin,
		final boolean forceTypeIterationData) {
		final IRONode<EnumModeDetection> modeDetectionNode = CaptureIndicationTools.getModeDetectionNode(indication);
		final boolean cScanView = CaptureTypeViewsHelper.isCScanView(indication.getIndicationCtrlGrObj().getIbstTypeView());
		final CapturePeakMeasureOperator operator =
			new CapturePeakMeasureOperator(indication, modeDetectionNode, cScanView, forceDisplayDepthMin, forceTypeIterationData);
		// postConstruct is run once the constructor has returned, which is why instances are made
		// only through these factory methods.
		operator.postConstruct();
		return operator;
	}

	private CapturePeakMeasureOperator(
		final ICaptureIndication captureIndication,
		final IRONode<EnumModeDetection> modeDetectionNode,
		final boolean fromCscan,
		final boolean forceDisplayDepthMin,
		final boolean forceTypeIterationData) {
		super(captureIndication);
		this.modeDetectionNode = modeDetectionNode;
		this.forceComputeNode = NodeFactory.getInstance().createExternalNode(Boolean.valueOf(false));
		this.forceTypeIterationDataNode = NodeFactory.getInstance().createExternalNode(Boolean.valueOf(forceTypeIterationData));
		this.fromCscan = fromCscan;
		this.forceDisplayDepthMin = forceDisplayDepthMin;
		// C-scan branch: builds a separate measure context over the same ROI view context, force
		// node and mode node, without the status and type-iteration nodes used by
		// getPeakMeasureContext.
		if (fromCscan && forceDisplayDepthMin == false) {
			captureCscanPeakMeasureContext =
				CapturePeakMeasureContextBuilder.buildCscanPeakMeasureContext(
					getCaptureIndication(),
					getCaptureIndication().getIndicationCtrlGrObj().getRoiViewContext(),
					forceComputeNode,
					modeDetectionNode);
			// Mode-to-peak mapping: PREMIER_PIC and PREMIER_FRONT read the depth-min peak,
			// FRONT_MAX and PIC_MAX the amplitude-max peak, DERNIER_PIC the depth-max peak; this
			// node follows the raw mode and ignores forceDisplayDepthMin.
			this.switchedCscanRONode = new SwitchedRONode<>(ICapturePeakMeasure.class, modeDetectionNode);
			this.switchedCscanRONode.addRefNode(
				EnumModeDetection.PREMIER_PIC,
				captureCscanPeakMeasureContext.getDepthMinPeakMeasureSupport().getMeasurePeakNode());
			this.switchedCscanRONode.addRefNode(
				EnumModeDetection.PREMIER_FRONT,
				captureCscanPeakMeasureContext.getDepthMinPeakMeasureSupport().getMeasurePeakNode());
			this.switchedCscanRONode.addRefNode(
				EnumModeDetection.FRONT_MAX,
				captureCscanPeakMeasureContext.getAmpMaxPeakMeasureSupport().getMeasurePeakNode());
			this.switchedCscanRONode.addRefNode(
				EnumModeDetection.PIC_MAX,
				captureCscanPeakMeasureContext.getAmpMaxPeakMeasureSupport().getMeasurePeakNode());
			this.switchedCscanRONode.addRefNode(
				EnumModeDetection.DERNIER_PIC,
				captureCscanPeakMeasureContext.getDepthMaxPeakMeasureSupport().getMeasurePeakNode());
			final IRONode<ICaptureInterval> intervalNode =
				CaptureIndicationTools.buildIndicationIntervalTimeNode(captureIndication);
			// A GSegment tag or AA_Weld sizing is always visible; otherwise the peak is visible
			// only when the indication time interval contains its time, e.g. an interval covering
			// 10 to 20 and a peak time of 25 gives false.
			peakVisibilityNode =
				new AComputeNode<>(
					Boolean.class,
					switchedCscanRONode,
					intervalNode,
					captureIndication.getTagNode(),
					captureIndication.getAutoSizingNode()) {
					// Last computed result, starting at true; it is returned unchanged while the
					// peak or the interval is null, so missing data never hides the peak.
					public boolean currentValue = true;

					@Override
					public Boolean computePropertyValue() {

						final String value = captureIndication.getTagNode().getValue();
						if (value != null && value.equals(CaptureIndicationTypeUtil.CaptureIndicationType.GSegment.name())) {
							return true;
						}

						if (captureIndication.getAutoSizingNode().getValue() == CaptureIndicationTools.SizingType.AA_Weld) {
							return true;
						}

						final ICapturePeakMeasure peakMeasure = switchedCscanRONode.getValue();
						if (peakMeasure == null) {
							return currentValue;
						}

						final ICaptureInterval interval = intervalNode.getValue();
						if (interval == null) {
							return currentValue;
						}

						currentValue = interval.isIn(peakMeasure.getTps());
						return currentValue;
					}
				};
		}
	}

	/**
	 * Built on the first call and reused afterwards; building it also builds the measure context.
	 */
	public IRONode<ICapturePeakMeasure> getPeakMeasureNode() {
		if (switchedRONode == null) {
			final ICapturePeakMeasureContext peakMeasureContext = getPeakMeasureContext();
			// Overrides the mode with PREMIER_PIC when forceDisplayDepthMin is set, so the switch
			// then always reads the depth-min peak.
			final AComputeNode<EnumModeDetection> detectionModeNode =
				new AComputeNode<EnumModeDetection>(EnumModeDetection.class, modeDetectionNode) {
					@Override
					public EnumModeDetection computePropertyValue() {
						if (forceDisplayDepthMin) {
							return EnumModeDetection.PREMIER_PIC;
						}
						return modeDetectionNode.getValue();
					}
				};
			switchedRONode = new SwitchedRONode<>(ICapturePeakMeasure.class, detectionModeNode);
			switchedRONode.addRefNode(
				EnumModeDetection.PREMIER_PIC,
				peakMeasureContext.getDepthMinPeakMeasureSupport().getMeasurePeakNode());
			switchedRONode.addRefNode(
				EnumModeDetection.PREMIER_FRONT,
				peakMeasureContext.getDepthMinPeakMeasureSupport().getMeasurePeakNode());
			switchedRONode.addRefNode(
				EnumModeDetection.FRONT_MAX,
				peakMeasureContext.getAmpMaxPeakMeasureSupport().getMeasurePeakNode());
			switchedRONode.addRefNode(
				EnumModeDetection.PIC_MAX,
				peakMeasureContext.getAmpMaxPeakMeasureSupport().getMeasurePeakNode());
			switchedRONode.addRefNode(
				EnumModeDetection.DERNIER_PIC,
				peakMeasureContext.getDepthMaxPeakMeasureSupport().getMeasurePeakNode());
		}
		return switchedRONode;
	}

	/**
	 * Built lazily on the first call, including calls from CapturePeakMeasureOperatorUtil, and
	 * released in internalReleaseOperator.
	 */
	public ICapturePeakMeasureContext getPeakMeasureContext() {
		if (capturePeakMeasureContext == null) {
			capturePeakMeasureContext =
				CapturePeakMeasureContextBuilder.buildPeakMeasureContext(
					getCaptureIndication(),
					getCaptureIndication().getIndicationCtrlGrObj().getRoiViewContext(),
					getCaptureIndication().getIndicationStatusNode(),
					forceComputeNode,
					modeDetectionNode,
					forceTypeIterationDataNode);
		}
		return capturePeakMeasureContext;
	}

	@Override
	public void runOperator() {
		// Flips the force node, e.g. false becomes true and the next run makes it false again, so
		// each run changes the value.
		forceComputeNode.setValue(Boolean.valueOf(!forceComputeNode.getValue().booleanValue()));
	}

	@Override
	public void internalAddGraphicRoiContributor() {
		// The peak node listener is added before the ROI contributor is registered, and
		// internalRemoveGraphicRoiContributor removes it again.
		getPeakMeasureNode().addListener(positionListener);
		if (fromCscan && forceDisplayDepthMin == false) {
			peakVisibilityNode.addListener(peakVisibilityListener);
		}

		// Default visibility is a constant true; in the C-scan case it mirrors peakVisibilityNode
		// instead.
		ANode node = NodeFactory.getInstance().createExternalNode(Boolean.valueOf(true));
		if (fromCscan && forceDisplayDepthMin == false) {
			node = new AComputeNode<Boolean>(Boolean.class, peakVisibilityNode) {
				@Override
				public Boolean computePropertyValue() {
					return peakVisibilityNode.getValue();
				}
			};
		}
		final ICaptureRoiViewContext roiViewContext = getCaptureIndication().getIndicationCtrlGrObj().getRoiViewContext();
		// The max-peak overlay gets a condition node that is true only when the ROI is both
		// visible and selected, together with the view identifier, the selected peak node and the
		// visibility node.
		captureRoiMaxPeakContext =
			CaptureRoiMaxContextBuilder.build(
				CaptureRoiMaxContext.build(new AComputeNode<Boolean>(Boolean.class, roiViewContext.getVisibilityNode(), roiViewContext.getSelectedNode()) {
					@Override
					public Boolean computePropertyValue() {
						final boolean visible = roiViewContext.getVisibilityNode().getValue();
						final boolean selected = roiViewContext.getSelectedNode().getValue();
						return visible && selected;
					}
				}),
				getCaptureIndication().getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView(),
				getPeakMeasureNode(),
				node);
		CaptureRoiGrObjGlobalManager.getInstance().getContributorMaxService().addContributor(captureRoiMaxPeakContext);
	}

	/**
	 * When peak visibility changes, rebuilds the indication type from the tag; a hidden peak gets
	 * the type name plus " (Limited)" with a grey background and white foreground. The name and
	 * both colours are then written to the ROI rendering context.
	 */
	final public InvalidationListener peakVisibilityListener = new InvalidationListener() {
		@Override
		public void invalidated(final Observable observable) {
			final String tag = getCaptureIndication().getTag();
			IIndicationType indicationType = null;
			if (peakVisibilityNode.getValue()) {
				indicationType = CaptureIndicationTypeUtil.buildCaptureIndicationTypeTranslated(tag);
			} else {
				final IIndicationType untranslatedType = CaptureIndicationTypeUtil.buildCaptureIndicationTypeTranslated(tag);
				indicationType =
					new IndicationType(
						untranslatedType.getTypeName() + " (Limited)",
						Color.GRAY,
						Color.WHITE);
			}

			getCaptureIndication().getIndicationCtrlGrObj().getRoiViewContext().getRoiRenderingContext().getTagNode().setValue(indicationType.getTypeName());
			getCaptureIndication().getIndicationCtrlGrObj().getRoiViewContext().getRoiRenderingContext().getBackgroundColorNode()
				.setValue(indicationType.getTypeBackgroundColor());
			getCaptureIndication().getIndicationCtrlGrObj().getRoiViewContext().getRoiRenderingContext().getForegroundColorNode()
				.setValue(indicationType.getTypeForegroundColor());
		}
	};

	//
	// contient le code pour gérer quand on a une sélection de position sur une imagette
	//
	final public InvalidationListener positionListener = new InvalidationListener() {
		@Override
		public void invalidated(final Observable observable) {
			// Acts only when a peak exists, the indication is selected and the peak's X/Y
			// intervals differ from the last ones seen, so repeated invalidations with the same
			// position do not move the cursors again.
			final ICapturePeakMeasure value = getPeakMeasureNode().getValue();
			// et on récupère le getIbstViewContext()
			final IIbstViewContext ibstViewContext = getCaptureIndication().getIbstViewContext();
			// si il y a un pic max et si l'on est sur le bonne indication alors
			if (value != null && getCaptureIndication().isSelected()) {
				// on présente les valeurs
				if (positioning.hasChanged(value.getInterval1dX(), value.getInterval1dY())) {
					ibstViewContext.getProbeQteCurseur(6).setValue(Double.valueOf(value.getIncrement()));
					ibstViewContext.getProbeQteCurseur(7).setValue(Double.valueOf(value.getBalayage()));
					ibstViewContext.getProbeQteCurseur(2).setValue(Double.valueOf(value.getNumSequence()));
					ibstViewContext.getProbeQteCurseur(3).setValue(Double.valueOf(value.getNumTir()));
					ibstViewContext.getProbeQteCurseur(12).setValue(Double.valueOf(value.getAmpMaxValue()));
					// les valeurs de temps sont en réalités tof on va donc appliquer l'offset qui les
					// transforment en tps
					final double tpsWithOffset = value.getTps() + ibstViewContext.getTimeOffsetNode().getValue().doubleValue();
					// et les positioner dans l'onglet des curseurs
					ibstViewContext.getProbeQteCurseur(10).setValue(Double.valueOf(tpsWithOffset));
					// on va récupérer le comportement du curseur sur les données
					RelectureViewProvider
						.getSingleton()
						.getUtilities()
						.getCursorNodeManager()
						.getCursorDataBehaviour(
							getCaptureIndication().getSalvoId(),
							getCaptureIndication().getGateId())
						.ifPresent(
							dataBehaviour -> {
								// et on effectue le déplacement sur les données elles même pour qu'il se fasse en
								// mode déplcement
								dataBehaviour.dragOnCursorType(
									EnumDimension.Shot,
									Integer.valueOf(
										CaptureIndicationTools.getShotId(
											ibstViewContext,
											value.getNumSequence(),
											value.getNumTir())),
									EnumDimension.Soundpath,
									Double.valueOf(tpsWithOffset));
							});
				}
			}
		}
	};
	/**
	 * Keeps the last peak intervals seen by positionListener.
	 */
	private final Positioning positioning = new Positioning();

	private class Positioning {
		private CaptureInterval1D interval1dXLast;
		private CaptureInterval1D interval1dYLast;

		/**
		 * The first call, or any call after a null was stored, stores the pair and reports a
		 * change. Otherwise a non-null interval that differs from the stored one counts as a
		 * change, while a null never does. The new pair is always stored: after (A,B), a call with
		 * (A,B) gives false, (C,B) gives true, and (null,B) gives false but makes the next call
		 * return true.
		 */
		public boolean hasChanged(
			CaptureInterval1D interval1dXLast,
			CaptureInterval1D interval1dYLast) {
			if (this.interval1dXLast == null || this.interval1dYLast == null) {
				this.interval1dXLast = interval1dXLast;
				this.interval1dYLast = interval1dYLast;
				return true;
			}
			boolean changed = false;
			if (interval1dXLast != null && !interval1dXLast.isEqualTo(this.interval1dXLast)) {
				changed = true;
			}
			if (interval1dYLast != null && !interval1dYLast.isEqualTo(this.interval1dYLast)) {
				changed = true;
			}

			this.interval1dXLast = interval1dXLast;
			this.interval1dYLast = interval1dYLast;
			return changed;
		}
	}

	@Override
	public void internalRemoveGraphicRoiContributor() {
		if (fromCscan && forceDisplayDepthMin == false) {
			peakVisibilityNode.removeListener(peakVisibilityListener);
		}
		getPeakMeasureNode().removeListener(positionListener);
		CaptureRoiGrObjGlobalManager.getInstance().getContributorMaxService().removeContributor(captureRoiMaxPeakContext);
		captureRoiMaxPeakContext.releaseContext();
	}

	@Override
	public void internalReleaseOperator() {
		if (switchedRONode != null) {
			switchedRONode.removeAllRefNode();
		}

		if (switchedCscanRONode != null) {
			switchedCscanRONode.removeAllRefNode();
		}

		if (capturePeakMeasureContext != null) {
			capturePeakMeasureContext.release();
		}

		if (captureCscanPeakMeasureContext != null) {
			captureCscanPeakMeasureContext.release();
		}
	}

	/**
	 * Set by internalAddGraphicRoiContributor and used by internalRemoveGraphicRoiContributor.
	 */
	private ICaptureRoiMaxPeakContext captureRoiMaxPeakContext;
}
