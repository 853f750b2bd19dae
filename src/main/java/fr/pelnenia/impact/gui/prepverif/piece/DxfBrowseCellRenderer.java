/*
 * Renders each Dxf entry of a list as a bordered row holding a checkbox and the entry's name, and
 * turns a click on a row into a selection toggle. The constructor builds the component tree once
 * through the lazy getters. update then restyles those same components for each row from its value
 * and selection state. checkNormalModeMouseEvent adds or removes the clicked index in the list's
 * selection, so several rows can be ticked without modifier keys.
 */
package fr.pelnenia.impact.gui.prepverif.piece;

import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.Dxf;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class DxfBrowseCellRenderer extends ADefaultSliderCellRenderer<Dxf> {
  
  private JPanel contentPanel;
  private JLabel label;
  private ImpactCheckBox checkbox;
  
  public DxfBrowseCellRenderer() {
    super();
    initComponents();
  }
  
  private void initComponents() {
    this.setOpaque(false);
    this.setDrawSeparator(false);
    this.setBorder(new EmptyBorder(0, 0, 10, 0));
    this.setLayout(new BorderLayout());
    // Layout de l'ensemble
    GridBagLayout gbl_panel = new GridBagLayout();
    gbl_panel.columnWidths = new int[] {0, 10, 320, 0};
    gbl_panel.rowHeights = new int[] {0, 45, 0, 0};
    gbl_panel.columnWeights = new double[] {0.0, 1.0, Double.MIN_VALUE};
    // Rows 0 and 2 hold no component but carry weight 1.0, so they share any extra height and keep
    // the 45-pixel row 1 with the checkbox and label vertically centred.
    gbl_panel.rowWeights = new double[] {1.0, 0.0, 1.0, Double.MIN_VALUE};
    this.getContentPanel().setLayout(gbl_panel);
    // Checkbox
    GridBagConstraints gbc_checkbox = new GridBagConstraints();
    gbc_checkbox.insets = new Insets(0, 5, 0, 5);
    gbc_checkbox.anchor = GridBagConstraints.EAST;
    gbc_checkbox.fill = GridBagConstraints.BOTH;
    gbc_checkbox.gridx = 1;
    gbc_checkbox.gridy = 1;
    this.getContentPanel().add(getCheckbox(), gbc_checkbox);
    // Label
    GridBagConstraints gbc_label = new GridBagConstraints();
    gbc_label.anchor = GridBagConstraints.EAST;
    gbc_label.fill = GridBagConstraints.BOTH;
    gbc_label.gridx = 2;
    gbc_label.gridy = 1;
    this.getContentPanel().add(getLabel(), gbc_label);
    // Add du panel principal
    add(getContentPanel(), BorderLayout.CENTER);
  }

  /**
   * Created on first call with a light gray line border and reused afterwards; update reapplies
   * the same border on every call.
   */
  private JPanel getContentPanel() {
    if(this.contentPanel == null){
      this.contentPanel = UiPanelFactoryUtils.createBasicPanel();
      this.contentPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
    }
    return this.contentPanel;
  }
  
  
  /**
   * Toggles only the clicked index and leaves other selected rows untouched; for example, clicking
   * row 2 while rows 0 and 2 are selected leaves just row 0 selected. The method always returns
   * false.
   */
  public boolean checkNormalModeMouseEvent(final MouseEvent e,
      final Point lastPoint, final Object value, final int index) {
    if (list.isSelectedIndex(index)) {
      list.removeSelectionInterval(index, index);
    } else {
      list.addSelectionInterval(index, index);
    }
    return false;
  }
  

  @Override
  public void update(JList<? extends Dxf> list, Dxf value, int index, boolean isSelected, boolean cellHasFocus) {
    // value must be non-null because its name is read directly. Every property set here is
    // rewritten on each call, so the shared label, checkbox and panel carry nothing over from the
    // previous row: selected rows get white text on light gray with a ticked checkbox, others gray
    // text on white.
    final Color color = isSelected ? Color.WHITE : Color.GRAY;
    getLabel().setText(value.getName());
    getCheckbox().setSelected(isSelected);
    //Style
    getLabel().setForeground(color);
    getContentPanel().setBackground(isSelected ? Color.LIGHT_GRAY : Color.WHITE);
    getContentPanel().setBorder(new LineBorder(Color.LIGHT_GRAY));
    
  }
  
  public JLabel getLabel(){
    if(this.label == null){
      this.label = UiLabelFactory.createClassicLabel(LocalizedStringEmpty.INSTANCE);
    }
    return this.label;
  }

  public ImpactCheckBox getCheckbox() {
    if(this.checkbox == null){
      this.checkbox = UiFactory.createCheckBox("");
    }
    return this.checkbox;
  }

}
