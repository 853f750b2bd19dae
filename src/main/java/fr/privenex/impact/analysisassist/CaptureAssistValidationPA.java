/*
 * Keeps one observable value describing the current capture-assist application, rebuilt by
 * CaptureAssistApplicationPA.build(), and a derived flag saying whether that application qualifies
 * for assisted analysis. Three invalidation triggers drive the rebuild. The static trigger fires
 * on the inspection data file node. The thickness trigger watches the soft-specimen and piece
 * thickness nodes. The rafale trigger watches each rafale's analysis-offset dependencies. The
 * thickness and rafale triggers also watch the model mode node and rebuild only in Relecture mode.
 * When a trigger rebuilds, it clears and re-registers the dependencies of triggers below it, so
 * bindings follow the current nodes and rafale list.
 */
package fr.privenex.impact.analysisassist;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewUtilities;
import fr.pelnenia.impact.uimodel.Rafale;

import java.util.List;

/**
 * Analysis assistant: validation
 */
public final class CaptureAssistValidationPA {
    /**
     * Created on the first getInstance call and never replaced.
     */
    private static CaptureAssistValidationPA instance;

    /**
     * Lazy creation: the first call also builds the triggers and registers all their dependencies.
     */
    public static CaptureAssistValidationPA getInstance() {
        if (instance == null)
            instance = new CaptureAssistValidationPA();
        return instance;
    }

    /**
     * Java runs the field initializers before this body, so all three triggers already exist when
     * dependencies are added to them here.
     */
    private CaptureAssistValidationPA() {
        triggerStatic.addDependencies(new INodeBinding[]{RelectureViewProvider.getSingleton().getUtilities().getInspectionImpactDataFileNode()});
        addTriggerOffset();
        addTriggerThickness();
    }

    /**
     * Rebuilds in any model mode. The rafale and thickness dependency sets are emptied before
     * being re-added, so no bindings to earlier nodes remain and no binding is registered twice.
     */
    private final AMultiInvalidationTrigger triggerStatic = new AMultiInvalidationTrigger() {
        @Override
        public void invalidated() {
            getApplicationNode().setValue(CaptureAssistApplicationPA.build());
            triggerRafale.removeAllDependencies();
            addTriggerOffset();
            triggerThickness.removeAllDependencies();
            addTriggerThickness();
        }
    };
    /**
     * Rebuilds only in Relecture mode, then resubscribes the rafale trigger; its own thickness and
     * mode bindings are left in place.
     */
    private final AMultiInvalidationTrigger triggerThickness = new AMultiInvalidationTrigger() {
        @Override
        public void invalidated() {
            if (DefaultContext.getGlobalContext().getModelModeNode().getValue() == ModelMode.Relecture) {
                getApplicationNode().setValue(CaptureAssistApplicationPA.build());
                triggerRafale.removeAllDependencies();
                addTriggerOffset();
            }
        }
    };

    /**
     * Either thickness node may be null and is then skipped. The model mode node is added every
     * time, so switching into Relecture also invalidates this trigger.
     */
    private void addTriggerThickness() {
        INode soft = RelectureViewUtilities.getThicknessNode(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftSpecimenNode());
        if (soft != null)
            triggerThickness.addDependencies(new INodeBinding[]{soft});
        INode piece = RelectureViewUtilities.getThicknessNode(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode());
        if (piece != null)
            triggerThickness.addDependencies(new INodeBinding[]{piece});

        triggerThickness.addDependencies(new INodeBinding[]{DefaultContext.getGlobalContext().getModelModeNode()});
    }

    /**
     * Adds one group of offset dependencies per rafale, pairing each rafale node with the shared
     * offset node. With an empty rafale list, only the model mode binding is added.
     */
    private void addTriggerOffset() {
        AnalysisOffsetNode analysisOffsetNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode();
        List<Rafale> rafales = (List<Rafale>) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getValue();

        for (int i = 0; i < rafales.size(); i++) {
            RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, i);

            triggerRafale.addDependencies(DependenciesTools.getAnalysisOffsetDependencies(rafaleNode, analysisOffsetNode));
        }

        triggerRafale.addDependencies(new INodeBinding[]{DefaultContext.getGlobalContext().getModelModeNode()});
    }

    /**
     * Rebuilds the application value only in Relecture mode. Offset changes made in other modes
     * are therefore not reflected until a later invalidation.
     */
    private final AMultiInvalidationTrigger triggerRafale = new AMultiInvalidationTrigger() {
        @Override
        public void invalidated() {
            if (DefaultContext.getGlobalContext().getModelModeNode().getValue() == ModelMode.Relecture)
                getApplicationNode().setValue(CaptureAssistApplicationPA.build());
        }
    };
    private INode<CaptureAssistApplicationPA> applicationNode;
    private INode<Boolean> validNode;

    /**
     * Created lazily as an external node seeded with a freshly built application. The triggers
     * replace its value, and getValidNode recomputes from it.
     */
    public INode<CaptureAssistApplicationPA> getApplicationNode() {
        if (applicationNode == null)
            applicationNode = NodeFactory.getInstance().createExternalNode(CaptureAssistApplicationPA.build());
        return applicationNode;
    }

    /**
     * Declared with the application node as its dependency, so the flag is recomputed whenever the
     * triggers store a new application.
     */
    public INode<Boolean> getValidNode() {
        if (validNode == null) {
            validNode = new AComputeNode<Boolean>(Boolean.class, getApplicationNode()) {
                @Override
                public Boolean computePropertyValue() {
                    CaptureAssistApplicationPA applicationPA = (CaptureAssistApplicationPA) getApplicationNode().getValue();
                    // An absent application is never valid.
                    if (applicationPA == null)
                        return false;

                    boolean valid = true;
                    valid &= applicationPA.isChamferV() || applicationPA.isChamferX();

                    // Example: a plane of thickness 60.0 passes this test; a cylinder with
                    // circumferential weld passes only between 3.20 and 50.0 inclusive, so 60.0
                    // fails. Any other geometry fails outright.
                    valid &= (applicationPA.isGeometryPlane() && applicationPA.getThickness() >= 3.20D) ||
                            (applicationPA.isGeometryCylindricWithWeldCirc() && applicationPA.getThickness() >= 3.20D && applicationPA.getThickness() <= 50.0D);

                    valid &= applicationPA.isGroup2Pa() || applicationPA.isGroup4Pa();
                    return valid;
                }
            };
        }
        return validNode;
    }
}
