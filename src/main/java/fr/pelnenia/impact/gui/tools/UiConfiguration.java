/*
 * A titled panel whose content is split into two editor panes side by side, with a thin vertical
 * separator between them; only the left pane is gray and set to HTML. Both constructors end in
 * initComponents, so once construction finishes the getters return the panes, and callers fill
 * them through those getters.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.DarkHoverTitlePanel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class UiConfiguration extends DarkHoverTitlePanel {
	private JEditorPane panelLeftConfiguration;
	private JEditorPane panelRightInformation;
	/**
	 * Fetched once when the class loads and shared by all instances; it supplies the default
	 * title.
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

	/** Constructor */
	public UiConfiguration() {
		this(new LocalizedString(resourceBundle, LocalizedResources.General.LBL_CONFIGURATION));
	}

	public UiConfiguration(final ILocalizedString str) {
		super(str);
		initComponents();
	}

	public JEditorPane getPanelLeftConfiguration() {
		return panelLeftConfiguration;
	}

	public JEditorPane getPanelRightInformation() {
		return panelRightInformation;
	}

	private void initComponents() {
		final GridBagLayout gridBagLayout = new GridBagLayout();
		// Columns 0 and 2 have weight 0.5 each, so the two panes split extra width evenly; column
		// 1 is the 1-pixel separator with no weight, and the fourth column is filler.
		gridBagLayout.columnWidths = new int[] { 0, 1, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.5, 0.0, 0.5, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		getContentPanel().setLayout(gridBagLayout);

		this.panelLeftConfiguration = UiPanelFactoryUtils.createEditorPane();
		this.panelLeftConfiguration.setBackground(Color.GRAY);
		this.panelLeftConfiguration.setBorder(new EmptyBorder(5, 5, 5, 0));
		// Only the left pane is switched to HTML; the right pane keeps whatever content type the
		// factory gives it.
		this.panelLeftConfiguration.setContentType("text/html");
		final GridBagConstraints gbcPanelLeftConfiguration = new GridBagConstraints();
		gbcPanelLeftConfiguration.fill = GridBagConstraints.BOTH;
		// The 5-pixel right inset keeps the left pane off the separator.
		gbcPanelLeftConfiguration.insets = new Insets(0, 0, 0, 5);
		gbcPanelLeftConfiguration.gridx = 0;
		gbcPanelLeftConfiguration.gridy = 0;
		getContentPanel().add(this.panelLeftConfiguration, gbcPanelLeftConfiguration);

		final JSeparator separator = new JSeparator();
		separator.setForeground(new Color(93, 102, 104));
		separator.setOrientation(SwingConstants.VERTICAL);
		final GridBagConstraints gbcSeparator = new GridBagConstraints();
		// The separator stretches vertically only, so it spans the row's height at its narrow
		// width.
		gbcSeparator.fill = GridBagConstraints.VERTICAL;
		gbcSeparator.gridx = 1;
		gbcSeparator.gridy = 0;
		getContentPanel().add(separator, gbcSeparator);

		this.panelRightInformation = UiPanelFactoryUtils.createEditorPane();
		this.panelRightInformation.setBorder(new EmptyBorder(5, 5, 5, 0));
		final GridBagConstraints gbcPanelRightInformation = new GridBagConstraints();
		gbcPanelRightInformation.fill = GridBagConstraints.BOTH;
		gbcPanelRightInformation.gridx = 2;
		gbcPanelRightInformation.gridy = 0;
		getContentPanel().add(this.panelRightInformation, gbcPanelRightInformation);
	}
}
