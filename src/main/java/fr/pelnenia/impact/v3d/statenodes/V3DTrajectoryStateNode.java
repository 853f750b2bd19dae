/*
 * Produces the drawable trajectory of a scan. From the first encoded axis and an optional second
 * encoded or increment axis, it builds a grid of nbi by nbj offsets. It asks ImpactReferenceTools
 * for the group origin reference at each offset and packs the resulting points, the grid size and
 * a trajectory type into a V3DTrajectoryState. The constructor caches the axis nodes and registers
 * them, with their distance, step, inverted and unit subnodes, as dependencies. The static
 * computeInspectionAreaReferences walks the same grid but returns whole transducer-origin frames,
 * with an extra step for Cao2D5 geometries.
 */
package fr.pelnenia.impact.v3d.statenodes;

import fr.pelnenia.impact.access.model.api.ModelRepereUT;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.AnalysisTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.SpecimenReferenceNode;
import fr.pelnenia.impact.core.node.model.TrajectoryEncodedAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryIncrementAxisNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.vue.common.ImpactTrueProfilCaoAccessor;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.GroupReference;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.V3DTrajectoryState;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

public class V3DTrajectoryStateNode extends AV3DImpactStateNode<V3DTrajectoryState> {

	/**
	 * Upper bound on points per axis. A longer axis is resampled to exactly this many points, so a
	 * grid holds at most 200 × 200 = 40000 entries.
	 */
	private static final int MAX_AXIS_SIZE = 200;
	
	// nodes
	private final IRONode<Boolean> visibilityNode;
	/**
	 * The frame in which the trajectory points are expressed; computeState maps each point through
	 * its inverse.
	 */
	private final IV3DReferenceNode referenceNode;
	private final GeometrieNode geometrieNode;
	private final PieceParametriqueNode pieceNode;
	private final SpecimenReferenceNode specimenReferenceNode;
	private final MotionTrajectoryNode trajectoryNode;
	private final IRONode<EnumInspectionFace> inspectionFaceNode;
	/**
	 * Axis nodes are resolved once from trajectoryNode. The first axis is only read through its
	 * encoded variant; the second is read through both its encoded and increment variants.
	 */
	private final TrajectoryEncodedAxisNode firstEcodedAxisNode;
	private final TrajectoryEncodedAxisNode secondEncodedAxisNode;
	private final TrajectoryIncrementAxisNode secondIncrementAxisNode;

	public V3DTrajectoryStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> stateNodeRegisterer) {
		super(activity, context, stateNodeRegisterer);
		
		visibilityNode = context.getTrajectoryVisibilityNode();
		referenceNode = context.getGroupOriginReferenceNode();
		
		pieceNode = context.getPieceNode();
		geometrieNode = context.getPieceNode().getGeometrieNode();
		specimenReferenceNode = context.getMotionNode().getReferencesNode().getSpecimenReferenceNode();
		trajectoryNode = context.getTrajectoryNode();
		inspectionFaceNode = context.getInspectionFaceNode();

		firstEcodedAxisNode = trajectoryNode.getFirstAxisNode().getEncodedAxisNode();
		secondEncodedAxisNode = trajectoryNode.getSecondAxisNode().getEncodedAxisNode();
		secondIncrementAxisNode = trajectoryNode.getSecondAxisNode().getIncrementAxisNode();

		// Registers every node whose value computeState reads for the grid, the frame and the
		// inspection face.
		addDependency(visibilityNode);
		addDependency(referenceNode);
		addDependency(geometrieNode);
		addDependency(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
		addDependency(trajectoryNode.getOrientationNode());
		addDependency(inspectionFaceNode);
		
		// Distance, step, inverted flag and unit feed computeDistance, getStep and
		// computeInverted, so all four are listed for each of the three axes.
		addDependency(firstEcodedAxisNode);
		addDependency(firstEcodedAxisNode.getDistanceNode());
		addDependency(firstEcodedAxisNode.getStepNode());
		addDependency(firstEcodedAxisNode.getInvertedNode());
		addDependency(firstEcodedAxisNode.getUnitNode());
		
		addDependency(secondEncodedAxisNode);
		addDependency(secondEncodedAxisNode.getDistanceNode());
		addDependency(secondEncodedAxisNode.getStepNode());
		addDependency(secondEncodedAxisNode.getInvertedNode());
		addDependency(secondEncodedAxisNode.getUnitNode());

		addDependency(secondIncrementAxisNode);
		addDependency(secondIncrementAxisNode.getDistanceNode());
		addDependency(secondIncrementAxisNode.getStepNode());
		addDependency(secondIncrementAxisNode.getInvertedNode());
		addDependency(secondIncrementAxisNode.getUnitNode());
	}
	
	/**
	 * Returns one frame per grid position, with the first axis varying fastest. Unlike
	 * computeState, it ignores visibility and reads every value from the nodes passed in, so it
	 * needs no instance.
	 */
	public static Repere3D[] computeInspectionAreaReferences( MotionTrajectoryNode trajectoryNode, SpecimenReferenceNode specimenReferenceNode, CodeurNode codeurNode, PieceParametriqueNode pieceNode, GroupReferenceNode groupReferenceNode, TransducerNode transducerNode, AnalysisTransducerReferenceNode analysisTransducerReferenceNode, ListPropertyNode<Transducer> transducerListNode, TransducerPositionningNode transducerPositionningNode  ) {
		TrajectoryEncodedAxis firstEncodedAxis = trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getValue();
		TrajectoryEncodedAxis secondEncodedAxis = trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getValue();
		TrajectoryIncrementAxis secondIncrementAxis = trajectoryNode.getSecondAxisNode().getIncrementAxisNode().getValue();
		
		/* 1st axis usage:
		 * 	- second & second are null: mono-dimension scanning
		 *  - second is null and second is NOT null: bi-dimensional scanning
		 *  - second is NOT null: bi-dimensional scanning and raster scanning
		 */

		// 1st axis
		double dsv = 0; // distance sur la première axe (X)
		double stepFirstAxis = 0;
		int nbi = 1; // nombre inspection sur l'axe X
		
		// 2nd axis
		double dsw = 0; // distance sur la deuxième axe (Y)
		double stepSecondAxis = 0;
		int nbj = 1; // nombre inspection sur l'axe Y
		
		// bouchons pour la suite
		GroupReference groupReference = groupReferenceNode.cloneValue();
		TransducerReference transducerReference = analysisTransducerReferenceNode.cloneValue();

		// With no first encoded axis, the defaults give a single area at offset (0, 0) and no
		// offset is changed. Every offset change below acts on the objects returned by cloneValue,
		// not on the nodes.
		if(firstEncodedAxis != null) { // mesure multiple
			dsv = ImpactReferenceTools.computeDistance(firstEncodedAxis);
			stepFirstAxis = ImpactReferenceTools.computeInverted(firstEncodedAxis) ? -firstEncodedAxis.getStep() : firstEncodedAxis.getStep();
			// The point count is floor(distance / |step|) + 1, so both ends are included. Distance
			// 10 and step 2 give 6 points at offsets 0, 2, …, 10, or 0, −2, …, −10 when the axis
			// is inverted.
			nbi = (int) (dsv / Math.abs(stepFirstAxis)) + 1;
			
			// Too many points, or a zero step, switch to MAX_AXIS_SIZE points spread evenly with
			// the sign kept. Distance 1000 and step 1 give 1001 points, capped to 200 with step
			// 1000/199 ≈ 5.03. A zero step keeps signum 0, so all 200 points share offset 0.
			if( stepFirstAxis == 0 || nbi > MAX_AXIS_SIZE ) {
				nbi = MAX_AXIS_SIZE;
				stepFirstAxis =  (dsv / (double)(nbi-1) ) * Math.signum(stepFirstAxis);
			}
			
			// On ignore l'offset par axe si l'on est en mode raster
			groupReference.setScanOffset(0.0);
			transducerReference.setScanOffset(0.0);
			
			// The second encoded axis is checked before the increment axis, so if both are set the
			// encoded one is used. Either branch applies the same count and cap rule as the first
			// axis and zeroes the index offset.
			if( secondEncodedAxis != null ) { //mesure quadrillage (bidimensionnel)
				dsw = ImpactReferenceTools.computeDistance(secondEncodedAxis);
				stepSecondAxis = ImpactReferenceTools.computeInverted(secondEncodedAxis) ? -secondEncodedAxis.getStep() : secondEncodedAxis.getStep();
				nbj = (int) (dsw / Math.abs(stepSecondAxis)) + 1;
				
				if( stepSecondAxis == 0 || nbj > MAX_AXIS_SIZE ) {
					nbj = MAX_AXIS_SIZE;
					stepSecondAxis =  (dsw / (double)(nbj-1) ) * Math.signum(stepSecondAxis);
				}
				
				// quand on est deux axes codées, on ne prend pas en compte l'index offset
				groupReference.setIndexOffset(0.0);
				transducerReference.setIndexOffset(0.0);
			} else if(secondIncrementAxis != null) { // mesure inspection et incrémentations
				dsw = ImpactReferenceTools.computeDistance(secondIncrementAxis);
				stepSecondAxis = ImpactReferenceTools.computeInverted(secondIncrementAxis) ? -secondIncrementAxis.getStep() : secondIncrementAxis.getStep();
				nbj = (int) (dsw / Math.abs(stepSecondAxis)) + 1;
				
				if( stepSecondAxis == 0 || nbj > MAX_AXIS_SIZE ) {
					nbj = MAX_AXIS_SIZE;
					stepSecondAxis =  (dsw / (double)(nbj-1) ) * Math.signum(stepSecondAxis);
				}
				
				// quand on est deux axe, on ne prend pas en compte l'index offset
				// => donc l'offset n'affecte que la première axe
				groupReference.setIndexOffset(0.0);
				transducerReference.setIndexOffset(0.0);
			}
		}		
		
		// Geometry and transducer are read once, outside the loops, and reused for every grid
		// position.
		Geometrie geometrie = pieceNode.getGeometrieNode().getValue();
		Transducer transducer = transducerNode.getValue();
		
		// Has nbi*nbj slots. Without a first axis this is 1, and nbj stays 1 unless a second axis
		// is present.
		Repere3D[] inspectionAreas = new Repere3D[nbi*nbj];
		
		for (int j = 0; j < nbj; j++) {
			double offsetY = j * stepSecondAxis;
			
			for (int i = 0; i < nbi; i++) {
				double offsetX = i * stepFirstAxis;
				// offsetX and offsetY move the transducer origin along the first and second axes.
				// The references passed in carry the offsets zeroed above.
				Repere3D repereGroupOriginReference = ImpactReferenceTools.computeTransducerOriginReference(
						pieceNode.getValue(),
						codeurNode.getValue(),
						specimenReferenceNode.getValue(),
						groupReference,
						trajectoryNode.getValue(),
						transducerReference,
						transducerListNode.getValue(),
						transducerPositionningNode.getEnumInspectionFaceNode().getValue(),
						offsetX, offsetY, 0.0 );
				
				Repere3D completeRepereGroupOriginReference;
				
				// For Cao2D5 geometry, only the origin of the computed reference is kept. The
				// orientation comes from the control frame returned by getRepereControl, and the
				// result is then translated along x by computeTransducerOffset.
				if(geometrie instanceof Cao2D5) {
					Repere3D repereControl = ServicesCivaModel.getRepereControl(new ModelRepereUT(
						ImpactDataModelServices.computeLandingSpecimen(pieceNode.getValue()),
						transducerNode.getValue(),
						transducerPositionningNode.getValue(),
						repereGroupOriginReference.getOrigine(),
						transducerPositionningNode.getOrientationNode().getValue()
					), 0, 0, 0);
					
					Transformation3D newTransTondeurInsp = Transformation3D.identity().mult(
						Transformation3D.repere(repereControl)).mult(
						Transformation3D.translation(new Vecteur3D(ImpactTrueProfilCaoAccessor.computeTransducerOffset(transducer), 0.0, 0.0))
					);
					
					completeRepereGroupOriginReference = Repere3D.ABSOLU.transformer(newTransTondeurInsp); 
				} else {
					// Other geometries use the transducer origin reference exactly as computed.
					completeRepereGroupOriginReference = repereGroupOriginReference;
					
				}

				// Row-major index with the first axis fastest: with nbi = 3, position i = 2, j = 1
				// lands in slot 5.
				inspectionAreas[i + j*nbi] = completeRepereGroupOriginReference;
			}
		}
		
		return inspectionAreas;

	}
	
	@Override
	public V3DTrajectoryState computeState() {
		// A hidden trajectory yields null instead of a state, and none of the axis nodes are read.
		if(visibilityNode.getValue()) {
			// The group frame is read once, used to place every point, and stored in the state.
			final Repere3D groupRepere3D = referenceNode.getValue();
	
			// on récupère les deux axes au maximum
			TrajectoryEncodedAxis firstEncodedAxis = firstEcodedAxisNode.getValue();
			TrajectoryEncodedAxis secondEncodedAxis = secondEncodedAxisNode.getValue();
			TrajectoryIncrementAxis secondIncrementAxis = secondIncrementAxisNode.getValue();
			
			/* 1st axis usage:
			 * 	- second & second are null: mono-dimension scanning
			 *  - second is null and second is NOT null: bi-dimensional scanning
			 *  - second is NOT null: bi-dimensional scanning and raster scanning
			 */

			// 1st axis
			double dsv = 0; // distance sur la première axe (X)
			double stepFirstAxis = 0;
			int nbi = 1; // nombre inspection sur l'axe X
			
			// 2nd axis
			double dsw = 0; // distance sur la deuxième axe (Y)
			double stepSecondAxis = 0;
			int nbj = 1; // nombre inspection sur l'axe Y

			// SIMPLE_SCANNING covers both no first axis and a first axis alone; only a second axis
			// changes the type.
			V3DTrajectoryState.ETrajectoryType trajectoryType = V3DTrajectoryState.ETrajectoryType.SIMPLE_SCANNING;
			if(firstEncodedAxis != null) { // mesure multiple
				dsv = ImpactReferenceTools.computeDistance(firstEncodedAxis);
				stepFirstAxis = ImpactReferenceTools.computeInverted(firstEncodedAxis) ? -firstEncodedAxis.getStep() : firstEncodedAxis.getStep();
				nbi = (int) (dsv / Math.abs(stepFirstAxis)) + 1;
				if( stepFirstAxis == 0 || nbi > MAX_AXIS_SIZE ) {
					nbi = MAX_AXIS_SIZE;
					stepFirstAxis =  (dsv / (double)(nbi-1)) * Math.signum(stepFirstAxis);
				}

				// Same grid rules as computeInspectionAreaReferences, but no offsets are changed
				// here. The branch taken also selects the type: SCANNING_AREA for a second encoded
				// axis, SCANNING_AND_INCREMENT for an increment axis.
				if(secondEncodedAxis != null) { //mesure quadrillage (bidimensionnel)
					trajectoryType = V3DTrajectoryState.ETrajectoryType.SCANNING_AREA;
					dsw = ImpactReferenceTools.computeDistance(secondEncodedAxis);
					stepSecondAxis = ImpactReferenceTools.computeInverted(secondEncodedAxis) ? -secondEncodedAxis.getStep() : secondEncodedAxis.getStep();
					nbj = (int) (dsw / Math.abs(stepSecondAxis)) + 1;
					if( stepSecondAxis == 0 || nbj > MAX_AXIS_SIZE ) {
						nbj = MAX_AXIS_SIZE;
						stepSecondAxis =  (dsw / (double)(nbj-1)) * Math.signum(stepSecondAxis);
					}
					
				} else if(secondIncrementAxis != null) { // mesure inspection et incrémentations
					trajectoryType = V3DTrajectoryState.ETrajectoryType.SCANNING_AND_INCREMENT;
					dsw = ImpactReferenceTools.computeDistance(secondIncrementAxis);
					stepSecondAxis = ImpactReferenceTools.computeInverted(secondIncrementAxis) ? -secondIncrementAxis.getStep() : secondIncrementAxis.getStep();
					nbj = (int) (dsw / Math.abs(stepSecondAxis)) + 1;
					if( stepSecondAxis == 0 || nbj > MAX_AXIS_SIZE ) {
						nbj = MAX_AXIS_SIZE;
						stepSecondAxis =  (dsw / (double)(nbj-1)) * Math.signum(stepSecondAxis);
					}
				}
			}

			// on rempli maintenant la liste de tous les points à transmettre
			final Point3D[] repere3DArray = new Point3D[nbi*nbj];
			
			for (int j = 0; j < nbj; j++) {
				double offsetY = j * stepSecondAxis;
				
				for (int i = 0; i < nbi; i++) {
					double offsetX = i * stepFirstAxis;
					
					// Each point is the origin of the group origin reference at (offsetX,
					// offsetY). It is passed through the inverse of groupRepere3D, so it is
					// expressed relative to that frame rather than in absolute coordinates.
					repere3DArray[i + j*nbi] = Point3D.ORIGINE.transform(Transformation3D.identity().mult(Transformation3D.repereInv(groupRepere3D)).mult(Transformation3D.repere(ImpactReferenceTools.computeGroupOriginReference(
							pieceNode.getValue(),
							specimenReferenceNode.getValue(),
							trajectoryNode.getValue(),
							inspectionFaceNode.getValue(), 
							offsetX, offsetY, 0.0)
						)
					));
				}
			}
			
			// The flat array does not record the grid shape, so nbi and nbj are passed alongside
			// it.
			return new V3DTrajectoryState(groupRepere3D, repere3DArray, nbi, nbj, trajectoryType);
		} else {
			return null;
		}

	}
}
