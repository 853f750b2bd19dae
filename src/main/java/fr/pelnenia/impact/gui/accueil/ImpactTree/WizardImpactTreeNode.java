/*
 * Tree node for wizard data files that can nest to any depth and that labels entries with
 * localized wizard names. acceptChildren rejects wizards whose properties file declares a platform
 * or mux setting that the running hardware layer does not support, and only then applies the
 * parent's own test. getChildren lets the parent build and cache the list, then on the first build
 * removes childless entries that the browse controller rejects. getName and
 * getNameWithoutDecoration both look up the wizard name in the resource bundle when a properties
 * file provides one, and otherwise fall back to the parent's text.
 */
package fr.pelnenia.impact.gui.accueil.ImpactTree;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.WizardProperties;
import fr.pelnenia.impact.core.utils.io.WizardImpactDataFile;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.io.File;
import java.util.List;
import java.util.ListIterator;

public class WizardImpactTreeNode extends AImpactDataFileTreeNode<WizardImpactDataFile> {    
    public WizardImpactTreeNode(String pathname) {
        // With no parent, this node becomes a root.
        this(null, new WizardImpactDataFile(new File(pathname)));
    }

    public WizardImpactTreeNode(AImpactTreeNode parent, WizardImpactDataFile fileReader) {
        super(parent, fileReader);
    }
    
    @Override
    public WizardImpactDataFile createInstance(File f) {
        return new WizardImpactDataFile(f); 
    }

    @Override
    public AImpactDataFileTreeNode<WizardImpactDataFile> createInstance(AImpactTreeNode parent, WizardImpactDataFile fileReader) {
        return new WizardImpactTreeNode(parent, fileReader);
    }

    @Override
    public int getMaxDepth() {
        // Integer.MAX_VALUE places no limit on how deep nested wizard folders can go.
        return Integer.MAX_VALUE;
    }

    @Override
    public List<AImpactTreeNode> getChildren() {
        // This must be read before super.getChildren() fills children, so the filter below runs
        // only on the first build and never again on the cached list.
        boolean first = (children == null);
        super.getChildren();
        
        // On first load, drop leaves that are not valid wizard files
        if (first) {
            ListIterator<AImpactTreeNode> it = children.listIterator();
            while(it.hasNext()) {
                AImpactTreeNode node = it.next();
                // Only childless nodes are tested, so any node with at least one child is kept
                // whatever its own file is.
                if (node.getChildCount() == 0 && !getImpactDataFile().getBrowseFileController().isValid(node.getFile())) {
                    // Removing through the iterator lets the list shrink during the loop without a
                    // ConcurrentModificationException.
                    it.remove();
                }
            }
        }
        
        return children;
    }
    
    @Override
    public boolean acceptChildren(WizardImpactDataFile impactDataFile) {
        WizardProperties wizardProperties= impactDataFile.getWizardProperties();
        // Without a properties file no hardware check is made, and the decision goes straight to
        // the parent.
        if (wizardProperties.isFileExists()) {
            EnumPlatform platform = GekkoUtil.getApplication().getHAL().getPlatform();
            EnumMuxUS mux = GekkoUtil.getApplication().getHAL().getMuxUS();
            // A mismatch in either the platform or the mux rejects the candidate before the
            // parent's test is reached.
            if (!wizardProperties.isPlatformCompatible(platform)) {
                return false;
            }
            if (!wizardProperties.isMuxCompatible(mux)) {
                return false;
            }
        }
        return super.acceptChildren(impactDataFile);
    }
    
    @Override
    public String getName() {
        WizardProperties wizardProperties= getImpactDataFile().getWizardProperties();
    	if (wizardProperties.isFileExists()) {
            // A properties file that has no name falls back to the parent's file-based name.
            if (null != wizardProperties.getName()) {
                IResourceBundleKey resourceBundleKey = LocalizedResources.Specific.Home.Wizard.getWizardNameBundleKey(wizardProperties.getName());
                // The wizard name picks a key in the default resource bundle, so the label follows
                // the bundle's language.
                LocalizedString displayName = new LocalizedString(ResourceService.getDefault().getBundle(), resourceBundleKey);
                return displayName.getValue();
            } 
        }
        
        return super.getName();
    }
    
    @Override
    public String getNameWithoutDecoration() {
        WizardProperties wizardProperties= getImpactDataFile().getWizardProperties();
    	// The lookup is the same as in getName, so both forms show the same localized label when a
    	// name exists; only the fallback differs.
    	if (wizardProperties.isFileExists()) {
            if (null != wizardProperties.getName()) {
                IResourceBundleKey resourceBundleKey = LocalizedResources.Specific.Home.Wizard.getWizardNameBundleKey(wizardProperties.getName());
                LocalizedString displayName = new LocalizedString(ResourceService.getDefault().getBundle(), resourceBundleKey);
                return displayName.getValue();
            } 
        }
        
        return super.getNameWithoutDecoration();
    }
}
