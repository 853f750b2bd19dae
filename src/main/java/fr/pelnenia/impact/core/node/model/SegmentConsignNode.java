package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.EnumProcessingSignalType;
import fr.pelnenia.impact.uimodel.EnumProcessingType;
import fr.pelnenia.impact.uimodel.SegmentConsign;

/**
 * Processing settings for a segment: thresholds, COMPAREA window parameters and CTA search
 * parameters.
 */
public class SegmentConsignNode extends APropertyNode<SegmentConsign> {
    public SegmentConsignNode(IRONode<?> root, IRONode<?> parentNode, Class<SegmentConsign> clazz) {
        super(root, parentNode, clazz);
    }


// ------------------------ Enfants

    /**
     * Indique quel est le paramètre servant à définir le seuil correspondant à l'atténuation
     * (par rapport au signal de référence).
     * @return Un pourcentage.
     */
    public final DoublePropertyNode getAmpRefPctNode() {
        // Percentages here are relative to the reference signal amplitude.
        return getDoubleNode("ampRefPct");
    }

    /**
     * Indique quel est le paramètre servant à définir le seuil de bruit.
     * @return Un pourcentage.
     */
    public final DoublePropertyNode getNoiseThresholdNode() {
        return getDoubleNode("noiseThreshold");
    }

    /**
     * Indique quel est le paramètre servant à définir le seuil de détection.
     * @return Un pourcentage.
     */
    public final DoublePropertyNode getDetectionThresholdNode() {
        return getDoubleNode("detectionThreshold");
    }

    /**
     * Indique quel est le paramètre servant à définir le seuil de caractérisation.
     * @return Un pourcentage.
     */
    public final DoublePropertyNode getCharacterizationThresholdNode() {
        return getDoubleNode("characterizationThreshold");
    }

    /**
     * Indique la valeur-seuil par défaut des consignes.
     * @return Valeur mini de référence en mm.
     */
    public final DoublePropertyNode getValueMinimum() {
        // The getter name lacks the Node suffix used elsewhere but still returns the
        // "valueMinimum" property node.
        return getDoubleNode("valueMinimum");
    }

    ///////////////////////////////////////////////////
    /*----------- Propriétés de COMPAREA ------------*/
    ///////////////////////////////////////////////////

    /**
     * Indique quel est le paramètre servant à définir la largeur de la fenêtre de référence (dx).
     * @return définit en points.
     */
    public final IntegerPropertyNode getDxNode() {
        // dx is an integer point count, while dt and tempo are doubles in mm; keep the units apart
        // when converting.
        return getIntegerNode("dx");
    }

    /**
     * Indique quel est le paramètre servant à définir la largeur de la fenêtre de dt (tempo de recherche).
     * @return définit en mm.
     */
    public final DoublePropertyNode getDtNode() {
        return getDoubleNode("dt");
    }

    /**
     * Indique quel est le paramètre servant à définir le tempo.
     * @return définit en mm.
     */
    public final DoublePropertyNode getTempoNode() {
        return getDoubleNode("tempo");
    }

    /**
     * Indique le type de signal que l'on doit prendre en compte pour effectuer le traitement.
     * @return Un type défini dans EnumProcessingSignalType.
     */
    public final EnumProcessingSignalTypeNode getProcessingSignalTypeNode() {
        return (EnumProcessingSignalTypeNode) getChildNode("processingSignalType", EnumProcessingSignalType.class);
    }

    /**
     * Indique quel est le Type de traitement de l'algorithme COMPAREA.
     * @return Un type défini dans EnumProcessingType.
     */
    public final EnumProcessingTypeNode getProcessingTypeNode() {
        return (EnumProcessingTypeNode) getChildNode("processingType", EnumProcessingType.class);
    }

    //Distance (en mm) entre le Défaut et le Rebond.
    public final DoublePropertyNode getTemporalDistanceNode() {
        // Distance in mm between the defect and the rebound.
        return getDoubleNode("temporalDistance");
    }


    ///////////////////////////////////////////////////
    /*----------- Propriétés de CTA -----------------*/
    ///////////////////////////////////////////////////

    /**
     * Indique quel est le paramètre servant à définir la largeur de la fenêtre de dy (rayon de recherche).
     * @return définit en mm.
     */
    public final IntegerPropertyNode getDyNode() {
        // dy is stored as an integer even though its doc gives mm.
        return getIntegerNode("dy");
    }

    /**
     * Indique quel est le paramètre servant à définir le seuil de d'amplitude à partir duquel on cherche un défault.
     * @return Un pourcentage.
     */
    public final DoublePropertyNode getScanningThresholdNode() {
        return getDoubleNode("scanningThreshold");
    }
}
