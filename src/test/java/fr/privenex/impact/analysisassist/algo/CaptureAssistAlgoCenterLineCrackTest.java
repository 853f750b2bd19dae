/*
 * Runs the centre-line crack algorithm on four indications from two salvos and checks how it
 * groups them. Indications are dynamic proxies, so only their salvo id and identity matter. The
 * weld profile is an anonymous double-V profile, and the positioning map links one orientation to
 * each salvo. The test expects one group, with the two probes' indications interleaved pair by
 * pair.
 */
package fr.privenex.impact.analysisassist.algo;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.privenex.impact.analysisassist.CaptureAssistDataInput;
import fr.privenex.impact.analysisassist.CaptureAssistIndicationInput;
import fr.privenex.impact.analysisassist.CaptureAssistModelInput;
import fr.privenex.impact.analysisassist.filtering.CaptureAssistFiltering;
import fr.privenex.impact.analysisassist.userinput.CaptureAssistAnalysisInputUser;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldProfile;
import fr.privenex.impact.analysisassist.weld.ICaptureAssistWeldShape;

public class CaptureAssistAlgoCenterLineCrackTest {

    /**
     * Only getSalvoId, equals (identity), hashCode (identity hash) and toString are answered;
     * every other method returns null. A method with a primitive return type other than these
     * would throw a NullPointerException when the proxy's null is unboxed.
     */
    private static ICaptureIndication indication(final int salvoId, final String name) {
        // Identity equals matters because the expected group is compared with List.equals, which
        // calls equals on each element.
        return (ICaptureIndication) Proxy.newProxyInstance(ICaptureIndication.class.getClassLoader(),
                new Class<?>[] {ICaptureIndication.class},
                (proxy, method, args) -> method.getName().equals("getSalvoId") ? (Object) salvoId
                        : method.getName().equals("equals") ? (Object) (proxy == args[0])
                        : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy)
                        : method.getName().equals("toString") ? name : null);
    }

    /**
     * The x and z coordinates are passed twice, in two argument slots, and the other arguments are
     * the same for every indication.
     */
    private static CaptureAssistIndicationInput input(ICaptureIndication indication, double x, double y, double z) {
        return new CaptureAssistIndicationInput(indication, 10, 100, 0, x, y, z, x, z, 0, null, null, 0, 1, null);
    }

    /** A double-V centre-line crack pairs Ai and Ak of the first probe with Bj and Bl of the second. */
    @Test
    public void doubleVGroupsTheFirstProbeWithTheSecond() {
        // A double-V chamfer profile: isChamferDoubleV is true and isChamferV is false, with a
        // thickness of 20 and both angles at 60.
        final ICaptureAssistWeldProfile profile = new ICaptureAssistWeldProfile() {
            public double getThikness() { return 20; }
            public double getDistanceBetweenTwoConsecAnalysis() { return 1; }
            public ICaptureAssistWeldShape getWeldShape() { return null; }
            public double getG() { return 2; }
            public double getS() { return 2; }
            public double getH() { return 10; }
            public boolean isChamferV() { return false; }
            public boolean isChamferDoubleV() { return true; }
            public double getAlpha1() { return 60; }
            public double getAlpha2() { return 60; }
        };
        final AssistAnalysisInput analysisInput = new AssistAnalysisInput();
        analysisInput.setAMaxCLC(50);
        // One positioning per orientation (A and B), keyed by its ordinal. The indications carry
        // salvo ids 0 and 1.
        final Map<Integer, CaptureAssistFiltering.Positionning> map = new HashMap<>();
        for (CaptureAssistFiltering.OrientationPA pa : Arrays.asList(CaptureAssistFiltering.OrientationPA.A, CaptureAssistFiltering.OrientationPA.B)) {
            final CaptureAssistFiltering.Positionning positionning = new CaptureAssistFiltering.Positionning();
            positionning.orientationPA = pa;
            map.put(pa.ordinal(), positionning);
        }
        final CaptureAssistAlgoInput algoInput = new CaptureAssistAlgoInput(
                new CaptureAssistDataInput(profile, analysisInput, new CaptureAssistModelInput(3200, 5), new CaptureAssistAnalysisInputUser(1, 0, 0, 0)),
                new CaptureAssistFiltering.TrPositionning(map));
        // a1 and b1 share the position (0, 10, 5), and a2 and b2 share (0.1, 12, 5.2). Each
        // salvo-0 indication therefore has a salvo-1 twin at the same point.
        final ICaptureIndication a1 = indication(0, "a1"), a2 = indication(0, "a2"), b1 = indication(1, "b1"), b2 = indication(1, "b2");
        algoInput.addIndication(input(a1, 0, 10, 5));
        algoInput.addIndication(input(a2, 0.1, 12, 5.2));
        algoInput.addIndication(input(b1, 0, 10, 5));
        algoInput.addIndication(input(b2, 0.1, 12, 5.2));

        final ICaptureAssistAlgo.AssistAlgoResult result = new CaptureAssistAlgoCenterLineCrack().process(algoInput);

        assertEquals(1, result.assistAlgoGroupements.size());
        // The expected order pairs each salvo-0 indication with its twin from salvo 1: a1 with b1,
        // then a2 with b2.
        assertEquals(Arrays.asList(a1, b1, a2, b2), result.assistAlgoGroupements.get(0).indications);
    }
}
