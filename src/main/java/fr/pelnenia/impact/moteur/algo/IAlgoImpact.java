/*
 * Contract for an algorithm that builds a result of type R from an accessor of type Acc. It can be
 * updated with a graphic context and a source, has a clearable cache, and releases resources
 * through IReleaseResources.
 */
package fr.pelnenia.impact.moteur.algo;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;

/**
 * The no-argument build returns nothing, while getResult exposes an R. The two-argument build
 * takes and returns an R with an explicit accessor. Both build methods may throw
 * InterruptedException, which callers must handle.
 */
public interface IAlgoImpact<Acc extends IAccessor, R> extends IReleaseResources {

    //==================================================================================================================
    void build() throws InterruptedException;

    //------------------------------------------------------------------------------------------------------------------
    R getResult();

    //------------------------------------------------------------------------------------------------------------------
    R build(final R result ,Acc accessor) throws InterruptedException;

    //------------------------------------------------------------------------------------------------------------------
    void updateAlgo(final CoordContext graphContext,final IIBSTSrc model);

    //------------------------------------------------------------------------------------------------------------------
    void clearCache();

    //==================================================================================================================
}
