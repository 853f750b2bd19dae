/*
 * Abstract step panel for a scan that creates its navigation component of type T on demand. The
 * context is assembled from the inherited global context plus the navigation parameters and
 * transducer node returned by the subclass, then passed to the subclass's buildPanelNavigation.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.presenter.tools.navigation.IUiNavigation;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.swing.panel.StepPanel;
import fr.m2m.resources.ILocalizedString;

public abstract class ScanStepPanel<T extends IUiNavigation> extends StepPanel {
    public T panelNavigation;

    // construct
    public ScanStepPanel(ILocalizedString title) {
        super(title);
    }

    // Abstract methods
    public abstract INavigationParameterNodes getNavigationParametersNode();
    public abstract TransducerNode getTransducerNode();

    public abstract T buildPanelNavigation(UiNavigationDefaultContext uiNavigationDefaultContext);

    // Getter
    public final T getPanelNavigation() {
        if (panelNavigation == null) {
            UiNavigationDefaultContext uiNavigationDefaultContext = new UiNavigationDefaultContext(getGlobalContext(),
                                                                                                    getNavigationParametersNode(),
                                                                                                    getTransducerNode());

            panelNavigation = buildPanelNavigation(uiNavigationDefaultContext);
        }

        return panelNavigation;
    }

    // Init IHM
    @Override
    public void initIHM() {
        super.initIHM();
    }
}
