/*
 * Text view that writes each formatted value from its parent class into a Swing label. The label
 * is the only output, and rounding and change detection stay in the parent class.
 */
package fr.pelnenia.impact.imagerie.vue.view0d;

import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;

import javax.swing.JLabel;

import org.apache.commons.lang3.mutable.MutableDouble;

/**
 * view of an algorithm taht diplay text in a label.
 */
public class ViewLabel extends AViewTxtComponent {

    /**
     * Label whose text is replaced each time a changed value is displayed.
     */
    private final JLabel lbl;

    public ViewLabel(String code, IViewEssentials imageEssentials, IAlgoImpact<IAccessor, MutableDouble> algo, JLabel lbl) {
        super(code, imageEssentials, algo);
        this.lbl = lbl;
    }

    @Override
    public void displayText(String text) {
        this.lbl.setText(text);
    }

}
