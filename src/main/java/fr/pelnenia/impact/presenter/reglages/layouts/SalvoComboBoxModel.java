/*
 * Combo box model listing the salvos to choose from, with the choice held in two nodes: the
 * selected salvo number and the scan limitation list. updateModel builds one entry per salvo, or
 * one per trajectory plane for a multi-plane sectorial scan, plus a leading entry numbered -1 for
 * all salvoes in some replay cases. An invalidation trigger registered with the activity reruns
 * updateModel then updateSelection when the salvo list, either node, the license or the
 * hide-without-license preference changes. updateSelection picks the entry matching both nodes,
 * and setSelectedItem writes the chosen entry back into them.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumScanLimitationType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.ScanLimitation;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.capture.license.LicenseNode;
import fr.m2m.resources.IResourceBundle;

import java.util.ArrayList;
import java.util.List;

public class SalvoComboBoxModel extends SelectionComboBoxModel<SalvoComboBoxModel.RafaleCellItem> {

    /**
     * Shared bundle handed to each cell item for its labels.
     */
    public static final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();

    /** Liste des rafales */
    private final RafalesNode rafalesNode;
    /** Liste des capteurs ultrasonores */
    private final TransducersNode transducerNode;
    /** Numéro de la rafale sélectionnée */
    private final IntegerPropertyNode numRafaleNode;
    /** Scan limitation sélectionné */
    private final ListPropertyNode<ScanLimitation> scanLimitationListNode;
    /** Déclencheur associé au fait que le modèle est invalidé */
    private final AMultiInvalidationTrigger modelInvalidationTriggerNode;
    /** Activation des licences (Analyse 3D en plusieurs salves) */
    private final LicenseNode licenseNode;
    /** Préférences de l'application */
    private final PreferencesNode preferencesNode;
    /** True s'il s'agit d'une relecture */
    private final boolean isRelecture;

    /**
     * Élément de la combo box représentant une rafale
     */
    public static class RafaleCellItem extends ACellItem<Integer> implements IActivable, ILicenseInfo {

        private final int numRafale;
        private final IResourceBundle resourceBundle;
        private final RafalesNode rafalesNode;
        private final TransducersNode transducersNode;
        /**
         * Holds only the non-null limitations given to the constructor, so it may be empty but is
         * never null.
         */
        private final List<ScanLimitation> scanLimitationList;
        // Pour différencier 2 cellules aillant le même  numéro de rafale et la même liste de scanLimitation
        private final double skew;
        private final LicenseNode licenseNode;
        /**
         * Looked up once in the constructor from the salvo number.
         */
        private final RafaleNode rafaleNode;

        /**
         * The varargs may be absent or hold nulls; both cases leave the limitation list empty,
         * which is how plain salvo entries are made.
         */
        public RafaleCellItem(int numRafale, RafalesNode rafalesNode, TransducersNode transducersNode, LicenseNode licenseNode, IResourceBundle resourceBundle, ScanLimitation... scanLimitation) {
            super(numRafale);
            this.numRafale = numRafale;
            this.resourceBundle = resourceBundle;
            this.rafalesNode = rafalesNode;
            this.transducersNode = transducersNode;
            this.licenseNode = licenseNode;
            scanLimitationList = new ArrayList<>();
            if (scanLimitation != null && scanLimitation.length > 0) {
                for (ScanLimitation sl : scanLimitation) {
                    if (sl != null) {
                        scanLimitationList.add(sl);
                    }
                }
            }
            rafaleNode = (RafaleNode) rafalesNode.getListRafaleNode().getNodeAt(Rafale.class, numRafale);
            // The skew comes from the salvo and the max of the first limitation only; for a plane
            // entry with SEQUENCE 2..2 it is getSkew(salvo, 2).
            if (rafaleNode.getValue() != null && scanLimitationList.size() > 0) {
                skew = ImpactModelUtilities.getSkew(rafaleNode.getValue(), scanLimitationList.get(0).getMax());
            } else {
                // Entries without a limitation or without a salvo value get skew 0, so two such
                // entries for the same salvo compare equal.
                skew = 0;
            }
        }

        @Override
        public String getValue() {
            // A number inside the salvo list gives the salvo name, with a localized skew suffix in
            // degrees for plane entries; any other number, such as the -1 multi-salvo entry, falls
            // through to a label for all salvoes.
            if (numRafale >= 0 && numRafale < ((Integer) rafalesNode.getListRafaleNode().getSizeNode().getValue()).intValue()) {
                String prefix = getPrefix(rafaleNode, rafalesNode, transducersNode);
                if (scanLimitationList.size() > 0) {
                    prefix += " - " + resourceBundle.getString(LocalizedResources.Specific.Configuration.Display.Interior.LBL_SKEW) + " " + skew + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.DEGREE).getValue();
                }
                return prefix;
            } else {
                // The all-salvoes label uses the TFM wording if any salvo is FTP, otherwise the PA
                // wording; the loop stops at the first FTP salvo.
                boolean isATrfm = false;
                for (int i = 0; i < ((Integer) rafalesNode.getListRafaleNode().getSizeNode().getValue()).intValue(); i++) {
                    RafaleNode rn = (RafaleNode) rafalesNode.getListRafaleNode().getNodeAt(Rafale.class, i);
                    if (ImpactModelUtilities.isFTP(rn)) {
                        isATrfm = true;
                        break;
                    }
                }
                return isATrfm ? resourceBundle.getString(LocalizedResources.General.LBL_PREFIX_ALL_TFM_SALVO) : resourceBundle.getString(LocalizedResources.General.LBL_PREFIX_ALL_PA_SALVO);
            }
        }

        /**
         * Numéro de la rafale
         *
         * @return numéro de la rafale
         */
        public int getNumRafale() {
            return numRafale;
        }

        /**
         * The name is computed by ImpactModelUtilities, passing the whole salvo list and the
         * transducer list along with the salvo and its reception transducer.
         */
        private String getPrefix(RafaleNode rafaleNode, RafalesNode rafalesNode, TransducersNode transducersNode) {
            String value = ImpactModelUtilities.
                getSalvoName(rafaleNode.getValue(), 
                        rafaleNode.getTransducerReceptionNode().getValue(), 
                        (List) rafalesNode.getListRafaleNode().getValue(), 
                        transducersNode.getListTransducerNode() 
                        ).getValue();
            
            StringBuilder prefix = new StringBuilder();
            prefix.append(value);

            return prefix.toString();
        }

        /**
         * Liste des scan limitation de la rafale
         */
        public List<ScanLimitation> getScanLimitationList() {
            return scanLimitationList;
        }

        @Override
        public boolean isLicenseAvailable() {
            // Only the multi-salvo entry depends on the multi-salvo 3D analysis license feature;
            // every real salvo entry is available.
            if (numRafale == -1) {
                return (Boolean) licenseNode.getFeatureNode(LICFeature.LICF_Analyze_3D_MultiSalvoes).getValue();
            }
            return true;
        }

        @Override
        public boolean isActive() {
            // Activity is derived from the license, so it cannot be set; setActive throws.
            return isLicenseAvailable();
        }

        public void setActive(boolean active) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean equals(Object o) {
            // Identity is salvo number plus skew, not the limitation list itself, which tells
            // plane entries of one salvo apart when their skews differ.
            if (o instanceof RafaleCellItem) {
                RafaleCellItem tlo = (RafaleCellItem) o;
                return this.numRafale == tlo.numRafale && this.skew == tlo.skew;
            }
            return false;
        }
    }

    /**
     * Construction du modèle des rafale cell item
     * @param a activité
     * @param rafalesNode liste de rafales
     * @param numRafaleNode numéro de la rafale
     * @param scanLimitationListNode limitation de balayage
     * @param licenseNode licences
     * @param isRelecture indicateur de relecture
     */
    public SalvoComboBoxModel(IActivity a, RafalesNode rafalesNode, TransducersNode transducersNode, IntegerPropertyNode numRafaleNode, ListPropertyNode<ScanLimitation> scanLimitationListNode, LicenseNode licenseNode, PreferencesNode preferencesNode, boolean isRelecture) {
        super();
        this.rafalesNode = rafalesNode;
        this.numRafaleNode = numRafaleNode;
        this.transducerNode = transducersNode;
        this.scanLimitationListNode = scanLimitationListNode;
        this.preferencesNode = preferencesNode;
        this.licenseNode = licenseNode;
        this.isRelecture = isRelecture;
        // Rebuilding comes before reselecting because updateSelection searches the entries
        // updateModel has just created.
        modelInvalidationTriggerNode = new AMultiInvalidationTrigger(a) {
            @Override
            public void invalidated() {
                updateModel();
                updateSelection();
            }
        };
        modelInvalidationTriggerNode
                .addDependencies(rafalesNode);
        modelInvalidationTriggerNode
                .addDependencies(numRafaleNode);
        modelInvalidationTriggerNode
                .addDependencies(scanLimitationListNode);
        modelInvalidationTriggerNode
                .addDependencies(licenseNode);
        modelInvalidationTriggerNode
                .addDependencies(preferencesNode.getHideItemWithoutLicenseNode());
        // Registered with the activity and then run once immediately, so the list and selection
        // are filled at construction.
        a.addActivityUpdate(modelInvalidationTriggerNode);
        modelInvalidationTriggerNode.update(a);
    }

    /**
     * Mise à jour de la sélection
     */
    private void updateSelection() {
        RafaleCellItem selectedRafale = null;

        // With no salvo number the search is skipped and the selection is cleared by passing null.
        if (numRafaleNode.getValue() != null) {
            int val = numRafaleNode.getValue();
            ObservableListCore<ScanLimitation> sl = scanLimitationListNode.getValue();
            for (RafaleCellItem spt : this.objects) {
                // An entry matches only if both its number and its limitation list equal the
                // nodes; a plain entry has an empty list, so it matches only an empty limitation
                // node. For number 1 and node [SEQUENCE 2..2], the third plane entry of salvo 1 is
                // chosen.
                if (spt.getNumRafale() == val && equals(spt.getScanLimitationList(), sl)) {
                    selectedRafale = spt;
                    break;
                }
            }
        }
        setSelectedItem(selectedRafale);
    }

    /**
     * Compare les listes de limitation de scan
     *
     * @param slList première liste de limitation
     * @param slList2 deuxième liste de limitation
     * @return true si les listes sont identiques
     */
    private boolean equals(List<ScanLimitation> slList, List<ScanLimitation> slList2) {
        // Two null lists are equal and one null list is not; otherwise the lists must have the
        // same size and, position by position, the same type, min and max, so order matters.
        if (slList == null && slList2 == null) {
            return true;
        }
        if (slList != null && slList2 != null) {
            int sz = slList.size();
            if (sz != slList2.size()) {
                return false;
            }
            for (int i = 0; i < sz; i++) {
                ScanLimitation sl1 = slList.get(i);
                ScanLimitation sl2 = slList2.get(i);
                if (sl1.getType() != sl2.getType() || sl1.getMin() != sl2.getMin() || sl1.getMax() != sl2.getMax()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Mise à jour de la liste des rafales de la combo box
     */
    private void updateModel() {
        // Clearing also resets the selection in the base model, which updateSelection then sets
        // again.
        removeAllElements();

        ListPropertyNode<Rafale> listRafale = rafalesNode.getListRafaleNode();
        // Counts salvos whose emission transducer ImpactTools.isPA accepts; only a count above one
        // can bring in the multi-salvo entry.
        int nbSalvoesPAouATFM = 0;
        for (int i : (Iterable<Integer>) (Iterable) MathUtil.count((Integer) listRafale.getSizeNode().getValue())) {
            RafaleNode rn = (RafaleNode) listRafale.getNodeAt(Rafale.class, i);
            if ((
                    ImpactTools.isPA(rn.getTransducerEmissionNode().getValue())
                   || ImpactTools.isPA(rn.getTransducerEmissionNode().getValue())
                )
            ) {
                nbSalvoesPAouATFM++;
            }
        }

        // The multi-salvo entry is added first, at index 0, and only during replay, with more than
        // one counted salvo and the license feature on; it carries number -1 and no limitation.
        if (isRelecture && nbSalvoesPAouATFM > 1 && (Boolean) licenseNode.getFeatureNode(LICFeature.LICF_Analyze_3D_MultiSalvoes).getValue()) {
            // Ajout de la cellule représentant "Multi salves"
            addElement(new RafaleCellItem(-1, rafalesNode, transducerNode, licenseNode, resourceBundle));
        }
        // Construction des Salvos
        for (int i : (Iterable<Integer>) (Iterable) MathUtil.count((Integer) listRafale.getSizeNode().getValue())) {
            RafaleNode rn = (RafaleNode) listRafale.getNodeAt(Rafale.class, i);
            BalayageNode bappareenNode = rn.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
            // Without a sectorial scan, or with no plane count, a salvo gives a single trajectory.
            int numTrajectoires = 1;
            if (bappareenNode.getBalayageSectorielNode().getValue() != null) {
                Integer nbPlan = (Integer) bappareenNode.getBalayageSectorielNode().getDesorientationNode().getNbPlanNode().getValue();
                numTrajectoires = nbPlan != null ? nbPlan : 1;
            }
            for (int cp = 0; cp < numTrajectoires; cp++) {
                ScanLimitation slS = null;
                // Only multi-plane salvos get a SEQUENCE limitation with min and max set to the
                // plane index; with 3 planes the entries carry 0..0, 1..1 and 2..2. A single
                // trajectory passes null, which the cell item drops.
                if (numTrajectoires > 1) {
                    // Ajout des cellules "nème trajectoires" (chaque nème trajectoire est un couple (rafale, scanLimitation))
                    slS = GekkoUtil.getApplication().getImpactModelFacade().getFactoryModel().createScanLimitation();
                    slS.setType(EnumScanLimitationType.SEQUENCE);
                    slS.setMin(cp);
                    slS.setMax(cp);
                }
                addElement(new RafaleCellItem(i, rafalesNode, transducerNode, licenseNode, resourceBundle, slS));
            }
        }
    }

    @Override
    public void setSelectedItem(Object anObject) {
        RafaleCellItem selected = (RafaleCellItem) anObject;
        // The selection is stored in the base model first; the nodes are then written only for a
        // non-null item, so clearing the selection leaves them as they are.
        super.setSelectedItem(anObject);
        if (selected != null) {
            // Mise à jour de numRafale & ScanLimitation
            numRafaleNode.setValue(selected.getNumRafale());
            List<ScanLimitation> sl1 = selected.getScanLimitationList();
            ObservableListCore<ScanLimitation> sl2 = scanLimitationListNode.getValue();
            // The limitation node is replaced only when the entry's non-empty list differs from
            // it, and cleared for an entry without limitation, so it ends up mirroring the chosen
            // entry.
            if (sl1.size() > 0) {
                if (!equals(sl1, sl2)) {
                    sl2.replaceAll(sl1);
                }
            } else {
                sl2.clear();
            }
        }
    }
}
