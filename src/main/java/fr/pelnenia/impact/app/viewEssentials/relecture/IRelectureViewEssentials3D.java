package fr.pelnenia.impact.app.viewEssentials.relecture;

import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials3D;

/**
 * Essentials of a 3D relecture view.
 */
public interface IRelectureViewEssentials3D extends IViewEssentials3D {
}
