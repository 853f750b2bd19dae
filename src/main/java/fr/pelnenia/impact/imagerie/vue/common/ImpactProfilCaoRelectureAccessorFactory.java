package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.impact.access.specimen.IProfilProvider;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.uimodel.Transducer;

import java.util.ArrayList;
import java.util.List;

/**
 * ImpactProfilCaoRelectureAccessorFactory - Implémentation d'IAccesseurFactory.
 * Crée un ImpactProfilCaoRelectureAccessor.
 */
public class ImpactProfilCaoRelectureAccessorFactory implements ImpactProfilCao.IAccessorFactory {

    private final IRONode<CoordSystemImm> coordSystemNode;
    private final IProfilProvider profilProvider;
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
     * @param profilProvider IProfilProvider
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
    public ImpactProfilCaoRelectureAccessorFactory(
            final IRONode<CoordSystemImm> coordSystemNode,
            final IProfilProvider profilProvider,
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
        this.profilProvider = profilProvider;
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
        // Node values are read once here; later node changes reach the view only through a new
        // accessor built when a depending node fires.
        return new ImpactProfilCaoRelectureAccessor((CoordSystemImm) coordSystemNode.getValue(),
                profilProvider,
                pieceNode.getValue(),
                codeurNode.getValue(),
                motionNode.getValue(),
                transducerNode.getValue(),
                listTransducerNode.getValue(),
                transducerPositionningNode.getValue(),
                firstAxisValueNode.getValue(),
                secondAxisValueNode.getValue(),
                thirdAxisValueNode.getValue());
    }


    /**
     * Renvoie les noeuds fondamentaux.
     *
     * @return La liste des noeuds fondamentaux.
     */
    @Override
    public List<INodeBinding<?>> getDependingNodes() {
        // Every node read in createAccessor must be listed here, or a change to it will not
        // trigger a redraw.
        final List<INodeBinding<?>> dependingNodes = new ArrayList<>();
        dependingNodes.add(coordSystemNode);
        dependingNodes.addAll(ImpactDataModelServices.getDataUtilisationTraducteurDependencies(pieceNode,
                transducerNode,
                transducerPositionningNode.getEnumInspectionFaceNode(),
                firstAxisValueNode,
                secondAxisValueNode,
                thirdAxisValueNode));
        // Only the size node of the transducer list is watched, so edits that keep the list length
        // do not trigger a redraw through this entry.
        dependingNodes.add(listTransducerNode.getSizeNode());
        // The whole positioning node is added besides its inspection face node, because the
        // accessor reads the full positioning object.
        dependingNodes.add(transducerPositionningNode);
        dependingNodes.add(codeurNode);
        dependingNodes.add(motionNode);
        return dependingNodes;
    }

}
