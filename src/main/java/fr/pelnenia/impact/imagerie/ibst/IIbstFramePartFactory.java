package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstFramePart;
import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;

/**
 *  Usine sort frame pour <code>IbstSrc</code>.
 *  Les sous interfaces fournissent l'implantation spécifique de la partie frame.
 *
 *  @see IIbstSignalDataPart
 *  @see IIbstRayPathPart
 *  @see IIbstGridPart
 */
public interface IIbstFramePartFactory
{
    /**
     *  Permet de construire une implantation de la partie frame pour notre cas Impact.
     *
     *  Les résultats sort seront construits à partir des parties esclaves:
     * <ul>
     *  <li>partie <code>IIbstSignalDataPart</code></li>
     *  <li>partie <code>IIbstGridPart</code></li>
     *  <li>partie <code>IIbstRayPathPart</code></li>
     * </ul>
     * @param ibstGridPart la partie IBST software fournissant les paramètres d'implantation de la sonde esclaves.
     * @param ibstSignalDataPart la partie IBST software fourissant les signaux esclaves.
     * @param ibstRayPathPart la partie IBST software fournissant les trajets de rayon esclaves.
     *  @see IIbstSignalDataPart
     *  @see IIbstRayPathPart
     *  @see IIbstGridPart
     * @return la ressource frame d'implantation software.
     */
    IIbstFramePart build(IIbstGridPart ibstGridPart, IIbstSignalDataPart ibstSignalDataPart, IIbstRayPathPart ibstRayPathPart);
}
