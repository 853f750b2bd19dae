/*
 * Presents the tee-weld parameter panel. It binds each chamfer, back strip, root face and E field
 * of the view to the matching node of the tee-weld model held in the shared specimen context, and
 * colours each field from a validator node. install wires visibility, checkbox selection, values,
 * decimal format and unit labels. It then registers two invalidation triggers and a compute node
 * that keep derived values in step: the root face trigger recomputes T when geometry or chamfer
 * inputs change, and the coherence trigger zeroes E when a back strip is missing. A static
 * multi-validator, built on first request, groups the same validators for callers outside the
 * panel.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.gui.prepverif.piece.UiTeeWeldParameters;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.BackStripEValidator;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.BackStripEValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.BackStripH1ValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.BackStripH2ValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.BackStripL1ValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.BackStripL2ValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.TeeWeldHC1ValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.TeeWeldHC2ValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.TeeWeldRootFaceValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.BackStrip;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.uimodel.TeeWeldChamfer;
import fr.pelnenia.impact.util.ModelConverter;
import fr.pelnenia.impact.util.TeeWeldTools;

public class UiTeeWeldParametersPr extends AContextPresenter<UiTeeWeldParameters, SpecimenContext> {

    /**
     * Shared by every instance of the presenter. It is built from the piece node passed on the
     * first call to getValidatorNode and reused afterwards, whatever node later callers pass.
     */
    private static IMultiValidatorNode validatorNode;
    private AComputeNode<Boolean> ecartementEnableNode;
    private AMultiInvalidationTrigger rootFaceTrigger;
    private AMultiInvalidationTrigger coherenceTrigger;

    /**
     * Lazy: only the first call builds the node, so the pieceNode argument matters only while
     * validatorNode is still null.
     */
    public static IMultiValidatorNode getValidatorNode(PieceNode<Piece> pieceNode) {
        if (UiTeeWeldParametersPr.validatorNode == null) {
            UiTeeWeldParametersPr.validatorNode = UiTeeWeldParametersPr.buildValidatorNode(pieceNode);
        }
        return UiTeeWeldParametersPr.validatorNode;
    }

    /**
     * Collects eight validators built on one parametric node: root face (through the chamfer
     * builder), back strip H1, H2, L1, L2 and E, then chamfer heights HC1 and HC2. Each call
     * returns a new multi-node holding new validator instances, unlike getValidatorNode.
     */
    public static IMultiValidatorNode buildValidatorNode(PieceNode<Piece> pieceNode) {
        IMultiValidatorNode validatorMultiNode = NodeFactory.getInstance().createMultiValidatorNode();
        validatorMultiNode.addValidatorNode(buildChamferValidatorNode(pieceNode.getPieceParametriqueNode()));
        validatorMultiNode.addValidatorNode(buildH1ValidatorNode(pieceNode.getPieceParametriqueNode()));
        validatorMultiNode.addValidatorNode(buildH2ValidatorNode(pieceNode.getPieceParametriqueNode()));
        validatorMultiNode.addValidatorNode(buildL1ValidatorNode(pieceNode.getPieceParametriqueNode()));
        validatorMultiNode.addValidatorNode(buildL2ValidatorNode(pieceNode.getPieceParametriqueNode()));
        validatorMultiNode.addValidatorNode(buildEValidatorNode(pieceNode.getPieceParametriqueNode()));
        validatorMultiNode.addValidatorNode(buildHc1ValidatorNode(pieceNode.getPieceParametriqueNode()));
        validatorMultiNode.addValidatorNode(buildHc2ValidatorNode(pieceNode.getPieceParametriqueNode()));
        return validatorMultiNode;
    }

    /**
     * Despite the chamfer name it returns the root face validator; install uses it to colour both
     * the A1 and the A2 fields.
     */
    public static IValidatorNode<TeeWeld> buildChamferValidatorNode(PieceParametriqueNode pieceParametriqueNode) {
        return new TeeWeldRootFaceValidatorNode(pieceParametriqueNode);
    }

    /**
     * Like every builder here, it returns a new node on each call. The nodes that colour fields in
     * install are therefore separate from those inside the static multi-validator.
     */
    public static IValidatorNode<TeeWeld> buildHc1ValidatorNode(PieceParametriqueNode pieceParametriqueNode) {
        return new TeeWeldHC1ValidatorNode(pieceParametriqueNode);
    }

    public static IValidatorNode<TeeWeld> buildHc2ValidatorNode(PieceParametriqueNode pieceParametriqueNode) {
        return new TeeWeldHC2ValidatorNode(pieceParametriqueNode);
    }

    public static IValidatorNode<TeeWeld> buildH1ValidatorNode(PieceParametriqueNode pieceParametriqueNode) {
        return new BackStripH1ValidatorNode(pieceParametriqueNode);
    }

    public static IValidatorNode<TeeWeld> buildH2ValidatorNode(PieceParametriqueNode pieceParametriqueNode) {
        return new BackStripH2ValidatorNode(pieceParametriqueNode);
    }

    public static IValidatorNode<TeeWeld> buildL1ValidatorNode(PieceParametriqueNode pieceParametriqueNode) {
        return new BackStripL1ValidatorNode(pieceParametriqueNode);
    }

    public static IValidatorNode<TeeWeld> buildL2ValidatorNode(PieceParametriqueNode pieceParametriqueNode) {
        return new BackStripL2ValidatorNode(pieceParametriqueNode);
    }

    public static IValidatorNode<TeeWeld> buildEValidatorNode(PieceParametriqueNode pieceParametriqueNode) {
        return new BackStripEValidatorNode(pieceParametriqueNode);
    }

    public UiTeeWeldParametersPr(UiTeeWeldParameters component) {
        super(component);
    }

    /**
     * Left empty; all bindings are made in install.
     */
    @Override
    public void preInitModel() {

    }

    @Override
    public void install() {
        // The base install runs before any synchro is added here.
        super.install();

        // Four separate converter instances are created, one per checkbox binding, so no converter
        // is shared between two synchros.
        ModelConverter backStrip1Converter = new ModelConverter<BackStrip>(BackStrip.class);
        ModelConverter backStrip2Converter = new ModelConverter<BackStrip>(BackStrip.class);
        ModelConverter chamfer1Converter = new ModelConverter<TeeWeldChamfer>(TeeWeldChamfer.class);
        ModelConverter chamfer2Converter = new ModelConverter<TeeWeldChamfer>(TeeWeldChamfer.class);

        // Decides whether HC1 and HC2 are editable from the matching A value. A null source gives
        // true; otherwise the result is value != 0. For example, A1 = 0.0 disables HC1 and A1 =
        // 30.0 enables it. Because value != 0 unboxes the Double, the null source has its own
        // answer.
        AForwardConverterWithNullSource booleanConverter = new AForwardConverterWithNullSource<Double, Boolean>() {

            @Override
            public Boolean getValueIfSourceNull() {
                return true;
            }

            @Override
            public Boolean convertForward(Double value) {
                return value != 0;
            }
        };

        // CHAMFER 1
        this.addSynchro(getTeeWeldNode().getTeeWeldChamfer1Node().createSynchro(getComponent().getFtfA1(), "visible", new ObjectExistenceConverter()));
        // A1 and HC1 are shown according to whether chamfer 1 exists. The chamfer 1 checkbox
        // selection is bound to the same node through chamfer1Converter.
        this.addSynchro(getTeeWeldNode().getTeeWeldChamfer1Node().createSynchro(getComponent().getFtfHC1(), "visible", new ObjectExistenceConverter()));
        this.addSynchro(getTeeWeldNode().getTeeWeldChamfer1Node().createSynchro(getComponent().getChbChamfer1(), "selected", chamfer1Converter));

        // CHAMFER 2
        this.addSynchro(getTeeWeldNode().getTeeWeldChamfer2Node().createSynchro(getComponent().getFtfA2(), "visible", new ObjectExistenceConverter()));
        this.addSynchro(getTeeWeldNode().getTeeWeldChamfer2Node().createSynchro(getComponent().getFtfHC2(), "visible", new ObjectExistenceConverter()));
        this.addSynchro(getTeeWeldNode().getTeeWeldChamfer2Node().createSynchro(getComponent().getChbChamfer2(), "selected", chamfer2Converter));

        // Uses createUniSynchro, unlike the value bindings, to drive each HC field's enabled state
        // from its A node through booleanConverter.
        this.addSynchro(getTeeWeldNode().getA1Node().createUniSynchro(getComponent().getFtfHC1(), "enabled", booleanConverter));
        this.addSynchro(getTeeWeldNode().getA2Node().createUniSynchro(getComponent().getFtfHC2(), "enabled", booleanConverter));

        // BACKSTRIP 1
        this.addSynchro(getTeeWeldNode().getBackStrip1Node().createSynchro(getComponent().getChbBackstrip1(), "selected", backStrip1Converter));
        // Each back strip checkbox is bound to its own strip node. A strip's H and L fields are
        // shown according to whether that strip exists.
        this.addSynchro(getTeeWeldNode().getBackStrip2Node().createSynchro(getComponent().getChbBackstrip2(), "selected", backStrip2Converter));
        this.addSynchro(getTeeWeldNode().getBackStrip1Node().createSynchro(getComponent().getFtfH1(), "visible", new ObjectExistenceConverter()));
        this.addSynchro(getTeeWeldNode().getBackStrip1Node().createSynchro(getComponent().getFtfL1(), "visible", new ObjectExistenceConverter()));

        // BACKSTRIP 2
        this.addSynchro(getTeeWeldNode().getBackStrip2Node().createSynchro(getComponent().getFtfH2(), "visible", new ObjectExistenceConverter()));
        this.addSynchro(getTeeWeldNode().getBackStrip2Node().createSynchro(getComponent().getFtfL2(), "visible", new ObjectExistenceConverter()));

        //Chamfers
        this.addSynchro(getTeeWeldNode().getA1Node().createSynchro(getComponent().getFtfA1(), "value"));
        // A1 and A2 are bound directly, with no mm/inch node. They also receive neither the
        // decimal format nor the unit label that the length fields get below.
        this.addSynchro(getTeeWeldNode().getA2Node().createSynchro(getComponent().getFtfA2(), "value"));

        // Each length value passes through its own node made by createMmInchNode around the model
        // node. The same pattern is used for HC2, root face T, both strips' H and L, and E.
        this.addSynchro(NodeFactory.getInstance().createMmInchNode(getTeeWeldNode().getHC1Node()).createSynchro(getComponent().getFtfHC1(), "value"));
        this.addSynchro(NodeFactory.getInstance().createMmInchNode(getTeeWeldNode().getHC2Node()).createSynchro(getComponent().getFtfHC2(), "value"));

        // Root Face
        this.addSynchro(NodeFactory.getInstance().createMmInchNode(getTeeWeldNode().getTNode()).createSynchro(getComponent().getFtfRootFace(), "value"));

        //Back Strips
        // Plaque 1
        this.addSynchro(NodeFactory.getInstance().createMmInchNode(getTeeWeldNode().getBackStrip1Node().getHNode()).createSynchro(getComponent().getFtfH1(), "value"));
        this.addSynchro(NodeFactory.getInstance().createMmInchNode(getTeeWeldNode().getBackStrip1Node().getLNode()).createSynchro(getComponent().getFtfL1(), "value"));

        // Plaque 2
        this.addSynchro(NodeFactory.getInstance().createMmInchNode(getTeeWeldNode().getBackStrip2Node().getHNode()).createSynchro(getComponent().getFtfH2(), "value"));
        this.addSynchro(NodeFactory.getInstance().createMmInchNode(getTeeWeldNode().getBackStrip2Node().getLNode()).createSynchro(getComponent().getFtfL2(), "value"));

        // E
        this.addSynchro(NodeFactory.getInstance().createMmInchNode(getTeeWeldNode().getENode()).createSynchro(getComponent().getFtfE(), "value"));

        // FORMATEURS
        this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode().createSynchro(getComponent().getFtfHC1(), "decimalFormat"));
        // The preference decimal format goes to the same eight length fields that pass through
        // mm/inch nodes, HC1 included.
        this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode().createSynchro(getComponent().getFtfHC2(), "decimalFormat"));
        this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode().createSynchro(getComponent().getFtfRootFace(), "decimalFormat"));
        this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode().createSynchro(getComponent().getFtfH1(), "decimalFormat"));
        this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode().createSynchro(getComponent().getFtfL1(), "decimalFormat"));
        this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode().createSynchro(getComponent().getFtfH2(), "decimalFormat"));
        this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode().createSynchro(getComponent().getFtfL2(), "decimalFormat"));
        this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode().createSynchro(getComponent().getFtfE(), "decimalFormat"));

        // Beyond the colour synchro added below, E gets a property validator on the parametric
        // node. Its enabled state follows getEcartementEnableNode, which registers itself for
        // activity updates on its first call.
        getComponent().getFtfE().installPropertyValidator(new BackStripEValidator(getPieceParametriqueNode()));
        this.addSynchro(getEcartementEnableNode().createSynchro(getComponent().getFtfE(), "enabled"));

        // Both triggers are created lazily by their getters and registered here as activity
        // updates. They are registered in install, not in the getters.
        addActivityUpdate(getRootFaceTrigger());
        addActivityUpdate(getCoherenceTrigger());
        // The root face validator colours both A fields. Each of these colour synchros uses a
        // freshly built validator node.
        addSynchro(buildChamferValidatorNode(getPieceParametriqueNode()).createUniColorSynchro(getComponent().getFtfA1()));
        addSynchro(buildChamferValidatorNode(getPieceParametriqueNode()).createUniColorSynchro(getComponent().getFtfA2()));
        addSynchro(buildHc1ValidatorNode(getPieceParametriqueNode()).createUniColorSynchro(getComponent().getFtfHC1()));
        addSynchro(buildHc2ValidatorNode(getPieceParametriqueNode()).createUniColorSynchro(getComponent().getFtfHC2()));

        addSynchro(buildH1ValidatorNode(getPieceParametriqueNode()).createUniColorSynchro(getComponent().getFtfH1()));
        addSynchro(buildH2ValidatorNode(getPieceParametriqueNode()).createUniColorSynchro(getComponent().getFtfH2()));
        addSynchro(buildL1ValidatorNode(getPieceParametriqueNode()).createUniColorSynchro(getComponent().getFtfL1()));
        addSynchro(buildL2ValidatorNode(getPieceParametriqueNode()).createUniColorSynchro(getComponent().getFtfL2()));

        addSynchro(buildEValidatorNode(getPieceParametriqueNode()).createUniColorSynchro(getComponent().getFtfE()));

        // Unit labels on the same eight length fields show the preference distance unit.
        this.addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getFtfHC1().getLblUnit(),"value"));
        this.addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getFtfHC2().getLblUnit(),"value"));
        this.addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getFtfRootFace().getLblUnit(),"value"));
        this.addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getFtfH1().getLblUnit(),"value"));
        this.addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getFtfL1().getLblUnit(),"value"));
        this.addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getFtfH2().getLblUnit(),"value"));
        this.addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getFtfL2().getLblUnit(),"value"));
        this.addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getFtfE().getLblUnit(),"value"));
    }

    /**
     * Garanti que E soit à zero qd un des deux backStrip ne sont pas défini
     */
    public AMultiInvalidationTrigger getCoherenceTrigger() {
        if (this.coherenceTrigger == null) {
            this.coherenceTrigger = new AMultiInvalidationTrigger(this) {

                @Override
                public void invalidated() {
                    // When both strips are present nothing is written, so E keeps whatever value
                    // it already had.
                    if (getTeeWeldNode().getBackStrip1Node().getValue() == null || getTeeWeldNode().getBackStrip2Node().getValue() == null) {
                        getTeeWeldNode().getENode().setValue(0.0);
                    }
                }
            };
            // Only the two strip nodes are registered as dependencies, so changes to E alone do
            // not re-run this check.
            coherenceTrigger.addDependencies(new INodeBinding[]{getTeeWeldNode().getBackStrip1Node()});
            coherenceTrigger.addDependencies(new INodeBinding[]{getTeeWeldNode().getBackStrip2Node()});
        }
        return coherenceTrigger;
    }

    /**
     * Lazily builds the trigger that writes root face T from the piece geometry and the tee weld
     * chamfer data.
     */
    public AMultiInvalidationTrigger getRootFaceTrigger() {
        if (this.rootFaceTrigger == null) {
            this.rootFaceTrigger = new AMultiInvalidationTrigger(this) {

                @Override
                public void invalidated() {
                    // Both the geometry and the tee weld must exist; otherwise T keeps its
                    // previous value. Each getValue result is cast to PieceTeeWeld or TeeWeld
                    // before being passed to TeeWeldTools.
                    if (getPieceTeeWeldNode().getValue() != null && getTeeWeldNode().getValue() != null) {
                        double root = TeeWeldTools.computeTeeWeldRootFace((PieceTeeWeld) getPieceTeeWeldNode().getValue(), (TeeWeld) getTeeWeldNode().getValue());
                        getTeeWeldNode().getTNode().setValue(root);
                    }
                }
            };
            // The dependencies are the geometry node with its E2 and angle nodes, and the tee weld
            // HC1, HC2, A1 and A2 nodes. T is not listed, so the trigger's own write to T is not
            // among its inputs.
            this.rootFaceTrigger.addDependencies(new INodeBinding[]{getPieceTeeWeldNode()});

            this.rootFaceTrigger.addDependencies(new INodeBinding[]{getPieceTeeWeldNode().getE2Node()});
            this.rootFaceTrigger.addDependencies(new INodeBinding[]{getPieceTeeWeldNode().getAngleNode()});
            this.rootFaceTrigger.addDependencies(new INodeBinding[]{getTeeWeldNode().getHC1Node()});
            this.rootFaceTrigger.addDependencies(new INodeBinding[]{getTeeWeldNode().getHC2Node()});
            this.rootFaceTrigger.addDependencies(new INodeBinding[]{getTeeWeldNode().getA1Node()});
            this.rootFaceTrigger.addDependencies(new INodeBinding[]{getTeeWeldNode().getA2Node()});
        }
        return this.rootFaceTrigger;
    }

    /**
     * vrai si au moins un des deux backstrip n'est pas null
     */
    public AComputeNode<Boolean> getEcartementEnableNode() {
        if (this.ecartementEnableNode == null) {
            this.ecartementEnableNode = new AComputeNode<Boolean>(Boolean.class, this) {

                @Override
                public Boolean computePropertyValue() {
                    // Uses ||: strip 1 set with strip 2 null gives true, and false comes only when
                    // both strips are null.
                    return getTeeWeldNode().getBackStrip1Node().getValue() != null || getTeeWeldNode().getBackStrip2Node().getValue() != null;
                }
            };
            // Also depends on the whole tee weld node, so replacing the tee weld recomputes it.
            // The activity update is registered only once, because creation is guarded by the null
            // check.
            this.ecartementEnableNode.addDependency(getTeeWeldNode());
            this.ecartementEnableNode.addDependency(getTeeWeldNode().getBackStrip1Node());
            this.ecartementEnableNode.addDependency(getTeeWeldNode().getBackStrip2Node());
            addActivityUpdate(this.ecartementEnableNode);
        }
        return this.ecartementEnableNode;
    }

    private TeeWeldNode getTeeWeldNode(){
        // Resolved through the context on every call rather than cached, so it follows whatever
        // parametric node the context currently holds.
        return getPieceParametriqueNode().getWeldNode().getTeeWeldNode();
    }

    private PieceParametriqueNode getPieceParametriqueNode(){
        return getContext().getPieceParametriqueNode();
    }

    private PieceTeeWeldNode getPieceTeeWeldNode(){
        // Resolved anew on each call, like getTeeWeldNode, from the geometry side of the same
        // parametric node.
        return getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode();
    }

    @Override
    public SpecimenContext createContext() {
        // Takes the context from the UiPiece presenter. This panel therefore reads and writes the
        // same SpecimenContext nodes as the piece panel.
        return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece(), UiPiecePr.class).getContext();
    }
}
