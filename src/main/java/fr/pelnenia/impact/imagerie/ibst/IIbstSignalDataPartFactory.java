package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

/**
 *  Usine sort signaux pour <code>IbstSrc</code>.
 */
public interface IIbstSignalDataPartFactory
{
    /**
     *  Permet de construire une fourinsseur signaux pour notre cas Impact.
     *  Les résultats sort seront construits et déduits du modèle de données IMPACT.
     * @param immutableModelImpact le modèle impact figé.
     * @param gridPart le rcup des positions sonde.
     * @param rayPathPart le rcup des trajets de rayon.
     * @return la ressource IBST software signal.
     */
    IIbstSignalDataPart build(IImmutableModelImpact immutableModelImpact, IIbstGridPart gridPart, IIbstRayPathPart rayPathPart);
}
