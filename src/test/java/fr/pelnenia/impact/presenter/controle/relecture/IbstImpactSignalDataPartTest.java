package fr.pelnenia.impact.presenter.controle.relecture;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class IbstImpactSignalDataPartTest {

    // a source whose shots all peak at amplitude 4 and time 10
    private static final IIBSTSrc SOURCE = (IIBSTSrc) Proxy.newProxyInstance(IIBSTSrc.class.getClassLoader(),
            new Class<?>[] { IIBSTSrc.class }, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getTpsMaxTir":
                        return 10.;
                    case "getAbsMaxTir":
                        return 4.;
                    default:
                        // Other double methods answer 0, since a proxy returning null for a
                        // primitive result fails the call.
                        return method.getReturnType() == double.class ? 0. : null;
                }
            });

    private final IbstImpactSignalDataPart part = IbstImpactSignalDataPart.build(SOURCE, null, 2., 3.);

    @Test
    public void theTimeOfTheMaximumIsShiftedLikeTheOtherTimes() throws InterruptedException {
        // The source's peak time 10 must come back as 13, the same shift the part gives the other
        // times.
        assertEquals(13., part.getTpsMaxTir(0, 0, 0, 0), 0.);
        assertEquals(part.internalComputeTpsMaxTirFromPeak(0, 0, 0, 0), part.getTpsMaxTir(0, 0, 0, 0), 0.);
    }

    @Test
    public void theMaximumFromThePeaksCarriesTheSoftGainLikeTheSignalMaximum() throws InterruptedException {
        // Compared with each other, not with a number, so whatever the part makes of the amplitude
        // 4, both ways must agree.
        assertEquals(part.getAbsMaxTir(0, 0, 0, 0), part.internalComputeMaxTirFromPeak(0, 0, 0, 0), 0.);
    }
}
