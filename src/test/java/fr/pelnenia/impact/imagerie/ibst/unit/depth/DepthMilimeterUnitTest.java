/*
 * Checks the depth units that turn a time in µs into a depth in mm, and back into one or several
 * times. Cartesian depth is interpolated along a ray path; other tests cover sections past the
 * ray's end, a unit wrapped by a converter, depth on a cylinder, and TOFD depth with its lateral
 * wave. The last test checks that the TOFD specimen speed follows the wave type of the transducer
 * set last.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.depth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import fr.m2m.hal.CaptureHalApiProvider;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.validator.ImpactValidator;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.TofdSpecimenSpeedNode;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.Transducer;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.hibernate.validator.HibernateValidator;
import org.hibernate.validator.messageinterpolation.ParameterMessageInterpolator;
import org.jdesktop.beansbinding.Converter;
import org.junit.Test;

import jakarta.validation.Validation;
import unnamed.Application2;

public class DepthMilimeterUnitTest {

    // down to 20 mm at 10 µs, back up to 10 mm at 20 µs
    private final RayPath3D bounce = new RayPath3D(new double[] { 0, 0, 0, 5, 0, 20, 10, 0, 10 },
            new double[] { 0, 10, 20 });

    @Test
    public void theDepthIsInterpolatedAlongTheRayAndEachCrossingOfADepthIsATime() {
        CartesianDepthMilimeterUnit unit = new CartesianDepthMilimeterUnit(bounce);
        // At 5 µs the ray is halfway down its first segment, from 0 to 20 mm, so 10 mm; at 15 µs
        // it is halfway up from 20 to 10, so 15 mm.
        assertEquals(10., unit.getDisplayed(5.), 1e-12);
        assertEquals(15., unit.getDisplayed(15.), 1e-12);
        // Times before the first or after the last point are clamped to that point's depth, 0 and
        // 10 mm.
        assertEquals(0., unit.getDisplayed(-1.), 0.);
        assertEquals(10., unit.getDisplayed(25.), 0.);
        // 15 mm is crossed going down at 7.5 µs and coming up at 15 µs, listed in time order;
        // getRaw gives the first crossing.
        assertEquals(Arrays.asList(7.5, 15.), unit.getRawMultiReflexive(15.));
        assertEquals(7.5, unit.getRaw(15.), 1e-12);
        // out of the reach of the ray: the time of the deepest point
        assertEquals(Arrays.asList(10.), unit.getRawMultiReflexive(30.));
    }

    @Test
    public void aSectionRangeAfterTheLastTimeOfTheRayIsOneSection() {
        CartesianDepthMilimeterUnit unit = new CartesianDepthMilimeterUnit(bounce);
        // The range starts after the ray's last time of 20 µs, so it is returned as a single
        // section from 25 to 30.
        assertArrayEquals(new double[] { 25., 30. }, unit.getRawSections(25., 30.), 0.);
    }

    @Test
    public void aConvertedDepthGivesBackItsTime() {
        // down from 10 mm to 20 mm in 10 µs, shown in inches
        RayPath3D down = new RayPath3D(new double[] { 0, 0, 10, 0, 0, 20 }, new double[] { 0, 10 });
        SectionsConverterUnit unit = new SectionsConverterUnit(new CartesianDepthMilimeterUnit(down), new Converter<Double, Double>() {
            @Override
            public Double convertForward(Double value) {
                return value / 25.4;
            }

            @Override
            public Double convertReverse(Double value) {
                return value * 25.4;
            }
        }, EnumUnit.INCH);
        // At 4 µs the depth is 10 + 4 = 14 mm, shown as 14 / 25.4 inches; the reverse turns that
        // back into mm and then into 4 µs.
        assertEquals(14. / 25.4, unit.getDisplayed(4.), 1e-12);
        assertEquals(4., unit.getRaw(14. / 25.4), 1e-12);
    }

    @Test
    public void onACylinderTheDepthIsTheRadiusLessTheDistanceFromTheAxisBothWays() {
        // straight into the wall from the surface, 20 mm in 10 µs, radius 100 mm (axis at z 100)
        RayPath3D in = new RayPath3D(new double[] { 0, 0, 0, 0, 0, 20 }, new double[] { 0, 10 });
        CylinderDepthMilimeterUnit unit = new CylinderDepthMilimeterUnit(in, 100.);
        // At 5 µs the ray is at z 10, 90 mm from the axis, so the depth is 100 - 90 = 10 mm; the
        // reverse and the single crossing both give 5 µs.
        assertEquals(10., unit.getDisplayed(5.), 1e-12);
        assertEquals(5., unit.getRaw(10.), 1e-12);
        assertEquals(Arrays.asList(5.), unit.getRawMultiReflexive(10.));
    }

    @Test
    public void inTofdTheDepthIsZeroBeforeTheLateralWaveAndANegativeDepthIsTheLateralWave() {
        // td 4 µs, pcs 60 mm, 5.9 mm/µs: the lateral wave comes at 4 + 60 / 5.9 µs
        TofdDepthMilimeterUnit depth = new TofdDepthMilimeterUnit(4., 60., 5900.);
        double lateral = 4. + 60. / 5.9;
        // Before the lateral wave, and at it to within 1e-6, the depth is 0.
        assertEquals(0., depth.getDisplayed(lateral - 1.), 0.);
        assertEquals(0., depth.getDisplayed(lateral), 1e-6);
        // Any negative depth maps back to the time of the lateral wave.
        assertEquals(lateral, depth.getRaw(-3.), 1e-12);
    }

    @Test
    public void theTofdSpeedFollowsTheWaveTypeOfTheTransducerChosenLast() throws Exception {
        // the bean validator and the device that the node validators read
        ImpactValidator.getSingleton().setValidatorCourant(Validation.byProvider(HibernateValidator.class).configure()
                .messageInterpolator(new ParameterMessageInterpolator()).buildValidatorFactory().getValidator());
        // The proxy hands the capture HAL to any getHAL call and returns null for every other
        // method.
        GekkoUtil.initialize((Application2) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Application2.class },
                (proxy, method, args) -> "getHAL".equals(method.getName()) ? CaptureHalApiProvider.getHAL() : null));
        // a specimen of 5900 m/s in longitudinal and 3230 m/s in shear waves
        Materiau materiau = new Materiau();
        materiau.setVitesseOndeL(5900.);
        materiau.setVitesseOndeT(3230.);
        PieceParametrique piece = new PieceParametrique();
        piece.setMateriau(materiau);
        PieceParametriqueNode pieceNode = NodeFactory.getInstance().createExternalNode(piece).getChildNode(PieceParametrique.class);
        // a transducer without wedge (longitudinal), then one on a shear wave wedge
        ANode<Transducer> transducerNode = NodeFactory.getInstance().createExternalNode(new Transducer());
        SabotIncline shearWedge = new SabotIncline();
        shearWedge.setTypeOnde(EnumTypeOnde.ONDE_T);
        Sabot sabot = new Sabot();
        sabot.setGeometrieSabot(shearWedge);
        Transducer shear = new Transducer();
        shear.setSabot(sabot);
        // The speed is read from the specimen and the current transducer; a transducer without a
        // wedge gives the longitudinal 5900 m/s.
        TofdSpecimenSpeedNode speedNode = new TofdSpecimenSpeedNode(pieceNode, transducerNode);
        assertEquals(5900., speedNode.getValue(), 0.);

        // Setting the shear-wedge transducer on the event thread switches the speed to the shear
        // value of 3230 m/s.
        SwingUtilities.invokeAndWait(() -> transducerNode.setValue(shear));

        assertEquals(3230., speedNode.getValue(), 0.);
    }
}
