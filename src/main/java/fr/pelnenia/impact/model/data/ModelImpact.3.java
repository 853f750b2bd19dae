package fr.pelnenia.impact.model.data;
import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.ceaaccess.ext.IModelExtensionProvider;
import fr.pelnenia.ceaaccess.ext.MapModelExtensionProvider;
import fr.pelnenia.ceaaccess.metamodel.IMediatorModelData;
import fr.pelnenia.ceaaccess.model.EUnit;
import fr.pelnenia.ceaaccess.model.us.ParametresDDF;
import fr.pelnenia.ceaaccess.model.us.PositionTraducteur;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.INativeProfil;
import fr.pelnenia.impact.core.IServicesCivaModelImpact;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.CalibrationBart;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumNumberingDual;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.TestExRy;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import java.util.ArrayList;
import java.util.List;

public class ModelImpact implements IModelImpact {
	private final IFacade facade;
	private final MotionNode motionNode;
	private final RafaleNode rafaleNode;
	private final TransducerNode transducerNode;

	private IServicesCivaModelImpact servicesCivaModel;
	private final ModelMode mode;


	/**
	 * Shifts every entry in place; the caller's array is modified, nothing is copied.
	 */
	private static void applyOffset(int[] tableau, int offset) {
		for (int i = 0; i < tableau.length; i++) {
			tableau[i] += offset;
		}
	}

	/**
	 * Returns the reception channel indices for one line and sequence. A mono-element model always
	 * gets the single channel 0, whatever the mode; modes that throw here have no channel list.
	 */
	public static int[] getListVoiesReceptions(IImmutableModelImpact model, CalibrationBart calibrationBartNode, Balayage balayage, int line, int sequence) {
		if (!model.isMultiElem()) {
			return new int[] { 0 };
		}

		switch (model.getMode()) {
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case Calibration_Bart_PA:
			return getListVoiesEmissionsEquilibrage(model, sequence);

		case Calibration_Bart_ExRy:
			// ExRy test: the reception channels are the indices whose flag is true in the test's
			// channel list, kept in ascending order. Example: flags {true,false,true} give {0,2};
			// no true flag gives an empty array.
			List<Integer> list = new ArrayList<Integer>();
			TestExRy testExRy = calibrationBartNode.getTestExRy();
			int nbVoiesReception = 0;
			for (int i = 0; i < testExRy.getChannelReception().size(); i++) {
				if (testExRy.getChannelReception().get(i)) {
					list.add(i);
					nbVoiesReception++;
				}
			}

			int[] result = new int[nbVoiesReception];
			for (int i = 0; i < result.length; i++) {
				result[i] = list.get(i);
			}
			return result;

		case Calibration_AmplitudeMono:
		case Calibration_TofdConv:
		case PrepVerif_ZeroCalibration:
		case Calibration_Bart_Conv:
			throw new UnsupportedOperationException();

		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_Piece:
			return getListVoiesAvantReglages(model);

		default:
			int[] listVoies = ServicesCivaModel.getListVoiesReceptions(balayage, line, sequence);
			Sabot sabotER = model.getTransducer(EnumModeER.EMISSION).getSabot();
			if (sabotER != null) {
				WedgeTRL trl = sabotER.getGeometrieSabot().getTrl();
				// independent numbering: reception channels follow the emission elements
				if (trl != null && trl.getNumberingMode() == EnumNumberingDual.INDEPENDANT) {
					// Independent numbering on the wedge: shift every reception channel down by
					// the emission element count so reception indices start at zero. Example: 16
					// emission elements turn channels 16..31 into 0..15.
					applyOffset(listVoies, -ImpactTools.computeNbElements(model.getTransducer(EnumModeER.EMISSION)));
				}
			}
			return listVoies;

		}
	}


	@Override
	public double getLongueurOndeDansCouplant() {
		return 0.f;
	}

	@Override
	public IMediatorModelData getMediatorModelData() {
		throw new UnsupportedOperationException("method IMediatorModelData getMediatorModelData() non supported");
	}

	private final MapModelExtensionProvider modelExtensionProvider = new MapModelExtensionProvider();
	@Override
	public IModelExtensionProvider getModelExtensionProvider() {
		return modelExtensionProvider;
	}

	/**
	 * The scan's own trajectory is preferred; when it is null the nominal trajectory of the PE
	 * calibration is used. Null when there are no trajectories or neither is set.
	 */
	public INativeTrajet getNativeTrajet() {

		if (hasTrajets()) {
			INativeTrajet nativeTrajet = getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNode().getValue();
			if (nativeTrajet == null) {
				nativeTrajet = rafaleNode.getCalibrationTirsNode().getCalibrationPENode().getNativeTrajetNominalNode().getValue();
				if (nativeTrajet != null) {
					return nativeTrajet;
				}
				else {
					return null;
				}
			}
			else {
				return nativeTrajet;
			}
		}
		else {
			return null;
		}
	}

	public INativeProfil getNativeProfil() {
		return getCalibrationBalayageNode().getBalayageNode().getNativeProfilNode().getValue();
	}

	/**
	 * The element count comes from the emission probe cut: a matrix array gives width times length
	 * (4x8 gives 32), mono cuts give 1, and any other cut throws.
	 */
	@Override
	public int getNbElementsTraducteur() {
		Decoupage decoupage = getTransducerNode(EnumModeER.EMISSION).getSondeNode().getDecoupageNode().getValue();
		if (decoupage instanceof DecMultiLineaire) {
			return ((DecMultiLineaire) decoupage).getNbElements();
		}
		else if (decoupage instanceof DecMultiMatriciel) {
			return ((DecMultiMatriciel) decoupage).getNbEltLargeur() * ((DecMultiMatriciel) decoupage).getNbEltLongueur();
		}
		else if (decoupage instanceof DecMonoCirculaire) {
			return 1;
		}
		else if (decoupage instanceof DecMonoRectangle) {
			return 1;
		}
		else {
			throw new UnsupportedOperationException("decoupage non supported");
		}
	}

	@Override
	public int getNbGroupesTirs() {
		return ImpactTools.getNbPlan(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getDesorientationNode().getValue());
	}

	@Override
	public int getNbPointsFocalisationDiffPoints() {
		return ImpactTools.computeNbTirs(facade.getGlobalContext().getCurrentRafaleNode().getValue());
	}

	/**
	 * Bursts are the lines times the positions on the first axis; the increment argument of
	 * getNbBalayages is ignored.
	 */
	@Override
	public int getNbRafales() {
		return getNbLignes() * getNbBalayages(0);
	}

	@Override
	public int getNbSequences() {
		return getNbSequences(0);
	}

	@Override
	public int getNbSequences(int line) {
		return getNbSequences(getMode(), getReglagesUS(), line, getTransducer(EnumModeER.RECEPTION));
	}

	/**
	 * Sequence count per mode. Balancing and Bart PA fire one sequence per element, doubled for a
	 * TRL probe (16 elements give 32). A missing reglage falls back to 1 sequence.
	 */
	public static int getNbSequences(ModelMode mode, Reglages reglageUS, int line, Transducer transducer) {
		switch (mode) {
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case Calibration_Bart_PA:
			if (ImpactTools.isTRL(transducer)) {
				return 2 * ImpactTools.computeNbElements(transducer);
			}
			else {
				return ImpactTools.computeNbElements(transducer);
			}

		case Calibration_Bart_ExRy:
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_ZeroCalibration:
			return 1;

		default:
			if (reglageUS != null) {
				return ServicesCivaModel.getNbSequences(reglageUS, line);
			}
			else {
				return 1;
			}
		}
	}

	@Override
	public int getNbTirsE(int balayage) {
		return getNbTirsE(0, balayage);
	}

	@Override
	public int getNbTirsE(int ligne, int balayage) {
		if (getReglagesUS() != null) {
			return ServicesCivaModel.getNbTirsE(getReglagesUS(), ligne, balayage);
		}
		else {
			return 1;
		}
	}

	@Override
	public int getNbTirsR(int balayage, int sequence) {
		return getNbTirsR(0, balayage, sequence);
	}

	@Override
	public int getNbTirsR(int ligne, int balayage, int sequence) {
		return ServicesCivaModel.getNbTirsR(getReglagesUS(), ligne, balayage, sequence);
	}

	/**
	 * Balancing and Bart modes double the channel count for a TRL reception probe, matching the
	 * doubled sequence count in getNbSequences.
	 */
	@Override
	public int getNbVoies(int sequence) {
		// TestExrY et Calibration_Bart_PA
		switch (getMode()) {
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case Calibration_Bart_PA:
		case Calibration_Bart_ExRy:
			if (ImpactTools.isTRL(getTransducer(EnumModeER.RECEPTION))) {
				return 2 * getListVoiesEmissions(0, sequence).length;
			}
			else {
				return getListVoiesEmissions(0, sequence).length;
			}
		default:
			return getListVoiesEmissions(0, sequence).length;

		}
	}

	@Override
	public String getNomMateriauPiece() {
		throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
	}

	/**
	 * Preparation and displacement modes always use segment 0. Otherwise the trajectory's specimen
	 * index is used; without a trajectory the index is 1 when a wedge is present, else 0.
	 */
	@Override
	public int getNumeroSegmentDansPiece() {
		switch (mode) {
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationCodeur:
		case PrepVerif_VerificationSabotAngleHauteur:
		case PrepVerif_ZeroCalibration:
		case PrepVerif_VerificationSabotVitesse:
		case Reglage_Deplacement:
			return 0;
		default:
			INativeTrajet nativeTrajet = getBalayageNode().getNativeTrajetNode().getValue();
			if (nativeTrajet != null) {
				return nativeTrajet.getSpecimenInputIndex();
			}
			else {
				Sabot sabot = getTransducer(EnumModeER.EMISSION).getSabot();
				if (sabot != null) {
					return 1;
				}
				else {
					return 0;
				}
			}
		}


	}

	@Override
	public double getOffsetHysteresis(int numeroAxe) {
		throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
	}

	/**
	 * Plane-like parts (block, nozzle, tee weld, planar 2D5 CAD) give 3 and cylindrical ones give
	 * 0; any other geometry throws.
	 */
	@Override
	public int getOrientationPlanReconstruction() {
		Geometrie geometrie = getGeometrieNode().getValue();

		if (geometrie instanceof Parallelepipede) {
			return 3;
		}
		else if (geometrie instanceof Nozzle) {
			return 3;
		}
		else if (geometrie instanceof PieceTeeWeld) {
			return 3;
		}
		else if (geometrie instanceof CylindreExterne) {
			return 0;
		}
		else if (geometrie instanceof Cao2D5) {
			if (geometrie instanceof Cao2D5Plane) {
				return 3;
			}
			else if (geometrie instanceof Cao2D5Cyl) {
				return 0;
			}
			else {
				throw new UnsupportedOperationException();
			}
		}
		else {
			throw new UnsupportedOperationException();
		}
	}


	@Override
	public int getOuvertureBalayageSimple() {
		throw new UnsupportedOperationException("m\u00e9thode ChampSonsEx getChampsonsEx() non support\u00e9e");
	}

	@Override
	public ParametresDDF getParametresDDF(int ligne, int balayage, int sequence, int traducteur) {
		return ((ServicesCivaModel)getServicesCiva()).getParametresDDF(ligne, balayage, sequence, traducteur);
	}

	/**
	 * Flattens the DDF parameters of line 0 and sweep 0 sequence-major: index = s * nbEmissions +
	 * e. Example: 2 sequences and 3 emissions give 6 entries, with (s=1,e=2) at index 5. Returns
	 * null rather than an empty array when either count is zero.
	 */
	@Override
	public ParametresDDF[] getParametresDDF() {
		int nbSequence = getNbSequences(0);
		int nbEmissions = getNbTirsE(0);

		if (nbSequence * nbEmissions == 0) {
			return null;
		}

		ParametresDDF[] res = new ParametresDDF[nbSequence * nbEmissions];
		int nbTir = 0;
		for (int s = 0; s < nbSequence; s++) {
			for (int e = 0; e < nbEmissions; e++) {
				res[nbTir] = getParametresDDF(0, 0, s, e);
				nbTir++;
			}
		}

		return res;
	}

	private CodeurNode getCodeurNode() {
		return facade.getImpactNode().getPrepVerifNode().getCodeurNode();
	}

	private IListRONode<Double> getResetPositionListNode() {
		return facade.getImpactNode().getParametresHardNode().getResetPositionListNode();
	}

	private MotionNode getMotionNode() {
		return motionNode;
	}

	/**
	 * In Relecture mode the trajectory, references and group come from the acquisition layout
	 * offset node, otherwise from the motion node; the helpers below follow the same split.
	 */
	private MotionTrajectoryNode getTrajectoryNode() {
		return mode == ModelMode.Relecture
				? facade.getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getTrajectoryNode()
				: getMotionNode().getTrajectoryNode();
	}

	private TransducerReference findTransducerReference(Transducer transducerNode) {
		return mode == ModelMode.Relecture
				? ImpactReferenceTools.findTransducerReference(facade.getImpactNode().getValue(), transducerNode)
				: ImpactReferenceTools.findTransducerReference(getMotionNode().getValue(), transducerNode);
	}

	private GroupReferenceNode getGroupReferenceNode() {
		return mode == ModelMode.Relecture
				? facade.getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getGroupReferenceNode()
				: getMotionNode().getReferencesNode().getGroupReferenceNode();
	}

	@Override
	public double getBalayage(int balayage, int sequence) {
		return getFirstAxisPositionAccessor().getPosition(sequence);
	}

	@Override
	public int getNbBalayages(int increment) {
		return getFirstAxisPositionAccessor().getPositionCount();
	}

	@Override
	public double getPasBalayage() {
		int count = getFirstAxisPositionAccessor().getPositionCount();
		// Mean step between the first and last positions: positions 0..10 over 6 points give 2.0.
		// With zero or one position the step is 1.0, which also avoids dividing by zero.
		return count > 1 ? (getFirstAxisPositionAccessor().getPosition(count - 1) - getFirstAxisPositionAccessor().getPosition(0)) / (count - 1) : 1.0;
	}

	@Override
	public EUnit getBalayageUnite() {
		if (getTrajectoryNode().getFirstAxisNode().getTimeAxisNode().getValue() != null) {
			return EUnit.Unite_seconde;
		}
		else {
			if (getTrajectoryNode().getFirstAxisNode().getEncodedAxisNode().getValue() != null) {
				return EUnit.Unite_millimetre;
			}
			else {
				return EUnit.Unite_indefini;
			}
		}
	}

	@Override
	public double getIncrement(int sequence) {
		return getSecondAxisPositionAccessor().getPosition(sequence);
	}

	@Override
	public int getNbLignes() {
		return getSecondAxisPositionAccessor().getPositionCount();
	}

	@Override
	public double getPasIncrement() {
		int count = getSecondAxisPositionAccessor().getPositionCount();
		// Same mean step as getPasBalayage, computed on the second axis; fewer than two positions
		// give 1.0.
		return count > 1 ? (getSecondAxisPositionAccessor().getPosition(count - 1) - getSecondAxisPositionAccessor().getPosition(0)) / (count - 1) : 1.0;
	}

	@Override
	public EUnit getIncrementUnite() {
		if (getTrajectoryNode().getFirstAxisNode().getTimeAxisNode().getValue() != null) {
			return EUnit.Unite_seconde;
		}
		else {
			if (getTrajectoryNode().getFirstAxisNode().getEncodedAxisNode().getValue() != null) {
				return EUnit.Unite_millimetre;
			}
			else {
				return EUnit.Unite_indefini;
			}
		}
	}

	@Override
	public float getPasBalayageSimple() {
		throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
	}

	@Override
	public double[] getPointsFocalisationDiffPoints() {
		throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
	}

	@Override
	public PositionTraducteur getPositionTraducteur() {
		return new PositionTraducteur();
	}

	@Override
	public double[][] getProfilDefauts2D(double[] positionCourante) {
		return new double[0][];
	}

	/**
	 * Modes without a part profile return an empty array. Other listed modes place the part in the
	 * control frame built from the current position. Modes not listed throw.
	 */
	@Override
	public double[][] getProfilPiece2D(double[] positionCourante) {
		switch (mode) {
		case Calibration_AmplitudeMono:
		case Calibration_PosBal:
		case Calibration_PosBalATFM:
		case Calibration_TofdConv:
		case Calibration_PorteMono:
		case Reglage_Deplacement:
		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationCodeur:
		case PrepVerif_VerificationSabotAngleHauteur:
		case PrepVerif_ZeroCalibration:
		case Calibration_GridVerification:
		case Calibration_Bart_PA:
		case Calibration_Bart_ExRy:
		case Calibration_Bart_Conv:
		case PrepVerif_Piece:
			return new double[0][];

		case Calibration_BeamBalancing:
		case Calibration_AmplitudeMultiTCG:
		case Calibration_AmplitudeMultiAVG:
		case Calibration_AmplitudeManual:
		case Acquisition_Enregistrement:
		case Calibration_Porte:
		case Relecture:

			PieceParametrique pieceParametrique = getPieceParametrique();

			Transducer transducer = transducerNode.getValue();
			TransducerPositionning transducerPositionning = getTransducerPositionningNode().getValue();

			EnumOrientation orientation = getImpactNode().getCalibrationNode().getRafalesNode().getOrientationNode().getValue();

			// The control transform is applied before the current-position frame, and the product
			// is then applied to the absolute frame.
			Repere3D repere = Repere3D.ABSOLU.transformer(getRepereControlTransform(pieceParametrique, transducer, transducerPositionning, orientation).mult(Transformation3D.repere(Repere3D.fromArray(positionCourante))));

			Geometrie geometrie = pieceParametrique.getGeometrie();
			Weld weld = pieceParametrique.getWeld();
			List dxf = pieceParametrique.getDxf();

			double[][] result = ImpactDataModelServices.computeProfilPiece(Repere3D.toArray(repere), geometrie, weld, dxf, transducerPositionning.getInspectionFace());

			return result;

		default:
			throw new UnsupportedOperationException();
		}
	}

	public static Transformation3D getRepereControlTransform(PieceParametrique pieceParametrique, Transducer transducer, TransducerPositionning transducerPositionning, EnumOrientation axisOrientation) {
		return Transformation3D.repere(ImpactReferenceTools.computeTransducerPositionningReference(pieceParametrique, transducer, transducerPositionning, axisOrientation));
	}

	/**
	 * Only multi-element models have a scan, and only in acquisition, calibration and replay
	 * modes. Preparation and Bart modes return null, and any mode not listed throws.
	 */
	public Balayage getBalayage() {
		if (!isMultiElem()) {
			return null;
		}

		switch (mode) {
		case Calibration_BeamBalancing:
		case Calibration_AmplitudeMultiTCG:
		case Calibration_AmplitudeMultiAVG:
		case Calibration_AmplitudeManual:
		case Calibration_AmplitudeMono:
		case Calibration_PosBal:
		case Calibration_PosBalATFM:
		case Acquisition_Enregistrement:
		case Calibration_Porte:
		case Calibration_PorteMono:
		case Relecture:
		case Reglage_Deplacement:
		case Calibration_GridVerification:
			return (Balayage) getCalibrationBalayageNode().getBalayageNode().getValue();

		case PrepVerif_VerificationCaleVitesse:
		case PrepVerif_VerificationSabotVitesse:
		case PrepVerif_ZeroCalibration:
			return null;

		case Calibration_Bart_PA:
		case Calibration_Bart_ExRy:
		case Calibration_Bart_Conv:
		case Calibration_Bart_IO:
			return null;

		case PrepVerif_Equilibrage:
		case PrepVerif_VerificationSabotAngleHauteur:
		case Calibration_TofdConv:
		case PrepVerif_VerificationCodeur:
			return null;

		case PrepVerif_Piece:
			return null;

		default:
			throw new RuntimeException("this case is not allowed");
		}
	}

	/**
	 * Null whenever getBalayage is null, which callers such as getNbTirsE treat as a single shot.
	 */
	@Override
	public Reglages getReglagesUS() {
		Balayage balayage = getBalayage();
		if (balayage != null) {
			return (Reglages) balayage.getReglages();
		}
		return null;
	}

	/**
	 * Constant frame: origin followed by the three unit axes, whatever the line and shot.
	 */
	@Override
	public double[] getRepereControleCapteur(int ligne, int tir) {
		return new double[] { 0., 0., 0., 1., 0., 0., 0., 1., 0., 0., 0., 1. };
	}

	@Override
	public double[] getRepereControlePseudoCapteur(int rafale, int ligne, int tir) {
		return new double[] { 0., 0., 0., 1., 0., 0., 0., 1., 0., 0., 0., 1. };
	}

	@Override
	public double getRetardEmission(int groupe, int ligne, int balayage, int sequence, int focale) {
		return getServicesCiva().getRetardEmission(balayage, sequence, focale);
	}

	@Override
	public double getRetardReception(int groupe, int ligne, int balayage, int sequence, int focale) {
		return getServicesCiva().getRetardReception(balayage, sequence, focale);
	}

	@Override
	public double getSamplingPeriod() {
		return ImpactTools.getDt(getTransducerNode(EnumModeER.RECEPTION).getValue());
	}

	@Override
	public IServicesCivaModelImpact getServicesCiva() {
		return servicesCivaModel;
	}

	@Override
	public double[] getTrajet3D(int indiceFrom, int indiceTo, int groupTir, int tir, int indicePt) {
		return getTrajet3D(indiceFrom, indiceTo, groupTir, tir, indicePt, null);
	}

	/**
	 * Only the shot group, shot and ray coordinates are passed on; the from, to and point indices
	 * are not used. Returns null without a trajectory.
	 */
	@Override
	public double[] getTrajet3D(int indiceFrom, int indiceTo, int groupTir, int tir, int indicePt, double[] coordRayon) {
		if (getNativeTrajet() != null) {
			return getNativeTrajet().getTrajet3D(0, groupTir, tir, coordRayon);
		}
		else {
			return null;
		}
	}

	@Override
	public double[] getTrajet3DRepereControle(int groupTir, int tir, int mode, int milieu, int frequence, double[] pos) {
		throw new UnsupportedOperationException("getTrajet3DRepereControle()");
	}
}
