/*
 * Base for grid accessors that keeps one model reference for its lifetime. It answers the position
 * indexer and extractor queries by delegating straight to that model. Subclasses add grid or shot
 * geometry through getModel and may override a default, as the ATFM profile accessor does for the
 * second axis.
 */
package fr.pelnenia.impact.model.data.frame.info.grid.base;

import fr.pelnenia.impact.core.position.IAxisPositionIndexer;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

/**
 * Implements only the position part of the accessor contract; grid sizes and shot geometry come
 * from the subclass interfaces.
 */
public abstract class AGridInfoAccessor implements IGridInfoAccessor {

    //==================================================================================================================

    private final IImmutableModelImpact model;

    //==================================================================================================================
    public AGridInfoAccessor(final IImmutableModelImpact model) {
        // The model is stored without a null check. A null model only fails once a delegating
        // getter or a subclass calls it.
        this.model = model;
    }

    //==================================================================================================================
    public final IImmutableModelImpact getModel() {
        // This method is final, so every subclass reads the same model instance given to the
        // constructor.
        return model;
    }

    //==================================================================================================================
    @Override
    public IAxisPositionIndexer getFirstAxisPositionIndexer() {
        // TODO prendre en compte le tir de côté
        return model.getFirstAxisPositionAccessor();
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public IAxisPositionIndexer getSecondAxisPositionIndexer() {
        // This is the default delegation. Subclasses that need a trajectory-based indexer replace
        // it.
        return model.getSecondAxisPositionAccessor();
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public IPositionExtractor getFirstAxisPositionExtractor() {
        return model.getFirstAxisPositionExtractor();
    }
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public IPositionExtractor getSecondAxisPositionExtractor() {
        return model.getSecondAxisPositionExtractor();
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public IPositionExtractor getSkewPositionExtractor() {
        // The skew extractor is also delegated, so a subclass that changes axis handling must
        // override it separately if skew should follow.
        return model.getSkewPositionExtractor();
    }
    //==================================================================================================================

}
