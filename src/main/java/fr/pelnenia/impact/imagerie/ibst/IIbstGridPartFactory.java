package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

/**
 *  Usine sort grille <code>IbstSrc</code>.
 */
public interface IIbstGridPartFactory
{
    /**
     *  Permet de construire une grille pour notre cas Impact.
     *  Les positions sont déduites du modèle de données IMPACT.
     * @param model le modèle impact.
     * @return l'implantation de la grille.
     */
    IIbstGridPart build(final IImmutableModelImpact model);
}
