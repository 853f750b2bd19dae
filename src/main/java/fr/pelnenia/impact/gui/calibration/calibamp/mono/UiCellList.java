/*
 * Builds the point-list panel of the mono amplitude calibration view. A slider pane wrapping a
 * list of IDacPoint rows, drawn by UiCellListRenderer, fills the top. A ribbon below holds delete,
 * add and edit icon buttons on the left and an apply button on the right. Each child is created on
 * first call to its getter and kept in a field, so repeated calls return the same instance and
 * outside code can attach models or listeners to it. The constructor runs initComponents once,
 * which calls those getters to place each child in nested GridBagLayouts.
 */
package fr.pelnenia.impact.gui.calibration.calibamp.mono;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.presenter.calibration.calibamp.IDacPoint;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class UiCellList extends JPanel
{
  private JList<IDacPoint>            list;
  private UiCellListRenderer          renderer;
  private JShapedButton               btnDelete;

  private JShapedButton               btnAddPoint;

  private JShapedButton               btnEdit;
  /**
   * Slider pane built around the same JList that getList() returns, so the list is both held in
   * its own field and wrapped by this pane.
   */
  private JSliderLayeredPane<JList<IDacPoint>> cellPane;
  private JShapedButton               btnApply;
  /**
   * Create the panel.
   */
  public UiCellList()
  {
    initComponents();
  }

  public JButton getBtnApply()
  {
    if (null == btnApply)
    {
      // Built on first call with the localized apply label from the default resource bundle; later
      // calls return this same button.
      btnApply = UiButtonFactory.createImpactButton(//
          new LocalizedString(//
              ResourceService.getDefault().getBundle(), //
              LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.BTN_APPLY), //
          true//
          );
    }
    return btnApply;
  }

  public JButton getBtnDelete()
  {
    if (null == btnDelete)
    {
      btnDelete = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
      // The delete, add and edit icon buttons all get a fixed height of 48, so they line up in the
      // bottom ribbon.
      btnDelete.setHauteur(48);
    }
    return btnDelete;
  }

  public JButton getBtnAddPoint()
  {
    if (null == btnAddPoint)
    {
      btnAddPoint = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("plusButton.png");
      btnAddPoint.setHauteur(48);
    }
    return btnAddPoint;
  }

  public final JButton getBtnEditPoint()
  {
    if (null == btnEdit)
    {
      btnEdit = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("edit.png");
      btnEdit.setHauteur(48);
    }
    return btnEdit;
  }

  public UiCellListRenderer getRenderer()
  {
    if (null == renderer)
    {
      // The renderer's update does nothing while its support is null, so callers must pass one
      // through setSupport on the instance returned here before rows show any text.
      renderer = new UiCellListRenderer();
    }
    return renderer;
  }

  public JList<IDacPoint> getList()
  {
    if (null == list)
    {
      // Installs the single shared renderer and turns off opacity so the slider pane behind the
      // list shows through.
      list = UiFactory.createSliderList();
      list.setCellRenderer(getRenderer());
      list.setOpaque(false);
    }
    return list;
  }

  
  public JSliderLayeredPane<JList<IDacPoint>> getCellPane()
  {
    if(null==cellPane)
    {
      // Calls getList(), so asking for the pane first also creates the list and its renderer.
      cellPane = UiFactory.createSliderPane(getList());
      cellPane.setBorder(null);
      cellPane.setOpaque(false);
    }
    
    return cellPane;
  }

  /**
   * Besides its getter, this field is read directly by initComponents once getPanel() has filled
   * it.
   */
  public JPanel panel;

  public JPanel getPanel()
  {
    if(null==panel)
      panel = UiPanelFactoryUtils.createImpactGradientRibbon();
    
    return panel;
  }

  private void initComponents()
  {
    setBorder(new LineBorder(UiColorFactory.BORDER_PANEL));
    GridBagLayout gridBagLayout = new GridBagLayout();
    gridBagLayout.columnWidths = new int[] { 0, 0 };
    gridBagLayout.rowHeights = new int[] { 0, 0, 0 };
    // One stretching column; across the rows, the list pane takes all extra height (weight 1.0)
    // while the ribbon row keeps its preferred height.
    gridBagLayout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
    gridBagLayout.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
    setLayout(gridBagLayout);
    GridBagConstraints gbc_listPane = new GridBagConstraints();
    gbc_listPane.fill = GridBagConstraints.BOTH;
    gbc_listPane.gridx = 0;
    gbc_listPane.gridy = 0;
    add(getCellPane(), gbc_listPane);
    GridBagConstraints gbc_panel = new GridBagConstraints();
    gbc_panel.fill = GridBagConstraints.BOTH;
    gbc_panel.gridx = 0;
    gbc_panel.gridy = 1;
    add(getPanel(), gbc_panel);
    GridBagLayout gbl_panel = new GridBagLayout();
    gbl_panel.columnWidths = new int[] { 0, 0 };
    gbl_panel.rowHeights = new int[] { 0, 0, 0 };
    // In the ribbon, column 0 (the delete, add and edit group) takes all extra width and column 1
    // keeps the apply button at its preferred width, which pushes it to the right edge.
    gbl_panel.columnWeights = new double[] { 1.0, 0.0 };
    gbl_panel.rowWeights = new double[] { 1.0, 1.0, Double.MIN_VALUE };
    getPanel().setLayout(gbl_panel);

    JPanel gradientPanel = UiPanelFactory.createGradientPanel();
    gradientPanel.setOpaque(false);
    GridBagConstraints gbc_gradientPanel = new GridBagConstraints();
    // Five-pixel margin on every side of the gradient panel that holds the apply button.
    gbc_gradientPanel.insets = new Insets(5, 5, 5, 5);
    gbc_gradientPanel.fill = GridBagConstraints.BOTH;
    gbc_gradientPanel.gridx = 1;
    gbc_gradientPanel.gridy = 0;

    getPanel().add(gradientPanel, gbc_gradientPanel);
    GridBagLayout gbl_gradientPanel = new GridBagLayout();
    gbl_gradientPanel.columnWidths = new int[] { 0, 0, 0, 0 };
    gbl_gradientPanel.rowHeights = new int[] { 0, 0 };
    gbl_gradientPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
    gbl_gradientPanel.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
    gradientPanel.setLayout(gbl_gradientPanel);

    GridBagConstraints gbc_btnNavView = new GridBagConstraints();
    gbc_btnNavView.fill = GridBagConstraints.BOTH;
    gbc_btnNavView.insets = new Insets(0, 0, 0, 5);
    gbc_btnNavView.gridx = 0;
    gbc_btnNavView.gridy = 0;
    gradientPanel.add(getBtnApply(), gbc_btnNavView);

    JPanel downRibbonPanel = UiPanelFactoryUtils.createImpactGradientRibbon();
    downRibbonPanel.setOpaque(false);
    GridBagConstraints gbc_panel2 = new GridBagConstraints();
    gbc_panel2.fill = GridBagConstraints.BOTH;
    gbc_panel2.gridx = 0;
    gbc_panel2.gridy = 0;
    // Reads the field directly; it is already set because getPanel() ran when the ribbon was added
    // to row 1 above.
    panel.add(downRibbonPanel, gbc_panel2);
    GridBagLayout gblDownRibbonPanel = new GridBagLayout();
    gblDownRibbonPanel.columnWidths = new int[] { 0, 0, 0, 0 };
    gblDownRibbonPanel.rowHeights = new int[] { 0, 0 };
    gblDownRibbonPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
    gblDownRibbonPanel.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
    downRibbonPanel.setLayout(gblDownRibbonPanel);
    {
      JButton button = getBtnDelete();
      GridBagConstraints gbc_button = new GridBagConstraints();
      gbc_button.insets = new Insets(5, 5, 5, 0);
      // Each button keeps its preferred size, anchored west, with a 5-pixel gap on its top, left
      // and bottom; the three go in columns 0, 1 and 2 of the same row.
      gbc_button.anchor = GridBagConstraints.WEST;
      gbc_button.gridx = 0;
      gbc_button.gridy = 0;
      downRibbonPanel.add(button, gbc_button);
    }
    {
      JButton button = getBtnAddPoint();
      GridBagConstraints gbc_button = new GridBagConstraints();
      gbc_button.insets = new Insets(5, 5, 5, 0);
      gbc_button.anchor = GridBagConstraints.WEST;
      gbc_button.gridx = 1;
      gbc_button.gridy = 0;
      downRibbonPanel.add(button, gbc_button);
    }
    {
      JButton button = getBtnEditPoint();
      GridBagConstraints gbc_button = new GridBagConstraints();
      gbc_button.insets = new Insets(5, 5, 5, 0);
      gbc_button.anchor = GridBagConstraints.WEST;
      gbc_button.gridx = 2;
      gbc_button.gridy = 0;
      downRibbonPanel.add(button, gbc_button);
    }
  }
}
