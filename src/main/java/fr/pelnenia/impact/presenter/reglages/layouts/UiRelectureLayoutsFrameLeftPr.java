/*
 * Presenter for the left frame of the Relecture layouts view, built on the context of
 * UiRelectureLayoutsPr. Tab selection is kept in sync with the current layout index node. Picking
 * the trailing "+" tab publishes an add topic, which appends a copy of the current layout.
 * updateTabLayouts rebuilds one tab per layout plus the "+" tab, and binds each tab button to the
 * validator node at the same index.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.gui.reglages.layouts.UiRelectureLayoutsFrameLeft;
import fr.pelnenia.impact.presenter.converter.AConverterWithNullSource;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutConfigurable;
import fr.m2m.resources.LocalizedStringConstant;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiRelectureLayoutsFrameLeftPr extends ALayoutsFrameLeftPr<UiRelectureLayoutsFrameLeft> {

    /**
     * Holds the per-tab synchros made by updateTabLayouts, so the next rebuild can unbind and
     * remove them before creating new ones.
     */
    public List<ASynchro<?, ?, ?, ?>> listSynchro = new ArrayList<>();
    /**
     * Constructor
     */
    public UiRelectureLayoutsFrameLeftPr(UiRelectureLayoutsFrameLeft component) {
        super(component);
    }

    /**
     * This method creates the context
     */
    @Override
    public LayoutsContext createContext() {
        return getPresenter(getFrameImpact().getUiAcquisition().getUiRelectureLayouts(), UiRelectureLayoutsPr.class).getContext();
    }

    /**
     * This method install bindings between model and UI
     */
    @Override
    public void install() {
        super.install();

        // When the index node is null, -1 is pushed to the panel instead.
        addSynchro(getContext().getCurrentLayoutIndexNode().createSynchro(getComponent().getTabbedCardPanel(), "selectedItem", new AConverterWithNullSource<Integer, Integer>() {
            /**
             * The index in case the source is null
             */
            @Override
            public Integer getValueIfSourceNull() {
                return -1;
            }

            @Override
            public Integer convertForward(Integer source) {
                // Ignores the source and rereads the index node's value.
                return getContext().getCurrentLayoutIndexNode().getValue();
            }

            // With three layouts the panel has four tabs, and "+" sits at index 3. Selecting it
            // gives 3 + 1 == 4, which publishes the add topic, and 3 is still returned to the
            // index node.
            @Override
            public Integer convertReverse(Integer target) {
                // Selecting the last tab ("+") adds a new layout
                if (target + 1 == getComponent().getTabbedCardPanel().getTabCount()) {
                    EventBus.publish("Configuration_Relecture_Display_Add", null);
                }
                return target;
            }
        }));
    }

    @EventTopicSubscriber(topic = "Configuration_Relecture_Display_Add")
    public void onRelectureLayoutsAddLayout(String topic, Object ui) {
        // The new layout is a deepClone of the current layout's configurable, and it is appended
        // at the end of the layouts node.
        LayoutConfigurable layoutConfigurable = getCurrentLayoutNode().getLayoutConfigurableNode().getValue().deepClone();
        getLayoutsNode().add(layoutConfigurable);
        // Index getTabCount() - 2 is the tab just before the trailing "+" tab, that is, the last
        // layout tab.
        getComponent().getTabbedCardPanel().setSelectedItem(getComponent().getTabbedCardPanel().getTabCount() - 2);
    }

    /**
     * This method updates the layouts visible
     */
    @Override
    public void updateTabLayouts()

    {
        // Old tabs and their synchros are cleared first so that repeated rebuilds do not pile up
        // stale bindings.
        getComponent().getTabbedCardPanel().removeAllTabs();
        unbind(listSynchro);
        removeSynchros(listSynchro);
        listSynchro.clear();
        // Each tab's button drives the validMode of the validator node at the same tab index. That
        // list comes from UiRelectureLayoutsFrameRightLayoutCardPr and needs an entry for every
        // layout.
        for (Layout layout : getLayoutsNode()) {
            // Add the tab
            int tabIndex = getComponent().getTabbedCardPanel().addTab(getComponent().getALayoutsFrameLeftDefaultCard(), new LocalizedStringConstant(layout.getNom()));
            // The synchro

            ASynchro<?, ?, ?, ?> synchroTmp = ((IValidatorNode) UiRelectureLayoutsFrameRightLayoutCardPr.getListValidatorTabNode().get(tabIndex)).createUniSynchro(getComponent().getTabbedCardPanel().getButtonForKey(tabIndex), "validMode");
            listSynchro.add(synchroTmp);
            addSynchro(synchroTmp);
        }
        // All tab synchros are bound together after the loop has created every one of them.
        bind(listSynchro);
        // Added after the loop, so the layout tabs keep indexes 0 to n-1, matching the validator
        // list, and convertReverse finds "+" as the last tab.
        getComponent().getTabbedCardPanel().addTab(new JPanel(), new LocalizedStringConstant("+"));
        getComponent().repaint();
        // Refreshes the add button's enabled state now that the tab count has changed.
        updateAddButtonEnabledProperty();
    }

}
