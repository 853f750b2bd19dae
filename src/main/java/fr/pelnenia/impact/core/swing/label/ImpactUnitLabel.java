/*
 * Builds a multi-value label keyed by units, in the plain first-level form title font and title
 * colour. Each unit passed in is registered with its localized text, NONE with an empty localized
 * string, and the first unit given becomes the displayed value.
 */
package fr.pelnenia.impact.core.swing.label;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.LocalizedStringConstant;

public class ImpactUnitLabel extends ImpactLabelMulti<EnumUnit> {

    public ImpactUnitLabel(EnumUnit... units) {
        super(EnumUnit.class, IFontFactory.FontType.FONT_TITRE1_FORMULAIRE_PLAIN);
        for (EnumUnit unit : units) {
            if (unit != EnumUnit.NONE) {
                addValue(unit, UnitStringUtilities.createLocalizedUnit(unit));
            } else {
                addValue(unit, new LocalizedStringConstant(""));
            }
        }
        setForeground(UiColorFactory.LABEL_TITLE_1);
        // With an empty argument list no value is selected, so the label starts blank.
        if (units != null && units.length > 0){
            setValue(units[0]);
        }
    }

}
