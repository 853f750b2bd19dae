/*
 * Lays out the UT preferences tab. The left column stacks the units, A-scan and TCG panels with
 * horizontal separators between them, a vertical separator follows, and the palette panel on the
 * right spans the stacked rows. Child panels and horizontal separators are created on first use
 * and cached, so the layout and getRegisteredLazyComponents use the same instances.
 */
package fr.pelnenia.impact.gui.accueil.preferences.parameters;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.ut.UiPrefAScan;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.ut.UiPrefPalette;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.ut.UiPrefTCG;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.ut.UiPrefUnits;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.StepPanel;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

public class UiPrefUTParameters extends StepPanel {
  private UiPrefUnits unitsPanel;
  private UiPrefAScan ascanPanel;
  private UiPrefTCG tcgPanel;
  private UiPrefPalette palettePanel;
  /**
   * Horizontal separators by slot; getSeparator fills a slot on first use, and only indexes 0 to 4
   * are valid.
   */
  private final JSeparator[] separators = new JSeparator[5];

  public UiPrefUTParameters() {
    super(LocalizedStringEmpty.INSTANCE);
  }

  @Override
  public void initIHM() {
    initComponent();
  }

  private void initComponent() {

    GridBagLayout gridBagLayout = new GridBagLayout();
    // Same five-column grid as the system tab, but row 5 has weight 1.0, so all extra height goes
    // there and the stacked panels stay packed at the top.
    gridBagLayout.columnWidths = new int[] { 0, 1, 0, 0, 1 };
    gridBagLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE, 0.0, 0.0, Double.MIN_VALUE };
    gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0, 0, 0 };
    gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 1.0 };
    setLayout(gridBagLayout);

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    add(getUnitsPanel(), gridBagConstraints);
    getUnitsPanel().setBorder(new EmptyBorder(15, 15, 15, 15));
    // separateur de ligne horizontal sous le panel de sélection des unités
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridy = 1;
    // Separator 0 sits in row 1 between the units and A-scan panels, spanning columns 0-1.
    gridBagConstraints.gridwidth = 2;
    add(getSeparator(0), gridBagConstraints);
    // ajout du panel utilisé pour la sélection des préférences de réglage
    // des types de traitements AScan
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    add(getAScanPanel(), gridBagConstraints);
    getAScanPanel().setBorder(new EmptyBorder(15, 15, 15, 15));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    // Separator 1 sits in row 3 between the A-scan and TCG panels; getSeparatorTCG returns this
    // instance.
    gridBagConstraints.gridwidth = 2;
    add(getSeparator(1), gridBagConstraints);
    // ajout du panel utilisé pour la sélection des préférences de réglage
    // des types de traitements TCG
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    add(getTCGPanel(), gridBagConstraints);
    getTCGPanel().setBorder(new EmptyBorder(15, 15, 15, 15));

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    // Covers all six rows of column 2, including the stretching row 5, so the line runs the full
    // height.
    gridBagConstraints.gridheight = 6;

    JSeparator separatorV = new JSeparator(javax.swing.SwingConstants.VERTICAL);
    separatorV.setForeground(UiColorFactory.PAINT_SEPARATOR);
    add(separatorV, gridBagConstraints);

    // ajout du panel utilisé pour la sélection des préférences de réglage
    // de la paletteden couleurs pour les C-Scans
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    // gridheight 5 makes the palette cover rows 0-4, the full height of the left stack.
    gridBagConstraints.gridheight = 5;
    add(getPalettePanel(), gridBagConstraints);
    getPalettePanel().setBorder(new EmptyBorder(15, 15, 15, 15));
  }

  @Override
  public ILazyPanel[] getRegisteredLazyComponents() {
    // Returns only the four content panels, not the separators; calling it creates any panel not
    // yet built.
    return new ILazyPanel[] { getUnitsPanel(), getAScanPanel(), getTCGPanel(), getPalettePanel() };
  }

  public UiPrefUnits getUnitsPanel() {
    if (unitsPanel == null) {
      unitsPanel = UiFactory.createUiEx(UiPrefUnits.class);
    }
    return unitsPanel;
  }

  public UiPrefAScan getAScanPanel() {
    if (ascanPanel == null) {
      ascanPanel = UiFactory.createUiEx(UiPrefAScan.class);
    }
    return ascanPanel;
  }

  public UiPrefTCG getTCGPanel() {
    if (tcgPanel == null) {
      tcgPanel = UiFactory.createUiEx(UiPrefTCG.class);
    }
    return tcgPanel;
  }

  public UiPrefPalette getPalettePanel() {
    if (palettePanel == null) {
      palettePanel = UiFactory.createUiEx(UiPrefPalette.class);
    }
    return palettePanel;
  }

  /**
   * Creates the separator for a slot with the theme color on first use; an index outside 0-4
   * throws ArrayIndexOutOfBoundsException.
   */
  private JSeparator getSeparator(int numSeparator) {
    if (separators[numSeparator] == null) {
      separators[numSeparator] = new JSeparator();
      separators[numSeparator].setForeground(UiColorFactory.PAINT_SEPARATOR);
    }
    return separators[numSeparator];
  }

  /**
   * Returns separator 1, the one in row 3 above the TCG panel; if initComponent has not yet run,
   * this call creates it.
   */
  public JSeparator getSeparatorTCG() {
    return getSeparator(1);
  }

}
