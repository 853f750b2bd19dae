/*
 * Initialises GekkoUtil with a dynamic proxy of Application2 that answers only the settings and
 * the languages. It then opens the on-screen keyboard on a password field holding "secret" and
 * stops it with null. The field must still hold its password afterwards.
 */
package fr.pelnenia.impact.gui.tools;

import static org.junit.Assert.assertEquals;

import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.LangManager;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AppPropertiesManager;
import fr.pelnenia.impact.core.swing.textField.ImpactPasswordField;

import java.io.File;
import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

import org.junit.Test;

import unnamed.Application2;

public class UiKeyboardTest {

    @Test
    public void cancellingThePasswordKeyboardKeepsThePassword() throws Exception {
        AppPropertiesManager appProperties = new AppPropertiesManager(new File(System.getenv("GEK_APP_HOME"), "cfg/application.properties"),
                false, EnumPlatform.SALAMANDER_EMU, EnumMuxUS.MUX_64x128);
        LangManager langManager = new LangManager(appProperties);
        // an application that only gives its settings and languages, which the keyboard reads
        GekkoUtil.initialize((Application2) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Application2.class },
                (proxy, method, args) -> "getAppProperties".equals(method.getName()) ? appProperties
                        : "getLangManager".equals(method.getName()) ? langManager : null));
        // The one-slot array lets the lambda hand the field out of the event thread; invokeAndWait
        // makes it readable afterwards.
        ImpactPasswordField[] field = new ImpactPasswordField[1];
        SwingUtilities.invokeAndWait(() -> {
            field[0] = new ImpactPasswordField();
            field[0].setText("secret");
            UiKeyboard.getSingleton().start(field[0]);
            // nothing typed, no confirmation: the session ends as Cancel ends it
            UiKeyboard.getSingleton().stop(null);
        });
        // getPassword returns a char array, so it is turned into a String for the comparison.
        assertEquals("secret", new String(field[0].getPassword()));
    }
}
