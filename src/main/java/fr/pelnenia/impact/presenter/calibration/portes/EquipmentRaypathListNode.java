/*
 * Builds a one-element list that holds a straight ray path for the current wedge, and recomputes
 * it when the wedge or either wave speed changes. Each branch fills a flat array of coordinates
 * and times, which ImpactRaypathTools converts into a RayPath3D. With no wedge, the ray runs from
 * the origin along z. A flat wedge adds a vertical leg equal to its height. An inclined wedge adds
 * a leg along the wedge angle and refracts the part leg by Snell's law. If either speed is null,
 * the array passed for conversion is null.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;

/**
 * Calcul l'ensemble des rayons associés au sabot (ou pas de sabot).
 */
public class EquipmentRaypathListNode extends AComputeListNode<RayPath3D>
{
    //==============================================================================================
    /**
     * Donnée.
     */
    private final SabotNode sabotNode;
    /**
     * Longitudinal wave speed, divided by 2000 to get the mm/µs speed used for times. It is used
     * in every case except an inclined wedge with transverse waves.
     */
    private final IRONode<Double> speedLWNode;
    /**
     * Transverse wave speed, used only for an inclined wedge whose wave type is ONDE_T.
     */
    private final IRONode<Double> speedSWNode;

    //==============================================================================================
    /**
     * Constructeur.
     */
    public EquipmentRaypathListNode(SabotNode sabotNode, IRONode<Double> speedLWNode, IRONode<Double> speedSWNode)
    {
        this.sabotNode = sabotNode;
        this.speedLWNode = speedLWNode;
        this.speedSWNode = speedSWNode;

        // Because all three inputs are dependencies, a change to the wedge or to either speed
        // triggers a new computation.
        addDependency(this.sabotNode);
        addDependency(this.speedLWNode);
        addDependency(this.speedSWNode);
    }

    //==============================================================================================
    @Override
    public ObservableListCore<RayPath3D> computePropertyValue()
    {
        final ObservableListCore<RayPath3D> result = new ObservableListCore<>();

        final double[] directPath;

        // Both speeds must be present, even when a later branch uses only one of them.
        if(null == speedLWNode.getValue() || null == speedSWNode.getValue())
        {
            directPath = null;
        }
        else
        {
            if(null == sabotNode.getValue())
            {
                // Example: a speed of 5900 gives 5900 / 2000 = 2.95, so the point at z = 100000
                // gets the time 100000 / 2.95 ≈ 33898.
                final double vitesse = speedLWNode.getValue() / 2000; // Vitesse en mm / us
                directPath = new double[] {
                    // Chemins direct : points successifs (x, y, z, temps)
                    0., 0., 0., 0.,
                    0., 0., 100000, 100000 / vitesse,
                };
            }
            else if(sabotNode.getGeometrieSabotNode().getSabotPlatNode().getValue() != null) // Sabot plat
            {
                final SabotPlat sabotPlat = sabotNode.getGeometrieSabotNode().getSabotPlatNode().getValue();
                // The wedge height gives the first leg, crossed at the wedge speed. The part leg
                // of 100000 is crossed at the longitudinal speed, and the last time is the sum of
                // both legs.
                final double ha = sabotPlat.getHauteur();
                final double vitesseSabot = sabotPlat.getVitesse() / 2000.;
                final double vitesseCalcul = speedLWNode.getValue() / 2000; // Vitesse en mm / us

                // Example: a height of 20 and a wedge speed of 2330 give 2330 / 2000 = 1.165 and
                // 20 / 1.165 ≈ 17.17. With a part speed of 5900, the last time is 17.17 + 33898 ≈
                // 33915.
                directPath = new double[] {
                    // Chemins direct : points successifs (x, y, z, temps)
                    0., 0., -ha,
                    0., 0., 0.,
                    0., ha / vitesseSabot, 0.,
                    0., 100000., ha / vitesseSabot + 100000 / vitesseCalcul,
                };
            }
            else if(sabotNode.getGeometrieSabotNode().getSabotInclineNode().getValue() != null) // Sabot incliné
            {
                final SabotIncline sabotIncline = sabotNode.getGeometrieSabotNode().getSabotInclineNode().getValue();
                // The wedge angle is stored in degrees and converted to radians for the
                // trigonometry.
                final double angleZOX = Math.toRadians(sabotIncline.getAngle());
                final double ha = sabotIncline.getHa();
                final double vitesseSabot = sabotIncline.getVitesse() / 2000.;

                final double vitesseCalcul;
                // The wave type picks which part speed is used; any other type throws
                // UnsupportedOperationException.
                if(sabotIncline.getTypeOnde() == EnumTypeOnde.ONDE_L)
                    vitesseCalcul = speedLWNode.getValue() / 2000; // Vitesse en mm / us
                else if(sabotIncline.getTypeOnde() == EnumTypeOnde.ONDE_T)
                    vitesseCalcul = speedSWNode.getValue() / 2000; // Vitesse en mm / us
                else
                    throw new UnsupportedOperationException();

                // Snell's law: sin(refracted) = sin(incident) × part speed / wedge speed. Example:
                // 30° incidence, a wedge speed of 2330 and a part speed of 3230 give 0.5 × 1.615 /
                // 1.165 ≈ 0.693, about 43.9°. If the product exceeds 1, Math.asin returns NaN.
                final double angle = Math.asin(Math.sin(angleZOX) * (vitesseCalcul / vitesseSabot));

                // The wedge leg starts a distance ha back along the wedge angle, and the part leg
                // ends 100000 along the refracted angle.
                directPath = new double[] {
                    // Chemins direct : points successifs (x, y, z, temps)
                    -ha * Math.sin(angleZOX), 0., -ha * Math.cos(angleZOX),
                    0., 0., 0.,
                    0., ha / vitesseSabot,
                    100000 * Math.sin(angle), 0., 100000 * Math.cos(angle),
                    ha / vitesseSabot + 100000 / vitesseCalcul,
                    };
            }
            else
            {
                // A wedge with neither a flat nor an inclined geometry is not handled, and this
                // throws.
                throw new UnsupportedOperationException();
            }
        }

        // Every branch that returns adds exactly one path, so the list never holds more than one.
        result.add(ImpactRaypathTools.convertTrajetToRayPath3D(directPath));

        return result;
    }

}
