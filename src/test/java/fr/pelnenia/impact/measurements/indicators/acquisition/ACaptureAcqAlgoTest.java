/*
 * Checks that ACaptureAcqAlgo.getSynchroTime reads the interface gate's peak for the skew set in
 * the consign, not for skew 0. The test builds a salvo whose gate 1 is synchronised on the
 * interface gate, and feeds gate data for that gate into a frame reader manager through a
 * DataAccessorProvider. It then fills a consign with salvo, shot, shot count and skew, and calls
 * the method on an anonymous subclass.
 */
package fr.pelnenia.impact.measurements.indicators.acquisition;

import static org.junit.Assert.assertEquals;

import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.PeakGateData;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ModelConstants;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Test;

public class ACaptureAcqAlgoTest {

    @Test
    public void theSynchroTimeOfASkewIsReadFromThePeaksOfThatSkew() {
        // gate 1 synchronised on the interface gate
        Porte porte = new Porte();
        porte.setId(1);
        porte.setSynchronisation(EnumTypeSynchronisation.SYNCHRONISEE);
        porte.setSynchroId(ModelConstants.SYNCHRO_GATE_ID);
        Rafale rafale = new Rafale();
        rafale.setPortes(new Portes());
        rafale.getPortes().getPorte().add(porte);

        // the interface gate starts at 1 on every shot; 4 shots a skew, 2 skews: shot 1 peaks at
        // sample 10 in skew 0 and at sample 20 in skew 1
        IGate interfaceGate = (IGate) Proxy.newProxyInstance(IGate.class.getClassLoader(), new Class<?>[] { IGate.class },
                (proxy, method, args) -> method.getName().equals("getStart") ? 1.0 : null);
        // Eight peak slots hold 2 skews of 4 shots, laid out skew after skew, so skew 1's shot 1
        // is slot 1 × 4 + 1 = 5 and skew 0's shot 1 is slot 1.
        PeakGateData peaks = new PeakGateData(8);
        peaks.setPeak(1, 10, 0.5f, true);
        peaks.setPeak(5, 20, 0.5f, true);
        GateDataAccessor gates = new GateDataAccessor();
        // The gate data is stored under salvo 0 and the synchro gate id, the same salvo and id
        // that the consign and gate 1 point to.
        gates.updateGateData(0, ModelConstants.SYNCHRO_GATE_ID, interfaceGate, peaks, Collections.emptyMap());

        CaptureAcqIndicatorConsign consign = new CaptureAcqIndicatorConsign();
        // The manager is given nothing but a data accessor provider, the one route here by which
        // the algorithm can reach the gate data.
        consign.frameReaderManager = new FrameReaderManager(null, null);
        consign.frameReaderManager.setDataAccessorProvider(new DataAccessorProvider.Builder().setGateDataAccessor(gates).build());
        consign.rafale = rafale;
        consign.salvo = 0;
        consign.shot = 1;
        consign.shotCount = 4;
        consign.skewIndex = 1;

        // The anonymous subclass gives run a body that is never called; the test uses only the
        // inherited getSynchroTime.
        ACaptureAcqAlgo algo = new ACaptureAcqAlgo() {
            @Override
            public PeakIndicator run() {
                return null;
            }
        };
        // start 1 plus 20 samples of 0.5
        assertEquals(11.0, algo.getSynchroTime(consign, 0.5, 1), 1e-9);
    }
}
