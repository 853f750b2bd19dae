/*
 * Checks GateTools on salvos whose gates are synchronised on other gates. It covers the chain of
 * gate ids a gate depends on, whether any gate is synchronised on a given one, and a gate's
 * synchro id. It also checks the interface gate that updateSynchroGate builds for a gate
 * synchronised on id 31, and does not build when the only synchronisation is on another listed
 * gate.
 */
package fr.pelnenia.impact.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.uimodel.Rafale;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Test;

public class GateToolsTest {

    /**
     * A null synchroId gives an unsynchronised gate; any other id marks the gate synchronised on
     * that id.
     */
    private static Porte gate(int id, Integer synchroId) {
        Porte porte = new Porte();
        porte.setId(id);
        porte.setSynchronisation(synchroId == null ? EnumTypeSynchronisation.NON : EnumTypeSynchronisation.SYNCHRONISEE);
        porte.setSynchroId(synchroId);
        return porte;
    }

    /**
     * Every salvo starts its gates at 10 with a depth of 40, and the start of 10 reappears in the
     * interface gate range.
     */
    private static Rafale salvo(Porte... gates) {
        Portes portes = new Portes();
        portes.setDepart(10.);
        portes.setProfondeur(40.);
        portes.getPorte().addAll(Arrays.asList(gates));
        Rafale rafale = new Rafale();
        rafale.setPortes(portes);
        return rafale;
    }

    @Test
    public void aGateDependsOnTheChainOfGatesItIsSynchronisedOn() {
        // gate 3 on gate 2, gate 2 on the interface gate, gates 4 and 5 on each other
        Rafale rafale = salvo(gate(1, null), gate(2, 31), gate(3, 2), gate(4, 5), gate(5, 4));
        assertEquals(Arrays.asList(2, 31), GateTools.getSynchroGateIds(rafale, 3).collect(Collectors.toList()));
        // Gates 4 and 5 point at each other, yet the chain of 4 is expected to hold only 5, so the
        // walk ends instead of looping.
        assertEquals(Arrays.asList(5), GateTools.getSynchroGateIds(rafale, 4).collect(Collectors.toList()));
        assertEquals(Collections.emptyList(), GateTools.getSynchroGateIds(rafale, 1).collect(Collectors.toList()));
        assertTrue(GateTools.isSynchronizing(rafale, 2));
        assertFalse(GateTools.isSynchronizing(rafale, 3));
        // An unsynchronised gate reports -1 as its synchro id.
        assertEquals(-1, GateTools.getSynchroId(rafale, 1));
    }

    @Test
    public void theInterfaceGateIsMadeOnlyWhenAGateIsSynchronisedOnIt() {
        Rafale none = salvo(gate(1, null), gate(2, 1));
        GateTools.updateSynchroGate(none.getPortes());
        assertNull(none.getPortes().getPorteSynchro());

        Rafale rafale = salvo(gate(1, 31));
        assertFalse(GateTools.hasSynchroL0(rafale));
        GateTools.updateSynchroGate(rafale.getPortes());
        Porte interfaceGate = rafale.getPortes().getPorteSynchro();
        // The built gate takes the id 31 that gate 1 points at, with a range from 10, the salvo
        // start, to 20.
        assertEquals(Integer.valueOf(31), interfaceGate.getId());
        assertEquals(10., interfaceGate.getRange().getStart(), 1e-12);
        assertEquals(20., interfaceGate.getRange().getEnd(), 1e-12);
        assertTrue(GateTools.hasSynchroL0(rafale));
        assertTrue(GateTools.isSynchronized(rafale, 1));
    }
}
