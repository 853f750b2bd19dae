/*
 * Keeps the left-hand tab strip of the layouts settings screen in step with the layouts list: one
 * tab per layout, followed by a trailing "+" tab. The selected tab is synchronised both ways with
 * the context's current layout index. Selecting the "+" tab publishes an add event, and the
 * handler appends a deepClone of the current layout and selects its tab. updateTabLayouts rebuilds
 * every tab and binds each tab button to the validator at the same index in
 * UiLayoutsFrameRightLayoutCardPr's static tab list, so that list must be filled before tabs are
 * built.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.gui.reglages.layouts.UiLayoutsFrameLeft;
import fr.pelnenia.impact.presenter.converter.AConverterWithNullSource;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutConfigurable;
import fr.m2m.resources.LocalizedStringConstant;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiLayoutsFrameLeftPr
  extends ALayoutsFrameLeftPr<UiLayoutsFrameLeft>
{
  /**
   * Synchros linking each tab button's validMode to its layout validator; updateTabLayouts
   * unbinds, removes and clears them before rebuilding, so no binding outlives the tab it was made
   * for.
   */
  public List<ASynchro<?, ?, ?, ?>> listSynchro = new ArrayList<ASynchro<?, ?, ?, ?>>();
  
  public UiLayoutsFrameLeftPr(UiLayoutsFrameLeft parComponent)
  {
    super(parComponent);
  }
  
  @Override
  public LayoutsContext createContext()
  {
    // Reuses the context owned by UiLayoutsPr, so this panel and the right-hand presenters work on
    // the same layout nodes.
    return ((UiLayoutsPr)getPresenter(getFrameImpact().getUiReglage().getUiLayouts(), UiLayoutsPr.class)).getContext();
  }
  
  @Override
  public void install()
  {
    super.install();
    
    addSynchro(getContext().getCurrentLayoutIndexNode().createSynchro(getComponent().getTabbedCardPanel(), "selectedItem", new AConverterWithNullSource<Integer, Integer>()
    {
      @Override
      public Integer getValueIfSourceNull()
      {
        // A null current index is shown as -1, meaning no tab is selected.
        return Integer.valueOf(-1);
      }
      
      @Override
      public Integer convertForward(Integer parSourceValue)
      {
        return parSourceValue;
      }
      
      @Override
      public Integer convertReverse(Integer parSourceValue)
      {
        // Only the last tab is the "+" tab: with 3 layouts there are 4 tabs, so selecting index 3
        // gives 3 + 1 == 4 and the add event is published; the index itself is still passed
        // through unchanged.
        if (parSourceValue.intValue() + 1 == getComponent().getTabbedCardPanel().getTabCount()) {
          EventBus.publish("Configuration_Display_Add", null);
        }
        return parSourceValue;
      }
      
    }));
  }
  
  @EventTopicSubscriber(topic="Configuration_Display_Add")
  public void onAddNewLayout(String topic, Object object)
  {
    // The new layout starts as a copy of the layout currently shown rather than an empty one; the
    // cast assumes the current layout's configurable node holds a LayoutConfigurable.
    LayoutConfigurable layoutToClone = (LayoutConfigurable) getCurrentLayoutNode().getLayoutConfigurableNode().getValue();
    LayoutConfigurable layoutConfigurable = layoutToClone.deepClone();
    
    getLayoutsNode().add(layoutConfigurable);
    
    // select the new layout tab (the last tab is the "+" tab)
    getComponent().getTabbedCardPanel().setSelectedItem(getComponent().getTabbedCardPanel().getTabCount() - 2);
  }

  @Override
  public void updateTabLayouts()
  {
    // Tabs are rebuilt from scratch in list order, so tab index equals layout index; the validator
    // lookup below relies on that.
    getComponent().getTabbedCardPanel().removeAllTabs();
    
    unbind(listSynchro);
    removeSynchros(listSynchro);
    listSynchro.clear();
    
    // recreate tabs for the layouts
    for (Layout layout : getLayoutsNode())
    {
      int addTab = getComponent().getTabbedCardPanel().addTab(getComponent().getALayoutsFrameLeftDefaultCard(), new LocalizedStringConstant(layout.getNom()));
      // addTab returns the new tab's index, which is used directly as an index into the tab
      // validator list filled by UiLayoutsFrameRightLayoutCardPr.getValidatorLocalNode.
      ASynchro synchro = (((IValidatorNode)UiLayoutsFrameRightLayoutCardPr.getListValidatorTabNode().get(addTab)).createUniSynchro(getComponent().getTabbedCardPanel().getButtonForKey(Integer.valueOf(addTab)), "validMode"));
      listSynchro.add(synchro);
      addSynchro(synchro);
    }
    
    bind(listSynchro);

    // The "+" tab is added after all layout tabs, so it is always last; the reverse converter and
    // onAddNewLayout (tab count minus 2) both count on that.
    getComponent().getTabbedCardPanel().addTab(new JPanel(), new LocalizedStringConstant("+"));
    
    getComponent().repaint();
    updateAddButtonEnabledProperty();
  }
  
}
