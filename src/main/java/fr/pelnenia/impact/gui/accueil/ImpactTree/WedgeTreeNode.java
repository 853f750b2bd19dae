/*
 * Tree node for wedge data files. EquipmentTreeNode handles browsing, naming and dates, and this
 * class contributes only the WedgeDataFile factory and the child-node factory.
 */
package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.utils.io.WedgeDataFile;
import fr.pelnenia.impact.core.utils.io.WedgeDataFileController;

import java.io.File;

public class WedgeTreeNode   extends EquipmentTreeNode<WedgeDataFileController, WedgeDataFile> {
    public WedgeTreeNode(String pathname) {
        // A node created from just a path shows names without a date.
        this(null, new WedgeDataFile(new File(pathname)), false);
    }

    public WedgeTreeNode(String pathname, boolean useFormatDateTime) {
        this(null, new WedgeDataFile(new File(pathname)), useFormatDateTime);
    }

    public WedgeTreeNode(final AImpactTreeNode parent, final WedgeDataFile fileReader, boolean useFormatDateTime) {
        super(parent, fileReader, useFormatDateTime);
    }

    @Override
    public WedgeDataFile createInstance(File file) {
        return new WedgeDataFile(file);
    }

    @Override
    public AImpactDataFileTreeNode<WedgeDataFile> createInstance(AImpactTreeNode parent, WedgeDataFile fileReader) {
        // Passing the flag down keeps name formatting the same across every descendant.
        return new WedgeTreeNode(parent, fileReader, useFormatDateTime);
    }
}
