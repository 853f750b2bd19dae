/*
 * Drives the data-file-saving tab: it binds the clean-up preference node to a selector and derives
 * an explanation label's text from that same node. The tab's widgets are shown only when the
 * platform is not a PC target. The context comes from the UiPrefSystemPr presenter, so the node
 * edited here is the one in that shared preferences node.
 */
package fr.pelnenia.impact.presenter.accueil.preferences.parameters.system;

import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.node.BooleanNotNode;
import fr.pelnenia.impact.core.node.model.EnumCleanUpDataFileNode;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.system.UiPrefDataFileSaving;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumCleanUpDataFile;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

/**
 * Presenter for the Data File Saving Parameters tab panel from within the Preferences > System Parameters panel.
 */
public class UiPrefDataFileSavingPr extends AContextPresenter<UiPrefDataFileSaving, PreferencesContext> {
    /**
     * Bundle fetched once per class and used for both explanation strings built in install.
     */
    private static final IResourceBundle RB = ResourceService.getDefault().getBundle();

    /**
     * Constructor.
     *
     * @param uiPrefDataFileSaving the UI
     */
    public UiPrefDataFileSavingPr(UiPrefDataFileSaving uiPrefDataFileSaving) {
        super(uiPrefDataFileSaving);
    }

    @Override
    public void install() {
        super.install();

        addGuiConstraints();

        // Links the clean-up preference node to the selector's selectedItem. The label binding
        // below is created with createUniSynchro and feeds the label from the node.
        addSynchro(getCleanUpDataFileSavingNode().createSynchro(getComponent().getCleanUpSelector(), "selectedItem"));
        addSynchro(getCleanUpDataFileSavingNode().createUniSynchro(getComponent().getExplanationLabel(), "localizedString",
                new AForwardConverter<EnumCleanUpDataFile, ILocalizedString>() {
                    @Override
                    public ILocalizedString convertForward(EnumCleanUpDataFile file) {
                        // Only ON picks the ON explanation. A null node value and every other
                        // value fall back to the OFF text, so a node without a value still shows
                        // the OFF explanation.
                        if((file != null) && (file == EnumCleanUpDataFile.ON)) {
                            return new LocalizedString(RB, LocalizedResources.Specific.Home.Preferences.SystemParameters.DataFileSaving.LBL_CLEAN_UP_EXPLANATION_ON);
                        } else {
                            return new LocalizedString(RB, LocalizedResources.Specific.Home.Preferences.SystemParameters.DataFileSaving.LBL_CLEAN_UP_EXPLANATION_OFF);
                        }
                    }
                }));
    }

    /**
     * Each of the four widgets gets a Visible constraint on a BooleanNotNode wrapping the
     * PC-target node. As a result, the whole clean-up section is hidden while that node is true.
     */
    private void addGuiConstraints() {
        addGuiConstraintDev(getComponent().getCleanUpSelector(), APresenterEx.GuiConstraintType.Visible, new BooleanNotNode(getContext().getPlatformPropertyNodesProvider().getIsPCTargetNode()));
        addGuiConstraintDev(getComponent().getExplanationLabel(), APresenterEx.GuiConstraintType.Visible, new BooleanNotNode(getContext().getPlatformPropertyNodesProvider().getIsPCTargetNode()));
        addGuiConstraintDev(getComponent().getCleanUpLabel(), APresenterEx.GuiConstraintType.Visible, new BooleanNotNode(getContext().getPlatformPropertyNodesProvider().getIsPCTargetNode()));
        addGuiConstraintDev(getComponent().getDataFileSavingLabel(), APresenterEx.GuiConstraintType.Visible, new BooleanNotNode(getContext().getPlatformPropertyNodesProvider().getIsPCTargetNode()));
    }

    /**
     * Shorthand for the clean-up node inside the preferences node; both bindings in install read
     * it.
     */
    private EnumCleanUpDataFileNode getCleanUpDataFileSavingNode() {
        return getContext().getPreferencesNode().getEnumCleanUpDataFileNode();
    }

    @Override
    public void preInitModel() {
    }

    @Override
    public PreferencesContext createContext() {
        return getPresenter(getFrameImpact().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class).getContext();
    }
}
