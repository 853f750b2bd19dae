/*
 * Popup that lists Dxf entries in a slider list with multiple selection, under an info strip that
 * holds a button panel. The constructor builds nothing. initIHM runs the base setup and then
 * initComponents, which adds the info strip and the slider pane to the content panel and an empty
 * left-aligned panel to the button panel. Components are created lazily by their getters and
 * reused, and the list's renderer toggles selection per click so several entries can be picked.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValidEx;
import fr.pelnenia.impact.gui.tools.ImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.uimodel.Dxf;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

public class DxfFileBrowsePopup extends EmptyImpactPopupCancelValidEx {

  private JList<Dxf> jList;
  private JPanel pnlButtons;
  private JSliderLayeredPane<JList<Dxf>> sliderLayeredPane;
  private JPanel pnlInfo;
  private ImpactPopupCancelValid deletePopup;

  public DxfFileBrowsePopup(ILocalizedString title) {
    super(title);
  }
  

  private void initComponents() {
    this.getContentPanel().setBorder(new EmptyBorder(10, 12, 15, 12));
    this.getContentPanel().setLayout(new BorderLayout(0, 0));
    this.getContentPanel().add(getPnlInfo(), BorderLayout.NORTH);
    this.getContentPanel().add(getSliderLayeredPane(), BorderLayout.CENTER);
    this.getSliderList().setBorder(new EmptyBorder(0, 7, 0, 20));
    this.getPnlInfo().setLayout(new BorderLayout(0, 0));
    this.getPnlInfo().add(getPnlButtons(), BorderLayout.WEST);
    this.getPnlInfo().setBorder(new EmptyBorder(0, 0, 10, 20));
    // The lazy getters called above create the info strip, list and slider pane the first time
    // they are reached here.
    this.setPreferredSize(new Dimension(300, 450));
    // Button panel
    final JPanel empty = UiPanelFactoryUtils.createNonOpaquePanel();
    ((FlowLayout) empty.getLayout()).setAlignment(FlowLayout.LEFT);
    // Layout des boutons
    this.getButtonPanel().add(empty, BorderLayout.WEST);
    
  }
  private JPanel getPnlInfo() {
    if(this.pnlInfo==null) {
      this.pnlInfo = UiPanelFactoryUtils.createNonOpaquePanel();
    }
    return this.pnlInfo;
  }

  @Override
  public void initIHM() {
    super.initIHM();
    // Must run after super.initIHM(), so the base setup has finished before getContentPanel() and
    // getButtonPanel() receive children.
    initComponents();
  }

  public JList<Dxf> getSliderList() {
    if (this.jList == null) {
      this.jList = UiFactory.createSliderList();
      final DxfBrowseCellRenderer cell = new DxfBrowseCellRenderer();
      this.jList.setCellRenderer(cell);
      // Multiple interval selection lets DxfBrowseCellRenderer add or remove single indices
      // independently, so earlier picks stay selected when another row is clicked.
      this.jList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }
    return this.jList;
  }

  private JSliderLayeredPane<JList<Dxf>> getSliderLayeredPane() {
    if (this.sliderLayeredPane == null) {
      // Goes through getSliderList, so the list and its renderer exist before the pane wraps them.
      sliderLayeredPane = UiFactory.createSliderPane(this.getSliderList());
      sliderLayeredPane.setOpaque(false);
    }
    return sliderLayeredPane;
  }

  public JPanel getPnlButtons() {
    if(this.pnlButtons==null) {
      this.pnlButtons = UiPanelFactoryUtils.createNonOpaquePanel();
    }
    return pnlButtons;
  }

  public ImpactPopupCancelValid getDeletePopup() {
    // Built on first request with the localized delete title and reused afterwards; it is only
    // created here, never shown.
    if (deletePopup == null) {
      this.deletePopup = UiFactory.createImpactPopupCancelValid(new LocalizedString(ResourceService.getDefault().getBundle(),LocalizedResources.General.PopUp.Delete.LBL_DELETE_TITLE_SPECIMEN));
    }
    return this.deletePopup;
  }
}
