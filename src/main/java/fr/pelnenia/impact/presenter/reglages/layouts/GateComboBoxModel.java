package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.model.EnumScanTypeNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.m2m.resources.IResourceBundle;

import java.util.List;
import java.util.Set;

/**
 * Combo box model listing the gates available for the current salvo and scan type. Choosing an
 * item writes its gate number into numPorteNode. A change to the scan type, the gate number or the
 * salvo rebuilds the list and restores the selection.
 */
public class GateComboBoxModel extends SelectionComboBoxModel<Object> {

    public static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /** Rafale sélectionné */
    private final RafaleNode rafaleNode;
    /** Numéro de la rafale sélectionnée */
    private final IntegerPropertyNode numRafaleNode;
    /** Numéro de la porte sélectionnée */
    private final IntegerPropertyNode numPorteNode;
    /** Balayage sélectionné */
    private final EnumScanTypeNode scanTypeNode;
    /** Déclencheur associé au fait que le modèle est invalidé */
    private final AMultiInvalidationTrigger updateTrigger;

    /**
     * Élément de la combo box représentant une porte
     */
    private static class PorteCellItem extends ACellItem<Integer> {
        private final String name;

        public PorteCellItem(int numPorte, String name) {
            super(numPorte);
            this.name = name;
        }

        @Override
        public String getValue() {
            return name;
        }

        /**
         * Two items are equal only when the inherited comparison succeeds and their displayed
         * names also match.
         */
        @Override
        public boolean equals(Object o) {
            return super.equals(o) && this.name.equals(((PorteCellItem) o).name);
        }
    }

    /**
     * Construction du modèle des PorteCellItem
     * @param ac activité
     * @param rafaleNode rafale
     * @param numRafaleNode numero de la rafale
     * @param numPorteNode numero de la porte
     * @param scanTypeNode type de balayage
     */
    public GateComboBoxModel(IActivity ac, RafaleNode rafaleNode, IntegerPropertyNode numRafaleNode, IntegerPropertyNode numPorteNode, EnumScanTypeNode scanTypeNode) {
        super();
        this.rafaleNode = rafaleNode;
        this.numRafaleNode = numRafaleNode;
        this.numPorteNode = numPorteNode;
        this.scanTypeNode = scanTypeNode;
        // The list is rebuilt before the selection is restored, because updateSelection searches
        // the freshly built items.
        updateTrigger = new AMultiInvalidationTrigger(ac) {
            @Override
            public void invalidated() {
                updateModel();
                updateSelection();
            }
        };
        updateTrigger
                .addDependencies(scanTypeNode);
        updateTrigger
                .addDependencies(numPorteNode);
        updateTrigger
                .addDependencies(rafaleNode);
        // The trigger is registered with the activity and then updated once, so the list is filled
        // at construction.
        ac.addActivityUpdate(updateTrigger);
        updateTrigger.update(ac);
    }

    /**
     * Mise à jour de la sélection de la combo box
     */
    private void updateSelection() {
        Integer numProte = numPorteNode.getValue();
        if (numProte == null) {
            // Non peuplé : on ne fait rien;
            return;
        }
        // Recherche de la porte dont le numéro est identique à celui de la porte sélectionnée
        PorteCellItem sp = null;
        // Every item is scanned. If several items share the gate number, the last one is kept.
        Iterable<Integer> intSequence = (Iterable<Integer>) (Iterable) MathUtil.count(this.getSize());
        for (Integer i : intSequence) {
            PorteCellItem spt = (PorteCellItem) getElementAt(i);
            if (spt.getItem().equals(numProte)) {
                sp = spt;
            }
        }
        // When the stored gate number is not in the list, the first item is selected, and its
        // number is written back to numPorteNode. On an empty list getElementAt(0) is null, so
        // nothing is written back.
        if (sp != null) {
            setSelectedItem(sp);
        } else {
            setSelectedItem(getElementAt(0));
        }
    }

    /**
     * Mise à jour de la liste des gates de la combo box
     */
    private void updateModel() {
        Impact impact  = DefaultContext.getGlobalContext().getImpactNode().getValue();
        // Without a salvo number the current items are left as they are.
        if (numRafaleNode.getValue() != null) {
            // Construction des portes
            int numRafale = numRafaleNode.getValue();
            Rafale rafale = rafaleNode.getValue();
            this.removeAllElements();
            // The available gate ids depend on the global impact model and model mode, as well as
            // on the salvo number and scan type.
            Set<Integer> gateAvailable = ImpactModelUtilities.getGateIdAvailable(impact, numRafale, scanTypeNode.getValue(), (ModelMode) DefaultContext.getGlobalContext().getModelModeNode().getValue());
            for (Integer numPorte : gateAvailable) {
                this.addElement(createPorteCellItem(rafale, numPorte));
            }
        }
    }

    /**
     * Création d'un PorteCellItem avec son numéro
     * @param rafale La rafale
     * @param numPorte Numero de porte de la rafale
     * @return Un PorteCellItem
     */
    private static PorteCellItem createPorteCellItem(Rafale rafale, int numPorte) {
        String name = ImpactModelUtilities.getGateName(numPorte).getValue();
        return new PorteCellItem(numPorte, name);
    }

    @Override
    public void setSelectedItem(Object anObject) {
        // The base selection is set first. A null selection clears the combo box but leaves
        // numPorteNode unchanged.
        PorteCellItem selected = (PorteCellItem) anObject;
        super.setSelectedItem(anObject);
        if (selected != null) {
            numPorteNode.setValue(selected.getItem());
        }
    }
}
