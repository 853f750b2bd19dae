/*
 * Tree node for a layout data file or folder, built either from a path or from a parent node plus
 * a LayoutDataFile. The two createInstance factories make child nodes and pass this node's date
 * flag down, so a whole subtree formats names the same way. getChildren asks the data file's
 * browse controller for the files under this node, wraps each one through addChildrenInternal,
 * sorts the result with comparatorToSort and caches it in children. getName can append each
 * entry's last-modified time.
 */
package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.utils.io.LayoutDataFile;
import fr.pelnenia.impact.core.utils.io.LayoutDataFileController;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LayoutsTreeNode extends AImpactDataFileTreeNode<LayoutDataFile<LayoutDataFileController>> {
    /**
     * Not final, and the two-argument constructor never sets it, so nodes built that way keep
     * false and show plain names.
     */
    private boolean useFormatDateTime;

    /**
     * The path-only constructor turns the date suffix on.
     */
    public LayoutsTreeNode(String pathname) {
        this(null, new LayoutDataFile(new File(pathname)), true);
    }

    public LayoutsTreeNode(String pathname, boolean useFormatDateTime) {
        this(null, new LayoutDataFile(new File(pathname)), useFormatDateTime);
    }

    public LayoutsTreeNode(final AImpactTreeNode parent, final LayoutDataFile fileReader, boolean useFormatDateTime) {
        super(parent, fileReader);
        this.useFormatDateTime = useFormatDateTime;
    }

    public LayoutsTreeNode(final AImpactTreeNode parent, final LayoutDataFile fileReader) {
        super(parent, fileReader);
    }

    @Override
    public LayoutDataFile createInstance(File file) {
        return new LayoutDataFile(file);
    }

    @Override
    public AImpactDataFileTreeNode<LayoutDataFile<LayoutDataFileController>> createInstance(AImpactTreeNode parent, LayoutDataFile fileReader) {
        return new LayoutsTreeNode(parent, fileReader, useFormatDateTime);
    }

    @Override
    public String getName() {
        LayoutDataFile impactDataFile = getImpactDataFile();
         if( useFormatDateTime){
        	// A fresh File is built from the absolute path so lastModified is read from disk; a
        	// file that does not exist reports 0, which prints as the epoch time.
        	return impactDataFile.getName() + " " + "[" + getDateTime(new File(impactDataFile.getAbsolutePath())) + "]";
        } else{
        	return impactDataFile.getName();
        }
    }

    @Override
    public List<AImpactTreeNode> getChildren() {
        // The list is built only on the first call, and later calls return the cached list even if
        // the folder has changed on disk.
        if (children == null) {
            children = new ArrayList<>();

            if (getAllowsChildren()) {
                List<File> files = (List<File>) getImpactDataFile().getBrowseFileController().getFileList(getFile());
                for (File file : files) {
                    addChildrenInternal(file);
                }

                Collections.sort(children, comparatorToSort);
            }
        }

        return children;
    }
    
	private String getDateTime(File file) {
		Date d = new Date(file.lastModified());
		return ENGLISH_DATE_FORMAT.format(d);
	}
	/**
	 * hh is the 12-hour clock and a adds the AM/PM marker, so 14:05 prints as 02:05 PM; one
	 * instance is shared by every layout node.
	 */
	private static final DateFormat ENGLISH_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd - hh:mm a");
}
