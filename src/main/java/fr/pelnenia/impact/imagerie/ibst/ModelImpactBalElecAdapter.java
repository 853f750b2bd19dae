/*
 * Presents a model with its shot and sequence axes exchanged for electronic scanning. Every
 * shot-count query, whatever its arguments, returns the model's sequence count. Every
 * sequence-count query returns the model's emission-shot count for sequence 0. The 3D path queries
 * pass the emission and reception path indices to the parent in swapped order. All other queries
 * go to ModelImpactAdapter unchanged.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;

/**
 * Electronic scanning adapter: shots and sequences are swapped relative to the
 * decorated model.
 */
public class ModelImpactBalElecAdapter extends ModelImpactAdapter
{
    public ModelImpactBalElecAdapter(final IImmutableModelImpact model)
    {
        super(model);
    }

    @Override
    public int getNbTirsE(final int ligne, final int sequence)
            throws InterruptedException
    {
        // The line and sequence arguments are ignored: the count is the same for every position.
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
        // The shot axis is read from the model's sequences.
        return this.model.getNbSequences();
    }

    private int getNbSequence()
            throws InterruptedException
    {
        // Only sequence 0 is queried, so the result assumes every sequence has the same
        // emission-shot count.
        return this.model.getNbTirsE(0);
    }

    @Override
    public double[] getTrajet3D(
            final int ligne,
            final int sequence,
            final int trajetE,
            final int trajetR,
            final int echant) throws InterruptedException
    {
        // trajetR is passed in the emission position and trajetE in the reception position.
        return super.getTrajet3D(ligne, sequence, trajetR, trajetE, echant);
    }

    @Override
    public double[] getTrajet3D(
            final int ligne,
            final int sequence,
            final int trajetE,
            final int trajetR,
            final int echant,
            final double[] buffer) throws InterruptedException
    {
        return super.getTrajet3D(ligne, sequence, trajetR, trajetE, echant, buffer);
    }

    @Override
    public double[] getTrajet3DRepereControle(
            final int ligne,
            final int sequence,
            final int trajetE,
            final int trajetR,
            final int echant,
            final double[] buffer) throws InterruptedException
    {
        return super.getTrajet3DRepereControle(ligne, sequence, trajetR, trajetE, echant, buffer);
    }
}
