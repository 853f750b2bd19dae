/*
 * Base presenter for choosing an indicators file in the indicators library folder. It gives the
 * generic chooser its pojo class, folder name, repository path and tree-node factory. It also
 * builds the IndicatorContext from a lazily created pair of external and internal nodes.
 * Subclasses add the button actions and read the chosen indicators from the internal node.
 */
package fr.pelnenia.impact.presenter.reglages.indicators;

import fr.pelnenia.impact.context.IndicatorContext;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.io.IndicatorsFile;
import fr.pelnenia.impact.gui.accueil.ImpactTree.AImpactTreeNode;
import fr.pelnenia.impact.gui.accueil.ImpactTree.IndicatorsTreeNode;
import fr.pelnenia.impact.gui.reglages.indicators.UiChoixIndicators;
import fr.pelnenia.impact.presenter.tools.UiChoixBaseExPr;
import fr.pelnenia.impact.presenter.tools.synchro.ImageConverterService;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Indicators;
import fr.m2m.resources.IResourceBundle;

import java.awt.Image;
import java.io.File;

public abstract class UiChoixIndicatorsPr extends UiChoixBaseExPr<UiChoixIndicators, Indicators, IndicatorContext> {

	private static final IResourceBundle RESOURCE_BUNDLE = ResourceService.getDefault().getBundle();

	/**
	 * Static, so every instance of every subclass shares one validator node, created by the first
	 * getPojoValidatorNode call.
	 */
	private static IMultiValidatorNode indicatorsValidatorNode;
	/**
	 * Public, but set only through the lazy getters; after the first call each presenter keeps the
	 * same node.
	 */
	public  INode<Indicators> nodeExternal;
	public  INode<Indicators> nodeInternal;

	public UiChoixIndicatorsPr(UiChoixIndicators ui) {
		super(ui);
	}

	@Override
	public IResourceBundle getResourceBundle() {
		return RESOURCE_BUNDLE;
	}

	@Override
	public Class<Indicators> getPojoClass() {
		return Indicators.class;
	}

	@Override
	public ImageConverterService<Indicators> getImageConverterService() {
		// Returns null for any input, so the chooser gets no preview image for indicators.
		return new ImageConverterService<Indicators>() {
			@Override
			public Image convertForward(Indicators indicators) {

				return null;
			}
		};
	}

	@Override
	public String getFolderName() { return "indicators"; }

	@Override
	public void preInitModel() {
		// nothing to do here		
	}

	@Override
	public String getRepoFolder() {
		return getAppProperties().getIndicatorsLibraryPath();
	}

	@Override
	public AImpactTreeNode createImpactTreeNode(String path, boolean isDummy) {
		// isDummy is ignored, and the tree node is created with a null first argument around an
		// IndicatorsFile for the path.
		return new IndicatorsTreeNode(null, new IndicatorsFile(new File(path)));
	}
	@Override
	public IMultiValidatorNode getPojoValidatorNode() {
		if (indicatorsValidatorNode == null) {
			indicatorsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		}
		return indicatorsValidatorNode;
	}
	
	private INode<Indicators> getNodeExternal() {
		if (nodeExternal == null) {
			// Created with a null argument on first use.
			nodeExternal = NodeFactory.getInstance().createExternalNode(null);
		}
		return nodeExternal;
	}
	
	public INode<Indicators> getNodeInternal() {
		if (nodeInternal == null) {
			// Typed property node holding an Indicators value; UiChoixIndicatorsAcqPr reads the
			// selection from it after validation.
			nodeInternal = NodeFactory.getInstance().createPropertyNode(null, null, Indicators.class);
		}
		return nodeInternal;
	}

	@Override
	public IndicatorContext createContext() {
		// Goes through the getters, so repeated calls build contexts over the same two nodes.
		return new IndicatorContext(getNodeExternal(), getNodeInternal(), getPojoClass());
	}
	
	@Override
	public void install() {
		// Adds nothing to the parent install; subclasses register their actions in their own
		// overrides.
		super.install();
	}
}
