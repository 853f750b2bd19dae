/*
 * Makes the summary of all salvos depend on the gate list node and a set of gate sub-nodes, for
 * each salvo and gate index up to the hardware maxima. The set includes both ends of the soundpath
 * and depth ranges. Unlike AInfoRafale, it registers neither the salvo nodes nor the gate nodes
 * themselves.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Rafales;

import javax.swing.JComponent;

public abstract class AInfoRafales extends AInfoTool<RafalesNode, Rafales>{
	public AInfoRafales(IActivity activity, RafalesNode node,JComponent owner) {
		super(activity,node,owner);
	}
	
	@Override
	public void listen() {
		RafalesNode model = (RafalesNode) getModel();
		ListPropertyNode<Rafale> listRafales = model.getListRafaleNode();
		// Indexes come from HardwarePropertiesManager's maximum salvo and gate counts rather than
		// from the lists' current sizes, so getNodeAt is called for every index those counts
		// yield.
		for(int indexRafale : MathUtil.count(HardwarePropertiesManager.getCountOfSalvoMax())){
			RafaleNode rafale = (RafaleNode) listRafales.getNodeAt(Rafale.class,indexRafale);
			ListPropertyNode<Porte> listPorte = rafale.getPortesNode().getListPorteNode();
			add(listPorte);
			for (int indexPorte : MathUtil.count(HardwarePropertiesManager.getCountOfGateMax())) {
				PorteNode porte = (PorteNode) listPorte.getNodeAt(Porte.class, indexPorte);
				add(porte.getDetectionNode());
				add(porte.getEnregistrementNode());
				add(porte.getThresholdNode().getTypeNode());
				add(porte.getThresholdNode().getLevelNode());
				add(porte.getSynchronizationNode());
				add(porte.getRangeNode().getTypeNode());
				add(porte.getRangeNode().getSoundpathRangeNode().getStartNode());
				add(porte.getRangeNode().getSoundpathRangeNode().getEndNode());
				add(porte.getRangeNode().getDepthRangeNode().getStartNode());
				add(porte.getRangeNode().getDepthRangeNode().getEndNode());
			}
		}
	}
}
