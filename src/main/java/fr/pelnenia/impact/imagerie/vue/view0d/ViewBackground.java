/*
 * Colours a Swing component's background from a numeric algorithm result, using a colour map that
 * the caller supplies. The colour is set on the caller's thread, and repaintDone is queued on the
 * Swing event thread after each request.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.mutable.MutableDouble;

/**
 * View of a double algorithm that use to change the background of a component
 */
public class ViewBackground extends AViewAlgo0D<MutableDouble, IAlgoImpact<IAccessor, MutableDouble>> {

    /**
     * Maps a result value to the background colour; each call to getColor receives one non-NaN
     * value.
     */
    public interface IColorMap {
        public Color getColor(double val);
    }

    private final JComponent comp;
    private final IColorMap colorMap;

    private final Runnable repaintDoneTask = new Runnable() {
        @Override
        public void run() {
            repaintDone();
        }
    };

    public ViewBackground(String code, IViewEssentials imageEssentials, IAlgoImpact<IAccessor, MutableDouble> algo,
                          JComponent comp, IColorMap colorMap) {
        super(code, imageEssentials, algo);
        this.comp = comp;
        this.colorMap = colorMap;
    }

    @Override
    public void requestRepaintAlgoResult(MutableDouble algoResult) {
        // Null and NaN results leave the previous background colour in place.
        if (algoResult != null && !algoResult.isNaN()) {
            comp.setBackground(colorMap.getColor(algoResult.doubleValue()));
        }
        // Queued for every request, whether or not the colour changed.
        SwingUtilities.invokeLater(repaintDoneTask);
    }
}
