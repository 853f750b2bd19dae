/*
 * Chooses the signal data part for one gate number. ImpactTools splits a delta gate id into its
 * two gate ids, which are wrapped in IbstSignalDataPartDeltaPorteImpact. Any other id maps to a
 * single gate in IbstSignalDataPartPorteImpact. The grid and ray-path parts are ignored.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.settings.data.interfaces.base.IGate;

public class IbstSignalDataPartGateFactory implements IIbstSignalDataPartFactory {

	private final int numPorte;
	private final IRONode<Boolean> linearizeNode;
	
	public IbstSignalDataPartGateFactory(int numPorte, IRONode<Boolean> linearizeNode) {
		this.numPorte = numPorte;
		this.linearizeNode = linearizeNode;
	}
	
	public IbstSignalDataPartGateFactory(int numPorte) {
		// Without a node, linearization comes from an external node created holding false.
		this(numPorte, NodeFactory.getInstance().createExternalNode(false));
	}

	@Override
	public IIbstSignalDataPart build(IImmutableModelImpact model, IIbstGridPart ibstGridPart, IIbstRayPathPart ibstRayPathPart) {
		if(ImpactTools.isDeltaGateId(numPorte)) {
			final IGate porte1 = model.getGateForId(ImpactTools.getDeltaFirstGateId(numPorte));
			final IGate porte2 = model.getGateForId(ImpactTools.getDeltaSecondGateId(numPorte));
			return new IbstSignalDataPartDeltaPorteImpact(model, porte1, porte2);			
		}else {
			final IGate porte = model.getGateForId(numPorte);
			// The linearize value is read when build runs, so a later change to the node only
			// affects parts built afterwards.
			return new IbstSignalDataPartPorteImpact(model, porte, this.linearizeNode.getValue());			
		}
	}

}
