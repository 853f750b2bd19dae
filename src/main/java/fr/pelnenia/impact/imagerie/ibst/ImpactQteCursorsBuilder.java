/*
 * Builds the starting values of the quick cursors from an IBST source as a list of 24 value nodes.
 * Each slot holds the midpoint of one axis of the source, set only when that axis has more than
 * one entry: line increment, burst scan position, sequence, shot and time sample. The list also
 * holds a threshold halfway between the signal extremes, a slot tied to the absolute value of that
 * threshold, a value derived from the time step, and two zero-initialised slots. The index of each
 * slot is its meaning, so callers must read the same positions.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.xtools.dn.converter.IBidirectionalDataConverter;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.PropertyValueNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class used to build quick cursors on model impact data
 */
public class ImpactQteCursorsBuilder
{
    /**
     * Any slot whose axis has one entry or fewer stays null, so callers must check for null before
     * reading those positions.
     */
    public static List<IPropertyValueNode<Double>> build(final IIBSTSrc src)
            throws InterruptedException
    {
        // 24 cursor slots, unset ones stay null
        final List<IPropertyValueNode<Double>> qteCurseurs = new ArrayList<IPropertyValueNode<Double>>(Collections
                .<IPropertyValueNode<Double>> nCopies(24, null));

        // y control
        double coordQte;

        // cscan y
        final int firstLigneNum = src.getFirstLigneNum();
        final int nbLigne = src.getNbLigne();
        if (nbLigne > 1)
        {
            // Example: firstLigneNum 2 and nbLigne 5 give (5 - 1 + 2) / 2 = 3, so slot 6 holds
            // getIncrement(3).
            coordQte = src.getIncrement((nbLigne - 1 + firstLigneNum) / 2);
            qteCurseurs.set(6, new PropertyValueNode<Double>(coordQte));
        }

        // find first ligne with at least 2 rafales
        int nbRafale = 0;
        int ligne = firstLigneNum;
        // When no line has more than one burst, nbRafale keeps the count of the last line read and
        // slot 7 stays null.
        while (ligne < nbLigne)
        {
            nbRafale = src.getNbRafale(ligne);
            if (nbRafale > 1)
            {
                break;
            }
            ++ligne;
        }
        
        // cscan x
        if (nbRafale > 1)
        {
            final int firstRafaleNum = src.getFirstRafaleNum(ligne);
            // The middle burst is taken on the line found by the loop, the first with more than
            // one burst.
            coordQte = src.getBalayage(ligne, (nbRafale - 1 + firstRafaleNum) / 2);
            qteCurseurs.set(7, new PropertyValueNode<Double>(coordQte));
        }
        // cscan sequence
        final int nbSequence = src.getNbSequence();
        final int firstSequenceNum = src.getFirstSequenceNum();
        if (nbSequence > 1)
        {
            // Integer division; with firstSequenceNum 0 and 4 sequences this gives 1.
            final int qteDecode = (nbSequence - 1 + firstSequenceNum) / 2;
            qteCurseurs.set(2, new PropertyValueNode<Double>((double) qteDecode));
        }
        // cscan tir
        final int nbTir = src.getNbTir();
        final int firstTirNum = src.getFirstTirNum();
        if (nbTir > 1)
        {
            final int qteDecode = (nbTir - 1 + firstTirNum) / 2;
            qteCurseurs.set(3, new PropertyValueNode<Double>((double) qteDecode));
        }
        final int nbEch = src.getNbEch();
        if (nbEch > 1)
        {
            // (nbEch - 1) / 2 is integer division before the multiply: 6 samples give 2 * dt after
            // tpsMin, not 2.5 * dt.
            final double tps = src.getTpsMin() + (nbEch - 1) / 2 * src.getDt();
            qteCurseurs.set(10, new PropertyValueNode<Double>(tps));
        }
        // Example: minimum -10 and maximum 30 give a threshold of 10.
        final double valeurSeuil = (src.getMinSigValue() + src.getMaxSigValue()) * 0.5;
        qteCurseurs.set(12, new PropertyValueNode<Double>(valeurSeuil));
        qteCurseurs.set(13, new PropertyValueNode<Double>());
        // 13 holds the absolute value of 12, keeping the sign of 12 when written back
        qteCurseurs.get(13).bindBidirectional(qteCurseurs.get(12), new IBidirectionalDataConverter<Double, Double>() {
            @Override
            public Double getConvertedValue(final Double a)
            {
                return Math.abs(a);
            }
            
            @Override
            public Double getRawValue(final Double rawA)
            {
                // Example: if slot 12 holds -3.0, slot 13 shows 3.0, and writing 5.0 to slot 13
                // gives -5.0 in slot 12.
                if (qteCurseurs.get(12).getValue() < 0)
                {
                    return -rawA;
                }
                return rawA;
            }
        });
        
        // This is the reciprocal of the time step scaled by 0.25, so a dt of 0.01 gives 25.
        qteCurseurs.set(11, new PropertyValueNode<Double>(0.25 / src.getDt()));
        qteCurseurs.set(4, new PropertyValueNode<Double>(0.0)); // reserve on model
        qteCurseurs.set(21, new PropertyValueNode<Double>(0.0));
        // 21 tps
        if (nbEch > 1)
        {
            // Same midpoint time as slot 10, but slot 21 always exists and stays at 0.0 when there
            // is one sample or none.
            final double tps = src.getTpsMin() + ((nbEch - 1) / 2) * src.getDt();
            qteCurseurs.get(21).setValue(tps);
        }
        return qteCurseurs;
    }
}
