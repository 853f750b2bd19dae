/*
 * Builds the 3D display state of a multi-element probe cut, either a linear array or a matrix,
 * from a reference frame, the cut's geometry and one delay value per element. The state node reads
 * the geometry directly. It takes the per-element delays from a list node that the context
 * supplies for the transducer's first burst and a cursor time slot. ListDelayHeightsNode computes
 * such a list: it reads the delay law from the scan settings, maps channel numbers to element
 * positions and returns a flat list in which the Y index varies fastest.
 */
package fr.pelnenia.impact.v3d.statenodes.transducer.decoupage;

import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.DecMultiNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.WedgeTRLNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.EnumNumberingDual;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.util.VersionTools;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.math.geom3d.AxeOrientation3D;
import fr.pelnenia.math.geom3d.Permutation3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageMultiRectangleState;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageMultiRectangleState.EElemState;

import java.util.Arrays;
import java.util.List;

public final class V3DDecoupageMultiRectangleStateNode extends AV3DImpactStateNode<V3DDecoupageMultiRectangleState> {
    private final IRONode<Repere3D> referenceNode;
    private final DecMultiNode<DecMulti> decoupageNode;
    /**
     * Fixed at construction from the cursor time slot: a slot below 1 selects Transmission and any
     * other slot selects Reception, and every element of the produced state is marked with it.
     */
    private final V3DDecoupageMultiRectangleState.EElemState delayLawState;
    /**
     * The list node is chosen once in the constructor from the slot value read then, and this
     * final field keeps that same node afterwards.
     */
    private final IListRONode<Double> lsdelayHeightsNode;

    public V3DDecoupageMultiRectangleStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> stateNodeRegisterer, IRONode<Repere3D> referenceNode, TransducerNode transducerNode, IRONode<Integer> cursorTimeSlotNode) {
        super(activity, context, stateNodeRegisterer);
        this.referenceNode = referenceNode;
        this.addDependency(referenceNode);

        this.decoupageNode = transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode();
        this.addDependency(decoupageNode);

        // Each geometry sub-parameter node is registered individually alongside the cut node, so
        // editing a pitch, count, gap or width reaches this node.
        this.addDependency(this.decoupageNode.getDecMultiLineaireNode().getPitchNode());
        this.addDependency(this.decoupageNode.getDecMultiLineaireNode().getNbElementNode());
        this.addDependency(this.decoupageNode.getDecMultiLineaireNode().getEspaceInterNode());
        this.addDependency(this.decoupageNode.getDecMultiLineaireNode().getLargeurNode());

        this.addDependency(this.decoupageNode.getDecMultiMatricielNode().getPitchLongueurNode());
        this.addDependency(this.decoupageNode.getDecMultiMatricielNode().getNbEltLongueurNode());
        this.addDependency(this.decoupageNode.getDecMultiMatricielNode().getEspaceInterLongueurNode());

        this.addDependency(this.decoupageNode.getDecMultiMatricielNode().getPitchLargeurNode());
        this.addDependency(this.decoupageNode.getDecMultiMatricielNode().getNbEltLargeurNode());
        this.addDependency(this.decoupageNode.getDecMultiMatricielNode().getEspaceInterLargeurNode());

        // Only the burst at index 0 of the transducer's burst list is used to look up the delays.
        RafaleNode firstRafaleNode = this.getContext().getTransducerRafaleListNode(transducerNode).getNodeAt(Rafale.class, 0);
        this.lsdelayHeightsNode = context.getListDelayHeightsNode(firstRafaleNode, cursorTimeSlotNode.getValue());
        this.addDependency(lsdelayHeightsNode);

        this.delayLawState = (cursorTimeSlotNode.getValue() < 1) ? V3DDecoupageMultiRectangleState.EElemState.Transmission : V3DDecoupageMultiRectangleState.EElemState.Reception;
    }
    
    @Override
    public V3DDecoupageMultiRectangleState computeState() {
        Repere3D reference = this.referenceNode.getValue();

        DecMulti lDecoupage = this.decoupageNode.getValue();
        int nbElemX;
        double pitchX, heightX;
        int nbElemY;
        double pitchY, heightY;

        // Linear array: a single row along Y whose cell is the full element width with no gap;
        // along X the gap is subtracted from the stored pitch to leave the element's own length.
        if (lDecoupage instanceof DecMultiLineaire) {
            DecMultiLineaire multiRect = (DecMultiLineaire) lDecoupage;
            nbElemX = multiRect.getNbElements();
            pitchX = multiRect.getPitch();
            heightX = multiRect.getEspaceInter();
            heightY = 0;
            nbElemY = 1;
            pitchX = pitchX - heightX;
            pitchY = multiRect.getLargeur();
        } else if (lDecoupage instanceof DecMultiMatriciel) {
            DecMultiMatriciel multiRect = (DecMultiMatriciel) lDecoupage;
            nbElemX = multiRect.getNbEltLongueur();
            pitchX = multiRect.getPitchLongueur();
            heightX = multiRect.getEspaceInterLongueur();
            nbElemY = multiRect.getNbEltLargeur();
            pitchY = multiRect.getPitchLargeur();
            heightY = multiRect.getEspaceInterLargeur();
            pitchX = pitchX - heightX;
            pitchY = pitchY - heightY;
        } else {
            // Any other cut type yields no state.
            return null;
        }

        // The element count is the X count times the Y count, and the delay and state arrays share
        // this length.
        int size = nbElemX * nbElemY;
        // Default height is one fifth of the smaller overall extent, where an extent is n elements
        // plus n-1 gaps; e.g. 16 linear elements, pitch 1.0, gap 0.1, width 10 give an X extent of
        // 16*0.9+15*0.1 = 15.9 and a Y extent of 10, so lValue = 2.0.
        double lValue = 0.2 * Math.min((nbElemX * pitchX + (nbElemX - 1) * heightX),
                (nbElemY * pitchY + (nbElemY - 1) * heightY));

        double[] lDelays = new double[size];

        V3DDecoupageMultiRectangleState.EElemState[] elemsState = new V3DDecoupageMultiRectangleState.EElemState[size];
        Arrays.fill(elemsState, this.delayLawState);

        ObservableListCore<Double> delayHeights = this.lsdelayHeightsNode.getValue();

        // Delays are used only when their count matches the element count exactly. Otherwise every
        // element gets the default height, and the delay array keeps the element count.
        if (size == delayHeights.size()) {
            // Copied index by index, so the state receives the elements in the list's own order,
            // with Y varying fastest.
            for (int i = 0; i < size; ++i) {
                lDelays[i] = delayHeights.get(i);
            }
        } else {
            lDelays = new double[size];
            Arrays.fill(lDelays, lValue);

            // Both return paths apply the same axis permutation to the reference frame before
            // handing it to the state.
            return new V3DDecoupageMultiRectangleState(reference.permute(
                    new Permutation3D(AxeOrientation3D.Yi, AxeOrientation3D.X)),
                    nbElemX, nbElemY, pitchX, pitchY, heightX, heightY, lValue, lDelays, elemsState);
        }

        return new V3DDecoupageMultiRectangleState(reference.permute(
                new Permutation3D(AxeOrientation3D.Yi, AxeOrientation3D.X)),
                nbElemX, nbElemY, pitchX, pitchY, heightX, heightY, lValue, lDelays, elemsState);
    }
    
    /**
     * Computes one delay value per element of the burst's emission transducer cut for a cursor
     * time slot, using the scan settings' delay law, and falls back to 0.5 for every element when
     * the law is not read.
     */
    public static class ListDelayHeightsNode extends AComputeListNode<Double> {
        private final DecMultiNode<DecMulti> decoupageNode;
        private final WedgeTRLNode trlNode;
        private final BalayageNode<Balayage> balayageNode;
        private final TransducerNode transducerNode;
        private final RafaleNode rafaleNode;
        private final IRONode<Integer> cursorTimeSlotNode;
        private final V3DDecoupageMultiRectangleState.EElemState delayLawState;

        public ListDelayHeightsNode(RafaleNode rafaleNode, V3DDecoupageMultiRectangleState.EElemState delayLawState, IRONode<Integer> cursorTimeSlotNode) {
            super();
            this.rafaleNode = rafaleNode;
            this.cursorTimeSlotNode = cursorTimeSlotNode;
            this.delayLawState = delayLawState;
            // The cut, wedge and scan settings are all reached from this burst and its emission
            // transducer.
            transducerNode =rafaleNode.getTransducerEmissionNode();

            decoupageNode = transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode();

            transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode();

            this.balayageNode=rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();

            this.trlNode=transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode();

        // Besides the geometry, the inversion, transposition, numbering-mode and settings nodes
        // are dependencies, so a change to any of them recomputes the list.
        this.addDependencies(rafaleNode, cursorTimeSlotNode);
        this.addDependency(decoupageNode);
        this.addDependency(decoupageNode.getDecMultiLineaireNode().getPitchNode());
        this.addDependency(decoupageNode.getDecMultiLineaireNode().getNbElementNode());
        this.addDependency(decoupageNode.getDecMultiLineaireNode().getEspaceInterNode());
        this.addDependency(decoupageNode.getDecMultiLineaireNode().getLargeurNode());

        this.addDependency(decoupageNode.getDecMultiMatricielNode().getPitchLongueurNode());
        this.addDependency(decoupageNode.getDecMultiMatricielNode().getNbEltLongueurNode());
        this.addDependency(decoupageNode.getDecMultiMatricielNode().getEspaceInterLongueurNode());

        this.addDependency(decoupageNode.getDecMultiMatricielNode().getPitchLargeurNode());
        this.addDependency(decoupageNode.getDecMultiMatricielNode().getNbEltLargeurNode());
        this.addDependency(decoupageNode.getDecMultiMatricielNode().getEspaceInterLargeurNode());
        this.addDependency(decoupageNode.getDecMultiMatricielNode().getTranspositionNode());

        this.addDependency(decoupageNode.getDecMultiLineaireNode().getXInvertionNode());
        this.addDependency(decoupageNode.getDecMultiLineaireNode().getYInvertionNode());
        this.addDependency(decoupageNode.getDecMultiMatricielNode().getXInvertionNode());
        this.addDependency(decoupageNode.getDecMultiMatricielNode().getYInvertionNode());

        this.addDependency(decoupageNode.getXInvertionNode());
        this.addDependency(decoupageNode.getYInvertionNode());

        this.addDependency(trlNode);
        this.addDependency(this.trlNode.getNumberingModeNode());
        this.addDependency(this.balayageNode);
        this.addDependency(this.balayageNode.getReglagesNode());

    }

    @Override
    public ObservableListCore<Double> computePropertyValue() {

        DecMulti lDecoupage = this.decoupageNode.getValue();

        Balayage balayage=this.balayageNode.getValue();
        // reglages stays null when there is no scan; the cast expects the settings object to be a
        // Reglages.
        Reglages reglages=null;
        if(balayage != null) {
            reglages= (Reglages) balayage.getReglages();
        }

        final WedgeTRL trl = this.trlNode.getValue();
        final int currentBalayageType;
        // The type becomes 1 as soon as the scan's ATFM or FTP node holds a value; only type 0 or
        // an isPWI scan reads the delay law below.
        if((rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode().getValue()==null) &&
                (rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getValue()==null) ){
            // sectoriel
            currentBalayageType=0;
        }
        else{
            currentBalayageType=1;
        }
        boolean pwi= ImpactTools.isPWI(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getValue());
        int nbElemX;
        int nbElemY;

        if (lDecoupage instanceof DecMultiLineaire) {
            DecMultiLineaire multiRect = (DecMultiLineaire) lDecoupage;
            nbElemX = multiRect.getNbElements();
            nbElemY = 1;
        } else if (lDecoupage instanceof DecMultiMatriciel) {
            DecMultiMatriciel multiRect = (DecMultiMatriciel) lDecoupage;
            nbElemX = multiRect.getNbEltLongueur();
            nbElemY = multiRect.getNbEltLargeur();
        } else {
            // Unsupported cut type: an empty list.
            return new ObservableListCore<Double>(0);
        }

        int size = nbElemX * nbElemY;

        ObservableListCore<Double> lRetList = new ObservableListCore<Double>(size);

        // Construction des retards
        double[] lDelays = new double[size];

        // Delays are read only when the law is not Disable, settings exist, and the scan is
        // sectoral or isPWI.
        if ((delayLawState != EElemState.Disable) && reglages != null && ((currentBalayageType==0) || pwi)) {
            int lCurTireE =pwi? 0 : this.cursorTimeSlotNode.getValue();

            int lNbTx = reglages.getNbTirsE(0,0);
            // An isPWI scan always uses shot 0; otherwise the slot is split using the first
            // entry's shot count, e.g. slot 7 with 3 shots gives shot 7 % 3 = 1 in sequence 7 / 3
            // = 2. The shot count must be non-zero, or the integer division throws
            // ArithmeticException.
            int lTireE = lCurTireE % lNbTx;
            int lSequenceE = lCurTireE / lNbTx;

            // Traitement de la loi en fonction du type de calcul
            float[] lData;
            int[] lListInd;
            // Element numbering grid indexed [row][column], used at the end to find each element's
            // slot in retards.
            int[][] receptionNumberingOdd=ImpactTools.computeReceptionElementNumbers(transducerNode.getValue());

            // A sequence beyond those defined leaves empty arrays, so every element keeps delay 0.
            if (reglages.getNbSequences(0) > lSequenceE) {

                if (this.delayLawState == EElemState.Transmission) {
                    lData = reglages.getListRetardsEmission(0, lSequenceE, lTireE);
                    lListInd = reglages.getListVoiesEmissions(0, lSequenceE);
                } else if (this.delayLawState == EElemState.Reception) {
                    lData = reglages.getListRetardsReception(0,lSequenceE,lTireE,0);
                    lListInd = reglages.getListVoiesReceptions(0, lSequenceE);
                } else {
                    // Reached only by a state that is none of Transmission, Reception or Disable.
                    throw new UnsupportedOperationException();
                }
            } else {
                lData = new float[0];
                lListInd = new int[0];
            }

            // Construction de la liste complete
            Arrays.fill(lDelays, 0);
            float[] retards;
            if (trl != null) {
                // With a wedge present, the buffer is twice the element count, so channel numbers
                // up to 2*size-1 fit.
                retards = new float[2 * size];
            } else {
                retards = new float[size];
            }
            Arrays.fill(retards, 0);

            // Faire correspondre donnees de balayage du former / decoupage
            // et les retards par elements de transducteur
            for (int i = 0; i < lListInd.length; ++i) {
                int id = lListInd[i];

                if (balayage instanceof BalayageImportCivaLaws) {
                    // Channel numbers from imported laws are shifted down by one to index from
                    // zero.
                    id--;
                }

                // conversion si besoin
                if(trl != null &&
                        trl.getNumberingMode() == EnumNumberingDual.INDEPENDANT &&
                        this.delayLawState == EElemState.Reception) {
                    // Under independent dual numbering, reception channel numbers are shifted down
                    // by the element count, e.g. with 16 elements channel 20 becomes slot 4.
                    id = id - size;
                }
                // todo de "repository" de valeurs possibles améliorer sous forme de map
                try {
                    // Either index can fail here: id may fall outside retards, or lData may be
                    // shorter than the channel list.
                    retards[id] = lData[i];
                } catch(ArrayIndexOutOfBoundsException e){
                    // Projects whose compatibility version is 1.4 a1 or later rethrow. Older ones
                    // log the message, zero every collected delay and stop mapping, so the whole
                    // law ends up as 0.
                    if(VersionTools.getSoftwareVersionValue(ImpactTools.getCompatibilityVersion(DefaultContext.getGlobalContext().getImpactNode().getValue())) >= VersionTools.getSoftwareVersionValue("1.4 a1")){
                        throw e;
                    }
                    LogSettings.printLn("Incompatible probe numbering !");
                    Arrays.fill(retards, 0);
                    break;
                }
            }

            // todo Gestion de la loi de retard en multiplexage matriciel

            for (int j = 0; j < nbElemY; j++) {
                for (int i = 0; i < nbElemX; i++) {
                    // The output has Y varying fastest (index j + i*nbElemY), and the numbering
                    // grid's rows are read from last to first. For example, with nbElemY 2,
                    // element i=1, j=0 lands at index 2 and reads row 1, column 1. Each delay is
                    // multiplied by 20.
                    lDelays[j + i * nbElemY] = retards[receptionNumberingOdd[nbElemY-j-1][i]] * 20;
                }
            }

        } else {
            // Fallback value when no law is read.
            Arrays.fill(lDelays, 0.5);
        }

        final List<Double> temp = CollectionUtil.toList(lDelays);
        // The list holds exactly size values, the count computeState requires before it uses them
        // in place of its default height.
        lRetList.addAll(temp);
        return lRetList;
    }

}
}
