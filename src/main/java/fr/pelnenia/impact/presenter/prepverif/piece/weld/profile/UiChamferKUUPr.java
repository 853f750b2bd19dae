/*
 * Drives the KUU chamfer profile form. It binds orientation, spacing, S, two angles, two radii, H
 * and heel width from the weld context to Swing fields, and lengths pass through MmInchConverter
 * at the resolution set in preferences. The static builders make the validators: S is checked by
 * ChamferSValidatorNode against the geometry thickness, and H by an inline rule bounded by R1, R2,
 * S and thickness. buildValidatorNode groups these with each chamfer field's own validator.
 * install() fills the orientation combo, then creates the synchros, then registers the heel-width
 * update trigger. The context is taken from the modify-weld presenter, so this form edits the same
 * WeldContext.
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
import fr.pelnenia.impact.core.node.model.ChamferKUUNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferKUU;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.EnumOrientationChamfer;

import javax.swing.DefaultComboBoxModel;

public class UiChamferKUUPr extends AContextPresenter<UiChamferKUU, WeldContext> {

    /**
     * builds a custom validator node for chamfer KUU
     * @param geometrieNode the geometry node
     * @param chamferNode the chamfer node
     * @return the validator node
     */
    public static IMultiValidatorNode buildValidatorNode(GeometrieNode geometrieNode, ChamferKUUNode chamferNode) {
        // Collects every check for the KUU profile in one multi-validator: the two custom S and H
        // rules first, then the validator each chamfer node carries itself.
        IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();

        validatorNode.addValidatorNode(buildSValidatorNode(geometrieNode, chamferNode));
        validatorNode.addValidatorNode(buildHValidatorNode(geometrieNode, chamferNode));
        validatorNode.addValidatorNode(chamferNode.getEnumOrientationChamferNode().getValidatorNode());
        validatorNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
        validatorNode.addValidatorNode(chamferNode.getAngle1Node().getValidatorNode());
        validatorNode.addValidatorNode(chamferNode.getAngle2Node().getValidatorNode());
        validatorNode.addValidatorNode(chamferNode.getR1Node().getValidatorNode());
        validatorNode.addValidatorNode(chamferNode.getR2Node().getValidatorNode());
        validatorNode.addValidatorNode(chamferNode.getHNode().getValidatorNode());

        return validatorNode;
    }

    /**
     * builds a custom validator for S field
     * @param geometrieNode geometrie node
     * @param chamferNode chamfer node
     * @return a validator for S field
     */
    public static IValidatorNode<Double> buildSValidatorNode(GeometrieNode geometrieNode, ChamferKUUNode chamferNode) {
        // The S rule itself lives in ChamferSValidatorNode; it receives the geometry thickness
        // node and the S node to compare.
        return new ChamferSValidatorNode(geometrieNode.getEpaisseurNode(),
                chamferNode.getSNode());
    }

    /**
     * builds a custom validator for H field
     * @param geometrieNode geometrie node
     * @param chamferNode chamfer node
     * @return a validator for H field
     */
    public static IValidatorNode<Double> buildHValidatorNode(GeometrieNode geometrieNode, ChamferKUUNode chamferNode) {
        // Nodes are copied into locals so the anonymous validator below can capture them.
        IRONode thicknessNode = geometrieNode.getEpaisseurNode();
        DoublePropertyNode r1Node = chamferNode.getR1Node();
        DoublePropertyNode r2Node = chamferNode.getR2Node();
        DoublePropertyNode sNode = chamferNode.getSNode();

        // The validator is attached to the H node, and its instance initializer declares
        // thickness, R1, R2 and S as dependencies of this H check.
        return new AValidatorNode<Double>(chamferNode.getHNode()) {

            {
                addDependency(thicknessNode);
                addDependency(r1Node);
                addDependency(r2Node);
                addDependency(sNode);
            }

            @Override
            public boolean verify(Double d) {
                // Without a chamfer value or a thickness there is nothing to bound H against, so
                // the value is accepted.
                if (chamferNode.getValue() == null || thicknessNode.getValue() == null)
                    return true;

                double thickness = (Double) thicknessNode.getValue();
                double r1 = (Double) r1Node.getValue();
                double r2 = (Double) r2Node.getValue();
                double s = (Double) sNode.getValue();

                // H must lie in the inclusive range [r2 + s/2, thickness - (r1 + s/2)]. With
                // thickness 20, r1 3, r2 2 and s 2 the range is [3, 16]: H 2.5 fails the lower
                // test, 17 fails the upper one and 10 passes.
                if (d < r2 + s / 2d)
                    return false;
                if (d > thickness - (r1 + s / 2d))
                    return false;

                return true;
            }
        };
    }

    /**
     * Each validator is built once on first request and cached, so the synchro and any other
     * caller share one instance.
     */
    private IValidatorNode<Double> sValidatorNode;
    private IValidatorNode<Double> hValidatorNode;

    public UiChamferKUUPr(final UiChamferKUU kuu) {
        super(kuu);
    }

    /**
     * Needs the context to be available, since it reads the geometry and KUU chamfer nodes from
     * it; initSynchro is its first caller during install.
     */
    public IValidatorNode<Double> getSValidatorNode() {
        if (sValidatorNode == null)
            sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferKUUNode());
        return sValidatorNode;
    }

    public IValidatorNode<Double> getHValidatorNode() {
        if (hValidatorNode == null)
            hValidatorNode = buildHValidatorNode(getContext().getGeometrieNode(), getContext().getChamferKUUNode());
        return hValidatorNode;
    }

    @Override
    public void preInitModel() {
    }

    @Override
    public WeldContext createContext() {
        // Walks the frame's component tree down to the modify-weld view, looks up its presenter
        // and returns that presenter's context.
        return ((UiModifyWeldPr)
                getPresenter(this.getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class))
                .getContext();
    }

    @Override
    public void install() {
        super.install();

        // The combo gets its model before initSynchro binds its selectedItem, so the orientation
        // synchro works on a combo that already lists the enum values.
        fillCbbOrientation();

        initSynchro();

        initListeners();
    }

    private void initListeners() {
        // register invalidation trigger if geometry changes
        AMultiInvalidationTrigger trigger = UiWeldPr.createHeelWidthUpdateTrigger(
                getContext().getPieceParametriqueNode(),
                getContext().getWeldNode().getWeldSTSNode());
        // The trigger is built from the parametric piece node and the weld STS node, then attached
        // through UiWeldPr with the geometry and weld nodes and registered as an activity update
        // of this presenter.
        UiWeldPr.setHeelWidthUpdateTrigger(getContext().getGeometrieNode(), getContext().getWeldNode(), trigger);
        addActivityUpdate(trigger);

    }

    private void fillCbbOrientation() {
        // Offers every EnumOrientationChamfer constant, in declaration order.
        getComponent().getCbbOrientation().setModel(new DefaultComboBoxModel<EnumOrientationChamfer>(
                EnumOrientationChamfer.values()));
    }

    private void initSynchro() {
        addSynchro(getContext().getChamferKUUNode().getEnumOrientationChamferNode()
                .createSynchro(getComponent().getCbbOrientation(), "selectedItem"));

        // Length values reach their fields through a convert node, so the field shows the value in
        // the preferred unit at the preference resolution.
        addSynchro(getContext().getChamferKUUNode().getSpacingNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                .createSynchro(getComponent().getFtfEcartement(), "value"));

        // The S field's synchro carries the cached S validator; H below does the same with the H
        // validator.
        addSynchro(getContext().getChamferKUUNode().getSNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                .createSynchro(getComponent().getFtfTalon(), "value", getSValidatorNode()));

        // Angles are bound directly, without a unit convert node.
        addSynchro(getContext().getChamferKUUNode().getAngle1Node().createSynchro(getComponent().getFtfAngle1(), "value"));
        addSynchro(getContext().getChamferKUUNode().getAngle2Node().createSynchro(getComponent().getFtfAngle2(), "value"));
        // Angle fields use the format node with arguments 2, 2, while the length fields further
        // down use 2, 3.
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle1(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle2(), "DecimalFormat"));

        addSynchro(getContext().getChamferKUUNode().getR1Node().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                .createSynchro(getComponent().getFtfRayon1(), "value"));

        addSynchro(getContext().getChamferKUUNode().getR2Node().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                .createSynchro(getComponent().getFtfRayon2(), "value"));

        addSynchro(getContext().getChamferKUUNode().getHNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                        .createSynchro(getComponent().getFtfH(), "value", getHValidatorNode()));


        // synch for decimal format
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));
        // The same 2, 3 format node is applied to every length field, so they display alike.
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfH(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfRayon1(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfRayon2(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfTalon(), "DecimalFormat"));


        // synch unity
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitEcartement(), "value"));
        // Each length unit label follows the distance unit preference, so the labels change along
        // with the converted values.
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitTalon(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitH(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitRayon1(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitRayon2(), "value"));

        // synch heel width
        addSynchro(getContext().getChamferNode().getHeelWidthNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                .createUniSynchro(getComponent().getFieldHeelWidth(), "value"));
        // Heel width comes from the generic chamfer node rather than the KUU node, and the binding
        // above uses createUniSynchro unlike the other fields; this line and the next give it the
        // same format and unit label as the other lengths.
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFieldHeelWidth(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitHeelWidth(), "value"));
    }
}
