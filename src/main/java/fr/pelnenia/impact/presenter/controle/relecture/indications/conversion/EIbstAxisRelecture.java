package fr.pelnenia.impact.presenter.controle.relecture.indications.conversion;

/**
 * Axes of a ROI quantity in imported indications. The names match those of
 * {@link fr.pelnenia.impact.presenter.controle.relecture.EnumDimension}, as the converted ROI
 * quantities are keyed by name.
 */
public enum EIbstAxisRelecture {
    /**
     * Renaming a constant breaks its match by name with EnumDimension.
     */
    Scan,
    Increment,
    Shot,
    ShotAngle,
    Channel,
    Soundpath,
    Depth,
    Distance,
    Frequency,
    Amplitude,
    X,
    Y,
    Z;
}
