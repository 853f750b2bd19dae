package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ScanAScan;

/**
 * A-scan view node adding the rectified and persistent flags to the shared scan properties.
 */
public class ScanAScanNode extends AScanNode<ScanAScan> {
    public ScanAScanNode(IRONode<?> root, IRONode<?> parentNode, Class<ScanAScan> clazz) {
        super(root, parentNode, clazz);
    }


    /**
     * Indique que l'AScan sera rectifié.
     * @return booleen
     */
    public final BooleanPropertyNode getRectifiedNode() {
        return getBooleanNode("rectified");
    }

    /**
     * Indique que l'AScan sera persistent.
     * @return booleen
     */
    public final BooleanPropertyNode getPersistentNode() {
        return getBooleanNode("persistent");
    }

}
