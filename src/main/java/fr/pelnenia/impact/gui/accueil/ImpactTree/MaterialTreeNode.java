/*
 * Tree node for material data files. EquipmentTreeNode supplies the shared browsing, naming and
 * date handling, and this class only provides the MaterialDataFile factory and the child-node
 * factory.
 */
package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.utils.io.MaterialDataFile;
import fr.pelnenia.impact.core.utils.io.MaterialDataFileController;

import java.io.File;

public class MaterialTreeNode  extends EquipmentTreeNode<MaterialDataFileController, MaterialDataFile>  {
    /**
     * A node built from a path alone shows names without the date suffix.
     */
    public MaterialTreeNode(String pathname) {
        this(null, new MaterialDataFile(new File(pathname)), false);
    }

    public MaterialTreeNode(String pathname, boolean useFormatDateTime) {
        this(null, new MaterialDataFile(new File(pathname)), useFormatDateTime);
    }

    public MaterialTreeNode(final AImpactTreeNode parent, final MaterialDataFile fileReader, boolean useFormatDateTime) {
        super(parent, fileReader, useFormatDateTime);
    }

    @Override
    public MaterialDataFile createInstance(File file) {
        return new MaterialDataFile(file);
    }
    
    @Override
    public AImpactDataFileTreeNode<MaterialDataFile> createInstance(AImpactTreeNode parent, MaterialDataFile fileReader) {
        // The child receives this node's date flag, so every node in the subtree formats its name
        // the same way.
        return new MaterialTreeNode(parent, fileReader, useFormatDateTime);
    }
  }
