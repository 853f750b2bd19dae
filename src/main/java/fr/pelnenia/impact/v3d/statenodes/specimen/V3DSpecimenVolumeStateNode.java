/*
 * Produces the renderable state of one specimen volume. computeState gathers the piece geometry,
 * the weld, a default material and the inspection face, and turns them into a native piece model
 * through the nested view. It then asks the modelling API for the volume at this node's index. The
 * result is wrapped with the reference frame, a fixed resolution and the current transducer
 * cutting plane. The constructor registers dependencies on the nodes the piece and control data
 * are built from, plus the cutting plane and the frame.
 */
package fr.pelnenia.impact.v3d.statenodes.specimen;

import fr.pelnenia.apiCivaUT.APICivaUTModel;
import fr.pelnenia.apiCivaUT.IModelPieceView;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.impact.v3d.states.specimen.V3DSpecimenVolumeState;
import fr.pelnenia.math.geom3d.Plan3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.jinfo.JInfoObjet;
import fr.pelnenia.v3d.base.states.IV3DStateNode;

/**
 * V3D specimen volume state node implementation.
 * 
 */
public class V3DSpecimenVolumeStateNode extends AV3DImpactStateNode<V3DSpecimenVolumeState> implements IV3DSpecimenVolumeStateNode {
	
	/**
	 * One material node is shared by every volume node, and computeState always takes its material
	 * from here. The static block fills it with a material named Steel and the two wave speeds set
	 * through the setters.
	 */
	public final static MateriauNode DEFAULT_MATERIAU_NODE = (MateriauNode) NodeFactory.getInstance().createPropertyNode(null, null, Materiau.class);
	static {
		Materiau material = new Materiau();
		material.setIdNom("Steel");
		material.setVitesseOndeL(5900);
		material.setVitesseOndeT(3230);
		DEFAULT_MATERIAU_NODE.setValue(material);
	}
	
	/**
	 * Reference node.
	 */
	private final IRONode<Repere3D> referenceNode;
	
	/**
	 * Volume index.
	 */
	private final int volumeIndex;
	
	/**
	 * Piece geometrie node.
	 */
	private final GeometrieNode geometrieNode;
	
	/**
	 * Piece weld node.
	 */
	private final WeldNode<Weld> weldNode;
	
	private final IRONode<EnumInspectionFace> inspectionFaceNode;
	
	private final IRONode<Plan3D> transducerCuttingPlaneNode;
	
	public V3DSpecimenVolumeStateNode(final IActivity activity, final IV3DImpactContext context, final Registerer<IV3DStateNode<?>> stateNodeRegisterer, final IRONode<Repere3D> referenceNode, final int volumeIndex) {
		super(activity, context, stateNodeRegisterer);
		this.referenceNode = referenceNode;
		this.volumeIndex = volumeIndex;
		
		geometrieNode = context.getPieceNode().getGeometrieNode();
		weldNode = context.getPieceNode().getWeldNode();
		inspectionFaceNode = getContext().getInspectionFaceNode();
		
		// The piece and control dependencies are gathered from the same geometry, weld, material
		// and inspection face nodes whose values getModPiece later combines.
		addDependencies(ImpactDataModelServices.getDataPieceDependencies(geometrieNode, weldNode, DEFAULT_MATERIAU_NODE));
		addDependencies(ImpactDataModelServices.getDataPieceCtrlDependencies(geometrieNode, inspectionFaceNode));
		
		transducerCuttingPlaneNode = context.getCurrentTransducerCuttingPlaneNode();
		addDependency(transducerCuttingPlaneNode);
		// The reference frame is passed into the state, so a change to it also triggers a recompute.
		addDependency(referenceNode);
	}

	@Override
	public V3DSpecimenVolumeState computeState() {
		Repere3D master = referenceNode.getValue();
		
		// Resolution is fixed at 3 for every volume.
		int resolution = 3;
		
		Materiau material = DEFAULT_MATERIAU_NODE.getValue();
		Geometrie geometrie = geometrieNode.getValue();
		Weld weld = weldNode.getValue();
		EnumInspectionFace inspectionFace = inspectionFaceNode.getValue();
		
		// A new native piece model is built on every recompute from the current values, and no
		// model is kept between calls.
		ModelPieceView modelPieceView = new ModelPieceView(geometrie, weld, material, inspectionFace);
		long modelPiece = modelPieceView.getModPiece();
		
		JInfoObjet infoObjet = APICivaUTModel.buildPieceVolumeInfoObjet(modelPiece, volumeIndex);
		// A null info object from the API means this volume has no state.
		if (infoObjet == null)
			return null;
		
		V3DSpecimenVolumeState state = new V3DSpecimenVolumeState(master, infoObjet, resolution, transducerCuttingPlaneNode.getValue());
		
		return state;
	}
	
	/**
	 * Adapts the four captured values to the modelling API's piece view. Only getModPiece is used
	 * in this file.
	 */
	private static class ModelPieceView implements IModelPieceView {
		private final Geometrie geometrie;
		private final Weld weld;
		private final Materiau materiau;
		private final EnumInspectionFace inspectionFace;
		
		public ModelPieceView(final Geometrie geometrie, final Weld weld, final Materiau materiau, final EnumInspectionFace inspectionFace) {
			super();
			this.geometrie = geometrie;
			this.weld = weld;
			this.materiau = materiau;
			this.inspectionFace = inspectionFace;
		}

		@Override
		public long getModPiece() {
			// The piece data and the control data are computed separately and then combined into
			// one model handle by the wrap library.
			long dataPiece = ImpactDataModelServices.computeDataPiece(geometrie, weld, materiau);
			long dataPieceCtrl = ImpactDataModelServices.computeDataPieceCtrl(geometrie, inspectionFace);
			return APICivaUTModel.getWrapLibrary().buildModPiece(dataPiece, dataPieceCtrl);
		}
		
		@Override
		public long getModPieceSimple() {
			// The simple piece model is not supported by this view.
			throw new UnsupportedOperationException();
		}
	};
}
