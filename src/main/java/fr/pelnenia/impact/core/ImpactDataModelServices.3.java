package fr.pelnenia.impact.core;

import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.model.DecMonoCirculaireNode;
import fr.pelnenia.impact.core.node.model.DecMonoRectangleNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.DecoupageNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.uimodel.ConfigSondePitchCatch;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Point3D;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImpactDataModelServices {
	/**
	 * The int codes are part of the native interface, so they must not be renumbered.
	 */
	private enum EnumTypeEmetteurRecepteur {
		EMETTEUR(0),
		RECEPTEUR(1),
		EMETTEUR_RECEPTEUR(2);

		private final int value;

		private EnumTypeEmetteurRecepteur(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static long computeDataUtilisationTraducteur(PieceParametrique pieceParametrique, Transducer transducer, Rafale rafale, TransducerPositionning positionning, Point3D referencePoint, double pcs) {
		final EnumInspectionFace inspectionFace = positionning.getInspectionFace();

		long dataTraducteur = computeDataTraducteur(transducer, pieceParametrique.getGeometrie());
		long dataPositionConfiguration = computeDataPositionConfiguration(pieceParametrique, inspectionFace, pcs);
		long dataCoordinates = computeDataCoordinates(pieceParametrique, inspectionFace, referencePoint);
		long dataPiece = computeDataPiece(pieceParametrique.getGeometrie(), pieceParametrique.getWeld(), pieceParametrique.getMateriau());
		long dataPieceCtrl = computeDataPieceCtrl(pieceParametrique.getGeometrie(), inspectionFace);
		long dataLiaisonSouple = computeDataLiaisonSouple(transducer, rafale, pieceParametrique, positionning.getPcs());
		
		//Point de reférence de la sonde
		EnumReferencePoint referenceTransducer ;
		// Two-probe configurations (TOFD, pitch-catch) always reference the midpoint between the
		// impact points. The wedge mark is consulted only for the other configurations. An unknown
		// mark throws rather than picking a default.
		if(transducer.getSonde().getConfigurationSonde() instanceof ConfigSondeTOFD || transducer.getSonde().getConfigurationSonde() instanceof ConfigSondePitchCatch){
			referenceTransducer = EnumReferencePoint.REFERENCEPOINT_PROBES_IMPACT_MIDPOINT;
		}
		else{
			switch (transducer.getRepereTransducer().getRepereSabot()) {
			case AVANT:
				referenceTransducer = EnumReferencePoint.REFERENCEPOINT_PROBE_FRONT;
				break;
			case ARRIERE:
				referenceTransducer = EnumReferencePoint.REFERENCEPOINT_PROBE_BACK;
				break;
			case EMERGENCE:
				referenceTransducer = EnumReferencePoint.REFERENCEPOINT_PROBE_IMPACT_POINT;
				break;
			default:
				throw new UnsupportedOperationException();
			}
		}
		
		// The reference point goes to the native side as its int code, so the EnumReferencePoint
		// values must keep their numbers.
		long dataUtilisationTransducteur = getWL().initDataUtilisationTraducteur(dataTraducteur, dataPositionConfiguration, dataCoordinates, 
				dataPiece, dataPieceCtrl, dataLiaisonSouple, referenceTransducer.getValue());
		
		// The native layer signals failure by returning a 0 handle. Every compute method here
		// treats 0 as an error and throws instead of passing it on.
		if (dataUtilisationTransducteur==0) throw new RuntimeException("computeDataPiece");
		return dataUtilisationTransducteur;
	}

	/**
	 * This must list every binding read by computeDataUtilisationTraducteur, so that a change to
	 * any of them triggers a recompute. It covers the sub-dependencies plus the probe
	 * configuration and the wedge mark, which choose the reference point.
	 */
	public static Set<INodeBinding<?>> getDataUtilisationTraducteurDependencies(PieceParametriqueNode pieceParametrique, TransducerNode transducer, INodeBinding<EnumInspectionFace> inspectionFace,
			INodeBinding<Double> pitchEnRegard, INodeBinding<Double> scanIncrement, INodeBinding<Double> pcs) {
		Set<INodeBinding<?>> result = new HashSet<>();
		result.addAll(getDataTraducteurDependencies(transducer, pieceParametrique.getGeometrieNode()));
		result.addAll(getDataPositionConfigurationDependencies(pieceParametrique, inspectionFace, pcs));
		result.addAll(getDataCoordinatesDependencies(pieceParametrique, inspectionFace, pitchEnRegard, scanIncrement));
		result.addAll(getDataPieceDependencies(pieceParametrique.getGeometrieNode(), pieceParametrique.getWeldNode(), pieceParametrique.getMateriauNode()));
		result.addAll(getDataPieceCtrlDependencies(pieceParametrique.getGeometrieNode(), inspectionFace));
		// The configuration decides both the reference point and the TRL/contact branch.
		result.add(transducer.getSondeNode().getConfigurationSondeNode());
		result.add(transducer.getRepereTransducerNode().getEnumRepereSabotNode());
		return result;
	}
	
	public static long computeDataTraducteur(Transducer transducer, Geometrie geometrie) {
		long result;
		if(transducer.getSonde().getConfigurationSonde() instanceof ConfigSondeTRL) {
			result = computeDataTradSE(transducer, geometrie);
		} else {
			result = computeDataTradContact(transducer, geometrie);
		}
		if (result==0) throw new RuntimeException("computeDataTraducteur");
		return result;
	}
	
	/**
	 * The dependencies of both branches are included, whichever is active. Switching the probe
	 * configuration then still invalidates the result, because the configuration node itself is
	 * listed.
	 */
	public static Set<INodeBinding<?>> getDataTraducteurDependencies(TransducerNode transducer, GeometrieNode geometrie){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(transducer.getSondeNode().getConfigurationSondeNode());
		result.addAll(getDataTradSEDependencies(transducer, geometrie));
		result.addAll(getDataTradContactDependecies(transducer, geometrie));
		return result;
	}
	
	/**
	 * The contact probe acts as both emitter and receiver, with a single wedge description.
	 */
	public static long computeDataTradContact(Transducer transducer, Geometrie geometrie) {
		int typeEmetteurRecepteur = EnumTypeEmetteurRecepteur.EMETTEUR_RECEPTEUR.getValue();
		long dataDecoupage = computeDataDecoupage(transducer.getSonde().getDecoupage(), transducer.getSabot());
		long dataFocalisationSurface = computeDataFocalisationSurface();
		long dataSignalQuelconque = computeDataSignalQuelconque(transducer.getSonde(), transducer.getReglageHardTransducer());
		long dataSignalVoie = 0;
		long dataSabot = computeDataSabot(transducer, geometrie);



		return getWL().initDataTradContact(typeEmetteurRecepteur, dataDecoupage, dataFocalisationSurface, dataSignalQuelconque, dataSignalVoie, dataSabot);
	}
	
	public static Set<INodeBinding<?>> getDataTradContactDependecies(TransducerNode transducer, GeometrieNode geometrie){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.addAll(getDataDecoupageDependencies(transducer.getSondeNode().getDecoupageNode(), transducer.getSabotNode()));
		result.addAll(getDataFocalisationSurfaceDependencies());
		result.addAll(getDataSignalQuelconqueDependencies(transducer.getSondeNode(), transducer.getReglageHardTransducerNode()));
		result.addAll(getDataSignalVoieDependencies());
		result.addAll(getDataSabotDependencies(transducer, geometrie));
		return result;
	}
	
	/**
	 * TRL probe: the wedge is described in two parts, each computed separately.
	 */
	public static long computeDataTradSE(Transducer transducer, Geometrie geometrie) {
		int typeEmetteurRecepteur = EnumTypeEmetteurRecepteur.EMETTEUR_RECEPTEUR.getValue();
		long dataDecoupage = computeDataDecoupageSE(transducer.getSonde().getDecoupage(),transducer.getSabot());
		long dataFocalisationSurface = computeDataFocalisationSurface();
		long dataSignalQuelconque =  computeDataSignalQuelconque(transducer.getSonde(), transducer.getReglageHardTransducer());
		long dataSignalVoie =  computeDataSignalVoie();
		// The right part is computed first and stored at index 0. The native side receives the
		// parts in this order, and nbElemPart must match the array length.
		long dataSabot1 = computeDataSabotSE(transducer, geometrie, EnumPartieSabot.SABOT_DROITE);
		long dataSabot2 = computeDataSabotSE(transducer, geometrie, EnumPartieSabot.SABOT_GAUCHE);
		long[] dataSabot = new long[2];
		dataSabot[0] = dataSabot1 ;
		dataSabot[1] = dataSabot2 ;
		int nbElemPart= 2 ;
		// No longitudinal vibration excitation is requested for the TRL case.
		int typeSollicitationVibrationLogitudinale = EnumTypeSollicitation.SANS.getValue() ;
		return getWL().initDataTradSE(typeEmetteurRecepteur, dataDecoupage, dataFocalisationSurface, dataSignalQuelconque, 
										dataSignalVoie, dataSabot, nbElemPart, typeSollicitationVibrationLogitudinale, true);
	}
	
	public static Set<INodeBinding<?>> getDataTradSEDependencies(TransducerNode transducer, GeometrieNode geometrie){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.addAll(getDataDecoupageSEDependencies(transducer.getSondeNode().getDecoupageNode(),  transducer.getSabotNode()));
		result.addAll(getDataFocalisationSurfaceDependencies());
		result.addAll(getDataSignalQuelconqueDependencies(transducer.getSondeNode(), transducer.getReglageHardTransducerNode()));
		result.addAll(getDataSignalVoieDependencies());
		result.addAll(getDataSabotSEDependencies(transducer, geometrie));
		return result;
	}

	/**
	 * Dispatch on the concrete cutting type. An unsupported type throws, so the 0 initial value
	 * never reaches the native layer.
	 */
	public static long computeDataDecoupage(Decoupage decoupage, Sabot sabotEntity) {
		long result = 0;

		if (decoupage instanceof DecMonoRectangle) {
			DecMonoRectangle dec = (DecMonoRectangle)decoupage;
			result = computeDataDecMonoRectangle(dec);
		} else if (decoupage instanceof DecMonoCirculaire) {
			DecMonoCirculaire dec = (DecMonoCirculaire)decoupage;
			result = computeDataDecMonoCirculaire(dec);
		} else if (decoupage instanceof DecMultiLineaire) {
			DecMultiLineaire dec = (DecMultiLineaire)decoupage;
			result = computeDataDecMultiLineaire(dec, sabotEntity);
		} else if (decoupage instanceof DecMultiMatriciel) {
			DecMultiMatriciel dec = (DecMultiMatriciel)decoupage;
			result = computeDataDecMultiMatriciel(dec);
		} else
			throw new UnsupportedOperationException();

		if (result==0) throw new RuntimeException("computeDataDecoupage");
		return result;
	}
	
	/**
	 * All four cutting variants are listed, plus the cutting node itself, so that changing the
	 * type also invalidates the result.
	 */
	public static Set<INodeBinding<?>> getDataDecoupageDependencies(DecoupageNode<Decoupage> decoupage, SabotNode sabot){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(decoupage);
		result.addAll(getDataDecMonoRectangleDependencies(decoupage.getDecMonoNode().getDecMonoRectangleNode()));
		result.addAll(getDataDecMonoCirculaireDependencies(decoupage.getDecMonoNode().getDecMonoCirculaireNode()));
		result.addAll(getDataDecMultiLineaireDependecies(decoupage.getDecMultiNode().getDecMultiLineaireNode(), sabot));
		result.addAll(getDataDecMultiMatricielDependencies(decoupage.getDecMultiNode().getDecMultiMatricielNode()));
		return result;
	}
	
	/**
	 * Same dispatch as computeDataDecoupage, except that multi-element cuttings use the TRL
	 * variants, which need the wedge's TRL geometry.
	 */
	public static long computeDataDecoupageSE(Decoupage decoupage, Sabot sabotEntity) {
		long result = 0;

		if (decoupage instanceof DecMonoRectangle) {
			DecMonoRectangle dec = (DecMonoRectangle)decoupage;
			result = computeDataDecMonoRectangle(dec);
		} else if (decoupage instanceof DecMonoCirculaire) {
			DecMonoCirculaire dec = (DecMonoCirculaire)decoupage;
			result = computeDataDecMonoCirculaire(dec);
		} else if (decoupage instanceof DecMultiLineaire) {
			DecMultiLineaire dec = (DecMultiLineaire)decoupage;
			result = computeDataDecMultiLineaireSE(dec, sabotEntity);
		} else if (decoupage instanceof DecMultiMatriciel) {
			DecMultiMatriciel dec = (DecMultiMatriciel)decoupage;
			// This call requires a sabot whose geometry carries TRL data.
			result = computeDataDecMultiMatricielSE(dec, sabotEntity.getGeometrieSabot().getTrl());
		} else
			throw new UnsupportedOperationException();

		if (result==0) throw new RuntimeException("computeDataDecoupage");
		return result;
	}
	
	/**
	 * This mirrors computeDataDecoupageSE, including the TRL wedge node used by the matrix
	 * variant.
	 */
	public static Set<INodeBinding<?>> getDataDecoupageSEDependencies(DecoupageNode<Decoupage> decoupage, SabotNode sabot){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(decoupage);
		result.addAll(getDataDecMonoRectangleDependencies(decoupage.getDecMonoNode().getDecMonoRectangleNode()));
		result.addAll(getDataDecMonoCirculaireDependencies(decoupage.getDecMonoNode().getDecMonoCirculaireNode()));
		result.addAll(getDataDecMultiLineaireSEDependecies(decoupage.getDecMultiNode().getDecMultiLineaireNode(), sabot));
		result.addAll(getDataDecMultiMatricielSEDependencies(decoupage.getDecMultiNode().getDecMultiMatricielNode(), sabot.getGeometrieSabotNode().getWedgeTRLNode()));
		return result;
	}

	public static long computeDataDecMonoRectangle(DecMonoRectangle decRect) {
		double longueur = decRect.getLongueur();
		double largeur = decRect.getLargeur();
		long result = getWL().initDataDecoupageMonoRectangulaire(longueur, largeur);
		if (result==0) throw new RuntimeException("computeDataDecMonoRectangulaire");
		return result;
	}
	
	public static Set<INodeBinding<?>> getDataDecMonoRectangleDependencies(DecMonoRectangleNode decRect){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(decRect.getLongueurNode());
		result.add(decRect.getLargeurNode());
		return result;
	}

	public static long computeDataDecMonoCirculaire(DecMonoCirculaire decCir) {
		// The native call takes a radius, so a diameter of 10 gives 5.
		double rayon = decCir.getDiametre()/2.0;
		long result = getWL().initDataDecoupageMonoCirculaire(rayon);
		if (result==0) throw new RuntimeException("computeDataDecMonoCirculaire");
		return result;
	}
	
	public static Set<INodeBinding<?>> getDataDecMonoCirculaireDependencies(DecMonoCirculaireNode decCir){
		return Collections.singleton(decCir.getDiametreNode());
	}

	public static long computeDataDecMultiLineaire(DecMultiLineaire decLin, Sabot sabotEntity) {
		double espaceInter = decLin.getEspaceInter();
		// The active duration is fixed at 100 rather than taken from the model.
		double dureeActive = 100.;
		// The pitch minus the inter-element gap gives the element width. For example, a pitch of
		// 0.6 with a gap of 0.1 gives 0.5.
		double dureePitch = decLin.getPitch()-espaceInter;

		double longueur = DecMultiLineaireNode.computeLongueur(decLin);
		double largeurElementaire = decLin.getLargeur();
		double largeurTotale = decLin.getLargeur();
		int nbElements = decLin.getNbElements();
		// Only the first row of the emission numbering is used. Its i-th entry becomes the
		// receiver paired with emitter i.
		int[][] emissionElementNumbers = ImpactTools.computeEmissionElementNumbers(decLin, sabotEntity, 0);

		// One pair per element. The emitter index is the element's own position.
		int[] reception = new int[nbElements];
		int[] emission = new int[nbElements];
		for (int i=0;i<nbElements;i++) {
			emission[i]=i;
			reception[i]=emissionElementNumbers[0][i];
		}

		long result = getWL().initDataDecoupageMultiLineaire(espaceInter, dureeActive, dureePitch, longueur, largeurElementaire,
						largeurTotale, nbElements, reception.length, reception, emission);

		if (result==0) throw new RuntimeException("computeDataDecMultiLineaire");
		return result;
	}
	
	/**
	 * The inversion and transposition nodes are included because they affect the element numbering
	 * computed through ImpactTools, and the wedge geometry is included for the same reason.
	 */
	public static Set<INodeBinding<?>> getDataDecMultiLineaireDependecies(DecMultiLineaireNode decLin, SabotNode sabot){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(decLin.getEspaceInterNode());
		result.add(decLin.getPitchNode());
		result.add(decLin.getNbElementNode());
		result.add(decLin.getLargeurNode());
		result.add(decLin.getXInvertionNode());
		result.add(decLin.getYInvertionNode());
		result.add(decLin.getTranspositionNode());
		result.add(sabot.getGeometrieSabotNode());
		return result;
	}
	
	/**
	 * This is the linear array for a TRL probe, with separate emission and reception numbering
	 * taken from the same wedge.
	 */
	public static long computeDataDecMultiLineaireSE(DecMultiLineaire decLin, Sabot sabot) {
		double espaceInter = decLin.getEspaceInter();
		double dureeActive = 100.;
		double dureePitch = decLin.getPitch()-espaceInter;

		double longueur = DecMultiLineaireNode.computeLongueur(decLin);
		double largeurElementaire = decLin.getLargeur();
		double largeurTotale = decLin.getLargeur();

		int nbElements = decLin.getNbElements();
		// Emission
		int[][] emissionElementNumbers = ImpactTools.computeEmissionElementNumbers(decLin, sabot, 0);

		// Reception
		int[][] receptionElementNumbers = ImpactTools.computeReceptionElementNumbers(decLin, sabot, 0);

		WedgeTRL trl = sabot.getGeometrieSabot().getTrl();

		// Each array holds two halves of nbElements entries, the first for emission and the second
		// for reception, so the native side gets 2*nbElements pairs. For example, with
		// nbElements=4, emission runs 0..7.
		int[] reception = new int[2*nbElements];
		int[] emission = new int[2*nbElements];
		for (int i=0;i<nbElements;i++) {
			// CONTINUOUS keeps the reception numbers as ImpactTools returns them. INDEPENDANT
			// shifts the second half by nbElements, so with nbElements=4 a reception number of 1
			// becomes 5. Any other mode is rejected rather than sent with half-filled arrays.
			switch (trl.getNumberingMode()) {
				case CONTINUOUS:
					emission[i]=i;
					reception[i]=emissionElementNumbers[0][i];
					emission[nbElements+i]=nbElements+i;
					reception[nbElements+i]=receptionElementNumbers[0][i];
					break;
				case INDEPENDANT:
					emission[i]=i;
					reception[i]=emissionElementNumbers[0][i];
					emission[nbElements+i]=nbElements+i;
					reception[nbElements+i]=nbElements+receptionElementNumbers[0][i];
					break;
				default:
					throw new UnsupportedOperationException();
			}
		}

		long result = getWL().initDataDecoupageMultiLineaire(espaceInter, dureeActive, dureePitch, longueur, largeurElementaire,
				largeurTotale, nbElements, reception.length, reception, emission);

		if (result==0) throw new RuntimeException("computeDataDecMultiLineaire");
		return result;
	}
	
	/**
	 * This adds the TRL numbering mode to the linear dependencies, because that mode changes the
	 * reception numbers.
	 */
	public static Set<INodeBinding<?>> getDataDecMultiLineaireSEDependecies(DecMultiLineaireNode decLin, SabotNode sabot){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(decLin.getEspaceInterNode());
		result.add(decLin.getPitchNode());
		result.add(decLin.getNbElementNode());
		result.add(decLin.getLargeurNode());
		result.add(decLin.getXInvertionNode());
		result.add(decLin.getYInvertionNode());
		result.add(decLin.getTranspositionNode());
		result.add(sabot.getGeometrieSabotNode());
		result.add(sabot.getGeometrieSabotNode().getWedgeTRLNode().getNumberingModeNode());
		return result;
	}

	public static long computeDataDecMultiMatriciel(DecMultiMatriciel decLab) {
		double espaceInterLongueur = decLab.getEspaceInterLongueur();
		// Along the length, the pitch minus the gap gives the element size passed as dureeActive.
		// Along the width, the same difference is passed as dureeEntreRafales.
		double dureeActive = decLab.getPitchLongueur()-espaceInterLongueur;
		double longueur = DecMultiMatricielNode.computeLongueur(decLab);
		double espaceInterLargeur = decLab.getEspaceInterLargeur();
		double dureeEntreRafales = decLab.getPitchLargeur()-espaceInterLargeur;
		double largeur = DecMultiMatricielNode.computeLargeur(decLab);
		int nbElements = decLab.getNbEltLongueur();
		int nbCouches = decLab.getNbEltLargeur();
		// Every layer emits, so the emission count equals the width count.
		int nbEmissionCouches = nbCouches;


		int[][] emissionElementNumbers = ImpactTools.computeEmissionElementNumbers(decLab, 0);

		int[] nbElementsParCouche = new int[nbElements];
		// Every element column gets the same number of layers, because the matrix is rectangular.
		for (int i=0;i<nbElementsParCouche.length;i++)
			nbElementsParCouche[i] = nbEmissionCouches;

		int[] emission = new int[nbElements * nbEmissionCouches];
		int[] transpose = new int[nbElements * nbEmissionCouches];
		for (int i=0; i<nbElements;i++) {
			for (int j=0; j<nbEmissionCouches; j++) {
				// Row-major index over (element i, layer j). transpose gives the position of the
				// same cell in column-major order. For example, with nbElements=3 and 2 layers,
				// i=1, j=1 gives idx=3 and transpose=4.
				int idx= i*nbEmissionCouches + j;
				transpose[idx] = i + j*nbElements;
				// emissionElementNumbers is indexed [layer][element], the reverse of idx, so the
				// swap here is intended.
				emission[idx] = emissionElementNumbers[j][i];
			}
		}

		// The total number of cells is nbElements*nbEmissionCouches, and it must match the length
		// of emission and transpose.
		long result = getWL().initDataDecoupageMultiMatriciel(espaceInterLongueur, dureeActive, longueur, espaceInterLargeur, dureeEntreRafales, largeur,
				nbElements*nbEmissionCouches, emission, transpose, nbElements, nbElementsParCouche);

		if (result==0) throw new RuntimeException("computeDataDecMultiMatriciel");
		return result;
	}
	
	public static Set<INodeBinding<?>> getDataDecMultiMatricielDependencies(DecMultiMatricielNode decLab){
		Set<INodeBinding<?>> result = new HashSet<>();
		result.add(decLab.getEspaceInterLargeurNode());
		result.add(decLab.getPitchLargeurNode());
		result.add(decLab.getNbEltLargeurNode());
		result.add(decLab.getEspaceInterLongueurNode());
		result.add(decLab.getPitchLongueurNode());
		result.add(decLab.getNbEltLongueurNode());
		result.add(decLab.getEspaceInterLargeurNode());
		result.add(decLab.getPitchLargeurNode());
		result.add(decLab.getXInvertionNode());
		result.add(decLab.getYInvertionNode());
		result.add(decLab.getTranspositionNode());
		return result;
	}

	/**
	 * The int codes are passed to the native layer, so the order and values are fixed.
	 */
	private enum EnumTypeSollicitation {
		/** Plans rectangulaires contenant z : ondes normales planes */
		RECT_NORMALE_Z(0),
		/** Plans rectangulaires contenant yz : ondes tangentielles */
		RECT_TANGENTIELLE_Y(1),
		/** Plans rectangulaires contenant xz : ondes tangentielles */
		RECT_TANGENTIELLE_X(2),
		/** Plans rectangulaires contenant y (a + kt) : ondes longitudinales */
		RECT_VIBRATION_LONGITUDINALE_Y(3),
		/** Plans rectangulaires contenant x (a + kt) : ondes longitudinales */
		RECT_VIBRATION_LONGITUDINALE_X(4),
		/** Plan cylindrique contenant r (z) : ondes normales cylindriques*/
		CYL_NORMALE_R(5),
		/** Plan cylindrique contenant z (r) : ondes axiales cylindriques*/
		CYL_AXIALE_Y(6),
		/** Plan cylindrique contenant theta (r a + kt) : ondes cylindriques circonférentielles*/
		CYL_ORTHORADIALE_THETA(7),
		/** Plan cylindrique contenant z (r a + kt) : ondes cylindriques guidées dans le tube*/
		CYL_VIBRATION_LONGITUDINALE_AXIALE_Y(8),
		/** pas de sollicitation */
		SANS(9);

		private final int value;

		EnumTypeSollicitation(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Part codes for the native wedge description. Only the left and right parts are used here.
	 */
	private enum EnumPartieSabot {
		COMPLET(0),
		SABOT_GAUCHE(2),
		SABOT_DROITE(3);			
		private final int value;			
		EnumPartieSabot(int val){
			this.value=val;
		}
		public int getValue(){ return value;}
	}

	/**
	 * Reference point codes passed to initDataUtilisationTraducteur. They must stay in step with
	 * the native numbering.
	 */
	private enum EnumReferencePoint{
		REFERENCEPOINT_PROBE_CENTER(0),
		REFERENCEPOINT_PROBE_BACK(1),
		REFERENCEPOINT_PROBE_FRONT(2),
		REFERENCEPOINT_PROBE_IMPACT_POINT(3),
		REFERENCEPOINT_PROBES_IMPACT_MIDPOINT(4);
		
		private final int value;
		EnumReferencePoint(int val){
			this.value = val;
		}
		public int getValue(){
			return value;
		}
	}
	
}
