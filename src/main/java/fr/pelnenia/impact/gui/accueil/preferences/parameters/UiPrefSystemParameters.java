/*
 * Lays out the system-preferences tab as two columns split by a vertical separator. The left
 * column holds localization and screen settings; the right column holds repository, workflow and
 * data-file saving, and a horizontal separator runs across row 3. initIHM reads the PC-target flag
 * from the global context to choose which localization panel appears. Each child panel is created
 * by its getter on first call and cached, so the layout code and getRegisteredLazyComponents share
 * the same instances.
 */
package fr.pelnenia.impact.gui.accueil.preferences.parameters;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.system.UiPrefDataFileSaving;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.system.UiPrefLocalization;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.system.UiPrefLocalizationProductPC;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.system.UiPrefRepository;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.system.UiPrefScreen;
import fr.pelnenia.impact.gui.accueil.preferences.parameters.system.UiPrefWorkflow;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.StepPanel;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

public class UiPrefSystemParameters extends StepPanel {
  // panels spécifiques pour le batch ou pour PC
  private UiPrefLocalizationProductPC localizationPanelProductPC = null;
  private UiPrefLocalization localizationPanel = null;

  // panels communes au PC et à batch
  private UiPrefScreen screenPanel = null;
  private UiPrefRepository repositoryPanel = null;
  private UiPrefDataFileSaving dataFileSavingPanel = null;
  private UiPrefWorkflow workflowPanel = null;
  
  private JSeparator separator;

  public UiPrefSystemParameters() {
    super(LocalizedStringEmpty.INSTANCE);
  }

  @Override
  public void initIHM() {
    initComponent();
  }

  private void initComponent() {
    GridBagLayout gridBagLayout = new GridBagLayout();

    // Columns 0-1 hold the left panels, 2 the vertical separator, 3 the right panels, and 4 is a 1
    // px trailing column. Rows 0-1 hold localization, row 3 the horizontal separator, row 4 the
    // screen and data-file panels, and row 5 is a 10 px bottom row. All other weights are 0, so
    // columns 1 and 4 and rows 2 and 5, weighted Double.MIN_VALUE, take the leftover space.
    gridBagLayout.columnWidths = new int[] { 0, 1, 0, 0, 1 };
    gridBagLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE, 0.0, 0.0, Double.MIN_VALUE };
    gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0, 0, 10 };
    gridBagLayout.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE, 0.0, 0.0, Double.MIN_VALUE };

    setLayout(gridBagLayout);

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    // The Boolean is unboxed by the negation below, so a null value would throw
    // NullPointerException; it is read on each initComponent call.
    Boolean isPC = GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext()
        .getPlatformPropertyNodesProvider().getIsPCTargetNode().getValue();

    // Both branches place their panel in columns 0-1, rows 0-1, with a 15 px empty border; they
    // differ only in which localization panel they add.
    if (!isPC) {
      // ajout du panel localisation
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridheight = 2;
      gridBagConstraints.gridwidth = 2;
      add(getLocalizationPanel(), gridBagConstraints);
      getLocalizationPanel().setBorder(new EmptyBorder(15, 15, 15, 15));

    } else {
      // ajout du panel localisation en cas du PC
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.gridheight = 2;
      add(getLocalizationPanelProductPC(), gridBagConstraints);
      getLocalizationPanelProductPC().setBorder(new EmptyBorder(15, 15, 15, 15));
    }
    // séparateur de ligne horizontal sous le panel de localisation
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    // Spans all five columns, so the line crosses both halves of the grid.
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.weightx = 1;
    add(getSeparator(), gridBagConstraints);

    // ajout du panel utilisé pour la sélection des dimensions d'affichage de
    // l'application
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 2;
    add(getScreenPanel(), gridBagConstraints);
    getScreenPanel().setBorder(new EmptyBorder(15, 15, 15, 15));

    // séparateur de ligne vertical entre les deux colonnes
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    // Covers all six rows of column 2. Unlike the horizontal separator, this one is built locally
    // and not cached.
    gridBagConstraints.gridheight = 6;

    JSeparator separatorV = new JSeparator(javax.swing.SwingConstants.VERTICAL);
    separatorV.setForeground(UiColorFactory.PAINT_SEPARATOR);
    add(separatorV, gridBagConstraints);

    // ajout du panel repositoryPanel
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    // Repository in row 0 and workflow in row 1 sit beside the localization panel's two rows;
    // data-file saving in row 4 lines up with the screen panel.
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 1;
    add(getRepositoryPanel(), gridBagConstraints);
    getRepositoryPanel().setBorder(new EmptyBorder(15, 15, 15, 15));

    // ajout du panel workflow
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 1;
    add(getWorkflowPanel(), gridBagConstraints);
    getWorkflowPanel().setBorder(new EmptyBorder(15, 15, 15, 15));

    // ajout du panel dataFileSaving
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 4;
    add(getDataFileSavingPanel(), gridBagConstraints);
    getDataFileSavingPanel().setBorder(new EmptyBorder(15, 15, 15, 15));
  }

  /**
   * Returns all six child panels, including both localization variants whatever the platform, so
   * calling it creates any panel not yet built.
   */
  @Override
  public ILazyPanel[] getRegisteredLazyComponents() {
    return new ILazyPanel[] { getLocalizationPanel(), getLocalizationPanelProductPC(), getScreenPanel(),
        getRepositoryPanel(), getWorkflowPanel(), getDataFileSavingPanel() };
  }

  /**
   * Each panel getter builds its panel through UiFactory on the first call and returns the cached
   * instance afterwards; no field is ever reset to null.
   */
  public UiPrefLocalization getLocalizationPanel() {
    if (localizationPanel == null) {
      localizationPanel = UiFactory.createUiEx(UiPrefLocalization.class);
    }
    return localizationPanel;
  }

  public UiPrefLocalizationProductPC getLocalizationPanelProductPC() {
    if (localizationPanelProductPC == null) {
      localizationPanelProductPC = UiFactory.createUiEx(UiPrefLocalizationProductPC.class);
    }
    return localizationPanelProductPC;
  }

  public UiPrefScreen getScreenPanel() {
    if (screenPanel == null) {
      screenPanel = UiFactory.createUiEx(UiPrefScreen.class);
    }
    return screenPanel;
  }

  public UiPrefRepository getRepositoryPanel() {
    if (repositoryPanel == null) {
      repositoryPanel = UiFactory.createUiEx(UiPrefRepository.class);
    }
    return repositoryPanel;
  }

  public UiPrefDataFileSaving getDataFileSavingPanel() {
    if (dataFileSavingPanel == null) {
      dataFileSavingPanel = UiFactory.createUiEx(UiPrefDataFileSaving.class);
    }
    return dataFileSavingPanel;
  }

  public UiPrefWorkflow getWorkflowPanel() {
    if (workflowPanel == null) {
      workflowPanel = UiFactory.createUiEx(UiPrefWorkflow.class);
    }
    return workflowPanel;
  }
  
	/**
	 * Created once with the theme separator color, so callers get the same instance that sits in
	 * row 3.
	 */
	public JSeparator getSeparator() {
		if (separator == null) {
			separator = new JSeparator();
			separator.setForeground(UiColorFactory.PAINT_SEPARATOR);
		}
		return separator;
	}
}
