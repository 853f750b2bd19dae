package fr.pelnenia.impact.core;

import fr.pelnenia.apiCivaUT.ADataModelCivaUT;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.BalayageCompoundNode;
import fr.pelnenia.impact.core.node.model.BalayageImportCivaLawsNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.FocalisationDistanceNode;
import fr.pelnenia.impact.core.node.model.FocalisationParcoursUTNode;
import fr.pelnenia.impact.core.node.model.FocalisationProfondeurNode;
import fr.pelnenia.impact.core.node.model.SectorialSweepNode;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.FocalisationParcoursUT;
import fr.pelnenia.impact.uimodel.FocalisationProfondeur;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Point;
import fr.pelnenia.impact.uimodel.ReferenceSignal;
import fr.pelnenia.impact.uimodel.SectorialSweep;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImpactDataModelServices {

	private enum EnumTypeAlgoLoiRetard {
		NO_ALGO(0), TEMPS_MINIMUM(1), INTERCORRELATION(2), ENVELOPPE(3), DIRECT(4);

		private final int value;

		private EnumTypeAlgoLoiRetard(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private enum EnumTypeAlgoLoiAmplitude {
		UNIFORME(0), HANNING(1), HANNINGINVERSE(2);

		private final int value;

		private EnumTypeAlgoLoiAmplitude(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private enum EnumTypeCalculLoiRetard {
		NO_CALCUL(0), POINT_FOCAL(1), DEVIATION_ANGULAIRE(2), ANGLE_ET_PROFONDEUR_OPTIMISE(3),
		ANGLE_ET_PROFONDEUR_GEOMETRIQUE(4), ANGLE_ET_PROFONDEUR_OPTIMISE_LOCALE(5),
		ANGLE_ET_PROFONDEUR_GEOMETRIQUE_LOCALE(6);

		private final int value;

		private EnumTypeCalculLoiRetard(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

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
	 * The dependency set is the union of all focalisation variants, so a change in any one of them
	 * invalidates the compound sweep data whichever focalisation is active.
	 */
	public static Set<INodeBinding<?>> getDataBalayageCompoundFocalisationDependencies(BalayageCompoundNode n) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.addAll(getDataBalayageCompoundFocalisationAucuneDependencies(n));
		dep.addAll(getDataBalayageCompoundFocalisationProfondeurDependencies(n,
				n.getFocalisationNode().getFocalisationProfondeurNode()));
		dep.addAll(getDataBalayageCompoundFocalisationParcoursDependencies(n,
				n.getFocalisationNode().getFocalisationParcoursUTNode()));
		dep.addAll(getDataBalayageCompoundFocalisationDistanceDependencies(n,
				n.getFocalisationNode().getFocalisationDistanceNode()));
		return dep;
	}

	/**
	 * Returns a native handle from the wrapper library; zero means failure and is turned into an
	 * exception so callers never keep an empty handle.
	 */
	public static long computeDataBalayageCompoundFocalisationAucune(BalayageCompound e) {
		long ptr = 0L;

		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.DIRECT;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		int typeMode = 1;
		EnumTypeCalculLoiRetard typeCalculLoi = EnumTypeCalculLoiRetard.DEVIATION_ANGULAIRE;
		EnumTypeBalayage typeBalayage = EnumTypeBalayage.TYPE_BALAYAGE_3D;

		// 1 : onde longitudinale, 2 : onde transversale
		int typeOnde = e.getTypeOnde() == EnumTypeOnde.ONDE_L ? 1 : 2;

		// computeNbShot counts shots, so subtracting one gives the number of angular intervals;
		// for example 5 shots over 10 to 50 degrees gives nbTirs 4 and a step of 10 degrees.
		int nbTirs = ImpactTools.computeNbShot(e.getPremierElement(), e.getDernierElement(), e.getOuverture(),
				e.getResolution()) - 1;
		// The division happens before radian conversion and is floating point, so a single shot
		// (nbTirs 0) yields an infinite or NaN increment rather than an exception.
		double angleIncrement = Math.toRadians((e.getAngleFin() - e.getAngleDebut()) / nbTirs);
		double angleIncident = Math.toRadians(e.getAngleDebut());
		// The end angle is rebuilt from the increment instead of converting getAngleFin directly;
		// both agree when nbTirs is nonzero.
		double angleFin = angleIncident + nbTirs * angleIncrement;

		// A null orientation plan is passed by every sweep here, so each handle uses the default
		// orientation data.
		long dataTypeOrientation = computeDataOrientationPlan(null);

		ptr = getWL().initDataFocalisationBalayageAng(false, false, algoRetard.getValue(), algoAmplitude.getValue(),
				typeOnde, typeCalculLoi.getValue(), typeBalayage.getValue(), angleIncident, angleFin, nbTirs,
				true, typeMode, dataTypeOrientation);

		if (ptr == 0L) {
			throw new RuntimeException("computeDataBalayageCompoundFocalisationAucune");
		}
		return ptr;
	}

	public static Set<INodeBinding<?>> getDataBalayageCompoundFocalisationAucuneDependencies(BalayageCompoundNode node) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node.getTypeOndeNode());
		dep.add(node.getPremierElementNode());
		dep.add(node.getDernierElementNode());
		dep.add(node.getOuvertureNode());
		dep.add(node.getResolutionNode());
		dep.add(node.getAngleDebutNode());
		dep.add(node.getAngleFinNode());
		return dep;
	}

	public static long computeDataBalayageCompoundFocalisationProfondeur(BalayageCompound e, FocalisationProfondeur f) {
		long ptr = 0L;

		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.DIRECT;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		EnumTypeCalculLoiRetard typeCalculLoi = EnumTypeCalculLoiRetard.ANGLE_ET_PROFONDEUR_OPTIMISE;
		EnumTypeBalayage typeBalayage = EnumTypeBalayage.TYPE_BALAYAGE_3D;

		int typeOnde = e.getTypeOnde() == EnumTypeOnde.ONDE_L ? 1 : 2;

		int nbTirs = ImpactTools.computeNbShot(e.getPremierElement(), e.getDernierElement(), e.getOuverture(),
				e.getResolution()) - 1;
		double angleIncrement = Math.toRadians((e.getAngleFin() - e.getAngleDebut()) / nbTirs);
		double angleIncident = Math.toRadians(e.getAngleDebut());
		double angleFin = angleIncident + nbTirs * angleIncrement;

		long dataTypeOrientation = computeDataOrientationPlan(null);

		// Start and end depth are passed twice, once in the focal point arguments and once as the
		// depth range, together with angle and fixed zero coordinates.
		ptr = getWL().initDataFocBalAngProf(false, false, algoRetard.getValue(), algoAmplitude.getValue(), typeOnde,
				typeCalculLoi.getValue(), typeBalayage.getValue(), 0, 0, 0, angleIncident, f.getProfondeurDebut(), 0, 0,
				0, angleFin, f.getProfondeurFin(), true, nbTirs, dataTypeOrientation, f.getProfondeurDebut(),
				f.getProfondeurFin(), 0);

		if (ptr == 0L) {
			throw new RuntimeException("computeDataFocBalAngProf");
		}
		return ptr;
	}

	public static Set<INodeBinding<?>> getDataBalayageCompoundFocalisationProfondeurDependencies(BalayageCompoundNode node,
			FocalisationProfondeurNode focalProf) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node.getTypeOndeNode());
		dep.add(node.getPremierElementNode());
		dep.add(node.getDernierElementNode());
		dep.add(node.getOuvertureNode());
		dep.add(node.getResolutionNode());
		dep.add(node.getAngleDebutNode());
		dep.add(node.getAngleFinNode());
		dep.add(focalProf.getProfondeurDebutNode());
		dep.add(focalProf.getProfondeurFinNode());
		return dep;
	}

	public static long computeDataBalayageCompoundFocalisationParcours(BalayageCompound e, FocalisationParcoursUT f) {
		long ptr = 0L;

		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.DIRECT;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		EnumTypeCalculLoiRetard typeCalculLoi = EnumTypeCalculLoiRetard.ANGLE_ET_PROFONDEUR_GEOMETRIQUE_LOCALE;
		EnumTypeBalayage typeBalayage = EnumTypeBalayage.TYPE_BALAYAGE_3D;

		int typeOnde = e.getTypeOnde() == EnumTypeOnde.ONDE_L ? 1 : 2;

		int nbTirs = ImpactTools.computeNbShot(e.getPremierElement(), e.getDernierElement(), e.getOuverture(),
				e.getResolution()) - 1;
		double angleIncrement = Math.toRadians((e.getAngleFin() - e.getAngleDebut()) / nbTirs);
		double angleIncident = Math.toRadians(e.getAngleDebut());
		double angleFin = angleIncident + nbTirs * angleIncrement;

		long dataTypeOrientation = computeDataOrientationPlan(null);

		// The same path depth is used at both ends of the sweep, so only the angle varies between
		// shots.
		ptr = getWL().initDataFocBalAngProfRepCapteur(false, false, algoRetard.getValue(), algoAmplitude.getValue(), typeOnde,
				typeCalculLoi.getValue(), typeBalayage.getValue(), 0, 0, 0, angleIncident, f.getProfondeurTrajet(), 0,
				0, 0, angleFin, f.getProfondeurTrajet(), true, nbTirs, dataTypeOrientation);

		if (ptr == 0L) {
			throw new RuntimeException("computeDataBalayageCompoundFocalisationParcours");
		}
		return ptr;
	}

	public static Set<INodeBinding<?>> getDataBalayageCompoundFocalisationParcoursDependencies(BalayageCompoundNode node,
			FocalisationParcoursUTNode focalParcoursUt) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node.getTypeOndeNode());
		dep.add(node.getPremierElementNode());
		dep.add(node.getDernierElementNode());
		dep.add(node.getOuvertureNode());
		dep.add(node.getResolutionNode());
		dep.add(node.getAngleDebutNode());
		dep.add(node.getAngleFinNode());
		dep.add(focalParcoursUt.getProfondeurTrajetNode());
		return dep;
	}

	/**
	 * Unlike the other builders, the result of initDataFocalisationDiffPoints is returned without
	 * a zero check.
	 */
	public static long computeDataBalayageCompoundFocalisationDistance(BalayageCompound e, FocalisationDistance f) {
		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.NO_ALGO;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		EnumTypeBalayage typeBalayage = EnumTypeBalayage.NO_TYPE;

		int typeOnde = e.getTypeOnde() == EnumTypeOnde.ONDE_L ? 1 : 2;

		int nbTirs = ImpactTools.computeNbShot(e.getPremierElement(), e.getDernierElement(), e.getOuverture(),
				e.getResolution()) - 1;

		long dataTypeOrientation = computeDataOrientationPlan(null);

		int thirdIsCao = 1;
		int dimensionPoint = 1;
		int dimension = 1;
		int bComputeRetards = 0;

		long[] tabPoints = new long[nbTirs + 1];
		List<Point> points = f.getPointsFocalisation();
		// The points array is sized from the shot count, not from the list, so a focal point list
		// longer than nbTirs + 1 overflows it and a shorter one leaves trailing entries at zero.
		for (int i = 0; i < points.size(); ++i) {
			tabPoints[i] = getWL().initDataPointFocal(points.get(i).getX(), points.get(i).getY(), points.get(i).getZ(),
					dimensionPoint, dimension, thirdIsCao);
		}

		return getWL().initDataFocalisationDiffPoints(false, false, algoRetard.getValue(), typeOnde, nbTirs, true,
				0, tabPoints, dataTypeOrientation);
	}

	/**
	 * Depends on distance and inclination nodes, which
	 * computeDataBalayageCompoundFocalisationDistance does not read; it reads the focal point list
	 * instead.
	 */
	public static Collection<? extends INodeBinding<?>> getDataBalayageCompoundFocalisationDistanceDependencies(
			BalayageCompoundNode node, FocalisationDistanceNode focal) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node.getTypeOndeNode());
		dep.add(node.getPremierElementNode());
		dep.add(node.getDernierElementNode());
		dep.add(node.getOuvertureNode());
		dep.add(node.getResolutionNode());
		dep.add(node.getAngleDebutNode());
		dep.add(node.getAngleFinNode());
		dep.add(focal.getDistanceDebutNode());
		dep.add(focal.getAngleInclinaisonNode());
		return dep;
	}

	public static long computeDataFTPElementarySweepFocalisation(FTP ftp) {
		long ptr = 0L;

		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.TEMPS_MINIMUM;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;

		EnumTypeCalculLoiRetard typeCalculLoi = EnumTypeCalculLoiRetard.NO_CALCUL;
		EnumTypeBalayage typeBalayage = EnumTypeBalayage.TYPE_BALAYAGE_3D;

		// The wave type comes from the first wave of the FTP mode: 1 for longitudinal, 2 for
		// transverse.
		int typeOnde = FTPTools.getTypeOfFirstWave(ftp.getMode()) == EnumTypeOnde.ONDE_L ? 1 : 2;

		ptr = getWL().initDataFocalisationAucune(false, false, algoRetard.getValue(), algoAmplitude.getValue(), typeOnde,
				typeCalculLoi.getValue(), typeBalayage.getValue());

		if (ptr == 0L) {
			throw new RuntimeException("computeDataFTPElementarySweepFocalisation");
		}
		return ptr;
	}

	public static Set<INodeBinding<?>> getDataFTPElementarySweepFocalisationDependencies(FTPNode node) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(node.getTypeOndeNode());
		return dep;
	}

	public static long computeDataFTPSectorialSweepFocalisation(FTP ftp, SectorialSweep r) {
		long ptr = 0L;

		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.TEMPS_MINIMUM;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;

		EnumTypeCalculLoiRetard typeCalculLoi = EnumTypeCalculLoiRetard.DEVIATION_ANGULAIRE;
		EnumTypeBalayage typeBalayage = EnumTypeBalayage.TYPE_BALAYAGE_3D;

		int typeOnde = FTPTools.getTypeOfFirstWave(ftp.getMode()) == EnumTypeOnde.ONDE_L ? 1 : 2;

		// The shot count is rounded to the nearest whole step, and the end angle is then
		// recomputed from it, so a range that is not a multiple of the step is snapped; for
		// example 0 to 45 with a step of 10 gives 5 steps and an end angle of 50 degrees.
		int nbTirs = (int) Math.round((r.getFinalAngle() - r.getInitialAngle()) / r.getAngleStep());
		double angleIncident = Math.toRadians(r.getInitialAngle());
		// Conversion to radians happens after snapping, so the native library receives an end
		// angle that is an exact multiple of the step from the start.
		double angleFin = Math.toRadians(r.getInitialAngle() + nbTirs * r.getAngleStep());
		long dataTypeOrientation = computeDataOrientationPlan(null);

		boolean bReverse = false;
		int nFreqIndex = 1;

		ptr = getWL().initDataFocalisationBalayageAng(false, false, algoRetard.getValue(), algoAmplitude.getValue(),
				typeOnde, typeCalculLoi.getValue(), typeBalayage.getValue(), angleIncident, angleFin, nbTirs,
				bReverse, nFreqIndex, dataTypeOrientation);

		if (ptr == 0L) {
			throw new RuntimeException("computeDataFocBalAngulaire");
		}
		return ptr;
	}

	public static Set<INodeBinding<?>> getDataFTPSectorialSweepFocalisationDependencies(FTPNode ftp, SectorialSweepNode r) {
		Set<INodeBinding<?>> dep = new HashSet<>();
		dep.add(ftp.getTypeOndeNode());
		dep.add(r.getInitialAngleNode());
		dep.add(r.getFinalAngleNode());
		dep.add(r.getAngleStepNode());
		return dep;
	}

	public static long computeDataATFMFocalisation(ATFM atfm) {
		long ptr = 0L;

		// ATFM and imported laws always use the longitudinal wave type, which is why their
		// dependency sets are empty.
		int typeOnde = 1;

		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.TEMPS_MINIMUM;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;
		EnumTypeCalculLoiRetard typeCalculLoi = EnumTypeCalculLoiRetard.NO_CALCUL;
		EnumTypeBalayage typeBalayage = EnumTypeBalayage.TYPE_BALAYAGE_3D;

		ptr = getWL().initDataFocalisationAucune(false, false, algoRetard.getValue(), algoAmplitude.getValue(), typeOnde,
				typeCalculLoi.getValue(), typeBalayage.getValue());

		if (ptr == 0L) {
			throw new RuntimeException("computeDataATFMEmissionFocalisation");
		}
		return ptr;
	}

	public static Set<INodeBinding<?>> getDataATFMFocalisationDependencies(ATFMNode node) {
		return Collections.emptySet();
	}

	public static long computeDataBalayageImportCivaLawsFocalisation(BalayageImportCivaLaws e) {
		long ptr = 0L;

		int typeOnde = 1;

		EnumTypeAlgoLoiRetard algoRetard = EnumTypeAlgoLoiRetard.TEMPS_MINIMUM;
		EnumTypeAlgoLoiAmplitude algoAmplitude = EnumTypeAlgoLoiAmplitude.UNIFORME;

		EnumTypeCalculLoiRetard typeCalculLoi = EnumTypeCalculLoiRetard.NO_CALCUL;
		EnumTypeBalayage typeBalayage = EnumTypeBalayage.TYPE_BALAYAGE_3D;

		ptr = getWL().initDataFocalisationAucune(false, false, algoRetard.getValue(), algoAmplitude.getValue(), typeOnde,
				typeCalculLoi.getValue(), typeBalayage.getValue());

		if (ptr == 0L) {
			throw new RuntimeException("computeDataATFMEmissionFocalisation");
		}
		return ptr;
	}

	public static Collection<? extends INodeBinding<?>> getDataBalayageImportCivaEmissionFocalisationDependecies(
			BalayageImportCivaLawsNode node) {
		return Collections.emptySet();
	}

	/**
	 * Uses the stored reference signal samples when present and otherwise computes them from the
	 * probe, so an empty signal list is valid input.
	 */
	public static long computeDataSignalQuelconque(Transducer tra) {
		Sonde s = tra.getSonde();
		ReferenceSignal ref = tra.getReglageHardTransducer().getReferenceSignal();

		double[] wave = null;
		if (!ref.getSignal().isEmpty()) {
			wave = new double[ref.getSignal().size()];
			for (int i = 0; i < wave.length; ++i) {
				wave[i] = ref.getSignal().get(i);
			}
		} else {
			wave = ServicesCivaModel.computeReferenceSignal(s, ref);
		}

		double dbGain = 1.;
		// The time step is the inverse of the sampling frequency; a frequency of 0 gives an
		// infinite step.
		double dbTimeStep = 1. / ref.getSamplingFrequency();
		double dbTimeTrigger = 0.;
		int nType = 1;
		int nSabot = 0;
		int nPorcelaine = 0;
		// The pre-sample count and sample count both take the reference sample count, which can
		// differ from the length of the stored wave array.
		int nPreSample = ref.getSampleCount();
		int nSamples = ref.getSampleCount();

		long ptr = getWL().initDataSignalQuelconque(true, ref.getPhase(), ref.getDelay(), dbTimeStep, dbTimeTrigger,
				ref.getBandWidth(), ref.getGain(), ref.getNoise(), ref.getSamplingFrequency(), s.getFreqCentrale(),
				nType, nSabot, nPreSample, nPorcelaine, wave, nSamples);

		if (ptr == 0L) {
			throw new RuntimeException("computeDataSabotPlan");
		}
		return ptr;
	}

	/**
	 * A weld takes priority over the geometry type; nozzles are mapped to a plane piece, and any
	 * other geometry is rejected.
	 */
	public static ADataModelCivaUT.EnumGeometriePiece computeTypeGeometriePiece(Geometrie g, Weld weld) {
		ADataModelCivaUT.EnumGeometriePiece typeGeom = ADataModelCivaUT.EnumGeometriePiece.Aucun;
		if(weld != null) {
			typeGeom = ADataModelCivaUT.EnumGeometriePiece.Soudure;
		} else if (g instanceof Parallelepipede) {
			typeGeom = ADataModelCivaUT.EnumGeometriePiece.PiecePlane;
		} else if(g instanceof CylindreExterne) {
			typeGeom = ADataModelCivaUT.EnumGeometriePiece.Cylindre;
		} else if(g instanceof Nozzle) {
			typeGeom = ADataModelCivaUT.EnumGeometriePiece.PiecePlane;
		} else {
			throw new UnsupportedOperationException();
		}
		return typeGeom;
	}

	/**
	 * Returns a piece suited to the landing calculation; the argument is never modified, and a
	 * deep clone is returned whenever a change is needed.
	 */
	public static final PieceParametrique computeLandingSpecimen(PieceParametrique piece)
	{
		Geometrie geom = piece.getGeometrie();
		if (geom instanceof Nozzle)
		{
			Nozzle nozzle = (Nozzle) geom;
			if (nozzle.getControlType() == EnumControlType.SECOND) // On remplace la buse par un cylindre de longueur infinie de meme dimension que le second cylindre pour calcul
			{
				CylindreExterne cylinder = new CylindreExterne();
				// 100000 stands for an infinite length, matching the intent of the comment above.
				cylinder.setLongueur(100000.);
				cylinder.setSecteurAngulaire(360.);
				cylinder.setRayonExterne(nozzle.getSecondCylinder().getRayonExterne());
				cylinder.setEpaisseur(nozzle.getSecondCylinder().getEpaisseur());
				cylinder.setOrientation(EnumOrientation.ACROSS);
				PieceParametrique p = piece.deepClone(); // Copie de l'objet. On ne modifie pas la piece passee en argument.
				p.setGeometrie(cylinder);
				// The weld belongs to the nozzle, so it is dropped along with the nozzle geometry.
				p.setWeld(null);
				return p;
			}
			else
				if (piece.getWeld() != null) // On retire la soudure de la buse
				{
					PieceParametrique p = piece.deepClone(); // Copie de l'objet. On ne modifie pas la piece passee en argument.
					p.setWeld(null);
					return p;
				}
				else
					return piece;
		}
		else if (geom instanceof Cao2D5)
		{
			if (geom instanceof Cao2D5Plane) // On modifie la longueur d'extrusion pour avoir des plans infinis
			{
				PieceParametrique p = piece.deepClone(); // Copie de l'objet. On ne modifie pas la piece passee en argument.
				((Cao2D5Plane) p.getGeometrie()).setDimExtrusion(100000.);
				return p;
			}
			else
				if (geom instanceof Cao2D5Cyl)
				{
					PieceParametrique p = piece.deepClone(); // Copie de l'objet. On ne modifie pas la piece passee en argument.
					((Cao2D5Cyl) p.getGeometrie()).setSecteurAngulaire(360.); // On étend le secteur angulaire à la pleine peripherie du tube
					return p;
				}
				else
					throw new UnsupportedOperationException();
		}
		else
			return piece;
	}
}
