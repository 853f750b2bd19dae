/*
 * Tree node for TCG data files and folders. It decides on its own that only directories can
 * expand, and it adds the last-modified time only to files. getChildren lists the directory once
 * through the data file's browse controller, wraps each entry through addChildrenInternal, sorts
 * and caches the result in children. Each child is made by createInstance with the same date flag.
 */
package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.utils.io.TCGDataFile;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TCGTreeNode extends AImpactDataFileTreeNode<TCGDataFile> {
    
	/**
	 * hh with a gives a 12-hour clock with AM/PM, so 14:05 prints as 02:05 PM; one instance is
	 * shared by every TCG node.
	 */
	private static final DateFormat ENGLISH_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd - hh:mm a");
	
	private final boolean useFormatDateTime;

	public TCGTreeNode(String pathname) {
        this(null, new TCGDataFile(new File(pathname)), false);
    }
	
	public TCGTreeNode(String pathname, boolean useFormatDateTime) {
        this(null, new TCGDataFile(new File(pathname)), useFormatDateTime);
    }

	public TCGTreeNode(final AImpactTreeNode parent, final TCGDataFile tcgReader, final boolean useFormatDateTime) {
		super(parent, tcgReader);
		this.useFormatDateTime = useFormatDateTime;
	}

	@Override
	public TCGDataFile createInstance(File file) {
		return new TCGDataFile(file);
	}

	@Override
	public AImpactDataFileTreeNode<TCGDataFile> createInstance(AImpactTreeNode parent,
			TCGDataFile impactDataFile) {
		return new TCGTreeNode(parent, impactDataFile, useFormatDateTime);
	}

	@Override
	public String getName() {
		TCGDataFile impactDataFile = getImpactDataFile();
		File file = new File(impactDataFile.getAbsolutePath());
		// Folders never get a date, whatever the flag: a folder named Run shows as Run, while a
		// file shows its name followed by the date in brackets.
		if (file.isDirectory() || !useFormatDateTime) {
			return impactDataFile.getName();
		} else {
			return impactDataFile.getName() + " " + "[" + getDateTime(file) + "]";
		}
	}

	private String getDateTime(File file) {
		Date d = new Date(file.lastModified());
		return ENGLISH_DATE_FORMAT.format(d);
	}

	@Override
	public List<AImpactTreeNode> getChildren() {
		// The list is filled once and then reused, so files added later do not appear until a new
		// node is created.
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

	@Override
	public boolean getAllowsChildren() {
		// Only a directory can expand, so a plain file is always a leaf.
		return getFile().isDirectory();
	}

	@Override
	public boolean isEmptyDirectory() {
		// Empty-folder detection is left to computeEmptyFolder in the parent class.
		return computeEmptyFolder();
	}

}
