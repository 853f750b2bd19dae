/*
 * Factory whose build method returns an AScan2D.
 */
package fr.pelnenia.impact.imagerie.vue.old_view2d;

import fr.pelnenia.visudck.us.ibst.ui.AScan2D;

public interface IBasicScanCivaFactory {

	AScan2D build();

}
