/*
 * Makes the summary of one salvo depend on the salvo node and its gate list node. For each gate
 * the list holds when listen runs, it also adds that gate node and several of the gate's
 * sub-nodes.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;

import javax.swing.JComponent;

public abstract class AInfoRafale extends AInfoTool<RafaleNode,Rafale>{
	public AInfoRafale(IActivity activity, RafaleNode rafale,JComponent owner) {
		super(activity,rafale,owner);
	}

	@Override
	public void listen() {
		RafaleNode rafale = getModel();
		add(rafale);
		ListPropertyNode<Porte> listPorteNode = rafale.getPortesNode().getListPorteNode();
		add(listPorteNode);
		// Every element is cast to PorteNode before its sub-nodes are read. Gates added to the
		// list later get no sub-node dependencies unless listen runs again.
		for(INode<Porte> porteNode : listPorteNode.createListOfNode(Porte.class)){
			PorteNode caster = (PorteNode) porteNode;
			add(caster);
			add(caster.getDetectionNode());
			add(caster.getEnregistrementNode());
			add(caster.getThresholdNode().getTypeNode());
			add(caster.getThresholdNode().getLevelNode());
			add(caster.getSynchronizationNode());
			add(caster.getRangeNode().getSoundpathRangeNode());
		}
	}
}
