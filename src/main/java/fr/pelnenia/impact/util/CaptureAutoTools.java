package fr.pelnenia.impact.util;

import fr.pelnenia.impact.core.node.model.MotionTriggerNode.TriggerType;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode.TrajectoryAxisType;
import fr.pelnenia.impact.uimodel.BrasSinus;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.CodeurTemps;
import fr.pelnenia.impact.uimodel.RollScanCoder;
import fr.pelnenia.impact.uimodel.TwoAxisCoder;

/**
 * Classe utilitaire regroupant les fonctions d'initialisation des éléments trajectoire en mode capture automatique
 */
public class CaptureAutoTools {


  /**
   * Retourne pour un codeur donné le type de déclenchement de trajectoire adapté dans le cadre d'une capture
   * automatique
   *
   * @param selectedCoder le codeur
   */
  public static TriggerType getTrajectoryAutoTriggerType(Codeur selectedCoder) {
    // Time-based coders trigger on time; every other coder, including null, triggers on an axis.
    if (selectedCoder instanceof CodeurTemps) {
      return TriggerType.Time;
    }
    return TriggerType.Axis;
  }

  /**
   * Retourne pour un codeur donné le type de premier axe de trajectoire adapté dans le cadre d'une capture
   * automatique
   *
   * @param selectedCoder le codeur
   */
  public static TrajectoryAxisType getTrajectoryAutoFirstAxisType(Codeur selectedCoder) {
    // Same split as the trigger type: time coders get a time axis, all others an encoded axis.
    if (selectedCoder instanceof CodeurTemps) {
      return TrajectoryAxisType.Time;
    }
    return TrajectoryAxisType.Encoded;
  }

  /**
   * Retourne pour un codeur et un type de capture donnés le type de second axe de trajectoire adapté dans le cadre
   * d'une capture automatique
   *
   * @param selectedCoder     le codeur
   * @param isOttoMillerModel Vrai si le modèle de capture automatique est OttoMiller, dans ce cas l'axe vaut None.
   */
  public static TrajectoryAxisType getTrajectoryAutoSecondAxisType(Codeur selectedCoder, boolean isOttoMillerModel) {
    // en Otto Miller -> Axe inactif
    if (isOttoMillerModel) {
      // Otto Miller wins over the coder type, so no second axis is used even for two-axis coders.
      return TrajectoryAxisType.None;
    }
    // Roll scan coders step the second axis by increments; unknown coders and null fall through to
    // None.
    if (selectedCoder instanceof RollScanCoder) {
      return TrajectoryAxisType.Increment;
    } else if (selectedCoder instanceof TwoAxisCoder || (selectedCoder instanceof BrasSinus)) {
      return TrajectoryAxisType.Encoded;
    }
    return TrajectoryAxisType.None;
  }
}
