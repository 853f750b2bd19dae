/*
 * Checks that IbstImpactSignalDataPart applies its shift and gain the same way on each path it
 * offers to a value. The source is a proxy that answers fixed values by method name: peak time 10,
 * peak amplitude 4, and a one-sample signal 1 + 1i; other double methods give 0 and the rest give
 * null. The part is built with 2. and 3., and each test compares two ways of reaching the same
 * value.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.tdsalgo.Signal;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class IbstImpactSignalDataPartTest {

    // a source whose shots all peak at amplitude 4 and time 10, with the complex signal 1 + 1i
    private static final IIBSTSrc SOURCE = (IIBSTSrc) Proxy.newProxyInstance(IIBSTSrc.class.getClassLoader(),
            new Class<?>[] { IIBSTSrc.class }, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getTpsMaxTir":
                        return 10.;
                    case "getAbsMaxTir":
                        return 4.;
                    case "getSignal":
                        // The real and imaginary arrays are equal, so any difference after
                        // computeSignal can only come from how each is scaled.
                        return new Signal(0., 1., new double[] { 1. }, new double[] { 1. });
                    default:
                        return method.getReturnType() == double.class ? 0. : null;
                }
            });

    private final IbstImpactSignalDataPart part = IbstImpactSignalDataPart.build(SOURCE, null, 2., 3.);

    @Test
    public void theTimeOfTheMaximumIsShiftedLikeTheOtherTimes() throws InterruptedException {
        // The expected 13 is the source's peak time 10 plus the 3. given to build.
        assertEquals(13., part.getTpsMaxTir(0, 0, 0, 0), 0.);
        // The computation from the peaks must give the same shifted time as the direct getter.
        assertEquals(part.internalComputeTpsMaxTirFromPeak(0, 0, 0, 0), part.getTpsMaxTir(0, 0, 0, 0), 0.);
    }

    @Test
    public void theMaximumFromThePeaksCarriesTheSoftGainLikeTheSignalMaximum() throws InterruptedException {
        assertEquals(part.getAbsMaxTir(0, 0, 0, 0), part.internalComputeMaxTirFromPeak(0, 0, 0, 0), 0.);
    }

    @Test
    public void theSoftGainScalesTheImaginarySamplesLikeTheRealOnes() throws InterruptedException {
        final Signal signal = part.computeSignal(0, 0, 0, 0);
        // Arrays that were equal on input must stay equal, which only holds if the imaginary
        // samples get the same factor as the real ones.
        assertArrayEquals(signal.getRe(), signal.getIm(), 0.);
    }
}
