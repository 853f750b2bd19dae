/*
 * Indicator summary bound to the manager returned by getRelIndicatorManager on the global capture
 * measurement manager.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.node.model.IndicatorsNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;

import javax.swing.JComponent;

public class InfoIndicatorsRel extends InfoIndicators {

    public InfoIndicatorsRel(IActivity activity, IndicatorsNode model, JComponent component) {
        super(activity, model, component);
        // Set at construction, so the manager is present before any rendering.
        setManager(CaptureMeasGlobalManager.getInstance().getRelIndicatorManager());

    }

}
