/*
 * Checks a sound-path entry typed in displayed units against the time-of-flight window of an
 * amplitude calibration support. The support's TOF formatter links the two unit systems: an
 * entered value is turned into raw units before the support's isInside test, while the raw minimum
 * and maximum TOF are turned into displayed units for the bounds. The support can be replaced
 * after construction.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.manual;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.presenter.calibration.calibamp.ICalibrationAmplitudeSupport;

public class SoundpathValidator implements INumberValidator<Double>
{

    private ICalibrationAmplitudeSupport support;

    /**
     * Constructeur
     *
     * @param calibrationAmplitudeSupport
     */
    public SoundpathValidator(final ICalibrationAmplitudeSupport calibrationAmplitudeSupport)
    {
        this.support = calibrationAmplitudeSupport;
    }

    @Override
    public boolean verify(final Double value)
    {
        // Convert the displayed value to raw units first, because isInside is given the raw value.
        final double calcValue = this.getSupport().getTofFormatterNode().getValue().getRaw(value);
        return this.getSupport().isInside(calcValue);
    }

    @Override
    public Double getMinValue()
    {
        return this.getSupport().getTofFormatterNode().getValue().getDisplayed(this.getSupport().getMinTof());
    }

    @Override
    public Double getMaxValue()
    {
        return this.getSupport().getTofFormatterNode().getValue().getDisplayed(this.getSupport().getMaxTof());
    }

    @Override
    public Double getResolution()
    {
        // Read from the global preferences on each call, so a changed resolution applies without
        // rebuilding the validator.
        return DefaultContext.getGlobalContext().getPreferencesNode().getResolutionNode().getValue();
    }

    @Override
    public Double formatValue(final Number number)
    {
        return (Double) number;
    }

    @Override
    public Class<? extends Double> getType()
    {
        return Double.class;
    }

    /**
     * @return the support
     */
    public ICalibrationAmplitudeSupport getSupport()
    {
        return support;
    }

    /**
     * @param support
     *            the support to set
     */
    public void setSupport(final ICalibrationAmplitudeSupport support)
    {
        this.support = support;
    }

}
