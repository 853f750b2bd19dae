/*
 * Assembles the sizing WT measure contexts of an indication by wiring node graphs together. The
 * detection context is built from a data-accessor pipeline of source, domain definition, iteration
 * type and gate nodes, plus a step increment node; the pipeline variant depends on the view type.
 * The dimension context takes a detection lazy node as its input, so the detection context must be
 * built first and its lazy node passed in. All methods are static and the class cannot be
 * instantiated.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.main.IFrameImpact;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDomainDefNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureRoiDataAccessorNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureRoiTrueDataAccessorNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSrcNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureTypeIteration;
import fr.pelnenia.impact.uimodel.Sizing;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.ICaptureRoiViewVraiContext;

/**
 * Builder of the sizing WT measure contexts.<br>
 */
public class CaptureSizingWTMeasureContextBuilder {

	/**
	 * Private empty constructor.
	 */
	private CaptureSizingWTMeasureContextBuilder() { }

	/**
	 * Build the {@link ICaptureSizingWTDetectionMeasureContext}.
	 * 
	 * @param indication 
	 * 		The indication to build the measure for
	 * @param context 
	 * 		The roi view context
	 * @param forceComputeNode 
	 * 		The force compute node
	 * @param sizingNode 
	 * 	    The size parameter node
	 * @param mode 
	 * 		The processing mode
	 * @return the built {@link ICaptureSizingWTDetectionMeasureContext}
	 */
	public static ICaptureSizingWTDetectionMeasureContext 
		buildSizingWTDetectionMeasureContext(final ICaptureIndication indication,
												 final ICaptureRoiViewContext context,
												 final IRONode<Boolean> forceComputeNode,
												 final IRONode<Sizing> sizingNode,
												 final IFrameImpact.IProcessingMode mode) 
	{
		// Top views (TopView or TopViewCyl) take the true-data path. The ROI view context is cast
		// to ICaptureRoiViewVraiContext, which throws ClassCastException for any other kind of
		// context, and the accessor also depends on that context's time interval node.
		if (indication.getIndicationCtrlGrObj().getIbstTypeView() == EIbstTypeView.TopView || indication.getIndicationCtrlGrObj().getIbstTypeView() == EIbstTypeView.TopViewCyl){
			final ICaptureRoiViewVraiContext roiViewContext = (ICaptureRoiViewVraiContext) indication.getIndicationCtrlGrObj().getRoiViewContext();
			// The gate and source nodes are built the same way in both branches; srcNode wraps the
			// indication's view source node and feeds both the domain definition and the accessor.
			final IRONode gateNode = CaptureIndicationTools.buildIndicationGateNode(indication);
			final CaptureSrcNode srcNode	  = new CaptureSrcNode(indication.getIbstViewContext().getSourceNode());

	
	
			// The iteration type is a fixed external node, set to SIGNAL here and to PEAK for
			// other views.
			final ANode typeNode		 						 	 = NodeFactory.getInstance().createExternalNode(CaptureTypeIteration.SIGNAL, false);
			final CaptureDomainDefNode domainDefNode				 = CaptureDomainDefNode.buildDomainTrueDefNode(roiViewContext, srcNode);
			final CaptureRoiTrueDataAccessorNode roiDataAccessorNode = CaptureRoiTrueDataAccessorNode.buildRoiTrueDataAccessorNode(srcNode, domainDefNode, typeNode, gateNode, (roiViewContext).getTimeIntervalNode());
			// Both branches build the factory with the same arguments apart from the accessor and
			// domain nodes, and each call computes a fresh step increment node.
			final SizingWTDetectionAlgoFactory factory = new SizingWTDetectionAlgoFactory(	roiDataAccessorNode, 
																		 domainDefNode,
																		 sizingNode,
																		 indication.getIndicationCtrlGrObj().getIbstTypeView(),
																		 buildStepIncrementNode(indication),
																		 mode);
			return new CaptureSizingWTDetectionMeasureContext(factory, indication.getIndicationStatusNode(), forceComputeNode);
		}else{
			// Any other view type, including a null one, reads peaks through the plain ROI
			// accessor, which takes no time interval node.
			final IRONode gateNode = CaptureIndicationTools.buildIndicationGateNode(indication);
			final CaptureSrcNode srcNode	  = new CaptureSrcNode(indication.getIbstViewContext().getSourceNode());
	
	
	
			final ANode typeNode		 			= NodeFactory.getInstance().createExternalNode(CaptureTypeIteration.PEAK, false);
			final CaptureDomainDefNode domainDefNode			 = CaptureDomainDefNode.buildDomainDefNode(indication.getIndicationCtrlGrObj().getRoiViewContext(), srcNode);
			final CaptureRoiDataAccessorNode roiDataAccessorNode = CaptureRoiDataAccessorNode.buildRoiDataAccessorNode(srcNode, domainDefNode, typeNode, gateNode);
			final SizingWTDetectionAlgoFactory factory = new SizingWTDetectionAlgoFactory(	roiDataAccessorNode, 
																		 domainDefNode,
																		 sizingNode,
																		 indication.getIndicationCtrlGrObj().getIbstTypeView(),
																		 buildStepIncrementNode(indication),
																		 mode);
			return new CaptureSizingWTDetectionMeasureContext(factory, indication.getIndicationStatusNode(), forceComputeNode);
		}
	}

	/**
	 * Build the {@link ICaptureSizingWTDimensionMeasureContext}
	 * 
	 * @param indication 
	 * 		The indication to build the measure for
	 * @param forceComputeNode 
	 * 		The force compute node
	 * @param sizingNode 
	 * 		The sizing parameter node
	 * @param detectionNode 
	 * 		The detection node
	 * @param mode 
	 * 		The processing mode
	 * @return the built measure
	 */
	public static ICaptureSizingWTDimensionMeasureContext
					buildSizingWTDimensionMeasureContext(final ICaptureIndication indication,
														final IRONode<Boolean> forceComputeNode,
														final IRONode<Sizing> sizingNode,
														final ILazyNode<ICaptureSizingWTDetectionMeasure> detectionNode,
														final IFrameImpact.IProcessingMode mode) 
	{
		// The dimension algorithm has no data accessor of its own; its input is the detection
		// measure, reached through detectionNode.
		final SizingWTDimensionAlgoFactory factory = new SizingWTDimensionAlgoFactory(	sizingNode, detectionNode, mode);
		return new CaptureSizingWTDimensionMeasureContext(factory, indication.getIndicationStatusNode(), forceComputeNode);
	}

	/**
	 * @param indication
	 * @return a double node containing the mechanical increment if two axes, otherwise the shot cursor step (1 by default)
	 */
	private static IRONode<Double> buildStepIncrementNode(final ICaptureIndication indication) {
		// The step is read once at build time and wrapped in an external node.
		double pasIncrementMecanique;
		// With two axes, the step comes from the indication's source instance, which is cast to
		// IIBSTSrc.
		if (ImpactTools.isTwoAxes(DefaultContext.getGlobalContext().getImpactNode().getValue())) {
			pasIncrementMecanique = ((IIBSTSrc)indication.getIbstViewContext().getSourceNode().getInstance()).getPasIncrementMecanique();
		}			
		else { // For one axis context, use 1 as default value unless a shot cursor step is available
			double step = 1;
			// A cursor step is looked up only when CaptureSizingUtil reports exactly one RWT
			// group; otherwise step stays 1.
			if (CaptureSizingUtil.hasOnlyOneGroupRWTAvailable()){
				CaptureSizingUtil.RWTInfo info = CaptureSizingUtil.buildRWTInfo();
				// The cursor lookup with argument 32 is tried before the one with 0, and the first
				// cursor found supplies the step. Math.abs keeps it non-negative, so a cursor step
				// of -0.5 gives 0.5. If neither cursor exists, the default of 1 is kept.
				if(RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager().getFirstCursorNode(info.salvo, 32, 0, EnumDimension.Shot) != null){
					step = Math.abs(RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager().getStepCursor(info.salvo, 32, EnumDimension.Shot).doubleValue());
				}else if(RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager().getFirstCursorNode(info.salvo, 0, 0, EnumDimension.Shot) != null){
					step = Math.abs(RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager().getStepCursor(info.salvo, 0, EnumDimension.Shot).doubleValue());
				}
			}
			pasIncrementMecanique = step;
		}
		return NodeFactory.getInstance().createExternalNode(pasIncrementMecanique);
	}

}
