/*
 * Presents the amplitude palette in the preferences. Both unit labels follow the preferences
 * amplitude unit node. The converter maps that unit to a decibel or percent unit converter with a
 * factor of 1. The edited colour map comes from the context built here, which wraps the amplitude
 * colour map of the preference system presenter's context. getPreferencesColorMapNode instead
 * reads the global context's preferences node.
 */
package fr.pelnenia.impact.presenter.palette;

import fr.pelnenia.impact.context.ColorMapContext;
import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.gui.palette.UiPrefPaletteSelectorAmp;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.converter.unit.UnitConverter;
import fr.pelnenia.impact.uimodel.EnumUnit;

import org.jdesktop.beansbinding.Converter;

public class UiPrefPaletteSelectorAmpPr extends UiPrefPaletteSelectorPr<UiPrefPaletteSelectorAmp> {

    public UiPrefPaletteSelectorAmpPr(UiPrefPaletteSelectorAmp component) {
        super(component);
    }

    @Override
    public void install() {
        super.install();

        addSynchro(getAmpEnumUnitNode().createSynchro(getComponent().getLblMaxUnit(),"value"));
        addSynchro(getAmpEnumUnitNode().createSynchro(getComponent().getLblMinUnit(),"value"));
    }

    @Override
    public IRONode<? extends Converter<Double, Double>> getConverterNode() {
        if (converterNode == null) {
            // The unit node is taken from the UiPrefSystemPr presenter's context, cast to
            // PreferencesContext, not from the global context.
            final EnumUnitNode ampUnitNode = ((PreferencesContext)getPresenter(UiPrefSystemPr.class).getContext()).getPreferencesNode().getAmpUnitNode();

            // The node is built once, cached in converterNode, and recomputed whenever ampUnitNode
            // changes.
            converterNode = new AComputeNode<UnitConverter>(UnitConverter.class, ampUnitNode) {
                @Override
                public UnitConverter computePropertyValue() {
                    if (ampUnitNode.getValue() == EnumUnit.DECIBEL) {
                        // The factor is fixed at 1 here, whereas the view presenter uses the
                        // reciprocal of a reference value.
                        return new UnitConverter(new AmpDecibelUnit(1));
                    } else if (ampUnitNode.getValue() == EnumUnit.PERCENT) {
                        return new UnitConverter(new AmpPercentUnit(1));
                    } else {
                        // Any unit other than decibel or percent throws.
                        throw new UnsupportedOperationException();
                    }
                }
            };
        }
        return converterNode;
    }

    @Override
    public ColorMapContext createContext() {
        // Palette edits are made on the amplitude colour map held by the preference system
        // presenter's preferences node.
        return new ColorMapContext(((PreferencesContext)getPresenter(UiPrefSystemPr.class).getContext()).getPreferencesNode().getAmpColorMapNode());
    }

    @Override
    public ColorMapNode getPreferencesColorMapNode() {
        return DefaultContext.getGlobalContext().getPreferencesNode().getAmpColorMapNode();
    }
}
