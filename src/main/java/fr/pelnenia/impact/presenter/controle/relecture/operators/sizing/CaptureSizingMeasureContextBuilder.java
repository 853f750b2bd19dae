/*
 * Assembles the sizing measurement contexts for an indication by wiring nodes in a fixed order: a
 * source node from the indication's view context, then a domain definition node, then an accessor
 * node over the ROI, then an algorithm factory. The factory is wrapped together with the
 * indication's status node and the caller's output node. Each builder picks its wiring from the
 * view type of the indication's control object. TopView and TopViewCyl read through the control
 * object's true ROI view context, and every other view uses the context argument.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDomainDefNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDoubleNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureProcessingSignal;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureRoiDataAccessorNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureRoiSignalAccessorNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureRoiTrueDataAccessorNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSrcNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureTypeIteration;
import fr.pelnenia.impact.uimodel.EnumProcessingSignalType;
import fr.pelnenia.impact.uimodel.Sizing;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.ICaptureRoiViewVraiContext;

public final class CaptureSizingMeasureContextBuilder {

	/**
	 * Only static builders are exposed, so no instance is ever created.
	 */
	private CaptureSizingMeasureContextBuilder() {
	}

	/**
	 * Builds the 2D sizing context; for top views the context argument is not used at all, since
	 * the domain comes from the control object's own ROI view context.
	 */
	public static ICaptureSizingMeasureContext buildSizingMeasureContext2D(final ICaptureIndication indication,
			ICaptureRoiViewContext context, IRONode<Boolean> outputNode, IRONode<Sizing> sizingNode, IRONode<Boolean> flagNode, IRONode<Double> thresholdNode) {
		
		if (indication.getIndicationCtrlGrObj().getIbstTypeView() == EIbstTypeView.TopView
				|| indication.getIndicationCtrlGrObj().getIbstTypeView() == EIbstTypeView.TopViewCyl) {
			// True controls: top views read their data through the true ROI view context
			ICaptureRoiViewVraiContext roiViewContext = (ICaptureRoiViewVraiContext) indication.getIndicationCtrlGrObj()
					.getRoiViewContext();
			// The gate node comes from the indication and is handed to the accessor, so each
			// branch builds its own gate node alongside its external node.
			IRONode gateNode = CaptureIndicationTools.buildIndicationGateNode(indication);
			CaptureSrcNode srcNode = new CaptureSrcNode(indication.getIbstViewContext().getSourceNode());
			// The external iteration node is typed SIGNAL here, while the non-top branch uses
			// PEAK; the same false flag is passed in both.
			ANode externalNode = NodeFactory.getInstance()
					.createExternalNode(CaptureTypeIteration.SIGNAL, false);

			CaptureDomainDefNode domainDefNode = CaptureDomainDefNode.buildDomainTrueDefNode(roiViewContext, srcNode);
			// Only the true-data accessor also receives the true view context's time interval
			// node, which the non-top accessor is never given.
			CaptureRoiTrueDataAccessorNode roiAccessorNode = CaptureRoiTrueDataAccessorNode.buildRoiTrueDataAccessorNode(
					srcNode, domainDefNode, externalNode, gateNode, roiViewContext.getTimeIntervalNode());
			// Both branches pass the same sizing, flag and threshold nodes and the view type; only
			// the accessor and domain definition node differ.
			SizingAlgoFactory factory = new SizingAlgoFactory(roiAccessorNode, domainDefNode, sizingNode, indication.getIndicationCtrlGrObj().getIbstTypeView(), flagNode, thresholdNode);

			return new CaptureSizingMeasureContext(factory, indication.getIndicationStatusNode(), outputNode);
		}

		// Non-top views define their domain from the context argument, so that argument must be
		// usable here.
		IRONode gateNode = CaptureIndicationTools.buildIndicationGateNode(indication);
		CaptureSrcNode srcNode = new CaptureSrcNode(indication.getIbstViewContext().getSourceNode());
		ANode externalNode = NodeFactory.getInstance()
				.createExternalNode(CaptureTypeIteration.PEAK, false);

		CaptureDomainDefNode domainDefNode = CaptureDomainDefNode.buildDomainDefNode(context, srcNode);
		CaptureRoiDataAccessorNode roiAccessorNode = CaptureRoiDataAccessorNode.buildRoiDataAccessorNode(srcNode,
				domainDefNode, externalNode, gateNode);
		SizingAlgoFactory factory = new SizingAlgoFactory(roiAccessorNode, domainDefNode, sizingNode, indication.getIndicationCtrlGrObj().getIbstTypeView(), flagNode, thresholdNode);

		return new CaptureSizingMeasureContext(factory, indication.getIndicationStatusNode(), outputNode);
	}

	/**
	 * Builds the depth sizing context with the same view-type split as the 2D builder; it passes a
	 * measure node where the 2D builder passes a flag node.
	 */
	public static ICaptureSizingDepthMeasureContext buildSizingMeasureContextDepth(ICaptureIndication indication,
			ICaptureRoiViewContext context, IRONode<Boolean> outputNode, IRONode<Sizing> sizingNode, IRONode<ICaptureSizingMeasure> measureNode, IRONode<Double> thresholdNode) {

		if (indication.getIndicationCtrlGrObj().getIbstTypeView() == EIbstTypeView.TopView
				|| indication.getIndicationCtrlGrObj().getIbstTypeView() == EIbstTypeView.TopViewCyl) {
			// True controls: top views define their domain through the true ROI view context
			ICaptureRoiViewVraiContext roiViewContext = (ICaptureRoiViewVraiContext) indication.getIndicationCtrlGrObj()
					.getRoiViewContext();
			
			CaptureSrcNode srcNode = new CaptureSrcNode(indication.getIbstViewContext().getSourceNode());
			CaptureDomainDefNode domainDefNode = CaptureDomainDefNode.buildDomainTrueDefNode(roiViewContext, srcNode);
			// The depth accessor reads the signal with the view's gain node and a NORMAL
			// processing signal instead of a gate node and an iteration node; the gain node cast
			// throws ClassCastException if it is not an IROValueNode.
			final CaptureRoiSignalAccessorNode signalAccessorNode = CaptureRoiSignalAccessorNode.buildRoiSignalAccessorNode(srcNode,
					domainDefNode,
					new CaptureDoubleNode((IROValueNode<Double>) indication.getIbstViewContext().getGainNode()),
					NodeFactory.getInstance().createExternalNode(new CaptureProcessingSignal(EnumProcessingSignalType.NORMAL)));
			SizingDepthAlgoFactory factory = new SizingDepthAlgoFactory(signalAccessorNode, domainDefNode, sizingNode, indication.getIndicationCtrlGrObj().getIbstTypeView(), measureNode, thresholdNode);
			return new CaptureSizingDepthMeasureContext(factory, indication.getIndicationStatusNode(), outputNode);
		}

		CaptureSrcNode srcNode = new CaptureSrcNode(indication.getIbstViewContext().getSourceNode());
		// Without a gate node, only the source node and the domain from the context argument feed
		// the accessor.
		CaptureDomainDefNode domainDefNode = CaptureDomainDefNode.buildDomainDefNode(context, srcNode);
		
		final CaptureRoiSignalAccessorNode signalAccessorNode = CaptureRoiSignalAccessorNode
				.buildRoiSignalAccessorNode(srcNode, 
						domainDefNode, 
						new CaptureDoubleNode((IROValueNode<Double>) indication.getIbstViewContext().getGainNode()), 
						NodeFactory.getInstance().createExternalNode(new CaptureProcessingSignal(EnumProcessingSignalType.NORMAL)));
		
		// The view type passed here is the one already tested above, so the factory sees a view
		// other than TopView or TopViewCyl.
		SizingDepthAlgoFactory factory = new SizingDepthAlgoFactory(signalAccessorNode, domainDefNode, sizingNode,
				indication.getIndicationCtrlGrObj().getIbstTypeView(), measureNode, thresholdNode);

		return new CaptureSizingDepthMeasureContext(factory, indication.getIndicationStatusNode(), outputNode);
	}

}
