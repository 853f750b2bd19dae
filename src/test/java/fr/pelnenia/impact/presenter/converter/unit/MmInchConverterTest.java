/*
 * Checks the millimetre/inch converters against the user's distance unit. setUp builds a
 * preferences node in inches and hands it to GekkoUtil through two proxies. The converters must
 * then scale lengths and speeds. After the unit node is switched to millimetres, the same calls
 * must return their input unchanged, so the converters follow a unit change made after setUp.
 */
package fr.pelnenia.impact.presenter.converter.unit;

import static org.junit.Assert.assertEquals;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.validator.ImpactValidator;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Preferences;

import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

import org.hibernate.validator.HibernateValidator;
import org.hibernate.validator.messageinterpolation.ParameterMessageInterpolator;
import org.junit.Before;
import org.junit.Test;

import jakarta.validation.Validation;
import unnamed.Application2;

public class MmInchConverterTest {

    private PreferencesNode preferencesNode;

    @Before
    public void setUp() {
        // ParameterMessageInterpolator lets Hibernate Validator build without an expression
        // language implementation.
        ImpactValidator.getSingleton().setValidatorCourant(Validation.byProvider(HibernateValidator.class).configure()
                .messageInterpolator(new ParameterMessageInterpolator()).buildValidatorFactory().getValidator());
        Preferences preferences = new Preferences();
        preferences.setDistanceUnit(EnumUnit.INCH);
        ANode<Preferences> root = NodeFactory.getInstance().createExternalNode(preferences);
        // The node of the Preferences object itself is taken from the external root; its distance
        // unit child is what the test later changes.
        preferencesNode = root.getChildNode(Preferences.class);
        // Any other facade method returns null, so only code that asks for the preferences node
        // works against this proxy.
        final IFacade facade = (IFacade) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IFacade.class },
                (proxy, method, args) -> "getPreferencesNode".equals(method.getName()) ? preferencesNode : null);
        // an application that only gives the user preferences
        GekkoUtil.initialize((Application2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { Application2.class },
                (proxy, method, args) -> "getImpactModelFacade".equals(method.getName()) ? facade : null));
    }

    @Test
    public void inInchesLengthsAndSpeedsAreShownInInchesAndEnteredBackInMillimetres() throws Exception {
        // At 25.4 mm per inch, 50.8 mm is exactly 2 inches, shown forward and entered back.
        assertEquals(2., MmInchConverter.get().convertForward(50.8), 1e-12);
        assertEquals(50.8, MmInchConverter.get().convertReverse(2.), 1e-12);
        // The speed is divided by 25400, that is, 5900 becomes about 0.2323.
        assertEquals(5900. / 25400., SpeedMeterInchConverter.get().convertForward(5900.), 1e-12);

        // The change runs on the Swing event thread, and invokeAndWait blocks until it is done, so
        // the next assertions see millimetres.
        SwingUtilities.invokeAndWait(() -> preferencesNode.getDistanceUnitNode().setValue(EnumUnit.MILIMETER));
        // In millimetres both directions are the identity, hence an exact delta of zero.
        assertEquals(50.8, MmInchConverter.get().convertForward(50.8), 0.);
        assertEquals(2., MmInchConverter.get().convertReverse(2.), 0.);
    }
}
