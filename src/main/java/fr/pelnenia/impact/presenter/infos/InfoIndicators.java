/*
 * Renders each configured indicator as a small HTML table giving its reading number, measure name,
 * unit, and either its cursor type or its gate. Which indicators appear depends on the capture
 * indicator manager: an indicator whose data type has no measure in the manager is left out. This
 * class's constructor does not set the manager, so setManager must be called before
 * createBodyResume runs. The Acq and Rel subclasses do this in their constructors.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.node.model.IndicatorsNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicator;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorContext;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorManager;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.pelnenia.impact.uimodel.Indicators;
import fr.m2m.resources.IResourceBundle;

import java.util.List;

import javax.swing.JComponent;

public class InfoIndicators extends AInfoTool<IndicatorsNode, Indicators> {

    /**
     * Wildcard-typed; the measures it returns are cast to ICaptureIndicator when rendered.
     */
    private ICaptureIndicatorManager<? extends ICaptureIndicatorContext> manager;

    // I18N
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    public InfoIndicators(IActivity activity, IndicatorsNode model, JComponent component) {
        super(activity, model, component);
    }

    @Override
    public void listen() {
        // Only the indicators node itself is registered, not its child nodes.
        super.add(getModel());
    }

    public void setManager(ICaptureIndicatorManager<? extends ICaptureIndicatorContext> manager) {
        this.manager = manager;
    }

    @Override
    public void createBodyResume(StringBuffer s, Indicators indicators, int l) {
        List<Indicator> lIndicators = indicators.getIndicator();
        final HTMLInfoBuilder newInfoBuilder = new HTMLInfoBuilder(s, l);
        // The counter advances for every indicator, shown or skipped, so numbers follow list
        // position: if the second has no measure, readings #1 and #3 are shown.
        int index = 1;
        for (Indicator indicator : lIndicators) {
            if (manager.getMeasure(indicator.getDataType()).isPresent()) {
                ICaptureIndicator indIhm = (ICaptureIndicator) manager.getMeasure(indicator.getDataType()).get();
                newInfoBuilder.addPIVText(ResourceService.getDefault()
                        .getCurrentBundleKeyValue(LocalizedResources.General.LBL_READING) + " #" + index);
                newInfoBuilder.addH1(ResourceService.getDefault()
                        .getCurrentBundleKeyValue(LocalizedResources.General.LBL_MEASURE));
                newInfoBuilder.addColumn(resourceBundle.getString(indIhm.getBundleKeyName()));
                newInfoBuilder.addH1(ResourceService.getDefault()
                        .getCurrentBundleKeyValue(LocalizedResources.General.LBL_UNIT));
                newInfoBuilder.addColumn(resourceBundle.getString(LangUtils
                        .getBundleKey(indicator.getUnit())));
                // An empty gate type selects the cursor row; otherwise the indicator's gate,
                // translated by the measure, is shown.
                if (indIhm.getTypeGate().isEmpty()) {
                    newInfoBuilder.addH1(ResourceService.getDefault()
                            .getCurrentBundleKeyValue(LocalizedResources.General.LBL_CURSOR));
                    newInfoBuilder.addColumn(indicator.getCursorType() + "");
                } else {
                    newInfoBuilder.addH1(ResourceService.getDefault()
                            .getCurrentBundleKeyValue(LocalizedResources.General.LBL_GATE));
                    newInfoBuilder.addColumn(indIhm.buildTranslatedGateName(indicator.getGate()));
                }
                // An empty row closes each indicator's block before its table is finished.
                newInfoBuilder.addRow();
                newInfoBuilder.addEndRow();
                newInfoBuilder.finishTable();
            }
            index++;
        }
    }
}
