/*
 * Decides how many reflected copies of the specimen to show for 3D paths, and hands out one
 * specimen state node per copy. The count is 0 unless mirroring is on in the reflexion settings
 * and a transducer is selected. With both, the count depends on whether the selected rafale's
 * calibration balayage is set, whether that balayage has an FTP value and whether the transducer
 * is mono-PE. getStateNode builds, for a given copy index, a reflexion reference node over the
 * piece geometry and a specimen node placed by it.
 */
package fr.pelnenia.impact.v3d.statenodes.specimen;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ImpactTools.Trajets3DReflexionSettings;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.V3DSpecimenReflexionReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenReflexionState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

/**
 * V3D specimen reflexion state node implementation.
 * 
 */
public class V3DSpecimenReflexionStateNode extends AV3DImpactStateNode<V3DSpecimenReflexionState> implements IV3DSpecimenReflexionStateNode {
	
	/**
	 * Piece geometrie node.
	 */
	private final GeometrieNode geometrieNode;
	
	private final BalayageNode<Balayage> balayageNode;
	
	private final IRONode<Trajets3DReflexionSettings> trajets3DReflexionSettingsNode;
	
	private final TransducerNode transducerNode;
	
	public V3DSpecimenReflexionStateNode(final IActivity activity, final IV3DImpactContext context, final Registerer<IV3DStateNode<?>> stateNodeRegisterer) {
		super(activity, context, stateNodeRegisterer);
		geometrieNode = context.getPieceNode().getGeometrieNode();
		trajets3DReflexionSettingsNode = context.getTrajets3DReflexionSettingsNode();
		balayageNode = context.getSelectedRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode()
				.getBalayageNode();
		transducerNode = context.getSelectedTransducerNode();
		
		addDependency(geometrieNode.getParallelepipedeNode());		
		addDependency(trajets3DReflexionSettingsNode);
		addDependency(balayageNode);
		addDependency(balayageNode.getFTPNode());
		addDependency(transducerNode.getSondeNode().getConfigurationSondeNode());
		addDependency(transducerNode.getSondeNode().getDecoupageNode());
	}

	@Override
	public IV3DSpecimenStateNode getStateNode(int index) {
		// Each call creates a fresh reference node and specimen node, and nothing is cached
		// between calls.
		V3DSpecimenReflexionReferenceNode referenceNode = new V3DSpecimenReflexionReferenceNode(getActivity(), index, geometrieNode);
		return new V3DSpecimenStateNode(getActivity(), getContext(), getStateNodeRegisterer(), referenceNode);
	}
	
	@Override
	public V3DSpecimenReflexionState computeState() {
		Trajets3DReflexionSettings trajets3DReflexionSettings = trajets3DReflexionSettingsNode.getValue();
		
		// Both conditions must hold, or the method falls through to a count of 0.
		if (trajets3DReflexionSettings.isMirror() && transducerNode.getValue() != null) {
			Balayage balayage = balayageNode.getValue();
			// With a balayage set, an absent FTP value gives the skip count from the settings and
			// a present one gives exactly 1. For example, with 3 skips, no FTP gives 3 and any FTP
			// gives 1.
			if (balayage != null)
				return (balayageNode.getFTPNode().getValue() == null) ? new V3DSpecimenReflexionState(trajets3DReflexionSettings.getNbSKips()) : new V3DSpecimenReflexionState(1);
			else if (ImpactTools.isMonoPE(transducerNode.getValue()))
				return new V3DSpecimenReflexionState(trajets3DReflexionSettings.getNbSKips());
		}
		
		return new V3DSpecimenReflexionState(0);
	}
}
