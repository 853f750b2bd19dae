/*
 * Typed node for a BalayageImportCivaLaws scan. It exposes that scan's integer, string and child
 * properties, each fetched by its string key through the helpers inherited from BalayageNode. It
 * also replaces the parent's computed wave-type node with the stored "typeOnde" child.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.util.INativeTrajet;

public class BalayageImportCivaLawsNode extends BalayageNode<BalayageImportCivaLaws> {
	
	public BalayageImportCivaLawsNode(IRONode<?> cephNode, IRONode<?> sonsNode, Class<BalayageImportCivaLaws> nodeClass) {
		super(cephNode, sonsNode, nodeClass);
	}

	public final IntegerPropertyNode getNbSequenceNode() {
		return getIntegerNode("ns");
	}

	public final IntegerPropertyNode getNbTirNode() {
		return getIntegerNode("nt");
	}

	public final StringPropertyNode getPathFileNode() {
		return getStringNode("pathfile");
	}

	/**
	 * Keys are matched exactly, so "importReglages" here and "importtrajets" below must keep their
	 * current spelling and case.
	 */
	public final ReglagesNode getImportReglagesNode() {
		return (ReglagesNode) getChildNode("importReglages", Reglages.class);
	}

	public final INativeTrajetNode getImportTrajetsNode() {
		return (INativeTrajetNode) getChildNode("importtrajets", INativeTrajet.class);
	}

	/**
	 * BalayageNode's computed wave-type node calls this method on its import child, so it reads
	 * this stored value directly.
	 */
	@Override
	public final EnumTypeOndeNode getTypeOndeNode() {
		return (EnumTypeOndeNode) getChildNode("typeOnde", EnumTypeOnde.class);
	}

	public final IntegerPropertyNode getCountMaxEmittersNode() {
		return getIntegerNode("countMaxEmitters");
	}

	public final IntegerPropertyNode getCountMaxReceiversNode() {
		return getIntegerNode("countMaxReceivers");
	}

	public final IntegerPropertyNode getCountShotsNode() {
		return getIntegerNode("countShots");
	}

}
