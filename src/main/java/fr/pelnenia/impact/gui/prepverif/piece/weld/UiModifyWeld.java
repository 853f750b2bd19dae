/*
 * Builds a fixed-width popup with cancel and validate actions. Its content is a tabbed card panel,
 * holding the symmetry and profile editors, placed with a nozzle weld panel in one grid panel.
 * Every child panel is created by its getter on first access and then reused, so initComponents,
 * getRegisteredLazyComponents and the tab button getters all share the same instances. initIHM
 * runs the parent's initialisation first, then builds this content.
 */
package fr.pelnenia.impact.gui.prepverif.piece.weld;

import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.prepverif.piece.nozzle.weld.UiNozzleWeld;
import fr.pelnenia.impact.gui.prepverif.piece.weld.profile.UiProfile;
import fr.pelnenia.impact.gui.prepverif.piece.weld.symmetry.UiSymmetry;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValidEx;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.tabbedCardPanel.EnumTabbedCardPanel;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

public class UiModifyWeld extends EmptyImpactPopupCancelValidEx {

  /** Contenu de la fenetre. */
  private EnumTabbedCardPanel<EnumTab> tpnModifyWeld;
  /**
   * Created on the first call to getUiSymmetry, then shown as the SYMMETRY tab.
   */
  private UiSymmetry uiSymmetry;
  /**
   * Created on the first call to getUiProfile, then shown as the PROFILE tab.
   */
  private UiProfile uiProfile;
  /**
   * Placed in the grid panel beside the tab panel rather than as a tab, and returned among the
   * lazy components.
   */
  private UiNozzleWeld uiNozzleWeld;
  
  /**
   * Tab keys. Each constant delegates getKey to the resource key it wraps, so a tab key can be
   * passed wherever an IResourceBundleKey is expected. Only SYMMETRY and PROFILE receive a tab in
   * getTpnModifyWeld.
   */
  public enum EnumTab implements IResourceBundleKey {
    GEOMETRY(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.GEOMETRY),
    SYMMETRY(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.SYMETRY),
    PROFILE(LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.Edition.PROFILE);

    private IResourceBundleKey bundleKey;
    private EnumTab(IResourceBundleKey bundleKey) {
      this.bundleKey = bundleKey;
    }

    @Override
    public String getKey() {
      return bundleKey.getKey();
    }
  }
  
  public UiModifyWeld() {
    // The title is resolved from the default resource service's bundle using the modify-weld
    // button key.
    super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Specimen.Interior.Weld.BTN_MODIFY_WELD), 580);
  }

  /**
   * Reads tpnModifyWeld directly rather than through its getter. It can return a button only after
   * getTpnModifyWeld has created the panel, because before that the field is null.
   */
  public AbstractButton getBtnProfile () {
    return tpnModifyWeld.getButtonForKey(EnumTab.PROFILE);
  }
  
  /**
   * Has the same precondition as getBtnProfile, and returns the symmetry tab's button.
   */
  public AbstractButton getBtnSymmetry () {
    return tpnModifyWeld.getButtonForKey(EnumTab.SYMMETRY);
  }

  private void initComponents() {
    setFixedWidth(700);
    JPanel panel = UiPanelFactoryUtils.createBasicPanel();
    panel.setOpaque(false);
    GridBagLayout gbl_panel = new GridBagLayout();
    gbl_panel.columnWidths = new int[]{0, 0};
    gbl_panel.rowHeights = new int[]{0, 0, 0};
    // Column 0 receives all extra width and row 0 all extra height, so the component in that cell
    // grows with the window.
    gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
    gbl_panel.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
    panel.setLayout(gbl_panel);
    GridBagConstraints gbc_tpnModifyWeld = new GridBagConstraints();
    gbc_tpnModifyWeld.fill = GridBagConstraints.BOTH;
    gbc_tpnModifyWeld.gridx = 0;
    gbc_tpnModifyWeld.gridy = 0;
    // These getters create the panels if they do not exist yet, so this works whether or not
    // getRegisteredLazyComponents ran first.
    panel.add(getTpnModifyWeld(), gbc_tpnModifyWeld);
    panel.add(getUiNozzleWeld(), gbc_tpnModifyWeld);
    getContentPanel().add(panel, BorderLayout.CENTER);
  }
  
  @Override
  public void initIHM() {
    // The parent's initialisation runs before this window adds its own panel to getContentPanel.
    super.initIHM();
    this.initComponents();
  }

  public EnumTabbedCardPanel<EnumTab> getTpnModifyWeld() {
    if (tpnModifyWeld == null) {
        tpnModifyWeld = new EnumTabbedCardPanel<>();
        tpnModifyWeld.setOpaque(false);
        // The card border draws 1-pixel black lines on the left, bottom and right, with no top
        // line.
        tpnModifyWeld.setCardBorder(new MatteBorder(0, 1, 1, 1, Color.black));
        tpnModifyWeld.setButtonOpaque(false);
        tpnModifyWeld.addTab(getUiSymmetry(), EnumTab.SYMMETRY);
        tpnModifyWeld.addTab(getUiProfile(), EnumTab.PROFILE);
        // SYMMETRY is selected first even though PROFILE was added after it.
        tpnModifyWeld.setSelectedItem(EnumTab.SYMMETRY);
    }
    return tpnModifyWeld;
  }
 
  @Override
  public ILazyPanel[] getRegisteredLazyComponents() {
    // Going through the getters creates both panels if needed, so the array holds the same
    // instances that initComponents lays out.
    return new ILazyPanel[]{getTpnModifyWeld(), getUiNozzleWeld()};
  }
    
  /**
   * Created by UiFactory.createUiEx on the first call and cached, so later calls return the same
   * panel.
   */
  public UiSymmetry getUiSymmetry() {
    if (uiSymmetry == null) {
      uiSymmetry = UiFactory.createUiEx(UiSymmetry.class);
    }
    return uiSymmetry;
  }

  public UiProfile getUiProfile() {
    if (uiProfile == null) {
      uiProfile = UiFactory.createUiEx(UiProfile.class);
    }
    return uiProfile;
  }
  
  public UiNozzleWeld getUiNozzleWeld() {
    if (uiNozzleWeld == null) {
      uiNozzleWeld = UiFactory.createUiEx(UiNozzleWeld.class);
    }
    return uiNozzleWeld;
  }
}
