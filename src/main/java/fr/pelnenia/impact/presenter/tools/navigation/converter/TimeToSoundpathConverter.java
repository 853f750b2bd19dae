/*
 * Converts A-scan time to soundpath from a wedge time, a wedge speed and a specimen speed, with
 * both speeds divided by 2000 when built. Times before the wedge time use the wedge speed and give
 * negative soundpaths; later times use the specimen speed. Instances come only from the static
 * build methods.
 */
package fr.pelnenia.impact.presenter.tools.navigation.converter;

public class TimeToSoundpathConverter extends ATimeToSoundpathConverter {
    private final double wedgeTime;
    private final double wedgeSpeed;
    private final double specimenSpeed;

    private TimeToSoundpathConverter(final double wedgeTime, final double wedgeSpeed, final double specimenSpeed) {
        this.wedgeTime = wedgeTime;
        this.wedgeSpeed = wedgeSpeed;
        this.specimenSpeed = specimenSpeed;
    }

    /**
     * For example, thickness 20, wedge speed 2000 and specimen speed 6000 give wedgeTime 20,
     * wedgeSpeed 1 and specimenSpeed 3. The assert is checked only when assertions are enabled.
     */
    public static TimeToSoundpathConverter build(final double thicknessWedge, final double speedOfSoundInWedge, final double speedOfSoundInSpecimen) {
        assert (speedOfSoundInWedge > 0.);

        final double timeInWedge = thicknessWedge / (speedOfSoundInWedge / 2000.0);

        return new TimeToSoundpathConverter(timeInWedge, speedOfSoundInWedge / 2000., speedOfSoundInSpecimen / 2000.0);
    }

    /**
     * With no wedge, wedgeTime and wedgeSpeed are 0, so forward is time times speed/2000: speed
     * 6000 maps 10 to 30.
     */
    public static TimeToSoundpathConverter build(final double speedOfSoundInSpecimen) {
        final double timeInWedge = 0.;

        return new TimeToSoundpathConverter(timeInWedge, 0., speedOfSoundInSpecimen / 2000.0);
    }

    /**
     * With wedgeTime 0, only negative times use the wedge speed.
     */
    public static TimeToSoundpathConverter build(final double speedOfSoundInWedge, final double speedOfSoundInSpecimen) {
        final double timeInWedge = 0.;

        return new TimeToSoundpathConverter(timeInWedge, speedOfSoundInWedge / 2000., speedOfSoundInSpecimen / 2000.0);
    }

    @Override
    public Double convertForward(final Double aDouble) {
        // With the example above, 30 maps to (30-20)*3 = 30 and 10 maps to (10-20)*1 = -10. A zero
        // wedgeSpeed sends every time through the specimen speed.
        if ((aDouble < this.wedgeTime) && (this.wedgeSpeed > 0.))
            return (aDouble - this.wedgeTime) * this.wedgeSpeed;
        return (aDouble - this.wedgeTime) * this.specimenSpeed;
    }

    @Override
    public Double convertReverse(final Double aDouble) {
        // Inverse of convertForward: -10 maps to 20 + -10/1 = 10, and 30 maps to 20 + 30/3 = 30.
        if ((aDouble < 0.) && (this.wedgeSpeed > 0.))
            return this.wedgeTime + aDouble / this.wedgeSpeed;
        return this.wedgeTime + aDouble / this.specimenSpeed;
    }
}
