package fr.pelnenia.impact.core;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.ParallelepipedeNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.math.geom3d.Point3D;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImpactDataModelServices {

	/**
	 * The numeric codes, not the ordinals, are what get passed on, so constants may be reordered
	 * but their values must stay as they are.
	 */
	private enum EnumTypeControle
	{
		NO_CONTROLE(0),
		INTERIEUR(1),
		EXTERIEUR(2);

		private final int value;

		private EnumTypeControle(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return this.value;
		}
	}

	private enum EnumFaceControle
	{
		NO_CONTROLE(0),
		P1B(1),
		P1A(2),
		P2B(3),
		P2A(4);

		private final int value;

		private EnumFaceControle(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return this.value;
		}
	}

	/**
	 * There is no code 1; COMPLET is 0, and the left and right halves are 2 and 3.
	 */
	private enum EnumPartieSabot
	{
		COMPLET(0),
		SABOT_GAUCHE(2),
		SABOT_DROITE(3);

		private final int value;

		private EnumPartieSabot(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return this.value;
		}
	}

	/**
	 * The codes run from 0 to 14 without gaps. Every method in this class passes OBLIQUE.
	 */
	private enum EnumPlanControle
	{
		NO_PLAN(0),
		SUIVANT_X(1),
		SUIVANT_PROFIL(2),
		SUIVANT_GENERATRICE(3),
		SUIVANT_Y(4),
		PERPENDICULAIRE_PLAN_PROFIL(5),
		PERPENDICULAIRE_AXE(6),
		NORMAL_CONGE(7),
		NORMAL_PROFIL(8),
		NORMAL_GENERATRICE(9),
		OBLIQUE(10),
		SUIVI_CONGE(11),
		AXIAL(12),
		SELON_TRANCHE(13),
		AROUND_FILLET(14);

		private final int value;

		private EnumPlanControle(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return this.value;
		}
	}

	private enum EnumSensControle
	{
		NO_SENS(0),
		POSITIF(1),
		NEGATIF(2);

		private final int value;

		private EnumSensControle(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return this.value;
		}
	}

	private enum EnumTypeCylindre
	{
		NO_AXE(0),
		AXE_PRINCIPAL(1),
		AXE_SECONDAIRE(2),
		AUTOUR_CONGE(3);

		private final int value;

		private EnumTypeCylindre(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return this.value;
		}
	}

	private enum EnumTypeGeometrieSabot
	{
		NO_TYPE(0),
		CONCAVE(1),
		CONVEXE(2);

		private final int value;

		private EnumTypeGeometrieSabot(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return this.value;
		}
	}

	/**
	 * Unlike the other enums, this one has no zero-valued "none" member; PARALLELE is 0.
	 */
	private enum EnumOrientatitonSabot
	{
		PARALLELE(0),
		PERPENDICULAIRE(1);

		private final int value;

		private EnumOrientatitonSabot(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return this.value;
		}
	}


	// --- DataSabotInclineSE
	public static long computeDataSabotInclineSE(SabotIncline sabotIncline, Geometrie geometrie, EnumPartieSabot partieSabot) {
		// The handle starts at 0 so that a branch returning nothing trips the zero check below.
		long dataSabot = 0;
		// The wedge data is always built as new.
		boolean sabotNouveau = true;
		double angleConiqueSabot = sabotIncline.getAngle();
		// The roof attack angle and roof depth are always passed as 0.
		double angleAttaqueRoofSabot = 0.0;
		WedgeTRL oneWedgeTRL = sabotIncline.getTrl();
		double angleVeineTubeSabot = oneWedgeTRL.getRoofAngle();
		double profondeurRoofSabot = 0.0;
		double decentrageTubeSabot = oneWedgeTRL.getSquint();
		double jeuAxialTubeSabot = oneWedgeTRL.getGap();
		double hauteurSabot = sabotIncline.getHa();
		double largeurSabot = sabotIncline.getLargeur();
		double longueurSabot = sabotIncline.getLongueur();
		// This is the length left beyond A. For example, longueur 40 and A 30 give 10.
		double distancePorte = longueurSabot-sabotIncline.getA();
		double canonBouchon = sabotIncline.getA();
		long materiauSabot = computeDataMateriauSabot(sabotIncline);
		// Only a CylindreExterne gets the cylindrical wedge data with radius and orientation.
		// Every other geometry, including nozzles and tee welds, falls through to the plane
		// variant.
		if (geometrie instanceof CylindreExterne) {
			CylindreExterne oneCylindreExterne = (CylindreExterne) geometrie;
			double rayonSabot = oneCylindreExterne.getRayonExterne();
			// A cylindrical part is always treated as a concave wedge seating.
			EnumTypeGeometrieSabot typeGeometrieSabot = EnumTypeGeometrieSabot.CONCAVE;
			EnumOrientatitonSabot orientatitonSabot;
            // Any orientation other than ALONG or ACROSS is rejected rather than given a default.
            switch (oneCylindreExterne.getOrientation()) {
                case ALONG:
    				orientatitonSabot = EnumOrientatitonSabot.PARALLELE;
                    break;
                case ACROSS:
    				orientatitonSabot = EnumOrientatitonSabot.PERPENDICULAIRE;
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
			// Extra angle from the probe exit point's offset to the wedge centre, on the cylinder of radius rayonSabot
			double angleAttaqueReferenceWeldSabot = Math.asin((canonBouchon-longueurSabot/2)/rayonSabot); 
			dataSabot = getWL().initDataSabotCylindrique(sabotNouveau, angleConiqueSabot + angleAttaqueReferenceWeldSabot,
					angleAttaqueRoofSabot, angleVeineTubeSabot, profondeurRoofSabot, decentrageTubeSabot,
					hauteurSabot, largeurSabot, distancePorte, canonBouchon, jeuAxialTubeSabot,
					partieSabot.getValue(), materiauSabot, rayonSabot, typeGeometrieSabot.getValue(),
					orientatitonSabot.getValue()
			);
		}
		else {
			dataSabot = getWL().initDataSabotPlan(sabotNouveau, angleConiqueSabot,
					angleAttaqueRoofSabot, angleVeineTubeSabot, profondeurRoofSabot, decentrageTubeSabot,
					hauteurSabot, largeurSabot, distancePorte, canonBouchon, jeuAxialTubeSabot,
					partieSabot.getValue(), materiauSabot
			);
		}
		
		// A zero handle is treated as a failed initialisation. Every compute method here follows
		// the same rule.
		if (dataSabot==0) {
			throw new RuntimeException("computeDataSabotInclineSE");
		}		
		return dataSabot;		
	}
	
	/**
	 * Cylinder nodes are listed even when the geometry is not a CylindreExterne, so changing them
	 * still marks the wedge data for recomputation. The node is added as well as its radius and
	 * orientation, so replacing the cylinder is also picked up.
	 */
	public static Set<INodeBinding<?>> getDataSabotInclineSEDependencies(SabotInclineNode sabotInclineNode, GeometrieNode geometrieNode) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(sabotInclineNode.getAngleNode());
		result.add(sabotInclineNode.getWedgeTRLNode().getRoofAngleNode());
		result.add(sabotInclineNode.getWedgeTRLNode().getSquintNode());
		result.add(sabotInclineNode.getWedgeTRLNode().getGapNode());
		result.add(sabotInclineNode.getHaNode());
		result.add(sabotInclineNode.getLargeurNode());
		result.add(sabotInclineNode.getLongueurNode());
		result.add(sabotInclineNode.getANode());
		result.add(geometrieNode.getCylindreExterneNode());
		result.add(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
		result.add(geometrieNode.getCylindreExterneNode().getOrientationNode());
		// This merges in the material dependencies because computeDataSabotInclineSE builds its
		// material handle through computeDataMateriauSabot.
		result.addAll(getDataMateriauSabotDepedencies(sabotInclineNode));
		return result;
	}


	// --- DataMateriauSabot
	public static long computeDataMateriauSabot(GeometrieSabot geometrieSabot) {
		long dataMateriauSabot = 0;
		// The wedge material name is fixed. Only the speed comes from the wedge, while the speed
		// ratio and density come from the application properties.
		String nomMateriau = "Plexiglas";
		double vitesseLongitudinaleMateriauSabot = geometrieSabot.getVitesse();
		// The transverse speed is the longitudinal speed divided by the configured ratio. For
		// example, 2700 / 2 = 1350. A ratio of 0 yields Infinity, not an exception.
		double vitesseTransverseMateriauSabot = geometrieSabot.getVitesse()/GekkoUtil.getApplication().getAppProperties().getSpeedRatio();
		double masseVolumiqueMateriauSabot = GekkoUtil.getApplication().getAppProperties().getWedgeDensity();

		dataMateriauSabot = getWL().initDataMateriauIsotrope(
				nomMateriau, vitesseTransverseMateriauSabot,
				vitesseLongitudinaleMateriauSabot, masseVolumiqueMateriauSabot
		);	

		if (dataMateriauSabot==0) {
			throw new RuntimeException("computeDataMateriauSabot");
		}		
		return dataMateriauSabot;		
	}
	
	/**
	 * Only the speed node is returned.
	 */
	public static Set<INodeBinding<?>> getDataMateriauSabotDepedencies(GeometrieSabotNode<? extends GeometrieSabot> geometrieSabotNode) {
		return Collections.singleton((INodeBinding<?>) geometrieSabotNode.getVitesseNode());
	}


	// --- DataPositionConfiguration	
	public static long computeDataPositionConfiguration(PieceParametrique pieceParametrique,
			EnumInspectionFace faceControl, double inspectionSectorAngle) {
		long dataPositionConfiguration = 0;
		Geometrie geometrie = pieceParametrique.getGeometrie();
		// The instanceof chain is ordered, so a geometry matching an earlier test never reaches a
		// later branch.
		if (geometrie instanceof Parallelepipede){
			dataPositionConfiguration = computeDataPositionConfigurationPlane((Parallelepipede) geometrie, inspectionSectorAngle);
		}
		else if (geometrie instanceof CylindreExterne){	
			dataPositionConfiguration = computeDataPositionConfigurationCylindrique((CylindreExterne) geometrie, inspectionSectorAngle);
		}
		else if (geometrie instanceof Nozzle){	
			dataPositionConfiguration = computeDataPositionConfigurationPiquage((Nozzle) geometrie, inspectionSectorAngle);
		}
		else if (geometrie instanceof PieceTeeWeld){	
			dataPositionConfiguration = computeDataPositionConfigurationTeeWeld((PieceTeeWeld) geometrie, faceControl, inspectionSectorAngle);
		}
		else if (geometrie instanceof Cao2D5){	
			// A Cao2D5 must be either plane or cylindrical. Any other subtype throws.
			if (geometrie instanceof Cao2D5Plane) {
				dataPositionConfiguration = computeDataPositionConfigurationCao2D5Plane((Cao2D5Plane) geometrie, inspectionSectorAngle);
			}
			else if (geometrie instanceof Cao2D5Cyl) {
				dataPositionConfiguration = computeDataPositionConfigurationCao2D5Cyl((Cao2D5Cyl) geometrie, inspectionSectorAngle);
			}
			else {
				throw new UnsupportedOperationException();
			}
		}
		else {
			throw new UnsupportedOperationException();
		}
		if (dataPositionConfiguration==0) {
			throw new RuntimeException("computeDataPositionConfiguration");
		}		
		return dataPositionConfiguration;
	}	

	/**
	 * Each per-geometry set is added whatever the actual geometry, so a switch of geometry type
	 * still finds its inputs in the set.
	 */
	public static Set<INodeBinding<?>> getDataPositionConfigurationDependencies(PieceParametriqueNode pieceParametriqueNode,
			INodeBinding<EnumInspectionFace> faceControlBinding, INodeBinding<Double> inspectionSectorAngle) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.addAll(getDataPositionConfigurationPlaneDependencies(pieceParametriqueNode.getGeometrieNode().getParallelepipedeNode(), inspectionSectorAngle));
		result.addAll(getDataPositionConfigurationCylindriqueDependencies(pieceParametriqueNode.getGeometrieNode().getCylindreExterneNode(), inspectionSectorAngle));
		result.addAll(getDataPositionConfigurationPiquageDependencies(pieceParametriqueNode.getGeometrieNode().getNozzleNode(), inspectionSectorAngle));
		result.addAll(getDataPositionConfigurationTeeWeldDependencies(pieceParametriqueNode.getGeometrieNode().getPieceTeeWeldNode(), faceControlBinding, inspectionSectorAngle));
		return result;
	}
	
	// --- DataPositionConfigurationPlane	
	public static long computeDataPositionConfigurationPlane(Parallelepipede parallelepipede,
			double inspectionSectorAngle) {
		long dataPositionConfigurationPlane = 0;
		// A plane uses the complement of the sector angle. For example, 30 gives 60.
		double angleGlobalControle = 90 - inspectionSectorAngle;
		EnumPlanControle planControle = EnumPlanControle.OBLIQUE;
		EnumSensControle sensControle = EnumSensControle.POSITIF;

		dataPositionConfigurationPlane = getWL().initDataPositionConfigurationPiecePlane(
				angleGlobalControle, planControle.getValue(),
				sensControle.getValue()
		);	

		if (dataPositionConfigurationPlane==0) {
			throw new RuntimeException("computeDataPositionConfigurationPlane");
		}		
		return dataPositionConfigurationPlane;
	}	

	public static long computeDataPositionConfigurationCao2D5Plane(Cao2D5Plane cao2D5Plane,
			double inspectionSectorAngle) {
		long dataPositionConfigurationPlane = 0;
		double angleGlobalControle = 90 - inspectionSectorAngle;
		EnumPlanControle planControle = EnumPlanControle.OBLIQUE;
		EnumSensControle sensControle = EnumSensControle.POSITIF;

		dataPositionConfigurationPlane = getWL().initDataPositionConfigurationPiecePlane(
				angleGlobalControle, planControle.getValue(),
				sensControle.getValue()
		);

		if (dataPositionConfigurationPlane==0) {
			throw new RuntimeException("computeDataPositionConfigurationCao2D5Plane");
		}		
		return dataPositionConfigurationPlane;
	}	

	/**
	 * The parallelepiped node is not consulted, because only the sector angle affects the plane
	 * configuration.
	 */
	public static Set<INodeBinding<?>> getDataPositionConfigurationPlaneDependencies(ParallelepipedeNode parallelepipedeNode, INodeBinding<Double> inspectionSectorAngle) {
		return Collections.singleton(inspectionSectorAngle);
	}


	// --- DataPositionConfigurationCylindrique	
	public static long computeDataPositionConfigurationCao2D5Cyl(Cao2D5Cyl cao2D5Cyl,
			double inspectionSectorAngle) {		
		long dataPositionConfigurationCylindrique = 0;
		// The Cao2D5 cylinder always uses the ACROSS formula. For example, 30 gives -60.
		double angleGlobalControle = inspectionSectorAngle - 90;
		EnumPlanControle planControle = EnumPlanControle.OBLIQUE;
		EnumTypeControle typeControle = EnumTypeControle.EXTERIEUR;
		EnumSensControle sensControle = EnumSensControle.POSITIF;

		dataPositionConfigurationCylindrique = getWL().initDataPositionConfigurationPieceCylindrique(
				angleGlobalControle, planControle.getValue(),
				typeControle.getValue(), sensControle.getValue()
		);
		if (dataPositionConfigurationCylindrique==0) {
			throw new RuntimeException("computeDataPositionConfigurationCao2D5Cyl");
		}		
		return dataPositionConfigurationCylindrique;
	}		

	public static long computeDataPositionConfigurationCylindrique(CylindreExterne cylindreExterne,
			double inspectionSectorAngle) {
		// The angle is assigned only inside the switch, and the default branch throws, so it is
		// always set before use.
		double angleGlobalControle;
        switch (cylindreExterne.getOrientation()) {
            case ALONG:
				// Along the axis the angle is the negated sector angle. For example, 30 gives -30,
				// while ACROSS with 30 gives 30 - 90 = -60.
				angleGlobalControle = -inspectionSectorAngle;
                break;
            case ACROSS:
        		angleGlobalControle = inspectionSectorAngle - 90;
                break;
            default:
                throw new UnsupportedOperationException();
        }
		long dataPositionConfigurationCylindrique = 0;
		EnumPlanControle planControle = EnumPlanControle.OBLIQUE;
		EnumTypeControle typeControle = EnumTypeControle.EXTERIEUR;
		EnumSensControle sensControle = EnumSensControle.POSITIF;

		dataPositionConfigurationCylindrique = getWL().initDataPositionConfigurationPieceCylindrique(
				angleGlobalControle, planControle.getValue(),
				typeControle.getValue(), sensControle.getValue()
		);
		if (dataPositionConfigurationCylindrique==0) {
			throw new RuntimeException("computeDataPositionConfigurationCylindrique");
		}		
		return dataPositionConfigurationCylindrique;
	}		

	public static Set<INodeBinding<?>> getDataPositionConfigurationCylindriqueDependencies(CylindreExterneNode cylindreExterneNode, INodeBinding<Double> inspectionSectorAngle) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(cylindreExterneNode.getOrientationNode());
		result.add(inspectionSectorAngle);
		return result;
	}



	// --- DataPositionConfigurationPiquage	
	public static long computeDataPositionConfigurationPiquage(Nozzle nozzle,
			double inspectionSectorAngle) {
		long dataPositionConfigurationPiquage = 0;
		// A nozzle offsets the sector angle by +90. For example, 30 gives 120, with the cylinder
		// type fixed to AUTOUR_CONGE.
		double angleGlobalControle = inspectionSectorAngle+90;
		EnumTypeCylindre typeCylindre = EnumTypeCylindre.AUTOUR_CONGE;
		EnumPlanControle planControle = EnumPlanControle.OBLIQUE;
		EnumTypeControle typeControle = EnumTypeControle.EXTERIEUR;
		EnumSensControle sensControle = EnumSensControle.POSITIF;

		dataPositionConfigurationPiquage = getWL().initDataPositionConfigurationPiecePiquage(
				angleGlobalControle, typeCylindre.getValue(), planControle.getValue(),
				typeControle.getValue(), sensControle.getValue()
		);
		if (dataPositionConfigurationPiquage==0) {
			throw new RuntimeException("computeDataPositionConfigurationPiquage");
		}		
		return dataPositionConfigurationPiquage;
	}		

	/**
	 * Nozzle dimensions are not listed here, because the position configuration reads only the
	 * sector angle.
	 */
	public static Set<INodeBinding<?>> getDataPositionConfigurationPiquageDependencies(NozzleNode nozzleNode, INodeBinding<Double> inspectionSectorAngle) {
		return Collections.singleton(inspectionSectorAngle);
	}

	// --- DataPositionConfigurationPieceTeeWeld	
	public static long computeDataPositionConfigurationTeeWeld(PieceTeeWeld pieceTeeWeld, EnumInspectionFace faceControl,
			double inspectionSectorAngle) {
		long dataPositionConfigurationTeeWeld = 0;
		double angleGlobalControle;
		EnumPlanControle planControle = EnumPlanControle.OBLIQUE;
		EnumSensControle sensControle = EnumSensControle.NEGATIF;

		// Face type and global angle depend on the inspected face
		EnumFaceControle typeFaceControle;
		// Each face gets its own sign and 90-degree offset. For a sector angle of 20: P1A gives
		// -110, P1B gives 110, P2A gives 70 and P2B gives -70. Only the tee weld uses NEGATIF as
		// the direction.
		switch (faceControl) {
			case P_1_A:
				typeFaceControle = EnumFaceControle.P1A;
				angleGlobalControle = - inspectionSectorAngle - 90 ;
				break;
			case P_1_B:
				typeFaceControle = EnumFaceControle.P1B;
				angleGlobalControle =  inspectionSectorAngle + 90 ;
				break;
			case P_2_A:
				typeFaceControle = EnumFaceControle.P2A;
				angleGlobalControle = - inspectionSectorAngle + 90 ;
				break;
			case P_2_B:
				typeFaceControle = EnumFaceControle.P2B;
				angleGlobalControle = inspectionSectorAngle - 90 ;
				break;
			default:
				throw new UnsupportedOperationException();
		}

		dataPositionConfigurationTeeWeld = getWL().initDataPositionConfigurationPieceTeeWeld(
				angleGlobalControle, planControle.getValue(),
				typeFaceControle.getValue(), sensControle.getValue()
		);
		if (dataPositionConfigurationTeeWeld==0) {
			throw new RuntimeException("computeDataPositionConfigurationPieceTeeWeld");
		}		
		return dataPositionConfigurationTeeWeld;
	}		

	public static Set<INodeBinding<?>> getDataPositionConfigurationTeeWeldDependencies(PieceTeeWeldNode pieceTeeWeldNode,
			INodeBinding<EnumInspectionFace> faceControlBinding, INodeBinding<Double> inspectionSectorAngle) {
		// The tee-weld configuration depends on both the chosen face and the sector angle,
		// matching the switch in computeDataPositionConfigurationTeeWeld.
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(faceControlBinding);
		result.add(inspectionSectorAngle);
		return result;
	}
	
		// --- DataCoordinates	
	public static long computeDataCoordinates(PieceParametrique pieceParametrique, EnumInspectionFace faceControl, Point3D centrePalpeur) {
		long dataCoordinates = 0;
		Geometrie geometrie = pieceParametrique.getGeometrie();
		if (geometrie instanceof Parallelepipede){
			dataCoordinates = computeDataCoordinatesPlane((Parallelepipede) geometrie, centrePalpeur);
		}
		else if (geometrie instanceof CylindreExterne){	
			dataCoordinates = computeDataCoordinatesCylindrique((CylindreExterne) geometrie, centrePalpeur);
		}
		else if (geometrie instanceof Nozzle){	
			dataCoordinates = computeDataCoordinatesPiquage((Nozzle) geometrie, centrePalpeur);
		}
		else if (geometrie instanceof PieceTeeWeld){	
			dataCoordinates = computeDataCoordinatesTeeWeld((PieceTeeWeld) geometrie, faceControl, centrePalpeur);
		}
		else if (geometrie instanceof Cao2D5) {
			if (geometrie instanceof Cao2D5Plane) {
				dataCoordinates = computeDataCoordinatesCao2D5Plane((Cao2D5Plane) geometrie, centrePalpeur);
			}
			else if (geometrie instanceof Cao2D5Cyl) {
				dataCoordinates = computeDataCoordinatesCao2D5Cyl((Cao2D5Cyl) geometrie, centrePalpeur);
			}
			else {
				throw new UnsupportedOperationException();
			}
		}
		else {
			throw new UnsupportedOperationException();
		}
		if (dataCoordinates==0) {
			throw new RuntimeException("computeDataCoordinates");
		}		
		return dataCoordinates;
	}	

	/**
	 * The Z coordinate of the probe centre has no binding among these parameters.
	 */
	public static Set<INodeBinding<?>> getDataCoordinatesDependencies(PieceParametriqueNode pieceParametriqueNode,
			INodeBinding<EnumInspectionFace> faceControlBinding, INodeBinding<Double> probeCenterXBinding,
			INodeBinding<Double> probeCenterYBinding) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.addAll(getDataCoordinatesPlaneDependencies(pieceParametriqueNode.getGeometrieNode().getParallelepipedeNode(), probeCenterXBinding, probeCenterYBinding));
		result.addAll(getDataCoordinatesCylindriqueDependencies(pieceParametriqueNode.getGeometrieNode().getCylindreExterneNode(), probeCenterXBinding, probeCenterYBinding));
		result.addAll(getDataCoordinatesPiquageDependencies(pieceParametriqueNode.getGeometrieNode().getNozzleNode(), probeCenterXBinding, probeCenterYBinding));
		result.addAll(getDataCoordinatesTeeWeldDependencies(pieceParametriqueNode.getGeometrieNode().getPieceTeeWeldNode(), faceControlBinding, probeCenterXBinding, probeCenterYBinding));
		return result;
	}	
	
	// --- DataCoordinatesPlane	
	public static long computeDataCoordinatesPlane(Parallelepipede parallelepipede, Point3D point3D) {

		// Plane coordinates are passed through as x, y and z without any conversion.
		long dataCoordinatesPlane = getWL().initDataCoordPlanes(
				point3D.getX(),
				point3D.getY(),
				point3D.getZ()
		);		
		if (dataCoordinatesPlane==0) {
			throw new RuntimeException("computeDataCoordinatesPlane");
		}		
		return dataCoordinatesPlane;
	}
	
	public static long computeDataCoordinatesCao2D5Plane(Cao2D5Plane cao2D5Plane, Point3D point3D) {

		long dataCoordinatesPlane = getWL().initDataCoordPlanes(
				point3D.getX(),
				point3D.getY(),
				point3D.getZ()
		);		
		if (dataCoordinatesPlane==0) {
			throw new RuntimeException("computeDataCoordinatesCao2D5Plane");
		}		
		return dataCoordinatesPlane;
	}
	
	public static Set<INodeBinding<?>> getDataCoordinatesPlaneDependencies(ParallelepipedeNode parallelepipedeNode, INodeBinding<Double> probeCenterXBinding, INodeBinding<Double> probeCenterYBinding) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(probeCenterXBinding);
		result.add(probeCenterYBinding);
		return result;
	}


	// --- DataCoordinatesCylindriques	
	public static long computeDataCoordinatesCao2D5Cyl(Cao2D5Cyl cao2D5Cyl, Point3D point3D) {

		double x = point3D.getX();
		double y = point3D.getY();
		double z = point3D.getZ();
		// Rho is the distance from the y axis, which acts as the cylinder axis. y is passed
		// through unchanged as the axial coordinate.
		double rho = Math.hypot(x, z);
		// The arguments are negated, so theta is 0 for a point on the negative z axis. For
		// example, (x = 0, z = -50) gives rho 50 and theta 0, and (x = -50, z = 0) gives atan2(50,
		// 0) = 90 degrees. The result lies in (-180, 180].
		double thetaRad = Math.atan2(-x, -z);
		double thetaDegree = Math.toDegrees(thetaRad);

		long dataCoordinatesCylindriques = getWL().initDataCoordCylindriques(
				thetaDegree,
				y,
				rho 
		);	

		if (dataCoordinatesCylindriques==0) {
			throw new RuntimeException("computeDataCoordinatesCao2D5Cyl");
		}		
		return dataCoordinatesCylindriques;
	}

	public static long computeDataCoordinatesCylindrique(CylindreExterne cylindreExterne, Point3D point3D) {

		double x = point3D.getX();
		double y = point3D.getY();
		double z = point3D.getZ();
		double rho = Math.hypot(x, z);
		double thetaRad = Math.atan2(-x, -z);
		double thetaDegree = Math.toDegrees(thetaRad);

		long dataCoordinatesCylindriques = getWL().initDataCoordCylindriques(
				thetaDegree,
				y,
				rho 
		);	

		if (dataCoordinatesCylindriques==0) {
			throw new RuntimeException("computeDataCoordinatesCylindrique");
		}		
		return dataCoordinatesCylindriques;
	}

	public static Set<INodeBinding<?>> getDataCoordinatesCylindriqueDependencies(CylindreExterneNode cylindreExterneNode, INodeBinding<Double> probeCenterXBinding, INodeBinding<Double> probeCenterYBinding) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(probeCenterXBinding);
		result.add(probeCenterYBinding);
		return result;
	}


	// --- DataCoordinatesPiquage	
	public static long computeDataCoordinatesPiquage(Nozzle nozzle, Point3D point3D) {

		double x = point3D.getX();
		double y = point3D.getY();
		double z = point3D.getZ();
		// Keep x within 95% of the first cylinder's outer radius
		if(x > 0.95* nozzle.getFirstCylinder().getRayonExterne()) {
			x = 0.95* nozzle.getFirstCylinder().getRayonExterne();
		} else if (x < -0.95* nozzle.getFirstCylinder().getRayonExterne()) {
			x = -0.95* nozzle.getFirstCylinder().getRayonExterne();
		}
		// z is not clamped; only x is bounded.
		double rho = Math.hypot(x, z);
		double thetaRad = Math.atan2(-x, -z);
		double thetaDegree = Math.toDegrees(thetaRad);

		long dataCoordinatesPiquage = getWL().initDataCoordCylindriques(
				thetaDegree,
				y,
				rho 
		);	

		if (dataCoordinatesPiquage==0) {
			throw new RuntimeException("computeDataCoordinatesPiquage");
		}		
		return dataCoordinatesPiquage;
	}


	/**
	 * Only the probe centre bindings are returned, even though computeDataCoordinatesPiquage also
	 * reads the first cylinder's outer radius for its clamp.
	 */
	public static Set<INodeBinding<?>> getDataCoordinatesPiquageDependencies(NozzleNode nozzleNode, INodeBinding<Double> probeCenterXBinding, INodeBinding<Double> probeCenterYBinding) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(probeCenterXBinding);
		result.add(probeCenterYBinding);
		return result;
	}
}
