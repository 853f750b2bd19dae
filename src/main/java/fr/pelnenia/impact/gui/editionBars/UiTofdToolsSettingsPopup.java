/*
 * Builds a fixed-size TOFD tools settings popup with cancel and validate buttons. It holds a mode
 * selector, calibration and straightening type combos, detection and phase combos, and three
 * numeric fields with unit labels. Each component is created lazily by its public getter and
 * cached in a field, so the layout code and any outside caller that reads or sets values share the
 * same instance. initIHM runs the parent setup first, then initComponents lays everything out on a
 * six-column, six-row GridBagLayout and fills the button panel. The two nested enums turn
 * detection modes and phases into resource-bundle keys for the enum combos.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.combobox.ImpactComboBox;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.BoolChoiceSelector;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumTofdCalibrationType;
import fr.pelnenia.impact.uimodel.EnumTofdStraighteningType;
import fr.pelnenia.impact.uimodel.EnumTofdToolMode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Components are attached to the popup only when initIHM runs. Getters called earlier create the
 * components, which are then reused and laid out by initComponents.
 */
public class UiTofdToolsSettingsPopup extends EmptyImpactPopupCancelValid {

    /**
     * {@link ImpactLabel} contenant le label du mode.
     */
    private ImpactLabel modeLabel;

    /**
     * Composant pour choisir le mode.
     */
    private BoolChoiceSelector<EnumTofdToolMode> modeSelector;

    /**
     * {@link ImpactLabel} contenant le label du type.
     */
    private ImpactLabel typeLabel;

    /**
     * Composant pour choisir le type de calibration.
     */
    private EnumImpactComboBox<EnumTofdCalibrationType> calibrationTypeCombo;

    /**
     * Composant pour choisir le type de redressement.
     */
    private ImpactComboBox<EnumTofdStraighteningType> straighteningTypeCombo;

    /**
     * Choices offered by the detection combo. Seven constants each wrap one EnumModeDetection
     * value and take their label key from it. CURSOR has no mode and carries its own label key.
     */
    public enum EnumDetection implements IResourceBundleKey {
        PIC_MAX(EnumModeDetection.PIC_MAX),
        PREMIER_PIC(EnumModeDetection.PREMIER_PIC),
        DERNIER_PIC(EnumModeDetection.DERNIER_PIC),
        FRONT_MAX(EnumModeDetection.FRONT_MAX),
        PREMIER_FRONT(EnumModeDetection.PREMIER_FRONT),
        ZERO_MAX(EnumModeDetection.ZERO_MAX),
        PREMIER_ZERO(EnumModeDetection.PREMIER_ZERO),
        CURSOR(null, LocalizedResources.Specific.Analysis.TofdTools.LBL_CURSOR);

        /**
         * Returns the constant whose mode is identical to the argument. Passing null matches
         * CURSOR, whose mode is null, and a mode with no constant gives null. Each mode appears in
         * at most one constant, so findAny can only yield that one.
         */
        public static EnumDetection fromMode(final EnumModeDetection detection) {
            return Arrays.stream(EnumDetection.values()).filter(ed -> ed.getMode() == detection).findAny().orElse(null);
        }

        private final EnumModeDetection mode;
        private final IResourceBundleKey key;

        /**
         * Derives the label key from the detection mode through LangUtils, so the entry uses the
         * mode's own bundle key.
         */
        EnumDetection(final EnumModeDetection detection) {
            this(detection, LangUtils.getBundleKey(detection));
        }

        /**
         * Used directly by CURSOR, whose null mode cannot supply a key.
         */
        EnumDetection(final EnumModeDetection detection, final IResourceBundleKey key) {
            this.mode = detection;
            this.key = key;
        }

        public EnumModeDetection getMode() {
            return this.mode;
        }

        /**
         * Delegates to the wrapped key instead of using the constant name.
         */
        @Override
        public String getKey() {
            return this.key.getKey();
        }

    }

    /**
     * Composant pour choisir le mode de detection.
     */
    private ImpactLabel detectionLabel;
    /**
     * Typed on the local enum rather than EnumModeDetection, so CURSOR can be offered alongside
     * the real modes. Use fromMode and getMode to convert between the two.
     */
    private EnumImpactComboBox<EnumDetection> detectionCombo;

    /**
     * Composant pour choisir la polarite.
     */
    private ImpactLabel phaseLabel;
    private EnumImpactComboBox<EnumPhase> phaseCombo;


    /**
     * Phase choices, each wrapping one label key from the TofdTools phase resources. NA is one of
     * the choices in the combo.
     */
    public enum EnumPhase implements IResourceBundleKey { 
    	POSITIVE(LocalizedResources.Specific.Analysis.TofdTools.Phase.POSITIVE),
    	NEGATIVE(LocalizedResources.Specific.Analysis.TofdTools.Phase.NEGATIVE),
    	POSITIVE_NEGATIVE(LocalizedResources.Specific.Analysis.TofdTools.Phase.POSITIVE_NEGATIVE),
    	NEGATIVE_POSITIVE(LocalizedResources.Specific.Analysis.TofdTools.Phase.NEGATIVE_POSITIVE),
    	NA(LocalizedResources.Specific.Analysis.TofdTools.Phase.NA);
    	
    	private final IResourceBundleKey key;
    	
    	private EnumPhase(final IResourceBundleKey key){
    		this.key = key;
    	}
    	
		@Override
		public String getKey() {
			return this.key.getKey();
		}
    }
    
    /**
     * Composants pour saisir les profondeurs et le PCS.
     */
    private ImpactLabel depth1Label;
    /**
     * Depth 1, PCS and depth 2 each have a label, a double-valued text field and a unit label
     * built for millimetre and inch.
     */
    private NumberImpactTextField<Double> depth1Field;
    private ImpactUnitLabel depth1UnitLabel;

    private ImpactLabel pcsLabel;
    private NumberImpactTextField<Double> pcsField;
    private ImpactUnitLabel pcsUnitLabel;

    private ImpactLabel depth2Label;
    private NumberImpactTextField<Double> depth2Field;
    private ImpactUnitLabel depth2UnitLabel;


    public UiTofdToolsSettingsPopup() {
        super();
    }

    /**
     * Runs the parent setup before this popup's components are added to the content and button
     * panels.
     */
    @Override
    public void initIHM() {
        super.initIHM();

        initComponents();
    }

    /**
     * Every getter follows the same pattern: create on the first call, cache in the field, then
     * return the cached instance. This lets initComponents and outside code refer to the same
     * component.
     */
    public ImpactLabel getModeLabel() {
        if (this.modeLabel == null) {
            this.modeLabel = UiLabelFactory.createLabelParametreBold(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.EditionBar.Tofd.LBL_MODE));
        }
        return this.modeLabel;
    }

    /**
     * Two-choice selector between calibration mode and straightening mode.
     */
    public BoolChoiceSelector<EnumTofdToolMode> getModeSelector() {
        if (this.modeSelector == null) {
            this.modeSelector = new BoolChoiceSelector<>(EnumTofdToolMode.CALIBRATION, EnumTofdToolMode.STRAIGHTENING);
        }
        return this.modeSelector;
    }

    public ImpactLabel getTypeLabel() {
        if (this.typeLabel == null) {
            this.typeLabel = UiLabelFactory.createLabelParametreBold(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.EditionBar.Tofd.LBL_TYPE));
        }
        return this.typeLabel;
    }

    public ImpactComboBox<EnumTofdCalibrationType> getCalibrationTypeCombo() {
        if (this.calibrationTypeCombo == null) {
            this.calibrationTypeCombo = new EnumImpactComboBox<>(EnumTofdCalibrationType.class, ResourceService.getDefault().getBundle());
        }
        return this.calibrationTypeCombo;
    }

    public ImpactComboBox<EnumTofdStraighteningType> getStraighteningTypeCombo() {
        if (this.straighteningTypeCombo == null) {
            this.straighteningTypeCombo = new EnumImpactComboBox<>(EnumTofdStraighteningType.class,
                    ResourceService.getDefault().getBundle());
        }
        return this.straighteningTypeCombo;
    }

    public ImpactLabel getDetectionLabel() {
        if (this.detectionLabel == null) {
            this.detectionLabel = UiLabelFactory.createLabelParametreBold(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.TofdTools.LBL_DETECTION));
        }
        return this.detectionLabel;
    }

    /**
     * The declared return type is JComboBox although the field is an EnumImpactComboBox, so
     * callers see only the Swing API.
     */
    public JComboBox<EnumDetection> getDetectionCombo() {
        if (this.detectionCombo == null) {
            this.detectionCombo = new EnumImpactComboBox<>(EnumDetection.class, ResourceService.getDefault().getBundle());
        }
        return this.detectionCombo;
    }

    public ImpactLabel getPhaseLabel() {
        if (this.phaseLabel == null) {
            this.phaseLabel = UiLabelFactory.createLabelParametreBold(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.TofdTools.LBL_PHASE));
        }
        return this.phaseLabel;
    }
    public EnumImpactComboBox<EnumPhase> getPhaseCombo() {
        if (this.phaseCombo == null) {
            this.phaseCombo = new EnumImpactComboBox<>(EnumPhase.class, ResourceService.getDefault().getBundle());
        }
        return this.phaseCombo;
    }


    public ImpactLabel getDepth1Label() {
        if (this.depth1Label == null) {
            this.depth1Label = UiLabelFactory.createLabelParametreBold(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.TofdTools.LBL_DEPTH1));
        }
        return this.depth1Label;
    }

    public NumberImpactTextField<Double> getDepth1Field() {
        if (this.depth1Field == null) {
            this.depth1Field = UiFactory.createDoubleTextField();
        }
        return this.depth1Field;
    }

    public ImpactUnitLabel getDepth1UnitLabel() {
        if (this.depth1UnitLabel == null) {
            // Created with millimetre and inch, the same unit pair as the PCS and depth 2 unit
            // labels.
            this.depth1UnitLabel = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH);
        }
        return this.depth1UnitLabel;
    }

    public ImpactLabel getPcsLabel() {
        if (this.pcsLabel == null) {
            this.pcsLabel = UiLabelFactory.createLabelParametreBold(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.TofdTools.LBL_PCS));
        }
        return this.pcsLabel;
    }

    public NumberImpactTextField<Double> getPcsField() {
        if (this.pcsField == null) {
            this.pcsField = UiFactory.createDoubleTextField();
        }
        return this.pcsField;
    }

    public ImpactUnitLabel getPcsUnitLabel() {
        if (this.pcsUnitLabel == null) {
            this.pcsUnitLabel = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH);
        }
        return this.pcsUnitLabel;
    }

    public ImpactLabel getDepth2Label() {
        if (this.depth2Label == null) {
            this.depth2Label = UiLabelFactory.createLabelParametreBold(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.TofdTools.LBL_DEPTH2));
        }
        return this.depth2Label;
    }

    public NumberImpactTextField<Double> getDepth2Field() {
        if (this.depth2Field == null) {
            this.depth2Field = UiFactory.createDoubleTextField();
        }
        return this.depth2Field;
    }

    public ImpactUnitLabel getDepth2UnitLabel() {
        if (this.depth2UnitLabel == null) {
            this.depth2UnitLabel = new ImpactUnitLabel(EnumUnit.MILIMETER, EnumUnit.INCH);
        }
        return this.depth2UnitLabel;
    }

    private void initComponents() {
        // Width is fixed at 500 and height set to 500, so the grid below must fit that area.
        this.setFixedWidth(500);
        this.setHeight(500);
        this.setPopupTitle(new LocalizedString(ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Analysis.TofdTools.TOFD_TOOLS_SETTING_POPUP_TITLE));

        JPanel contentPanel = UiPanelFactoryUtils.createNonOpaquePanel();

        GridBagLayout layout = new GridBagLayout();
        // Six columns: 0 for labels, 1 for fields, 2 for units, then 3, 4 and 5 for a second
        // label, field and unit. Only column 5 has weight 1.0, so it takes all extra width. Column
        // 3's weight of Double.MIN_VALUE is effectively zero. Row 5 likewise takes all extra
        // height, which keeps rows 0 to 4 at their preferred size at the top.
        layout.columnWidths = new int[] {100, 80, 0, 50, 80, 0};
        layout.columnWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE, 0.0, 1.0};
        layout.rowHeights = new int[] {0, 0, 0, 0, 0, 0};
        layout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 1.0};
        contentPanel.setLayout(layout);

        // One constraints object per role, moved down row by row. They can be changed after add
        // because GridBagLayout stores its own copy of the constraints passed to add, so later
        // edits do not move components already placed.
        GridBagConstraints gridBagConstraintsLabel = new GridBagConstraints();
        gridBagConstraintsLabel.gridx = 0;
        gridBagConstraintsLabel.gridy = 0;
        gridBagConstraintsLabel.anchor = GridBagConstraints.EAST;
        gridBagConstraintsLabel.insets = new Insets(5, 10, 5, 5);

        // Spans columns 1 to 4 for the full-width controls of rows 0 to 3.
        GridBagConstraints gridBagConstraintsField = new GridBagConstraints();
        gridBagConstraintsField.gridx = 1;
        gridBagConstraintsField.gridy = 0;
        gridBagConstraintsField.gridwidth = 4;
        gridBagConstraintsField.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraintsField.insets = new Insets(5, 5, 5, 5);

        // Single-column field constraints for the numeric rows, with a right inset of 10.
        GridBagConstraints gridBagConstraintsField2 = new GridBagConstraints();
        gridBagConstraintsField2.gridx = 1;
        gridBagConstraintsField2.gridy = 0;
        gridBagConstraintsField2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraintsField2.insets = new Insets(5, 5, 5, 10);

        // Places the unit label just right of the numeric field, aligned left.
        GridBagConstraints gridBagConstraintsUnit = new GridBagConstraints();
        gridBagConstraintsUnit.gridx = 2;
        gridBagConstraintsUnit.gridy = 0;
        gridBagConstraintsUnit.anchor = GridBagConstraints.WEST;
        gridBagConstraintsUnit.insets = new Insets(5, 5, 5, 5);

        contentPanel.add(getModeLabel(), gridBagConstraintsLabel);
        contentPanel.add(getModeSelector(), gridBagConstraintsField);

        // All four constraints move down together, including ones not used on this row, so every
        // role stays on the current row.
        gridBagConstraintsLabel.gridy++;
        gridBagConstraintsField.gridy++;
        gridBagConstraintsField2.gridy++;
        gridBagConstraintsUnit.gridy++;

        contentPanel.add(getTypeLabel(), gridBagConstraintsLabel);
        contentPanel.add(getCalibrationTypeCombo(), gridBagConstraintsField);
        // Added with the same constraints as the calibration combo, so both occupy the same row-1
        // cell spanning columns 1 to 4.
        contentPanel.add(getStraighteningTypeCombo(), gridBagConstraintsField);

        gridBagConstraintsLabel.gridy++;
        gridBagConstraintsField.gridy++;
        gridBagConstraintsField2.gridy++;
        gridBagConstraintsUnit.gridy++;

        contentPanel.add(getDetectionLabel(), gridBagConstraintsLabel);
        contentPanel.add(getDetectionCombo(), gridBagConstraintsField);
        
        gridBagConstraintsLabel.gridy++;
        gridBagConstraintsField.gridy++;
        gridBagConstraintsField2.gridy++;
        gridBagConstraintsUnit.gridy++;

        contentPanel.add(getPhaseLabel(), gridBagConstraintsLabel);
        contentPanel.add(getPhaseCombo(), gridBagConstraintsField);
        
        gridBagConstraintsLabel.gridy++;
        gridBagConstraintsField.gridy++;
        gridBagConstraintsField2.gridy++;
        gridBagConstraintsUnit.gridy++;

        contentPanel.add(getDepth1Label(), gridBagConstraintsLabel);
        // Numeric rows use Field2 and Unit instead of the spanning constraints, which leaves
        // columns 3 to 5 free for PCS.
        contentPanel.add(getDepth1Field(), gridBagConstraintsField2);
        contentPanel.add(getDepth1UnitLabel(), gridBagConstraintsUnit);

        // PCS sur la meme ligne, dans les colonnes de droite
        gridBagConstraintsLabel.gridx += 3;
        // Shifting by 3 moves label, field and unit from columns 0, 1 and 2 to columns 3, 4 and 5
        // on row 4.
        gridBagConstraintsField2.gridx += 3;
        gridBagConstraintsUnit.gridx += 3;

        contentPanel.add(getPcsLabel(), gridBagConstraintsLabel);
        contentPanel.add(getPcsField(), gridBagConstraintsField2);
        contentPanel.add(getPcsUnitLabel(), gridBagConstraintsUnit);

        // Restores the left-hand columns before depth 2. Without this step, depth 2 would land
        // under PCS in columns 3 to 5.
        gridBagConstraintsLabel.gridx -= 3;
        gridBagConstraintsField2.gridx -= 3;
        gridBagConstraintsUnit.gridx -= 3;

        gridBagConstraintsLabel.gridy++;
        gridBagConstraintsField.gridy++;
        gridBagConstraintsField2.gridy++;
        gridBagConstraintsUnit.gridy++;

        contentPanel.add(getDepth2Label(), gridBagConstraintsLabel);
        contentPanel.add(getDepth2Field(), gridBagConstraintsField2);
        contentPanel.add(getDepth2UnitLabel(), gridBagConstraintsUnit);

        // The whole grid panel is added to the parent's content panel under BorderLayout.CENTER.
        this.getContentPanel().add(contentPanel, BorderLayout.CENTER);

        // Buttons are right-aligned, with cancel placed before validate.
        this.getButtonPanel().setLayout(new FlowLayout(FlowLayout.RIGHT));
        this.getButtonPanel().add(this.getBtnAnnuler());
        this.getButtonPanel().add(this.getBtnValider());
    }

}
