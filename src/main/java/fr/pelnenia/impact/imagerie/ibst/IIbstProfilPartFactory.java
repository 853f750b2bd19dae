package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstProfilPart;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

/**
 *  Usine sort profil pour <code>IbstSrc</code>.
 */
public interface IIbstProfilPartFactory
{
    /**
     *  Permet de construire un profil pour notre cas Impact.
     *  Les résultats sort seront construits et déduits du modèle de données IMPACT.
     * @param model le modèle impact.
     * @return la ressource IBST software profile.
     */
    IIbstProfilPart build(IImmutableModelImpact model);
}
