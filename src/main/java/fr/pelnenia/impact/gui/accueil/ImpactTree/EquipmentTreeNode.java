package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.core.utils.io.AImpactDataFile;
import fr.pelnenia.impact.core.utils.io.AImpactDataFileController;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Node of an equipment file (probe, wedge, specimen, material): folders list the files that their
 * controller knows, and a file may show its date beside its name.
 */
public abstract class EquipmentTreeNode<C extends AImpactDataFileController, F extends AImpactDataFile<C>> extends AImpactDataFileTreeNode<F> {

	/**
	 * Shared by every instance; SimpleDateFormat is not thread-safe, so names must be formatted on
	 * one thread.
	 */
	private static final DateFormat ENGLISH_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd - hh:mm a");

	/** Whether the date of a file follows its name */
	protected final boolean useFormatDateTime;

	public EquipmentTreeNode(final AImpactTreeNode parent, final F fileReader, final boolean useFormatDateTime) {
		super(parent, fileReader);
		this.useFormatDateTime = useFormatDateTime;
	}

	@Override
	public String getName() {
		File file = getFile();
		// Folders never get a date suffix; only files do, and only when the flag is set.
		if (file.isDirectory() || !useFormatDateTime) {
			return getImpactDataFile().getName();
		} else {
			// hh is the 12-hour clock, and the "a" pattern adds the AM/PM marker. The date comes
			// from the disk on every call.
			return getImpactDataFile().getName() + " [" + ENGLISH_DATE_FORMAT.format(new Date(file.lastModified())) + "]";
		}
	}

	@Override
	public List<AImpactTreeNode> getChildren() {
		// The list is built once and then reused; changes on the disk show only after children is
		// set back to null.
		if (children == null) {
			children = new ArrayList<>();
			// Files never expand, so only folders ask their controller for a listing.
			if (getAllowsChildren()) {
				List<File> files = getImpactDataFile().getBrowseFileController().getFileList(getFile());
				// A null listing is treated as an empty folder.
				if (files != null) {
					for (File file : files) {
						addChildrenInternal(file);
					}
				}
				// Sorted once, after every child is added: folders first, then by name.
				Collections.sort(children, comparatorToSort);
			}
		}
		return children;
	}

	/**
	 * Only folders can expand.
	 */
	@Override
	public boolean getAllowsChildren() {
		// Replaces the base rule, so deciding whether a node expands never builds its child list.
		return getFile().isDirectory();
	}

	@Override
	public boolean isEmptyDirectory() {
		return computeEmptyFolder();
	}
}
