/*
 * Popup for configuring a FIR filter on a probe. It holds a filter type combo box, minimum and
 * maximum frequency fields with unit labels, and an info label, laid out in a four-row matrix
 * panel. The nested enum wraps each EnumFirFilterType with an activation flag and a label key, and
 * the two convert methods map between the two enums. Each widget is created lazily by its public
 * getter, and initIHM places them in the content panel.
 */
package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.renderer.DefaultComboBoxModelRenderer;
import fr.pelnenia.impact.uimodel.EnumFirFilterType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingConstants;

public class UiFirPopup extends EmptyImpactPopupCancelValid {

    /**
     * Différents filtreurs FIR.
     */
    public static enum EFirFilterType implements IActivable, ILicenseInfo, IResourceBundleKey {
        /**
         * Each constant pairs a model filter type with its label key; the combo box lists them in
         * declaration order.
         */
        LOWPASS(EnumFirFilterType.LOWPASS, LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_ENUM_LOWPASS), //
        HIGHPASS(EnumFirFilterType.HIGHPASS, LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_ENUM_HIGHPASS), //
        BANDPASS(EnumFirFilterType.BANDPASS, LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_ENUM_BANDPASS);

        /**
         * This flag is public and mutable on a singleton enum constant, so it is shared by every
         * popup in the JVM; all three constants start out true.
         */
        public boolean active = true;
        private IResourceBundleKey key;
        private EnumFirFilterType type;

        /**
         * Constructeur de EFirFilterType.
         * 
         * @param type type
         * @param key la clé
         */
        private EFirFilterType(final EnumFirFilterType type, final IResourceBundleKey key) {
            this.type = type;
            this.key = key;
        }

        @Override
        public boolean isActive() {
            return this.active;
        }

        public void setActive(final boolean val) {
            this.active = val;
        }

        @Override
        public boolean isLicenseAvailable() {
            // Every filter type reports its license as available.
            return true;
        }

        @Override
        public String getKey() {
            // Delegates to the wrapped resource key.
            return this.key.getKey();
        }

        public EnumFirFilterType getType() {
            return this.type;
        }

        public IResourceBundleKey getBundleKey() {
            return this.key;
        }
    }

    /**
     * Conversion avec EnumFirFilterType.
     * 
     * @param type le type
     * @return son homologue
     */
    public static EFirFilterType convert(final EnumFirFilterType type) {
        // Linear search over the constants. A type with no match, including null, ends in
        // UnsupportedOperationException.
        for (final EFirFilterType candidate : EFirFilterType.values()) {
            if (candidate.getType() == type) {
                return candidate;
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Conversion avec EFirFilterType.
     * 
     * @param type le type
     * @return son homologue
     */
    public static EnumFirFilterType convert(final EFirFilterType type) {
        // A null argument throws NullPointerException when getType is called on it.
        return type.getType();
    }

    private ImpactMatrixPanel panel;
    private ImpactLabel lblFilterType;
    private JShapedButton btnFilterTypeBulb;
    private ImpactComboBox<EFirFilterType> cbbFilterType;
    private ImpactLabel lblFreqMin;
    private NumberImpactTextField<Double> ftfFreqMin;
    private ImpactLabel lblFreqMinUnit;
    private ImpactLabel lblFreqMax;
    private NumberImpactTextField<Double> ftfFreqMax;
    private ImpactLabel lblFreqMaxUnit;

    private ImpactLabel lblFilterInfo;

    /**
     * Constructor of UiFirPopup class.
     */
    public UiFirPopup() {
        super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_POPUP_TITLE), 360);
    }

    @Override
    public void initIHM() {
        super.initIHM();

        // Width is fixed at 500 after the parent setup.
        this.setFixedWidth(500);

        this.initComponents();
    }

    /**
     * Initializes the different components of the popup and positions them.
     */
    private void initComponents() {
        // colSizes has four entries, while colGlue has five, with only its last entry non-zero.
        final int[] colSizes = { 160, 150, 50, 40 };
        final int[] minColSizes = { 0, 0, 0, 0 };
        final double[] colGlue = { 0, 0, 0, 0, 1 };
        final double[] rowGlue = { 0, 0, 0, 0 };

        this.panel = new ImpactMatrixPanel(true, colSizes, minColSizes, colGlue, rowGlue);
        this.panel.setDefaultInsets(new Insets(5, 5, 5, 5));
        this.panel.setTopView(true);

        int row = 0;
        // Row 0: a right-aligned label in column 0, with the combo box filling column 1
        // horizontally.
        this.panel.addComponent(this.getLblFilterType(), 0, row, GridBagConstraints.EAST);
        this.panel.addComponent(this.getCbbFilterType(), 1, row, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);

        row++;
        // Rows 1 and 2 share one pattern: the label in column 0, the field in column 1 and the
        // unit in column 2.
        this.panel.addComponent(this.getLblFreqMin(), 0, row, GridBagConstraints.EAST);
        this.panel.addComponent(this.getFtfFreqMin(), 1, row, 1, 1, GridBagConstraints.CENTER);
        this.panel.addComponent(this.getLblFreqUnitMin(), 2, row);

        row++;
        this.panel.addComponent(this.getLblFreqMax(), 0, row, GridBagConstraints.EAST);
        this.panel.addComponent(this.getFtfFreqMax(), 1, row, 1, 1, GridBagConstraints.CENTER);
        this.panel.addComponent(this.getLblFreqUnitMax(), 2, row);

        row++;
        // The info label on row 3 spans columns 0 and 1.
        this.panel.addComponent(this.getLblFilterInfo(), 0, row, 2, 1, GridBagConstraints.CENTER);

        this.getContentPanel().add(this.panel, BorderLayout.CENTER);
    }

    /**
     * Renvoie le bouton.
     * 
     * @return le bouton
     */
    public JShapedButton getBtnFilterTypeBulb() {
        if (this.btnFilterTypeBulb == null) {
            // Built by the factory on the first call and reused afterwards.
            this.btnFilterTypeBulb = UiButtonFactory.createImpactAmpouleButton();
        }
        return this.btnFilterTypeBulb;
    }

    /**
     * Retourne le label.
     * 
     * @return le label
     */
    public ImpactLabel getLblFilterType() {
        if (this.lblFilterType == null) {
            this.lblFilterType = UiLabelFactory
                    .createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_FILTER_TYPE));
            // TRAILING aligns the text toward the field in column 1, on the right in left-to-right
            // locales.
            this.lblFilterType.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return this.lblFilterType;
    }

    /**
     * Renvoit la combobox.
     * 
     * @return la combobox
     */
    public ImpactComboBox<EFirFilterType> getCbbFilterType() {
        if (this.cbbFilterType == null) {
            this.cbbFilterType = UiFactory.<EFirFilterType>createComboBox(new DefaultComboBoxModelRenderer());
            final DefaultComboBoxModel<EFirFilterType> defaultCBBModel = new DefaultComboBoxModel<EFirFilterType>();
            // Every constant is added in declaration order whatever its active flag.
            // DefaultComboBoxModel selects the first element added, so LOWPASS starts out
            // selected.
            for (final EFirFilterType value : EFirFilterType.values()) {
                defaultCBBModel.addElement(value);
            }
            this.cbbFilterType.setModel(defaultCBBModel);
        }
        return this.cbbFilterType;
    }

    /**
     * Retourne le label.
     * 
     * @return le label
     */
    public ImpactLabel getLblFreqMin() {
        if (this.lblFreqMin == null) {
            this.lblFreqMin = UiLabelFactory
                    .createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_FREQ_MIN));
            this.lblFreqMin.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return this.lblFreqMin;
    }

    /**
     * Renvoit le ftf.
     * 
     * @return le ftf
     */
    public NumberImpactTextField<Double> getFtfFreqMin() {
        if (this.ftfFreqMin == null) {
            // The field holds a Double, and its unit is shown by the separate label in column 2.
            this.ftfFreqMin = UiFactory.createDoubleTextField();
        }
        return this.ftfFreqMin;
    }

    public ImpactLabel getLblFreqUnitMin() {
        if (this.lblFreqMinUnit == null) {
            // Both frequency rows use the same EnumUnit.MEGAHERZ unit label type.
            this.lblFreqMinUnit = new ImpactUnitLabel(EnumUnit.MEGAHERZ);
        }
        return this.lblFreqMinUnit;
    }

    /**
     * Retourne le label.
     * 
     * @return le label
     */
    public ImpactLabel getLblFreqMax() {
        if (this.lblFreqMax == null) {
            this.lblFreqMax = UiLabelFactory
                    .createLabelParametre(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.Configuration.FirFilter.LBL_FREQ_MAX));
            this.lblFreqMax.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return this.lblFreqMax;
    }

    /**
     * Renvoit le ftf.
     * 
     * @return le ftf
     */
    public NumberImpactTextField<Double> getFtfFreqMax() {
        if (this.ftfFreqMax == null) {
            this.ftfFreqMax = UiFactory.createDoubleTextField();
        }
        return this.ftfFreqMax;
    }

    public ImpactLabel getLblFreqUnitMax() {
        if (this.lblFreqMaxUnit == null) {
            // Separate instance from the minimum row's label, because a component can have only
            // one parent.
            this.lblFreqMaxUnit = new ImpactUnitLabel(EnumUnit.MEGAHERZ);
        }
        return this.lblFreqMaxUnit;
    }

    /**
     * Retourne le label.
     * 
     * @return le label
     */
    public ImpactLabel getLblFilterInfo() {
        if (this.lblFilterInfo == null) {
            // Created with LocalizedStringEmpty.INSTANCE; nothing in this class sets any other
            // text on it.
            this.lblFilterInfo = UiLabelFactory.createLabelParametreSmall(LocalizedStringEmpty.INSTANCE);
            this.lblFilterInfo.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        return this.lblFilterInfo;
    }
}
