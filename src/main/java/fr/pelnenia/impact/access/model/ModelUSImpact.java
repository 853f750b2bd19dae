/*
 * Adapts an IModelImpactServices instance to the IModelUS interface so that ultrasonic-model
 * consumers can read an impact's model through it. Most getters forward straight to the services
 * object, a number of IModelUS operations throw UnsupportedOperationException, and two return
 * fixed values. Two methods build new data: getChampsonsEx turns the services' parametric piece
 * into a ChampSonsEx piece description, and getModelUSSimple assembles a ModeleReconstruction and
 * a one-section step table and hands them to ModelUsFactory. The state every call shares is the
 * services object, the extension provider filled at construction, and a cache of control-frame
 * arrays keyed by sequence and tir.
 */
package fr.pelnenia.impact.access.model;

import fr.pelnenia.amtools.html.HtmlTreeNode;
import fr.pelnenia.ceaaccess.ext.IModelExtensionProvider;
import fr.pelnenia.ceaaccess.ext.MapModelExtensionProvider;
import fr.pelnenia.ceaaccess.metamodel.IMediatorModelData;
import fr.pelnenia.ceaaccess.model.EUnit;
import fr.pelnenia.ceaaccess.model.IProfilReflection;
import fr.pelnenia.ceaaccess.model.us.EspaceRepresentation;
import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.ceaaccess.model.us.ModelUSSimple;
import fr.pelnenia.ceaaccess.model.us.ParametresDDF;
import fr.pelnenia.ceaaccess.model.us.PositionTraducteur;
import fr.pelnenia.ceaaccess.model.us.tofd.ITofdModel;
import fr.pelnenia.ceaaccess.model.us.trajets.ITrajetUSAccessor;
import fr.pelnenia.ceaaccess.swig.DA_Point;
import fr.pelnenia.ceaaccess.us.ModelUsFactory;
import fr.pelnenia.champsons.champsonsextend.ChampSonsEx;
import fr.pelnenia.champsons.modelsession.IChampSonsModelContext;
import fr.pelnenia.impact.access.specimen.IProfilProvider;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumOrientationWeld;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ChoixCalcul;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ChoixModele;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.Concatenation;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ControleCylindre;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ControlePlan;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ModeleReconstruction;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ModeleSimple;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.ParametrageTrajets;
import fr.pelnenia.modelereconstruction.modelereconstructionmodels.Tir;
import fr.pelnenia.piece.piecemodels.ConfigurationSoudure;
import fr.pelnenia.piece.piecemodels.Cylindre;
import fr.pelnenia.piece.piecemodels.GeometrieCourbe;
import fr.pelnenia.piece.piecemodels.GeometrieLongitudinal;
import fr.pelnenia.piece.piecemodels.Piece;
import fr.pelnenia.piece.piecemodels.Plane;
import fr.pelnenia.piece.piecemodels.Soudure;
import fr.pelnenia.piece.piecemodels.SoudureBAB;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.v3d.scene.piece.accessors.IPieceGeometryAccessor;
import fr.pelnenia.v3d.scene.positioning.data.ICodersModel;
import fr.pelnenia.zonepanel.zonepanelmodels.ZonePanel;

import java.beans.PropertyVetoException;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no model data of its own: every geometric or acoustic value comes from the
 * IModelImpactServices given to the constructor. The only derived state kept here is the
 * control-frame cache.
 */
public class ModelUSImpact implements IModelUS {

	//////////////////////////////////////////////////////////
	// private attributes
	//

	private final IModelImpactServices modelImpactServices;

	/**
	 * Built once in the constructor and returned as-is by getModelExtensionProvider, so consumers
	 * look up the profile-reflection and TOFD extensions through it.
	 */
	private final MapModelExtensionProvider modelExtensionProvider;

	/**
	 * Keyed by (sequence index, tir index). An entry is added on the first non-null fetch and is
	 * kept for the life of this object; releaseResources does not clear it.
	 */
	private final Map<MapKey2<Integer, Integer>, double[]> repereControlCache = new HashMap<>();

	//////////////////////////////////////////////////////////
	// Constructor
	//

	public ModelUSImpact(final IModelImpactServices modelImpactServices, final IProfilProvider profilProvider) {
		// The same services instance is also handed to both extensions below, so they and this
		// adapter read one shared model.
		this.modelImpactServices = modelImpactServices;
		modelExtensionProvider = new MapModelExtensionProvider();
		// Registered under the IProfilReflection interface class, which is the key consumers pass
		// when asking the provider for this extension.
		modelExtensionProvider.addModelExtension(IProfilReflection.class, new ProfilReflection(modelImpactServices, profilProvider));
		modelExtensionProvider.addModelExtension(ITofdModel.class, new TofdModel(modelImpactServices));
	}

	/////////////////////////////////////////////
	// privates methods
	//

	private IModelImpactServices getModelImpactServices() {
		// Single access point to the services object; getCartesianControlOffsets and
		// getCylindricalControlOffsets read the field directly and reach the same instance.
		return modelImpactServices;
	}

	//////////////////////////////////////////////////////////
	// Public methods
	//

	@Override
	public void cancelOffsetHysteresis() {
		// Like the other operations here that only throw, any call fails at once with
		// UnsupportedOperationException, so callers must not route hysteresis handling through
		// this model.
		throw new UnsupportedOperationException();
	}

	@Override
	public void exportLoisRetards(final File afileDest) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void exportTrajets(final File afileDest) {
		throw new UnsupportedOperationException();
	}

	@Override
	public File formatHtmlInfo() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getAngle(final int indiceSeq) {
		return getModelImpactServices().getAngle(indiceSeq);
	}

	@Override
	public double getBalayage(final int indiceSeq, final int indiceTir) {
		return getModelImpactServices().getBalayage(indiceSeq, indiceTir);
	}

	@Override
	public EUnit getBalayageUnite() {
		// The services report the unit as an integer code, which convertUnit turns into an EUnit.
		return convertUnit(getModelImpactServices().getBalayageUnite());
	}

	// maps the impact services unit codes to EUnit
	private static EUnit convertUnit(final int unitImp) {
		// Codes 1 to 9 map in order: 1 scalar, 2 to 5 second, millisecond, microsecond and
		// nanosecond, 6 to 8 metre, centimetre and millimetre, 9 degree. Any other code, including
		// 0 or a negative value, yields Unite_indefini instead of failing, so an unknown code
		// reaches callers as an undefined unit.
		switch (unitImp) {
		case 1:
			return EUnit.Unite_scalaire;
		case 2:
			return EUnit.Unite_seconde;
		case 3:
			return EUnit.Unite_milliseconde;
		case 4:
			return EUnit.Unite_microseconde;
		case 5:
			return EUnit.Unite_nanoseconde;
		case 6:
			return EUnit.Unite_metre;
		case 7:
			return EUnit.Unite_centimetre;
		case 8:
			return EUnit.Unite_millimetre;
		case 9:
			return EUnit.Unite_degre;
		default:
			return EUnit.Unite_indefini;
		}
	}

	@Override
	public ChampSonsEx getChampsonsEx() {
		// Returns a fresh ChampSonsEx on every call. If a PropertyVetoException is thrown while
		// filling the piece, the exception is printed and the ChampSonsEx is returned without a
		// piece set.
		final ChampSonsEx champsons = new ChampSonsEx();
		final Piece piece = new Piece();
		try {
			// The weld branch runs only when the parametric piece has a weld. It assumes that weld
			// is a WeldSTS, because its orientation is read through that cast.
			if (getModelImpactServices().getPieceParametrique().getWeld() != null) {
				final Soudure soudure = new Soudure();
				final SoudureBAB soudureBAB = new SoudureBAB();
				final ConfigurationSoudure config = new ConfigurationSoudure();
				// An AXIAL weld gets a longitudinal geometry; every other orientation gets a
				// curved geometry.
				if (((WeldSTS) getModelImpactServices().getPieceParametrique().getWeld())
						.getOrientation() == EnumOrientationWeld.AXIAL) {
					config.setGeometrieLongitudinal(new GeometrieLongitudinal());
				} else {
					config.setGeometrieCourbe(new GeometrieCourbe());
				}
				soudureBAB.setConfigurationSoudure(config);
				soudure.setSoudureBAB(soudureBAB);
				piece.setSoudure(soudure);
			}
			// A Nozzle uses its first cylinder, a Cao2D5Cyl only sets the outer radius, and any other
			// non-Parallelepipede geometry is cast to CylindreExterne.
			if (getModelImpactServices().getPieceParametrique().getGeometrie() instanceof Parallelepipede) {
				// parallelepipede
				final Parallelepipede plate = (Parallelepipede) getModelImpactServices().getPieceParametrique()
						.getGeometrie();
				// A plate carries only its thickness into the Plane. The value is narrowed from
				// double to float.
				final Plane plane = new Plane();
				plane.setEpaisseur((float) plate.getEpaisseur());
				piece.setPlane(plane);
			} else {
				final Geometrie geom = getModelImpactServices().getPieceParametrique().getGeometrie();
				// Starts from a new CylindreExterne so that the Cao2D5Cyl case has an object to
				// set the radius on. In that case the thickness read below is whatever
				// CylindreExterne holds by default.
				CylindreExterne externe = new CylindreExterne();
				if (isNozzle()) {
					externe = ((Nozzle) (Object) geom).getFirstCylinder();
				} else if (isCao2D5Cyl()) {
					externe.setRayonExterne(((Cao2D5Cyl) geom).getRayonRevol());
				} else {
					externe = (CylindreExterne) geom;
				}
				final Cylindre cylindre = new Cylindre();
				// Radius and thickness are narrowed to float for the Cylindre.
				cylindre.setRayon((float) externe.getRayonExterne());
				cylindre.setEpaisseur((float) externe.getEpaisseur());
				piece.setCylindre(cylindre);
			}
			// The piece is attached only after the weld and shape are filled. A veto thrown before
			// this line leaves the ChampSonsEx without a piece.
			champsons.setPiece(piece);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
		return champsons;
	}

	/**
	 * Checks the geometry with instanceof, so it is false both for a null geometry and for a
	 * Nozzle or Cao2D5Cyl; initModeleReconstruction tests all three separately.
	 */
	private boolean isCylinder() {
		return getModelImpactServices().getPieceParametrique().getGeometrie() instanceof CylindreExterne;
	}

	private boolean isNozzle() {
		// The geometry is cast to Object before the instanceof test, the same way the Nozzle cast
		// is written elsewhere in this class.
		return (Object) getModelImpactServices().getPieceParametrique().getGeometrie() instanceof Nozzle;
	}

	private boolean isCao2D5Cyl() {
		return getModelImpactServices().getPieceParametrique().getGeometrie() instanceof Cao2D5Cyl;
	}

	@Override
	public int getChoixSautLigne() {
		return getModelImpactServices().getChoixSautLigne();
	}

	@Override
	public int getChoixTrajIncBal() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ICodersModel getCodersModel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IChampSonsModelContext getCSModelContext() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getCurrentHysteresisOffset() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double[] getDecalagePseudoTrad(final int indiceSeq) {
		return getModelImpactServices().getDecalagePseudoTrad(indiceSeq);
	}

	@Override
	public double[] getDecalageVoie(final int indiceSeq, final int indiceTirR) {
		return getModelImpactServices().getDecalageVoie(indiceSeq, indiceTirR);
	}

	/**
	 * Builds the reconstruction description used by getModelUSSimple. It selects model choice 0
	 * (simple), always sets a plane control that carries the time offset, adds a cylinder control
	 * for cylindrical geometries, and adds one Tir for each (sequence, tir) pair. A
	 * PropertyVetoException is printed and the partly filled model is returned.
	 */
	private ModeleReconstruction initModeleReconstruction(final double offsetTemps) {
		final ModeleReconstruction modele = new ModeleReconstruction();
		try {
			final Concatenation concat = new Concatenation();
			modele.setConcatenation(concat);
			final ChoixModele logiModele = new ChoixModele();
			logiModele.setChoix(0);

			final ModeleSimple donneesModeleSimple = new ModeleSimple();
			final ControlePlan controle = new ControlePlan();
			controle.setOffsetTemps(offsetTemps);
			donneesModeleSimple.setControlePlan(controle);
			// For a plate none of the three tests holds, so only the plane control is present and
			// the simple-control type is left unset.
			if (isCylinder() || isNozzle() || isCao2D5Cyl()) {
				final ControleCylindre cyl = new ControleCylindre();

				final Geometrie geom = getModelImpactServices().getPieceParametrique().getGeometrie();
				CylindreExterne externe = new CylindreExterne();
				if (isCylinder()) {
					externe = (CylindreExterne) geom;
				} else if (isNozzle()) {
					externe = ((Nozzle) (Object) geom).getFirstCylinder();
				} else if (isCao2D5Cyl()) {
					externe.setRayonExterne(((Cao2D5Cyl) geom).getRayonRevol());
				}
				donneesModeleSimple.setTypeControleSimple(1);
				// The inner radius is the outer radius minus the thickness; for example, an outer
				// radius of 50 and a thickness of 8 give 42.
				cyl.setRayonInterne(externe.getRayonExterne() - externe.getEpaisseur());
				cyl.setControlePosition(1);
				// The cylinder control gets the same time offset as the plane control, so both
				// controls start from the same time.
				cyl.setOffsetTemps(offsetTemps);
				donneesModeleSimple.setControleCylindre(cyl);
			}
			logiModele.setModeleSimple(donneesModeleSimple);
			modele.setChoixModele(logiModele);

			final ParametrageTrajets params = new ParametrageTrajets();
			final int nbSections = this.getNbSequences();
			// The Tir count is the sum of getNbTirsE over all sequences; for example, two
			// sequences with 3 and 4 tirs add 7 Tir entries, numbered 0 to 2 and 0 to 3 within
			// their sequence.
			for (int indSect = 0; indSect < nbSections; indSect++) {
				final int nbTirs = getNbTirsE(indSect);
				for (int indTir = 0; indTir < nbTirs; indTir++) {
					final Tir tir = new Tir();
					tir.setNumSeq(indSect);
					tir.setNumTir(indTir);
					final double angle = getAngle(indTir);
					// A NaN angle is stored as 0 so that the Tir never carries NaN. Entry time and
					// emergence-point offset are always 0.
					tir.setAngle(Double.isNaN(angle) ? 0 : angle);
					tir.setTempsEntree(0);
					tir.setOffsetPtEmerg(0);
					params.addTirs(tir);
				}
			}
			final ChoixCalcul calc = new ChoixCalcul();
			calc.setParametrageTrajets(params);
			modele.setChoixCalcul(calc);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
		return modele;

	}

	@Override
	public EspaceRepresentation getEspaceRepresentation(final double hautM, final double largM, final int numNappe)
			throws InterruptedException {
		// Builds a new simple model on every call through getModelUSSimple, then casts it to
		// ModelUSSimple to reach getEspaceRepresentation. The cast holds only if ModelUsFactory
		// returns that class.
		return ((ModelUSSimple) getModelUSSimple(hautM)).getEspaceRepresentation(hautM, largM, numNappe);
	}

	@Override
	public ETypePlanControle getETypePlanControle() {
		return convertFromImpactPlanControle(getModelImpactServices().getETypePlanControle());
	}

	private ETypePlanControle convertFromImpactPlanControle(
			final IModelImpactServices.ETypePlanControleImpact planControleImpact) {
		// Maps the three impact plane types one to one. Any other constant throws
		// UnsupportedOperationException, and a null argument fails in the switch with a
		// NullPointerException.
		switch (planControleImpact) {
		case Parallel:
			return ETypePlanControle.Parallel;
		case Orthogonal:
			return ETypePlanControle.Orthogonal;
		case Oblique:
			return ETypePlanControle.Oblique;
		default:
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public double getFrequenceCentrale() {
		return getModelImpactServices().getFrequenceCentrale();
	}

	@Override
	public HtmlTreeNode getHtmlTreeNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getIncrement(final int index) {
		return getModelImpactServices().getIncrement(index);
	}

	@Override
	public EUnit getIncrementUnite() {
		return convertUnit(getModelImpactServices().getIncrementUnite());
	}

	@Override
	public float[] getListAmplitudesReception(final int numSeq, final int numNappe, final int numTirE, final int numTirR) {
		return getModelImpactServices().getListAmplitudesReception(numSeq, numNappe, numTirE, numTirR);
	}

	@Override
	public float[] getListRetardsEmission(final int numS, final int numBal, final int numTirE) {
		return getModelImpactServices().getListRetardsEmission(numS, numBal, numTirE);
	}

	@Override
	public float[] getListRetardsReception(final int numSeq, final int numNappe, final int numTirE, final int numTirR) {
		return getModelImpactServices().getListRetardsReception(numSeq, numNappe, numTirE, numTirR);
	}

	@Override
	public float[] getListRetardsReceptionAcquisition(final int numSeq, final int numNappe, final int numTirE,
			final int numTirR) {
		return getModelImpactServices().getListRetardsReceptionAcquisition(numSeq, numNappe, numTirE, numTirR);
	}

	@Override
	public int[] getListVoiesEmissions(final int numSeq, final int numNappe) {
		return getModelImpactServices().getListVoiesEmissions(numSeq, numNappe);
	}

	@Override
	public int[] getListVoiesReceptions(final int numSeq, final int numNappe) {
		return getModelImpactServices().getListVoiesReceptions(numSeq, numNappe);
	}

	@Override
	public double getLongueurOndeDansCouplant() {
		return getModelImpactServices().getLongueurOndeDansCouplant();
	}

	@Override
	public IMediatorModelData getMediatorModelData() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IModelExtensionProvider getModelExtensionProvider() {
		// Returns the same provider instance each time, filled once in the constructor.
		return this.modelExtensionProvider;
	}

	@Override
	public int getNbBalayages(final int indiceSeq) {
		return getModelImpactServices().getNbBalayages(indiceSeq);
	}

	@Override
	public int getNbElementsTraducteur() {
		return getModelImpactServices().getNbElementsTraducteur();
	}

	@Override
	public int getNbGroupesTirs() {
		return getModelImpactServices().getNbGroupesTirs();
	}

	@Override
	public int getNbLignes() {
		return getModelImpactServices().getNbLignes();
	}

	@Override
	public int getNbPointsFocalisationDiffPoints() {
		return getModelImpactServices().getNbPointsFocalisationDiffPoints();
	}

	@Override
	public int getNbRafales() {
		return getModelImpactServices().getNbRafales();
	}

	@Override
	public int getNbSequences() {
		return getModelImpactServices().getNbSequences();
	}

	@Override
	public int getNbSequences(final int indSeq) {
		return getModelImpactServices().getNbSequences(indSeq);
	}

	@Override
	public int getNbTirs(int numNappe) throws InterruptedException {
		// Passes the nappe index straight on as the sequence index of getNbTirsE, so both
		// overloads give the same count for the same index.
		return getNbTirsE(numNappe);
	}

	@Override
	public int getNbTirsE(final int numSeq) {
		return getModelImpactServices().getNbTirsE(numSeq);
	}

	@Override
	public int getNbTirsE(final int numNappe, final int numBalE) {
		return getModelImpactServices().getNbTirsE(numNappe, numBalE);
	}

	@Override
	public int getNbTirsR(final int numNappe, final int numBalE) {
		return getModelImpactServices().getNbTirsR(numNappe, numBalE);
	}

	@Override
	public int getNbTirsR(final int numS, final int numBal, final int numTirR) {
		return getModelImpactServices().getNbTirsR(numS, numBal, numTirR);
	}

	@Override
	public int getNbVoies(final int numSeq) {
		return getModelImpactServices().getNbVoies(numSeq);
	}

	@Override
	public String getNomMateriauPiece() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNumeroSegmentDansPiece() {
		return getModelImpactServices().getNumeroSegmentDansPiece();
	}

	@Override
	public double getOffsetHysteresis(final int indiceSeq) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getOrientationPlanReconstruction() {
		return getModelImpactServices().getOrientationPlanReconstruction();
	}

	@Override
	public int getOuvertureBalayageSimple() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ParametresDDF getParametresDDF(final int numNappe, final int indGroupeTirsR, final int indTirR,
			final int indVoie) {
		throw new UnsupportedOperationException();

	}

	@Override
	public double getPasBalayage() {
		return getModelImpactServices().getPasBalayage();
	}

	@Override
	public float getPasBalayageSimple() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getPasIncrement() {
		return getModelImpactServices().getPasIncrement();
	}

	@Override
	public IPieceGeometryAccessor getPieceGeometryAccessor() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double[] getPointsFocalisationDiffPoints() {
		throw new UnsupportedOperationException();
	}

	@Override
	public PositionTraducteur getPositionTraducteur() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double[][] getProfilDefauts2D(final double[] v) {
		return getModelImpactServices().getProfilDefauts2D(v);
	}

	@Override
	public double[][] getProfilPiece2D(final double[] v) {
		return getModelImpactServices().getProfilPiece2D(v);
	}

	@Override
	public double[] getRepereControleCapteur(final int indiceSeq, final int indiceTir) {
		// A new key is built per call. The cache lookup relies on MapKey2 comparing its two
		// components for equality, not identity.
		final MapKey2<Integer, Integer> key = new MapKey2<>(indiceSeq, indiceTir);
		double[] res = this.repereControlCache.get(key);
		// A null result is stored under the key but still reads back as null, so that pair is
		// fetched from the services again on every later call.
		if (res == null) {
			res = getModelImpactServices().getRepereControleCapteur(indiceSeq, indiceTir);
			this.repereControlCache.put(key, res);
		}
		// The cached array itself is returned, not a copy, so a caller that writes into it changes
		// what later calls for the same key return.
		return res;
	}

	@Override
	public double[] getRepereControlePseudoCapteur(final int indiceSeq, final int indiceNappe, final int indiceBal) {
		return getModelImpactServices().getRepereControlePseudoCapteur(indiceSeq, indiceNappe, indiceBal);
	}

	@Override
	public double getRetardEmission(final int section, final int nappe, final int indiceElemTrad, final int numTir,
			final int voie) {
		return getModelImpactServices().getRetardEmission(indiceElemTrad, numTir, voie);
	}

	@Override
	public double getRetardReception(final int section, final int nappe, final int numBal, final int numTir,
			final int voie) {
		return getModelImpactServices().getRetardReception(numBal, numTir, voie);
	}

	@Override
	public double[] getTrajet3D(final int indNappe, final int indTirE, final int indTirR, final int indIncrEdit,
			final int indiceSeq) {
		return getModelImpactServices().getTrajet3D(indNappe, indTirE, indTirR, indIncrEdit, indiceSeq);
	}

	@Override
	public double[] getTrajet3D(final int indiceSeq, final int indiceNappe, final int indiceTirE, final int indiceTirR,
			final int increment, final double[] result) {
		return getModelImpactServices().getTrajet3D(indiceSeq, indiceNappe, indiceTirE, indiceTirR, increment, result);
	}

	@Override
	public double[] getTrajet3DRepereControle(final int numNappe, final int numSeq, final int indIncr,
			final int numBalayage, final int numTir, final double[] tabTraj) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ITrajetUSAccessor buildTrajetUSAccessor(final int typeTrajet) {
		// typeTrajet is not read; the returned accessor is the same kind of object for every value
		// and forwards both getTrajet3D overloads to the services.
		return new ITrajetUSAccessor() {

			public double[] getTrajet3D(int numBalayage, int numTir, int indIncr, int indiceSeq, int nap) {

				// Arguments are passed in the order the accessor receives them (balayage, tir,
				// increment, sequence, nappe), and the services decide how to read them.
				return getModelImpactServices().getTrajet3D(numBalayage, numTir, indIncr, indiceSeq, nap);
			}

			@Override
			public double[] getTrajet3D(final int indiceSeq, final int indiceNappe, final int indiceTirE,
					final int indiceTirR, final int increment, final double[] result) {
				return getModelImpactServices().getTrajet3D(indiceSeq, indiceNappe, indiceTirE, indiceTirR, increment,
						result);
			}

		};
	}

	@Override
	public int getTypeEmission() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getTypeOndes() {
		return getModelImpactServices().getTypeOndes();
	}

	@Override
	public int getTypePlanControle() {
		return getModelImpactServices().getTypePlanControle();
	}

	@Override
	public int getTypeSensOrientation() {
		return getModelImpactServices().getTypeSensOrientation();
	}

	@Override
	public double getVitessePieceOndeL() {
		return getModelImpactServices().getVitessePieceOndeL();
	}

	@Override
	public double getVitessePieceOndeT() {
		return getModelImpactServices().getVitessePieceOndeT();
	}

	@Override
	public double getVitesseSabotOndeL() {
		return getModelImpactServices().getVitesseSabotOndeL();
	}

	@Override
	public ZonePanel getZonePanelClone() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasAngle() {
		return getModelImpactServices().hasAngle();
	}

	@Override
	public boolean hasTrajets() {
		return getModelImpactServices().hasTrajets();
	}

	@Override
	public void initDeplacement(final float totalX, final int numbPointX, final float totalY, final int numbPointY,
			final int typePosi, final int modeBalayage, final ICodersModel codersModel) {
		throw new UnsupportedOperationException();

	}

	@Override
	public boolean isConfigurationBalayageSimple() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isConfigurationDDF() {
		// Always false, whatever the services hold.
		return false;
	}

	@Override
	public boolean isDecoupageLineaire() {
		return getModelImpactServices().isDecoupageLineaire();
	}

	public boolean isFTP() {
		return getModelImpactServices().isFTP();
	}

	public boolean isATFM() {
		return getModelImpactServices().isATFM();
	}

	@Override
	public boolean isHysteresisAvailable() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isInstrumented() {
		return getModelImpactServices().isInstrumented();
	}

	@Override
	public boolean isModeleUnisequentielUniforme() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isMultiElem() {
		return getModelImpactServices().isMultiElem();
	}

	@Override
	public boolean isNumeroSegmentDansPieceOK() {
		return getModelImpactServices().isNumeroSegmentDansPieceOK();
	}

	@Override
	public boolean isTOFDModel() {
		return getModelImpactServices().isTOFDModel();
	}

	@Override
	public boolean isValid() {
		return getModelImpactServices().isValid();
	}

	@Override
	public Repere3D positionZonePanel(final ZonePanel zone) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void recherchePointsExtremes(final String tablPointsExtremesFFormate, final double[] dmax) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void releaseResources() {
		getModelImpactServices().releaseResources();
	}

	@Override
	public void saveTo(final File file) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void saveTrajets(final File fileDest) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setOffsetHysteresis(final double valeur) {
		throw new UnsupportedOperationException();

	}

	@Override
	public DA_Point transformCapteurVersPiece(final long indice, final long scanSection, final DA_Point ptIn) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Signal getReferenceSignal() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getPeriodeEchantillonageSignalRef() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getCouplantVelocity() {
		// Always 0, whatever the services hold.
		return 0;
	}

	@Override
	public double[] getCartesianControlOffsets() {
		return this.modelImpactServices.getCartesianControlOffsets();
	}

	@Override
	public double[] getCylindricalControlOffsets() {
		return this.modelImpactServices.getCylindricalControlOffsets();
	}

	//////////////////////////////////////////////////
	// model us simple
	//

	public IModelUS getModelUSSimple(final double offsetTausDefaut) {
		// Builds a new model on every call and keeps none of it; offsetTausDefaut becomes the time
		// offset of the plane and cylinder controls.
		IModelUS modelUS;
		// Only one section and one balayage are built, so the step table always has the shape
		// [1][1][2] whatever getNbSequences or getNbBalayages report.
		final int nbSections = 1;

		final ModeleReconstruction modeleReconstruction = initModeleReconstruction(offsetTausDefaut);
		final double[][][] pas = new double[nbSections][][];
		for (int indSection = 0; indSection < nbSections; indSection++) {
			final double pasIncrement = getIncrement(indSection);
			final int nbBalayages = 1;
			pas[indSection] = new double[nbBalayages][2];
			for (int indGroupeTirE = 0; indGroupeTirE < nbBalayages; indGroupeTirE++) {
				// Each entry pairs the increment step with the scan step; for example,
				// getIncrement(0) = 0.5 and getBalayage(0, 0) = 1.0 give pas[0][0] = {0.5, 1.0}.
				pas[indSection][indGroupeTirE][0] = pasIncrement;
				pas[indSection][indGroupeTirE][1] = getBalayage(indSection, indGroupeTirE);
			}
		}
		// ModelUsFactory combines the reconstruction description and the step table into the
		// simple model that getEspaceRepresentation then queries.
		modelUS = ModelUsFactory.buildModelUSSimple(modeleReconstruction, pas);
		return modelUS;
	}

}
