/*
 * Binds the fields of the XUU chamfer form to the chamfer, geometry and preference nodes of a weld
 * context, and supplies validators that bound S and H against other values. Static builders create
 * the validators from a geometry node and a chamfer node, so they can be assembled without a
 * presenter. buildValidatorNode gathers them, together with each chamfer property's own validator,
 * into one multi-validator. The presenter caches one S and one H validator, built lazily from its
 * context, and attaches them to the heel and H fields during install. Install also binds lengths
 * through mm/inch conversion, angles directly, decimal formats, unit labels and a heel-width
 * update trigger.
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
import fr.pelnenia.impact.core.node.model.ChamferXUUNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferXUU;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;

public class UiChamferXUUPr extends AContextPresenter<UiChamferXUU, WeldContext> {

    /**
     * Validators cached per presenter instance. Each stays null until its getter first builds it
     * from the context, and from then on the field synchro and any other caller get that same
     * instance.
     */
    private IValidatorNode<Double> sValidatorNode;
    private IValidatorNode<Double> hValidatorNode;

    // Builders

    public static IMultiValidatorNode buildValidatorNode(GeometrieNode geometrieNode, ChamferXUUNode chamferNode) {
        // The two cross-field validators go in first, followed by the per-node validators of
        // spacing, S, both angles, both radii and H, which makes nine in one multi-validator node.
        IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        multiValidatorNode.addValidatorNode(buildSValidatorNode(geometrieNode, chamferNode));
        multiValidatorNode.addValidatorNode(buildHValidatorNode(geometrieNode, chamferNode));
        multiValidatorNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(chamferNode.getSNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(chamferNode.getAngle1Node().getValidatorNode());
        multiValidatorNode.addValidatorNode(chamferNode.getAngle2Node().getValidatorNode());
        multiValidatorNode.addValidatorNode(chamferNode.getR1Node().getValidatorNode());
        multiValidatorNode.addValidatorNode(chamferNode.getR2Node().getValidatorNode());
        multiValidatorNode.addValidatorNode(chamferNode.getHNode().getValidatorNode());
        return multiValidatorNode;
    }

    public static IValidatorNode<Double> buildSValidatorNode(GeometrieNode geometrieNode, ChamferXUUNode chamferNode) {
        // S is checked against the plate thickness by a separate validator class. Each call
        // returns a new instance, which is why the presenter keeps its own through
        // getSValidatorNode.
        return new ChamferSValidatorNode(geometrieNode.getEpaisseurNode(), chamferNode.getSNode());
    }

    public static IValidatorNode<Double> buildHValidatorNode(GeometrieNode geometrieNode, ChamferXUUNode chamferNode) {
        // The nodes are held in final locals so that the anonymous validator below can capture
        // them.
        final IRONode thicknessNode = geometrieNode.getEpaisseurNode();
        final DoublePropertyNode r1Node = chamferNode.getR1Node();
        final DoublePropertyNode r2Node = chamferNode.getR2Node();
        final DoublePropertyNode sNode = chamferNode.getSNode();
        // This validator is attached to the H node, but its verdict also depends on thickness, R1,
        // R2 and S, not only on H itself.
        return new AValidatorNode<Double>(chamferNode.getHNode()) {

            {
                // Registers as dependencies the four nodes that verify reads besides H.
                addDependency(thicknessNode);
                addDependency((IRONode) r1Node);
                addDependency((IRONode) r2Node);
                addDependency((IRONode) sNode);
            }

            // Accepts H only in the closed range from r2 + s/2 up to t - (r1 + s/2). For example,
            // t = 20, r1 = 6, r2 = 4 and s = 2 give bounds of 5 and 13, so H = 5 and H = 13 pass
            // while 4.9 and 14 fail. When r1 + r2 + s exceeds t, the range is empty and every H
            // fails.
            @Override
            public boolean verify(Double value) {
                // With no chamfer value or no thickness there is nothing to check, so any H is
                // accepted. The unboxing below is only reached once both have a value.
                if (chamferNode.getValue() == null || thicknessNode.getValue() == null) {
                    return true;
                }
                double t = (Double) thicknessNode.getValue();
                double r1 = (Double) ((IRONode) r1Node).getValue();
                double r2 = (Double) ((IRONode) r2Node).getValue();
                double s = (Double) ((IRONode) sNode).getValue();

                if (value < r2 + s / 2.) {
                    return false;
                }

                if (value > t - (r1 + s / 2.)) {
                    return false;
                }
                return true;
            }
        };
    }

    /**
     * Only hands the view to the base presenter. Validators and field bindings are created later,
     * in install.
     */
    public UiChamferXUUPr(UiChamferXUU component) {
        super(component);
    }

    // Getters

    public IValidatorNode<Double> getSValidatorNode() {
        // Lazy build: the first call creates the validator from the current context's geometry and
        // XUU chamfer nodes, and every later call returns that instance.
        if (sValidatorNode == null) {
            sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXUUNode());
        }

        return sValidatorNode;
    }

    public IValidatorNode<Double> getHValidatorNode() {
        // Same lazy caching as the S validator, here for the H field.
        if (hValidatorNode == null) {
            hValidatorNode = buildHValidatorNode(getContext().getGeometrieNode(), getContext().getChamferXUUNode());
        }

        return hValidatorNode;
    }

    // Override

    @Override
    public void install() {
        // Base installation runs first, then the field bindings, then the heel-width trigger. The
        // bindings fetch the validators through the lazy getters, so at the latest the validators
        // are built here.
        super.install();
        initSynchro();
        initListeners();
    }

    private void initListeners() {
        // Builds a trigger from the parametric piece node and the weld's STS node. It then hands
        // the trigger to UiWeldPr together with the geometry and weld nodes, and registers it as
        // an activity update of this presenter.
        AMultiInvalidationTrigger heelWidthUpdateMultiInvalidationNode = UiWeldPr.createHeelWidthUpdateTrigger(
                getContext().getPieceParametriqueNode(), getContext().getWeldNode().getWeldSTSNode());
        UiWeldPr.setHeelWidthUpdateTrigger(getContext().getGeometrieNode(), getContext().getWeldNode(),
                heelWidthUpdateMultiInvalidationNode);
        addActivityUpdate(heelWidthUpdateMultiInvalidationNode);
    }

    /**
     * Each length (spacing, S, R1, R2, H) is bound through a convert node that takes the
     * resolution preference and the mm/inch converter, while the two angles are bound without
     * conversion. Only the S and H fields receive a validator, namely the cached instances from
     * the getters.
     */
    private void initSynchro() {
        // Ecartement
        addSynchro(getContext().getChamferXUUNode().getSpacingNode().getConvertNode(
                getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                .createSynchro(getComponent().getFtfEcartement(), "value"));

        // Talon
        addSynchro(getContext().getChamferXUUNode().getSNode().getConvertNode(
                getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                .createSynchro(getComponent().getFtfTalon(), "value", getSValidatorNode()));

        // Angle1
        addSynchro(getContext().getChamferXUUNode().getAngle1Node()
                .createSynchro(getComponent().getFtfAngle1(), "value"));

        // Angle2
        addSynchro(getContext().getChamferXUUNode().getAngle2Node()
                .createSynchro(getComponent().getFtfAngle2(), "value"));

        // syntaxe reels Angle
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2)
                .createSynchro(getComponent().getFtfAngle1(), "DecimalFormat"));

        // Each field gets a second synchro on its DecimalFormat property. Angles use the (2, 2)
        // format node and the lengths further down use (2, 3).
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2)
                .createSynchro(getComponent().getFtfAngle2(), "DecimalFormat"));

        // R1
        addSynchro(getContext().getChamferXUUNode().getR1Node().getConvertNode(
                getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                .createSynchro(getComponent().getFtfRayon1(), "value"));

        // R2
        addSynchro(getContext().getChamferXUUNode().getR2Node().getConvertNode(
                getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                .createSynchro(getComponent().getFtfRayon2(), "value"));

        // H
        addSynchro(getContext().getChamferXUUNode().getHNode().getConvertNode(
                getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                .createSynchro(getComponent().getFtfH(), "value", getHValidatorNode()));

        // syntaxe reels Longueur
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));

        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createSynchro(getComponent().getFtfH(), "DecimalFormat"));

        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createSynchro(getComponent().getFtfRayon1(), "DecimalFormat"));

        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createSynchro(getComponent().getFtfRayon2(), "DecimalFormat"));

        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createSynchro(getComponent().getFtfTalon(), "DecimalFormat"));

        // Labels Unites

        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(
                getComponent().getLblUnitEcartement(), "value"));
        // Every distance unit label follows the same distance-unit preference node.
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(
                getComponent().getLblUnitTalon(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(
                getComponent().getLblUnitH(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(
                getComponent().getLblUnitRayon1(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(
                getComponent().getLblUnitRayon2(), "value"));

        // HeelWidth
        addSynchro(getContext().getChamferNode().getHeelWidthNode().getConvertNode(
                getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                .createUniSynchro(getComponent().getFieldHeelWidth(), "value"));

        // The heel width shown above comes from the context's general chamfer node rather than the
        // XUU node, and it is bound with createUniSynchro where the other values use
        // createSynchro. Its format and unit follow the same preferences as the other lengths.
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
        // Reuses the context of the modify-weld presenter, reached through the frame's panel
        // chain. This form therefore reads and writes the same weld, chamfer and preference nodes
        // as that panel, instead of holding a context of its own.
        return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(),
                UiModifyWeldPr.class).getContext();
    }
}
