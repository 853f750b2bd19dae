/*
 * Copies positioning data from the analysis Application into the motion settings and transducer
 * nodes when the transition terminates, and replaces the acquisition offset node on flush.
 * Termination applies three independent parts, each skipped when its source is null: the motion
 * trajectory, the group reference offsets and the per-transducer references. The transducer part
 * runs only when the transducer node count equals the reference count, and it pairs nodes and
 * references by position.
 */
package fr.pelnenia.impact.presenter.accueil.transition.reltoacq;

import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.node.model.AcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureContextTransition;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureTransitionManager;
import fr.pelnenia.impact.uimodel.AnalysisOffset;
import fr.pelnenia.impact.uimodel.AnalysisTransducerReference;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ObjectFactoryEx;

/**
 * Transition antérieure à l'acquisition
 */
public class CaptureTransitionRelToAcqOffset extends ACaptureTransitionRelToAcq<ICaptureContextTransition> {

    public final ImpactNode impactNode;

    /**
     * Constructeur
     * @param captureTransitionManager
     */
    public CaptureTransitionRelToAcqOffset(final ICaptureTransitionManager captureTransitionManager, ImpactNode impactNode, final Application applicationAnalyse) {
        super(captureTransitionManager, applicationAnalyse);
        this.impactNode = impactNode;
    }

    @Override
    public ICaptureContextTransition buildInternalContext() {
        return ICaptureContextTransition.DEFAULT_CONTEXT;
    }

    @Override
    public void prepareInternalTransition() {
        /* Rien à préparer */
    }

    @Override
    public void flushTransition() {
        // Sets the offset node to whatever ObjectFactoryEx.cloneOffset builds from the whole
        // impact value; the analysis Application plays no part in flush.
        impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().setValue(ObjectFactoryEx.cloneOffset(impactNode.getValue()));
    }

    @Override
    public void terminateInternalTransition() {
        if (isApplicationAnalyseValid()) {
            /* Model */
            final AnalysisOffset analysisOffset = getApplicationAnalyse().get().getFamilleApp().getLayoutAcquisition().getAnalysisOffset();
            // Without an offset in the model, none of the motion or transducer nodes change.
            if (analysisOffset!=null) {
                /* La trajectoire */
                final MotionTrajectory mt = analysisOffset.getTrajectory();
                if (mt!=null) {
                    // Runs before the transducer loop, whose orientation switch reads from this
                    // same trajectory node.
                    impactNode.getReglageNode().getMotionNode().getTrajectoryNode().setValue(mt.deepClone());
                }


                /* Si on a la group référence */
                if (analysisOffset.getGroupReference()!=null) {
                    // The index offset and the scan offset of the group reference are copied
                    // separately, each onto its own node.
                    impactNode.getReglageNode().getMotionNode().getReferencesNode().getGroupReferenceNode().getIndexOffsetNode().setValue(analysisOffset.getGroupReference().getIndexOffset());
                    impactNode.getReglageNode().getMotionNode().getReferencesNode().getGroupReferenceNode().getScanOffsetNode().setValue(analysisOffset.getGroupReference().getScanOffset());
                }

                if (analysisOffset.getMapTransducerReference()!=null) {
                    if (analysisOffset.getMapTransducerReference().getTransducerReference()!=null) {
                        // Equal counts keep the counter below within the reference list. With 4
                        // transducer nodes and 3 references, nothing is copied.
                        if (impactNode.getPrepVerifNode().getTransducersNode().getListTransducerNode().size() == analysisOffset.getMapTransducerReference().getTransducerReference().size()) {
                            ForEachProcedures.forEachNodes(Transducer.class, impactNode.getPrepVerifNode().getTransducersNode().getListTransducerNode(), new ForEachProcedures.IForEachProcess<TransducerNode>() {

                                // A position counter shared by every call on this one anonymous
                                // instance: the k-th visited transducer node gets reference k.
                                public int iT = 0;

                                @Override
                                public ForEachProcedures.IForEachProcess.ProcessState processItem(TransducerNode itNode) {
                                    // The reference node is looked up in the motion map of
                                    // transducer references, using the transducer node as the key.
                                    final AcquisitionTransducerReferenceNode atrefNode = impactNode.getReglageNode().getMotionNode().getReferencesNode().getMapTransducerReferenceNode().getElementNode(itNode);
                                    /* Récupération de la référence */
                                    final AnalysisTransducerReference atref = analysisOffset.getMapTransducerReference().getTransducerReference().get(iT++);
                                    atrefNode.getIndexOffsetNode().setValue(atref.getIndexOffset());
                                    atrefNode.getScanOffsetNode().setValue(atref.getScanOffset());
                                    atrefNode.getOrientationNode().setValue(atref.getOrientation());

                                    /* Positionnement dans ImpactTransducer */
                                    double offsetToTransfer=0.0;
                                    /* Selon la trajectoire */
                                    switch (impactNode.getReglageNode().getMotionNode().getTrajectoryNode().getOrientationNode().getValue()) {
                                        // The trajectory orientation chooses which offset reaches
                                        // the transducer position: ALONG takes the index offset
                                        // and ACROSS the scan offset. With an index offset of 12.5
                                        // and a scan offset of 3.0, ALONG gives 12.5 and ACROSS
                                        // gives 3.0. Any other value raises
                                        // UnsupportedOperationException and stops the walk.
                                        case ALONG:/* suivant */
                                            offsetToTransfer = atref.getIndexOffset();
                                            break;
                                        case ACROSS: /* se déplacant */
                                            offsetToTransfer = atref.getScanOffset();
                                            break;
                                        default: throw new UnsupportedOperationException();
                                    }
                                    itNode.getTransducerPositionningNode().getOffsetNode().setValue(offsetToTransfer);
                                    // The orientation is written both to the reference node above
                                    // and to the transducer positioning node.
                                    itNode.getTransducerPositionningNode().getOrientationNode().setValue(atref.getOrientation());
                                    return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
