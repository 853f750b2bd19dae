/*
 * Shows a full-width translucent banner that switches between two cards: a result card with title,
 * subtitle, a fixed save message and a row of choice buttons, and a processing card with a centred
 * title above an animation. Subclasses register buttons by key through addButton and read them
 * back with getButton, while goToProcessingMode and goToNavigationMode switch cards. Each child
 * component is built lazily by its getter, so the setters may be called before initComponents adds
 * the card panel, and they fill the same labels that later appear on screen.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.imaging.AnimationView;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.IBannerButton;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * T is the key type that both identifies each button and supplies its localized text.
 */
public abstract class AChoiceBannerPopup<T extends IResourceBundleKey> extends ATranslucentPopup {

    /**
     * Positive, so getPreferredSize reports exactly this height instead of the layout's.
     */
    private static final int DEFAULT_HEIGHT = 300;

    public enum EnumStatusPanel {
        END_STATUS,
        PROCESSING_STATUS
    }

    /**
     * addButton rejects a key already present, so each key maps to a single button.
     */
    private final Map<T, BannerButton> buttonMap = new HashMap<>();

    private CardPanel<EnumStatusPanel> cardPanel;

    private JPanel endSavingPanel;
    private ImpactLabel endSavingTitleLabel;
    private ImpactLabel endSavingSubTitleLabel;
    private ImpactLabel endSavingMessageLabel;
    private JPanel processingPanel;
    private ImpactLabel processingTitleLabel;
    private AnimationView processingAnimationView;

    private JPanel buttonPanel;

    /**
     * The superclass chain passes autoResized false, so repositioning never hides the banner;
     * updateSize then re-applies the frame width and runs the resize handler, which centres the
     * popup on the frame.
     */
    public AChoiceBannerPopup() {
        super(DEFAULT_HEIGHT);
        setFixedWidth(GekkoUtil.getFrame().getFrameSize().width);
        updateSize();
    }

    /**
     * Only these two methods start or stop the animation, which ties its running to the processing
     * card being selected.
     */
    public void goToProcessingMode() {
        getProcessingAnimationView().startAnimation();
        getCardPanel().setSelectedItem(EnumStatusPanel.PROCESSING_STATUS);
    }

    public void goToNavigationMode() {
        getProcessingAnimationView().stopAnimation();
        getCardPanel().setSelectedItem(EnumStatusPanel.END_STATUS);
    }

    @Override
    public void initComponents() {
        super.initComponents();
        setLayout(new BorderLayout());
        // 16 pixels of padding top and bottom and 18 at the sides; added without a constraint, the
        // card panel goes to the BorderLayout centre and fills the rest.
        setBorder(new EmptyBorder(16, 18, 16, 18));
        add(getCardPanel());
    }

    @Override
    public void initIHM() {
    }

    public final void setTitle(ILocalizedString title) {
        getEndSavingTitleLabel().setLocalizedString(title);
    }

    public final  void setSubTitle(ILocalizedString subTitle) {
        getEndSavingSubTitleLabel().setLocalizedString(subTitle);
    }

    public final void setProcessingTitle(ILocalizedString title) {
        getProcessingTitleLabel().setLocalizedString(title);
    }

    /**
     * A repeated key throws and leaves the existing button in place. The text comes from the
     * default resource bundle under the key, and buttons appear left to right in call order.
     */
    public final void addButton(T id, String name) {
        if (buttonMap.containsKey(id))
            throw new RuntimeException("Key <" + id.getKey() + "> already added !");

        BannerButton button = new BannerButton(name, new LocalizedString(ResourceService.getDefault().getBundle(), id));
        buttonMap.put(id, button);
        getButtonPanel().add(button.getPnlContainer());
    }

    public final IBannerButton getButton(T key) {
        return buttonMap.get(key);
    }

    /**
     * Both cards are added once here; END_STATUS is selected until a mode switch.
     */
    private CardPanel<EnumStatusPanel> getCardPanel() {
        if (cardPanel == null) {
            cardPanel =  new CardPanel<>();
            cardPanel.setOpaque(false);
            cardPanel.add(getEndStatusPanel(), EnumStatusPanel.END_STATUS);
            cardPanel.add(getProcessingPanel(), EnumStatusPanel.PROCESSING_STATUS);
            cardPanel.setSelectedItem(EnumStatusPanel.END_STATUS);
        }
        return cardPanel;
    }

    private JPanel getEndStatusPanel() {
        if (endSavingPanel == null) {
            endSavingPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            endSavingPanel.setLayout(new BorderLayout());

            JPanel noTitlePnl = UiPanelFactoryUtils.createNonOpaquePanel();
            noTitlePnl.setLayout(new BoxLayout(noTitlePnl, BoxLayout.PAGE_AXIS));
            noTitlePnl.add(getEndSavingTitleLabel());
            noTitlePnl.add(getEndSavingSubTitleLabel());
            endSavingPanel.add(noTitlePnl, BorderLayout.NORTH);

            endSavingPanel.add(getEndSavingMessageLabel(), BorderLayout.CENTER);

            // The centred FlowLayout wrapper keeps the button row at its preferred width in the
            // middle instead of stretched across the south edge, with 10 pixels above it and 5
            // below.
            JPanel pnlContainer = UiPanelFactoryUtils.createNonOpaquePanel();
            pnlContainer.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
            pnlContainer.setBorder(new EmptyBorder(10, 0, 5, 0));
            pnlContainer.add(getButtonPanel());

            endSavingPanel.add(pnlContainer, BorderLayout.SOUTH);
        }
        return endSavingPanel;
    }

    private ImpactLabel getEndSavingTitleLabel() {
        if (endSavingTitleLabel == null) {
            endSavingTitleLabel = UiLabelFactory.createLabel(LocalizedStringEmpty.INSTANCE, IFontFactory.FontType.FONT_TITLE_ENHANCED);
            // titleColor is a shared static read only at creation, so changing it later leaves
            // existing labels as they are.
            endSavingTitleLabel.setForeground(titleColor);
        }
        return endSavingTitleLabel;
    }

    private ImpactLabel getEndSavingSubTitleLabel() {
        if (endSavingSubTitleLabel == null) {
            endSavingSubTitleLabel = UiLabelFactory.createLabel(LocalizedStringEmpty.INSTANCE, IFontFactory.FontType.FONT_INSTRUCTIONS_ENHANCED);
            endSavingSubTitleLabel.setForeground(titleColor);
        }
        return endSavingSubTitleLabel;
    }

    private ImpactLabel getEndSavingMessageLabel() {
        if (endSavingMessageLabel == null) {
            // Unlike the title labels, this text is fixed at creation and drawn in white.
            endSavingMessageLabel = UiLabelFactory.createLabel(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Inspection.End.MSG_SAVE),
                    IFontFactory.FontType.FONT_INSTRUCTIONS_ENHANCED);
            endSavingMessageLabel.setForeground(Color.WHITE);
        }
        return endSavingMessageLabel;
    }

    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            buttonPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            // Centred row with a 50-pixel gap between buttons and none vertically.
            buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 50, 0));
        }
        return buttonPanel;
    }

    private JPanel getProcessingPanel() {
        if (processingPanel == null) {
            processingPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            // The second column and row have zero size and negligible weight, so the single cell
            // at (0, 0) takes all spare room.
            GridBagLayout l = new GridBagLayout();
            l.columnWidths = new int[] {0, 0};
            l.rowHeights = new int[] {0, 0};
            l.columnWeights = new double[] {1.0, Double.MIN_VALUE};
            l.rowWeights = new double[] {1.0, Double.MIN_VALUE};
            processingPanel.setLayout(l);

            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = 0;
            // HORIZONTAL fill stretches the container to full width while the default centre
            // anchor keeps it vertically centred.
            c.fill = GridBagConstraints.HORIZONTAL;
            JPanel pnlContainer = UiPanelFactoryUtils.createNonOpaquePanel();
            pnlContainer.setLayout(new BorderLayout(0, 10));
            pnlContainer.add(getProcessingTitleLabel(), BorderLayout.NORTH);
            pnlContainer.add(getProcessingAnimationView(), BorderLayout.CENTER);
            processingPanel.add(pnlContainer, c);
        }
        return processingPanel;
    }

    private ImpactLabel getProcessingTitleLabel() {
        if (processingTitleLabel == null) {
            processingTitleLabel = UiLabelFactory.createLabel(LocalizedStringEmpty.INSTANCE, IFontFactory.FontType.FONT_TITLE_ENHANCED);
            processingTitleLabel.setForeground(titleColor);
            processingTitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return processingTitleLabel;
    }

    private AnimationView getProcessingAnimationView() {
        if (processingAnimationView == null) {
            // Loads 22 frames, ProcessingLoad1.png to ProcessingLoad22.png in order, since the
            // bound 23 is exclusive.
            List imageList = new ArrayList<>();
            for (int i = 1; i < 23; i++) {
                imageList.add(ResourceService.getImageFor("ProcessingLoad" + i + ".png"));
            }
            processingAnimationView = new AnimationView(imageList);
        }
        return processingAnimationView;
    }
}
