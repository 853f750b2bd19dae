/*
 * Builds a popup for picking an image out of one of several library folders: the current
 * ImageChooserMode chooses the folder, and the item selected in the image group becomes a ".png"
 * file name that is resolved inside that folder. Nearly every component is created lazily by its
 * getter. initComponents puts them in place: a card container that switches between a paged image
 * pane (FILLED) and a "no items" label (EMPTY), a page navigation panel under it, and an import
 * button, a hidden delete button and a hidden checkbox in the button bar. setMode fires a property
 * change under PN_MODE, and only when the mode actually changes.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.panel.IPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.JPageLayeredPane;
import fr.pelnenia.impact.core.swing.panel.PageNavigationPanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.gui.tools.popup.browse.ImportImageBrowsePopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ImpactImageGroup;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class ImageChooserPopup extends EmptyImpactPopupCancelValid {
    /**
     * Property name carried by the change event that setMode fires.
     */
    public final static String PN_MODE = "mode";

    /**
     * Each constant builds its folder from an application property path. CODEUR, SABOT, TRANSDUCER
     * and PIECE add an "/images/" subfolder, while SCREENSHOTS, LOGO and APPLICATION_IMAGES use
     * the library root followed by "/".
     */
    public enum ImageChooserMode {
        CODEUR {
            @Override
            public File getFolderContainsImages() {
                return new File(GekkoUtil.getApplication().getAppProperties().getCoderLibraryPath() + "/images/");
            }
        },
        SABOT {
            @Override
            public File getFolderContainsImages() {
                return new File(GekkoUtil.getApplication().getAppProperties().getWedgeLibraryPath() + "/images/");
            }
        },
        TRANSDUCER {
            @Override
            public File getFolderContainsImages() {
                return new File(GekkoUtil.getApplication().getAppProperties().getTransducerLibraryPath() + "/images/");
            }
        },
        PIECE {
            @Override
            public File getFolderContainsImages() {
                return new File(GekkoUtil.getApplication().getAppProperties().getSpecimenLibraryPath() + "/images/");
            }
        },
        SCREENSHOTS {
            @Override
            public File getFolderContainsImages() {
                return new File(GekkoUtil.getApplication().getAppProperties().getScreenshotLibraryPath() + "/");
            }
        },
        LOGO {
            @Override
            public File getFolderContainsImages() {
                return new File(GekkoUtil.getApplication().getAppProperties().getLogoLibraryPath() + "/");
            }
        },
        APPLICATION_IMAGES {
            @Override
            public File getFolderContainsImages() {
                return new File(GekkoUtil.getApplication().getAppProperties().getApplicationImagesLibraryPath() + "/");
            }
        };

        /**
         * Each call returns a new File and reads the property at that moment, so a changed library
         * path is picked up on the next call.
         */
        public abstract File getFolderContainsImages();
    }

    public enum PageMode {
        EMPTY, FILLED;
    };

    /**
     * Stays CODEUR until setMode changes it, so getSelectedFileAbsolutePath resolves against the
     * coder library by default.
     */
    private ImageChooserMode mode = ImageChooserMode.CODEUR;
    private ImpactImageGroup<String> impactImageGroup;
    private PageLayeredPaneContainer pageLayeredPaneContainer;
    private JPageLayeredPane pageLayeredPane;
    public ImportImageBrowsePopup importImageBrowsePopup;
    // boutons
    private JShapedButton btnImport;
    private JShapedButton btnDelete;

    private MessageWaitingPopup messageWaitingPopup;

    private PageNavigationPanel pageNavigationPanel;
    private ImpactCheckBox boxLink;

    public ImageChooserPopup() {
        super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Image.LBL_TITLE_CHOOSER), -1);
    }

    @Override
    public void initIHM() {
        super.initIHM();
        // The parent's setup runs first, and initComponents then fills getContentPanel and
        // getButtonPanel.
        initComponents();
    }

    private void initComponents() {
        this.getContentPanel().setBorder(new EmptyBorder(0, 0, 0, 0));
        GridBagLayout layout = new GridBagLayout();
        // There is one column that takes all the extra width. Rows 0 and 1 have minimum heights of
        // 150 and 40 px and row weights of 0, so neither grows vertically. The trailing entries
        // follow the usual GridBag form.
        layout.columnWidths = new int[] { 0, 0 };
        layout.rowHeights = new int[] { 150, 40, 0 };
        layout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
        layout.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
        this.getContentPanel().setLayout(layout);
        GridBagConstraints constraint = new GridBagConstraints();
        constraint.anchor = GridBagConstraints.CENTER;
        constraint.fill = GridBagConstraints.BOTH;
        constraint.gridx = 0;
        constraint.gridy = 0;
        // Row 0 holds the card container, which fills its whole cell.
        this.getContentPanel().add(getPageLayeredPaneContainer(), constraint);
        JLabel lblNoItem = UiLabelFactory.createClassicLabel(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.General.PopUp.Image.LBL_NO_ITEMS), IFontFactory.FontType.FONT_BOUTON_ACTION_BIGGER);
        lblNoItem.setForeground(new Color(180, 180, 180));
        lblNoItem.setHorizontalTextPosition(SwingConstants.CENTER);
        lblNoItem.setHorizontalAlignment(SwingConstants.CENTER);
        // The layered pane is registered as the FILLED card and the label as the EMPTY card, so
        // callers switch between them with the PageMode key. The cast succeeds because the field
        // is declared as JPageLayeredPane.
        this.getPageLayeredPaneContainer().add((JPageLayeredPane)getPageLayeredPane(), PageMode.FILLED);
        this.getPageLayeredPaneContainer().add(lblNoItem, PageMode.EMPTY);

        constraint = new GridBagConstraints();
        constraint.fill = GridBagConstraints.BOTH;
        constraint.gridx = 0;
        constraint.gridy = 1;
        // Row 1 holds the navigation panel, which is built around the same layered pane as the
        // FILLED card.
        this.getContentPanel().add(getPageNavigationPanel(), constraint);
        // panel pour les boutons
        JPanel panButton = new JPanel();
        panButton.setOpaque(false);
        // panButton keeps JPanel's default FlowLayout, so the BorderLayout keys are ignored and
        // the three items sit left to right in the order they are added.
        panButton.add(getBtnImport(), BorderLayout.WEST);
        panButton.add(getBtnDelete(), BorderLayout.CENTER);
        panButton.add(getBoxLink(), BorderLayout.EAST);
        this.getButtonPanel().add(panButton, BorderLayout.WEST);

    }

    /**
     * The checkbox is created with empty text and stays hidden until a caller makes it visible.
     */
    public ImpactCheckBox getBoxLink() {
        if (boxLink == null) {
            boxLink = UiFactory.createCheckBox("");
            boxLink.setVisible(false);
        }
        return boxLink;
    }

    /**
     * The border leaves 20 px above and 25 px below the cards. The 7 px shadow that
     * PageLayeredPaneContainer paints at its bottom edge falls inside that lower gap.
     */
    public CardPanel<PageMode> getPageLayeredPaneContainer() {
        if (pageLayeredPaneContainer == null) {
            pageLayeredPaneContainer = new PageLayeredPaneContainer();
            pageLayeredPaneContainer.setOpaque(false);
            pageLayeredPaneContainer.setBorder(new EmptyBorder(20, 0, 25, 0));
        }
        return pageLayeredPaneContainer;
    }

    public PageNavigationPanel getPageNavigationPanel() {
        if (pageNavigationPanel == null) {
            // This getter calls getPageLayeredPane, so the navigation panel and the FILLED card
            // share one pane whichever getter runs first.
            pageNavigationPanel = UiPanelFactoryUtils.createPageNavigationPanel(getPageLayeredPane());
            pageNavigationPanel.setNbImageScroll(getAppProperties().getNbImageChooserScroll());
        }
        return pageNavigationPanel;
    }

    /**
     * The pane is created once and then shared by the FILLED card and the navigation panel.
     */
    public IPageLayeredPane getPageLayeredPane() {
        if (pageLayeredPane == null) {
            pageLayeredPane = UiPanelFactoryUtils.createPageLayeredPane(3, false, 4);
        }
        return pageLayeredPane;
    }

    public ImageChooserMode getMode() {
        return mode;
    }

    public void setMode(ImageChooserMode mode) {
        // The old value is captured before assignment so the event can carry it. Enum identity
        // comparison means setting the same mode fires nothing.
        ImageChooserMode oldMode = this.mode;
        if (this.mode != mode) {
            this.mode = mode;
            firePropertyChange(PN_MODE, oldMode, mode);
        }
    }

    public ImpactImageGroup<String> getImpactImageGroup() {
        if (impactImageGroup == null) {
            impactImageGroup = new ImpactImageGroup<String>(null);
        }
        return impactImageGroup;
    }

    public File getSelectedFile() {
        // Appends ".png" to the selected item and gives a relative File, so an item "probe1"
        // becomes "probe1.png". String concatenation turns a null item into "null.png".
        return new File(getImpactImageGroup().getSelectedItem() + ".png");
    }

    public File getSelectedFileAbsolutePath() {
        // Only the name is kept, and it is resolved inside the current mode's folder. For example,
        // "probe1.png" in SCREENSHOTS mode gives the screenshot library path followed by
        // "/probe1.png".
        return new File(mode.getFolderContainsImages(), getSelectedFile().getName());
    }

    /**
     * Card container that paints a gradient shadow over its bottom edge after the normal painting.
     */
    private class PageLayeredPaneContainer extends CardPanel<PageMode> {
        /**
         * The shadow is built once, using the component width at its first use, and later paints
         * reuse it whatever the current width is.
         */
        private BufferedImage shadowImage;
        private final int shadowHeight = 7;

        private BufferedImage getShadowImage() {
            if (shadowImage == null) {
                // shadow
                shadowImage = new BufferedImage(getWidth(), shadowHeight, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = shadowImage.createGraphics();
                g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
                // The vertical gradient runs from fully transparent black at the top to black with
                // alpha 65 at the bottom, across the 7 px height.
                LinearGradientPaint lgp = new LinearGradientPaint(0.0f, 0.0f, 0.0f, shadowImage.getHeight(), new float[] { 0.0f, 1.0f },
                        new Color[] { new Color(0, 0, 0, 0), new Color(0, 0, 0, 65) });
                g2d.setPaint(lgp);
                g2d.fillRect(0, 0, shadowImage.getWidth(), shadowImage.getHeight());
                g2d.dispose();
            }
            return shadowImage;
        }

        @Override
        public void paint(Graphics g) {
            // super.paint runs first so the shadow is drawn over the cards and their children.
            super.paint(g);
            // A y value of getHeight() minus 7 puts the shadow flush with the bottom edge.
            g.drawImage(getShadowImage(), 0, getHeight() - getShadowImage().getHeight(), null);
        }
    }

    /**
     * @return the isSingleton
     */
    @Override
    public boolean isSingleton() {
        return false;
    }

    /**
     * @return the importImageBrowsePopup
     */
    public ImportImageBrowsePopup getImportImageBrowsePopup() {
        // Created on the first getter call; the field is public, so code that reads it directly
        // can see null before that call.
        if (importImageBrowsePopup == null) {
            importImageBrowsePopup = new ImportImageBrowsePopup();
        }
        return importImageBrowsePopup;
    }

    /**
     * @return the btnImport
     */
    public JShapedButton getBtnImport() {
        if (btnImport == null) {
            btnImport = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("import.png");
            // The button height is fixed at 53 through setHauteur, and the same height is used for
            // the delete button.
            btnImport.setHauteur(53);
        }
        return btnImport;
    }

    /**
     * @return the btnDelete
     */
    public JShapedButton getBtnDelete() {
        if (btnDelete == null) {
            btnDelete = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("trash.png");
            btnDelete.setHauteur(53);
            // The delete button starts hidden; showing it is left to callers.
            btnDelete.setVisible(false);
        }
        return btnDelete;
    }

    /**
     * @return the messageWaitingPopup
     */
    public MessageWaitingPopup getMessageWaitingPopup() {
        if (messageWaitingPopup == null) {
            // Created once through the UI factory and returned on every later call.
            messageWaitingPopup = UiFactory.createMessageWaitingPopup();
        }
        return messageWaitingPopup;
    }

}
