/*
 * Renderer that labels each number with text built by a DecimalFormat, defaulting to the pattern
 * 0.## so that at most two fraction digits show.
 */
package fr.pelnenia.impact.swing.combobox.renderer;

import fr.pelnenia.impact.swing.renderer.ImpactComboBoxCellRenderer;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.text.DecimalFormat;

import javax.swing.JComboBox;

public class NumberImpactComboBoxRenderer<N extends Number> extends ImpactComboBoxCellRenderer<N> 
{
    private final DecimalFormat format;

    /**
     * Constructor
     */
    public NumberImpactComboBoxRenderer(JComboBox<N> parent) {
        this(parent, new DecimalFormat("0.##"));
    }

    /**
     * Constructor
     */
    public NumberImpactComboBoxRenderer(JComboBox<N> parent, DecimalFormat format) {
        this.format = format;
        setParent(parent);
    }

    @Override
    public ILocalizedString getTextForLabel(N element) 
    {
        // The value passes through doubleValue, so with the default pattern 3.14159 reads 3.14 and
        // 2.0 reads 2.
        return new LocalizedStringConstant(this.format.format(element.doubleValue()));
    }

    public DecimalFormat getFormat() {
        return format;
    }
}
