/*
 * Drives the KUV chamfer profile form, a single-radius variant of the KUU form. It binds
 * orientation, spacing, S, two angles, one radius, H and heel width from the weld context to Swing
 * fields, and lengths pass through MmInchConverter at the preference resolution. The static
 * builders validate S against thickness through ChamferSValidatorNode and bound H by R, S and
 * thickness. buildValidatorNode groups these with the fields' own validators, and here that
 * includes the S node's own validator. install() fills the combo, then creates the synchros, then
 * registers the heel-width trigger. The context is taken from the modify-weld presenter.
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
import fr.pelnenia.impact.core.node.model.ChamferKUVNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiChamferKUV;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.UiModifyWeldPr;
import fr.pelnenia.impact.presenter.prepverif.piece.weld.profile.validator.ChamferSValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.EnumOrientationChamfer;

import javax.swing.DefaultComboBoxModel;

public class UiChamferKUVPr extends AContextPresenter<UiChamferKUV, WeldContext> {

    /**
     * builds a custom validator node for chamfer KUV
     * @param geometrieNode the geometry node
     * @param chamferNode the chamfer node
     * @return the validator node
     */
    public static IMultiValidatorNode buildValidatorNode(GeometrieNode geometrieNode, ChamferKUVNode chamferNode) {
        // One multi-validator holds the custom S and H rules plus each KUV node's own validator.
        IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        validatorNode.addValidatorNode(buildSValidatorNode(geometrieNode, chamferNode));
        validatorNode.addValidatorNode(buildHValidatorNode(geometrieNode, chamferNode));
        validatorNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
        validatorNode.addValidatorNode(chamferNode.getEnumOrientationChamferNode().getValidatorNode());
        validatorNode.addValidatorNode(chamferNode.getSNode().getValidatorNode());
        validatorNode.addValidatorNode(chamferNode.getAngle1Node().getValidatorNode());
        validatorNode.addValidatorNode(chamferNode.getAngle2Node().getValidatorNode());
        validatorNode.addValidatorNode(chamferNode.getRNode().getValidatorNode());
        validatorNode.addValidatorNode(chamferNode.getHNode().getValidatorNode());

        return validatorNode;
    }

    /**
     * builds a custom validator for S field
     * @param geometrieNode geometrie node
     * @param chamferNode chamfer node
     * @return a validator for S field
     */
    public static IValidatorNode<Double> buildSValidatorNode(GeometrieNode geometrieNode, ChamferKUVNode chamferNode){
        // The S rule is delegated to ChamferSValidatorNode, which gets the geometry thickness node
        // and the S node.
        return new ChamferSValidatorNode(geometrieNode.getEpaisseurNode(),
                chamferNode.getSNode());
    }

    /**
     * builds a custom validator for H field
     * @param geometrieNode geometrie node
     * @param chamferNode chamfer node
     * @return a validator for H field
     */
    public static IValidatorNode<Double> buildHValidatorNode(GeometrieNode geometrieNode, ChamferKUVNode chamferNode) {
        // Locals let the anonymous validator capture the nodes.
        IRONode thicknessNode = geometrieNode.getEpaisseurNode();
        DoublePropertyNode rNode = chamferNode.getRNode();
        DoublePropertyNode sNode = chamferNode.getSNode();

        // The validator is attached to the H node, and the initializer declares thickness, R and S
        // as dependencies of the H check.
        return new AValidatorNode<Double>(chamferNode.getHNode()) {

            {
                addDependency(thicknessNode);
                addDependency(rNode);
                addDependency(sNode);
            }

            @Override
            public boolean verify(Double d) {
                // With no chamfer value or no thickness, H is accepted because there is nothing to
                // bound it against.
                if (chamferNode.getValue() == null || thicknessNode.getValue() == null)
                    return true;

                double thickness = (Double) thicknessNode.getValue();
                double r = (Double) rNode.getValue();
                double s = (Double) sNode.getValue();

                // H must lie in the inclusive range [s/2, thickness - (r + s/2)], and the lower
                // bound has no radius term. With thickness 20, r 3 and s 4 the range is [2, 15]: H
                // 1.5 fails, 16 fails and 8 passes.
                if (d < s / 2)
                    return false;
                if (d > thickness - (r + s / 2))
                    return false;

                return true;
            }
        };
    }

    /**
     * Built lazily and cached, so the synchro and other callers share one validator.
     */
    private IValidatorNode<Double> sValidatorNode;
    private IValidatorNode<Double> hValidatorNode;

    public UiChamferKUVPr(final UiChamferKUV kuv) {
        super(kuv);
    }

    /**
     * Reads the geometry and KUV chamfer nodes from the context, so the context must exist;
     * initSynchro triggers the first build.
     */
    public IValidatorNode<Double> getSValidatorNode() {
        if (sValidatorNode == null)
            sValidatorNode = buildSValidatorNode(getContext().getGeometrieNode(), getContext().getChamferKUVNode());
        return sValidatorNode;
    }

    public IValidatorNode<Double> getHValidatorNode() {
        if (hValidatorNode == null)
            hValidatorNode = buildHValidatorNode(getContext().getGeometrieNode(), getContext().getChamferKUVNode());
        return hValidatorNode;
    }

    @Override
    public void preInitModel() {
    }

    @Override
    public WeldContext createContext() {
        // Finds the modify-weld view through the frame tree and returns its presenter's context.
        return ((UiModifyWeldPr)
                getPresenter(this.getFrameImpact().getUiPrepVerif().getUiPiece().getUiWeld().getUiModifyWeld(), UiModifyWeldPr.class))
                .getContext();
    }

    @Override
    public void install() {
        super.install();

        // The model is filled before the selectedItem synchro is created.
        fillCbbOrientation();

        initSynchro();

        initListeners();
    }

    private void initListeners() {
        // register invalidation trigger if geometry changes
        AMultiInvalidationTrigger trigger = UiWeldPr.createHeelWidthUpdateTrigger(
                getContext().getPieceParametriqueNode(),
                getContext().getWeldNode().getWeldSTSNode());
        // The trigger comes from the parametric piece node and the weld STS node, is attached with
        // the geometry and weld nodes, and is registered as an activity update.
        UiWeldPr.setHeelWidthUpdateTrigger(getContext().getGeometrieNode(), getContext().getWeldNode(), trigger);
        addActivityUpdate(trigger);
    }

    private void fillCbbOrientation() {
        // Lists all orientation constants in declaration order.
        getComponent().getCbbOrientation().setModel(new DefaultComboBoxModel<EnumOrientationChamfer>(
                EnumOrientationChamfer.values()));
    }

    private void initSynchro() {
        addSynchro(getContext().getChamferKUVNode().getEnumOrientationChamferNode()
                .createSynchro(getComponent().getCbbOrientation(), "selectedItem"));

        // Lengths are bound through convert nodes, so the fields show the preferred unit at the
        // preference resolution.
        addSynchro(getContext().getChamferKUVNode().getSpacingNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                .createSynchro(getComponent().getFtfEcartement(), "value"));

        // S and H carry their cached validators in their synchros.
        addSynchro(getContext().getChamferKUVNode().getSNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                .createSynchro(getComponent().getFtfTalon(), "value", getSValidatorNode()));

        // Angles need no unit conversion and use the 2, 2 format node instead of the 2, 3 one used
        // for lengths.
        addSynchro(getContext().getChamferKUVNode().getAngle1Node().createSynchro(getComponent().getFtfAngle1(), "value"));
        addSynchro(getContext().getChamferKUVNode().getAngle2Node().createSynchro(getComponent().getFtfAngle2(), "value"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle1(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfAngle2(), "DecimalFormat"));

        addSynchro(getContext().getChamferKUVNode().getRNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                .createSynchro(getComponent().getFtfRayon(), "value"));

        addSynchro(getContext().getChamferKUVNode().getHNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                        .createSynchro(getComponent().getFtfH(), "value", getHValidatorNode()));


        // synch for decimal format
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfEcartement(), "DecimalFormat"));
        // The single radius field takes the same length format as spacing, H and S.
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfH(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfRayon(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfTalon(), "DecimalFormat"));


        // synch unity
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitEcartement(), "value"));
        // Unit labels follow the distance unit preference.
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitTalon(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitH(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitRayon(), "value"));

        // synch heel width
        addSynchro(getContext().getChamferNode().getHeelWidthNode().getConvertNode(getContext().getPreferencesNode().getResolutionNode(), MmInchConverter.get())
                .createUniSynchro(getComponent().getFieldHeelWidth(), "value"));
        // Heel width is read from the generic chamfer node through createUniSynchro above; it
        // shares the length format and gets its own unit label.
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFieldHeelWidth(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitHeelWidth(), "value"));
    }
}
