/*
 * Validates a Balayage against refraction limits. For each shot angle of the scan kind given at
 * construction, the ratio of wedge speed to part speed is multiplied by the sine of the angle. The
 * value is rejected if that product exceeds 1, since no sine can. The angles, shot counts and
 * steps come from the sub-nodes of the BalayageNode rather than from the value being checked,
 * except for the sectorial shot count. isActive restricts the check to the scan kind that
 * currently has a value, and any missing speed disables the check.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Node permettant de verifier si les paramètres de balayage entrainent un sinus d'angle de refraction supérieur à 1
 */
public class RefractionValidatorNode extends AValidatorNode<Balayage>
{
    /**
     * Scan kind this validator handles; verify only checks when the populated scan matches it.
     */
    private final UiCalibrationBalayage.EnumTypeBalayage typeBalayage;

    private final BalayageNode<Balayage> balayageNode;
    private final DoublePropertyNode vitesseSabotNode;
    private final DoublePropertyNode vitessePieceTNode;
    private final DoublePropertyNode vitessePieceLNode;

    public RefractionValidatorNode(
            BalayageNode<Balayage> balayageNode,
            DoublePropertyNode vitesseSabotNode,
            DoublePropertyNode vitessePieceLNode,
            DoublePropertyNode vitessePieceTNode,
            IActivity activity,
            UiCalibrationBalayage.EnumTypeBalayage typeBalayage)
    {
        // The validated node is the BalayageNode itself.
        super(balayageNode, activity);

        // Angle, shot-count, step, wave-type and speed nodes are registered as dependencies
        // because each of them feeds the computation.
        addDependency(balayageNode.getBalayageSectorielNode().getAngleDebutNode());
        addDependency(balayageNode.getBalayageSectorielNode().getAngleFinNode());
        addDependency(balayageNode.getBalayageSectorielNode().getNbTirNode());
        addDependency(balayageNode.getBalayageElectroniqueNode().getAngleNode());

        addDependency(balayageNode.getBalayageCompoundNode().getAngleDebutNode());
        addDependency(balayageNode.getBalayageCompoundNode().getAngleFinNode());
        addDependency(balayageNode.getBalayageCompoundNode().getAngleStepNode());


        addDependency(balayageNode.getTypeOndeNode());
        addDependency(vitessePieceLNode);
        addDependency(vitessePieceTNode);
        addDependency(vitesseSabotNode);

        this.vitessePieceTNode = vitessePieceTNode;
        this.vitessePieceLNode = vitessePieceLNode;
        this.vitesseSabotNode = vitesseSabotNode;
        this.typeBalayage = typeBalayage;
        this.balayageNode = balayageNode;
    }

    @Override
    public boolean verify(Balayage nextValue)
    {
        // An inactive validator accepts everything, so validators built for other scan kinds never
        // block a change.
        if (!isActive())
        {
            return true;
        }

        if (nextValue == null)
        {
            return true;
        }

        boolean isValid = true;

        switch (this.typeBalayage)
        {
            // An electronic scan is checked as a single shot at its one angle with a zero step.
            case ELECTRONIQUE:
                Double step = 0.0;
                int nbTirs = 1;
                final double balayageElecAngle = balayageNode.getBalayageElectroniqueNode().getAngleNode().getValue();

                isValid = isRefractionValid(nbTirs, step, balayageElecAngle);
                break;
            case SECTORIEL:
                Double pasAng = balayageNode.getBalayageSectorielNode().getPasAngulaireNode().getValue();
                // For SECTORIEL the value being validated must be a BalayageSectoriel, because it
                // is cast to compute the shot count.
                int nbTirsSec = ImpactTools.computeNbTirs((BalayageSectoriel) nextValue);
                final double balayageSecAngle = balayageNode.getBalayageSectorielNode().getAngleDebutNode().getValue();

                isValid = isRefractionValid(nbTirsSec, pasAng, balayageSecAngle);
                break;
            // These getValue results are unboxed, so the compound step, shot-count and start-angle
            // nodes must hold non-null values when this case runs.
            case COMPOUND:
                final Double stepComp = balayageNode.getBalayageCompoundNode().getAngleStepNode().getValue();
                final int nbTirsComp = balayageNode.getBalayageCompoundNode().getNbTirNode().getValue();
                final double balayageCompAngle = balayageNode.getBalayageCompoundNode().getAngleDebutNode().getValue();

                isValid = isRefractionValid(nbTirsComp, stepComp, balayageCompAngle);
                break;
            // FTP and any other scan kind are always accepted.
            default:
                break;
        }

        return isValid;
    }

    /**
     * The angle tested for each index i is angleDebut + i × pas, in degrees. For example, with a
     * speed ratio of 1.2, an angle of 50° gives 1.2 × 0.766 ≈ 0.92 and passes, while 60° gives 1.2
     * × 0.866 ≈ 1.04 and makes the whole scan invalid.
     */
    private boolean isRefractionValid(int nbTirs, double pas, double angleDebut)
    {
        // Without a wedge speed there is nothing to compare, so the scan is accepted.
        if (vitesseSabotNode.getValue()==null)
            return true;

        Double angleRefractionRad;
        Double cstMult = 0.0;
        // Longitudinal waves use the part's L speed; every other wave type, including null, uses
        // the T speed.
        if (balayageNode.getTypeOndeNode().getValue() == EnumTypeOnde.ONDE_L)
        {
            if (vitessePieceLNode.getValue() == null)
                return true;
            cstMult = vitesseSabotNode.getValue() / vitessePieceLNode.getValue();
        }
        else
        {
            if (vitessePieceTNode.getValue() == null)
                return true;
            cstMult = vitesseSabotNode.getValue() / vitessePieceTNode.getValue();
        }

        for (Integer i : MathUtil.count(nbTirs))
        {
            angleRefractionRad = angleDebut + i * pas;

            angleRefractionRad = Math.toRadians(angleRefractionRad);

            // Despite its name, this variable holds the sine of the angle.
            double cosTetaR = Math.sin(angleRefractionRad);

            // The comparison is strict, so a product of exactly 1 is accepted.
            if (cstMult * cosTetaR > 1)
            {
                return false;
            }

        }

        return true;
    }

    /**
     * The sub-scans are tried in a fixed order: electronic, sectorial, compound, then FTP. The
     * first one holding a value decides, and the validator is active only if that scan is its own
     * kind. When none holds a value, it is inactive.
     */
    public boolean isActive()
    {
        if (balayageNode.getBalayageElectroniqueNode().getValue() != null)
        {
            return typeBalayage == UiCalibrationBalayage.EnumTypeBalayage.ELECTRONIQUE;
        }
        else if (balayageNode.getBalayageSectorielNode().getValue() != null)
        {
            return typeBalayage == UiCalibrationBalayage.EnumTypeBalayage.SECTORIEL;
        }
        else if (balayageNode.getBalayageCompoundNode().getValue() != null)
        {
            return typeBalayage == UiCalibrationBalayage.EnumTypeBalayage.COMPOUND;
        }
        else if (balayageNode.getFTPNode().getValue() != null)
        {
            return typeBalayage == UiCalibrationBalayage.EnumTypeBalayage.FTP;
        }

        return false;
    }
}
