/*
 * Shows a fixed-width popup, titled from the shared bundle, where the user picks one of four
 * inspection faces with radio buttons set in a row above an image. Each button is built lazily by
 * its own getter and registered in a button group keyed by EnumInspectionFace, so callers read the
 * choice through getBgChooseFace. The layout is added to the content panel only when initIHM runs,
 * after the superclass has done its own setup.
 */
package fr.pelnenia.impact.gui.calibration.calibbal;

import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.GridBagConstraints;

import javax.swing.JRadioButton;

public class ChooseInspectionFacePopup extends EmptyImpactPopupCancelValid{
  /**
   * Static, because the constructor passes a label built from it to super(), where instance fields
   * cannot yet be used; the same bundle also supplies every radio button label.
   */
  private static IResourceBundle bundle  = ResourceService.getDefault().getBundle();
  private ImpactButtonGroup bgChooseFace;
  private JRadioButton rdbP1A, rdbP1B, rdbP2A, rdbP2B;
  private ImpactImagePanel pnlChooseFaceImg;
  
  public ChooseInspectionFacePopup() {
    super(new LocalizedString(bundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.LBL_INSPECTION_FACE));
    setFixedWidth(500);
  }
  
  private JRadioButton getRdbP1A() {
    if(rdbP1A == null) {
      rdbP1A = UiButtonFactory.createRadioButton(new LocalizedString(bundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.P1A));
    }
    return rdbP1A;
  }
  
  private JRadioButton getRdbP1B() {
    if(rdbP1B == null) {
      rdbP1B = UiButtonFactory.createRadioButton(new LocalizedString(bundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.P1B));
    }
    return rdbP1B;
  }
  private JRadioButton getRdbP2A() {
    if(rdbP2A == null) {
      rdbP2A = UiButtonFactory.createRadioButton(new LocalizedString(bundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.P2A));
    }
    return rdbP2A;
  }
  private JRadioButton getRdbP2B() {
    if(rdbP2B == null) {
      rdbP2B = UiButtonFactory.createRadioButton(new LocalizedString(bundle, LocalizedResources.Specific.Equipment.Specimen.Interior.Geometry.PieceTeeWeld.P2B));
    }
    return rdbP2B;
  }
  
  /**
   * Built on first call from the same lazy getters that initComponents uses, so the grouped
   * buttons are the very instances placed in the layout, whichever method runs first.
   */
  public ImpactButtonGroup getBgChooseFace() {
    if(bgChooseFace == null) {
      bgChooseFace = UiFactory.createImpactButtonGroup();  
      bgChooseFace.addButtonForKey(EnumInspectionFace.P_1_A, getRdbP1A());  
      bgChooseFace.addButtonForKey(EnumInspectionFace.P_1_B, getRdbP1B());  
      bgChooseFace.addButtonForKey(EnumInspectionFace.P_2_A, getRdbP2A());  
      bgChooseFace.addButtonForKey(EnumInspectionFace.P_2_B, getRdbP2B());  
    }
    return bgChooseFace;
  }
  
  private void initComponents() {
    // Two rows, the radio buttons on row 0 and the image on the 340-high row 1, and four columns,
    // one per button.
    final int[] rowSize = {100, 340};
    final int[] colSize = {0, 0, 0, 0};
    ImpactMatrixPanel pnlChooseFace = new ImpactMatrixPanel(rowSize, colSize);
    pnlChooseFace.addComponent(getRdbP1A(),0,0);
    pnlChooseFace.addComponent(getRdbP1B(),0,1);
    pnlChooseFace.addComponent(getRdbP2A(),0,2);
    pnlChooseFace.addComponent(getRdbP2B(),0,3);
    // The image sits on row 1 from column 0 across all four columns, centred and stretched both
    // ways.
    pnlChooseFace.addComponent(getPnlChooseFaceImg(), 1, 0, 1, 4, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
    getContentPanel().add(pnlChooseFace);
  }
  
  /**
   * Created on first use, non-opaque and without a border.
   */
  public ImpactImagePanel getPnlChooseFaceImg() {
    if(pnlChooseFaceImg == null) {
      pnlChooseFaceImg = UiPanelFactoryUtils.createImagePanel(ResourceService.getImageFor("TeeWeldInspectionFace.png"));
      pnlChooseFaceImg.setOpaque(false);
      pnlChooseFaceImg.setBorder(null);
    }
    return pnlChooseFaceImg;
  }
    
    
  @Override
  public void initIHM() {
    // The superclass setup runs first so the matrix is added to a content panel it has already
    // prepared.
    super.initIHM();
    initComponents();
  }
}
