/*
 * Exercises the node layer over model beans. It covers property nodes writing their bean, computed
 * nodes and when they recompute or notify, validator and validity nodes, save and undo, triggers,
 * sub-lists and buffer nodes. Every write goes through onEdt, and the class setup installs the
 * bean validator and an application whose HAL the model validators read.
 */
package fr.pelnenia.impact.core.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.m2m.hal.IHAL;
import fr.m2m.hal.idle.IdleHAL;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.ByteBufferNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.validator.ImpactValidator;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.WedgeTRL;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.hibernate.validator.HibernateValidator;
import org.hibernate.validator.messageinterpolation.ParameterMessageInterpolator;
import org.junit.BeforeClass;
import org.junit.Test;

import jakarta.validation.Validation;
import unnamed.Application2;

public class NodeTest {

    @BeforeClass
    public static void setUpValidator() {
        // the bean validator the model facade installs at start
        ImpactValidator.getSingleton().setValidatorCourant(Validation.byProvider(HibernateValidator.class).configure()
                .messageInterpolator(new ParameterMessageInterpolator()).buildValidatorFactory().getValidator());
        // an application with no device: the model validators read the platform's limits at load
        IHAL hal = new IdleHAL();
        // The proxy answers getHAL with the idle HAL and null for every other method; per the
        // Proxy rules, a method with a primitive return type would then throw a
        // NullPointerException.
        GekkoUtil.initialize((Application2) Proxy.newProxyInstance(NodeTest.class.getClassLoader(),
                new Class<?>[] { Application2.class }, (proxy, method, args) -> "getHAL".equals(method.getName()) ? hal : null));
    }

    /** Node values are written on the Swing event thread. */
    private static void onEdt(Runnable runnable) throws Exception {
        // invokeAndWait blocks until the runnable has run and wraps anything it throws in an
        // InvocationTargetException, so tests expecting an exception catch it inside the runnable.
        SwingUtilities.invokeAndWait(runnable);
    }

    private static <T> ANode<T> valueNode(T value) {
        return NodeFactory.getInstance().createExternalNode(value);
    }

    @Test
    public void aPropertyNodeWritesTheModelAndTheNodesComputedFromItFollow() throws Exception {
        Porte gate = new Porte();
        gate.setDtStart(10.);
        ANode<Porte> gateNode = valueNode(gate);
        DoublePropertyNode start = gateNode.getDoubleNode("dtStart");
        // The computed end is dtStart plus 5, so 10 gives 15 and, after the write below, 12 gives
        // 17.
        ComputedNode<Double> end = new ComputedNode<>(Double.class, () -> start.getValue() + 5., start);
        assertEquals(15., end.getValue(), 0.);
        List<Double> ends = new ArrayList<>();
        end.addListener((observable, oldValue, newValue) -> ends.add(newValue));

        // The write goes through to the bean and the computed node sends a single change carrying
        // the new value.
        onEdt(() -> start.setValue(12.));
        assertEquals(12., gate.getDtStart(), 0.);
        assertEquals(17., end.getValue(), 0.);
        assertEquals(1, ends.size());
        assertEquals(17., ends.get(0), 0.);
    }

    @Test
    public void anUnobservedNodeIsComputedOnReadAndAnEqualValueIsNotNotified() throws Exception {
        // Starts at 3, so the first read computes 3 > 0, true.
        ANode<Integer> input = valueNode(3);
        AtomicInteger computations = new AtomicInteger();
        ComputedNode<Boolean> positive = new ComputedNode<>(Boolean.class, () -> {
            computations.incrementAndGet();
            return input.getValue() > 0;
        }, input);
        assertTrue(positive.getValue());
        // No listener yet: the write does not recompute, and the count stays at 1 until the next
        // read makes it 2.
        onEdt(() -> input.setValue(4));
        assertEquals(1, computations.get());
        assertTrue(positive.getValue());
        assertEquals(2, computations.get());

        List<Boolean> changes = new ArrayList<>();
        positive.addListener((observable, oldValue, newValue) -> changes.add(newValue));
        // Observed now: 5 recomputes to true, which equals the old value, so nothing is sent; -1
        // recomputes to false and sends one change, for 4 computations in all.
        onEdt(() -> input.setValue(5));
        onEdt(() -> input.setValue(-1));
        assertEquals(4, computations.get());
        assertEquals(1, changes.size());
        assertFalse(changes.get(0));

        // Once closed, the node keeps false even though input 2 would make it true.
        positive.close();
        onEdt(() -> input.setValue(2));
        assertFalse(positive.getValue());
    }

    @Test
    public void aComputedNodeRefusesAValueAndFollowsItsInputs() throws Exception {
        ANode<Boolean> a = valueNode(true);
        ANode<Boolean> b = valueNode(true);
        // True only while both inputs are true; it is computed and refuses a direct write.
        BooleanAndNode both = new BooleanAndNode(a, b);
        List<Throwable> errors = new ArrayList<>();
        onEdt(() -> {
            try {
                both.setValue(false);
            } catch (UnsupportedOperationException e) {
                errors.add(e);
            }
        });
        assertEquals(1, errors.size());
        assertTrue(both.getValue());
        // Turning one input false is enough to turn the AND false.
        onEdt(() -> b.setValue(false));
        assertFalse(both.getValue());
    }

    @Test
    public void undoGivesBackTheSavedValueAndNeedsASave() throws Exception {
        ANode<Double> gain = valueNode(20.);
        // Saves 20 as the value that undo returns to.
        gain.save();
        onEdt(() -> gain.setValue(26.));
        assertTrue(gain.hasNodeValueChangedSinceSave());
        onEdt(gain::undo);
        assertEquals(20., gain.getValue(), 0.);
        assertFalse(gain.hasNodeValueChangedSinceSave());

        // Discarding drops the saved value, so a later undo has nothing to return to and throws.
        // It is called off the event thread because it is expected to throw.
        gain.discard();
        try {
            gain.undo();
            fail("undo without a saved value");
        } catch (UnsupportedOperationException expected) {
            // refused
        }
    }

    @Test
    public void theValidatorFollowsItsBoundsAndRoundsToTheResolution() throws Exception {
        ANode<Double> value = valueNode(5.);
        ANode<Double> max = valueNode(10.);
        // Bounds come from nodes, 0 to 10 here, with a resolution of 0.01.
        NumberValidatorNode<Double> validator = new NumberValidatorNode<>(Double.class, null, max, valueNode(0.),
                valueNode(0.01), TrueActivity.get());
        ValidityNode<Double> valid = new ValidityNode<>(value, validator);
        assertTrue(valid.getValue());
        List<Boolean> states = new ArrayList<>();
        valid.addListener((observable, oldValue, newValue) -> states.add(newValue));

        // Lowering the maximum to 4 leaves 5 out of range, so the validity turns false without any
        // write to the value.
        onEdt(() -> max.setValue(4.));
        assertEquals(1, states.size());
        assertFalse(states.get(0));
        // 4 equals the new maximum and is accepted, so the bound is inclusive.
        onEdt(() -> value.setValue(4.));
        assertTrue(valid.getValue());
        assertFalse(validator.getValue().verify(-0.5));
        // At a resolution of 0.01, 3.14159 is rounded to 3.14.
        assertEquals(3.14, validator.getValue().formatValue(3.14159), 1e-12);
    }

    @Test
    public void anOffsetNodeChecksAndBoundsItsValuesThroughTheOffset() throws Exception {
        Porte gate = new Porte();
        gate.setDtStart(2.);
        DoublePropertyNode start = valueNode(gate).getDoubleNode("dtStart");
        start.setDefaultValidator(new BasicDoubleValidator(10., 0., 0.01));
        // The offset node shifts the base bounds 0 to 10 by 5, giving 5 to 15; 14 lies inside and
        // 3 below.
        INumberValidator<Double> shifted = new ConvertedOffsetNode(start, valueNode(5.)).getDefaultValidator();

        assertEquals(5., shifted.getMinValue(), 0.);
        assertEquals(15., shifted.getMaxValue(), 0.);
        assertTrue(shifted.verify(14.));
        assertFalse(shifted.verify(3.));
    }

    @Test
    public void aModelValidatorIsRunAgainWhenAValueItReadsChanges() throws Exception {
        // linear cut: the element width may not fall below the pitch
        DecMultiLineaire linear = new DecMultiLineaire();
        linear.setPitch(1.);
        linear.setLargeur(1.);
        DecMultiLineaireNode linearNode = valueNode(linear).getChildNode(DecMultiLineaire.class);
        IValidatorNode<Double> widthValid = linearNode.getLargeurNode().getValidatorNode();
        assertTrue(widthValid.getValue());
        List<Boolean> widthStates = new ArrayList<>();
        widthValid.addListener((observable, oldValue, newValue) -> widthStates.add(newValue));
        // Width 1 against a new pitch of 2 falls below the pitch, so one change to false is sent.
        onEdt(() -> linearNode.getPitchNode().setValue(2.));
        assertEquals(Arrays.asList(false), widthStates);

        // dual wedge: gap plus both cuts must fit in the wedge width (2 + 2 * 4 <= 20)
        DecMonoRectangle cut = new DecMonoRectangle();
        cut.setLargeur(4.);
        cut.setLongueur(10.);
        Sonde probe = new Sonde();
        probe.setDecoupage(cut);
        WedgeTRL dual = new WedgeTRL();
        dual.setGap(2.);
        SabotPlat flat = new SabotPlat();
        flat.setLargeur(20.);
        flat.setTrl(dual);
        Sabot wedge = new Sabot();
        wedge.setGeometrieSabot(flat);
        Transducer transducer = new Transducer();
        transducer.setSonde(probe);
        transducer.setSabot(wedge);
        TransducerNode transducerNode = valueNode(transducer).getChildNode(Transducer.class);
        IValidatorNode<Double> gapValid = transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getGapNode()
                .getValidatorNode();
        assertTrue(gapValid.getValue());
        List<Boolean> gapStates = new ArrayList<>();
        gapValid.addListener((observable, oldValue, newValue) -> gapStates.add(newValue));
        // The cut width goes from 4 to 12: 2 + 2 * 12 = 26 exceeds the 20 mm wedge, while 2 + 2 *
        // 4 = 10 fitted.
        onEdt(() -> transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoRectangleNode().getLargeurNode()
                .setValue(12.));
        assertEquals(Arrays.asList(false), gapStates);

        // inclined wedge: hb must stay above the half cut length raised by the angle (3 > 5 * sin 30)
        SabotIncline inclined = new SabotIncline();
        inclined.setAngle(30.);
        inclined.setHb(3.);
        // The flat wedge is replaced by the inclined one first; the inclined child node is read
        // only after that write.
        onEdt(() -> transducerNode.getSabotNode().getGeometrieSabotNode().setValue(inclined));
        IValidatorNode<Double> heightValid = transducerNode.getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getHbNode()
                .getValidatorNode();
        assertTrue(heightValid.getValue());
        List<Boolean> heightStates = new ArrayList<>();
        heightValid.addListener((observable, oldValue, newValue) -> heightStates.add(newValue));
        // With a length of 10, half is 5 and 5 * sin 30 = 2.5 < 3 holds; at 20 it gives 10 * 0.5 =
        // 5 > 3, so the height turns invalid.
        onEdt(() -> transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode().getDecMonoRectangleNode().getLongueurNode()
                .setValue(20.));
        assertEquals(Arrays.asList(false), heightStates);
    }

    @Test
    public void twoNodesOfOneModelObjectSeeEachOthersWrites() throws Exception {
        Porte gate = new Porte();
        gate.setDtStart(10.);
        DoublePropertyNode first = valueNode(gate).getDoubleNode("dtStart");
        // A second, separately built node over the same bean property sees the first node's write.
        DoublePropertyNode second = valueNode(gate).getDoubleNode("dtStart");
        assertEquals(10., second.getValue(), 0.);

        onEdt(() -> first.setValue(12.));
        assertEquals(12., second.getValue(), 0.);
    }

    @Test
    public void aClosedPropertyNodeNoLongerFollowsItsBean() throws Exception {
        Porte gate = new Porte();
        gate.setDtStart(10.);
        DoublePropertyNode first = valueNode(gate).getDoubleNode("dtStart");
        DoublePropertyNode closed = valueNode(gate).getDoubleNode("dtStart");
        assertEquals(10., closed.getValue(), 0.);

        // After close, the node keeps its last value of 10 while the bean moves to 12.
        closed.close();
        onEdt(() -> first.setValue(12.));
        assertEquals(10., closed.getValue(), 0.);
    }

    @Test
    public void aTriggerIsNotStartedAgainByTheInvalidationsItMakes() throws Exception {
        ANode<Double> value = valueNode(1.);
        AtomicInteger runs = new AtomicInteger();
        fr.pelnenia.impact.core.AMultiInvalidationTrigger trigger = new fr.pelnenia.impact.core.AMultiInvalidationTrigger() {
            @Override
            public void invalidated() {
                runs.incrementAndGet();
                // Writes the value it depends on from within its own invalidation: 5 becomes 6,
                // and the test expects no second run.
                value.setValue(value.getValue() + 1.);
            }
        };
        trigger.addDependency(value);

        onEdt(() -> value.setValue(5.));
        assertEquals(1, runs.get());
        assertEquals(6., value.getValue(), 0.);
        assertFalse(trigger.isInvalidating());
    }

    @Test
    public void aSubListReadsTheElementsOfItsClampedBounds() throws Exception {
        AListRONode<Integer> tens = new AListRONode<Integer>(valueNode(4)) {
            @Override
            public Integer computeValueAt(int i) {
                return 10 * i;
            }
        };
        // Over 0, 10, 20 and 30, the bounds -1 and 2 give the first two elements, so the start is
        // raised to 0 and the end is exclusive.
        SubListRONode<Integer> head = new SubListRONode<>(tens, valueNode(-1), valueNode(2));
        assertEquals(Arrays.asList(0, 10), new ArrayList<>(head.getValue()));
    }

    @Test
    public void savingABufferNodeLeavesTheBufferAndItsCopyReadable() throws Exception {
        FTP ftp = new FTP();
        ftp.setTof(ByteBuffer.wrap(new byte[] { 1, 2, 3, 4 }));
        ByteBufferNode tof = valueNode(ftp).getChildNode("tof", ByteBuffer.class);
        // Saving must not move the buffer's position: both the bean's buffer and a clone still
        // have all 4 bytes remaining.
        tof.save();
        assertEquals(4, ftp.getTof().remaining());
        assertEquals(4, tof.cloneValue().remaining());
    }
}
