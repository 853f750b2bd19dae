package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValuedInstanceNode;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValuedInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * ImpactTrueProfilCaoAccessorFactory - Implémentation d'IAccesseurFactory.
 * Crée un ImpactTrueProfilCaoAccessor.
 */
public class ImpactTrueProfilCaoAccessorFactory implements ImpactProfilCao.IAccessorFactory {

    private final IInstanceNode<IValuedInstance<CoordSystemImm>> coordSystemNode;
    private final PieceParametriqueNode pieceNode;
    private final CodeurNode codeurNode;
    private final MotionNode motionNode;
    private final TransducerNode transducerNode;
    private final ListPropertyNode<Transducer> listTransducerNode;
    private final TransducerPositionningNode transducerPositionningNode;
    private final IRONode<Double> firstAxisValueNode;
    private final IRONode<Double> secondAxisValueNode;
    private final IRONode<Double> thirdAxisValueNode;

    /**
     * Constructeur
     *
     * @param coordSystemNode Système de coordonnées de la CAO depuis lequel on peut récupérer dans l'ordre les coordonnées :
     *                        du point d'origine et les vecteurs u, v et w de chaque axe.
     * @param pieceNode Pièce en cours
     * @param codeurNode Codeur de la motion courante
     * @param motionNode Motion en cours
     * @param transducerNode Traducteur du contrôle en cours
     * @param listTransducerNode Liste des traducteurs du contrôle en cours
     * @param transducerPositionningNode Positionnement des traducteurs dans le contrôle en cours
     * @param firstAxisValueNode Valeur de la composante selon le premier axe du positionnement du traducteur
     * @param secondAxisValueNode Valeur de la composante selon le second axe du positionnement du traducteur
     * @param thirdAxisValueNode Valeur de la composante selon le troisième axe du positionnement du traducteur
     */
    public ImpactTrueProfilCaoAccessorFactory(
            final IInstanceNode<IValuedInstance<CoordSystemImm>> coordSystemNode,
            final PieceParametriqueNode pieceNode,
            final CodeurNode codeurNode,
            final MotionNode motionNode,
            final TransducerNode transducerNode,
            final ListPropertyNode<Transducer> listTransducerNode,
            final TransducerPositionningNode transducerPositionningNode,
            final IRONode<Double> firstAxisValueNode,
            final IRONode<Double> secondAxisValueNode,
            final IRONode<Double> thirdAxisValueNode) {
        this.coordSystemNode = coordSystemNode;
        this.pieceNode = pieceNode;
        this.codeurNode = codeurNode;
        this.motionNode = motionNode;
        this.transducerNode = transducerNode;
        this.listTransducerNode = listTransducerNode;
        this.transducerPositionningNode = transducerPositionningNode;
        this.firstAxisValueNode = firstAxisValueNode;
        this.secondAxisValueNode = secondAxisValueNode;
        this.thirdAxisValueNode = thirdAxisValueNode;
    }


    /**
     * Renvoie un IAccesseur de vue CAO.
     *
     * @return Un IAccesseur de vue CAO
     */
    @Override
    public ImpactProfilCao.IAccessor createAccessor() {
        // The coordinate node read can be interrupted; the interruption is rethrown unchecked
        // because createAccessor cannot declare it.
        try {
            return new ImpactTrueProfilCaoAccessor(
                    coordSystemNode.getInstance().getValue(),
                    pieceNode.getValue(),
                    codeurNode.getValue(),
                    getMotion(),
                    transducerNode.getValue(),
                    listTransducerNode.getValue(),
                    transducerPositionningNode.getValue(),
                    firstAxisValueNode.getValue(),
                    secondAxisValueNode.getValue(),
                    thirdAxisValueNode.getValue());
        } catch (InterruptedException e) {
            // The thread's interrupted flag is not restored before rethrowing.
            throw new RuntimeException(e);
        }
    }

    /**
     * Motion is read through this method at creation time, so an override changes the motion used
     * by the accessor.
     */
    public Motion getMotion() {
        return motionNode.getValue();
    }

    /**
     * Renvoie les noeuds fondamentaux.
     *
     * @return La liste des noeuds fondamentaux.
     */
    @Override
    public List<INodeBinding<?>> getDependingNodes() {
        final List<INodeBinding<?>> dependingNodes = new ArrayList<>();
        // The coordinate instance node is wrapped so it can be listed as a binding like the other
        // nodes.
        dependingNodes.add(new XToolsValuedInstanceNode(coordSystemNode, CoordSystemImm.class));
        dependingNodes.addAll(ImpactDataModelServices.getDataUtilisationTraducteurDependencies(pieceNode,
                transducerNode,
                transducerPositionningNode.getEnumInspectionFaceNode(),
                firstAxisValueNode,
                secondAxisValueNode,
                thirdAxisValueNode));
        // Only the list size is watched; changing an element while keeping the length does not
        // trigger a redraw through this entry.
        dependingNodes.add(listTransducerNode.getSizeNode());
        // The whole positioning node is added besides its inspection face node, because the
        // accessor reads the full positioning object.
        dependingNodes.add(transducerPositionningNode);
        dependingNodes.add(codeurNode);
        dependingNodes.add(motionNode);
        return dependingNodes;
    }
}
