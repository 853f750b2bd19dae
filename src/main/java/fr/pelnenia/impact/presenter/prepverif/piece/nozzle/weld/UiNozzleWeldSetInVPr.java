/*
 * Presents the set-in V nozzle weld profile by binding the Y chamfer and set-in V nodes to the
 * form fields. Length fields go through mm/inch nodes, while the chamfer angle binds directly. The
 * static buildValidatorNode gathers validators for the penetration, length, throat, spacing, angle
 * and heel into one multi-validator, needing only the weld and nozzle nodes.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.nozzle.weld;

import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferYNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldSetInVNode;
import fr.pelnenia.impact.gui.prepverif.piece.nozzle.weld.UiNozzleWeldProfile;
import fr.pelnenia.impact.gui.prepverif.piece.nozzle.weld.UiNozzleWeldSetInV;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.uimodel.NozzleWeld;

public class UiNozzleWeldSetInVPr extends UiNozzleWeldProfilePr<UiNozzleWeldSetInV> {

    /**
     * Unlike set-in K, no height validator is added, since this profile binds no height field;
     * heel is the only validator built by UiWeldPr here.
     */
    public static IMultiValidatorNode buildValidatorNode (final NozzleWeldNode<NozzleWeld> nozzleWeldNode, final NozzleNode nozzleNode) {
        final IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();

        final NozzleWeldSetInVNode nozzleWeldSetInVNode = nozzleWeldNode.getNozzleWeldVNode().getNozzleWeldSetInVNode();
        validatorNode.addValidatorNode(nozzleWeldSetInVNode.getPenetrationNode().getValidatorNode());
        validatorNode.addValidatorNode(nozzleWeldSetInVNode.getLengthNode().getValidatorNode());
        validatorNode.addValidatorNode(nozzleWeldSetInVNode.getThroatNode().getValidatorNode());

        final ChamferYNode chamferNode = nozzleWeldSetInVNode.getChamferNode();
        validatorNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());
        validatorNode.addValidatorNode(chamferNode.getAngleNode().getValidatorNode());

        validatorNode.addValidatorNode(UiWeldPr.buildNozzleWeldHeelValidatorNode(nozzleWeldNode, nozzleNode));

        return validatorNode;
    }

    public UiNozzleWeldSetInVPr(final UiNozzleWeldSetInV component) {
        super(component);
    }

    @Override
    public void install() {
    	super.install();
    	
    	final UiNozzleWeldProfile nozzleWeld=getComponent();
		final ChamferYNode chamferNode=getChamferNode();
		// The chamfer spacing fills the gap field and S fills the heel field, both through mm/inch
		// nodes.
		addSynchro(NodeFactory.getInstance().createMmInchNode(chamferNode.getSpacingNode()).createSynchro(nozzleWeld.getFtfGap(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(chamferNode.getSNode()).createSynchro(nozzleWeld.getFtfHeel(), "value"));
		// The angle is bound without a unit node.
		addSynchro(chamferNode.getAngleNode().createSynchro(nozzleWeld.getFtfAngle(), "value"));

		final NozzleWeldSetInVNode setInVNode=getNozzleWeldSetInVNode();
		// Penetration, length and throat come from the set-in V node, not the chamfer node.
		addSynchro(NodeFactory.getInstance().createMmInchNode(setInVNode.getPenetrationNode()).createSynchro(nozzleWeld.getFtfPenetration(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(setInVNode.getLengthNode()).createSynchro(nozzleWeld.getFtfLength(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(setInVNode.getThroatNode()).createSynchro(nozzleWeld.getFtfThroat(), "value"));
	}

    public NozzleWeldSetInVNode getNozzleWeldSetInVNode() {
        return getNozzleWeldVNode().getNozzleWeldSetInVNode();
    }
    
    /**
     * Returns the V sub-node's chamfer, the same node whose presence drives the penetration and
     * angle widget visibility in the base install.
     */
    public ChamferYNode getChamferNode() {
    	return getNozzleWeldVNode().getChamferNode();
    }
}
