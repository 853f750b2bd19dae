/*
 * Supplies signal-grid information for gate data by delegating to the model. It offers no image
 * grid, only a shot count and a per-shot offset pair.
 */
package fr.pelnenia.impact.model.data.frame.info.grid;

import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.info.grid.base.AGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.ISignalGridInfoAccessor;

public class GateGridInfoAccessor extends AGridInfoAccessor implements ISignalGridInfoAccessor {

    //==================================================================================================================
    public GateGridInfoAccessor(final IImmutableModelImpact model) {
        super(model);
    }

    //==================================================================================================================
    @Override
    public int getShotCount() {
        // With 4 shots per sequence and 3 sequences, this gives 12 shots, indexed 0 to 11.
        return getModel().getShotCount() * getModel().getSequenceCount();
    }

    //------------------------------------------------------------------------------------------------------------------
    @Override
    public double[] getShotOffsets(final int numTir) {
        try {
            return getModel().getDecalagePseudoTrad(numTir);
        } catch (InterruptedException e) {
            // The model's InterruptedException is wrapped unchecked, because this interface method
            // declares no checked exception.
            throw new RuntimeException(e);
        }
    }

    //==================================================================================================================

}
