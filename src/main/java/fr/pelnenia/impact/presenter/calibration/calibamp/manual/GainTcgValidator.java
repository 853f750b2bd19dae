package fr.pelnenia.impact.presenter.calibration.calibamp.manual;

import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.presenter.calibration.calibamp.ICalibrationAmplitudeSupport;

/**
 * Validator du gain de compensation TCG
 *
 */
public class GainTcgValidator implements INumberValidator<Double>
{

    private ICalibrationAmplitudeSupport support;

    /**
     * Constructeur
     *
     * @param support
     */
    public GainTcgValidator(final ICalibrationAmplitudeSupport support)
    {
        this.support = support;
    }

    /**
     * Vérifier si la valeur est dans l'interval autorisé
     *
     * @return boolean
     */
    @Override
    public boolean verify(final Double value)
    {
        // Both bounds are inclusive and depend on the support's current mode: with percent input,
        // 100.0 passes and 100.1 fails. A null value throws on unboxing.
        return value <= this.getMaxValue() && value >= this.getMinValue();

    }

    /**
     * @return la valeur min du gain de compensation TCG
     */
    public Double getMin()
    {
        return HardwarePropertiesManager.getGainNumTCGMin();
    }

    /**
     * @return la valeur max du gain de compensation TCG
     */
    public Double getMax()
    {
        return HardwarePropertiesManager.getGainNumTCGMax();
    }

    /**
     * @return la valeur min de la saisie du gain de compensation TCG
     */
    @Override
    public Double getMinValue()
    {

        // In percent mode the input range is 0 to 100 regardless of the hardware limits, which
        // only apply to input in absolute units.
        if (getSupport().isPercent())
        {
            return 0.0;
        }

        return getMin();
    }

    /**
     * @return la valeur max de la saisie du gain de compensation TCG
     */
    @Override
    public Double getMaxValue()
    {
        if (getSupport().isPercent())
        {
            return 100.0;
        }

        return getMax();
    }

    /**
     * @return la résolution par défaut
     */
    @Override
    public Double getResolution()
    {
        return 0.1;
    }

    /**
     * @return la valeur formatée
     */
    @Override
    public Double formatValue(final Number number)
    {
        // The cast throws if the number is not already a Double, for example an Integer.
        return (Double) number;
    }

    /**
     * @return le type
     */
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
        // Swapping the support changes the bounds at the next check, since they are never cached.
        this.support = support;
    }

}
