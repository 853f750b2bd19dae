package fr.pelnenia.impact.core;

import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.model.BalayageElectroniqueNode;
import fr.pelnenia.impact.core.node.model.BalayageSectorielNode;
import fr.pelnenia.impact.core.node.model.DesorientationNode;
import fr.pelnenia.impact.core.node.model.FocalisationDistanceNode;
import fr.pelnenia.impact.core.node.model.FocalisationParcoursUTNode;
import fr.pelnenia.impact.core.node.model.FocalisationProfondeurNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.ProfondeurBENode;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.Desorientation;
import fr.pelnenia.impact.uimodel.EnumModeDesorientation;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.Focalisation;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.FocalisationParcoursUT;
import fr.pelnenia.impact.uimodel.FocalisationProfondeur;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Point;
import fr.pelnenia.impact.uimodel.ProfondeurBE;
import fr.pelnenia.impact.util.ImpactTools;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImpactDataModelServices {

	/**
	 * The integer values are the codes passed to the native layer; keep them unchanged when
	 * reordering or adding constants.
	 */
	private enum EnumTypeAlgoLoiRetard {
		NO_ALGO(0), TEMPS_MINIMUM(1), INTERCORRELATION(2), ENVELOPPE(3), DIRECT(4);

		private final int value;

		private EnumTypeAlgoLoiRetard(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};

	private enum EnumTypeAlgoLoiAmplitude {
		UNIFORME(0), HANNING(1), HANNINGINVERSE(2);

		private final int value;

		private EnumTypeAlgoLoiAmplitude(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};

	private enum EnumTypeCalculLoiRetard {
		NO_CALCUL(0), POINT_FOCAL(1), DEVIATION_ANGULAIRE(2), ANGLE_ET_PROFONDEUR_OPTIMISE(
				3), ANGLE_ET_PROFONDEUR_GEOMETRIQUE(4), ANGLE_ET_PROFONDEUR_OPTIMISE_LOCALE(
				5), ANGLE_ET_PROFONDEUR_GEOMETRIQUE_LOCALE(6);

		private final int value;

		private EnumTypeCalculLoiRetard(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};

	private enum EnumTypeBalayage {
		NO_TYPE(0), TYPE_BALAYAGE_2D(1), TYPE_BALAYAGE_3D(2);

		private final int value;

		private EnumTypeBalayage(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Builds the native sector scan data for the focusing type set on the scan; no focusing falls
	 * back to the plain angular sweep. Any other Focalisation subtype throws
	 * UnsupportedOperationException.
	 */
	public static long computeDataBalayageSectorielFocalisation(BalayageSectoriel bal) {
		Focalisation fd = bal.getFocalisation();

		if (fd == null)
			return computeDataBalayageSectorielFocalisationAucune(bal);

		if (fd instanceof FocalisationProfondeur)
			return computeDataBalayageSectorielFocalisationProfondeur(bal, (FocalisationProfondeur) fd);
		if (fd instanceof FocalisationParcoursUT)
			return computeDataBalayageSectorielFocalisationParcours(bal, (FocalisationParcoursUT) fd);
		if (fd instanceof FocalisationDistance)
			return computeDataBalayageSectorielFocalisationDistance(bal, (FocalisationDistance) fd);

		throw new UnsupportedOperationException();
	}

	/**
	 * Collects the inputs of every focusing branch, not only the active one, so a change in any of
	 * them marks the result stale whatever the current type.
	 */
	public static Set<INodeBinding<?>> getDataBalayageSectorielFocalisationDependencies(BalayageSectorielNode node) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.addAll(getDataBalayageSectorielFocalisationAucuneDependencies(node));
		dep.addAll(getDataBalayageSectorielFocalisationProfondeurDependencies(node,
				node.getFocalisationNode().getFocalisationProfondeurNode()));
		dep.addAll(getDataBalayageSectorielFocalisationParcoursDependencies(node,
				node.getFocalisationNode().getFocalisationParcoursUTNode()));
		dep.addAll(getDataBalayageSectorielFocalisationDistanceDependencies(node,
				node.getFocalisationNode().getFocalisationDistanceNode()));
		return dep;
	}

	public static long computeDataBalayageSectorielFocalisationAucune(BalayageSectoriel bal) {

		// Parametres par defaut et scalaires
		boolean chargementDonneeMateriau = false;
		boolean chargementDonneeTraj = false;
		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.DIRECT;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		EnumTypeCalculLoiRetard tloiRetar = EnumTypeCalculLoiRetard.DEVIATION_ANGULAIRE;
		EnumTypeBalayage balaye = EnumTypeBalayage.TYPE_BALAYAGE_3D;
		boolean dynamiqueDelai = false;
		int nbInterface = 1;
		// Recupere le type d'onde
		int typeOnde;
		// The wave type code is 1 for ONDE_L and 2 for every other type.
		if (bal.getTypeOnde() == EnumTypeOnde.ONDE_L)
			typeOnde = 1;
		else
			typeOnde = 2;
		// Nombre de plan
		int nbrPlansOndes = (int) Math.round((bal.getAngleFin() - bal.getAngleDebut()) / bal.getPasAngulaire());
		// Angle * (PI / 180)
		double angleDebut = Math.toRadians(bal.getAngleDebut());
		double pasAngulaire = bal.getPasAngulaire();
		// The end angle is rebuilt from the rounded plane count, not taken from getAngleFin, so it
		// always lands on a whole number of steps: start 30, step 2, 15 planes gives 60 degrees,
		// and 30 to 61 by 2 also gives 60.
		double angleFin = angleDebut + Math.toRadians(nbrPlansOndes * pasAngulaire);
		long dataOrientationPlan = computeDataOrientationPlan(bal.getDesorientation());
		long outDatabal;
		// Initialisation objet
		if (nbrPlansOndes == 0) {
			outDatabal = getWL().initDataFocalisationDevAngulaire(chargementDonneeMateriau, chargementDonneeTraj,
					algoRetard.getValue(), algoAmplitude.getValue(), typeOnde, tloiRetar.getValue(), balaye.getValue(),
					0, angleDebut, 1);
		} else {
			outDatabal = getWL().initDataFocalisationBalayageAng(chargementDonneeMateriau, chargementDonneeTraj,
					algoRetard.getValue(), algoAmplitude.getValue(), typeOnde, tloiRetar.getValue(), balaye.getValue(),
					angleDebut, angleFin, nbrPlansOndes, dynamiqueDelai, nbInterface, dataOrientationPlan);
		}
		// The native layer returns 0 on failure; every builder in this class turns that into a
		// RuntimeException naming the method.
		if (outDatabal == 0) {
			throw new RuntimeException("computeDataBalayageSectorielFocalisationAucune");
		}
		return outDatabal;
	}

	public static Set<INodeBinding<?>> getDataBalayageSectorielFocalisationAucuneDependencies(
			BalayageSectorielNode node) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node.getTypeOndeNode());
		dep.add(node.getAngleDebutNode());
		dep.add(node.getAngleFinNode());
		dep.add(node.getPasAngulaireNode());
		dep.addAll(getDataOrientationPlanDependencies(node.getDesorientationNode()));
		return dep;
	}

	public static long computeDataBalayageSectorielFocalisationProfondeur(BalayageSectoriel bal,
			FocalisationProfondeur fdp) {

		// Parametres par defaut et scalaires
		boolean chargementDonneeMateriau = false;
		boolean chargementDonneeTraj = false;
		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.DIRECT;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		EnumTypeCalculLoiRetard tloiRetar = EnumTypeCalculLoiRetard.ANGLE_ET_PROFONDEUR_OPTIMISE;
		EnumTypeBalayage balaye = EnumTypeBalayage.TYPE_BALAYAGE_3D;
		boolean dynamiqueDelai = false;
		int nbInterface = 0;
		// Recupere le type d'onde
		int typeOnde;
		if (bal.getTypeOnde() == EnumTypeOnde.ONDE_L)
			typeOnde = 1;
		else
			typeOnde = 2;
		// Nombre de plan
		int nbrPlansOndes = (int) Math.round((bal.getAngleFin() - bal.getAngleDebut()) / bal.getPasAngulaire());
		// Angle * (PI / 180)
		double angleDebut = Math.toRadians(bal.getAngleDebut());
		double angleFin = angleDebut
				+ Math.toRadians(nbrPlansOndes * bal.getPasAngulaire());
		long dataOrientationPlan = computeDataOrientationPlan(bal.getDesorientation());
		double hMini = 0;
		double hMax = 0;
		double tMini = 0;
		// Only the depth range ends are filled in; the other depth and time bounds are passed as
		// 0.
		double hminimin = fdp.getProfondeurDebut();
		double hminimax = 0;
		double hmaximin = 0;
		double tMax = 0;
		double hmaximax = fdp.getProfondeurFin();
		double pmini = fdp.getProfondeurDebut();
		double pmaxi = fdp.getProfondeurFin();
		// Initialisation objet
		long outDatabal = getWL().initDataFocBalAngProf(chargementDonneeMateriau, chargementDonneeTraj,
				algoRetard.getValue(), algoAmplitude.getValue(), typeOnde, tloiRetar.getValue(), balaye.getValue(), hMini,
				hMax, tMini, angleDebut, hminimin, hminimax, hmaximin, tMax, angleFin, hmaximax, dynamiqueDelai,
				nbrPlansOndes, dataOrientationPlan, pmini, pmaxi, nbInterface);	
		if (outDatabal == 0) {
			throw new RuntimeException("computeDataBalayageSectorielFocalisationProfondeur");
		}
		return outDatabal;
	}

	public static Set<INodeBinding<?>> getDataBalayageSectorielFocalisationProfondeurDependencies(
			BalayageSectorielNode node1, FocalisationProfondeurNode node2) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node1.getTypeOndeNode());
		dep.add(node1.getAngleDebutNode());
		dep.add(node1.getAngleFinNode());
		dep.add(node1.getPasAngulaireNode());
		dep.add(node2.getProfondeurDebutNode());
		dep.add(node2.getProfondeurFinNode());
		dep.addAll(getDataOrientationPlanDependencies(node1.getDesorientationNode()));
		return dep;
	}

	public static long computeDataBalayageSectorielFocalisationParcours(BalayageSectoriel bal,
			FocalisationParcoursUT fut) {

		// Parametres par defaut et scalaires
		boolean chargementDonneeMateriau = false;
		boolean chargementDonneeTraj = false;
		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.DIRECT;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		EnumTypeCalculLoiRetard tloiRetar = EnumTypeCalculLoiRetard.ANGLE_ET_PROFONDEUR_GEOMETRIQUE_LOCALE;
		EnumTypeBalayage balaye = EnumTypeBalayage.TYPE_BALAYAGE_3D;
		boolean dynamiqueDelai = false;
		// Recupere le type d'onde
		int typeOnde;
		if (bal.getTypeOnde() == EnumTypeOnde.ONDE_L)
			typeOnde = 1;
		else
			typeOnde = 2;
		// Nombre de plan
		int nbrPlansOndes = (int) Math.round((bal.getAngleFin() - bal.getAngleDebut()) / bal.getPasAngulaire());
		// Angle * (PI / 180)
		double angleDebut = Math.toRadians(bal.getAngleDebut());
		double angleFin = angleDebut + Math.toRadians(nbrPlansOndes * bal.getPasAngulaire());
		long dataOrientationPlan = computeDataOrientationPlan(bal.getDesorientation());
		double hMini = 0;
		double hMax = 0;
		double tMini = 0;
		// The same path depth is sent as both the smallest and the largest depth.
		double hminimin = fut.getProfondeurTrajet();
		double hminimax = 0;
		double hmaximin = 0;
		double tMax = 0;
		double hmaximax = fut.getProfondeurTrajet();
		// Initialisation objet
		long outDatabal = getWL().initDataFocBalAngProfRepCapteur(chargementDonneeMateriau, chargementDonneeTraj,
				algoRetard.getValue(), algoAmplitude.getValue(), typeOnde, tloiRetar.getValue(), balaye.getValue(),
				hMini, hMax, tMini, angleDebut, hminimin, hminimax, hmaximin, tMax, angleFin, hmaximax, dynamiqueDelai,
				nbrPlansOndes, dataOrientationPlan);
		if (outDatabal == 0) {
			throw new RuntimeException("computeDataBalayageSectorielFocalisationParcours");
		}
		return outDatabal;
	}

	public static Set<INodeBinding<?>> getDataBalayageSectorielFocalisationParcoursDependencies(
			BalayageSectorielNode node1, FocalisationParcoursUTNode node2) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node1.getTypeOndeNode());
		dep.add(node1.getAngleDebutNode());
		dep.add(node1.getAngleFinNode());
		dep.add(node1.getPasAngulaireNode());
		dep.add(node2.getProfondeurTrajetNode());
		dep.addAll(getDataOrientationPlanDependencies(node1.getDesorientationNode()));
		return dep;
	}

	public static long computeDataBalayageSectorielFocalisationDistance(BalayageSectoriel bal,
			FocalisationDistance fdd) {

		// Parametres par defaut et scalaires
		boolean chargementDonneeMateriau = false;
		boolean chargementDonneeTraj = false;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		boolean dynamiqueDelai = false;
		// Recupere le type d'onde
		int typeOnde;
		if (bal.getTypeOnde() == EnumTypeOnde.ONDE_L)
			typeOnde = 1;
		else
			typeOnde = 2;
		// Nombre de plan
		int nbrPlansOndes = (int) Math.round((bal.getAngleFin() - bal.getAngleDebut()) / bal.getPasAngulaire());
		long dataOrientationPlan = computeDataOrientationPlan(bal.getDesorientation());
		// Each focal point is sent with the flags 1, 1, 1 beside its coordinates.
		int X = 1;
		int Y = 1;
		int Z = 1;
		int nbInterface = 0;

		// mise en place d'un tableau de coordonnee...
		List<Point> points = fdd.getPointsFocalisation();
		// One native point is built per focal point, in list order; an empty list gives an empty
		// array.
		long tbPoint[] = new long[points.size()];
		for (int i = 0; i < tbPoint.length; i++) {
			tbPoint[i] = getWL().initDataPointFocal(points.get(i).getX(), points.get(i).getY(), points.get(i).getZ(), X, Y, Z);
		}
		// Initialisation objet
		long outDatabal = getWL().initDataFocalisationDiffPoints(chargementDonneeMateriau, chargementDonneeTraj,
				algoAmplitude.getValue(), typeOnde, nbrPlansOndes, dynamiqueDelai, nbInterface, tbPoint,
				dataOrientationPlan);
		if (outDatabal == 0) {
			throw new RuntimeException("computeDataBalayageSectorielFocalisationParcours");
		}
		return outDatabal;
	}

	public static Set<INodeBinding<?>> getDataBalayageSectorielFocalisationDistanceDependencies(
			BalayageSectorielNode node1, FocalisationDistanceNode node2) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node1.getTypeOndeNode());
		dep.add(node1.getAngleDebutNode());
		dep.add(node1.getAngleFinNode());
		dep.add(node1.getPasAngulaireNode());
		// This lists distance and tilt inputs even though the builder above reads only the focal
		// points list.
		dep.add(node2.getDistanceDebutNode());
		dep.add(node2.getAngleInclinaisonNode());
		dep.addAll(getDataOrientationPlanDependencies(node1.getDesorientationNode()));
		return dep;
	}

	/**
	 * Builds the native plane orientation data. Angles go in radians; the SKEW mode fills the
	 * first plane set and BIGLE the second.
	 */
	public static long computeDataOrientationPlan(Desorientation model) {
		// On initialise les angle d'orientation des plans
		double a0 = 0;
		double a0Final = 0;
		double pa = 1;
		double a1 = 0;
		double a1Final = 0;
		double pa2 = 1;
		// With no Desorientation, or a mode other than SKEW and BIGLE, both plane sets stay at
		// angle 0 with step 1.
		if (model != null) {
			EnumModeDesorientation mode = model.getMode();
			// A null mode makes this switch throw a NullPointerException.
			switch (mode) {
			case SKEW:
				// The smaller of the two angles is taken as the start, so a reversed range still
				// sweeps upward.
				a0 = Math.toRadians(Math.min(model.getAngleDebut(), model.getAngleFin()));
				pa = Math.toRadians(model.getPasAngulaire());
				// A zero step is replaced by 1 radian so the native side never gets a zero step;
				// with one plane the end angle still equals the start.
				if (pa == 0)
					pa = 1;
				// Final angle = first angle + step * (planes - 1), e.g. min 10 degrees, step 5, 3
				// planes gives 10 + 2 * 5 = 20 degrees, in radians.
				a0Final = a0 + (pa * (ImpactTools.getNbPlan(model) - 1));
				break;
			case BIGLE:
				a1 = Math.toRadians(Math.min(model.getAngleDebut(), model.getAngleFin()));
				pa2 = Math.toRadians(model.getPasAngulaire());
				if (pa2 == 0)
					pa2 = 1;
				a1Final = a1 + (pa2 * (ImpactTools.getNbPlan(model) - 1));
				break;
			default:
				break;
			}
		}
		long outBalDataOrientation = getWL().initDataOrientationPlan(a0, a0Final, pa, a1, a1Final,
				pa2);
		if (outBalDataOrientation == 0) {
			throw new RuntimeException("computeDataOrientationPlan");
		}
		return outBalDataOrientation;
	}

	/**
	 * The node passed in must not be null even though the model it mirrors may be.
	 */
	public static Set<INodeBinding<?>> getDataOrientationPlanDependencies(DesorientationNode node) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node.getModeNode());
		dep.add(node.getAngleDebutNode());
		dep.add(node.getAngleFinNode());
		dep.add(node.getPasAngulaireNode());
		return dep;
	}

	/**
	 * Without a ProfondeurBE the electronic scan uses a single angular deviation; otherwise it
	 * focuses at that depth.
	 */
	public static long computeDataBalayageElectroniqueFocalisation(BalayageElectronique bal, Geometrie geom) {
		ProfondeurBE pbe = bal.getProfondeurBE();
		if (pbe == null)
			return computeDataBalayageElectroniqueFocalisationAucune(bal);

		return computeDataBalayageElectroniqueFocalisationProfondeur(bal, pbe, geom);
	}

	/**
	 * Both branch dependency sets are merged so switching between no focus and depth focus is
	 * tracked.
	 */
	public static Set<INodeBinding<?>> getDataBalayageElectroniqueFocalisationDependencies(BalayageElectroniqueNode node,
			GeometrieNode geomNode) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.addAll(getDataBalayageElectroniqueFocalisationAucuneDependencies(node));
		dep.addAll(getDataBalayageElectroniqueFocalisationProfondeurDependencies(node, node.getProfondeurBENode(),
				geomNode));
		return dep;
	}

	/**
	 * cette methode retourne la donnee native d'un balayage electronique sans
	 * focalisation
	 */
	public static long computeDataBalayageElectroniqueFocalisationAucune(BalayageElectronique bal) {

		// Parametres par defaut et scalaires
		boolean chargementDonneeMateriau = false;
		boolean chargementDonneeTraj = false;
		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.DIRECT;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		EnumTypeCalculLoiRetard tloiRetar = EnumTypeCalculLoiRetard.DEVIATION_ANGULAIRE;
		EnumTypeBalayage balaye = EnumTypeBalayage.TYPE_BALAYAGE_3D;
		// Recupere le type d'onde
		int typeOnde;
		if (bal.getTypeOnde() == EnumTypeOnde.ONDE_L)
			typeOnde = 1;
		else
			typeOnde = 2;
		// A single deviation at this angle, in radians, with one plane.
		double angle = Math.toRadians(bal.getAngle());
		// Initialisation objet
		long outDatabal = getWL().initDataFocalisationDevAngulaire(chargementDonneeMateriau, chargementDonneeTraj,
				algoRetard.getValue(), algoAmplitude.getValue(), typeOnde, tloiRetar.getValue(), balaye.getValue(), 0,
				angle, 1);
		if (outDatabal == 0) {
			throw new RuntimeException("computeDataBalayageElectroniqueFocalisationAucune");
		}
		return outDatabal;
	}

	public static Set<INodeBinding<?>> getDataBalayageElectroniqueFocalisationAucuneDependencies(
			BalayageElectroniqueNode node) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node.getTypeOndeNode());
		dep.add(node.getAngleNode());
		return dep;
	}

	public static long computeDataBalayageElectroniqueFocalisationProfondeur(BalayageElectronique bal, ProfondeurBE pbe,
			Geometrie geom) {

		// Parametres par defaut et scalaires
		boolean chargementDonneeMateriau = false;
		boolean chargementDonneeTraj = false;
		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.DIRECT;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		// A PieceTeeWeld geometry selects the local optimised angle and depth law; any other
		// geometry uses the plain optimised law.
		EnumTypeCalculLoiRetard tloiRetar = (Object) geom instanceof PieceTeeWeld
				? EnumTypeCalculLoiRetard.ANGLE_ET_PROFONDEUR_OPTIMISE_LOCALE
				: EnumTypeCalculLoiRetard.ANGLE_ET_PROFONDEUR_OPTIMISE;
		EnumTypeBalayage balaye = EnumTypeBalayage.TYPE_BALAYAGE_3D;
		// Recupere le type d'onde
		int typeOnde;
		if (bal.getTypeOnde() == EnumTypeOnde.ONDE_L)
			typeOnde = 1;
		else
			typeOnde = 2;
		double angle = Math.toRadians(bal.getAngle());
		// The single depth is used both as the largest depth and as the minimum depth passed to
		// the native call.
		double hmaximax = pbe.getProfondeur();
		double pmini2 = pbe.getProfondeur();
		int nbInterface = 1;
		// Initialisation objet
		long outDatabal = getWL().initDataFocalisationProfAngle(chargementDonneeMateriau, chargementDonneeTraj,
				algoRetard.getValue(), algoAmplitude.getValue(), typeOnde, tloiRetar.getValue(), balaye.getValue(), 0, 0,
				0, angle, hmaximax, pmini2, nbInterface);
		if (outDatabal == 0) {
			throw new RuntimeException("computeDataBalayageElectroniqueFocalisationProfondeur");
		}
		return outDatabal;
	}

	public static Set<INodeBinding<?>> getDataBalayageElectroniqueFocalisationProfondeurDependencies(
			BalayageElectroniqueNode node1, ProfondeurBENode node2, GeometrieNode geomNode) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node1.getTypeOndeNode());
		dep.add(node1.getAngleNode());
		dep.add(node2.getProfondeurNode());
		// The geometry is a dependency because its PieceTeeWeld type picks the delay law.
		dep.add(geomNode.getPieceTeeWeldNode());
		return dep;
	}

	/**
	 * Compound scans follow the same dispatch as sector scans: no focusing, depth, path or points,
	 * and throw for any other type.
	 */
	public static long computeDataBalayageCompoundFocalisation(BalayageCompound bal) {
		Focalisation fd = bal.getFocalisation();

		if (fd == null)
			return computeDataBalayageCompoundFocalisationAucune(bal);

		if (fd instanceof FocalisationProfondeur)
			return computeDataBalayageCompoundFocalisationProfondeur(bal, (FocalisationProfondeur) fd);
		if (fd instanceof FocalisationParcoursUT)
			return computeDataBalayageCompoundFocalisationParcours(bal, (FocalisationParcoursUT) fd);
		if (fd instanceof FocalisationDistance)
			return computeDataBalayageCompoundFocalisationDistance(bal, (FocalisationDistance) fd);

		throw new UnsupportedOperationException();
	}

}
