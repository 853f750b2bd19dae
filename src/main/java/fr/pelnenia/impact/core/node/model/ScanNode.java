/*
 * Node for a Scan that gives typed access to its ScanAScan, ScanSScan, ScanMeca and Scan3D
 * children, each found by class, plus the zoomLinked and paletteShowed boolean flags. C-scan and
 * D-scan nodes are not looked up directly; they are reached through the ScanMecaNode. Besides the
 * model-backed children, it owns an external node that holds an IFFTInfoAccessor, which is not a
 * property of the Scan object.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.algo.fft.accessor.base.IFFTInfoAccessor;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.Scan3D;
import fr.pelnenia.impact.uimodel.ScanAScan;
import fr.pelnenia.impact.uimodel.ScanMeca;
import fr.pelnenia.impact.uimodel.ScanSScan;

public class ScanNode extends AScanNode<Scan> {
    private final INode<IFFTInfoAccessor> fftAccessorNode;

    public ScanNode(IRONode<?> root, IRONode<?> parentNode, Class<Scan> clazz) {
        super(root, parentNode, clazz);
        // The external node starts with null as its value and is created once per ScanNode, so
        // every call to getFFtAccessorNode returns this same node.
        this.fftAccessorNode = NodeFactory.getInstance().createExternalNode(null);
    }

    // ------------------------ Enfants
    public final ScanAScanNode getScanAScanNode() {
        return (ScanAScanNode) getChildNode(ScanAScan.class);
    }
    public final ScanSScanNode getScanSScanNode() {
        return (ScanSScanNode) getChildNode(ScanSScan.class);
    }
    public final ScanMecaNode getScanMecaNode() {
        return (ScanMecaNode) getChildNode(ScanMeca.class);
    }
    public final ScanCScanNode getScanCScanNode() {
        // Delegates through getScanMecaNode on each call; if that returns null, this throws
        // NullPointerException, and the same holds for getScanDScanNode.
        return getScanMecaNode().getScanCScanNode();
    }

    public final ScanDScanNode getScanDScanNode() {return getScanMecaNode().getScanDScanNode();}

    public Scan3DNode getScan3DNode() {return (Scan3DNode) getChildNode(Scan3D.class);}


    /**
     * Indique que les vues du scan sont zoomées de la même façon.
     * @return booleen
     */
    public final BooleanPropertyNode getZoomLinkedNode() {
        return getBooleanNode("zoomLinked");
    }

    /**
     * Indique que la palette des couleurs est affichée.
     * @return booleen
     */
    public final BooleanPropertyNode getPaletteShowedNode() {
        return getBooleanNode("paletteShowed");
    }

    public INode<IFFTInfoAccessor> getFFtAccessorNode() {
        return fftAccessorNode;
    }


}
