package fr.pelnenia.impact.model.data;
import fr.pelnenia.ceaaccess.model.us.trajets.ITrajetUSAccessor;
import fr.pelnenia.ceaaccess.swig.DA_Point;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.context.SpecimenSpeedContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.presenter.prepverif.cale.UiCalibrationTempsPr;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.EnumRebond;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.scene.piece.accessors.IPieceGeometryAccessor;
import fr.pelnenia.v3d.scene.positioning.data.ICodersModel;
import fr.pelnenia.zonepanel.zonepanelmodels.ZonePanel;
import fr.m2m.hal.platform.IPlatformProperties;
import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ModelImpact implements IModelImpact {

  @Override
  public ITrajetUSAccessor buildTrajetUSAccessor(int number) {
    // The anonymous accessor forwards to the enclosing model. The coefficient array passed to the
    // six-argument overload is ignored.
    return new ITrajetUSAccessor() {

      public double[] getTrajet3D(int emissionIndex, int receptionIndex, int tir, int point, int typeOndeMask) {
        return ModelImpact.this.getTrajet3D(emissionIndex, receptionIndex, tir, point, typeOndeMask);
      }

      @Override
      public double[] getTrajet3D(int emissionIndex, int receptionIndex, int tir, int point, int typeOndeMask, double[] coeff) {
        return getTrajet3D(emissionIndex, receptionIndex, tir, point, typeOndeMask);
      }
    };
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTypeEmission() {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * Returns the wave-type mask for the current mode. A null balayage gives 0. A mode not listed in
   * the switch throws IllegalArgumentException, so a new ModelMode value must be added here.
   */
  private int getTypeOndes(Balayage balayage) {
    if (balayage == null) {
      return 0;
    }

    switch (getMode()) {
      case Calibration_BeamBalancing:
      case Calibration_AmplitudeMultiTCG:
      case Calibration_AmplitudeMultiAVG:
      case Calibration_AmplitudeManual:
      case Calibration_AmplitudeMono:
        // In amplitude and beam-balancing modes the mask comes from the balayage's own wave type
        // alone, with the second argument set to false.
        return (ImpactTools.getTypeOndeMask(ImpactTools.getTypeOnde(balayage), false));

      case Calibration_PosBal:
      case Calibration_PosBalATFM:
      case Calibration_TofdConv:
      case Acquisition_Enregistrement:
      case Calibration_Porte:
      case Calibration_PorteMono:
      case Relecture:
      case Reglage_Deplacement:
      case Calibration_GridVerification:
      case Calibration_Bart_PA:
      case Calibration_Bart_ExRy:
      case Calibration_Bart_Conv:
      case Calibration_Bart_IO:
        // In acquisition, replay and gate modes the mask also depends on the reflection display
        // choice held by the global acquisition layout node.
        return (ImpactTools.getTypeOndeMask(balayage, DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
            .getLayoutAcquisitionNode().getEnumReflexionDisplayNode().getValue()));
      case PrepVerif_VerificationCaleVitesse:
        return (ImpactTools.getTypeOndeMask(getSpecimenSpeedContext().getEnumTypeOndeNode().getValue()));

      case PrepVerif_VerificationSabotVitesse:
      case PrepVerif_Equilibrage:
      case PrepVerif_VerificationSabotAngleHauteur:
        return (8);
      case PrepVerif_VerificationCodeur:
      case PrepVerif_ZeroCalibration:
      case PrepVerif_Piece:
        return (0);

      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTypeOndes() {
    return getTypeOndes((Balayage) getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTypePlanControle() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTypeSensOrientation() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getCouplantVelocity() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getVitessePieceOndeL() {
    // During speed checks, the L-wave speed comes from the value being measured instead of the
    // material, so the current check uses the speed under test. Every other mode falls back to the
    // material.
    switch (mode) {
      case PrepVerif_VerificationCaleVitesse:
        return (((SpecimenSpeedContext) APresenterEx.getPresenter(UiCalibrationTempsPr.class).getContext()).getVitesseOndeLNode().getValue()).doubleValue();

      case PrepVerif_VerificationSabotVitesse:
        return (facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getVitesseNode().getValue()).doubleValue();
    }

    return getMateriau().getVitesseOndeL();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getVitessePieceOndeT() {
    switch (mode) {
      case PrepVerif_VerificationCaleVitesse:
        return (((SpecimenSpeedContext) APresenterEx.getPresenter(UiCalibrationTempsPr.class).getContext()).getVitesseOndeTNode().getValue()).doubleValue();
    }

    return getMateriau().getVitesseOndeT();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public double getVitesseSabotOndeL() {
    // During the wedge speed check the measured value is used. Otherwise the emission transducer's
    // wedge takes precedence over the current transducer's wedge. With no wedge at all the result
    // is 0.
    switch (mode) {
      case PrepVerif_VerificationSabotVitesse:
        return (facade.getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode().getVitesseNode().getValue()).doubleValue();
    }

    if (facade.getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode().getSabotNode().getValue() != null) {
      return (facade.getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue())
          .doubleValue();
    }

    if (facade.getGlobalContext().getCurrentTransducerNode().getSabotNode().getValue() != null) {
      return (facade.getGlobalContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue()).doubleValue();
    }

    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ZonePanel getZonePanelClone() {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasAngle() {
    return (getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue() instanceof BalayageSectoriel);
  }

  private boolean isBalayageImportCivaLaws() {
    return (getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue() instanceof BalayageImportCivaLaws);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasTrajets() {
    // Tells whether ray paths are available for the current mode. A mode that is not listed
    // throws, so every new ModelMode value must be classified here.
    switch (mode) {
      case Calibration_BeamBalancing:
      case Calibration_AmplitudeMultiTCG:
      case Calibration_AmplitudeMultiAVG:
      case Calibration_AmplitudeManual:
      case Calibration_PosBal:
      case Calibration_PosBalATFM:
      case Acquisition_Enregistrement:
      case Calibration_Porte:
      case Relecture:
      case Calibration_GridVerification:
        // Pour ces modes il est nécessaire que le trajet nominal ou au point soit défini
        if (getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNode().getValue() != null) {
          return (true);
        } else {
          if (rafaleNode.getCalibrationTirsNode().getCalibrationPENode().getNativeTrajetNominalNode().getValue() != null) {
            return (true);
          } else {
            return (false);
          }
        }

      case Calibration_AmplitudeMono:
      case Calibration_PorteMono:
      case Reglage_Deplacement:
      case PrepVerif_VerificationCaleVitesse:
      case PrepVerif_VerificationSabotVitesse:
      case PrepVerif_Equilibrage:
      case PrepVerif_VerificationSabotAngleHauteur:
      case PrepVerif_VerificationCodeur:
      case PrepVerif_ZeroCalibration:
      case Calibration_Bart_PA:
      case Calibration_Bart_ExRy:
      case Calibration_Bart_Conv:
      case Calibration_Bart_IO:
      case PrepVerif_Piece:
        return (true);

      case Calibration_TofdConv:
        return (false);
      default:
        throw new RuntimeException("this case is not allowed");
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void initDeplacement(float startX, int countX, float stepX, int startY, int countY, int startZ, ICodersModel codersModel) {
    throw new UnsupportedOperationException("method void initDeplacement() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isConfigurationBalayageSimple() {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isConfigurationDDF() {
    return (false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isDecoupageLineaire() {
    return (getTransducerNode(EnumModeER.RECEPTION).getSondeNode().getDecoupageNode().getValue() instanceof DecMultiLineaire);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isFTP() {
    // FTP only applies to multi-element reception probes. PrepVerif modes always answer false,
    // whatever the balayage is.
    if (!isMultiElem()) {
      return (false);
    }

    switch (mode) {
      case PrepVerif_VerificationCaleVitesse:
      case PrepVerif_VerificationSabotVitesse:
      case PrepVerif_Equilibrage:
      case PrepVerif_VerificationSabotAngleHauteur:
      case PrepVerif_VerificationCodeur:
      case PrepVerif_ZeroCalibration:
      case PrepVerif_Piece:
        return (false);
      default:
        return (getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue() instanceof FTP);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isATFM() {
    // Uses the same gating as isFTP: a multi-element probe is required and PrepVerif modes are
    // excluded.
    if (!isMultiElem()) {
      return false;
    }

    switch (mode) {
      case PrepVerif_VerificationCaleVitesse:
      case PrepVerif_VerificationSabotVitesse:
      case PrepVerif_Equilibrage:
      case PrepVerif_VerificationSabotAngleHauteur:
      case PrepVerif_VerificationCodeur:
      case PrepVerif_ZeroCalibration:
      case PrepVerif_Piece:
        return false;

      default:
        return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValue() instanceof ATFM;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isHysteresisAvailable() {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isInstrumented() {
    return (false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isModeleUnisequentielUniforme() {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isMultiElem() {
    // Calibration_Bart_Conv is always treated as mono-element, whatever the probe's decoupage is.
    if (getMode() == ModelMode.Calibration_Bart_Conv) {
      return false;
    }

    Decoupage decoupage = getTransducerNode(EnumModeER.RECEPTION).getSondeNode().getDecoupageNode().getValue();
    return ((decoupage instanceof DecMultiLineaire) || (decoupage instanceof DecMultiMatriciel));
  }

  public boolean isBalayageElementaire() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isNumeroSegmentDansPieceOK() {
    return true;
  }

  public boolean isThicknessAvailable() {
    GeometrieNode geometrieNode = getGeometrieNode();
    if (geometrieNode != null) {
      Geometrie geometrie = geometrieNode.getValue();
      if ((geometrie instanceof Parallelepipede) || (geometrie instanceof CylindreExterne)) {
        return (true);
      }
    }

    return (false);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isTOFDModel() {
    ConfigurationSonde configurationSonde = getTransducerNode(EnumModeER.EMISSION).getSondeNode().getConfigurationSondeNode().getValue();
    // The null check is redundant with instanceof, which is already false for null.
    return (configurationSonde != null) && (configurationSonde instanceof ConfigSondeTOFD);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isValid() {
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Repere3D positionZonePanel(ZonePanel zonePanel) {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void recherchePointsExtremes(String arg0, double[] arg1) {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void releaseResources() {
    // The model is released only when CIVA services exist, so calling this method with none
    // present does nothing.
    if (getServicesCiva() != null) {
      getServicesCiva().releaseModel();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void saveTo(File file) {
    throw new UnsupportedOperationException();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void saveTrajets(File file) {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setOffsetHysteresis(double arg0) {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DA_Point transformCapteurVersPiece(long arg0, long arg1, DA_Point arg2) {
    throw new UnsupportedOperationException("method ChampSonsEx getChampsonsEx() non supported");
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IPieceGeometryAccessor getPieceGeometryAccessor() {
    throw new UnsupportedOperationException("method ChampSonsEx getPieceGeometryAccessor() non supported");
  }

  /**
   * Requires an FTP balayage and a mode listed below, and throws IllegalArgumentException
   * otherwise. In ATFM configurations the rebound type is forced to DIRECT, and the FTP's own
   * setting is ignored.
   */
  public static EnumRebond getFTPTypeRebond(IImmutableModelImpact self, Balayage balayage) {
    if (!(balayage instanceof FTP)) {
      throw new IllegalArgumentException();
    }

    switch (self.getMode()) {
      case Calibration_AmplitudeMultiTCG:
      case Calibration_AmplitudeMultiAVG:
      case Calibration_AmplitudeManual:
      case Calibration_AmplitudeMono:
      case Calibration_PosBal:
      case Calibration_PosBalATFM:
      case Calibration_TofdConv:
      case Acquisition_Enregistrement:
      case Calibration_Porte:
      case Calibration_PorteMono:
      case Relecture:
      case Reglage_Deplacement:
      case Calibration_GridVerification:
      case Calibration_Bart_PA:
      case Calibration_Bart_ExRy:
      case Calibration_Bart_Conv:
        if (self.isATFM()) {
          return EnumRebond.DIRECT;
        }

        return FTPTools.getTypeRebond((FTP) balayage);

      default:
        throw new IllegalArgumentException();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public EnumRebond getFTPTypeRebond() {
    return (getFTPTypeRebond(this, rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getValue()));
  }

  /**
   * The modeER argument is ignored: emission and reception share the single transducer node.
   */
  @Override
  public TransducerNode getTransducerNode(EnumModeER modeER) {
    return transducerNode;
  }

  @Override
  public Transducer getTransducer(EnumModeER modeER) {
    return getTransducerNode(modeER).getValue();
  }

  @Override
  public EnumConnector getConnector() {
    return connectorNode.getValue();
  }

  @Override
  public int getNbTirs() {
    // Calibration_Bart_Conv always uses a single shot. Every other mode derives the shot count
    // from the rafale.
    if (getMode() == ModelMode.Calibration_Bart_Conv) {
      return 1;
    }

    if (getMode() == ModelMode.PrepVerif_Equilibrage) {
    }

    return ImpactTools.computeNbTirs(rafaleNode.getValue());
  }

  @Override
  public double[] getCoeffAmplificationEquilibrage() {
    // The array has one slot per platform PA channel, and every channel defaults to gain 1.
    // Mono-element probes, a null decoupage, or a null list keep all gains at 1.
    double[] factor = new double[halPlatformProperties.getCountOfPAChannelMax()];
    Arrays.fill(factor, 1);
    TransducerNode transducerNode = getTransducerNode(EnumModeER.RECEPTION);
    Decoupage decoupage = transducerNode.getSondeNode().getDecoupageNode().getValue();
    if ((decoupage != null) && !ImpactTools.isDecoupageMonoElem(decoupage)) {
      List<Double> coeffAmplifications = transducerNode.getEquilibrageNode().getAmplicationParVoieNode().getObservableList();
      DecMulti decMulti = (DecMulti) decoupage;
      if (coeffAmplifications != null) {
        // The channel numbers from getFirstChannel are 1-based, so the list is copied starting at
        // slot firstChannel-1. The count is capped so the copy never passes the array end. For
        // example, with 64 slots, firstChannel 33 and 40 gains, only 32 gains are copied, into
        // slots 32..63.
        int nbVoies = Math.min(coeffAmplifications.size(), factor.length - decMulti.getFirstChannel() + 1);
        for (int i = 0; i < nbVoies; i++) {
          factor[i + decMulti.getFirstChannel() - 1] = coeffAmplifications.get(i);
        }
      }
    }

    return factor;
  }

  @Override
  public double getDtEchHR() {
    return ImpactTools.getDt(getTransducer(EnumModeER.RECEPTION));
  }

  @Override
  public RayPath3D getRayPath3D(int i) {
    // The flat index i is split as (i / shotCount, i % shotCount). For example, with 8 shots, i=19
    // gives tir 2 and point 3. A shot count of 0 throws ArithmeticException.
    int nbTirs = getShotCount();
    return getRayPath3D(i / nbTirs, i % nbTirs);
  }

  @Override
  public RayPath3D getRayPath3D(int tir, int numeroPoint) {
    return computeRayPath3D(getTrajet3D(0, 0, tir, numeroPoint, getTypeOndes()));
  }

  /**
   * Each 4-double group in data is one ray point: x, y, z, then the cumulative path length at that
   * point. A trailing partial group is dropped by the integer division, so 9 doubles give 2
   * points.
   */
  public static RayPath3D computeRayPath3D(double[] data) {
    if (data != null) {
      int number = data.length / 4;
      double[] points = new double[3 * number];
      double[] lengths = new double[number];
      for (int i = 0; i < number; ++i) {
        points[3 * i] = data[4 * i];
        points[3 * i + 1] = data[4 * i + 1];
        points[3 * i + 2] = data[4 * i + 2];
        lengths[i] = data[4 * i + 3];
      }
      return new RayPath3D(points, lengths);
    }

    return new RayPath3D(new double[0], new double[0]);
  }

  @Override
  public RayPath3D getRayPath3DDirect(int i) {
    int nbTirs = getShotCount();
    return getRayPath3DDirect(i / nbTirs, i % nbTirs);
  }

  @Override
  public RayPath3D getRayPath3DDirect(int tir, int numeroPoint) {
    return computeRaypath3DDirect(getTrajet3D(0, 0, tir, numeroPoint, getTypeOndes()));
  }

  /**
   * Builds a three-point ray from the first three 4-double groups of data: the first two points
   * are copied, and the third is pushed along the direction from point 2 to point 3 so that its
   * distance from point 2 is 100000. data must hold at least 12 values, or the method throws
   * ArrayIndexOutOfBoundsException.
   */
  public static RayPath3D computeRaypath3DDirect(double[] data) {
    if (data != null) {
      double[] points = new double[9];
      double[] lengths = new double[3];

      points[0] = data[0];
      points[1] = data[1];
      points[2] = data[2];
      lengths[0] = data[3];

      points[3] = data[4];
      points[4] = data[5];
      points[5] = data[6];
      lengths[1] = data[7];

      double dx = data[8] - data[4];
      double dy = data[9] - data[5];
      double dz = data[10] - data[6];
      double length = data[11] - data[7];

      // The scale t turns the segment from point 2 to point 3 into one of length 100000. For
      // example, dx=3, dy=4, dz=0 gives a segment of length 5, so t=20000 and the offset is
      // (60000, 80000, 0). If points 2 and 3 coincide, the square root is 0 and t becomes
      // infinite.
      double t = 100000 / Math.sqrt(dx * dx + dy * dy + dz * dz);

      points[6] = points[3] + t * dx;
      points[7] = points[4] + t * dy;
      points[8] = points[5] + t * dz;
      // The path length is scaled by the same t, so the length at the third point stays
      // proportional to the geometric extension.
      lengths[2] = lengths[1] + t * length;

      return new RayPath3D(points, lengths);
    }

    return new RayPath3D(new double[0], new double[0]);
  }

  @Override
  public RayPath3D getSynchronizedRayPath3D(int i) {
    int nbTirs = getShotCount();
    return getSynchronizedRayPath3D(i / nbTirs, i % nbTirs);
  }

  @Override
  public RayPath3D getSynchronizedRayPath3D(int tir, int numeroPoint) {
    return computeSynchronizedRayPath3D(getTrajet3D(0, 0, tir, numeroPoint, getTypeOndes()));
  }

  /**
   * Same layout as computeRayPath3D, but every path length is shifted so that it is zero at the
   * segment given by getNumeroSegmentDansPiece(). Lengths before that segment therefore come out
   * negative.
   */
  public RayPath3D computeSynchronizedRayPath3D(double[] data) {
    if (data != null) {
      // The reference is the length field of group getNumeroSegmentDansPiece(). If that index lies
      // beyond the groups present in data, this line throws.
      double ref = data[4 * getNumeroSegmentDansPiece() + 3];
      int number = data.length / 4;
      double[] points = new double[3 * number];
      double[] lengths = new double[number];
      for (int i = 0; i < number; ++i) {
        points[3 * i] = data[4 * i];
        points[3 * i + 1] = data[4 * i + 1];
        points[3 * i + 2] = data[4 * i + 2];
        lengths[i] = data[4 * i + 3] - ref;
      }
      return new RayPath3D(points, lengths);
    }

    return new RayPath3D(new double[0], new double[0]);
  }

  @Override
  public RayPath3D getSynchronizedRayPath3DDirect(int i) {
    int nbTirs = getShotCount();
    return getSynchronizedRayPath3DDirect(i / nbTirs, i % nbTirs);
  }

  @Override
  public RayPath3D getSynchronizedRayPath3DDirect(int tir, int numeroPoint) {
    return computeSynchonizedRayPath3DDirect(getTrajet3D(0, 0, tir, numeroPoint, getTypeOndes()));
  }
  private final IFacade facade;
  /**
   * Nœud du connecteur.
   */
  private final IRONode<EnumConnector> connectorNode;

  /**
   * Nœud concernant la rafale.
   */
  private final RafaleNode rafaleNode;
  private final IPlatformProperties halPlatformProperties;
  /**
   * Nœud du transducer.
   */
  private final TransducerNode transducerNode;
  private final ModelMode mode;
}
