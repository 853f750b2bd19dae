/*
 * Presents a model with exactly one sequence and one shot for cartography. Every shot and sequence
 * count query returns 1 and ignores its arguments, so callers iterate once over those axes. All
 * other queries go to ModelImpactAdapter unchanged.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;

/**
 * Used to simply add an adaptation to a given model (basically decorate a valid model)
 */
public class ModelImpactCartoAdapter extends ModelImpactAdapter
{
    public ModelImpactCartoAdapter(final IImmutableModelImpact model)
    {
        super(model);
    }

    @Override
    public int getNbTirsE(final int ligne, final int sequence)
            throws InterruptedException
    {
        return this.getNbTir();
    }

    @Override
    public int getNbTirsR(final int ligne, final int sequence, final int tirE)
            throws InterruptedException
    {
        return this.getNbTir();
    }

    @Override
    public int getNbTirsE(final int sequence)
            throws InterruptedException
    {
        return this.getNbTir();
    }

    @Override
    public int getNbTirsR(final int ligne, final int tirE)
            throws InterruptedException
    {
        return this.getNbTir();
    }

    @Override
    public int getNbSequences(final int ligne)
            throws InterruptedException
    {
        return this.getNbSequence();
    }

    @Override
    public int getNbSequences()
            throws InterruptedException
    {
        return this.getNbSequence();
    }

    private int getNbTir()
            throws InterruptedException
    {
        // A constant 1, whatever the arguments of the public overrides.
        return 1;
    }

    private int getNbSequence()
            throws InterruptedException
    {
        return 1;
    }
}
