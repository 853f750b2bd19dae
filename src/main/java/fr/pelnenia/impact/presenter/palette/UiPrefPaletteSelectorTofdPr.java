/*
 * Presents the TOFD amplitude palette in the preferences. The unit labels and the converter both
 * follow the TOFD amplitude unit node of the global context's preferences. The converter maps that
 * unit to a decibel or percent unit converter with a factor of 1. The edited colour map comes from
 * the context, which wraps the TOFD amplitude colour map of the preference system presenter's
 * context.
 */
package fr.pelnenia.impact.presenter.palette;

import fr.pelnenia.impact.context.ColorMapContext;
import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.gui.palette.UiPrefPaletteSelectorTofd;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpPercentUnit;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.converter.unit.UnitConverter;
import fr.pelnenia.impact.uimodel.EnumUnit;

import org.jdesktop.beansbinding.Converter;

public class UiPrefPaletteSelectorTofdPr extends UiPrefPaletteSelectorPr<UiPrefPaletteSelectorTofd> {

    public UiPrefPaletteSelectorTofdPr(UiPrefPaletteSelectorTofd component) {
        super(component);
    }

    @Override
    public ColorMapContext createContext() {
        // The base class's getColorMapNode casts this context to ColorMapContext, so the type must
        // not change.
        return new ColorMapContext(((PreferencesContext)getPresenter(UiPrefSystemPr.class).getContext()).getPreferencesNode().getTofdAmpColorMapNode());
    }

    @Override
    public void install() {
        // The base install runs first, so the min and max field bindings exist before the unit
        // label bindings are added.
        super.install();

        // The unit labels follow the TOFD unit in preferences, like the converter below.
        INode<EnumUnit> ampUnitNode = DefaultContext.getGlobalContext().getPreferencesNode().getTofdAmpUnitNode();

        addSynchro(ampUnitNode.createSynchro(getComponent().getLblMaxUnit(), "value"));
        addSynchro(ampUnitNode.createSynchro(getComponent().getLblMinUnit(), "value"));
    }

    @Override
    public ColorMapNode getPreferencesColorMapNode() {
        return DefaultContext.getGlobalContext().getPreferencesNode().getTofdAmpColorMapNode();
    }

    @Override
    public IRONode<? extends Converter<Double, Double>> getConverterNode() {
        if (converterNode == null) {
            // The unit node comes from the global context's preferences, unlike the amplitude
            // presenter, which reads it from the UiPrefSystemPr context.
            final EnumUnitNode ampUnitNode = DefaultContext.getGlobalContext().getPreferencesNode().getTofdAmpUnitNode();

            // The node is built once and cached in converterNode; it recomputes whenever the TOFD
            // unit node changes.
            converterNode = new AComputeNode<UnitConverter>(UnitConverter.class, ampUnitNode) {
                @Override
                public UnitConverter computePropertyValue() {
                    // A raw INode cast is used to read the value. Decibel and percent both use a
                    // fixed factor of 1, with no reference value involved.
                    if (((INode) ampUnitNode).getValue() == EnumUnit.DECIBEL) {
                        return new UnitConverter(new AmpDecibelUnit(1));
                    } else if (((INode) ampUnitNode).getValue() == EnumUnit.PERCENT) {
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

}
