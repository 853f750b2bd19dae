/*
 * Presents the set-on V variant of a nozzle weld. It assembles the validators for that variant's
 * fields and binds its form fields to the matching model nodes. buildValidatorNode is static and
 * needs only the weld and nozzle nodes, so validation can be built without a form. install binds
 * each form field to a node through a synchro registered with addSynchro. Length-like values are
 * bound through a millimetre/inch node, while the chamfer angle and the variable-angle checkbox
 * are bound without unit conversion.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.nozzle.weld;

import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferYNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldSetOnVNode;
import fr.pelnenia.impact.gui.prepverif.piece.nozzle.weld.UiNozzleWeldProfile;
import fr.pelnenia.impact.gui.prepverif.piece.nozzle.weld.UiNozzleWeldSetOnV;
import fr.pelnenia.impact.presenter.converter.BooleanConverterWithNullSource;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.uimodel.NozzleWeld;

public class UiNozzleWeldSetOnVPr extends UiNozzleWeldProfilePr<UiNozzleWeldSetOnV> {

    /**
     * Gathers the validators for penetration, length, throat, chamfer spacing and chamfer angle
     * into one multi-validator. It also adds the heel check built by UiWeldPr, which needs the
     * nozzle node as well as the weld node.
     */
    public static IMultiValidatorNode buildValidatorNode(NozzleWeldNode<NozzleWeld> nozzleWeldNode, NozzleNode nozzleNode) {
        IMultiValidatorNode node = NodeFactory.getInstance().createMultiValidatorNode();
        NozzleWeldSetOnVNode nozzleWeldSetOnVNode = nozzleWeldNode.getNozzleWeldVNode().getNozzleWeldSetOnVNode();
        node.addValidatorNode(nozzleWeldSetOnVNode.getPenetrationNode().getValidatorNode());
        node.addValidatorNode(nozzleWeldSetOnVNode.getLengthNode().getValidatorNode());
        node.addValidatorNode(nozzleWeldSetOnVNode.getThroatNode().getValidatorNode());
        ChamferYNode chamferNode = nozzleWeldSetOnVNode.getChamferNode();
        node.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
        node.addValidatorNode(chamferNode.getAngleNode().getValidatorNode());
        node.addValidatorNode(UiWeldPr.buildNozzleWeldHeelValidatorNode(nozzleWeldNode, nozzleNode));
        return node;
    }

    public UiNozzleWeldSetOnVPr(final UiNozzleWeldSetOnV ui) {
        super(ui);
    }

    @Override
    public void install() {
        // The parent's bindings are installed before the set-on V fields are added.
        super.install();

        UiNozzleWeldProfile ui = getComponent();
        ChamferYNode chamferNode = getChamferNode();
        // Spacing, S, penetration, length and throat are each wrapped in a node made by
        // createMmInchNode before binding, so the text field's "value" property goes through that
        // node rather than the raw node.
        addSynchro(NodeFactory.getInstance().createMmInchNode(chamferNode.getSpacingNode()).createSynchro(ui.getFtfGap(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(chamferNode.getSNode()).createSynchro(ui.getFtfHeel(), "value"));
        // The chamfer angle node is bound directly, with no mm/inch wrapping.
        addSynchro(chamferNode.getAngleNode().createSynchro(ui.getFtfAngle(), "value"));

        NozzleWeldSetOnVNode nozzleWeldSetOnVNode = getNozzleWeldSetOnVNode();
        addSynchro(NodeFactory.getInstance().createMmInchNode(nozzleWeldSetOnVNode.getPenetrationNode()).createSynchro(ui.getFtfPenetration(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(nozzleWeldSetOnVNode.getLengthNode()).createSynchro(ui.getFtfLength(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(nozzleWeldSetOnVNode.getThroatNode()).createSynchro(ui.getFtfThroat(), "value"));
        // The checkbox's "selected" property is bound through BooleanConverterWithNullSource
        // instead of the plain synchro used for the text fields.
        addSynchro(nozzleWeldSetOnVNode.getVariableAngleNode().createSynchro(ui.getChbVariableAngle(), "selected", new BooleanConverterWithNullSource()));
    }

    /**
     * Both accessors reach through getNozzleWeldVNode on every call instead of caching, so they
     * follow whatever V node the parent returns at that moment.
     */
    public NozzleWeldSetOnVNode getNozzleWeldSetOnVNode() {
        return getNozzleWeldVNode().getNozzleWeldSetOnVNode();
    }

    public ChamferYNode getChamferNode() {
        return getNozzleWeldVNode().getChamferNode();
    }
}
