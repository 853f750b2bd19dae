package fr.pelnenia.impact.access;

import fr.pelnenia.impact.access.model.ModelImpactServices;
import fr.pelnenia.impact.access.model.ModelImpactServicesFactory;
import fr.pelnenia.impact.access.model.ModelUSImpact;
import fr.pelnenia.impact.access.specimen.ProfilProvider;
import fr.pelnenia.impact.access.util.ServiceCivaImpact;
import fr.pelnenia.impact.core.NativeTrajetFTP;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.merge.IMergedManager;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.resources.AcquisitionInfoProperties;

import java.io.IOException;
import java.util.List;

/**
 * The factory for the embedded impact control modules.
 */
public class ImpactControlFactory {

  /**
   * Build the EmbeddedControlUS from properties.
   * @param params The parameters of acquisition.
   * @param hardwareParams The parameters of hardwares.
   * @param dataFile The data file.
   * @param access The frame access
   * @param node The validity node.
   * @return The core US instance.
   */
  public static EmbeddedControlUS[] buildEmbeddedControlUS(AcquisitionInfoProperties params,
                                                           HardwareInfoProperties hardwareParams,
                                                           InspectionImpactDataFile dataFile,
                                                           IFrameAccess access,
                                                           Impact impact, IValidityNode node) throws IOException, InterruptedException {


    // One control module is built per salvo, and the array index equals the salvo number.
    int nbSalvo = CaptureConfigUtil.getSalvoCount(impact);
    EmbeddedControlUS[] controlUSes = new EmbeddedControlUS[nbSalvo];
    for (int i = 0; i < nbSalvo; i++) {
      // The overload below also recomputes the FTP ray paths, so that work runs once per salvo.
      controlUSes[i] = buildEmbeddedControlUS(params, hardwareParams, dataFile, access, impact, i, node);
    }
    return controlUSes;
  }

  /**
   * Build a salvo.
   *
   * @param params         The parameters of acquisition.
   * @param hardwareParams The parameters of hardwares.
   * @param dataFile       The data file.
   * @param access         The frame access
   * @param impact         The validated Impact file.
   * @param numSalvo       The number of the salvo to use.
   * @param node           The validity node.
   * @return The core US instance.
   */
  private static EmbeddedControlUS buildEmbeddedControlUS(AcquisitionInfoProperties params,
                                                          HardwareInfoProperties hardwareParams,
                                                          InspectionImpactDataFile dataFile,
                                                          IFrameAccess access,
                                                          Impact impact,
                                                          int numSalvo, IValidityNode node) throws IOException, InterruptedException {

    // On calcul les trajets si besoin.
    checkFTPRayPath(impact);
    // L'access à CIVA.
    ModelImpactServices services = ModelImpactServicesFactory.createModelImpactServices(impact, new ServiceCivaImpact(), numSalvo, params.isSnapshot(), false, false);
    // Le gestionnaire de spécimen.
    ProfilProvider profilProvider = new ProfilProvider(impact, numSalvo, node);
    // Le modèle à partir de CIVA et de la salve.
    ModelUSImpact model = new ModelUSImpact(services, profilProvider);

    // On vérifie si le module de fusion est utilisée.
    IMergedManager mergedManager = MergedManager.buildMergeManager(impact, dataFile, params);


    return new EmbeddedControlUS(access, model, services, impact, numSalvo, params, hardwareParams, mergedManager, profilProvider);
  }


  /**
   * Methode pour calculer si besoin les fichiers de trajets de rayons des plans des configuration de balayages FTP des trajets US-b de la mise en données.
   *
   * @param impact le modèle d'impact à tester.
   */
  private static void checkFTPRayPath(Impact impact) {
    // The part is cast to PieceParametrique without a check; any other part type causes a
    // ClassCastException here.
    PieceParametrique piece = (PieceParametrique) impact.getPrepVerif().getPiece();
    PieceParametrique pieceSimple = ServicesCivaModel.computePieceSimple(piece);
    Materiau matance = piece.getMateriau();
    // The raw cast is needed because the generated model returns an untyped list.
    for (Rafale rafale : (List<Rafale>) (List) impact.getCalibration().getRafales().getRafale()) {
      if (rafale.getCalibTirs() instanceof CalibrationBalayage) {
        CalibrationBalayage calibBalayage = (CalibrationBalayage) rafale.getCalibTirs();
        if (calibBalayage.getBalayage() instanceof FTP) {
          FTP config = (FTP) calibBalayage.getBalayage();
          // Ray paths are computed only when missing; setTrajets stores them on the shared model,
          // so later salvos reuse them instead of recomputing.
          if (config.getTrajets() == null) {
            // Skew angle
            double skewAngle = 0.0;
            // A skew angle is used only for matrix-split transducers; all others are computed with
            // a skew of 0.
            if (ImpactTools.isDecoupageMatriciel(rafale.getTransducerEmission())) {
              skewAngle = config.getSkewAngle();
            }
            // Trajets
            NativeTrajetFTP trajets = new NativeTrajetFTP(config.getFtpInfo(), pieceSimple.getGeometrie(), matance,
                config.getLargeur(), config.getMode(), config.getOffsetX(), skewAngle);
            config.setTrajets(trajets);
          }
        }
      }
    }
  }
}
