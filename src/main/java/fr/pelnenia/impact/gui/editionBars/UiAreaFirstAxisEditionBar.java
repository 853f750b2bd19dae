/*
 * Builds the first-axis editing panel from two groups, time and encoded. Each group is a one-row
 * matrix holding start, end and step fields, with vertical separators between them. Both groups
 * are stacked in a vertical Box placed at the west side of the bar, and each can be shown or
 * hidden as a whole. Every entry is a UiScanFieldParameter whose text field is centred, 80 by 40,
 * and bordered in the scanning scale colour. The overridden accessors expose these fields to the
 * base class, and every box and entry is created on first access.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.swing.label.ImpactLabelMulti;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiAreaFirstAxisBase;
import fr.pelnenia.impact.gui.tools.navigation.UiFieldParameter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JTextField;

public class UiAreaFirstAxisEditionBar extends UiAreaFirstAxisBase
{
    /**
     * The bundle is looked up once when the class loads and is shared by all instances for their
     * label strings.
     */
    private static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /**
     * Each group has one matrix container and three entries. All stay null until their getter
     * first runs.
     */
    private ImpactMatrixPanel             timeParameterBox;
    private UiFieldParameter              timeStartParameter;
    private UiFieldParameter              timeEndParameter;
    private UiFieldParameter              timeStepParameter;

    private ImpactMatrixPanel             encodedParameterBox;
    private UiFieldParameter              encodedStartParameter;
    private UiFieldParameter              encodedEndParameter;
    private UiFieldParameter              encodedStepParameter;

    @Override
    public void initIHM()
    {
        super.initIHM();

        // Placing the Box at BorderLayout.WEST gives the groups their preferred width instead of
        // stretching them across the whole bar. The time group sits above the encoded group.
        setLayout(new BorderLayout());
        Box box = Box.createVerticalBox();
        box.add(getTimeParameterBox());
        box.add(getEncodedParameterBox());
        add(box, BorderLayout.WEST);
    }

    /**
     * This shows or hides the whole time group, with its three fields and separators, in a single
     * call.
     */
    @Override
    public void setTimePanelVisible(boolean visible)
    {
        getTimeParameterBox().setVisible(visible);
    }

    @Override
    public void setEncodedPanelVisible(boolean visible)
    {
        getEncodedParameterBox().setVisible(visible);
    }

    public ImpactMatrixPanel getEncodedParameterBox()
    {
        if (encodedParameterBox == null)
        {
            // There are five columns: the 80-wide start, end and step fields in columns 0, 2 and
            // 4, and 10-wide separator columns 1 and 3 between them. There is a single row.
            int[] largeurs = { 80, 10, 80, 10, 80 };
            int[] hauteurs = { 0 };
            encodedParameterBox = new ImpactMatrixPanel(largeurs, hauteurs);
            encodedParameterBox.setDefaultInsets(new Insets(5, 5, 5, 5));
            encodedParameterBox.addComponent(getEncodedStartParameter(), 0, 0);
            // The separators go in columns 1 and 3, so each one sits between two fields.
            encodedParameterBox.addVSeparator(1, 0, 1);
            encodedParameterBox.addComponent(getEncodedEndParameter(), 2, 0);
            encodedParameterBox.addVSeparator(3, 0, 1);
            encodedParameterBox.addComponent(getEncodedStepParameter(), 4, 0);
        }
        return encodedParameterBox;
    }

    private UiFieldParameter getEncodedStartParameter()
    {
        if (encodedStartParameter == null)
        {
            // The time and encoded groups use the same start, end and step label keys. Only the
            // box an entry sits in tells the two apart.
            encodedStartParameter = new UiScanFieldParameter(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_START));
        }
        return encodedStartParameter;
    }

    @Override
    public NumberImpactTextField<Double> getEncodedStartField()
    {
        // This returns the start entry's text field and creates the entry if needed. It fulfils
        // the accessor declared by the base class.
        return getEncodedStartParameter().getMainComponent();
    }

    /**
     * This exposes the unit label of the encoded start entry. It also creates the entry if no one
     * has requested it yet.
     */
    public ImpactLabelMulti<EnumUnit> getEncodedStartUnitLabel()
    {
        return getEncodedStartParameter().getLblUnit();
    }

    private UiFieldParameter getEncodedEndParameter()
    {
        if (encodedEndParameter == null)
        {
            encodedEndParameter = new UiScanFieldParameter(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_END));
        }
        return encodedEndParameter;
    }

    @Override
    public NumberImpactTextField<Double> getEncodedEndField()
    {
        return getEncodedEndParameter().getMainComponent();
    }

    public ImpactLabelMulti<EnumUnit> getEncodedEndUnitLabel()
    {
        return getEncodedEndParameter().getLblUnit();
    }

    private UiFieldParameter getEncodedStepParameter()
    {
        if (encodedStepParameter == null)
        {
            encodedStepParameter = new UiScanFieldParameter(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP));
        }
        return encodedStepParameter;
    }

    @Override
    public NumberImpactTextField<Double> getEncodedStepField()
    {
        return getEncodedStepParameter().getMainComponent();
    }

    public ImpactLabelMulti<EnumUnit> getEncodedStepUnitLabel()
    {
        return getEncodedStepParameter().getLblUnit();
    }

    public ImpactMatrixPanel getTimeParameterBox()
    {
        if (timeParameterBox == null)
        {
            // The time group uses the same 80/10/80/10/80 column layout as the encoded group, so
            // the two boxes line up when stacked.
            int[] largeurs = { 80, 10, 80, 10, 80 };
            int[] hauteurs = { 0 };
            timeParameterBox = new ImpactMatrixPanel(largeurs, hauteurs);
            timeParameterBox.setDefaultInsets(new Insets(5, 5, 5, 5));
            timeParameterBox.addComponent(getTimeStartParameter(), 0, 0);
            timeParameterBox.addVSeparator(1, 0, 1);
            timeParameterBox.addComponent(getTimeEndParameter(), 2, 0);
            timeParameterBox.addVSeparator(3, 0, 1);
            timeParameterBox.addComponent(getTimeStepParameter(), 4, 0);
        }
        return timeParameterBox;
    }

    private UiFieldParameter getTimeStartParameter()
    {
        if (timeStartParameter == null)
        {
            timeStartParameter = new UiScanFieldParameter(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_START));
        }
        return timeStartParameter;
    }

    @Override
    public NumberImpactTextField<Double> getTimeStartField()
    {
        // The time fields are reached the same way as the encoded ones, through the lazily created
        // entry's main component.
        return getTimeStartParameter().getMainComponent();
    }

    public ImpactLabelMulti<EnumUnit> getTimeStartUnitLabel()
    {
        return getTimeStartParameter().getLblUnit();
    }

    private UiFieldParameter getTimeEndParameter()
    {
        if (timeEndParameter == null)
        {
            timeEndParameter = new UiScanFieldParameter(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_END));
        }
        return timeEndParameter;
    }

    @Override
    public NumberImpactTextField<Double> getTimeEndField()
    {
        return getTimeEndParameter().getMainComponent();
    }

    public ImpactLabelMulti<EnumUnit> getTimeEndUnitLabel()
    {
        return getTimeEndParameter().getLblUnit();
    }

    private UiFieldParameter getTimeStepParameter()
    {
        if (timeStepParameter == null)
        {
            timeStepParameter = new UiScanFieldParameter(
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.LBL_STEP));
        }
        return timeStepParameter;
    }

    @Override
    public NumberImpactTextField<Double> getTimeStepField()
    {
        return getTimeStepParameter().getMainComponent();
    }

    public ImpactLabelMulti<EnumUnit> getTimeStepUnitLabel()
    {
        return getTimeStepParameter().getLblUnit();
    }

    /**
     * This is a static nested class, so it holds no reference to the enclosing bar and can be
     * built from the lazy getters alone.
     */
    private static class UiScanFieldParameter extends UiFieldParameter
    {
        public UiScanFieldParameter(ILocalizedString label)
        {
            super(label);
        }

        @Override
        public NumberImpactTextField<Double> createMainComponent()
        {
            // The border comes from the first-axis base helper using the scanning scale colour.
            // The second-axis bar passes the increment colour instead, which sets the axes apart
            // visually.
            NumberImpactTextField<Double> field = UiFactory.createDoubleTextFieldWithBorder(UiAreaFirstAxisBase.createTextFieldBorder(UiColorFactory.General.View.Scale.SCANNING));
            // The 80-pixel preferred width matches the 80-wide matrix columns. Centred text keeps
            // values aligned under their labels.
            field.setPreferredSize(new Dimension(80, 40));
            field.setHorizontalAlignment(JTextField.CENTER);
            return field;
        }
    }
}
