package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IbstGridPart;
import fr.pelnenia.civavisu.src.ibst.ModelUSServiceAdapter;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

/**
 * Usine d'une partie grille de la donnée IBST, utilisée dans le contexte de mesures automatisées quelconques.
 */
public class IbstGridPartFactory implements IIbstGridPartFactory
{
    private final boolean fixedPosition;


    /**
     * Constructeur.
     * @param p_fixedPosition si <code>true</code> la sonde n'est pas automatisée.
     */
    public IbstGridPartFactory(boolean p_fixedPosition)
    {
        this.fixedPosition = p_fixedPosition;
    }

    @Override
    public IIbstGridPart build(IImmutableModelImpact model)
    {
        // The model is used as is, without a scan-specific adapter. The time window is the same as
        // in the other grid factories.
        return new IbstGridPart(new ModelUSServiceAdapter(new ModelImpactFixedPosAdapter(model, fixedPosition),
                model.getDigitDelay(),
                model.getDigitDelay() + model.getSamplingPeriod() * model.getDigitDepth()));
    }


    // Adapter de service modèle pour position fixe (une seule ligne, un seul balayage).
    static class ModelImpactFixedPosAdapter extends ModelImpactAdapter
    {
        private final boolean fixedPosition;


        public ModelImpactFixedPosAdapter(IImmutableModelImpact model, boolean fixedPosition)
        {
            super(model);
            this.fixedPosition = fixedPosition;
        }

        @Override
        public int getNbLignes()
        {
            // A fixed probe yields exactly one line, whatever the model holds.
            if (fixedPosition)
            {
                return 1;
            }
            return super.getNbLignes();
        }

        @Override
        public int getNbBalayages(int nL)
        {
            // A fixed probe yields one scan per line, whatever the line index.
            if (fixedPosition)
            {
                return 1;
            }
            return super.getNbBalayages(nL);
        }
    }
}
