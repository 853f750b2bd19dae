/*
 * Shows a numeric algorithm result as text through a display hook that subclasses implement. Each
 * new value is rounded to at most one decimal and passed to displayText only when it differs from
 * the last one shown. repaintDone is then queued on the Swing event thread whether or not the text
 * changed.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;

import java.text.DecimalFormat;

import javax.swing.SwingUtilities;

import org.apache.commons.lang3.mutable.MutableDouble;

/**
 * view of an algorithm that display text
 */
public abstract class AViewTxtComponent extends AViewAlgo0D<MutableDouble, IAlgoImpact<IAccessor, MutableDouble>> {
    /**
     * Pattern "#.#" keeps at most one fraction digit and drops trailing zeros, so 3.14 gives "3.1"
     * and 2.0 gives "2".
     */
    private final DecimalFormat format = new DecimalFormat("#.#");
    /**
     * Starts at Double.MAX_VALUE so that the first ordinary result counts as a change and is
     * displayed.
     */
    private double lastValue = Double.MAX_VALUE;
    private final Runnable repaintDoneTask = new Runnable() {
        @Override
        public void run() {
            repaintDone();
        }
    };

    public AViewTxtComponent(String code, IViewEssentials imageEssentials, IAlgoImpact<IAccessor, MutableDouble> algo) {
        super(code, imageEssentials, algo);
    }

    @Override
    public void requestRepaintAlgoResult(MutableDouble algoResult) {
        // Identical consecutive values are skipped, which avoids resetting the text when nothing
        // changed, while null results leave the previous text in place.
        if (algoResult != null && algoResult.doubleValue()!=lastValue) {
            this.lastValue = algoResult.doubleValue();
            displayText(format.format(lastValue));
        }
        // Runs even when nothing was displayed, so every request is acknowledged.
        SwingUtilities.invokeLater(repaintDoneTask);
    }

    public abstract void displayText(String text);
    
}
