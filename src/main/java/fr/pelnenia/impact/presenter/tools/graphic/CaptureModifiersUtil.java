package fr.pelnenia.impact.presenter.tools.graphic;

import java.awt.event.MouseEvent;

/**
 * Modificateurs (touches) d'un événement souris, figés au moment de l'événement pour les
 * gestionnaires de saisie et de clic des objets graphiques.
 */
public final class CaptureModifiersUtil {

    /**
     * Modificateurs d'un événement.
     */
    public interface ICaptureModifiers {

        boolean isControlDown();
    }

    private CaptureModifiersUtil() {
    }

    /**
     * @return les modificateurs de l'événement
     */
    public static ICaptureModifiers build(MouseEvent event) {
        // The flag is copied now, so the returned object reports the state at the event even when
        // read later. It keeps no reference to the event.
        final boolean controlDown = event.isControlDown();
        return new ICaptureModifiers() {

            @Override
            public boolean isControlDown() {
                return controlDown;
            }
        };
    }
}
