/*
 * Builds the Swing panel for wedge geometry settings. It has a with/without selector, a
 * flat/angled selector, a card panel holding the two wedge forms, a card panel keyed by probe
 * configuration, and a bottom row with a speed field, its unit, and library and save buttons. Each
 * child component is created on the first call to its getter and cached in a field, so the layout
 * code and outside callers share the same instances. Nothing here switches cards or reacts to
 * selections; the getters expose the selectors, card panels and popups so other code can wire
 * them. The layout is built by the Void constructor or by initIHM, while the no-argument
 * constructor builds nothing.
 */
package fr.pelnenia.impact.gui.prepverif.sabot;

import fr.pelnenia.impact.core.node.model.EnumConfigSonde;
import fr.pelnenia.impact.core.swing.button.ImpactButtonGroup;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactSpeedUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.button.CustomedBoolChoiceSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Every component field starts null and is filled by its getter, so code should go through the
 * getters rather than read fields directly.
 */
public class UiSabotGeometrie extends APanel {

    private JShapedButton wedgeChoiceBtn;
    private JShapedButton wedgeSaveBtn;
    private BoolChoiceSelector<EnumSabot> bcsTypeSabot;
    private CustomedBoolChoiceSelector selectWithSabotOrNot;
    private CardPanel<EnumSabot> panelWedges;
    private CardPanel<EnumConfigSonde> pnlTRLWedge;
    private UiSabotIncline uiSabotIncline;
    private UiSabotPlat uiSabotPlat;
    /**
     * Built only on demand by getUiChoixSabotPopUp and never placed in this panel's layout.
     */
    private EmptyImpactPopupCancelValid choixSabotPopUp;
    private UiTRLWedge uiTRLWedge;
    private JPanel panelWithWedge;
    private JLabel lblSpeed;
    private NumberImpactTextField<Double> ftfSpeed;
    private JLabel lblUnitSpeed;
    private JPanel lastPanel;

    /**
     * The two wedge forms, each tied to a localized label key. The values serve as card keys in
     * panelWedges and as the two choices of bcsTypeSabot.
     */
    public enum EnumSabot implements IResourceBundleKey {
        INCLINE (LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.LBL_ANGLED),
        PLAT (LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.LBL_L0);

        private IResourceBundleKey resourceBundleKey;

        EnumSabot(final IResourceBundleKey resourceBundleKey) {
            this.resourceBundleKey = resourceBundleKey;
        }

        /**
         * Delegates to the wrapped key so the selector can look up the localized text for each
         * value.
         */
        @Override
        public String getKey() {
            return resourceBundleKey.getKey();
        }
    }

    /**
     * Builds the whole layout at once, unlike the no-argument constructor.
     */
    public UiSabotGeometrie(Void i_v) {
        super(i_v);
        initComponents();
    }

    /**
     * Leaves panelWithWedge null until initIHM runs, so getPanelWithWedge returns null before
     * then.
     */
    public UiSabotGeometrie() {
    }

    public JPanel getPanelWithWedge() {
        return panelWithWedge;
    }

    /**
     * Creates a new panelWithWedge on every call and adds it to this panel. The lazily built
     * children are reused, so a second call reparents them into the new container.
     */
    private void initComponents() {
        {
            GridBagLayout gbl_this = new GridBagLayout();
            // One real column and one real row; the trailing MIN_VALUE weight entry follows the
            // GridBagLayout habit of an extra slot. The 1.0 weights let panelWithWedge take all
            // spare space.
            gbl_this.columnWidths = new int[] {0, 0};
            gbl_this.rowHeights = new int[] {0, 0};
            gbl_this.columnWeights = new double[] {1.0, Double.MIN_VALUE};
            gbl_this.rowWeights = new double[] {1.0, Double.MIN_VALUE};
            setLayout(gbl_this);
        }

        {
            {
                GridBagConstraints gbc_panelWithWedge = new GridBagConstraints();
                // Adds 10 px above and below the content and none at the sides.
                gbc_panelWithWedge.insets = new Insets(10, 0, 10, 0);
                gbc_panelWithWedge.fill = GridBagConstraints.BOTH;
                gbc_panelWithWedge.gridx = 0;
                gbc_panelWithWedge.gridwidth = 2;
                gbc_panelWithWedge.gridy = 0;
                panelWithWedge = UiPanelFactoryUtils.createNonOpaquePanel();
                GridBagLayout gbl_panelWithWedge = new GridBagLayout();
                // These widths are minimums. Column 1 ends up at least 200 px wide because both
                // selectors are fixed at that width by setBcsAllSize.
                gbl_panelWithWedge.columnWidths = new int[] {125, 73, 30, 0, 0};
                gbl_panelWithWedge.rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0};
                gbl_panelWithWedge.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
                // Rows 0 to 5 carry components except row 1, which stays empty; with zero height
                // it adds no gap beyond the insets.
                gbl_panelWithWedge.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE, 0.0};
                panelWithWedge.setLayout(gbl_panelWithWedge);
                add(panelWithWedge, gbc_panelWithWedge);
            }

            {

                {
                    GridBagConstraints gbc_bcsWithOrWithoutSabot = new GridBagConstraints();
                    gbc_bcsWithOrWithoutSabot.insets = new Insets(0, 0, 5, 5);
                    gbc_bcsWithOrWithoutSabot.fill = GridBagConstraints.HORIZONTAL;
                    gbc_bcsWithOrWithoutSabot.gridx = 1;
                    gbc_bcsWithOrWithoutSabot.gridy = 0;
                    // Column 1 is used so the 125 px column 0 stays empty as a left margin before
                    // the selector.
                    panelWithWedge.add(getSelectWithSabotOrNot(), gbc_bcsWithOrWithoutSabot);
                }

                {
                    GridBagConstraints gbc_bcsTypeSabot = new GridBagConstraints();
                    gbc_bcsTypeSabot.fill = GridBagConstraints.BOTH;
                    gbc_bcsTypeSabot.insets = new Insets(0, 0, 5, 5);
                    gbc_bcsTypeSabot.gridx = 1;
                    gbc_bcsTypeSabot.gridy = 2;
                    panelWithWedge.add(getBcsTypeSabot(), gbc_bcsTypeSabot);
                }

                {
                    GridBagConstraints gbc_panelWedges = new GridBagConstraints();
                    gbc_panelWedges.insets = new Insets(0, 0, 5, 0);
                    gbc_panelWedges.fill = GridBagConstraints.BOTH;
                    // Spanning five columns lets the wedge cards use the full width instead of one
                    // grid cell.
                    gbc_panelWedges.gridwidth = 5;
                    gbc_panelWedges.gridx = 0;
                    gbc_panelWedges.gridy = 3;
                    panelWithWedge.add(getPanelWedges(), gbc_panelWedges);
                }

                {
                    GridBagConstraints gbc_pnlTRLWedge = new GridBagConstraints();
                    gbc_pnlTRLWedge.insets = new Insets(0, 0, 5, 0);
                    gbc_pnlTRLWedge.fill = GridBagConstraints.BOTH;
                    gbc_pnlTRLWedge.gridwidth = 5;
                    gbc_pnlTRLWedge.gridx = 0;
                    gbc_pnlTRLWedge.gridy = 4;
                    // Sits directly below the wedge cards, so a probe-configuration card with no
                    // content leaves only its insets visible.
                    panelWithWedge.add(getPnlTRLWedge(), gbc_pnlTRLWedge);
                }

                {
                    GridBagConstraints gbc_lastPanel = new GridBagConstraints();
                    gbc_lastPanel.insets = new Insets(0, 0, 5, 0);
                    gbc_lastPanel.fill = GridBagConstraints.BOTH;
                    gbc_lastPanel.gridwidth = 5;
                    gbc_lastPanel.gridx = 0;
                    gbc_lastPanel.gridy = 5;
                    panelWithWedge.add(getLastPanel(), gbc_lastPanel);
                }


            }
        }

    }

    public JLabel getLblSpeed() {
        if (lblSpeed == null) {
            // The text is resolved from the default bundle once, at first call, and is not
            // refreshed later.
            lblSpeed = UiLabelFactory.createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(),
                    LocalizedResources.Specific.Equipment.Probe.Interior.Wedge.LBL_VELOCITY));
        }
        return lblSpeed;
    }

    public JLabel getLblUnitSpeed() {
        if (lblUnitSpeed == null) {
            lblUnitSpeed = new ImpactSpeedUnitLabel();
        }
        return lblUnitSpeed;
    }

    /**
     * Lays out the speed label, field and unit in columns 0 to 2 and the two buttons in columns 5
     * and 6, all in row 1. Row 0 and columns 3 and 4 hold nothing and act as spacing.
     */
    public JPanel getLastPanel() {
        if (lastPanel == null) {
            lastPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            {
                GridBagLayout gbl_pnlVelocity = new GridBagLayout();
                // The first two widths, 125 and 73, match panelWithWedge's first two columns, so
                // the speed label sits under the same left margin.
                gbl_pnlVelocity.columnWidths = new int[] {125, 73, 40, 20, 70, 70, 70, 10};
                gbl_pnlVelocity.rowHeights = new int[] {0, 0};
                // Column 3 is given the only nonzero weight (MIN_VALUE), so any spare width
                // gathers there and pushes the buttons right.
                gbl_pnlVelocity.columnWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE, 0.0, 0.0, 0.0, 0.0};
                gbl_pnlVelocity.rowWeights = new double[] {Double.MIN_VALUE, 0.0};
                lastPanel.setLayout(gbl_pnlVelocity);
                {
                    GridBagConstraints gbc_lblSpeed = new GridBagConstraints();
                    gbc_lblSpeed.insets = new Insets(2, 5, 2, 5);
                    gbc_lblSpeed.anchor = GridBagConstraints.EAST;
                    gbc_lblSpeed.gridx = 0;
                    gbc_lblSpeed.gridy = 1;
                    lastPanel.add(getLblSpeed(), gbc_lblSpeed);
                }
                {
                    GridBagConstraints gbc_ftfSpeed = new GridBagConstraints();
                    gbc_ftfSpeed.insets = new Insets(2, 5, 2, 5);
                    gbc_ftfSpeed.fill = GridBagConstraints.HORIZONTAL;
                    gbc_ftfSpeed.gridx = 1;
                    gbc_ftfSpeed.gridy = 1;
                    lastPanel.add(getFtfSpeed(), gbc_ftfSpeed);
                }
                {
                    GridBagConstraints gbc_lblUnit = new GridBagConstraints();
                    gbc_lblUnit.insets = new Insets(2, 5, 2, 5);
                    gbc_lblUnit.anchor = GridBagConstraints.WEST;
                    gbc_lblUnit.gridx = 2;
                    gbc_lblUnit.gridy = 1;
                    lastPanel.add(getLblUnitSpeed(), gbc_lblUnit);
                }

                {
                    GridBagConstraints gbc_wedgeChoiceBtn = new GridBagConstraints();
                    gbc_wedgeChoiceBtn.insets = new Insets(2, 5, 2, 5);
                    gbc_wedgeChoiceBtn.fill = GridBagConstraints.BOTH;
                    gbc_wedgeChoiceBtn.gridx = 5;
                    gbc_wedgeChoiceBtn.gridy = 1;
                    lastPanel.add(getWedgeChoiceBtn(), gbc_wedgeChoiceBtn);
                }

                {
                    GridBagConstraints gbc_wedgeSaveBtn = new GridBagConstraints();
                    gbc_wedgeSaveBtn.insets = new Insets(2, 5, 2, 5);
                    gbc_wedgeSaveBtn.fill = GridBagConstraints.BOTH;
                    gbc_wedgeSaveBtn.gridx = 6;
                    gbc_wedgeSaveBtn.gridy = 1;
                    lastPanel.add(getWedgeSaveBtn(), gbc_wedgeSaveBtn);
                }

            }
        }
        return lastPanel;
    }

    /**
     * Entry point for building the layout when the no-argument constructor was used.
     */
    @Override
    public void initIHM() {
        initComponents();
    }

    public JShapedButton getWedgeChoiceBtn() {
        if (wedgeChoiceBtn == null) {
            // Opens the wedge library; no action is attached here, so callers must add their own
            // listener.
            wedgeChoiceBtn = UiButtonFactory.createImpactButtonIcon("libraryFolder.png");
        }
        return wedgeChoiceBtn;
    }

    public JShapedButton getWedgeSaveBtn() {
        if (wedgeSaveBtn == null) {
            wedgeSaveBtn = UiButtonFactory.createImpactButtonIcon("save.png");
        }
        return wedgeSaveBtn;
    }

    public BoolChoiceSelector<EnumSabot> getBcsTypeSabot() {
        if (bcsTypeSabot == null) {
            // The first argument is PLAT and the second INCLINE; this order decides how the
            // selector presents the two choices.
            bcsTypeSabot = new BoolChoiceSelector<>(EnumSabot.PLAT, EnumSabot.INCLINE);
            this.setBcsAllSize(bcsTypeSabot);
        }
        return bcsTypeSabot;
    }

    /**
     * Exposes the button group so outside code can listen for which wedge form is chosen and show
     * the matching card in panelWedges.
     */
    public ImpactButtonGroup getBcsTypeSabotBtnGrp() {
        return getBcsTypeSabot().getGroup();
    }

    public CustomedBoolChoiceSelector getSelectWithSabotOrNot() {
        if (selectWithSabotOrNot == null) {
            // Uses the predefined with/without mode, so no EnumSabot values are passed.
            selectWithSabotOrNot = new CustomedBoolChoiceSelector(CustomedBoolChoiceSelector.PredefinedMode.WITH_WITHOUT_MODE);
            this.setBcsAllSize(selectWithSabotOrNot);
        }
        return selectWithSabotOrNot;
    }

    /**
     * Sets preferred, minimum and maximum to the same 200 by 50, so GridBagLayout neither grows
     * nor shrinks the selector. setSize only applies until the next layout pass.
     */
    private void setBcsAllSize(final BoolChoiceSelector<?> i_bcsGroup) {
        final Dimension dimsenion = new Dimension(200, 50);
        i_bcsGroup.setPreferredSize(dimsenion);
        i_bcsGroup.setMinimumSize(dimsenion);
        i_bcsGroup.setMaximumSize(dimsenion);
        i_bcsGroup.setSize(dimsenion);
    }

    public CardPanel<EnumSabot> getPanelWedges() {
        if (panelWedges == null) {
            // Made transparent like the other cards so the parent background shows through.
            panelWedges = new CardPanel<>();
            panelWedges.setOpaque(false);
            // Card keys are the EnumSabot values, so a selection from bcsTypeSabot maps straight
            // to a card.
            panelWedges.add(getUiSabotPlat(), EnumSabot.PLAT);
            panelWedges.add(getUiSabotIncline(), EnumSabot.INCLINE);
        }
        return panelWedges;
    }

    /**
     * Holds one card per probe configuration, but only ConfigSondeTRL carries content. The TOFD
     * and Simple cards are empty transparent panels, so those configurations show a blank area.
     */
    public CardPanel<EnumConfigSonde> getPnlTRLWedge() {
        if (pnlTRLWedge == null) {
            pnlTRLWedge = new CardPanel<>();
            pnlTRLWedge.setOpaque(false);
            pnlTRLWedge.add(getUiTRLWedge(), EnumConfigSonde.ConfigSondeTRL);

            final JPanel pnlTofd = new JPanel();
            pnlTofd.setOpaque(false);
            pnlTRLWedge.add(pnlTofd, EnumConfigSonde.ConfigSondeTOFD);

            final JPanel pnlSimple = new JPanel();
            pnlSimple.setOpaque(false);
            pnlTRLWedge.add(pnlSimple, EnumConfigSonde.ConfigSondeSimple);
        }
        return pnlTRLWedge;
    }

    /**
     * Goes through the getters, so both card panels are created here if nothing has asked for them
     * yet.
     */
    @Override
    public ILazyPanel[] getRegisteredLazyComponents() {

        return new ILazyPanel[] { getPanelWedges(), getPnlTRLWedge() };
    }

    public UiSabotPlat getUiSabotPlat() {
        if (uiSabotPlat == null) {
            // Uses a dedicated factory method, while the TRL panel and the popup use the generic
            // createUi with a class.
            uiSabotPlat = UiFactory.createUiSabotPlat();
            uiSabotPlat.setOpaque(false);
        }
        return uiSabotPlat;
    }

    public UiSabotIncline getUiSabotIncline() {
        if (uiSabotIncline == null) {
            uiSabotIncline = UiFactory.createUiSabotIncline();
            uiSabotIncline.setOpaque(false);
        }
        return uiSabotIncline;
    }

    public UiTRLWedge getUiTRLWedge() {
        if (uiTRLWedge == null) {
            uiTRLWedge = UiFactory.createUi(UiTRLWedge.class);
            uiTRLWedge.setOpaque(false);
        }
        return uiTRLWedge;
    }

    public EmptyImpactPopupCancelValid getUiChoixSabotPopUp() {
        if (choixSabotPopUp == null) {
            // The stored type is EmptyImpactPopupCancelValid while the created class is
            // UiChoixSabot.
            choixSabotPopUp = UiFactory.createUi(UiChoixSabot.class);
        }
        return choixSabotPopUp;
    }

    /**
     * The popup belongs to the frame's main UI and is shared, so it is not cached here. Its mode
     * is set to WEDGE on every call before it is returned, and the mode stays set for later users
     * of the same popup.
     */
    public SaveFileFolderPopup getSaveFileFolderPopup() {
        getFrameImpact().getUiImpact().getSaveFileFolderPopup().setSaveFileMode(SaveFileFolderPopup.EnumSaveFileMode.WEDGE);
        return getFrameImpact().getUiImpact().getSaveFileFolderPopup();
    }

    public NumberImpactTextField<Double> getFtfSpeed() {
        if (ftfSpeed == null) {
            // The field holds Double values; its unit is shown by the separate label from
            // getLblUnitSpeed.
            ftfSpeed = UiFactory.createDoubleTextField();
        }
        return ftfSpeed;
    }

}
