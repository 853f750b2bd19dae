package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstFramePart;
import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IIbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.IIbstSignalDataPart;

/**
 *  Implantation d'une fourniture software frame <code>IbstSrc</code> pour IMPACT.
 *  Elle est basée sur les parties esclaves et peut servir de cachette des données.
 *
 *  @see IbstImpactPlanFrameCachePart
 */
public class IbstFramePartFactory implements IIbstFramePartFactory
{
    /**
     * Contructeur par défaut.
     */
    public IbstFramePartFactory()
    {
    }

    @Override
    public IIbstFramePart build(IIbstGridPart ibstGridPart, IIbstSignalDataPart ibstSignalDataPart, IIbstRayPathPart ibstRayPathPart)
    {
        // Each build creates a new cache part, so no cached data is shared between sources.
        return new IbstImpactPlanFrameCachePart(ibstGridPart,ibstSignalDataPart,ibstRayPathPart);
    }
}
