/*
 * Builds peak-measure contexts. Each context combines a data accessor node, a PeakAlgoFactory and
 * a status node and an enabled node in a CapturePeakMeasureContext. The factory is fed the
 * detection mode and the X and Y axis interval nodes of the ROI view context. defaultBuild chooses
 * the kind of accessor from the indication's view type and, for some views, from the ROI
 * identifier type. buildPeakMeasureContext relies on defaultBuild, so it rejects the view types
 * that defaultBuild rejects. buildCscanPeakMeasureContext builds its own accessor with a fixed
 * PEAK iteration and works for any view type.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDomainDefNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureRoiDataAccessorNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureRoiTrueDataAccessorNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSrcNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureTypeIteration;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureTypeIterationNode;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.ICaptureRoiViewSpecimenContext;
import fr.privenex.impact.roi.ICaptureRoiViewVraiContext;

public class CapturePeakMeasureContextBuilder {

    /**
     * The constructor is private and every member is static, so the class is never instantiated.
     */
    private CapturePeakMeasureContextBuilder() {
    }

    /**
     * The caller supplies the status node and the trigger node. The trigger only matters for the
     * view types whose iteration type is computed rather than fixed. Throws
     * UnsupportedOperationException for any view type or ROI identifier type that defaultBuild
     * does not handle.
     */
    public static ICapturePeakMeasureContext buildPeakMeasureContext(ICaptureIndication indication,
                                                                     ICaptureRoiViewContext context,
                                                                     INode<NodeStatus> statusNode,
                                                                     INode<Boolean> enabledNode,
                                                                     IRONode<EnumModeDetection> modeNode,
                                                                     IRONode<Boolean> triggerNode) {
        IRONode<IIbstAccessor<DataAcquisition>> accessorNode = defaultBuild(indication, triggerNode);
        // The same accessorNode instance goes to both the factory and the context, so the
        // algorithms and the context read from one accessor.
        PeakAlgoFactory factory = new PeakAlgoFactory(accessorNode,
                modeNode,
                context.getAxisOnXContext().getIntervalNode(),
                context.getAxisOnYContext().getIntervalNode());
        return new CapturePeakMeasureContext(factory, statusNode, accessorNode, enabledNode);
    }

    /**
     * Unlike buildPeakMeasureContext, this skips defaultBuild. It always builds a standard ROI
     * accessor with the iteration type pinned to PEAK, so it never branches on the view type or
     * the ROI identifier type. No status node or trigger is taken from the caller.
     */
    public static ICapturePeakMeasureContext buildCscanPeakMeasureContext(ICaptureIndication indication,
                                                             ICaptureRoiViewContext context,
                                                             INode<Boolean> enabledNode,
                                                             IRONode<EnumModeDetection> modeNode) {

        // A fresh gate node and source node are built from the indication for this context alone.
        IRONode gateNode = CaptureIndicationTools.buildIndicationGateNode(indication);
        CaptureSrcNode srcNode = new CaptureSrcNode(indication.getIbstViewContext().getSourceNode());
        // A constant external node replaces the computed iteration type used by some defaultBuild
        // branches, so iteration is always PEAK here.
        ANode<CaptureTypeIteration> externalNode = NodeFactory.getInstance().createExternalNode(CaptureTypeIteration.PEAK, false);

        CaptureRoiDataAccessorNode accessorNode = CaptureRoiDataAccessorNode.buildRoiDataAccessorNode(srcNode,
                CaptureDomainDefNode.buildDomainDefNode(indication.getIndicationCtrlGrObj().getRoiViewContext(), srcNode),
                externalNode,
                gateNode);
        PeakAlgoFactory factory = new PeakAlgoFactory(accessorNode,
                modeNode,
                context.getAxisOnXContext().getIntervalNode(),
                context.getAxisOnYContext().getIntervalNode());
        // The status node is created here starting at Idle instead of being supplied, so the
        // caller holds no reference to it.
        return new CapturePeakMeasureContext(factory, NodeFactory.getInstance().createExternalNode(NodeStatus.Idle), accessorNode, enabledNode);
    }

    /**
     * Returns a newly built accessor node on each call. Every branch creates its own gate node and
     * its own source node, which wraps the indication view context's source node. The branches
     * differ in three ways: how the iteration type is produced, which domain definition is used,
     * and whether the "true" accessor with a time interval node is built. A null view type makes
     * the switch throw NullPointerException.
     */
    public static IRONode<IIbstAccessor<DataAcquisition>> defaultBuild(ICaptureIndication indication, IRONode<Boolean> triggerNode) {
        EIbstTypeView ibstTypeView = indication.getIndicationCtrlGrObj().getIbstTypeView();
        switch (ibstTypeView) {
            // For these views the iteration type is computed by a CaptureTypeIterationNode from
            // the indication's time interval, the source and the trigger.
            case IncMecBalMecScan:
            case IncMecBalMecScanAllF:
            case IncMecBalMecScanBalElecF:
            case IncMecBalMecScanTirF:
            case IncMecBalElecScan:
            case IncMecBalElecScanAllF:
            case IncMecTirScan:
            case IncMecTirScanAllF:
            case BalMecBalElecScanAllF:
            case BalMecBalElecScanIncMecF:
            case BalMecTirScanAllF:
            case BalElecTirScanAllF: {
                IRONode gateNode = CaptureIndicationTools.buildIndicationGateNode(indication);
                CaptureSrcNode srcNode = new CaptureSrcNode(indication.getIbstViewContext().getSourceNode());
                IRONode intervalTimeNode = CaptureIndicationTools.buildIndicationIntervalTimeNode(indication);
                // triggerNode is used only on this path. For every other view type it is ignored.
                CaptureTypeIterationNode typeIterationNode = new CaptureTypeIterationNode(intervalTimeNode, srcNode, triggerNode);

                return CaptureRoiDataAccessorNode.buildRoiDataAccessorNode(srcNode,
                        CaptureDomainDefNode.buildDomainDefNode(indication.getIndicationCtrlGrObj().getRoiViewContext(), srcNode),
                        typeIterationNode,
                        gateNode);
            }
            // These views use the standard ROI accessor and domain definition, with the iteration
            // type fixed to SIGNAL.
            case IncMecTpsScanAllF:
            case IncMecTpsScanBalElecF:
            case IncMecTpsScan:
            case IncMecTpsScanTirF:
            case IncMecTpsScanTirFBalElecF:
            case BalMecTpsScanAllF:
            case BalElecTpsScanAllF:
            case BVoiesScan:
            case TirTpsScanAllF:{
                IRONode gateNode = CaptureIndicationTools.buildIndicationGateNode(indication);
                CaptureSrcNode srcNode = new CaptureSrcNode(indication.getIbstViewContext().getSourceNode());
                ANode<CaptureTypeIteration> signalNode = NodeFactory.getInstance().createExternalNode(CaptureTypeIteration.SIGNAL, false);

                return CaptureRoiDataAccessorNode.buildRoiDataAccessorNode(srcNode,
                        CaptureDomainDefNode.buildDomainDefNode(indication.getIndicationCtrlGrObj().getRoiViewContext(), srcNode),
                        signalNode,
                        gateNode);
            }
            // These views always use the true accessor. The ROI view context must be an
            // ICaptureRoiViewVraiContext, otherwise the cast throws ClassCastException. That
            // context also supplies the time interval node.
            case TirTpsVraiScanAllF:
            case BalElecTpsVraiScanAllF:{
                ICaptureRoiViewVraiContext roiViewContext = (ICaptureRoiViewVraiContext) indication.getIndicationCtrlGrObj().getRoiViewContext();

                IRONode gateNode = CaptureIndicationTools.buildIndicationGateNode(indication);
                CaptureSrcNode srcNode = new CaptureSrcNode(indication.getIbstViewContext().getSourceNode());
                ANode<CaptureTypeIteration> signalNode = NodeFactory.getInstance().createExternalNode(CaptureTypeIteration.SIGNAL, false);

                return CaptureRoiTrueDataAccessorNode.buildRoiTrueDataAccessorNode(srcNode,
                        CaptureDomainDefNode.buildDomainTrueDefNode(roiViewContext, srcNode),
                        signalNode,
                        gateNode,
                        roiViewContext.getTimeIntervalNode());
            }
            // Top views choose the domain by ROI identifier type. Vrai gets the true domain and
            // Specimen gets the specimen domain. Both use the true accessor with a fixed SIGNAL
            // iteration.
            case TopView:
            case TopViewCyl:{
                // The identifier type is fetched again in each condition. The cast in each branch
                // is only done once the matching type has been checked.
                if(indication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getType() == ICaptureRoiIdentifiant.Type.Vrai){
                    ICaptureRoiViewVraiContext roiViewContext = (ICaptureRoiViewVraiContext) indication.getIndicationCtrlGrObj().getRoiViewContext();

                    IRONode gateNode = CaptureIndicationTools.buildIndicationGateNode(indication);
                    CaptureSrcNode srcNode = new CaptureSrcNode(indication.getIbstViewContext().getSourceNode());
                    ANode<CaptureTypeIteration> signalNode = NodeFactory.getInstance().createExternalNode(CaptureTypeIteration.SIGNAL, false);

                    return CaptureRoiTrueDataAccessorNode.buildRoiTrueDataAccessorNode(srcNode,
                            CaptureDomainDefNode.buildDomainTrueDefNode(roiViewContext, srcNode),
                            signalNode,
                            gateNode,
                            roiViewContext.getTimeIntervalNode());
                } else if(indication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getType() == ICaptureRoiIdentifiant.Type.Specimen){
                    ICaptureRoiViewSpecimenContext roiViewContext = (ICaptureRoiViewSpecimenContext) indication.getIndicationCtrlGrObj().getRoiViewContext();

                    IRONode gateNode = CaptureIndicationTools.buildIndicationGateNode(indication);
                    CaptureSrcNode srcNode = new CaptureSrcNode(indication.getIbstViewContext().getSourceNode());
                    ANode<CaptureTypeIteration> signalNode = NodeFactory.getInstance().createExternalNode(CaptureTypeIteration.SIGNAL, false);

                    return CaptureRoiTrueDataAccessorNode.buildRoiTrueDataAccessorNode(srcNode,
                            CaptureDomainDefNode.buildDomainSpecimenDefNode(roiViewContext,srcNode),
                            signalNode,
                            gateNode,
                            roiViewContext.getTimeIntervalNode()
                    );
                }
                // Any other identifier type, Index for example, is rejected for top views.
                throw new UnsupportedOperationException();
            }
            // BalMecTpsScan supports three identifier types. Index builds the same standard SIGNAL
            // accessor as the time-scan group above. Specimen and Vrai build the same true
            // accessors as the top views.
            case BalMecTpsScan:{
                if(indication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getType() == ICaptureRoiIdentifiant.Type.Index){
                    IRONode gateNode = CaptureIndicationTools.buildIndicationGateNode(indication);
                    CaptureSrcNode srcNode = new CaptureSrcNode(indication.getIbstViewContext().getSourceNode());
                    ANode<CaptureTypeIteration> signalNode = NodeFactory.getInstance().createExternalNode(CaptureTypeIteration.SIGNAL, false);

                    return CaptureRoiDataAccessorNode.buildRoiDataAccessorNode(srcNode,
                            CaptureDomainDefNode.buildDomainDefNode(indication.getIndicationCtrlGrObj().getRoiViewContext(), srcNode),
                            signalNode,
                            gateNode);
                } else if(indication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getType() == ICaptureRoiIdentifiant.Type.Specimen){
                    ICaptureRoiViewSpecimenContext roiViewContext = (ICaptureRoiViewSpecimenContext) indication.getIndicationCtrlGrObj().getRoiViewContext();

                    IRONode gateNode = CaptureIndicationTools.buildIndicationGateNode(indication);
                    CaptureSrcNode srcNode = new CaptureSrcNode(indication.getIbstViewContext().getSourceNode());
                    ANode<CaptureTypeIteration> signalNode = NodeFactory.getInstance().createExternalNode(CaptureTypeIteration.SIGNAL, false);

                    return CaptureRoiTrueDataAccessorNode.buildRoiTrueDataAccessorNode(srcNode,
                            CaptureDomainDefNode.buildDomainSpecimenDefNode(roiViewContext,srcNode),
                            signalNode,
                            gateNode,
                            roiViewContext.getTimeIntervalNode()
                    );
                } else if(indication.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getType() == ICaptureRoiIdentifiant.Type.Vrai){
                    ICaptureRoiViewVraiContext roiViewContext = (ICaptureRoiViewVraiContext) indication.getIndicationCtrlGrObj().getRoiViewContext();

                    IRONode gateNode = CaptureIndicationTools.buildIndicationGateNode(indication);
                    CaptureSrcNode srcNode = new CaptureSrcNode(indication.getIbstViewContext().getSourceNode());
                    ANode<CaptureTypeIteration> signalNode = NodeFactory.getInstance().createExternalNode(CaptureTypeIteration.SIGNAL, false);

                    return CaptureRoiTrueDataAccessorNode.buildRoiTrueDataAccessorNode(srcNode,
                            CaptureDomainDefNode.buildDomainTrueDefNode(roiViewContext, srcNode),
                            signalNode,
                            gateNode,
                            roiViewContext.getTimeIntervalNode());
                }
                // Identifier types other than Index, Specimen and Vrai end here.
                throw new UnsupportedOperationException();
            }
            // Any view type not listed, including constants added to EIbstTypeView later, throws.
            // A new view type needs its own case to become usable for peak measures.
            default:
                throw new UnsupportedOperationException();
        }
    }
}
