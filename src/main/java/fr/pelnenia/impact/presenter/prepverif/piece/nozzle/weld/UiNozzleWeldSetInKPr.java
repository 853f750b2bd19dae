/*
 * Presents the set-in K nozzle weld profile by binding the K chamfer and set-in K nodes to the
 * form fields. Angle fields bind to their nodes directly. Length fields go through mm/inch nodes
 * created by NodeFactory. The static buildValidatorNode gathers validators for the same quantities
 * into one multi-validator and needs only the weld and nozzle nodes, not a presenter instance.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.nozzle.weld;

import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ChamferKNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldSetInKNode;
import fr.pelnenia.impact.gui.prepverif.piece.nozzle.weld.UiNozzleWeldProfile;
import fr.pelnenia.impact.gui.prepverif.piece.nozzle.weld.UiNozzleWeldSetInK;
import fr.pelnenia.impact.presenter.prepverif.piece.UiWeldPr;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.NozzleWeld;

public class UiNozzleWeldSetInKPr extends UiNozzleWeldProfilePr<UiNozzleWeldSetInK> {

    /**
     * Collects the length and throat validators, the two chamfer angle validators and the spacing
     * validator, then the height and heel validators built by UiWeldPr from the weld and nozzle
     * nodes.
     */
    public static IMultiValidatorNode buildValidatorNode (final NozzleWeldNode<NozzleWeld> nozzleWeldNode, final NozzleNode nozzleNode) {
        final IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();

        final NozzleWeldSetInKNode nozzleWeldSetInKNode = nozzleWeldNode.getNozzleWeldKNode().getNozzleWeldSetInKNode();
        validatorNode.addValidatorNode(nozzleWeldSetInKNode.getLengthNode().getValidatorNode());
        validatorNode.addValidatorNode(nozzleWeldSetInKNode.getThroatNode().getValidatorNode());

        final ChamferKNode chamferNode = nozzleWeldSetInKNode.getChamferNode();
        validatorNode.addValidatorNode(chamferNode.getAngle1Node().getValidatorNode());
        validatorNode.addValidatorNode(chamferNode.getAngle2Node().getValidatorNode());
        validatorNode.addValidatorNode(chamferNode.getSpacingNode().getValidatorNode());

        validatorNode.addValidatorNode(UiWeldPr.buildNozzleWeldHeightValidatorNode(nozzleWeldNode, nozzleNode));
        validatorNode.addValidatorNode(UiWeldPr.buildNozzleWeldHeelValidatorNode(nozzleWeldNode, nozzleNode));
        return validatorNode;
    }

    public UiNozzleWeldSetInKPr(final UiNozzleWeldSetInK component) {
        super(component);
    }

    @Override
    public void install() {
    	super.install();
    	final UiNozzleWeldProfile nozzleWeld=getComponent();
		final ChamferKNode chamferNode=getChamferNode();
		// Angles are bound without a unit node, while every length below is wrapped by
		// createMmInchNode.
		addSynchro(chamferNode.getAngle1Node().createSynchro(nozzleWeld.getFtfAngle1(), "value"));
		addSynchro(chamferNode.getAngle2Node().createSynchro(nozzleWeld.getFtfAngle2(), "value"));
		// The chamfer spacing is shown in the gap field, H in the height field and S in the heel
		// field.
		addSynchro(NodeFactory.getInstance().createMmInchNode(chamferNode.getSpacingNode()).createSynchro(nozzleWeld.getFtfGap(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(chamferNode.getHNode()).createSynchro(nozzleWeld.getFtfHeight(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(chamferNode.getSNode()).createSynchro(nozzleWeld.getFtfHeel(), "value"));
		
		final NozzleWeldSetInKNode setInKNode = getNozzleWeldSetInKNode();
		addSynchro(NodeFactory.getInstance().createMmInchNode(setInKNode.getLengthNode()).createSynchro(nozzleWeld.getFtfLength(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(setInKNode.getThroatNode()).createSynchro(nozzleWeld.getFtfThroat(), "value"));

        // Only the K profile colours the height field, matching the height validator that only
        // buildValidatorNode for K includes; heel colouring comes from the base install.
        addSynchro(UiWeldPr.buildNozzleWeldHeightValidatorNode(getNozzleWeldNode(), getContext().getGeometrieNode().getNozzleNode()).createUniColorSynchro(((UiNozzleWeldProfile)getComponent()).getFtfHeight()));
	}

    /**
     * Reached through the K sub-node of the nozzle weld node.
     */
    public NozzleWeldSetInKNode getNozzleWeldSetInKNode() {
        return getNozzleWeldKNode().getNozzleWeldSetInKNode();
    }

    public ChamferKNode<ChamferK> getChamferNode() {
    	return getNozzleWeldKNode().getChamferNode();
    }
}
