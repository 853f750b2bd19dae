package fr.pelnenia.impact.gui.tools.navigation;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * Abstract Impact Panel to build parameters panel.
 * 
 * @param C field typ (JComponent) for parameter.
 */
public abstract class ANavigationParameter<C extends JComponent> extends APanel {

    /**
     * Label field for the parameter.
     */
    private ImpactLabel lblField;
    /**
     * Mainc omponent of the parameter.
     */
    private C mainComponent;
    /**
     * Label unit for the parameter.
     */
    private ImpactLabelMulti<EnumUnit> lblUnit;
    /**
     * Label field key for translation.
     */
    private ILocalizedString lst;
    /**
     * Large constraint for layout.
     */
    private boolean large;
    /**
     * Unit for this parameter.
     */
    private boolean unit;
    /**
     * Specific case : without grid
     */
    private boolean withoutMargin = false;

    /**
     * Constructor with a parameter field key.
     * 
     * @param lst Parameter field key for translation.
     */
    public ANavigationParameter(final ILocalizedString lst) {
        this(lst, false, true, false);
    }

    /**
     * Constructor with a parameter field key.
     * 
     * @param lst Parameter field key for translation.
     * @param withoutMargin Layout without margin columns.
     */
    public ANavigationParameter(final ILocalizedString lst, final boolean withoutMargin) {
        this(lst, false, true, withoutMargin);
    }

    /**
     * Constructor with a parameter field key.
     * 
     * @param lst Parameter field key for translation.
     * @param large Large constraint for layout.
     */
    public ANavigationParameter(final ILocalizedString lst, final boolean large, final boolean unit, final boolean withoutMargin) {
        super();
        this.large = large;
        this.unit = unit;
        this.lst = lst;
        this.withoutMargin = withoutMargin;
        // Builds the layout while still in the superclass constructor, before any subclass field
        // initializers have run, so createMainComponent must not depend on subclass fields.
        initComponent();
    }

    @Override
    public void initIHM() {
        // Calling this again re-adds the same cached label, component and unit label, so it does
        // not rebuild them.
        initComponent();
    }

    @Override
    public void setEnabled(final boolean isEnabled) {
        // Enablement is delegated to the main component only; the panel's own enabled state is
        // never changed, so the labels stay as they are.
        this.mainComponent.setEnabled(isEnabled);
    }

    @Override
    public boolean isEnabled() {
        return this.mainComponent.isEnabled();
    }

    private void initComponent() {
        setOpaque(false);
        
        // build layout
        final GridBagLayout layout = new GridBagLayout();
        // Without margin there is a single 65 px column; otherwise column 1 holds the field, with
        // a 20 px left margin column and a 35 px right column for the unit.
        if (withoutMargin) {
        	layout.columnWidths = new int[] { 65 };
            layout.columnWeights = new double[] { 0.0 };
        }
        else {
        	layout.columnWidths = new int[] { 20, 65, 35 };
            layout.columnWeights = new double[] { 0.0, 0.0, 0.0 };
        }
        // Rows are the label (20 px), the main component (40 px) and a 3 px spacer.
        layout.rowHeights = new int[] { 20, 40, 3 };
        layout.rowWeights = new double[] { 0.0, 0.0, 0.0 };
        
        setLayout(layout);
        add(getLblField(), getLblFieldGridBagConstraints());

        // Creates component
        final GridBagConstraints mainComponentGridBagConstraints = new GridBagConstraints();
        mainComponentGridBagConstraints.anchor = GridBagConstraints.CENTER;
        mainComponentGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        if (withoutMargin) {
            mainComponentGridBagConstraints.gridx = 0;
        }
        else {
        	mainComponentGridBagConstraints.gridx = 1;
        }
        mainComponentGridBagConstraints.gridy = 1;
        // A large field with no unit spans columns 1 and 2, taking the place of the unit label;
        // with a unit or without margin it stays one column wide.
        if (this.large && !unit && !withoutMargin) {
            mainComponentGridBagConstraints.gridwidth = 2;
        } else {
            mainComponentGridBagConstraints.gridwidth = 1;
        }
        add(getMainComponent(), mainComponentGridBagConstraints);

        // The unit label is added whenever the field does not span column 2, so it appears even
        // when unit is false but large is false too.
        if (!this.large || this.unit) {
        	// Without margin there is no column 2 to place the unit label in.
        	if (withoutMargin == false) {
	            // Creates unit
	            final GridBagConstraints conLblUnit = new GridBagConstraints();
	            conLblUnit.anchor = GridBagConstraints.CENTER;
	            conLblUnit.insets = new Insets(0, 5, 0, 0);
	            conLblUnit.gridx = 2;
	            conLblUnit.gridy = 1;
	            add(getLblUnit(), conLblUnit);
        	}
        }
    }

    public GridBagConstraints getLblFieldGridBagConstraints() {
        final GridBagConstraints lblFieldGridBagConstraints = new GridBagConstraints();
        lblFieldGridBagConstraints.anchor = GridBagConstraints.CENTER;
        if (withoutMargin) {
            lblFieldGridBagConstraints.gridx = 0;
        }
        else {
        	lblFieldGridBagConstraints.gridx = 1;
        }
        lblFieldGridBagConstraints.gridy = 0;
        // A large label spans from column 1 to the right edge: 3 columns with a unit, else 2.
        if (this.large && !this.withoutMargin) {
            if (unit) {
                lblFieldGridBagConstraints.gridwidth = 3;
            } else {
                lblFieldGridBagConstraints.gridwidth = 2;
            }
        } else {
            lblFieldGridBagConstraints.gridwidth = 1;
        }
        return lblFieldGridBagConstraints;
    }

    /**
     * @return Parameter field.
     */
    public ImpactLabel getLblField() {
        if (this.lblField == null) {
            this.lblField = UiLabelFactory.createLabelParametreBold(this.lst);
        }
        return this.lblField;
    }

    /**
     * Creates component for parameter.
     * 
     * @return component for parameter.
     */
    abstract public C createMainComponent();

    /**
     * @return parameter component.
     */
    public C getMainComponent() {
        if (this.mainComponent == null) {
            this.mainComponent = createMainComponent();
        }
        return this.mainComponent;
    }

    /**
     * @return Parameter field unit.
     */
    public ImpactLabelMulti<EnumUnit> getLblUnit() {
        if (this.lblUnit == null) {
            this.lblUnit = createLblUnit();
        }
        return this.lblUnit;
    }

    /**
     * Creates unit for parameter field.
     * 
     * @return Unit for parameter field.
     */
    public ImpactLabelMulti<EnumUnit> createLblUnit() {
        // Every supported unit is registered so the label can later show any of them by key.
        final ImpactLabelMulti<EnumUnit> lblUnit = UiLabelFactory.createLabelMulti(EnumUnit.class);
        lblUnit.addValue(EnumUnit.MICROSECONDS, UnitStringUtilities.createLocalizedUnit(EnumUnit.MICROSECONDS));
        lblUnit.addValue(EnumUnit.MILIMETER, UnitStringUtilities.createLocalizedUnit(EnumUnit.MILIMETER));
        lblUnit.addValue(EnumUnit.INCH, UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH));
        lblUnit.addValue(EnumUnit.DECIBEL, UnitStringUtilities.createLocalizedUnit(EnumUnit.DECIBEL));
        lblUnit.addValue(EnumUnit.KILOHERZ, UnitStringUtilities.createLocalizedUnit(EnumUnit.KILOHERZ));
        lblUnit.addValue(EnumUnit.PERCENT, UnitStringUtilities.createLocalizedUnit(EnumUnit.PERCENT));
        lblUnit.addValue(EnumUnit.METER_PER_SECOND, UnitStringUtilities.createLocalizedUnit(EnumUnit.METER_PER_SECOND));
        lblUnit.addValue(EnumUnit.INCH_PER_MICROSECOND, UnitStringUtilities.createLocalizedUnit(EnumUnit.INCH_PER_MICROSECOND));
        lblUnit.addValue(EnumUnit.SECONDS, UnitStringUtilities.createLocalizedUnit(EnumUnit.SECONDS));
        lblUnit.addValue(EnumUnit.DEGREE, UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE));
        return lblUnit;
    }

    /**
     * Define new parameter field key.
     * 
     * @param lst Parameter field key for translation.
     */
    public void setLbl(final ILocalizedString lst) {
        this.lst = lst;
        // Goes through the getter so the label exists even if it has not been built yet.
        getLblField().setLocalizedString(this.lst);
    }

    /**
     * Change foreground color
     * 
     * @param fg the new color
     */
    public void setLabelForeground(final Color fg) {
        getLblField().setForeground(fg);
        // Creates the unit label if needed even when it was never added to the layout.
        getLblUnit().setForeground(fg);
    }

}
