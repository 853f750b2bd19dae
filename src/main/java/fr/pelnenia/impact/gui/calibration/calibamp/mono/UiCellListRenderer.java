/*
 * Draws each IDacPoint row of the calibration point list as a check box plus a text label. It
 * colors the row by whether it is selected and whether its time lies inside the range accepted by
 * the ICalibrationAmplitudeSupport given through setSupport. For each row, update shifts the
 * point's time of flight by the synchronizing time when the support is not linearized, clamps the
 * gain to the hardware TCG limits, and builds the label from the support's time and amplitude
 * formatters. A mouse press in a cell selects only that row, and no row is updated until a support
 * is set.
 */
package fr.pelnenia.impact.gui.calibration.calibamp.mono;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.presenter.calibration.calibamp.ICalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.calibration.calibamp.IDacPoint;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.IResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public final
class    UiCellListRenderer
extends ADefaultSliderCellRenderer<IDacPoint>
{
  private final IResourceBundle        resourceBundle     ;
  private JCheckBox                    chckbxZone         ;
  private JPanel 	                     contentPanel       ;
  private JLabel 	                     lblTxt             ;

  private Icon                         activeIcon         ;

  private Icon                         inactiveIcon       ;
  
  /**
   * Source of the formatters, the range check and the amplitude conversion; while it is null,
   * update returns at once and leaves the cell as it was last drawn.
   */
  private ICalibrationAmplitudeSupport support;

  /**
   * Create the panel.
   */
  public UiCellListRenderer()
  {
    resourceBundle =  ResourceService.getDefault().getBundle();
    initComponents();
  }

  private void initComponents()
  {
    // Reserves a 1-pixel bottom inset; the line itself is drawn by the paintBorder override in the
    // separator color.
    setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UiColorFactory.BORDER_PANEL));
    setLayout(new BorderLayout(0, 0));
    
    contentPanel = new JPanel();
    contentPanel.setOpaque(false);
    add(contentPanel, BorderLayout.CENTER);
    
    chckbxZone = UiFactory.createCheckBox("");
    chckbxZone.setHorizontalAlignment(SwingConstants.CENTER);
    chckbxZone.setOpaque(false);
    
    activeIcon = ResourceService.getDefault().getIconFor("iconEtapeValid.png");
    inactiveIcon = ResourceService.getDefault().getIconFor("iconEtapeInactive.png");
    
    contentPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
    
    // The unselected icon stays fixed, while the selected icon is swapped per row in update; the
    // box's selected state follows the row selection.
    chckbxZone.setIcon(ResourceService.getDefault().getIconFor("iconEtapeDesactive.png"));
    chckbxZone.setSelectedIcon(activeIcon);
    contentPanel.add(chckbxZone);
    
    contentPanel.add(getLblTxt());
    
  }
  
  @Override
  public boolean checkNormalModeMouseEvent(MouseEvent aMouseEvent, Point aPointInCell, Object aValue, int aRowIndex)
  {
    // Makes the clicked row the single selected row, then returns false in every case.
    list.setSelectionInterval(aRowIndex, aRowIndex);
    return false;
  }

  @Override
  public void paintBorder(Graphics aG)
  {
    // Works on a copy of the graphics context so the color change does not carry over to other
    // painting, and disposes of the copy afterwards.
    Graphics2D g2d = (Graphics2D) aG.create();
    g2d.setColor(UiColorFactory.PAINT_SEPARATOR);
    // Draws along the bottom pixel row, stopping 3 pixels short of the right edge.
    g2d.drawLine(0, getHeight() - 1, getWidth() - 3, getHeight() - 1);
    g2d.dispose();
  }

  @Override
  public void update(JList<? extends IDacPoint> aList, IDacPoint aValue, int aIndex, boolean aIsSelected, boolean aCellHasFocus)
  {
    if(null==getSupport())
      return;

    chckbxZone.setSelected(aIsSelected);
    
    double time = aValue.getTof();

    // Non-linearized times are shifted by the synchronizing time
    double otherTime = time;
    // The synchronizing node's value must be a Double. For example, a tof of 10.0 with a
    // synchronizing time of 2.5 gives 12.5, and this shifted value is both range-checked and
    // displayed.
    if (!getSupport().isLinearized())
      otherTime+=(Double)getSupport().getSynchronizingTimeNode().getValue();
    boolean isInside = getSupport().isInside(otherTime);
    
    String suffix="";
    // Points outside the range are still listed, marked with " - NA".
    if (!isInside)
      suffix+=" - NA";
    
   
        
    // Label color depends only on selection, and the background depends on both flags. Points
    // inside the range keep the panel transparent, so the background set here is not painted;
    // points outside turn it opaque, so the NonActive background shows.
    if (aIsSelected)
    {
      chckbxZone.setSelectedIcon(activeIcon);
      getLblTxt().setForeground(UiColorFactory.General.Validation.NonActive.FOREGROUND_SELECTED);
      if(isInside)
      {
        contentPanel.setBackground(UiColorFactory.General.Button.State.Selected.BACKGROUND_GRADIENT_1);
        contentPanel.setOpaque(false);
      }
      else
      {
        contentPanel.setBackground(UiColorFactory.General.Validation.NonActive.BACKGROUND_SELECTED);
        contentPanel.setOpaque(true);
      }
    }
    else
    {
      chckbxZone.setSelectedIcon(inactiveIcon);
      getLblTxt().setForeground(UiColorFactory.General.Validation.NonActive.FOREGROUND_UNSELECTED);
      if(isInside)
      {
        contentPanel.setBackground(UiColorFactory.PAINT1_PANEL);
        contentPanel.setOpaque(false);
      }
      else
      {
        contentPanel.setBackground(UiColorFactory.General.Validation.NonActive.BACKGROUND_UNSELECTED);
        contentPanel.setOpaque(true);
      }
    }
    
    // Prise en compte du TCG

    double gain = aValue.getGain();
    // Clamps the gain into the TCG range from HardwarePropertiesManager; for example, with a
    // maximum of 40, a gain of 55 becomes 40 before the amplitude is computed.
    if (gain > HardwarePropertiesManager.getGainNumTCGMax())
      gain = HardwarePropertiesManager.getGainNumTCGMax();
    else if(gain < HardwarePropertiesManager.getGainNumTCGMin())
      gain = HardwarePropertiesManager.getGainNumTCGMin();

    // Converts the clamped gain to an amplitude in the unit held by the amplitude formatter's unit
    // node, then formats it with that same formatter.
    double rawAmp = getSupport().getRawAmp((IUnit) ((IUnitFormatter) getSupport().getCellAmpFormatterNode().getValue()).getUnitNode().getValue(), gain);
    String unitValue = ((IUnitFormatter) getSupport().getCellAmpFormatterNode().getValue()).formatWithUnit(rawAmp);
    // For row 0 the text reads "<point label> 1: <time>, <amplitude>", since the index is shown
    // one-based, followed by " - NA" when the point is outside the range.
    getLblTxt().setText(                                            //
        resourceBundle.getString(                                   //
            LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Mono.LBL_POINT //
            )                                                       //
        + " "                                                       //
        + ((Integer)(aIndex+1))                                     //
        + ": "                                                      //
        + ((IUnitFormatter) getSupport().getTofFormatterNode().getValue()).formatWithUnit(otherTime)  //
        + ", "                                                      //
        + unitValue                                                 //
        + suffix                                                    //
        );


  }

  public JLabel getLblTxt()
  {
    if(null==lblTxt)
      lblTxt = UiLabelFactory.createUnlocalizedLabelParametre("");
    
    return lblTxt;
  }

  public void setSupport(ICalibrationAmplitudeSupport aSupport)
  {
    support=aSupport;
    
  }

  public ICalibrationAmplitudeSupport getSupport()
  {
    return support;
  }

}
