/*
 * Builds, on demand, the Swing components for editing the index axis settings. These are an axis
 * name title, an encoded group and an increment group, each with start, end and step fields, a
 * distance label and a millimetre/degree unit selector. Each getter creates its component on the
 * first call, caches it and returns that same instance afterwards, and the visibility setters
 * reach the components through those getters. All numeric fields take their border from
 * UiAreaFirstAxisBase.createTextFieldBorder with the INCREMENT color, so a change to that method
 * alters both axis panels.
 */
package fr.pelnenia.impact.gui.reglages.paramacqui;

import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.ImpactComboSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.model.FixedComboBoxModel;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxLocalizator;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.Insets;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel contenant les reglages du second axe (axe d'index).
 */
public class UiAreaSecondAxisBase extends APanelEx
{
	/**
	 * Fetched once at class initialisation. Unlike the first axis panel, this class keeps no
	 * border constants and gets its field borders from UiAreaFirstAxisBase.
	 */
	private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	
    // reference des vues
    private ImpactMatrixPanel titlePanel;
    /**
     * Each view field stays null until its getter is first called, and that getter is where it is
     * assigned.
     */
    private ImpactLabel axisNameLabel;

    /**
     * The encoded and increment groups have the same five kinds of component, built the same way.
     */
    private NumberImpactTextField<Double> encodedStartField;
    private NumberImpactTextField<Double> encodedEndField;
    private ImpactLabel encodedDistanceLabel;
    private NumberImpactTextField<Double> encodedStepField;
    private ImpactComboSelector<EnumUnit> encodedDistanceUnitSelector;

    /**
     * Increment group; its getters mirror the encoded ones, so a change to one group usually needs
     * the same change in the other.
     */
    private NumberImpactTextField<Double> incrementStartField;
    private NumberImpactTextField<Double> incrementEndField;
    private ImpactLabel incrementDistanceLabel;
    private NumberImpactTextField<Double> incrementStepField;
    private ImpactComboSelector<EnumUnit> incrementDistanceUnitSelector;

    @Override
    public void initIHM()
    {
    }

    ///////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// TITLE //////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////

    public JPanel getTitlePanel()
    {
        // Built once: the first call creates the matrix and adds the name label, and later calls
        // return the cached panel unchanged.
        if(titlePanel == null)
        {
            // Same layout as the first axis title: three columns and one row, with weights 0, 0, 1
            // giving any extra width to the third column.
            int[] columnsSizes = {0, 0, 0};
            double[] columnsWeights = {0, 0, 1};
            int[] rowSizes = {0};
            double[] rowWeights = {0};

            titlePanel = new ImpactMatrixPanel(true, columnsSizes, rowSizes, columnsWeights, rowWeights);
            titlePanel.setDefaultInsets(new Insets(0, 0, 0, 0));

            // Only cell 0,0 is filled; the other two columns stay empty here.
            titlePanel.addComponent(getAxisNameLabel(), 0, 0);
        }
        return titlePanel;
    }

    /**
     * Getter du Label contenant le nom de l'axe.
     *
     * @return {@link ImpactLabel}
     */
    public ImpactLabel getAxisNameLabel()
    {
        if(axisNameLabel == null)
        {
            // Same bold label style as the first axis, but with the INDEX_AXIS key.
            axisNameLabel = UiLabelFactory.createLabelParametreBold(new LocalizedString(resourceBundle, LocalizedResources.General.Axis.Long.INDEX_AXIS));
        }
        return axisNameLabel;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// ENCODED ////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////

    public void setEncodedPanelVisible(boolean visible)
    {
        // Calling the getters builds any missing component before its visibility is set. The
        // JComponent type witness lets fields, a label and a selector share one list.
        Arrays.<JComponent>asList(getEncodedStartField(), getEncodedEndField(), getEncodedStepField(), getEncodedDistanceUnitSelector(), getEncodedDistanceLabel())
                .forEach(element -> element.setVisible(visible));
    }

    public boolean isEncodedPanelVisible()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Getter of the field for editing the encoded start.
     *
     * @return {@link NumberImpactTextField}
     */
    public NumberImpactTextField<Double> getEncodedStartField()
    {
        if(encodedStartField == null)
        {
            // Every index-axis field uses the INCREMENT color, which sets it apart from the
            // SCANNING-colored fields of the first axis.
            encodedStartField = UiFactory.createDoubleTextFieldWithBorder(UiAreaFirstAxisBase.createTextFieldBorder(UiColorFactory.General.View.Scale.INCREMENT));
            encodedStartField.setHorizontalAlignment(JTextField.CENTER);
        }
        return encodedStartField;
    }

    /**
     * Getter of the field for editing the encoded end.
     *
     * @return {@link NumberImpactTextField}
     */
    public NumberImpactTextField<Double> getEncodedEndField()
    {
        if(encodedEndField == null)
        {
        	// Same recipe as the start field: factory double field, INCREMENT border, centred
        	// text.
        	encodedEndField = UiFactory.createDoubleTextFieldWithBorder(UiAreaFirstAxisBase.createTextFieldBorder(UiColorFactory.General.View.Scale.INCREMENT));
            encodedEndField.setHorizontalAlignment(JTextField.CENTER);
        }
        return encodedEndField;
    }

    /**
     * Getter du Label de la distance.
     *
     * @return {@link ImpactLabel}
     */
    public ImpactLabel getEncodedDistanceLabel()
    {
        if(encodedDistanceLabel == null)
        {
            // Small italic label from the LBL_DISTANCE key, aligned left while the fields are
            // centred.
            encodedDistanceLabel = UiLabelFactory.createLabelParametreSmallItalic(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_DISTANCE));
            encodedDistanceLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }
        return encodedDistanceLabel;
    }

    public ImpactComboSelector<EnumUnit> getEncodedDistanceUnitSelector()
    {
        if(encodedDistanceUnitSelector == null)
        {
            // Same construction as the first axis unit selector: factory selector, fixed two-unit
            // model, then a localizator.
            encodedDistanceUnitSelector = UiButtonFactory.createUnitComboSelector();
            // Exactly two choices, MILIMETER then DEGREE.
            encodedDistanceUnitSelector.setListModel(new FixedComboBoxModel<>(EnumUnit.MILIMETER, EnumUnit.DEGREE));
            encodedDistanceUnitSelector.setLocalizator(new IComboBoxLocalizator<EnumUnit>()
            {
                @Override
                public ILocalizedString getTextFor(EnumUnit u)
                {
                    // A null unit gets LocalizedStringEmpty.INSTANCE, so getBundleKey only ever
                    // receives a real unit.
                    if(u != null)
                    {
                        // The unit's display text comes from the bundle key LangUtils derives from
                        // the enum value.
                        return new LocalizedString(resourceBundle, LangUtils.getBundleKey(u));
                    }
                    else
                    {
                        return LocalizedStringEmpty.INSTANCE;
                    }
                }
            });
        }
        return encodedDistanceUnitSelector;
    }

    /**
     * Getter of the field for editing the encoded step.
     *
     * @return {@link NumberImpactTextField}
     */
    public NumberImpactTextField<Double> getEncodedStepField()
    {
        if(encodedStepField == null)
        {
            encodedStepField =  UiFactory.createDoubleTextFieldWithBorder(UiAreaFirstAxisBase.createTextFieldBorder(UiColorFactory.General.View.Scale.INCREMENT));
            encodedStepField.setHorizontalAlignment(JTextField.CENTER);
        }
        return encodedStepField;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// INCREMENT ///////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////

    public void setIncrementPanelVisible(boolean visible)
    {
        // Same scheme as setEncodedPanelVisible, applied to the five increment components; the two
        // groups can be shown or hidden independently.
        Arrays.<JComponent>asList(getIncrementStartField(), getIncrementEndField(), getIncrementStepField(), getIncrementDistanceUnitSelector(), getIncrementDistanceLabel())
                .forEach(element -> element.setVisible(visible));
    }

    public boolean isIncrementPanelVisible()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Getter of the field for editing the increment start.
     *
     * @return {@link NumberImpactTextField}
     */
    public NumberImpactTextField<Double> getIncrementStartField()
    {
        if(incrementStartField == null)
        {
            // Increment fields use the same INCREMENT-colored border as the encoded fields, so the
            // two groups look alike.
            incrementStartField = UiFactory.createDoubleTextFieldWithBorder(UiAreaFirstAxisBase.createTextFieldBorder(UiColorFactory.General.View.Scale.INCREMENT));
            incrementStartField.setHorizontalAlignment(JTextField.CENTER);
        }
        return incrementStartField;
    }

    /**
     * Getter of the field for editing the increment end.
     *
     * @return {@link NumberImpactTextField}
     */
    public NumberImpactTextField<Double> getIncrementEndField()
    {
        if(incrementEndField == null)
        {
            incrementEndField = UiFactory.createDoubleTextFieldWithBorder(UiAreaFirstAxisBase.createTextFieldBorder(UiColorFactory.General.View.Scale.INCREMENT));
            incrementEndField.setHorizontalAlignment(JTextField.CENTER);
        }
        return incrementEndField;
    }

    /**
     * Getter du Label de la distance.
     *
     * @return {@link ImpactLabel}
     */
    public ImpactLabel getIncrementDistanceLabel()
    {
        if(incrementDistanceLabel == null)
        {
            // Uses the same LBL_DISTANCE key as the encoded distance label, so both groups show
            // identical text.
            incrementDistanceLabel = UiLabelFactory.createLabelParametreSmallItalic(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_DISTANCE));
            incrementDistanceLabel.setHorizontalAlignment(SwingConstants.LEFT);
        }
        return incrementDistanceLabel;
    }

    /**
     * Getter du selecteur d'unite de la distance.
     *
     * @return {@link ImpactComboSelector}
     */
    public ImpactComboSelector<EnumUnit> getIncrementDistanceUnitSelector()
    {
        if(incrementDistanceUnitSelector == null)
        {
            // A separate selector instance from the encoded one, so each group keeps its own unit
            // choice.
            incrementDistanceUnitSelector = UiButtonFactory.createUnitComboSelector();
            // The same two fixed choices as the encoded selector, MILIMETER then DEGREE.
            incrementDistanceUnitSelector.setListModel(new FixedComboBoxModel<>(EnumUnit.MILIMETER, EnumUnit.DEGREE));
            incrementDistanceUnitSelector.setLocalizator(new IComboBoxLocalizator<EnumUnit>()
            {
                @Override
                public ILocalizedString getTextFor(EnumUnit u)
                {
                    // Null maps to LocalizedStringEmpty.INSTANCE; any other unit is named through
                    // its LangUtils bundle key.
                    if(u != null)
                    {
                        return new LocalizedString(resourceBundle, LangUtils.getBundleKey(u));
                    }
                    else
                    {
                        return LocalizedStringEmpty.INSTANCE;
                    }
                }
            });
        }
        return incrementDistanceUnitSelector;
    }

    /**
     * Getter of the field for editing the increment step.
     *
     * @return {@link NumberImpactTextField}
     */
    public NumberImpactTextField<Double> getIncrementStepField()
    {
        if(incrementStepField == null)
        {
            // Built like the other increment fields: factory double field, INCREMENT border,
            // centred text.
            incrementStepField = UiFactory.createDoubleTextFieldWithBorder(UiAreaFirstAxisBase.createTextFieldBorder(UiColorFactory.General.View.Scale.INCREMENT));
            incrementStepField.setHorizontalAlignment(JTextField.CENTER);
        }
        return incrementStepField;
    }
}
