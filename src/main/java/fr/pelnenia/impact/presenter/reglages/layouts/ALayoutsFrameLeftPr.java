/*
 * Base presenter for the left layout frame, which keeps one tab per layout. install rebuilds the
 * tabs through the subclass's updateTabLayouts on every change to the layout list, and retitles
 * the selected tab when the current layout's name changes. preInitModel pulls an out-of-range
 * current layout index back to the first layout.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ObservableListSingleAdapter;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.reglages.layouts.ALayoutsFrameLeft;
import fr.m2m.resources.LocalizedStringConstant;

import java.beans.PropertyChangeEvent;

public abstract class ALayoutsFrameLeftPr<C extends ALayoutsFrameLeft> extends ALayoutsPresenter<C> {

    public ALayoutsFrameLeftPr(C component) {
        super(component);
    }

    @Override
    public void install() {
        super.install();

        // Any change to the layout list, whatever its kind, triggers a full rebuild of the tabs.
        this.getLayoutsNode().addObservableListListener(new ObservableListSingleAdapter() {

            @Override
            public void routine() {
                updateTabLayouts();
            }
        });
        pclLayoutName = new PresenterPropertyChangeListener(this) {

            @Override
            public void propertyChangeRoutine(PropertyChangeEvent evt) {
                // An index of -1 means no tab is selected, in which case there is no title to
                // update.
                int currentTabIndex = ALayoutsFrameLeftPr.this.getComponent().getTabbedCardPanel().getSelectedIndex();

                if (currentTabIndex != -1) {
                    ALayoutsFrameLeftPr.this.getComponent().getTabbedCardPanel().setTabTitle(currentTabIndex, new LocalizedStringConstant(getCurrentLayoutNode().getNomNode().getValue()));
                }
            }
        };

        // Tabs are built once before the name listener is attached, so the first rename finds tabs
        // in place.
        updateTabLayouts();
        this.getContext().getCurrentLayoutNode().getNomNode().addPropertyChangeListener("value", pclLayoutName);
    }

    public PresenterPropertyChangeListener pclLayoutName;

    public abstract void updateTabLayouts();

    /**
     * Shows the last tab only while there are at most four tabs: with 4 tabs it stays visible, and
     * with 5 it is hidden.
     */
    public void updateAddButtonEnabledProperty() {
        boolean visible = this.getComponent().getTabbedCardPanel().getTabCount() <= 4;
        this.getComponent().getTabbedCardPanel().setTabVisible(this.getComponent().getTabbedCardPanel().getTabCount() - 1, visible);
    }

    @Override
    public void preInitModel() {
        // Resets the index when it is past the end, for example 3 layouts with index 3 gives 0, so
        // the current layout always refers to an existing entry.
        if(((ObservableListCore) getLayoutsNode().getValue()).size() <= this.getContext().getCurrentLayoutIndexNode().getValue()){
            this.getContext().getCurrentLayoutIndexNode().setValue(0);
        }
    }

    public IMultiValidatorNode getValidatorLocalNode() {
        // Returns a new, separate validator node on every call.
        return NodeFactory.getInstance().createMultiValidatorNode();
    }
}
