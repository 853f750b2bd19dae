/*
 * Hosts four test views in a card panel keyed by EnumBartMode, and setSelectedItem switches which
 * one is shown. Each view and the card panel are created lazily through getters. The Void
 * constructor builds the layout at once. The no-arg constructor leaves that to initIHM, which also
 * makes the panel opaque and sizes it to 1024 by 768. The navigation accessors read nodes from the
 * global context.
 */
package fr.pelnenia.impact.gui.calibration.bartserver;

import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.gui.calibration.bart.UiNavigationCalibrationBartParameters;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationDefaultContext;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.m2m.resources.IResourceBundleKey;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;

public class UiBartServer extends APanel {
	private CardPanel<EnumBartMode> cardPanel;
	private UiBartTestPA uiTestPA;
	private UiBartTestConv uiTestConv;
	private UiBartTestEmpty uiTestEmpty;
	private UiBartTestPAOneChannel uiBartTestPAOneChannel;

	/**
	 * Each mode is tied to a localized label key, and getKey returns that key, so a mode can serve
	 * directly as a resource bundle key.
	 */
	public enum EnumBartMode implements IResourceBundleKey {
		TEST_EMPTY(LocalizedResources.Specific.Settings.Bart.Interior.LBL_TEST_EMPTY), //
		TEST_PA(LocalizedResources.Specific.Settings.Bart.Interior.LBL_TEST_PA), //
		TEST_CONV(LocalizedResources.Specific.Settings.Bart.Interior.LBL_TEST_CONV), //
		TEST_PA1CH(LocalizedResources.Specific.Settings.Bart.Interior.LBL_TEST_PA1CH); //

		private final IResourceBundleKey bundleKey;

		private EnumBartMode(IResourceBundleKey bundleKey) {
			this.bundleKey = bundleKey;
		}

		@Override
		public String getKey() {
			return bundleKey.getKey();
		}
	}

	/**
	 * Builds the layout immediately instead of waiting for initIHM.
	 */
	public UiBartServer(Void v) {
		initComponents();
	}

	/**
	 * Leaves the panel empty until initIHM is called.
	 */
	public UiBartServer() {
	}

	@Override
	public void initIHM() {
		initComponents();
		setOpaque(true);
		setBounds(0, 0, 1024, 768);
	}

	private void initComponents() {
		final BorderLayout layout = new BorderLayout();
		setLayout(layout);

		add(getCardPanel(), BorderLayout.CENTER);
	}

	/**
	 * The card panel and all four views are created together on first call; later calls return the
	 * same card panel.
	 */
	public CardPanel<EnumBartMode> getCardPanel() {
		if (cardPanel == null) {
			cardPanel = new CardPanel<EnumBartMode>(3);
			cardPanel.setBackground(Color.WHITE);
			// Draws a 2-pixel black line along the left edge only.
			cardPanel.setBorder(BorderFactory.createMatteBorder(0, 2, 0, 0, Color.BLACK));
			// Each view is registered under its mode, which is the key setSelectedItem later uses
			// to show it.
			cardPanel.add(getUiBartTestEmpty(), EnumBartMode.TEST_EMPTY);
			cardPanel.add(getUiBartTestPA(), EnumBartMode.TEST_PA);
			cardPanel.add(getUiBartTestConv(), EnumBartMode.TEST_CONV);
			cardPanel.add(getUiBartTestPAOneChannel(), EnumBartMode.TEST_PA1CH);
		}
		return cardPanel;
	}

	/**
	 * Uses the field directly, so the card panel must already exist through getCardPanel or the
	 * layout build; before that the field is null.
	 */
	public void setSelectedItem(final EnumBartMode mode) {
		cardPanel.setSelectedItem(mode);
	}

	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		// The card panel is the only component this panel registers as lazy.
		return new ILazyPanel[] { getCardPanel() };
	}

	public UiBartTestPA getUiBartTestPA() {
		if (uiTestPA == null) {
			uiTestPA = UiFactory.createUiBartTestPA();
		}
		return uiTestPA;
	}

	public UiBartTestConv getUiBartTestConv() {
		if (uiTestConv == null) {
			uiTestConv = UiFactory.createUiBartTestConv();
		}
		return uiTestConv;
	}

	public UiBartTestPAOneChannel getUiBartTestPAOneChannel() {
		if (uiBartTestPAOneChannel == null) {
			uiBartTestPAOneChannel = UiFactory.createUiBartTestPAOneChannel();
		}
		return uiBartTestPAOneChannel;
	}

	public UiBartTestEmpty getUiBartTestEmpty() {
		if (uiTestEmpty == null) {
			uiTestEmpty = UiFactory.createUiTestEmpty();
		}
		return uiTestEmpty;
	}

	// NAVIGATION
	///////////////////////////////////////////////////////////////////////////

	public INavigationParameterNodes getNavigationParametersNode() {
		// Walks from the global context's impact node down to its calibration node, then to that
		// node's calibration Bart node.
		return getGlobalContext().getImpactNode().getCalibrationNode().getCalibrationBartNode();
	}

	public TransducerNode getTransducerNode() {
		return getGlobalContext().getCurrentTransducerNode();
	}

	public UiNavigationCalibrationBartParameters buildPanelNavigation(final UiNavigationDefaultContext navContext) {
		// The navigation panel is built by the factory from the given context and is not kept by
		// this panel.
		return UiFactory.createUiNavigationCalibrationBartParmeters(navContext);
	}
}
