/*
 * Binds the fields of the XUUU chamfer form (three angles, three radii, two heights) to the nodes
 * of a weld context. It supplies cross-field validators for S, H, H2, R3 and the pair of angles 1
 * and 2. Static builders create each validator from geometry and chamfer nodes, and
 * buildValidatorNode gathers these five together with every chamfer property's own validator into
 * one multi-validator. The presenter caches one instance of each validator, built lazily from its
 * context, and hands them to the matching field synchros during install. Install also sets up
 * length conversion, decimal formats, unit labels and the heel-width update trigger.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.weld.profile;

import fr.pelnenia.impact.context.WeldContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferXUUUNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferXUUU;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferDoubleAngleValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferURValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferXHValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

public class UiChamferXUUUPr extends AContextPresenter<UiChamferXUUU, WeldContext> {

    /**
     * Cached validators, each null until its getter first builds it from the context. Because the
     * synchros receive these cached instances, Angle1 and Angle2 end up sharing a single
     * double-angle validator.
     */
    private IValidatorNode<Double> sValidatorNode;
    private IValidatorNode<Double> hValidatorNode;
    private IValidatorNode<Double> h2ValidatorNode;
    private IValidatorNode<Double> r3ValidatorNode;
    private IValidatorNode<Double> doubleAngleValidatorNode;

    // Builders

    public static IMultiValidatorNode buildValidatorNode(GeometrieNode geometrieNode, ChamferXUUUNode chamferNode) {
        // The five cross-field validators come first, followed by the per-node validators of
        // spacing, S, three angles, three radii, H and H2, which makes fifteen in all.
        IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        multiValidatorNode.addValidatorNode(buildSValidatorNode(geometrieNode, chamferNode));
        multiValidatorNode.addValidatorNode(buildHValidatorNode(geometrieNode, chamferNode));
        multiValidatorNode.addValidatorNode(buildH2ValidatorNode(geometrieNode, chamferNode));
        multiValidatorNode.addValidatorNode(buildDoubleAngleValidatorNode(chamferNode));
        multiValidatorNode.addValidatorNode(buildR3ValidatorNode(chamferNode));
        multiValidatorNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(chamferNode.getSNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(chamferNode.getAngle1Node().getValidatorNode());
        multiValidatorNode.addValidatorNode(chamferNode.getAngle2Node().getValidatorNode());
        multiValidatorNode.addValidatorNode(chamferNode.getAngle3Node().getValidatorNode());
        multiValidatorNode.addValidatorNode(chamferNode.getR1Node().getValidatorNode());
        multiValidatorNode.addValidatorNode(chamferNode.getR2Node().getValidatorNode());
        multiValidatorNode.addValidatorNode(chamferNode.getR3Node().getValidatorNode());
        multiValidatorNode.addValidatorNode(chamferNode.getHNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(chamferNode.getH2Node().getValidatorNode());
        return multiValidatorNode;
    }

    public static IValidatorNode<Double> buildSValidatorNode(GeometrieNode geometrieNode, ChamferXUUUNode chamferNode) {
        // S is checked against the plate thickness by a separate validator class, and each call
        // builds a new instance.
        return new ChamferSValidatorNode(geometrieNode.getEpaisseurNode(), chamferNode.getSNode());
    }

    public static IValidatorNode<Double> buildHValidatorNode(GeometrieNode geometrieNode, ChamferXUUUNode chamferNode) {
        // In this profile the H check reads thickness, R2, H2 and S. R1 plays no part in it.
        final IRONode thicknessNode = geometrieNode.getEpaisseurNode();
        final DoublePropertyNode r2Node = chamferNode.getR2Node();
        final DoublePropertyNode h2Node = chamferNode.getH2Node();
        final DoublePropertyNode sNode = chamferNode.getSNode();
        return new AValidatorNode<Double>(chamferNode.getHNode()) {

            {
                // Registers as dependencies exactly the four nodes that verify reads besides H.
                addDependency(thicknessNode);
                addDependency((IRONode) r2Node);
                addDependency((IRONode) h2Node);
                addDependency((IRONode) sNode);
            }

            // H must be at least h2 + s/2 and at most t, and it may sit no more than 2 * r2 above
            // h2 + s/2. For example, t = 30, h2 = 10, s = 2 and r2 = 5 give a lower bound of 11
            // and an effective upper bound of min(30, 11 + 10) = 21. Then H = 21 passes, H = 25
            // fails the third test and H = 10.5 fails the first.
            @Override
            public boolean verify(Double value) {
                // With no chamfer value or no thickness, there is nothing to compare, so any H is
                // accepted.
                if (chamferNode.getValue() == null || thicknessNode.getValue() == null) {
                    return true;
                }
                double t = (Double) thicknessNode.getValue();
                double r2 = (Double) ((IRONode) r2Node).getValue();
                double h2 = (Double) ((IRONode) h2Node).getValue();
                double s = (Double) ((IRONode) sNode).getValue();

                if (value < h2 + s / 2.) {
                    return false;
                }

                if (value > t) {
                    return false;
                }

                // Caps the gap between H and h2 + s/2 at twice R2. With a small R2, this is the
                // tighter upper limit, as in the example above.
                if (value - (h2 + s / 2.) > 2 * r2) {
                    return false;
                }
                return true;
            }
        };
    }

    public static IValidatorNode<Double> buildH2ValidatorNode(GeometrieNode geometrieNode, ChamferXUUUNode chamferNode) {
        // H2 is checked by a separate validator class built on thickness, S and H2, with a new
        // instance per call.
        return new ChamferXHValidatorNode(geometrieNode.getEpaisseurNode(), chamferNode.getSNode(),
                chamferNode.getH2Node());
    }

    /**
     * Only hands the view to the base presenter. All validators and bindings are created later, in
     * install.
     */
    public UiChamferXUUUPr(UiChamferXUUU component) {
        super(component);
    }

    // Getters

    public IValidatorNode<Double> getSValidatorNode() {
        // Lazy build: the first call creates the validator from the current context, and later
        // calls return the same instance.
        if (sValidatorNode == null) {
            sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXUUUNode());
        }

        return sValidatorNode;
    }

    public IValidatorNode<Double> getHValidatorNode() {
        // Same lazy caching, here for the H1 field.
        if (hValidatorNode == null) {
            hValidatorNode = buildHValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXUUUNode());
        }

        return hValidatorNode;
    }

    public IValidatorNode<Double> getH2ValidatorNode() {
        // Same lazy caching, here for the H2 field.
        if (h2ValidatorNode == null) {
            h2ValidatorNode = buildH2ValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXUUUNode());
        }

        return h2ValidatorNode;
    }

    public IValidatorNode<Double> getR3ValidatorNode() {
        // The R3 validator needs no geometry node, only the XUUU chamfer node from the context.
        if (r3ValidatorNode == null) {
            r3ValidatorNode = buildR3ValidatorNode(getContext().getChamferXUUUNode());
        }

        return r3ValidatorNode;
    }

    public static IValidatorNode<Double> buildR3ValidatorNode(ChamferXUUUNode chamferNode) {
        // Builds the R3 check from R3, H2 and S, so R3 is judged against the heel and second
        // height.
        return new ChamferURValidatorNode(chamferNode.getR3Node(), chamferNode.getH2Node(),
                chamferNode.getSNode());
    }

    public IValidatorNode<Double> getDoubleAngleValidatorNode() {
        // Cached so that the Angle1 and Angle2 synchros both receive this one instance.
        if (doubleAngleValidatorNode == null) {
            doubleAngleValidatorNode = buildDoubleAngleValidatorNode(getContext().getChamferXUUUNode());
        }

        return doubleAngleValidatorNode;
    }

    public static IValidatorNode<Double> buildDoubleAngleValidatorNode(ChamferXUUUNode chamferNode) {
        // A single validator covers angles 1 and 2 together, rather than one per angle.
        return new ChamferDoubleAngleValidatorNode(chamferNode.getAngle1Node(), chamferNode.getAngle2Node());
    }

    // Override

    @Override
    public void install() {
        // Base installation runs first, then the field bindings, which build any validators not
        // yet cached, and then the heel-width trigger.
        super.install();
        initSynchro();
        initListeners();
    }

    private void initListeners() {
        // Builds a trigger from the parametric piece node and the weld's STS node. It then hands
        // the trigger to UiWeldPr with the geometry and weld nodes, and registers it as an
        // activity update of this presenter.
        AMultiInvalidationTrigger heelWidthUpdateMultiInvalidationNode = UiWeldPr.createHeelWidthUpdateTrigger(
                getContext().getPieceParametriqueNode(), getContext().getWeldNode().getWeldSTSNode());
        UiWeldPr.setHeelWidthUpdateTrigger(getContext().getGeometrieNode(),
                getContext().getWeldNode(), heelWidthUpdateMultiInvalidationNode);
        addActivityUpdate(heelWidthUpdateMultiInvalidationNode);
    }

    /**
     * Lengths here pass through NodeFactory.createMmInchNode on each chamfer node, not through a
     * convert node tied to the resolution preference, and angles are bound unconverted. Validators
     * go to the Talon, Angle1, Angle2, R3, H1 and H2 fields. Spacing, Angle3, R1 and R2 are bound
     * without one.
     */
    private void initSynchro() {
        // Ecartement
        addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXUUUNode().getSpacingNode())
                .createSynchro(getComponent().getFtfEcartement(), "value"));

        // Talon
        addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXUUUNode().getSNode())
                .createSynchro(getComponent().getFtfTalon(), "value", getSValidatorNode()));

        // Angle1
        addSynchro(getContext().getChamferXUUUNode().getAngle1Node()
                .createSynchro(getComponent().getFtfAngle1(), "value", getDoubleAngleValidatorNode()));

        // Angle2
        addSynchro(getContext().getChamferXUUUNode().getAngle2Node()
                .createSynchro(getComponent().getFtfAngle2(), "value", getDoubleAngleValidatorNode()));

        // Angle3
        addSynchro(getContext().getChamferXUUUNode().getAngle3Node()
                .createSynchro(getComponent().getFtfAngle3(), "value"));

        // syntaxe reels Angle
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2)
                .createSynchro(getComponent().getFtfAngle1(), "DecimalFormat"));

        // Each of the three angle fields gets its own synchro on the (2, 2) decimal format node,
        // alongside the value synchro above.
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2)
                .createSynchro(getComponent().getFtfAngle2(), "DecimalFormat"));

        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2)
                .createSynchro(getComponent().getFtfAngle3(), "DecimalFormat"));

        // R1
        addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXUUUNode().getR1Node())
                .createSynchro(getComponent().getFtfRayon1(), "value"));

        // R2
        addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXUUUNode().getR2Node())
                .createSynchro(getComponent().getFtfRayon2(), "value"));

        // R3
        addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXUUUNode().getR3Node())
                .createSynchro(getComponent().getFtfRayon3(), "value", getR3ValidatorNode()));

        // H1
        addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXUUUNode().getHNode())
                .createSynchro(getComponent().getFtfH1(), "value", getHValidatorNode()));

        // H2
        addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferXUUUNode().getH2Node())
                .createSynchro(getComponent().getFtfH2(), "value", getH2ValidatorNode()));

        // syntaxe reels Longueur
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));

        // The H1 field displays the H node. Every length field, including the heel width below,
        // uses the (2, 3) format node.
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createSynchro(getComponent().getFtfH1(), "DecimalFormat"));

        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createSynchro(getComponent().getFtfH2(), "DecimalFormat"));

        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createSynchro(getComponent().getFtfRayon1(), "DecimalFormat"));

        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createSynchro(getComponent().getFtfRayon2(), "DecimalFormat"));

        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createSynchro(getComponent().getFtfRayon3(), "DecimalFormat"));

        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createSynchro(getComponent().getFtfTalon(), "DecimalFormat"));

        // Labels Unites

        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(
                getComponent().getLblUnitEcartement(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(
                getComponent().getLblUnitTalon(), "value"));
        // The H1 field's unit label is getLblUnitH, while H2 has a label of its own.
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(
                getComponent().getLblUnitH(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(
                getComponent().getLblUnitH2(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(
                getComponent().getLblUnitRayon1(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(
                getComponent().getLblUnitRayon2(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(
                getComponent().getLblUnitRayon3(), "value"));

        // HeelWidth
        addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getChamferNode().getHeelWidthNode())
                .createUniSynchro(getComponent().getFieldHeelWidth(), "value"));

        // The heel width comes from the context's general chamfer node and is bound with
        // createUniSynchro. Its format and unit label follow the same preferences as the other
        // lengths.
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createSynchro(getComponent().getFieldHeelWidth(), "DecimalFormat"));

        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(
                getComponent().getLblUnitHeelWidth(), "value"));
    }

    /**
     * Nothing is prepared before the model is initialised.
     */
    @Override
    public void preInitModel() {
    }

    @Override
    public WeldContext createContext() {
        // Reuses the context of the modify-weld presenter, found through the frame's panel chain.
        // This form therefore works on the same weld, chamfer and preference nodes as that panel.
        return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(),
                UiModifyWeldPr.class).getContext();
    }
}
