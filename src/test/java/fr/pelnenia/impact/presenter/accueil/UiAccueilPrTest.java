package fr.pelnenia.impact.presenter.accueil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.Permission;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import fr.pelnenia.impact.app.ImpactAppFactory;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.application.LaunchApp;
import fr.pelnenia.impact.gui.accueil.UiAccueil;
import unnamed.Application2.ShutdownReason;

/**
 * The home screen as the program joins it: the start of an application, then the quit, which ends
 * the program (last).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UiAccueilPrTest {

    @BeforeClass
    public static void start() {
        if (LaunchApp.getApplication() == null || !LaunchApp.isGuiReady()) {
            LaunchApp.run(ImpactAppFactory.class.getName());
        }
    }

    private static UiAccueil home() {
        return GekkoUtil.getFrame().getUiImpact().getUiAccueil();
    }

    private static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    @Test
    public void zQuitAsksThenShutsDown() throws Exception {
        final int[] status = { -1 };
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            onEdt(() -> EventBus.publish("Home_Quit", null));
            assertTrue(home().getUiEndPopup().isShowing());
            onEdt(() -> home().getUiEndPopup().getHomeButton().getBtn().doClick());
            assertTrue(!home().getUiEndPopup().isShowing());
            onEdt(() -> EventBus.publish("Home_Quit", null));
            onEdt(() -> home().getUiEndPopup().getShutdownButton().getBtn().doClick());
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(ShutdownReason.SHUTDOWN.ordinal(), status[0]);
    }
}
