package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IbstGridPart;
import fr.pelnenia.civavisu.src.ibst.ModelUSServiceAdapter;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

/**
 * Usine d'une partie grille de la donnée IBST, pour une mesure de type cartographie (balayage mécanique).
 */
public class IbstGridPartCartoFactory implements IIbstGridPartFactory
{
    private final boolean fixedPosition;


    /**
     * Constructeur.
     * @param p_fixedPosition si <code>true</code> la sonde n'est pas automatisée.
     */
    public IbstGridPartCartoFactory(boolean p_fixedPosition)
    {
        this.fixedPosition = p_fixedPosition;
    }

    @Override
    public IIbstGridPart build(IImmutableModelImpact model)
    {
        // The mapping adapter is wrapped so that fixed mode forces one line and one scan.
        IbstGridPartFactory.ModelImpactFixedPosAdapter modelImpactFixedPosAdapter = new IbstGridPartFactory.ModelImpactFixedPosAdapter(new ModelImpactCartoAdapter(model), fixedPosition);
        // The time window runs from the digit delay to delay + period * depth. Example: delay 5,
        // period 0.1, depth 200 gives 5 to 25.
        return new IbstGridPart(new ModelUSServiceAdapter(modelImpactFixedPosAdapter,
                model.getDigitDelay(),
                model.getDigitDelay() + model.getSamplingPeriod() * model.getDigitDepth()));
    }
}
