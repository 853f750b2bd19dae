/*
 * Node in the home tree that pairs a folder or file on disk with the data file read from it, and
 * builds its child nodes on first request. Nodes shallower than getMaxDepth list their folder
 * through this class's own file filter, and deeper nodes ask the data file's browse controller for
 * the file list. Each candidate passes through accept, then createInstance(File), then
 * acceptChildren, before a subclass node is built with createInstance(parent, file). The debug,
 * licence and validity queries pass straight through to the wrapped data file, and the licence
 * checks use the application's licence manager.
 */
package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.utils.io.IBrowseFileController;
import fr.pelnenia.impact.core.utils.io.IImpactDataFile;
import fr.pelnenia.impact.core.utils.io.ILicenseTools;
import fr.m2m.capture.review.platform.EProductType;
import fr.m2m.hal.exceptions.HALDataFileCorruptedException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AImpactDataFileTreeNode<T extends IImpactDataFile> extends AImpactTreeNode implements FileFilter {
	
	private T impactDataFile;
	
	public AImpactDataFileTreeNode(AImpactTreeNode parent, T impactDataFile) {
		// The node's file on disk is the data file's root folder, not the object passed in.
		super(parent, impactDataFile.getRootFolder());
		this.impactDataFile = impactDataFile;
		
	}

	public T getImpactDataFile() {
		return impactDataFile;
	}

	public void setFile(File file) {
		// The data file is rebuilt from the new file before the base class updates the node's
		// file, so the two stay in step.
		this.impactDataFile = createInstance(file);
		super.setFile(file);

	}
	
	public String getName() {
		return getImpactDataFile().getName();
	}
	
	public String getNameWithoutDecoration() {
		return getImpactDataFile().getNameWithoutDecoration();
	}
	

	public abstract T createInstance(File file);

	public abstract AImpactDataFileTreeNode<T> createInstance(AImpactTreeNode parent, T file);

	/**
	 * Depth limit used by getChildren: with 1, only a depth-0 node lists its folder directly, and
	 * its children (depth 1) list through the browse controller.
	 */
	public int getMaxDepth() {
		return 1;
	}
	
	public List<AImpactTreeNode> getChildren() {
		// A null list means the children were never built, so the work runs once and later calls
		// return the cached list.
		if (children == null) {
			children = new ArrayList<AImpactTreeNode>();
			if (getAllowsChildren()) {
				if (getDepth() < getMaxDepth()) {
					 File[] fileArray = getFile().listFiles(this);
					if (fileArray != null) {
						for (File f : fileArray) {
							addChildrenInternal(f);
						}
					}
				}
				else {
					List<File> fileList = getImpactDataFile().getBrowseFileController().getFileList(getFile());
					if (fileList != null) {
						for (File file : fileList) {
								addChildrenInternal(file);
						}
					}
				}
				// The list is sorted once here, after every candidate has been added.
				Collections.sort(children, comparatorToSort);
				
			}
		}
		return children;
	}
	
	public boolean accept(File file) {
		return (file.isDirectory() || getImpactDataFile().getBrowseFileController().isValid(file));

	}

	public boolean getAllowsChildren() {
		// A folder that is itself a valid data file is treated as a leaf, so its contents are
		// never listed.
		return getFile().isDirectory() && !getImpactDataFile().isValid();
	}

	public AImpactDataFileTreeNode<T> addChildrenInternal(File file) {
		// Returns null when the file is rejected by either filter. It adds to children, so the
		// list must already exist.
		AImpactDataFileTreeNode node = null;

		if (accept(file)) {
			
			IImpactDataFile imf = createInstance(file);

			if (acceptChildren((T) imf)){
				
				node = createInstance(this,  (T) imf);
	
				children.add(node);
				
			}
		}
		return node;
	}

	public boolean acceptChildren(T imf) {
		
		// Debug files pass only when the show-debug property is true. Invalid files always pass
		// the second test. Valid files are hidden only when the hide-without-licence preference is
		// on and no licence is found.
		return (!imf.isDebugFile() || (Boolean) GekkoUtil.getApplication().getAppPropertyNodesProvider().getShowDebugAppNode().getValue()) && 
				( !imf.isValid() || !DefaultContext.getGlobalContext().getPreferencesNode().getHideItemWithoutLicenseNode().getValue() || isLicenseAvailable(imf, GekkoUtil.getApplication().getLicenseManager()));
	}

	private boolean isLicenseAvailable(T imf, ILicenseTools licenseManager) {
		try {
			return imf.isLicenseAvailable(licenseManager);
		} catch (HALDataFileCorruptedException ex) {
			return false;
		}
	}

	public int addChildren(File f) {
		int res = -1;
		// Returns -1 when the children were never loaded, the node cannot have children, the file
		// already has a child node, or the file is filtered out. Otherwise it returns the new
		// node's index after sorting.
		if ((children != null) && (getAllowsChildren()) && (findChild(f) == null)) {

			AImpactDataFileTreeNode imf = addChildrenInternal(f);

			Collections.sort(children, comparatorToSort);

			res = children.indexOf(imf);
		}
		return res;
	}

	public int removeChildren(AImpactTreeNode fileToRemoved) {
		int res = -1;
		if (children != null) {

			// The index is read before removal, so callers get the position the node had, or -1
			// when it is absent.
			res = children.indexOf(fileToRemoved);
			
			if (res != -1) {
				children.remove(fileToRemoved);
			}
		}
		return res;
	}
	
	public boolean isEmptyDirectory() {
		return computeEmptyFolder() && !getImpactDataFile().isValid();
	}
	
	
	public boolean isValid() {
		return getImpactDataFile().isValid();
	}
	
	public boolean isLicenseAvailable() {
		return getImpactDataFile().isLicenseAvailable(GekkoUtil.getApplication().getLicenseManager());
	}

	public boolean isIncompatiblePlatform(EProductType platform) {
		return getImpactDataFile().isIncompatiblePlatform(platform);
	}
	
	public boolean canBeLoaded() {
		return getImpactDataFile().canBeLoaded(GekkoUtil.getApplication().getLicenseManager());		
	}

	public boolean isIncompatibleVersion() {
		return getImpactDataFile().isIncompatibleVersion();
	}
	
	public boolean isIncompatibleAnalysisVersion() {
		return getImpactDataFile().isIncompatibleAnalysisVersion();
	}
	
	public String getSoftwareVersion() {
		// The last-modification version takes priority, and the creation version is used only when
		// that is null.
		String softwareVersionP = getImpactDataFile().getLastModificationSoftwareVersion();
		return softwareVersionP != null ? softwareVersionP : getImpactDataFile().getCreationSoftwareVersion() ;
	}

	public boolean isCorrupted() {
		return getImpactDataFile().isCorrupted();
	}

	public IBrowseFileController.EnumPositionExpected getPositionExpected() {
		return getImpactDataFile().getPositionExpected();
	}

	public int getPositionIndexExpected() {
		return getImpactDataFile().getPositionIndexExpected();
	}
	
	public void rename(String newName) throws IOException {
		getImpactDataFile().rename(newName);
	}
	
	 /**
	  * -1 means the size has not been set yet. isValidSize accepts 0 and above.
	  */
	 private long size = -1;
	 
	public void setSize(long l) {
		this.size = l;
	}
	
	
	public long getSize() {
		return size;
	}
	
	public boolean isValidSize() {
		return size >= 0;
	}

	
	
	
}
