/*
 * Tree node for specimen data files. Browsing, naming and dates come from EquipmentTreeNode, and
 * this class adds only the SpecimenDataFile factory and the child-node factory.
 */
package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.utils.io.SpecimenDataFile;
import fr.pelnenia.impact.core.utils.io.SpecimenDataFileController;

import java.io.File;

public class SpecimenTreeNode  extends EquipmentTreeNode<SpecimenDataFileController, SpecimenDataFile> {
    public SpecimenTreeNode(String pathname) {
        // When only a path is given, the date suffix stays off.
        this(null, new SpecimenDataFile(new File(pathname)), false);
    }

    public SpecimenTreeNode(String pathname, boolean useFormatDateTime) {
        this(null, new SpecimenDataFile(new File(pathname)), useFormatDateTime);
    }

    public SpecimenTreeNode(final AImpactTreeNode parent, final SpecimenDataFile fileReader, boolean useFormatDateTime) {
        super(parent, fileReader, useFormatDateTime);
    }

    @Override
    public SpecimenDataFile createInstance(File file) {
        return new SpecimenDataFile(file);
    }

    @Override
    public AImpactDataFileTreeNode<SpecimenDataFile> createInstance(AImpactTreeNode parent, SpecimenDataFile fileReader) {
        // Passing the flag through keeps the naming style the same for all descendants.
        return new SpecimenTreeNode(parent, fileReader, useFormatDateTime);
    }
}
