package fr.pelnenia.impact.imagerie.vue.view3d;

import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.v3d.basevtk.panel.V3DPanelVTK;
import fr.pelnenia.v3d.basevtk.view.V3DViewVTK;

import java.awt.Color;

/**
 * View provider permettant d'obtenir une fenêtre 3D de manière factorisée
 */
public class View3DProvider {
    /**
     * A single view is shared by every caller; only one owner holds it at a time.
     */
    private static V3DViewVTK view3DVTK;

    private static IReleaseResources owner;

    /**
     * Get panel qui contient la vue VTK
     */
    public static V3DPanelVTK getPanelContainer() {
        if (view3DVTK != null) {
            return (V3DPanelVTK) view3DVTK.getComponent(0);
        }
        return null;
    }

    /**
     * Retourne la vue 3D VTK partagée
     */
    public static V3DViewVTK getView3DVTK(IReleaseResources newOwner) {
        // La vue n'a jamais été instanciée
        if (view3DVTK == null) {
            view3DVTK = new V3DViewVTK();
            view3DVTK.setBackground(Color.WHITE);
        }
        // Libérer les ressources du propriétaire courant, s'il existe
        if (owner != null) {
            // The current owner is asked to release its resources on every call, even when the new
            // owner is the same object.
            owner.releaseResources();
        }
        if (owner != newOwner) {
            owner = newOwner;
        }

        return view3DVTK;
    }

    /**
     * Libère les ressources de la vue 3D
     */
    public static void resignOwner(IReleaseResources oldOwner) {
        // Only the current owner can resign; a call from any other object does nothing.
        if (owner == oldOwner) {
            oldOwner.releaseResources();
        }
        if (owner == oldOwner) {
            owner = null;
        }
    }
}
