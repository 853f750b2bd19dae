/*
 * Builds grid parts whose single-sequence shots can be split into equal groups, here called plans,
 * and shown as separate sequences. MultiPlanData reads the sequence count and the shot count of
 * sequence 0 once, when the adapter is built. The adapter reports those derived counts to the
 * grid, and the grid part's getRealIndexes folds a plan and shot index back into one flat shot
 * index of the impact.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.IbstGridPart;
import fr.pelnenia.civavisu.src.ibst.ModelUSServiceAdapter;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;

/**
 * Factory for IbstGridPart with Multi plan gestion.
 * 
 */
public class IbstGridPartMultiPlanFactory implements IIbstGridPartFactory {
    
    private final boolean fixedPosition;

    /**
     * Creates a new IbstGridPartMultiPlanFactory instance for fixed or mobile position model.
     * 
     * @param fixedPosition If true this factory will create part for fixed position model.
     */
    public IbstGridPartMultiPlanFactory(final boolean fixedPosition) {
        this.fixedPosition = fixedPosition;
    }
    
    @Override
    public IIbstGridPart build(final IImmutableModelImpact impact) {
        final ModelImpactMultiPlanAdapter newModel = new ModelImpactMultiPlanAdapter(impact, fixedPosition);
        // The signal time window runs from the digit delay to the delay plus sampling period times
        // digit depth, e.g. 10 + 0.5 * 200 = 110.
        return new IbstGridPart(new ModelUSServiceAdapter(newModel, impact.getDigitDelay(),
                impact.getDigitDelay() + impact.getSamplingPeriod() * impact.getDigitDepth())) {
            public int[] getRealIndexes(final int[] indexes, final int[] defaultIndexes) {
                final int[] output;
                // A caller's array of at least six entries is filled in place and returned; other
                // entries keep their values.
                if(defaultIndexes != null && defaultIndexes.length >= 6) {
                    output = defaultIndexes;
                } else {
                    output = new int[6];
                }
                // Plan p with shot t maps back to flat shot p * nbTir + t in sequence 0; e.g.
                // nbTir 4, plan 2, shot 1 gives shot 9.
                if (newModel.data.nbPlan != 1) {
                    output[3] = indexes[2] * newModel.data.nbTir + indexes[3];
                    output[2] = 0;
                } else {
                    output[3] = indexes[3];
                    output[2] = indexes[2];
                }

                return output;
            }

        };       
    }
    
    static class ModelImpactMultiPlanAdapter extends IbstGridPartFactory.ModelImpactFixedPosAdapter {
        public final MultiPlanData data;
        
        public ModelImpactMultiPlanAdapter(final IImmutableModelImpact impact, final boolean fixedPosition) {
            super(impact, fixedPosition);
            this.data = new MultiPlanData(impact);            
        }
        
        @Override
        public int getNbTirsE(final int i, final int j) {
            return getNbTir();
        }
        
        @Override
        public int getNbTirsR(final int i, final int j, final int k) {
            return getNbTir();
        }
        
        @Override
        public int getNbTirsE(final int i) {
            return getNbTir();
        }
        
        @Override
        public int getNbTirsR(final int i, final int j) {
            return getNbTir();
        }
        
        private int getNbTir() {
            return this.data.nbTir;
        }
        
        @Override
        public int getNbSequences(final int i) {
            return getNbSequences();
        }
        
        @Override
        public int getNbSequences() {
            // With one real sequence, each plan is exposed as one sequence, so the grid walks
            // plans as sequences.
            return (this.data.nbSequence != 1)?this.data.nbSequence:this.data.nbPlan;
        }
    }
    
    private static class MultiPlanData {                
        public final int nbSequence;
        public final int nbPlan;
        public final int nbTir;
        
        public MultiPlanData(final IImmutableModelImpact impact) {
            final int nbTirsE;
            // InterruptedException is rethrown unchecked because the constructor cannot declare
            // it.
            try {
                this.nbSequence = impact.getNbSequences();
                nbTirsE = impact.getNbTirsE(0);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            
            // Several real sequences disable plan splitting: one plan holding every shot.
            if(this.nbSequence != 1) {
                this.nbPlan = 1 ;
                this.nbTir = nbTirsE;
            } else {
                this.nbPlan = impact.getNbGroupesTirs();
                // Integer division drops leftover shots, e.g. 14 shots over 3 groups gives 4 shots
                // per plan.
                this.nbTir = nbTirsE/this.nbPlan; // Doesn't work if nbGroup not set on impact
            }           
        }
    }
}
