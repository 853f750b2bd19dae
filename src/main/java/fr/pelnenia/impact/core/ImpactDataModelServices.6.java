package fr.pelnenia.impact.core;
import fr.pelnenia.apiCivaUT.APICivaUTModel;
import fr.pelnenia.apiCivaUT.IAPIDataProfile;
import fr.pelnenia.apiCivaUT.ModelExtrusionCyl;
import fr.pelnenia.apiCivaUT.ModelExtrusionPlane;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.model.Cao2D5CylNode;
import fr.pelnenia.impact.core.node.model.Cao2D5PlaneNode;
import fr.pelnenia.impact.core.node.model.ChamferKNode;
import fr.pelnenia.impact.core.node.model.ChamferYNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldKNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldVNode;
import fr.pelnenia.impact.core.node.model.ParallelepipedeNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.ChamferY;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumHazType;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.NozzleWeldK;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInK;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInV;
import fr.pelnenia.impact.uimodel.NozzleWeldSetOnV;
import fr.pelnenia.impact.uimodel.NozzleWeldV;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.util.TeeWeldTools;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds the native data objects of the simulation model and lists their dependencies.
 *
 */
public class ImpactDataModelServices {

	/**
	 * Builds the native coordinate frame for a tee-weld inspection. Faces P_1_A and P_1_B use the
	 * origin unchanged. Faces P_2_A and P_2_B first rotate the origin about Y by minus the piece
	 * angle, in radians. Any other face throws.
	 */
	public static long computeDataCoordinatesTeeWeld(PieceTeeWeld pieceTeeWeld, 
			final EnumInspectionFace inspectionFace, 
			final Point3D origin) {
		final Transformation3D transfo;
		switch(inspectionFace) {
		case P_1_A:
		case P_1_B:		
			transfo = Transformation3D.identity();
			break;
		case P_2_A:
		case P_2_B:			
			// The angle getter is in degrees and the rotation takes radians, so a 90-degree piece
			// gives a rotation of -PI/2.
			transfo = Transformation3D.rotation(Vecteur3D.VY, -Math.toRadians(pieceTeeWeld.getAngle()));
			break;
		default:
			throw new UnsupportedOperationException();
		}
		final double[] pointCoord = origin.toArray();
		// Transforms exactly one point in place, starting at offset 0 with a stride of 4. The
		// native call then reads the rotated x, y and z from the same array.
		transfo.applyOnPoints(pointCoord, 0, 1, 4);
		final long transform = getWL().initDataCoordPlanes(pointCoord[0], pointCoord[1], pointCoord[2]);		
		// A zero handle from the native layer means failure, so it is turned into an exception
		// instead of being returned.
		if (transform==0) throw new RuntimeException("computeDataCoordinatesTeeWeld");
		return transform;	
	}
	/**
	 * Lists the bindings whose change must rebuild the tee-weld coordinate frame: the piece angle,
	 * the inspection face, and the two double bindings passed in. It must stay in step with
	 * computeDataCoordinatesTeeWeld.
	 */
	public static Set<INodeBinding<?>> getDataCoordinatesTeeWeldDependencies(PieceTeeWeldNode pieceTee, INodeBinding<EnumInspectionFace> nb0, INodeBinding<Double> nb1, INodeBinding<Double> nb2) {
		Set<INodeBinding<?>> deps = new HashSet<>();
		deps.add(pieceTee.getAngleNode());
		deps.add(nb0);
		deps.add(nb1);
		deps.add(nb2);		
		return deps;

	}

	/**
	 * Dispatches on the geometry and weld types. A tee piece with a tee weld, or a nozzle with a
	 * nozzle weld, gets its own builder. Every other weld is cast to WeldSTS, which throws
	 * ClassCastException if it is not one.
	 */
	public static long computeDataPiece(Geometrie geometry, Weld weld, Materiau material) {
		long result = 0;

		if (weld != null) {

			// cas des soudures en tes
			if (geometry instanceof PieceTeeWeld && weld instanceof TeeWeld)
				result = computeDataPieceTeeWeld((PieceTeeWeld) geometry, (TeeWeld) weld, material);			
			else if (geometry instanceof Nozzle && weld instanceof NozzleWeld)
				result = computeDataPieceNozzleWeld((Nozzle) geometry, (NozzleWeld) weld, material);
			else
				// cas general de soudures
				result = computeDataPieceSoudure(geometry, (WeldSTS) weld, material);
		} else {
			// Without a weld, only the listed geometry types are handled. Any other type,
			// including a Cao2D5 that is neither plane nor cylinder, leaves the result at 0 and
			// ends in the exception below.
			if (geometry instanceof Parallelepipede)
				result = computeDataPiecePlane((Parallelepipede) geometry, material);
			else if (geometry instanceof CylindreExterne)
				result = computeDataPieceCylindrique((CylindreExterne) geometry, material);
			else if (geometry instanceof Nozzle)
				result = computeDataPieceNozzle((Nozzle) geometry, material);
			else if (geometry instanceof Cao2D5) {
				if (geometry instanceof Cao2D5Plane)
					result = computeDataPieceCao2D5Plane((Cao2D5Plane) geometry, material);
				else if (geometry instanceof Cao2D5Cyl)
					result = computeDataPieceCao2D5Cyl((Cao2D5Cyl) geometry, material);
			}
		}
		// A result of 0 means either no branch matched or the native call failed. Both are
		// reported the same way.
		if (result==0) throw new RuntimeException("computeDataPiece");
		return result;
	}

	public static long computeDataPieceCao2D5Plane(Cao2D5Plane cao, 
			final Materiau material) {
		// The profile is parsed from the stored DXF text. An invalid profile throws rather than
		// passing a bad handle to the native layer.
		final IAPIDataProfile aProfile = APICivaUTModel.buildAPIDataProfile(cao.getDxfContent());
		if (aProfile.isValid()) {
			return APICivaUTModel.initDataPieceCAO2D5Plane(aProfile, 
					new ModelExtrusionPlane(cao.getDirection(), cao.getDimExtrusion()),
					computeDataMateriau(material));
		}
		throw new RuntimeException("computeDataPieceCao2D5Plane");
	}

	public static long computeDataPieceCao2D5Cyl(Cao2D5Cyl cao, 
			final Materiau material) {
		final IAPIDataProfile aProfile = APICivaUTModel.buildAPIDataProfile(cao.getDxfContent());
		if (aProfile.isValid()) 
			return APICivaUTModel.initDataPieceCAO2D5Cyl(aProfile, 
					new ModelExtrusionCyl(cao.getRayonRevol(), cao.getSecteurAngulaire()),
					computeDataMateriau(material));
		throw new RuntimeException("computeDataPieceCao2D5Cyl");
	}

	/**
	 * Takes the union of the dependencies of every possible piece kind, whatever type is currently
	 * selected. A switch of piece or weld type therefore still invalidates the result. This method
	 * calls every sub-node getter, so none of them may return null.
	 */
	public static Set<INodeBinding<?>> getDataPieceDependencies(GeometrieNode pieceNode, WeldNode<Weld> weldNode, MateriauNode materialNode) {
		final Set<INodeBinding<?>> deps = new HashSet<INodeBinding<?>>();
		// ajout des deps en fonction des types de piece	
		deps.addAll(getDataPiecePlaneDependencies(pieceNode.getParallelepipedeNode(), materialNode));
		deps.addAll(getDataPieceCylindriqueDependencies(pieceNode.getCylindreExterneNode(), materialNode));
		deps.addAll(getDataPieceNozzleDependencies(pieceNode.getNozzleNode(), materialNode));
		deps.addAll(getDataPieceSoudureDependencies(pieceNode, weldNode.getWeldSTSNode(), materialNode));
		deps.addAll(getDataPieceTeeWeldDependencies(pieceNode.getPieceTeeWeldNode(), weldNode.getTeeWeldNode(), materialNode));
		deps.addAll(getDataPieceCao2D5PlaneDependencies(pieceNode.getCao2D5PlaneNode(), materialNode));
		deps.addAll(getDataPieceCao2D5CylDependencies(pieceNode.getCao2D5CylNode(), materialNode));

		// The piece, weld and material nodes themselves are added so that swapping the selected
		// type is also seen as a change.
		deps.add(pieceNode);
		deps.add(weldNode);
		deps.add(materialNode);
		return deps;

	}	

	public static long computeDataPiecePlane(Parallelepipede planeGeom, Materiau material) {
		long result = 0;		
		final long materialData = computeDataMateriau(material);
		final double length = planeGeom.getLongueur();
		final double width = planeGeom.getLargeur();
		final double[] thickness = new double[] { planeGeom.getEpaisseur() };
		// Builds a single layer, so the layer count is 1 and the thickness and material arrays
		// each hold one entry.
		result = getWL().initDataPiecePlane(length, width, 1, thickness, new long[] { materialData });
		if (result==0) throw new RuntimeException("computeDataPiecePlane");
		return result;
	}

	public static Set<INodeBinding<?>> getDataPieceCao2D5PlaneDependencies(Cao2D5PlaneNode planeNode, MateriauNode materialNode) {
		final Set<INodeBinding<?>> deps = new HashSet<INodeBinding<?>>();
		deps.add(planeNode.getDxfContentNode());
		deps.add(planeNode.getDirectionNode());
		deps.add(planeNode.getDimExtrusionNode());
		deps.addAll(getDataMateriauDependencies(materialNode));
		return deps;
	}

	public static Set<INodeBinding<?>> getDataPieceCao2D5CylDependencies(Cao2D5CylNode cylNode, MateriauNode materialNode) {
		final Set<INodeBinding<?>> deps = new HashSet<INodeBinding<?>>();
		deps.add(cylNode.getDxfContentNode());
		deps.add(cylNode.getRayonRevolNode());
		deps.add(cylNode.getSecteurAngulaireNode());
		deps.addAll(getDataMateriauDependencies(materialNode));
		return deps;
	}

	public static Set<INodeBinding<?>> getDataPiecePlaneDependencies(ParallelepipedeNode planeNode, MateriauNode materialNode) {
		final Set<INodeBinding<?>> planeDeps = new HashSet<INodeBinding<?>>();
		planeDeps.addAll(getDataMateriauDependencies(materialNode));
		planeDeps.add(planeNode.getLongueurNode());
		planeDeps.add(planeNode.getLargeurNode());
		planeDeps.add(planeNode.getEpaisseurNode());
		return planeDeps;		
	}

	public static long computeDataPieceCylindrique(CylindreExterne cylinderGeom, Materiau material) {		
		long result = 0;		
		final long materialData = computeDataMateriau(material);
		final double length = cylinderGeom.getLongueur();
		final double thetaStep = cylinderGeom.getSecteurAngulaire();
		final double rext = cylinderGeom.getRayonExterne();
		final double[] thickness = new double[] { cylinderGeom.getEpaisseur() };
		// The native call takes the inner radius. With an outer radius of 100 and a thickness of
		// 10, it receives 90.
		result = getWL().initDataPieceCylindrique(rext - thickness[0], length, thetaStep, 1, thickness, new long[] { materialData });
		if (result==0) throw new RuntimeException("computeDataPieceCylindrique");
		return result;
	}

	public static long computeDataPieceTeeWeld(PieceTeeWeld pieceTeeWeldGeom, TeeWeld weld, Materiau material) {		
		long result = 0;
		// Geometry Parameters
		final double l4 = pieceTeeWeldGeom.getL2();
		final double e2 = pieceTeeWeldGeom.getE2();
		final double l3 = pieceTeeWeldGeom.getL1();		
		// BackStrip Parameters
		boolean hasBackStrip1 = weld.getBackStrip1() != null;
		boolean hasBackStrip2 = weld.getBackStrip2() != null;
		final double bs1_h = hasBackStrip1 ? weld.getBackStrip1().getH() : 0;
		final double bs1_l = hasBackStrip1 ? weld.getBackStrip1().getL() : 0;
		final double bs2_h = hasBackStrip2 ? weld.getBackStrip2().getH() : 0;
		final double bs2_l = hasBackStrip2 ? weld.getBackStrip2().getL() : 0;
		//si une des dimensions est nulle
		if(hasBackStrip1 && (bs1_h == 0 || bs1_l == 0)){
			hasBackStrip1 = false;
		}
		if(hasBackStrip2 && (bs2_h == 0 || bs2_l == 0)){
			hasBackStrip2 = false;
		}

		// Chamfer Parameters
		boolean hasChamfer1 = weld.getTeeWeldChamfer1() != null ;
		boolean hasChamfer2 = weld.getTeeWeldChamfer2() != null ;
		final double a1 = hasChamfer1 ? weld.getTeeWeldChamfer1().getA() : 0;
		// A chamfer with a zero angle has its height forced to 0, so a stale height never reaches
		// the native layer.
		final double h1 = hasChamfer1 ? (a1==0 ? 0 : weld.getTeeWeldChamfer1().getHc()) : 0;
		final double a2 = hasChamfer2 ? weld.getTeeWeldChamfer2().getA() : 0;
		final double h2 = hasChamfer2 ? (a2==0 ? 0 : weld.getTeeWeldChamfer2().getHc()) : 0;

		final double trueE2 = TeeWeldTools.computeTrueE2(pieceTeeWeldGeom, weld);
		// The first two arguments move the split point by half the effective thickness. With L2 =
		// 20, L1 = 100 and trueE2 = 10, they are 25 and 75.
		final long geometryParameters = getWL().initTeeWeldConfigurationParameters(l4 + trueE2/2, l3 - l4 - trueE2/2, pieceTeeWeldGeom.getL4(), pieceTeeWeldGeom.getL3(), pieceTeeWeldGeom.getE1(), e2, pieceTeeWeldGeom.getAngle());
		final long chamferParameters = getWL().initTeeWeldChamferParameters(a1, a2, h1, h2);
		final long bsParameters = getWL().initTeeWeldBackStripParameters(hasBackStrip1, hasBackStrip2, bs1_h, bs1_l, bs2_h, bs2_l, weld.getE());
		// material parameters		
		final long materialData = computeDataMateriau(material);		
		result = getWL().initDataPieceTeeWeld(geometryParameters, chamferParameters, bsParameters, materialData);
		if (result==0) throw new RuntimeException("computeDataPiecePieceTeeWeld");
		return result;
	}

	public static long computeDataPieceNozzleWeld(Nozzle pieceNozzleGeom, NozzleWeld weld, Materiau material) {		


		final long result;

		final CylindreExterne tube1 = pieceNozzleGeom.getFirstCylinder();
		final CylindreExterne tube2 = pieceNozzleGeom.getSecondCylinder();

		// Geometry Parameters
		final double l1 = tube1.getLongueur();
		final double e1 = tube1.getEpaisseur();
		// Inner radius is the outer radius minus the thickness. With R1 = 50 and e1 = 5, it is 45.
		final double rIn1 = tube1.getRayonExterne() - tube1.getEpaisseur(); // R1 - e1
		final double l2 = tube2.getLongueur();
		final double e2 = tube2.getEpaisseur();
		final double rIn2 = tube2.getRayonExterne() - tube2.getEpaisseur(); // R2 - e2

		final double bevel = weld.getThroat(); // epaisseur V
		final double depth = weld.getLength(); // h
		double angle = 0.0; // angle
		double angle2 = 0.0; // a2
		double height = 0.0; // H
		double size = 0.0 ; // s
		double pinBack = 0.0 ;
		double space = 0.0 ; // in 
		// Native weld type codes: 0 is K inside, 1 is V inside, 2 is V outside. Only V set-on
		// welds carry the variable-angle flag.
		int type = 0; // type
		boolean isVariableAngle = false;

		// Any subtype other than NozzleWeldSetOnV, NozzleWeldSetInV or NozzleWeldSetInK throws.
		// Parameters a subtype does not use stay at 0.
		if (weld instanceof NozzleWeldV) {

			final NozzleWeldV nozzleWeldV = (NozzleWeldV) weld ;
			pinBack = nozzleWeldV.getPenetration(); // b
			ChamferY chamferY = nozzleWeldV.getChamfer() ;
			angle = chamferY.getAngle(); // angle a
			size = chamferY.getS(); // s
			space = chamferY.getSpacing(); // in

			if (nozzleWeldV instanceof NozzleWeldSetOnV) {					
				type = 2 ; // V outside
				isVariableAngle = ((NozzleWeldSetOnV) nozzleWeldV).isVariableAngle();
			} 
			else if (nozzleWeldV instanceof NozzleWeldSetInV) {
				type = 1 ; // V inside
			} 
			else {
				throw new UnsupportedOperationException() ;
			}


		} else if (weld instanceof NozzleWeldK) {
			final NozzleWeldK nozzleWeldK = (NozzleWeldK) weld ;
			ChamferK chamferK = nozzleWeldK.getChamfer() ;
			angle = chamferK.getAngle1(); // a1
			angle2 = chamferK.getAngle2(); // a2
			height = chamferK.getH();
			size = chamferK.getS(); // s
			space = chamferK.getSpacing(); // in

			if (nozzleWeldK instanceof NozzleWeldSetInK) {
				type = 0 ; // K inside 
			}
			else {
				throw new UnsupportedOperationException() ;
			}
		}
		else {
			throw new UnsupportedOperationException() ;
		}		

		result = getWL().initDataPieceSoudurePiquage(l1, e1, rIn1, l2, e2, rIn2, type, angle, angle2, bevel, depth, height, size, pinBack, space, isVariableAngle, false, computeDataMateriau(material));
		if (result==0) throw new RuntimeException("computeDataPieceNozzleWeld");
		return result;
	}

	public static Set<INodeBinding<?>> getDataPieceCylindriqueDependencies(CylindreExterneNode cylinderNode, MateriauNode materialNode) {
		// ajout des dependances materiaux
		final Set<INodeBinding<?>> cylinderDeps = new HashSet<INodeBinding<?>>();
		cylinderDeps.addAll(getDataMateriauDependencies(materialNode));		
		cylinderDeps.add(cylinderNode.getLongueurNode());	
		cylinderDeps.add(cylinderNode.getSecteurAngulaireNode());	
		cylinderDeps.add(cylinderNode.getRayonExterneNode());	
		cylinderDeps.add(cylinderNode.getEpaisseurNode());
		return cylinderDeps;
	}

	public static Set<INodeBinding<?>> getDataPieceTeeWeldDependencies(PieceTeeWeldNode pieceTeeWeldNode, TeeWeldNode weldNode, MateriauNode materialNode) {
		// ajout des dependances materiaux
		final Set<INodeBinding<?>> teeWeldDeps = new HashSet<INodeBinding<?>>();
		teeWeldDeps.addAll(getDataMateriauDependencies(materialNode));
		teeWeldDeps.addAll(DependenciesTools.getPieceTeeWeldDependencies(pieceTeeWeldNode));
		teeWeldDeps.addAll(DependenciesTools.getTeeWeldDependencies(weldNode));
		return teeWeldDeps;
	}

	public static Set<INodeBinding<?>> getDataPieceNozzleWeldDependencies(NozzleWeldNode<NozzleWeld> weldNode, NozzleNode nozzleNode, MateriauNode materialNode) {
		// ajout des dependances materiaux
		final Set<INodeBinding<?>> nozzleWeldDeps = new HashSet<INodeBinding<?>>();
		nozzleWeldDeps.addAll(getDataMateriauDependencies(materialNode));
		nozzleWeldDeps.addAll(getDataPieceNozzleDependencies(nozzleNode, materialNode));
		nozzleWeldDeps.addAll(getNozzleWeldDependencies(weldNode));
		return nozzleWeldDeps;
	}

	/**
	 * Both the V and K sub-node parameters are listed whichever weld subtype is active, so
	 * switching subtype still triggers a rebuild.
	 */
	static public Set<INodeBinding<?>> getNozzleWeldDependencies(NozzleWeldNode<NozzleWeld> nozzleNode){

		final Set<INodeBinding<?>> nozzleWeldDeps = new HashSet<INodeBinding<?>>();
		nozzleWeldDeps.add(nozzleNode);

		// Dependances simples
		nozzleWeldDeps.add(nozzleNode.getLengthNode());
		nozzleWeldDeps.add(nozzleNode.getThroatNode());

		// Dependances V
		NozzleWeldVNode nozzleWeldVNode = nozzleNode.getNozzleWeldVNode() ;
		nozzleWeldDeps.add(nozzleWeldVNode.getPenetrationNode());

		nozzleWeldDeps.add(nozzleWeldVNode.getNozzleWeldSetOnVNode().getVariableAngleNode());

		nozzleWeldVNode.getNozzleWeldSetInVNode();

		ChamferYNode chamferYNode = nozzleWeldVNode.getChamferNode();
		nozzleWeldDeps.add(chamferYNode.getSpacingNode());
		nozzleWeldDeps.add(chamferYNode.getAngleNode());
		nozzleWeldDeps.add(chamferYNode.getSNode());

		// Dependances K
		NozzleWeldKNode nozzleWeldKNode = nozzleNode.getNozzleWeldKNode();
		nozzleWeldKNode.getNozzleWeldSetInKNode(); 

		ChamferKNode chamferKNode = nozzleWeldKNode.getChamferNode();
		nozzleWeldDeps.add(chamferKNode.getSpacingNode());
		nozzleWeldDeps.add(chamferKNode.getAngle1Node());
		nozzleWeldDeps.add(chamferKNode.getAngle2Node());
		nozzleWeldDeps.add(chamferKNode.getSNode());
		nozzleWeldDeps.add(chamferKNode.getHNode());

		return nozzleWeldDeps ;
	}



	public static long computeDataPieceNozzle(Nozzle pieceNozzleGeom, Materiau materiau) {
		long result = 0;		

		final long materialData = computeDataMateriau(materiau);

		final CylindreExterne tube1 = pieceNozzleGeom.getFirstCylinder() ;
		final double l1 = tube1.getLongueur() ;
		// Despite the names, rIn holds the outer radius and rOut holds the inner radius (outer
		// minus thickness). The inner radius is what the native call receives, as the comment
		// below says.
		final double rIn1 = tube1.getRayonExterne() ;
		final double e1 = tube1.getEpaisseur() ;
		final double rOut1 = rIn1 - e1 ;

		final CylindreExterne tube2 = pieceNozzleGeom.getSecondCylinder() ;

		final double l2 = tube2.getLongueur() ;
		final double rIn2 = tube2.getRayonExterne() ;
		final double e2 = tube2.getEpaisseur() ;
		final double rOut2 = rIn2 - e2 ;

		final double inclinationAngle = pieceNozzleGeom.getNozzleAngle();

		// getFillet() must not be null; nothing here checks it.
		final double innerRadius = pieceNozzleGeom.getFillet().getInnerRadius() ;
		final double outerRadius = pieceNozzleGeom.getFillet().getOuterRadius() ;

		// On fournit les rayons internes ...

		result = getWL().initDataPiecePiquage(l1, e1, rOut1 , l2, e2, rOut2, inclinationAngle, innerRadius, outerRadius, true, materialData);

		if (result==0) throw new RuntimeException("computeDataPieceNozzle");
		return result;
	}

	/**
	 * Both cylinders contribute their material dependencies. Because the set ignores duplicates,
	 * the material nodes appear only once.
	 */
	public static Set<INodeBinding<?>> getDataPieceNozzleDependencies(NozzleNode nozzleNode, MateriauNode materialNode) {

		// ajout des dependances materiaux
		final Set<INodeBinding<?>> deps = new HashSet<INodeBinding<?>>();
		deps.addAll(getDataPieceCylindriqueDependencies(nozzleNode.getFirstCylinderNode(), materialNode));
		deps.addAll(getDataPieceCylindriqueDependencies(nozzleNode.getSecondCylinderNode(), materialNode));

		deps.add(nozzleNode.getInnerConeNode());
		deps.add(nozzleNode.getOuterConeNode());
		deps.add(nozzleNode.getInnerConnectionNode());
		deps.add(nozzleNode.getOuterConnectionNode());
		deps.add(nozzleNode.getFilletNode());
		deps.add(nozzleNode.getNozzleAngleNode());

		return deps;
	}

	/**
	 * Unlike the other builders, this one returns the native handle without checking it for zero.
	 * computeDataPiece performs that check for the general weld case.
	 */
	public static long computeDataPieceSoudure(Geometrie geometry, WeldSTS weld, Materiau materiau) {

		return getWL().initDataPieceSoudureBAB(computeDataButtWeldConfiguration(geometry, weld), 
				computeDataButtWeldThickness(geometry), 
				computeDataButtWeldChamfer(geometry, weld), 
				computeDataHazWeldConfiguration(weld, geometry),
				computeDataMateriau(materiau)
				);
	}

	public static Set<INodeBinding<?>> getDataPieceSoudureDependencies(GeometrieNode geomNode, WeldSTSNode weldNode, MateriauNode materialNode) {
		Set<INodeBinding<?>> deps = new HashSet<INodeBinding<?>>();
		deps.addAll(getDataButtWeldConfigurationDependencies(geomNode));
		deps.addAll(getDataButtWeldThicknessDependencies(geomNode));
		deps.addAll(getDataButtWeldChamferDependencies(geomNode, weldNode));

		// ajout des dependances materiaux
		deps.addAll(getDataMateriauDependencies(materialNode));
		deps.addAll(getDataHazDependencies(weldNode));
		return deps;
	}

	/**
	 * Returns 0 when the weld has no heat-affected zone, which means no zone.
	 */
	public static long computeDataHazWeldConfiguration(WeldSTS weld, Geometrie geometry) {
		long result = 0;
		if (weld.getHaz() != null) {
			double heatAffectedWidth = weld.getHaz().getWidth();
			if (geometry instanceof CylindreExterne) {
				final CylindreExterne cylinder = (CylindreExterne) geometry;
				// For a weld along a cylinder, the straight width is converted to an arc length at
				// the inner radius. Example: with rExt = 100, a thickness of 10 and a width of 20,
				// alpha = acos(0.1) ≈ 1.4706, so the width becomes (PI - 2.9413) × 90 ≈ 18.03.
				if (cylinder.getOrientation() == EnumOrientation.ALONG) {
					//on considere l'arc correspondant
					final double rExt = cylinder.getRayonExterne();
					final double rMoy = rExt - cylinder.getEpaisseur();

					// A width larger than twice the outer radius makes acos return NaN.
					final double alpha = Math.acos(weld.getHaz().getWidth() / 2 / rExt);
					heatAffectedWidth = (Math.PI - 2 * alpha) * rMoy;
				}
			}
			
			// Native zone codes are 1 for a zone along the bevel and 2 for a straight zone. Any
			// other type, including null, throws.
			if (weld.getHaz().getHazType() == EnumHazType.ALONG_BEVEL) {
				result = getWL().initButtWeldHeatAffectedArea(1, heatAffectedWidth);
			} else if (weld.getHaz().getHazType() == EnumHazType.STRAIGHT) {
				result = getWL().initButtWeldHeatAffectedArea(2, heatAffectedWidth);
			} else  {
				throw new RuntimeException("Type de  zone non defini");
			}
		}
		return result;
	}

	/**
	 * getHazNode() is read directly, so it must not be null, even for a weld without a zone.
	 */
	public static Set<INodeBinding<?>> getDataHazDependencies(WeldSTSNode weld) {
		final Set<INodeBinding<?>> deps = new HashSet<INodeBinding<?>>();
		deps.add(weld.getHazNode().getHazTypeNode());
		deps.add(weld.getHazNode().getWidthNode());

		return deps;		
	}

}
