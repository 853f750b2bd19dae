/*
 * Computes the DAC points shown for the shot under a cursor, as a DacCurve node that is recomputed
 * when any registered dependency changes. computePropertyValue returns an empty curve unless every
 * gate holds. When a sectorial scan is set, it folds the cursor into the shot range of one plane,
 * then recalculates curves in order over the window from start to start plus range. The first
 * curve whose shot id matches supplies its time-of-flight and gain pairs; in manual mode the first
 * curve does, whatever its id. Later curves are not examined.
 */
package fr.pelnenia.impact.imagerie.vue.common.dac;

import fr.pelnenia.civavisu.us.common.dac.data.DacCurve;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.WrapperIntegerNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.presenter.calibration.calibamp.AlgoDACCurve;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.Curve;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.util.ArrayList;
import java.util.List;

/**
 * This node computes the DAC points of the current shot.
 * 
 */
public class DacCurveNode extends AComputeNode<DacCurve>
{
  private final IROValueNode<Integer> curseurTir;

  private final IRONode<Double> startNode;

  private final IRONode<Double> rangeNode;

  private final IRONode<Double> synchronizingTimeNode;

  private final RafaleNode rafaleNode;

  private final IRONode<Boolean> visibleNode;

  private final IRONode<Boolean> activationNode;

  public DacCurveNode(RafaleNode rafaleNode, IROValueNode<Integer> curseurTir, IRONode<Double> startNode,
      IRONode<Double> rangeNode, IRONode<Double> synchronizingTimeNode, IRONode<Boolean> activationNode,
      IRONode<Boolean> visibleNode)
  {
    super(DacCurve.class);
    this.rafaleNode = rafaleNode;
    this.curseurTir = curseurTir;
    this.startNode = startNode;
    this.rangeNode = rangeNode;
    this.visibleNode = visibleNode;
    this.activationNode = activationNode;
    this.synchronizingTimeNode = synchronizingTimeNode;
    // Both the curves node and its size node are dependencies, so adding or removing a curve also
    // triggers recomputation; the cursor is registered through a WrapperIntegerNode.
    addDependency(new WrapperIntegerNode(curseurTir));
    addDependency(rafaleNode.getCalibrationAmplitudeNode().getDacNode().getCurvesNode());
    addDependency(rafaleNode.getCalibrationAmplitudeNode().getDacNode().getCurvesNode().getSizeNode());
    addDependency(startNode);
    addDependency(rangeNode);
    addDependency(rafaleNode);
    addDependency(visibleNode);
    addDependency(activationNode);
    addDependency(synchronizingTimeNode);
    addDependency(rafaleNode.getPortesNode().getLinearizeNode());
  }

  @Override
  public DacCurve computePropertyValue()
  {
    List list = new ArrayList();
    // The result is an empty curve unless activation and visibility are both true, at least one
    // curve exists, and start, range, cursor and synchronizing time are all set.
    if ((Boolean) activationNode.getValue() && (Boolean) visibleNode.getValue()
      && rafaleNode.getCalibrationAmplitudeNode().getDacNode().getCurvesNode().size() > 0
      && startNode.getValue() != null && rangeNode.getValue() != null && curseurTir.getValue() != null
      && synchronizingTimeNode.getValue() != null )
    {
      int shoot = (Integer) curseurTir.getValue();
      double min = (Double) startNode.getValue();
      // max is an absolute end, not a width: start 10 and range 40 give the window 10 to 50.
      double max = min + (Double) rangeNode.getValue();
      // In manual mode the shot id is ignored, so the first curve is used whatever the cursor.
      boolean manualMode = ImpactCalibrationTools.isManual((CalibrationAmplitude) rafaleNode.getCalibrationAmplitudeNode().getValue());
      // This value was checked for null above before being unboxed here.
      double t0Time = (Double) synchronizingTimeNode.getValue();
      List lstCurves = rafaleNode.getCalibrationAmplitudeNode().getDacNode().getCurvesNode();
      BalayageSectoriel scan = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getValue();
      if (scan != null)
      {
        int nbPlans = ImpactTools.getNbPlan(scan.getDesorientation());
        // Reduces the cursor to a shot index within one plane: 120 shots over 3 planes gives 40
        // per plane, so cursor 85 becomes 85 % 40 = 5.
        shoot = shoot % (ImpactTools.computeNbTirs(scan) / nbPlans);
      }
      if (lstCurves != null )
      {
        for (Curve curve : ((List<Curve>) lstCurves))
        {
          // Each curve is recalculated for the window and t0 before its shot id is compared, so
          // the id tested is that of the returned curve.
          Curve recalculatedCurve = AlgoDACCurve.get().updateCurvePoints(min, max, curve,t0Time, 0);
          if (recalculatedCurve.getIdTir() == shoot || manualMode)
          {
            for (int i = 0; i < recalculatedCurve.getNbPoints(); ++i)
            {
              // Tofs and gains are parallel lists read by the same index, up to getNbPoints.
              list.add(new DacCurve.DacPoint((Double) recalculatedCurve.getTofs().get(i), (Double) recalculatedCurve.getGains().get(i)));
            }
            break;
          }
        }
      }
    }
    return new DacCurve(list);
  }
}
