/*
 * Computes the frame of the inspection area relative to a father frame. computeTransformation
 * builds the area transform from the geometry, weld, origin choice, offset, depth, width, height
 * and skew values. getReference takes the frame produced by the base class and, for nozzle or CAO
 * 2.5D geometries, replaces it with a frame rebuilt from the transducer landing position. The
 * constructor registers each node read by either method as a dependency.
 */
package fr.pelnenia.impact.v3d.referencenodes;

import fr.pelnenia.impact.access.model.api.ModelRepereUT;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.vue.common.ImpactTrueProfilCaoAccessor;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DRelativeReferenceNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

/**
 * Node de gestion du référentiel de la ZE.
 *
 */
public class V3DAreaReferenceNode extends AV3DRelativeReferenceNode
{
	//--------------------------------- ATTRIBUTES ---------------------------------//
	
	private final TransducerNode transducerNode;
	private final TransducerPositionningNode transducerPositionningNode;
	private final PieceParametriqueNode pieceNode;
	private final GeometrieNode geometrieNode;
	private final WeldSTSNode weldNode;
	private final IRONode<EnumFTPOrigin> originNode;
	private final IRONode<Double> offsetNode;
	private final IRONode<Double> depthNode;
	private final IRONode<Double> widthNode;
	private final IRONode<Double> heightNode;
	private final IRONode<Double> skewNode;
	
	//--------------------------------- CONSTRUCTOR ---------------------------------//
	
	public V3DAreaReferenceNode(IActivity activity,
								TransducerNode transducerNode,
								TransducerPositionningNode transducerPositionningNode,
								IRONode<Repere3D> fatherReferenceNode,
								PieceParametriqueNode pieceNode,
								WeldSTSNode weldNode,
								IRONode<EnumFTPOrigin> originNode,
								IRONode<Double> offsetNode,
								IRONode<Double> depthNode,
								IRONode<Double> widthNode,
								IRONode<Double> heightNode,
								IRONode<Double> skewNode)
	{
		super(activity, fatherReferenceNode);
		
		this.transducerNode = transducerNode;
		this.transducerPositionningNode = transducerPositionningNode;
		this.pieceNode = pieceNode;
		// The geometry node is taken from the piece node, so pieceNode must not be null.
		this.geometrieNode = pieceNode.getGeometrieNode();
		this.weldNode = weldNode;
		this.originNode = originNode;
		this.offsetNode = offsetNode;
		this.depthNode = depthNode;
		this.widthNode = widthNode;
		this.heightNode = heightNode;
		this.skewNode = skewNode;
		
		addDependency(transducerNode);
		addDependency(transducerPositionningNode);
		addDependency(pieceNode);
		addDependency(geometrieNode);
		// The outer cylinder radius and orientation are not read directly here but are registered
		// on their own, besides the geometry node itself.
		addDependency(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
		addDependency(geometrieNode.getCylindreExterneNode().getOrientationNode());
		addDependency(weldNode);
		addDependency(originNode);
		addDependency(offsetNode);
		addDependency(depthNode);
		addDependency(widthNode);
		addDependency(heightNode);
		addDependency(skewNode);
	}
	
	//----------------------------- COMPUTE ---------------------------------------//
	
	@Override
	public Transformation3D computeTransformation()
	{
		Transformation3D transformation;
		// When any of offset, depth, width or height is unset, the identity transform is returned
		// and none of these null values is unboxed or passed on.
		if (this.offsetNode.getValue() == null
			|| this.depthNode.getValue() == null
			|| this.widthNode.getValue() == null
			|| this.heightNode.getValue() == null)
		{
			transformation = Transformation3D.identity();
		}
		else
		{
			double offset = this.offsetNode.getValue();
			transformation = ImpactReferenceTools.computeAreaOriginTransform(
				this.geometrieNode.getValue(),
				this.weldNode.getValue(),
				this.originNode.getValue(),
				offset,
				this.depthNode.getValue(),
				this.widthNode.getValue(),
				this.heightNode.getValue(),
				this.skewNode.getValue());
		}
		
		return transformation;
	}
	
	@Override
	public Repere3D getReference()
	{
		// Starts from the frame derived by the base class; for other geometries it is returned
		// unchanged.
		Repere3D reference = super.getReference();
		Geometrie geometrie = this.geometrieNode.getValue();
		if (ImpactTools.isNozzle(geometrie) || ImpactTools.isCao2D5(geometrie))
		{
			TransducerPositionning positionning = this.transducerPositionningNode.getValue();
			
			// The UT frame combines the landing specimen, the transducer, its positioning and
			// orientation, and the origin of the base-class frame, so only that origin carries
			// over from the relative frame.
			ModelRepereUT repereUT = new ModelRepereUT(
				ImpactDataModelServices.computeLandingSpecimen(this.pieceNode.getValue()),
				transducerNode.getValue(),
				positionning,
				reference.getOrigine(),
				positionning.getOrientation());
			
			// Control frame taken with all three extra parameters at zero; the transducer offset
			// for the CAO true profile is then applied as a translation along the first axis only,
			// with y and z zero.
			Repere3D repereControl = ServicesCivaModel.getRepereControl(repereUT, 0, 0, 0);
			Vecteur3D trueProfilCaoOffset = new Vecteur3D(ImpactTrueProfilCaoAccessor.computeTransducerOffset(transducerNode.getValue()), 0, 0);
			Transformation3D transformation = Transformation3D.repere(repereControl)
										.mult(Transformation3D.translation(trueProfilCaoOffset));
			// The result is the absolute frame moved by the combined transform, replacing the
			// base-class frame entirely.
			reference = Repere3D.ABSOLU.transformer(transformation);
		}
		
		return reference;
	}
	
}
