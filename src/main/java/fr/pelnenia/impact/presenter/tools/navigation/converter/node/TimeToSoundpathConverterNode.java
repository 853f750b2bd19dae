package fr.pelnenia.impact.presenter.tools.navigation.converter.node;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.NoneDoubleConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.navigation.converter.TimeDepthConverterBuilder;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import org.jdesktop.beansbinding.Converter;

/**
 * Converter from the navigation time to the soundpath of the current salvo (central raypath, or
 * wedge and specimen speeds), rebuilt when the inspection, the current salvo or the A-scan unit
 * preference changes.
 */
public class TimeToSoundpathConverterNode extends AComputeNode<Converter<Double, Double>> {

    private final ModelMode mode;

    public TimeToSoundpathConverterNode(ModelMode mode, IActivity activity) {
        super(null, activity);
        this.mode = mode;
        // The inspection, the current salvo and the A-scan unit preference are the dependencies
        // that trigger a rebuild.
        addDependency(DefaultContext.getGlobalContext().getImpactNode());
        // The salvo node is read here for the dependency and again on each compute. If it later
        // returns another node, the dependency stays on this first one.
        addDependency(APresenter.getCurrentRafaleNode());
        addDependency(DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode());
    }

    /**
     * @return the mode of the screen this converter was built for
     */
    public ModelMode getMode() {
        return mode;
    }

    /**
     * Without an inspection or a salvo, times pass through unchanged, as they do where the salvo
     * shows time (TOFD, time of flight, imported laws): the builder's identity then goes one way
     * only, and the fields write back through this converter.
     */
    @Override
    public Converter<Double, Double> computePropertyValue() {
        final Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
        // The salvo node may itself be null. That case is handled like a null salvo.
        final RafaleNode rafaleNode = APresenter.getCurrentRafaleNode();
        final Rafale rafale = rafaleNode == null ? null : rafaleNode.getValue();
        if (impact == null || rafale == null) {
            return NoneDoubleConverter.get();
        }
        // The unit is always millimetre and the last flag is always false, whatever the screen
        // mode.
        final Converter<Double, Double> converter = TimeDepthConverterBuilder.buildDepthConverterTrajetCentral(impact, EnumUnit.MILIMETER, rafale, false);
        // A forward-only converter cannot turn a typed soundpath back into a time, so a
        // pass-through is used in its place.
        return converter instanceof AForwardConverter ? NoneDoubleConverter.get() : converter;
    }
}
