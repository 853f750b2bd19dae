/*
 * Builds a home-screen panel with a header (a title and a two-button tab selector) above a card
 * area that switches between a preview card and a report card. The preview card holds an image, a
 * text pane and action buttons. Every sub-component is created on its first getter call and cached
 * in a field, so the constructor's two `add` calls build the whole component tree. The shown tab
 * is held in two places, the card panel and the selector's button group, and
 * `setSelectedPreviewTab` updates both. The public getters let callers fill in content and attach
 * listeners.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.panel.ImpactImageSettablePanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.pelnenia.impact.core.utils.imaging.ImpactIcon;
import fr.pelnenia.impact.gui.accueil.UiHome.EnumPreviewTab;
import fr.pelnenia.impact.gui.tools.ApplicationImageChooserPopup;
import fr.pelnenia.impact.gui.tools.ImageChooserPopup;
import fr.pelnenia.impact.gui.tools.ImageChooserPopup.ImageChooserMode;
import fr.pelnenia.impact.gui.tools.MaxLineLabel;
import fr.pelnenia.impact.presenter.infos.AInfoTool.HTMLInfoBuilder;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.OneChoiceSelector;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * The Class UiPreview.
 */
public class UiPreview extends JPanel {

	/** The header panel. */
	private JPanel headerPanel;

	/** The title label. */
	private MaxLineLabel titleLabel;

	/** The button panel. */
	private JPanel buttonPanel;

	/**
	 * Tab selector whose buttons are keyed by `EnumPreviewTab`. It is built once in
	 * `getPreviewChoiceSelector` and starts on PREVIEW.
	 */
	private OneChoiceSelector<EnumPreviewTab> previewChoiceSelector;

	/**
	 * Card that shows the image panel, with the separator, text and action buttons docked below
	 * it.
	 */
	private JPanel previewCard;

	/** The impact image settable panel. */
	private ImpactImageSettablePanel impactImageSettablePanel;

	/** The preview editor pane. */
	private JEditorPane previewEditorPane;

	/** The repair application button. */
	private JShapedButton repairApplicationButton;

	/** The cleanUp inspection button. */
	private JShapedButton cleanUpInspectionButton;

	/** The reset analysis button. */
	private JShapedButton resetAnalysisButton;

	/** The image chooser popup. */
	private ImageChooserPopup imageChooserPopup;

	/**
	 * Card that wraps the report UI's busy component.
	 */
	private JPanel reportCard;

	private UiHomePreviewReport uiHomePreviewReport;

	/**
	 * Card container keyed by `EnumPreviewTab`. `getSelectedPreviewTab` reads the shown tab from
	 * here, not from the selector.
	 */
	private CardPanel<EnumPreviewTab> cardPanel;

	/**
	 * Instantiates a new UI preview.
	 */
	public UiPreview() {
		super();
		// Non-opaque, like every sub-panel built here, so the parent's background shows through.
		setOpaque(false);
		setLayout(new BorderLayout());

		// These getters build the lazily created tree on first call. The header keeps its
		// preferred height at the top and the cards fill the rest.
		add(getHeaderPanel(), BorderLayout.NORTH);
		add(getCardPanel(), BorderLayout.CENTER);
	}

	/**
	 * Gets the title label.
	 * 
	 * @return the title label
	 */
	public MaxLineLabel getTitleLabel() {
		if (titleLabel == null) {
			titleLabel = new MaxLineLabel(2);
			// The font is taken from the current font factory only when the label is first
			// created.
			titleLabel.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_PARAMETRE_TITRE_BOLD));
		}
		return titleLabel;
	}

	/**
	 * Gets the preview editor pane.
	 * 
	 * @return the preview editor pane
	 */
	public JEditorPane getPreviewEditorPane() {
		if (previewEditorPane == null) {
			previewEditorPane = UiPanelFactoryUtils.createEditorPane();
		}
		return previewEditorPane;
	}

	/**
	 * Gets the repair application button.
	 * 
	 * @return the repair application button
	 */
	public JShapedButton getRepairApplicationButton() {
		if (repairApplicationButton == null) {
			repairApplicationButton = UiButtonFactory
					.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.Preview.LBL_REPAIR_APPLICATION));
		}
		return repairApplicationButton;
	}

	/**
	 * Gets the cleanUp inspection button.
	 *
	 * @return the cleanUp inspection button
	 */
	public JShapedButton getCleanUpInspectionButton() {
		if (cleanUpInspectionButton == null) {
			cleanUpInspectionButton = UiButtonFactory
					.createImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.Preview.LBL_CLEANUP_INSPECTION));
		}
		return cleanUpInspectionButton;
	}

	/**
	 * Gets the reset analysis button.
	 *
	 * @return the reset analysis button
	 */
	public JShapedButton getResetAnalysisButton() {
		if (resetAnalysisButton == null) {
			// Unlike the other two buttons, this one is built from an icon resource name rather
			// than a localized label.
			resetAnalysisButton = UiButtonFactory.createImpactButton("RAZ.png"); //$NON-NLS-1$
		}
		return resetAnalysisButton;
	}

	/**
	 * Gets the impact image settable panel.
	 * 
	 * @return the impact image settable panel
	 */
	public ImpactImageSettablePanel getImpactImageSettablePanel() {
		if (impactImageSettablePanel == null) {
			impactImageSettablePanel = UiPanelFactoryUtils.createSettableImagePanel();
			// With no border and no opaque background, the image sits directly on the preview
			// card.
			impactImageSettablePanel.setBorder(null);
			impactImageSettablePanel.setOpaque(false);
		}
		return impactImageSettablePanel;
	}

	/**
	 * Gets the image chooser popup.
	 * 
	 * @return the image chooser popup
	 */
	public ImageChooserPopup getImageChooserPopup() {
		if (imageChooserPopup == null) {
			imageChooserPopup = UiFactory.createUi(ApplicationImageChooserPopup.class);
			// The mode is fixed to application images right after creation. The popup is not
			// placed in this panel's layout.
			imageChooserPopup.setMode(ImageChooserMode.APPLICATION_IMAGES);
		}
		return imageChooserPopup;
	}

	public AbstractButton getPreviewButton() {
		// Goes through `getPreviewChoiceSelector`, so the selector is built if it does not exist
		// yet.
		return getPreviewChoiceSelector().getGroup().getButtonForKey(EnumPreviewTab.PREVIEW);
	}

	public AbstractButton getReportButton() {
		return getPreviewChoiceSelector().getGroup().getButtonForKey(EnumPreviewTab.REPORT);
	}

	public UiHomePreviewReport getUiHomePreviewReport() {
		if (uiHomePreviewReport == null) {
			uiHomePreviewReport = UiFactory.createUi(UiHomePreviewReport.class);
		}
		return uiHomePreviewReport;
	}

	public EnumPreviewTab getSelectedPreviewTab() {
		return getCardPanel().getSelectedItem();
	}

	public void setSelectedPreviewTab(EnumPreviewTab previewTab) {
		// The card panel is switched first, then the matching button is selected so the selector
		// shows the same tab. For null, the card panel gets null and no button is changed.
		getCardPanel().setSelectedItem(previewTab);
		if (previewTab != null) {
			switch (previewTab) {
			case PREVIEW: {
				getPreviewButton().setSelected(true);
				break;
			}
			case REPORT: {
				getReportButton().setSelected(true);
				break;
			}
			default: {
				// Reached only for an `EnumPreviewTab` constant other than PREVIEW and REPORT.
				throw new RuntimeException("Unhandled EnumPreviewTab value: <" + previewTab + ">");
			}
			}
		}
	}

	public JPanel getHeaderPanel() {
		if (headerPanel == null) {
			headerPanel = UiPanelFactoryUtils.createNonOpaquePanel();
			// Leaves a 5 px horizontal gap between the title and the selector, inside a 10 px
			// empty margin.
			headerPanel.setLayout(new BorderLayout(5, 0));
			headerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			headerPanel.add(getTitleLabel(), BorderLayout.CENTER);
			// The title takes the remaining width in CENTER, while the selector keeps its
			// preferred width on EAST.
			headerPanel.add(getButtonPanel(), BorderLayout.EAST);
		}
		return headerPanel;
	}

	/**
	 * Gets the button panel.
	 * 
	 * @return the button panel
	 */
	public JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = UiPanelFactoryUtils.createNonOpaquePanel();
			buttonPanel.setLayout(new BorderLayout());
			// Placed NORTH so the selector keeps its preferred height at the top instead of
			// stretching to the header's height.
			buttonPanel.add(getPreviewChoiceSelector(), BorderLayout.NORTH);
		}
		return buttonPanel;
	}

	private static Icon createGrayIcon(ImpactIcon logoIcon) {
		// Makes a gray, non-brightened version of the icon's image for the unselected look of the
		// PREVIEW button.
		ImageFilter filter = new GrayFilter(false, 0);
		ImageProducer producer = new FilteredImageSource(logoIcon.getImg().getSource(), filter);
		// The image is produced from the filtered source and then wrapped in a plain `ImageIcon`.
		Image grayImage = Toolkit.getDefaultToolkit().createImage(producer);
		return new ImageIcon(grayImage);
	}

	public OneChoiceSelector<EnumPreviewTab> getPreviewChoiceSelector() {
		if (previewChoiceSelector == null) {
			previewChoiceSelector = new OneChoiceSelector<>(true, true);

			final Icon panoramaIcon = ResourceService.getDefault().getIconFor("panorama.png"); //$NON-NLS-1$
			// Only an `ImpactIcon` exposes the image the gray filter needs. In that case the gray
			// copy and the original are both passed; otherwise the single-icon overload is used.
			if (panoramaIcon instanceof ImpactIcon) {
				previewChoiceSelector.addButtonForKey(EnumPreviewTab.PREVIEW, createGrayIcon((ImpactIcon) panoramaIcon), panoramaIcon);
			} else {
				previewChoiceSelector.addButtonForKey(EnumPreviewTab.PREVIEW, panoramaIcon);
			}

			final Icon previewIcon = ResourceService.getDefault().getIconFor("preview.png"); //$NON-NLS-1$
			// The REPORT button gets only one icon, with no gray variant.
			previewChoiceSelector.addButtonForKey(EnumPreviewTab.REPORT, previewIcon);

			// This initial selection is set on the selector only; the card panel is not changed
			// here.
			previewChoiceSelector.setSelectedItem(EnumPreviewTab.PREVIEW);
		}
		return previewChoiceSelector;
	}

	private JPanel getReportCard() {
		if (reportCard == null) {
			reportCard = UiPanelFactoryUtils.createNonOpaquePanel();
			reportCard.setLayout(new BorderLayout());
			// The report is shown through its busy component, which fills the card.
			reportCard.add(getUiHomePreviewReport().getBusyComponent(), BorderLayout.CENTER);
		}
		return reportCard;
	}

	private JPanel getPreviewCard() {
		if (previewCard == null) {
			previewCard = UiPanelFactoryUtils.createNonOpaquePanel();
			previewCard.setLayout(new BorderLayout());
			// The image fills the centre, and the text row is docked SOUTH at its preferred
			// height.
			previewCard.add(getImpactImageSettablePanel(), BorderLayout.CENTER);

			final JPanel previewPanel = UiPanelFactoryUtils.createNonOpaquePanel();
			previewPanel.setLayout(new BorderLayout());
			previewPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			// The horizontal rule goes above the text, and the action buttons go to its east.
			previewPanel.add(getSeparatorEditorPane(), BorderLayout.NORTH);
			previewPanel.add(getPreviewEditorPane(), BorderLayout.CENTER);
			previewPanel.add(getRepairApplicationPanel(), BorderLayout.EAST);
			previewCard.add(previewPanel, BorderLayout.SOUTH);

		}
		return previewCard;
	}

	private JPanel getRepairApplicationPanel() {
		// Builds a new panel on each call, but the buttons are cached. Calling this a second time
		// would move the buttons into the new panel, because Swing removes a component from its
		// old parent on add.
		final JPanel repairApplicationPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		// Four rows with three buttons leave the last row empty, so each button gets a quarter of
		// the panel's height.
		repairApplicationPanel.setLayout(new GridLayout(4, 1));
		repairApplicationPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		repairApplicationPanel.add(getRepairApplicationButton());
		repairApplicationPanel.add(getCleanUpInspectionButton());
		repairApplicationPanel.add(getResetAnalysisButton());
		return repairApplicationPanel;
	}

	private JEditorPane getSeparatorEditorPane() {
		final JEditorPane separatorEditorPane = UiPanelFactoryUtils.createEditorPane();
		final StringBuffer sb = new StringBuffer();
		final HTMLInfoBuilder htmlInfoBuilder = new HTMLInfoBuilder(sb, Integer.MAX_VALUE);
		// The builder writes HTML into `sb`, and that text is then set on the pane so it shows a
		// horizontal rule.
		htmlInfoBuilder.addSeparatorHorizontalLine();
		separatorEditorPane.setText(sb.toString());
		return separatorEditorPane;
	}

	private CardPanel<EnumPreviewTab> getCardPanel() {
		if (cardPanel == null) {
			cardPanel = new CardPanel<>();
			cardPanel.setOpaque(false);
			// Each card is registered under its enum key, so `setSelectedItem(key)` shows the
			// matching card.
			cardPanel.add(getPreviewCard(), EnumPreviewTab.PREVIEW);
			cardPanel.add(getReportCard(), EnumPreviewTab.REPORT);
		}
		return cardPanel;
	}

}
