/*
 * Variant of the ray focusing node for relecture. It builds RelectureRaysStateInfo from the
 * raypath provider of the control identified by salvoId, and it takes start and depth values from
 * the context instead of the rafale's scan calibration. The rest of the state computation is
 * inherited.
 */
package fr.pelnenia.impact.v3d.statenodes;

import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BeamCharacteristics;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.IRaysStateInfo;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.states.RelectureRaysStateInfo;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

public class V3DRelectureRayFocusingStateNode extends V3DRayFocusingStateNode {
	/**
	 * Identifies the control whose raypath provider feeds the rays description.
	 */
	private final int salvoId;
	/**
	 * Shadows the parent's private nodes of the same names; these ones come from the context.
	 */
	private final IRONode<Double> departNode;
	private final IRONode<Double> profondeurNode;
	

	public V3DRelectureRayFocusingStateNode(IActivity activity, IV3DImpactContext context, RafaleNode rafaleNode, int salvoId, Registerer<IV3DStateNode<?>> v3dObjects) {
		super(activity, context, rafaleNode, v3dObjects);
		this.salvoId = salvoId;
		departNode = context.getDepartNode();
		profondeurNode = context.getProfondeurNode();
		// Added on top of the parent's dependencies, which already include the calibration start
		// and depth nodes.
		addDependency(departNode);
		addDependency(profondeurNode);
	}
	
	@Override
	public IRaysStateInfo computeRaysInfo(Rafale r, boolean isSelected){
		ImpactTools.Trajets3DReflexionSettings trajets3DReflexionValues = ImpactTools.getTrajets3DReflexionSettings(enumReflexionDisplayNode.getValue(), nbSkipsNode.getValue(), r, pieceNode.getValue());
		// Computed once for both branches: 90 when there is no start value, otherwise start plus
		// depth, for example 20 + 5 gives 25.
		double angleEnDegre = departNode.getValue() == null ? 90. : departNode.getValue() + profondeurNode.getValue();
			if (ImpactTools.isMono(r)) {
				BeamCharacteristics beamCharacteristics = rafaleNode.getCalibrationTirsNode().getCalibrationPENode().getBeamCharacteristicsNode().getValue();
				// The raypath provider is looked up from the RelectureViewProvider singleton on
				// every call, using this node's salvoId.
				IRaypathProvider provider = RelectureViewProvider.getSingleton().getUtilities().getControl(salvoId).getRaypathProvider();
				return new RelectureRaysStateInfo(provider, trajets3DReflexionValues.getNbSKips(), null, false, isSelected, trajets3DReflexionValues.isMirror(), angleEnDegre, beamCharacteristics);
			} else {
				if (r.getCalibTirs() instanceof CalibrationBalayage) {
					@SuppressWarnings("unchecked")
					ObservableListCore<BeamCharacteristics> balayageIJK = (ObservableListCore<BeamCharacteristics>) rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBeamCharacteristicsNode().getValue();
					Balayage b = ((CalibrationBalayage) r.getCalibTirs()).getBalayage();
					IRaypathProvider provider = RelectureViewProvider.getSingleton().getUtilities().getControl(salvoId).getRaypathProvider();
					// Focal points count as usable only when none of them is at infinity and the
					// list is not empty.
					return new RelectureRaysStateInfo(provider, trajets3DReflexionValues.getNbSKips(), b.getFocalPoints(), 
							!ImpactTools.hasFocalPointInfinity(b) && !b.getFocalPoints().isEmpty(),
							isSelected, trajets3DReflexionValues.isMirror(), angleEnDegre, balayageIJK);
					} else{
						// Unlike the parent, a non-mono rafale without a CalibrationBalayage
						// yields null instead of throwing.
						return null;
					}
		}
	}

}
