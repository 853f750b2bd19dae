/*
 * Computes and serves ray paths for one Rafale: setSpecimen builds native path sets for a
 * specimen, getNativeTrajet chooses between those and the paths held by the rafale's calibration,
 * and getRaypathLocal extracts one shot's path in a caller-given frame. getRepereTransducer turns
 * a time and axis list into a transducer frame from three position extractors, which the
 * constructor builds and update() rebuilds. The two computed path fields are shared state:
 * setSpecimen sets them, resetSpecimen clears them, and while they are null every reader falls
 * back to the calibration's own paths.
 */
package fr.pelnenia.impact.access.raypath;

import fr.pelnenia.apiCivaUT.APIRaypathUT;
import fr.pelnenia.impact.access.model.api.ModelUT;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.NativeTrajet;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.AnalysisOffset;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.CalibrationTirs;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.Patchwork;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.NativeRaypathTools;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.m2m.capture.collection.list.IntList;

import javax.swing.SwingUtilities;

public class BasicRaypathProvider extends ARaypathProvider {

	public final Impact impact;
	public final Rafale rafale;
	public final TransducerPositionning positionning;
	public final EnumOrientation orientation;
	public final IPositionExtractorProvider positionExtractorProvider;
	/**
	 * Extractors are filled from the provider's array by updatePositionExtractors; indices 0, 1
	 * and 2 map to the first, second and third fields.
	 */
	public IPositionExtractor firstAxisPositionExtractor; // axis num 0
	public IPositionExtractor secondAxisPositionExtractor;
	public IPositionExtractor thirdAxisPositionExtractor;

	/**
	 * Path sets computed by setSpecimen; null means getNativeTrajet uses the scan's or
	 * calibration's own paths instead.
	 */
	public INativeTrajet computedRaypath = null;
	public INativeTrajet computedRaypathNominal = null;

	public BasicRaypathProvider(final Impact impact,
	                            final Rafale rafale, final TransducerPositionning positionning,
	                            final EnumOrientation orientation, final IPositionExtractorProvider positionExtractorProvider) {
		this.impact = impact;
		this.rafale = rafale;
		this.positionning = positionning;
		this.orientation = orientation;
		this.positionExtractorProvider = positionExtractorProvider;
		// Extractors are built at construction, so the provider must already be able to return at
		// least three of them here.
		updatePositionExtractors();
	}

	@Override
	public void setSpecimen(final PieceParametrique specimen) {
		// The cast requires the rafale's calibration to be a CalibrationBalayage; any other
		// calibration throws ClassCastException before any field is changed.
		final Balayage balayage = ((CalibrationBalayage) this.rafale.getCalibTirs()).getBalayage();
		final boolean isPWI = ImpactTools.isPWI(balayage);

		// Paths are computed locally unless the scan is FTP or ATFM without PWI; in that case both
		// fields are cleared so getNativeTrajet uses the scan's paths.
		if (!(balayage instanceof FTP || balayage instanceof ATFM) || isPWI) {
			final PieceParametrique pieceSimple = ServicesCivaModel.computePieceSimple(specimen);
			Repere3D repereBalayage;
			final Geometrie geometrie = pieceSimple.getGeometrie();
			// Tee-weld and Cao2D5 geometries use a frame derived from the transducer positioning;
			// all others use the specimen-centre origin.
			if ((geometrie instanceof PieceTeeWeld || geometrie instanceof Cao2D5)) {
				repereBalayage = ImpactReferenceTools.computeTransducerPositionningReference(pieceSimple, this.rafale.getTransducerReception(), this.positionning, this.orientation);
			} else {
				repereBalayage = ImpactReferenceTools.computeSpecimenOriginReference(pieceSimple, EnumOrigin.SPECIMEN_CENTER);
			}
			final int typeModeAdd = ImpactTools.getTypeOndeMask(ImpactTools.getTypeOnde(balayage));

			// Stays 0 for plain scans; PWI, sectorial, compound, linear-angled and L0 scans take
			// the application's maximum skip count instead.
			int typeRaypath = 0;
			if (isPWI || balayage instanceof BalayageSectoriel || balayage instanceof BalayageCompound || ImpactTools.isBalayageLinearAngled(rafale) || ImpactTools.isBalayageL0(rafale)) {
				typeRaypath = GekkoUtil.getApplication().getAppProperties().getCountOfSkipsMax();
			}

			final ModelUT modelUT = new ModelUT(specimen, this.rafale.getTransducerReception(), this.rafale, this.positionning, this.orientation);
			final int nbEmissionGroups = ImpactTools.getSequenceCount(this.rafale);
			final int nbShotsPerGroup = ImpactTools.getShotCount(this.rafale);

			// The same frame array is passed to both path sets, so direct and nominal paths share
			// one reference.
			final double[] or = Repere3D.toArray(repereBalayage);

			// PWI builds only the nominal set, and computedRaypath keeps its earlier value; the
			// two manager builds differ only in the last flag.
			if (!isPWI) {
				final long mngId = APIRaypathUT.buildDTRayPathManager(modelUT, false, true, true, false);
				this.computedRaypath = new NativeTrajet(mngId, or, typeModeAdd, nbEmissionGroups, nbShotsPerGroup, typeRaypath);
			}
			final long mngId = APIRaypathUT.buildDTRayPathManager(modelUT, false, true, true, true);
			this.computedRaypathNominal = new NativeTrajet(mngId, or, typeModeAdd, nbEmissionGroups, nbShotsPerGroup, typeRaypath);
			// Released only after every manager that reads modelUT has been built.
			modelUT.release();
		} else {
			this.computedRaypath = null;
			this.computedRaypathNominal = null;
		}
		// Runs in both branches, after the path fields have been updated.
		super.setSpecimen(specimen);
	}

	@Override
	public void resetSpecimen() {
		this.computedRaypath = null;
		this.computedRaypathNominal = null;
		super.resetSpecimen();
	}

	@Override
	public double[] getRepereTransducer(final float time, final IntList ponctualAxis) {

		final PieceParametrique specimen = getSpecimen();
		// With no specimen set, the piece from the preparation data is used.
		final PieceParametrique pieceParametrique = specimen != null
				? specimen : (PieceParametrique) impact.getPrepVerif().getPiece();
		final Transducer transducer = rafale.getTransducerReception();
		final Codeur codeur = impact.getPrepVerif().getCodeur();
		final Motion motion = impact.getReglage().getMotion();
		final AnalysisOffset analysisOffset = impact.getApplication().getFamilleApp().getLayoutAcquisition().getAnalysisOffset();
		final TransducerReference reference = ImpactReferenceTools.findTransducerReference(impact, transducer);

		double firstAxisPosition = this.firstAxisPositionExtractor.getPosition(time, ponctualAxis);
		double secondAxisPosition = this.secondAxisPositionExtractor.getPosition(time, ponctualAxis);
		final double thirdAxisPosition = this.thirdAxisPositionExtractor.getPosition(time, ponctualAxis);

		final TrajectoryAxis firstAxis = motion.getTrajectory().getFirstAxis();
		// Axis positions are shifted by the axis start plus the computed offset only when the
		// first axis is encoded; the second axis is adjusted only inside this case.
		if (firstAxis instanceof TrajectoryEncodedAxis) {
			firstAxisPosition -= ((TrajectoryEncodedAxis) firstAxis).getStart()
					+ ImpactReferenceTools.computeOffset(impact,
					analysisOffset.getGroupReference().getScanOffset(),
					reference.getScanOffset());

			final TrajectoryAxis secondAxis = motion.getTrajectory().getSecondAxis();
			if (secondAxis instanceof TrajectoryIncrementAxis) {
				secondAxisPosition -= ((TrajectoryIncrementAxis) secondAxis).getStart()
						+ ImpactReferenceTools.computeOffset(impact,
						analysisOffset.getGroupReference().getIndexOffset(),
						reference.getIndexOffset());
			} else if (secondAxis instanceof TrajectoryEncodedAxis) {
				secondAxisPosition -= ((TrajectoryEncodedAxis) secondAxis).getStart()
						+ ImpactReferenceTools.computeOffset(impact,
						analysisOffset.getGroupReference().getIndexOffset(),
						reference.getIndexOffset());
			}
		}
		final Repere3D repereTrans = ImpactReferenceTools.computeTransducerOriginReference(pieceParametrique, codeur,
				motion.getReferences().getSpecimenReference(),
				analysisOffset.getGroupReference(),
				motion.getTrajectory(),
				reference,
				impact.getPrepVerif().getTransducers().getTransducer(),
				this.positionning.getInspectionFace(),
				firstAxisPosition, secondAxisPosition, thirdAxisPosition);
		// The Y axis is rebuilt as Vz × Vx, so the returned frame keeps the origin, Vx and Vz and
		// is right-handed.
		final Repere3D repereTermine = new Repere3D(repereTrans.getOrigine(),
				repereTrans.getVx(), repereTrans.getVz().cross(repereTrans.getVx()), repereTrans.getVz());

		return Repere3D.toArray(repereTermine);
	}

	/**
	 * Carries the two values read on the Swing event thread back to the calling thread.
	 */
	protected static class AccesInfoInEdt {
		public EnumReflexionDisplay reflexionDisplay;
		public int nbSkips;
	}

	@Override
	public double[] getRaypathLocal(final int shotNumber, final double[] or, final boolean keepDirectOnly, final boolean isNominal) {

		final INativeTrajet trajets = getNativeTrajet(isNominal);

		// Out-of-range shots give null: with 16 shots per group and 3 groups, shot 48 or above
		// returns null.
		if (trajets == null) {
			return null;
		} else if (shotNumber >= trajets.getNbTir() * trajets.getNbSeq()) {
			return null;
		}

		final AccesInfoInEdt accesEdt = new AccesInfoInEdt();
		Runnable runnable = new Runnable() {
			public void run() {
				accesEdt.reflexionDisplay = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().getValue();
				accesEdt.nbSkips = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode().getValue().intValue();
			}
		};
		// Display settings are read on the event dispatch thread; off it the caller blocks until
		// the read completes, and any failure or interruption returns null.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(runnable);
			} catch (Exception e) {
				return null;
			}
		} else {
			runnable.run();
		}

		// The flat shot number splits into a shot within a group and a group index: with 16 shots
		// per group, shot 37 gives index 5 in bank 2.
		final int index = shotNumber % trajets.getNbTir();
		final int bank = shotNumber / trajets.getNbTir();

		// The full path, converted to the displayed skip count, is returned unless only the direct
		// path is asked for or reflections are displayed as SPECIMEN_MIRROR or NONE.
		if (!keepDirectOnly && accesEdt.reflexionDisplay != EnumReflexionDisplay.SPECIMEN_MIRROR && accesEdt.reflexionDisplay != EnumReflexionDisplay.NONE) {
			return NativeRaypathTools.convertRaypath(trajets.getTrajet3D(0, bank, index, or), accesEdt.nbSkips, true);
		} else {
			return trajets.getTrajet3DDirect(0, bank, index, or);
		}
	}

	@Override
	public int getInputSegment() {
		// Always reads the non-nominal path set, whatever set getRaypathLocal used.
		return getNativeTrajet(false).getSpecimenInputIndex();
	}


	public INativeTrajet getNativeTrajet(final boolean isNominal) {
		INativeTrajet trajets;
		final CalibrationTirs calibTirs = this.rafale.getCalibTirs();
		if (calibTirs instanceof CalibrationBalayage) {
			final Balayage balayage = ((CalibrationBalayage) calibTirs).getBalayage();
			if (isNominal) {
				// locally computed paths first, then the scan's nominal paths, then its plain paths
				if (this.computedRaypathNominal != null) {
					trajets = this.computedRaypathNominal;
				} else if ((trajets = (INativeTrajet) balayage.getTrajetsNominal()) == null) {
					trajets = (INativeTrajet) balayage.getTrajets();
				}
			} else if (this.computedRaypath != null) {
				trajets = this.computedRaypath;
			} else {
				trajets = (INativeTrajet) balayage.getTrajets();
			}
		} else if (calibTirs instanceof CalibrationPE) {
			final CalibrationPE calibrationPE = (CalibrationPE) calibTirs;
			if (this.computedRaypathNominal != null) {
				trajets = this.computedRaypathNominal;
			} else {
				trajets = (INativeTrajet) calibrationPE.getTrajetsNominal();
			}
		} else {
			throw new UnsupportedOperationException();
		}
		return trajets;
	}

	@Override
	public int getShotCount(final boolean isNominal) {
		int result;
		// A mono rafale always counts one shot; otherwise the count is shots per group times group
		// count from the chosen path set.
		if (ImpactTools.isMono(this.rafale)) {
			result = 1;
		} else {
			final INativeTrajet trajets = getNativeTrajet(isNominal);
			result = trajets.getNbTir() * trajets.getNbSeq();
		}
		return result;
	}

	@Override
	public INativeTrajet getNativeTrajetNominal() {
		// Returns only the locally computed set, without the fallbacks of getNativeTrajet, so it
		// is null before setSpecimen or after resetSpecimen.
		return this.computedRaypathNominal;
	}

	@Override
	public void update() {
		updatePositionExtractors();
	}

	private void updatePositionExtractors() {
		// Only the first three entries are used; a shorter array throws
		// ArrayIndexOutOfBoundsException.
		IPositionExtractor[] extractors = this.positionExtractorProvider.buildPositionExtractors();
		this.firstAxisPositionExtractor = extractors[0];
		this.secondAxisPositionExtractor = extractors[1];
		this.thirdAxisPositionExtractor = extractors[2];
	}

	@Override
	public Patchwork getPatchwork() {
		Patchwork res = null;
		// The cast throws for a non-scan calibration; a null calibration yields a null patchwork.
		final CalibrationBalayage calibTirs = (CalibrationBalayage) this.rafale.getCalibTirs();
		if (calibTirs != null) {
			final Balayage balayage = calibTirs.getBalayage();
			res = balayage.getPatchwork();
		}
		return res;
	}
}
