/*
 * Drives the flat-wedge form: install binds the current transducer's flat-wedge height, width and
 * length to fields through mm/inch conversion nodes, and applies decimal formats and unit labels
 * from the preferences. Static builders combine the form's validators into one multi-validator,
 * either for a given transducer node or for one looked up by index.
 */
package fr.pelnenia.impact.presenter.prepverif.sabot;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.gui.prepverif.sabot.UiSabotPlat;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.GeometrieSabot;

/**
 * Presenter associe au formulaire : {@link UiSabotPlat}
 */
public class UiSabotPlatPr extends APresenter<UiSabotPlat> {

    /**
     * Built once by getValidatorNode with index -1; every later call returns the same node.
     */
    private static IMultiValidatorNode validatorNode;

    public static IMultiValidatorNode getValidatorNode() {
        if (validatorNode == null) {
            validatorNode = buildValidatorNode(-1);
        }
        return validatorNode;
    }

    public static IMultiValidatorNode buildValidatorNode(int transducerIndex) {
        // The transducer is chosen by getTransducerNodeAt; what -1 selects is decided there.
        return buildValidatorNode(getTransducerNodeAt(transducerIndex));
    }

	/**
	 * Ce validator englobe les validators de tous les champs du formulaire SABOT PLAT.
	 * 
	 * Il contient deux etats : validator et error.
	 * Si un seul champ ne valide pas, alors le noeud est en error.
	 */
	public static IMultiValidatorNode buildValidatorNode(TransducerNode transducerNode) {
		GeometrieSabotNode geometrieSabotNode = transducerNode.getSabotNode().getGeometrieSabotNode();
		IMultiValidatorNode node = NodeFactory.getInstance().createMultiValidatorNode();
		// Height is validated on the flat-wedge node, while velocity, width and length are
		// validated on the enclosing geometry node.
		node.addValidatorNode(geometrieSabotNode.getSabotPlatNode().getHauteurNode().getValidatorNode());
		node.addValidatorNode(geometrieSabotNode.getVitesseNode().getValidatorNode());
		node.addValidatorNode(geometrieSabotNode.getLargeurNode().getValidatorNode());
		node.addValidatorNode(geometrieSabotNode.getLongueurNode().getValidatorNode());
		return node;
	}
	
	public UiSabotPlatPr(IGlobalContext context, UiSabotPlat uiComponent) {
		super(context, uiComponent);
	}

	@Override
	public void preInitModel() {}

	@Override
	public void validateModel() {}

	@Override
	public void install() {
		super.install();
        // Height uses the conversion node without the extra arguments that width and length pass.
        addSynchro(NodeFactory.getInstance().createMmInchNode(getCurrentGeometrieSabotNode()
                .getSabotPlatNode().getHauteurNode()).createSynchro(getComponent().getFtfHeight(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(getCurrentGeometrieSabotNode()
                .getSabotPlatNode().getLargeurNode(), 1, 3).createSynchro(getComponent().getFtfWidth(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(getCurrentGeometrieSabotNode()
                .getSabotPlatNode().getLongueurNode(), 1, 3).createSynchro(getComponent().getFtfLength(), "value"));
        // Height takes its decimal format from getDecimalFormatNode(2, 3), while length and width
        // use (1, 3).
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfHeight(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 3).createSynchro(getComponent().getFtfLength(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 3).createSynchro(getComponent().getFtfWidth(), "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitHeight(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitLength(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitWidth(), "value"));
	}

    /**
     * Resolved on each call, so install binds to whichever transducer is current when it runs.
     */
    private static GeometrieSabotNode<GeometrieSabot> getCurrentGeometrieSabotNode() {
        return getGlobalContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode();
    }
}
