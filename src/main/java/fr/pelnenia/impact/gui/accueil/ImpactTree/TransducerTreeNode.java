/*
 * Tree node for transducer data files. Listing, naming and date display are handled by
 * EquipmentTreeNode, and this class supplies only the TransducerDataFile factory and the
 * child-node factory.
 */
package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.utils.io.TransducerDataFile;
import fr.pelnenia.impact.core.utils.io.TransducerDataFileController;

import java.io.File;

public class TransducerTreeNode   extends EquipmentTreeNode<TransducerDataFileController, TransducerDataFile> {
    public TransducerTreeNode(String pathname) {
        // The path-only constructor leaves the last-modified suffix off.
        this(null, new TransducerDataFile(new File(pathname)), false);
    }

    public TransducerTreeNode(String pathname, boolean useFormatDateTime) {
        this(null, new TransducerDataFile(new File(pathname)), useFormatDateTime);
    }

    public  TransducerTreeNode(final AImpactTreeNode parent, final TransducerDataFile fileReader, boolean useFormatDateTime) {
        super(parent, fileReader, useFormatDateTime);
    }

    @Override
    public TransducerDataFile createInstance(File file) {
        return new TransducerDataFile(file);
    }

    @Override
    public AImpactDataFileTreeNode<TransducerDataFile> createInstance(AImpactTreeNode parent, TransducerDataFile fileReader) {
        // The child inherits this node's date flag, so names in the whole subtree look alike.
        return new TransducerTreeNode(parent, fileReader, useFormatDateTime);
    }
}
