/*
 * Lays out a nozzle weld editor: a profile area with an image and title on the left, and a card
 * panel with one editor per weld type on the right. A red invalid-weld warning sits at the bottom
 * of the card area, and a row with previous and next buttons runs underneath. The nested enum
 * links each weld model class to its card key, so a caller can turn a weld object's class into the
 * card to show. All components are built lazily by their getters and shared between the layout
 * code and callers; initIHM places them once.
 */
package fr.pelnenia.impact.gui.prepverif.piece.nozzle.weld;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInK;
import fr.pelnenia.impact.uimodel.NozzleWeldSetInV;
import fr.pelnenia.impact.uimodel.NozzleWeldSetOnV;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class UiNozzleWeld extends APanelEx {

  private JButton btnNext;
  private JButton btnPrevious;
  private CardPanel<EnumCardNozzleWeld> cardPanel;
  private ImpactImagePanel imgProfileImage;
  private JLabel lblProfileTitle;
  private ImpactLabel lblInvalidWeld;
  private JPanel pnlProfileEdit;
  private JPanel pnlProfileImage;
  private JPanel pnlProfileImageTitle;
  private JPanel pnlProfileSelect;
  private UiNozzleWeldSetInV uiNozzleWeldSetInV;
  private UiNozzleWeldSetOnV uiNozzleWeldSetOnV;
  private UiNozzleWeldSetInK uiNozzleWeldSetInK;


  /**
   * Card keys for the three weld editors, each tied to the weld model class it edits.
   */
  public enum EnumCardNozzleWeld {

    V_SET_IN(NozzleWeldSetInV.class),
    K_SET_IN(NozzleWeldSetInK.class),
    V_SET_ON(NozzleWeldSetOnV.class);

    /**
     * Java runs the static initialisers in textual order: the constants first, then this map, then
     * the block below. So the constants already exist when the block puts them in.
     */
    private final static Map<Class<? extends NozzleWeld>, EnumCardNozzleWeld> assocMap = new HashMap<>();


    private final Class<? extends NozzleWeld> nozzleWeldClass;


    static {
      // Each constant has a distinct class, so no entry overwrites another and the map ends with
      // three entries.
      for (EnumCardNozzleWeld editionWeld : EnumCardNozzleWeld.values()) {
        assocMap.put(editionWeld.nozzleWeldClass, editionWeld);
      }
    }

    private EnumCardNozzleWeld(Class<? extends NozzleWeld> nozzleWeldClass) {
      this.nozzleWeldClass = nozzleWeldClass;
    }

    /**
     * Looks up by exact class, so a class not among the three, a subclass of one of them, or null
     * yields null, and callers must handle a missing card.
     */
    public static EnumCardNozzleWeld getValue(Class<? extends NozzleWeld> value) {
      return assocMap.get(value);
    }

  }

  @Override
  public void initIHM() {
    this.initComponents();
  }

  private void initComponents() {
    // 5-pixel empty margin and transparent background; the grid has one column and two real rows.
    // The first row (weight 1.0) takes all extra height, and the button row keeps its preferred
    // height.
    this.setBorder(new EmptyBorder(5, 5, 5, 5));
    this.setOpaque(false);
    GridBagLayout gridBagLayout = new GridBagLayout();
    gridBagLayout.columnWidths = new int[] {0, 0};
    gridBagLayout.rowHeights = new int[] {0, 0, 0};
    gridBagLayout.columnWeights = new double[] {1.0, Double.MIN_VALUE};
    gridBagLayout.rowWeights = new double[] {1.0, 0.0, Double.MIN_VALUE};
    setLayout(gridBagLayout);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(0, 0, 5, 0);
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    this.add(getPnlProfileEdit(), gridBagConstraints);
    GridBagConstraints gbc_pnlProfileSelect = new GridBagConstraints();
    gbc_pnlProfileSelect.fill = GridBagConstraints.BOTH;
    gbc_pnlProfileSelect.gridx = 0;
    gbc_pnlProfileSelect.gridy = 1;
    this.add(getPnlProfileSelect(), gbc_pnlProfileSelect);

  }

  /**
   * This method initialize btnNext
   *
   * @return JButton
   */
  public JButton getBtnNext() {
    // Icon-only button; no listener is attached in this class, so switching cards is not done
    // here.
    if (btnNext == null) {
      btnNext = UiButtonFactory.createImpactButtonIcon("next.png");
    }
    return btnNext;
  }

  /**
   * This method initialize btnPrevious
   *
   * @return JButton
   */
  public JButton getBtnPrevious() {
    if (btnPrevious == null) {
      btnPrevious = UiButtonFactory.createImpactButtonIcon("previous.png");
    }
    return btnPrevious;
  }

  public ImpactImagePanel getImgProfileImage() {
    if (imgProfileImage == null) {
      // Created empty, with no border and a transparent background; no image is set in this class.
      imgProfileImage = new ImpactImagePanel();
      imgProfileImage.setBorder(null);
      imgProfileImage.setOpaque(false);
    }
    return imgProfileImage;
  }

  public JLabel getLblProfileTitle() {
    if (lblProfileTitle == null) {
      // Empty text at creation, drawn in a bold 24-point dialog font in dark blue (RGB 0, 0, 128).
      lblProfileTitle = UiLabelFactory.createUnlocalizedClassicLabel("");
      lblProfileTitle.setForeground(new Color(0, 0, 128));
      lblProfileTitle.setFont(new Font(Font.DIALOG, Font.BOLD, 24));
    }
    return lblProfileTitle;
  }

  public JLabel getLblInvalidWeld() {
    if (lblInvalidWeld == null) {

      // Localized bold caption in red, switched after creation to the larger bold title font type.
      lblInvalidWeld = UiLabelFactory.createLabelParametreBold(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.Nozzle.LBL_INVALID_WELD));
      lblInvalidWeld.setForeground(Color.RED);
      lblInvalidWeld.setFontType(IFontFactory.FontType.FONT_PARAMETRE_TITRE_BOLD_BIGGER);
    }
    return lblInvalidWeld;
  }

  public JPanel getPnlProfileEdit() {
    if (pnlProfileEdit == null) {
      pnlProfileEdit = UiPanelFactoryUtils.createNonOpaquePanel();
      GridBagLayout gridBagLayout = new GridBagLayout();
      // Column 0 is fixed at 180 pixels for the image and title, and column 1 takes all extra
      // width. Row 0 is empty, row 1 has a 202-pixel minimum and row 2 takes all extra height.
      gridBagLayout.columnWidths = new int[] {180, 0, 0};
      gridBagLayout.rowHeights = new int[] {0, 202, 0, 0};
      gridBagLayout.columnWeights = new double[] {0.0, 1.0, Double.MIN_VALUE};
      gridBagLayout.rowWeights = new double[] {0.0, 0.0, 1.0, Double.MIN_VALUE};
      pnlProfileEdit.setLayout(gridBagLayout);

      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      // The image-and-title panel and the card panel both span rows 1 and 2, so both stretch with
      // the growing row 2.
      gridBagConstraints.gridheight = 2;
      gridBagConstraints.insets = new Insets(0, 0, 0, 5);
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      this.pnlProfileEdit.add(getPnlProfileImageTitle(), gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridheight = 2;
      gridBagConstraints.insets = new Insets(0, 0, 5, 0);
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      this.pnlProfileEdit.add(getCardPanel(), gridBagConstraints);

      // Reuses the card panel's constraints object; GridBagLayout copies constraints on add, so
      // changing them here does not move the card panel. The warning sits in row 2, inside the
      // area the card panel covers. It keeps its own size and is anchored to the bottom.
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.insets = new Insets(0, 0, 5, 0);
      gridBagConstraints.fill = GridBagConstraints.NONE;
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.anchor = GridBagConstraints.SOUTH;

      this.pnlProfileEdit.add(getLblInvalidWeld(), gridBagConstraints);
    }
    return pnlProfileEdit;
  }

  /**
   * Puts the shared profile image in a cell with a 121 by 223 minimum. A Swing component has only
   * one parent, so calling this after getPnlProfileImageTitle moves the image out of the title
   * panel.
   */
  public JPanel getPnlProfileImage() {
    if (pnlProfileImage == null) {
      pnlProfileImage = UiPanelFactoryUtils.createNonOpaquePanel();
      GridBagLayout gbl_pnlProfileImage = new GridBagLayout();
      gbl_pnlProfileImage.columnWidths = new int[] {121, 0};
      gbl_pnlProfileImage.rowHeights = new int[] {223, 0};
      gbl_pnlProfileImage.columnWeights = new double[] {1.0, Double.MIN_VALUE};
      gbl_pnlProfileImage.rowWeights = new double[] {0.0, Double.MIN_VALUE};
      pnlProfileImage.setLayout(gbl_pnlProfileImage);

      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      pnlProfileImage.add(getImgProfileImage(), gridBagConstraints);
    }
    return pnlProfileImage;
  }

  public JPanel getPnlProfileImageTitle() {
    if (pnlProfileImageTitle == null) {
      pnlProfileImageTitle = UiPanelFactoryUtils.createNonOpaquePanel();
      GridBagLayout gbl_pnlProfileImageTitle = new GridBagLayout();
      gbl_pnlProfileImageTitle.columnWidths = new int[] {0, 0};
      gbl_pnlProfileImageTitle.rowHeights = new int[] {0, 0, 0};
      gbl_pnlProfileImageTitle.columnWeights = new double[] {1.0, Double.MIN_VALUE};
      gbl_pnlProfileImageTitle.rowWeights = new double[] {1.0, 0.0, Double.MIN_VALUE};
      pnlProfileImageTitle.setLayout(gbl_pnlProfileImageTitle);

      // The image in row 0 (weight 1.0) fills all extra space, and the title in row 1 keeps its
      // preferred size, centred by the default anchor.
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.insets = new Insets(0, 0, 5, 0);
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      pnlProfileImageTitle.add(getImgProfileImage(), gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      pnlProfileImageTitle.add(getLblProfileTitle(), gridBagConstraints);
    }
    return pnlProfileImageTitle;
  }

  public JPanel getPnlProfileSelect() {
    if (pnlProfileSelect == null) {
      pnlProfileSelect = UiPanelFactoryUtils.createNonOpaquePanel();

      GridBagLayout gbl_pnlProfileSelect = new GridBagLayout();
      // Two columns of equal weight, so the previous and next buttons split the width evenly, with
      // a 5-pixel gap after the previous button.
      gbl_pnlProfileSelect.columnWidths = new int[] {0, 0, 0};
      gbl_pnlProfileSelect.rowHeights = new int[] {0, 0};
      gbl_pnlProfileSelect.columnWeights = new double[] {1.0, 1.0, Double.MIN_VALUE};
      gbl_pnlProfileSelect.rowWeights = new double[] {0.0, Double.MIN_VALUE};
      pnlProfileSelect.setLayout(gbl_pnlProfileSelect);
      GridBagConstraints gbc_btnPrevious = new GridBagConstraints();
      gbc_btnPrevious.fill = GridBagConstraints.BOTH;
      gbc_btnPrevious.insets = new Insets(0, 0, 0, 5);
      gbc_btnPrevious.gridx = 0;
      gbc_btnPrevious.gridy = 0;
      pnlProfileSelect.add(getBtnPrevious(), gbc_btnPrevious);
      GridBagConstraints gbc_btnNext = new GridBagConstraints();
      gbc_btnNext.fill = GridBagConstraints.BOTH;
      gbc_btnNext.gridx = 1;
      gbc_btnNext.gridy = 0;
      pnlProfileSelect.add(getBtnNext(), gbc_btnNext);
    }
    return pnlProfileSelect;
  }

  public CardPanel<EnumCardNozzleWeld> getCardPanel() {
    if (cardPanel == null) {
      // Registers each editor under its enum key; the keys are the EnumCardNozzleWeld constants,
      // so any key returned by getValue names a card added here.
      cardPanel = new CardPanel<EnumCardNozzleWeld>();
      cardPanel.setOpaque(false);

      cardPanel.add(getUiNozzleWeldSetInV(), EnumCardNozzleWeld.V_SET_IN);
      cardPanel.add(getUiNozzleWeldSetInK(), EnumCardNozzleWeld.K_SET_IN);
      cardPanel.add(getUiNozzleWeldSetOnV(), EnumCardNozzleWeld.V_SET_ON);

    }
    return cardPanel;
  }

  public UiNozzleWeldSetInV getUiNozzleWeldSetInV() {
    if (uiNozzleWeldSetInV == null) {
      // Built through UiFactory.createUiEx from the class rather than by a constructor call; each
      // of the three editor getters follows this pattern and keeps the instance for later calls.
      uiNozzleWeldSetInV = UiFactory.createUiEx(UiNozzleWeldSetInV.class);
    }
    return uiNozzleWeldSetInV;
  }

  public UiNozzleWeldSetOnV getUiNozzleWeldSetOnV() {
    if (uiNozzleWeldSetOnV == null) {
      uiNozzleWeldSetOnV = UiFactory.createUiEx(UiNozzleWeldSetOnV.class);
    }
    return uiNozzleWeldSetOnV;
  }

  public UiNozzleWeldSetInK getUiNozzleWeldSetInK() {
    if (uiNozzleWeldSetInK == null) {
      uiNozzleWeldSetInK = UiFactory.createUiEx(UiNozzleWeldSetInK.class);
    }
    return uiNozzleWeldSetInK;
  }
}
