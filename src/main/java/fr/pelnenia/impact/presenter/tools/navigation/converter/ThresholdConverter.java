/*
 * Scales a value by a fixed reference amplitude going forward, and divides by it going in reverse.
 */
package fr.pelnenia.impact.presenter.tools.navigation.converter;

import fr.pelnenia.impact.presenter.converter.ADoubleConverter;

public class ThresholdConverter extends ADoubleConverter {
    private final double ampRef;

    public ThresholdConverter(double ampRef) {
        this.ampRef = ampRef;
    }

    @Override
    public Double convertForward(Double aDouble) {
        // With ampRef 2, forward maps 0.5 to 1.0 and reverse maps 1.0 back to 0.5.
        return aDouble * this.ampRef;
    }

    @Override
    public Double convertReverse(Double aDouble) {
        return aDouble / this.ampRef;
    }
}
