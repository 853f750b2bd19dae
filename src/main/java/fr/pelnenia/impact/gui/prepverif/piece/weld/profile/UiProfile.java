/*
 * Builds the panel for editing a weld chamfer profile: an image with a title on the left, a card
 * panel with one editor per chamfer shape on the right, and previous and next icon buttons below.
 * Each child component is created by its getter on the first call and cached in a field, so later
 * calls return the same instance. The layout getters call the child getters, so building the edit
 * panel also builds the card panel and all nineteen chamfer editors. initIHM runs initComponents,
 * which attaches the edit and selection panels to this panel. The nested enum names each card and
 * links it to a model chamfer class; getValue maps a model class back to its card key.
 */
package fr.pelnenia.impact.gui.prepverif.piece.weld.profile;

import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.ChamferDoubleU;
import fr.pelnenia.impact.uimodel.ChamferDoubleV;
import fr.pelnenia.impact.uimodel.ChamferJ;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.ChamferKUU;
import fr.pelnenia.impact.uimodel.ChamferKUV;
import fr.pelnenia.impact.uimodel.ChamferKVU;
import fr.pelnenia.impact.uimodel.ChamferStraight;
import fr.pelnenia.impact.uimodel.ChamferU;
import fr.pelnenia.impact.uimodel.ChamferV;
import fr.pelnenia.impact.uimodel.ChamferXUU;
import fr.pelnenia.impact.uimodel.ChamferXUUU;
import fr.pelnenia.impact.uimodel.ChamferXUUV;
import fr.pelnenia.impact.uimodel.ChamferXUV;
import fr.pelnenia.impact.uimodel.ChamferXVU;
import fr.pelnenia.impact.uimodel.ChamferXVV;
import fr.pelnenia.impact.uimodel.ChamferXVVU;
import fr.pelnenia.impact.uimodel.ChamferXVVV;
import fr.pelnenia.impact.uimodel.ChamferY;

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

/**
 * Overrides two APanelEx hooks: initIHM, which lays out this panel, and
 * getRegisteredLazyComponents, which hands over the card panel.
 */
public class UiProfile extends APanelEx {

    private JButton btnNext;
    private JButton btnPrevious;
    /**
     * Cards are registered under EnumCardChamfer keys, with one editor per key.
     */
    private CardPanel<EnumCardChamfer> cardPanel;
    private ImpactImagePanel imgProfileImage;
    private JLabel lblProfileTitle;
    private JPanel pnlProfileEdit;
    private JPanel pnlProfileImage;
    private JPanel pnlProfileImageTitle;
    private JPanel pnlProfileSelect;
    /**
     * Each editor field stays null until its getter first runs, then keeps that single instance
     * for the life of this panel.
     */
    private UiChamferDoubleU uiChamferDoubleU;
    private UiChamferDoubleV uiChamferDoubleV;
    private UiChamferJ uiChamferJ;
    private UiChamferK uiChamferK;
    private UiChamferKUU uiChamferKUU;
    private UiChamferKUV uiChamferKUV;
    private UiChamferKVU uiChamferKVU;
    private UiChamferStraight uiChamferStraight;
    private UiChamferU uiChamferU;
    private UiChamferV uiChamferV;
    private UiChamferXUU uiChamferXUU;
    private UiChamferXUUU uiChamferXUUU;
    private UiChamferXUUV uiChamferXUUV;
    private UiChamferXUV uiChamferXUV;
    private UiChamferXVU uiChamferXVU;
    private UiChamferXVV uiChamferXVV;
    private UiChamferXVVU uiChamferXVVU;
    private UiChamferXVVV uiChamferXVVV;
    private UiChamferY uiChamferY;

    public JButton getBtnNext() {
        if (btnNext == null) {
            // Built on the first call only, so listeners a caller adds to the returned button stay
            // on the one instance shown in the selection panel.
            btnNext = UiButtonFactory.createImpactButtonIcon("next.png");
        }
        return btnNext;
    }

    public JButton getBtnPrevious() {
        if (btnPrevious == null) {
            btnPrevious = UiButtonFactory.createImpactButtonIcon("previous.png");
        }
        return btnPrevious;
    }

    /**
     * The same instance is added to both pnlProfileImage and pnlProfileImageTitle; a Swing
     * component has only one parent, so adding it to the second container takes it out of the
     * first, and the panel built last holds the image.
     */
    public ImpactImagePanel getImgProfileImage() {
        if (imgProfileImage == null) {
            imgProfileImage = new ImpactImagePanel();
            // No border and not opaque, so the parent's background shows around the drawn image.
            imgProfileImage.setBorder(null);
            imgProfileImage.setOpaque(false);
        }
        return imgProfileImage;
    }

    public JLabel getLblProfileTitle() {
        if (lblProfileTitle == null) {
            // Starts with empty text, so it shows nothing until a caller sets the text through
            // this getter.
            lblProfileTitle = UiLabelFactory.createUnlocalizedClassicLabel("");
            lblProfileTitle.setForeground(new Color(0, 0, 128));
            // Dialog is a Java logical font name, so this resolves on any platform; bold 24 point.
            lblProfileTitle.setFont(new Font("Dialog", Font.BOLD, 24));
        }
        return lblProfileTitle;
    }

    public JPanel getPnlProfileEdit() {
        if (pnlProfileEdit == null) {
            pnlProfileEdit = UiPanelFactoryUtils.createNonOpaquePanel();

            GridBagLayout gridBagLayout = new GridBagLayout();
            // Column 0 is at least 160 px wide; the trailing 0 entries pair with the
            // Double.MIN_VALUE weights below as GridBagLayout filler slots.
            gridBagLayout.columnWidths = new int[]{160, 0, 0};
            // Row 0 holds no component and collapses; row 1 is at least 202 px high.
            gridBagLayout.rowHeights = new int[]{0, 202, 0, 0};
            // Only column 1 has weight, so with a 600 px wide panel, column 0 keeps its 160 px
            // floor (or more if its content needs it) and column 1 takes the rest.
            gridBagLayout.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
            // Row 2 has the only vertical weight, so extra height goes to the lower part of the
            // two spanned rows.
            gridBagLayout.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
            pnlProfileEdit.setLayout(gridBagLayout);
            GridBagConstraints gbc_pnlProfileImageTitle = new GridBagConstraints();
            // Spans rows 1 and 2 so the image and title column grows in height together with the
            // card panel beside it.
            gbc_pnlProfileImageTitle.gridheight = 2;
            // 5 px right gap separates the image column from the card panel.
            gbc_pnlProfileImageTitle.insets = new Insets(0, 0, 0, 5);
            gbc_pnlProfileImageTitle.fill = GridBagConstraints.BOTH;
            gbc_pnlProfileImageTitle.gridx = 0;
            gbc_pnlProfileImageTitle.gridy = 1;
            // Calling the getter here builds the image and title panel on first use.
            pnlProfileEdit.add(getPnlProfileImageTitle(), gbc_pnlProfileImageTitle);
            GridBagConstraints gbc_cardPanel = new GridBagConstraints();
            gbc_cardPanel.gridheight = 2;
            gbc_cardPanel.insets = new Insets(0, 0, 5, 0);
            gbc_cardPanel.fill = GridBagConstraints.BOTH;
            gbc_cardPanel.gridx = 1;
            gbc_cardPanel.gridy = 1;
            // Calling getCardPanel here also creates every chamfer editor, since the card panel
            // adds them all when it is built.
            pnlProfileEdit.add(getCardPanel(), gbc_cardPanel);
        }
        return pnlProfileEdit;
    }

    public JPanel getPnlProfileImage() {
        if (pnlProfileImage == null) {
            pnlProfileImage = UiPanelFactoryUtils.createNonOpaquePanel();

            GridBagLayout gridBagLayout = new GridBagLayout();
            // One cell with a floor of 121 px wide and 223 px high; the width grows with its
            // weight of 1.0, the height does not.
            gridBagLayout.columnWidths = new int[]{121, 0};
            gridBagLayout.rowHeights = new int[]{223, 0};
            gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
            gridBagLayout.rowWeights = new double[]{0.0, Double.MIN_VALUE};
            pnlProfileImage.setLayout(gridBagLayout);
            GridBagConstraints gbc_imgProfileImage = new GridBagConstraints();
            gbc_imgProfileImage.fill = GridBagConstraints.BOTH;
            gbc_imgProfileImage.gridx = 0;
            gbc_imgProfileImage.gridy = 0;
            pnlProfileImage.add(getImgProfileImage(), gbc_imgProfileImage);
        }
        return pnlProfileImage;
    }

    public JPanel getPnlProfileImageTitle() {
        if (pnlProfileImageTitle == null) {
            pnlProfileImageTitle = UiPanelFactoryUtils.createNonOpaquePanel();

            GridBagLayout gridBagLayout = new GridBagLayout();
            gridBagLayout.columnWidths = new int[]{0, 0};
            gridBagLayout.rowHeights = new int[]{0, 0, 0};
            gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
            // The image row takes all extra height; the title row keeps the label's natural height
            // below it.
            gridBagLayout.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
            pnlProfileImageTitle.setLayout(gridBagLayout);
            GridBagConstraints gbc_imgProfileImage = new GridBagConstraints();
            // 5 px below the image keeps it apart from the title.
            gbc_imgProfileImage.insets = new Insets(0, 0, 5, 0);
            gbc_imgProfileImage.fill = GridBagConstraints.BOTH;
            gbc_imgProfileImage.gridx = 0;
            gbc_imgProfileImage.gridy = 0;
            pnlProfileImageTitle.add(getImgProfileImage(), gbc_imgProfileImage);
            GridBagConstraints gbc_lblProfileTitle = new GridBagConstraints();
            // No fill is set, so the label keeps its preferred size and sits centred in its cell,
            // the default anchor.
            gbc_lblProfileTitle.gridx = 0;
            gbc_lblProfileTitle.gridy = 1;
            pnlProfileImageTitle.add(getLblProfileTitle(), gbc_lblProfileTitle);
        }
        return pnlProfileImageTitle;
    }

    public JPanel getPnlProfileSelect() {
        if (pnlProfileSelect == null) {
            pnlProfileSelect = UiPanelFactoryUtils.createNonOpaquePanel();

            GridBagLayout gridBagLayout = new GridBagLayout();
            gridBagLayout.columnWidths = new int[]{0, 0, 0};
            gridBagLayout.rowHeights = new int[]{0, 0};
            // Both columns weigh 1.0, so extra width is split equally between the previous and
            // next buttons.
            gridBagLayout.columnWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
            gridBagLayout.rowWeights = new double[]{0.0, Double.MIN_VALUE};
            pnlProfileSelect.setLayout(gridBagLayout);
            GridBagConstraints gbc_btnPrevious = new GridBagConstraints();
            // BOTH fill makes each button stretch over its whole cell rather than staying at icon
            // size.
            gbc_btnPrevious.fill = GridBagConstraints.BOTH;
            // 5 px right gap between the two buttons.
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

    public UiChamferDoubleV getUiChamferDoubleV() {
        if (uiChamferDoubleV == null) {
            uiChamferDoubleV = UiFactory.createUiEx(UiChamferDoubleV.class);
        }
        return uiChamferDoubleV;
    }

    public UiChamferJ getUiChamferJ() {
        if (uiChamferJ == null) {
            uiChamferJ = UiFactory.createUiEx(UiChamferJ.class);
        }
        return uiChamferJ;
    }

    /**
     * Builds the layout through initComponents; the children themselves are made by their getters
     * as initComponents calls them.
     */
    @Override
    public void initIHM() {
        initComponents();
    }

    /**
     * Cards are added in the same order as the enum constants are declared, and every constant
     * gets a card, so any key returned by EnumCardChamfer.getValue has a matching card here.
     */
    public CardPanel<EnumCardChamfer> getCardPanel() {
        if (cardPanel == null) {
            cardPanel = new CardPanel<>();
            cardPanel.setOpaque(false);
            cardPanel.add(getUiChamferDoubleU(), EnumCardChamfer.DOUBLE_U);
            cardPanel.add(getUiChamferDoubleV(), EnumCardChamfer.DOUBLE_V);
            cardPanel.add(getUiChamferU(), EnumCardChamfer.U);
            cardPanel.add(getUiChamferV(), EnumCardChamfer.V);
            cardPanel.add(getUiChamferXUU(), EnumCardChamfer.XUU);
            cardPanel.add(getUiChamferXUV(), EnumCardChamfer.XUV);
            cardPanel.add(getUiChamferXVU(), EnumCardChamfer.XVU);
            cardPanel.add(getUiChamferXVV(), EnumCardChamfer.XVV);
            cardPanel.add(getUiChamferXUUU(), EnumCardChamfer.XUUU);
            cardPanel.add(getUiChamferXUUV(), EnumCardChamfer.XUUV);
            cardPanel.add(getUiChamferXVVU(), EnumCardChamfer.XVVU);
            cardPanel.add(getUiChamferXVVV(), EnumCardChamfer.XVVV);
            cardPanel.add(getUiChamferK(), EnumCardChamfer.K);
            cardPanel.add(getUiChamferJ(), EnumCardChamfer.J);
            cardPanel.add(getUiChamferStraight(), EnumCardChamfer.STRAIGHT);
            cardPanel.add(getUiChamferKUU(), EnumCardChamfer.KUU);
            cardPanel.add(getUiChamferKUV(), EnumCardChamfer.KUV);
            cardPanel.add(getUiChamferKVU(), EnumCardChamfer.KVU);
            cardPanel.add(getUiChamferY(), EnumCardChamfer.Y);
        }
        return cardPanel;
    }

    @Override
    public ILazyPanel[] getRegisteredLazyComponents() {
        return new ILazyPanel[] { getCardPanel() };
    }

    /**
     * Private, unlike the other editor getters, so outside code reaches this editor only through
     * the card panel.
     */
    private UiChamferDoubleU getUiChamferDoubleU() {
        if (uiChamferDoubleU == null) {
            uiChamferDoubleU = UiFactory.createUiEx(UiChamferDoubleU.class);
        }
        return uiChamferDoubleU;
    }

    public UiChamferK getUiChamferK() {
        if (uiChamferK == null) {
            uiChamferK = UiFactory.createUiEx(UiChamferK.class);
        }
        return uiChamferK;
    }

    public UiChamferKUU getUiChamferKUU() {
        if (uiChamferKUU == null) {
            uiChamferKUU = UiFactory.createUiEx(UiChamferKUU.class);
        }
        return uiChamferKUU;
    }

    public UiChamferKUV getUiChamferKUV() {
        if (uiChamferKUV == null) {
            uiChamferKUV = UiFactory.createUiEx(UiChamferKUV.class);
        }
        return uiChamferKUV;
    }

    public UiChamferKVU getUiChamferKVU() {
        if (uiChamferKVU == null) {
            uiChamferKVU = UiFactory.createUiEx(UiChamferKVU.class);
        }
        return uiChamferKVU;
    }

    public UiChamferStraight getUiChamferStraight() {
        if (uiChamferStraight == null) {
            uiChamferStraight = UiFactory.createUiEx(UiChamferStraight.class);
        }
        return uiChamferStraight;
    }

    public UiChamferU getUiChamferU() {
        if (uiChamferU == null) {
            uiChamferU = UiFactory.createUiEx(UiChamferU.class);
        }
        return uiChamferU;
    }

    public UiChamferV getUiChamferV() {
        if (uiChamferV == null) {
            uiChamferV = UiFactory.createUiEx(UiChamferV.class);
        }
        return uiChamferV;
    }

    public UiChamferXUU getUiChamferXUU() {
        if (uiChamferXUU == null) {
            uiChamferXUU = UiFactory.createUiEx(UiChamferXUU.class);
        }
        return uiChamferXUU;
    }

    public UiChamferXUUU getUiChamferXUUU() {
        if (uiChamferXUUU == null) {
            uiChamferXUUU = UiFactory.createUiEx(UiChamferXUUU.class);
        }
        return uiChamferXUUU;
    }

    public UiChamferXUUV getUiChamferXUUV() {
        if (uiChamferXUUV == null) {
            uiChamferXUUV = UiFactory.createUiEx(UiChamferXUUV.class);
        }
        return uiChamferXUUV;
    }

    public UiChamferXUV getUiChamferXUV() {
        if (uiChamferXUV == null) {
            uiChamferXUV = UiFactory.createUiEx(UiChamferXUV.class);
        }
        return uiChamferXUV;
    }

    public UiChamferXVU getUiChamferXVU() {
        if (uiChamferXVU == null) {
            uiChamferXVU = UiFactory.createUiEx(UiChamferXVU.class);
        }
        return uiChamferXVU;
    }

    public UiChamferXVV getUiChamferXVV() {
        if (uiChamferXVV == null) {
            uiChamferXVV = UiFactory.createUiEx(UiChamferXVV.class);
        }
        return uiChamferXVV;
    }

    public UiChamferXVVU getUiChamferXVVU() {
        if (uiChamferXVVU == null) {
            uiChamferXVVU = UiFactory.createUiEx(UiChamferXVVU.class);
        }
        return uiChamferXVVU;
    }

    public UiChamferXVVV getUiChamferXVVV() {
        if (uiChamferXVVV == null) {
            uiChamferXVVV = UiFactory.createUiEx(UiChamferXVVV.class);
        }
        return uiChamferXVVV;
    }

    public UiChamferY getUiChamferY() {
        if (uiChamferY == null) {
            uiChamferY = UiFactory.createUiEx(UiChamferY.class);
        }
        return uiChamferY;
    }

    private void initComponents() {
        // 5 px empty border on every side; not opaque so the parent's background shows through.
        this.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.setOpaque(false);
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[]{0, 0};
        gridBagLayout.rowHeights = new int[]{0, 0, 0};
        // One column taking all extra width, with a Double.MIN_VALUE filler slot.
        gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
        // Row 0 (the edit panel) takes all extra height; row 1 (the buttons) keeps its preferred
        // height at the bottom.
        gridBagLayout.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
        this.setLayout(gridBagLayout);
        GridBagConstraints gbc_pnlProfileEdit = new GridBagConstraints();
        // 5 px gap between the edit area and the button row.
        gbc_pnlProfileEdit.insets = new Insets(0, 0, 5, 0);
        gbc_pnlProfileEdit.fill = GridBagConstraints.BOTH;
        gbc_pnlProfileEdit.gridx = 0;
        gbc_pnlProfileEdit.gridy = 0;
        // Built first, which creates the image, title, card panel and every editor before the
        // buttons.
        this.add(getPnlProfileEdit(), gbc_pnlProfileEdit);
        GridBagConstraints gbc_pnlProfileSelect = new GridBagConstraints();
        gbc_pnlProfileSelect.fill = GridBagConstraints.BOTH;
        gbc_pnlProfileSelect.gridx = 0;
        gbc_pnlProfileSelect.gridy = 1;
        // Both panels fill their cells, so the buttons span the full width of this panel.
        this.add(getPnlProfileSelect(), gbc_pnlProfileSelect);    }

    /**
     * Card keys for the card panel, each bound to the model chamfer class its editor handles.
     */
    public enum EnumCardChamfer {
        DOUBLE_U(ChamferDoubleU.class),
        DOUBLE_V(ChamferDoubleV.class),
        U(ChamferU.class),
        V(ChamferV.class),
        XUU(ChamferXUU.class),
        XUV(ChamferXUV.class),
        XVU(ChamferXVU.class),
        XVV(ChamferXVV.class),
        XUUU(ChamferXUUU.class),
        XUUV(ChamferXUUV.class),
        XVVU(ChamferXVVU.class),
        XVVV(ChamferXVVV.class),
        K(ChamferK.class),
        J(ChamferJ.class),
        STRAIGHT(ChamferStraight.class),
        KUU(ChamferKUU.class),
        KUV(ChamferKUV.class),
        KVU(ChamferKVU.class),
        Y(ChamferY.class);

        /**
         * The model class for this card, set once by the constructor.
         */
        private final Class<? extends Chamfer> chamferClass;
        /**
         * Reverse lookup from model class to card key, filled once when the enum class is
         * initialised.
         */
        private static final Map<Class<? extends Chamfer>, EnumCardChamfer> assocMap;

        static {
            // Filled in a static block because an enum constructor may not touch the enum's static
            // fields; the block runs after every constant exists, so values() returns all
            // nineteen. Each class here appears once, so the map ends with nineteen entries; if
            // two constants shared a class, the later one would overwrite the earlier.
            assocMap = new HashMap<>();
            for (EnumCardChamfer profile : EnumCardChamfer.values()) {
                assocMap.put(profile.chamferClass, profile);
            }
        }

        EnumCardChamfer(Class<? extends Chamfer> chamferClass) {
            this.chamferClass = chamferClass;
        }

        /**
         * Exact class lookup, not by inheritance: getValue(ChamferK.class) returns K, while
         * Chamfer.class or any class not listed returns null, so callers must handle a missing
         * card.
         */
        public static EnumCardChamfer getValue(Class<? extends Chamfer> c) {
            return assocMap.get(c);
        }
    }
}
