package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

/**
 *  Usine sort trajet de rayon <code>IbstSrc</code>.
 */
public interface IIbstRayPathPartFactory
{
    /**
     *  Permet de construire un trajet de rayon pour notre cas Impact.
     *  Les résultats sort seront construits et déduits du modèle de données IMPACT.
     * @param immutableModelImpact le modèle impact figé.
     * @param gridPart le rcup des positions sonde.
     * @return la ressource IBST software trajet de rayon.
     */
    IIbstRayPathPart build(IImmutableModelImpact immutableModelImpact, IIbstGridPart gridPart);
}
