/*
 * A popup whose content area stacks an axis selector above a first-axis panel and a second-axis
 * panel. Subclasses choose the concrete axis panels by implementing the two abstract getters,
 * which fill the public fields on first call. initIHM runs the parent popup setup before laying
 * out the content panel. The panel instances returned by the getters are also the ones reported by
 * getRegisteredLazyComponents.
 */
package fr.pelnenia.impact.gui.reglages.paramacqui;

import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValidEx;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.DynamicSelectOneButton;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public abstract class UiAdvancedTrajectoryPopupBase extends EmptyImpactPopupCancelValidEx {

    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    private DynamicSelectOneButton axisSelector;

    /**
     * Null until the subclass getter first runs, after which the getter returns this same
     * instance.
     */
    public UiAdvancedTrajectoryFirstAxisBase firstAxisPanel;
    public UiAdvancedTrajectorySecondAxisBase secondAxisPanel;

    public UiAdvancedTrajectoryPopupBase(IResourceBundleKey title, int mode) {
        super(new LocalizedString(resourceBundle, title), mode);
    }

    @Override
    public void initIHM() {
        // Parent setup runs before initComponents, which then builds on getContentPanel.
        super.initIHM();

        initComponents();
    }

    private void initComponents() {
        final ImpactMatrixPanel panel = new ImpactMatrixPanel();
        panel.setLayout(new GridBagLayout());

        // The selector sits in the top row with no fill and no extra height. Both axis panels fill
        // BOTH with weights 1.0, 1.0, so extra vertical space is shared equally between them.
        panel.addComponent(getAxisSelector(), 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, 1.0, 0.0);
        panel.addComponent(getFirstAxisPanel(), 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0, 1.0);
        panel.addComponent(getSecondAxisPanel(), 0, 2, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0, 1.0);

        final JPanel panelForm = getContentPanel();
        panelForm.setLayout(new BorderLayout(5, 5));
        panelForm.add(panel, BorderLayout.CENTER);
    }

    public DynamicSelectOneButton getAxisSelector() {
        if (axisSelector == null) {
            axisSelector = new DynamicSelectOneButton(2, false, false);
        }

        return axisSelector;
    }

    public abstract UiAdvancedTrajectoryFirstAxisBase getFirstAxisPanel();

    public abstract UiAdvancedTrajectorySecondAxisBase getSecondAxisPanel();

    @Override
    public ILazyPanel[] getRegisteredLazyComponents() {
        // Builds a new array on each call from the cached panels; because the getters are lazy,
        // calling this before initIHM still creates both panels.
        return new ILazyPanel[] { getFirstAxisPanel(), getSecondAxisPanel() };
    }
}
