/*
 * Abstract presenter for a popup that sets the start position of each scanner axis and resets the
 * coders. `install()` binds, for every axis, the start field to the context's axis start node
 * through a converter and a decimal format picked by the axis unit, plus a unit label; only axis
 * 0's field stays editable. A local "calibrated" flag gates Validate: Compute sets it true, while
 * any change of an axis start node or a new entry sets it false. Validate calls `onValidate()`,
 * resets all coders, stores two reset positions from the coder position extractors and closes the
 * popup. Every topic handler acts only while the presenter is active.
 */
package fr.pelnenia.impact.presenter.prepverif.codeur;

import fr.pelnenia.impact.context.CodeurInitContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.node.ConvertedNumberNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.gui.prepverif.codeur.AInitScannerAxisPopup;
import fr.pelnenia.impact.gui.tools.AxisNameTools;
import fr.pelnenia.impact.gui.tools.EnumAxisName;
import fr.pelnenia.impact.presenter.converter.ADoubleConverter;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.NoneDoubleConverter;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ResolutionFactory;
import fr.m2m.capture.collection.list.tools.IntListTools;

import java.text.DecimalFormat;

import javax.swing.JComponent;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public abstract class AInitScannerAxisPopupPr<C extends AInitScannerAxisPopup>
    extends AManageContextPresenter<C, CodeurInitContext>
{
    /**
     * Combines the validators of every axis start node; it is built lazily on first access.
     */
    private IMultiValidatorNode validatorNode;

    /**
     * True only after Compute and before any later axis start change or popup entry; it enables
     * Validate.
     */
    private INode<Boolean> localCalibratedNode;

    private AMultiInvalidationTrigger invalidateResetTrigger;

    public AInitScannerAxisPopupPr(C component)
    {
        super(component);
    }

    public IMultiValidatorNode getValidatorNode()
    {
        if (null == validatorNode)
        {
            validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            // Loops over every possible scanner axis index up to the hardware maximum, so an
            // invalid start on any axis fails the combined node.
            for (int axis = 0; axis < HardwarePropertiesManager.getCountOfScannerMax(); axis++)
            {
                validatorNode.addValidatorNode(getContext().getAxisStartNode(axis).getValidatorNode());
            }
        }
        return validatorNode;
    }

    @Override
    public void install()
    {
        super.install();

        for (int axis = 0; axis < HardwarePropertiesManager.getCountOfScannerMax(); axis++)
        {
            // Every axis label is taken for the `BrasSinus` coder type.
            EnumAxisName axisName = AxisNameTools.getScannerAxisName(CodeurMecaNode.CoderMecaType.BrasSinus, axis);
            super.getComponent().getInitScannerAxisPanel(axis).getLblStart().setValue(axisName);

            // The switched node gives the converter registered for the axis unit's current value:
            // no conversion for `DEGREE` and `MILIMETER`, and the mm/inch converter for `INCH`.
            SwitchedNode<EnumUnit, ADoubleConverter> axisUnitNodeConverter =
                new SwitchedNode<>(ADoubleConverter.class, getContext().getAxisUnitNode(axis));
            axisUnitNodeConverter.addRefNode(EnumUnit.DEGREE, NodeFactory.getInstance().createExternalNode(NoneDoubleConverter.get()));
            axisUnitNodeConverter.addRefNode(EnumUnit.MILIMETER, NodeFactory.getInstance().createExternalNode(NoneDoubleConverter.get()));
            axisUnitNodeConverter.addRefNode(EnumUnit.INCH, NodeFactory.getInstance().createExternalNode(MmInchConverter.get()));

            addSynchro(new ConvertedNumberNode<>(Double.class, getContext().getAxisStartNode(axis), axisUnitNodeConverter, this)
                .createSynchro(super.getComponent().getInitScannerAxisPanel(axis).getFtfStart(), "value"));

            // One decimal place for degrees and millimetres, three for inches; the format follows
            // the unit when it changes.
            SwitchedNode<EnumUnit, DecimalFormat> axisUnitNodeDecimalFormat = new SwitchedNode<>(DecimalFormat.class, getContext().getAxisUnitNode(axis));
            axisUnitNodeDecimalFormat.addRefNode(EnumUnit.DEGREE, NodeFactory.getInstance().createExternalNode(ResolutionFactory.get().getDecimalFormat(1)));
            axisUnitNodeDecimalFormat.addRefNode(EnumUnit.MILIMETER, NodeFactory.getInstance().createExternalNode(ResolutionFactory.get().getDecimalFormat(1)));
            axisUnitNodeDecimalFormat.addRefNode(EnumUnit.INCH, NodeFactory.getInstance().createExternalNode(ResolutionFactory.get().getDecimalFormat(3)));

            addSynchro(axisUnitNodeDecimalFormat.createSynchro(super.getComponent().getInitScannerAxisPanel(axis).getFtfStart(), "decimalFormat"));

            // The unit label shows the preferred distance unit in place of `MILIMETER`, passes
            // other units through unchanged, and falls back to `MILIMETER` for a null unit.
            // Example: with axis unit `MILIMETER` and preference `INCH`, the label reads `INCH`.
            AForwardConverterWithNullSource<EnumUnit, EnumUnit> unitConverter =
                new AForwardConverterWithNullSource<EnumUnit, EnumUnit>()
                {

                    @Override
                    public EnumUnit getValueIfSourceNull()
                    {
                        return EnumUnit.MILIMETER;
                    }

                    @Override
                    public EnumUnit convertForward(EnumUnit axisUnit)
                    {
                        if (axisUnit == EnumUnit.MILIMETER)
                        {
                            return getPreferencesNode().getDistanceUnitNode().getValue();
                        }
                        return axisUnit;

                    }
                };

            addSynchro(getContext().getAxisUnitNode(axis).createUniSynchro(
                super.getComponent().getInitScannerAxisPanel(axis).getLblUnit(), "value", unitConverter));
        }

        // Runs after the loop so it overrides the per-axis setup; only axis 0's start field can be
        // edited. This needs panels for indexes 1 and 2 to exist.
        super.getComponent().getInitScannerAxisPanel(1).getFtfStart().setEnabled(false);
        super.getComponent().getInitScannerAxisPanel(2).getFtfStart().setEnabled(false);

        // The Reset button is enabled by input validity, while the Validate button's enabled state
        // and both buttons' valid mode follow the calibrated flag.
        addSynchro(getLocalCalibratedNode()
            .createUniSynchro(super.getComponent().getBtnReset(), "validMode"));

        addSynchro(getValidatorNode()
            .createUniSynchro(super.getComponent().getBtnReset(), "enabled"));

        addSynchro(getLocalCalibratedNode()
            .createUniSynchro(super.getComponent().getBtnValider(), "validMode"));

        addSynchro(getLocalCalibratedNode()
            .createUniSynchro(super.getComponent().getBtnValider(), "enabled"));

        // These topic strings must match the subscriber annotations below.
        addAction("Equipment_Scanner_Configuration_3Axis_SetSinus_CalibrationInitialPositionPopup_Compute",
            super.getComponent().getBtnReset());
        addAction("Equipment_Scanner_Configuration_3Axis_SetSinus_CalibrationInitialPositionPopup_Validate",
            super.getComponent().getBtnValider());
        addAction("Equipment_Scanner_Configuration_3Axis_SetSinus_CalibrationInitialPositionPopup_Cancel",
            super.getComponent().getBtnAnnuler());

        // Registers the trigger so that axis start changes clear the calibrated flag while the
        // popup is in use.
        addActivityUpdate(getInvalidateResetTrigger());
    }

    @EventTopicSubscriber(topic = "Equipment_Scanner_Configuration_3Axis_SetSinus_CalibrationInitialPositionPopup_Validate")
    public void onCalibrationCoderInitValid(String topic, Object source)
    {
        // The `isActive()` guard makes the handler ignore the topic when this popup is not active.
        if (isActive())
        {
            // The model is committed before the acquisition engine resets its coders, and the
            // reset positions are recorded only after that.
            onValidate();
            getApplication().getHAL().getAcquisitionEngine().resetAllCoders();
            
            // Stockage de la position de reset des codeurs
            IPositionExtractor scanningExtractor =
                getContext().getCodeurMecaNode().getScanningPositionExtractorNode().getValue();
            IPositionExtractor incrementExtractor =
                getContext().getCodeurMecaNode().getIncrementPositionExtractorNode().getValue();

            ListPropertyNode resetPositionListNode =
                getFacade().getImpactNode().getParametresHardNode().getResetPositionListNode();
            // The list is cleared, then holds exactly two entries: the scanning extractor's
            // position first and the increment extractor's second, each taken at time 0 with the
            // same int-list argument.
            resetPositionListNode.clear();
            resetPositionListNode.add(scanningExtractor.getPosition(0.0F, IntListTools
                .nplicate(0, Integer.MAX_VALUE)));
            resetPositionListNode.add(incrementExtractor.getPosition(0.0F, IntListTools
                .nplicate(0, Integer.MAX_VALUE)));

            // The component is cast to `JComponent`, so every concrete `C` must be a Swing
            // component, or this throws `ClassCastException`.
            getFrameImpact().removePanel((JComponent)super.getComponent());
        }
    }

    @EventTopicSubscriber(topic = "Equipment_Scanner_Configuration_3Axis_SetSinus_CalibrationInitialPositionPopup_Cancel")
    public void onCalibrationCoderInitCancel(String topic, Object source)
    {
        if (isActive())
        {
            // The model is rolled back through `onCancel()` before the popup is removed.
            onCancel();
            getFrameImpact().removePanel((JComponent)super.getComponent());
        }
    }

    @EventTopicSubscriber(topic = "Equipment_Scanner_Configuration_3Axis_SetSinus_CalibrationInitialPositionPopup_Compute")
    public void onCalibInitScannerReset(String topic, Object source)
    {
        // Compute only marks the axes as calibrated; that enables Validate until an axis start
        // changes again.
        if(isActive())
        {
            getLocalCalibratedNode().setValue(true);
        }
    }

    /**
     * Created lazily as an external node starting at false.
     */
    public INode<Boolean> getLocalCalibratedNode()
    {
        if (localCalibratedNode == null)
        {
            localCalibratedNode = NodeFactory.getInstance()
                .createExternalNode(false);
        }
        return localCalibratedNode;
    }

    /**
     * When any axis start node it depends on is invalidated, the trigger sets the calibrated flag
     * to false, so Compute must be pressed again before Validate is enabled.
     */
    public AMultiInvalidationTrigger getInvalidateResetTrigger()
    {
        if (invalidateResetTrigger == null)
        {
            invalidateResetTrigger = new AMultiInvalidationTrigger()
            {
                @Override
                public void invalidated()
                {
                    getLocalCalibratedNode().setValue(false);
                }
            };

            for (int i = 0; i < HardwarePropertiesManager.getCountOfScannerMax(); i++)
            {
                invalidateResetTrigger.addDependencies(getContext().getAxisStartNode(i));
            }
        }

        return invalidateResetTrigger;
    }

    @Override
    public void preInitModel()
    {
        // Nothing To Do
    }

    /**
     * Every entry into the popup starts uncalibrated, whatever the flag held when it last closed.
     */
    @Override
    public void entryRoutine()
    {
        super.entryRoutine();

        getLocalCalibratedNode().setValue(false);
    }

    /**
     * Preferences come from the static global context, not from the presenter's own
     * `CodeurInitContext`.
     */
    private PreferencesNode getPreferencesNode()
    {
        return DefaultContext.getGlobalContext().getPreferencesNode();
    }
}
