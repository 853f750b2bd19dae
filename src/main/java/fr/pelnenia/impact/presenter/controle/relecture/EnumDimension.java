package fr.pelnenia.impact.presenter.controle.relecture;

/**
 * Dimensions along which the review cursors, zooms and ROIs move. The names are stored in saved
 * indications (ROI quantity keys), so renaming a constant breaks reading them back.
 */
public enum EnumDimension {

    /** Scanning axis position. */
    Scan,
    /** Index (increment) axis position. */
    Increment,
    /** Shot (law) index. */
    Shot,
    /** Shot angle. */
    ShotAngle,
    /** Receiving channel. */
    Channel,
    /** Time of flight / soundpath along the A-scan. */
    Soundpath,
    /** Depth in the specimen. */
    Depth,
    /** Distance in the specimen, from the probe. */
    Distance,
    /** Frequency (spectrum). */
    Frequency,
    /** Signal amplitude. */
    Amplitude,
    /** Specimen X coordinate. */
    X,
    /** Specimen Y coordinate. */
    Y,
    /** Specimen Z coordinate. */
    Z;
}
