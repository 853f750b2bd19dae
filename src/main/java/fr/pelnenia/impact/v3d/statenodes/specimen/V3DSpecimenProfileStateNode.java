/*
 * Works out how a specimen's DXF profile is placed and extruded for display. computeState reads
 * the reference frame, the profile description and the piece geometry. It returns no state when
 * the description is missing or the geometry is unsupported. Otherwise it picks a flat or
 * cylindrical extrusion from the geometry type and, for cylinders, from their orientation.
 */
package fr.pelnenia.impact.v3d.statenodes.specimen;

import fr.pelnenia.impact.core.node.model.DxfNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenProfileState;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.piece.data.ProfileExtrusion;

/**
 * V3D specimen profile state node implementation.
 * 
 */
public class V3DSpecimenProfileStateNode extends AV3DImpactStateNode<V3DSpecimenProfileState> implements IV3DSpecimenProfileStateNode {
	
	/**
	 * Reference node.
	 */
	private final IV3DReferenceNode referenceNode;
	
	/**
	 * Piece geometrie node.
	 */
	private final GeometrieNode geometrieNode;
	
	/**
	 * Profile node.
	 */
	private final DxfNode dxfNode;
	
	public V3DSpecimenProfileStateNode(final IActivity activity, final IV3DImpactContext context, final Registerer<IV3DStateNode<?>> stateNodeRegisterer, final IV3DReferenceNode referenceNode, final DxfNode dxfNode) {
		super(activity, context, stateNodeRegisterer);
		this.referenceNode = referenceNode;
		
		geometrieNode = context.getPieceNode().getGeometrieNode();
		this.dxfNode = dxfNode;
		
		// The frame, the profile description and the box and cylinder dimension nodes are
		// registered as dependencies of this node.
		addDependency(referenceNode);
		addDependency(dxfNode.getDescriptionNode());
		addDependency(geometrieNode.getParallelepipedeNode().getLongueurNode());
		addDependency(geometrieNode.getParallelepipedeNode().getLargeurNode());
		addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());
		addDependency(geometrieNode.getCylindreExterneNode().getLongueurNode());
		addDependency(geometrieNode.getCylindreExterneNode().getSecteurAngulaireNode());
		addDependency(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
	}

	@Override
	public V3DSpecimenProfileState computeState() {
		Repere3D reference = referenceNode.getValue();
		
		Geometrie geometrie = geometrieNode.getValue();
		
		String description = dxfNode.getDescriptionNode().getValue();
		// Without a profile description there is nothing to draw, so no state is produced even
		// when the geometry is valid.
		if (description == null)
			return null;
		
		ProfileExtrusion extrusion = null;
		if (geometrie instanceof Parallelepipede) {
			Parallelepipede parallelepipede = (Parallelepipede) geometrie;
			// A box is extruded flat over its width.
			extrusion = ProfileExtrusion.makePlane(parallelepipede.getLargeur());
		}
		else if (geometrie instanceof CylindreExterne) {
			CylindreExterne cylindreExterne = (CylindreExterne) geometrie;
			switch (cylindreExterne.getOrientation()) {
			case ALONG:
				// A cylinder cut along its axis is extruded flat over its length.
				extrusion = ProfileExtrusion.makePlane(cylindreExterne.getLongueur());
				break;
			
			case ACROSS:
				// Across the axis the profile is swept around the cylinder. The angular sector is
				// converted from degrees, and the outer radius is passed negated: a 90 degree
				// sector of radius 50 gives an angle of about 1.5708 and a radius of -50.
				extrusion = ProfileExtrusion.makeCylindrical(Math.toRadians(cylindreExterne.getSecteurAngulaire()), -cylindreExterne.getRayonExterne());
				break;
				
			// Any other orientation value ends in an exception rather than a state.
			default: throw new UnsupportedOperationException();
			}
		}
		else
			return null;
		
		return new V3DSpecimenProfileState(reference, description, extrusion);
	}
}
