// Replacement for the outside library fr.pelnenia.visudck (2D visual components): gives the data accessor nodes of a view context, one per kind of view.
package fr.pelnenia.visudck.us.ibst.session.accessor;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import fr.pelnenia.civavisu.core.graph.GraphicController;
import fr.pelnenia.civavisu.core.graph.IDataAccessor;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

/**
 * Gives the data accessor node of each kind of view of a view context, built once and kept. An
 * accessor reads the source of the context; when the context has no source, the accessor is
 * unavailable. A cache file may be named; the accessors keep nothing in it (the source saves
 * itself).
 */
public final class AccessorNodeProvider {

	private final IIbstViewContext viewContext;
	private final File cacheFile;
	private final String prefix;
	private final Map<EIbstTypeView, GraphicController.AAccessorNode> nodes = new EnumMap<EIbstTypeView, GraphicController.AAccessorNode>(EIbstTypeView.class);

	private AccessorNodeProvider(IIbstViewContext viewContext, File cacheFile, String prefix) {
		this.viewContext = viewContext;
		this.cacheFile = cacheFile;
		this.prefix = prefix;
	}

	public static AccessorNodeProvider build(IIbstViewContext viewContext) {
		return new AccessorNodeProvider(viewContext, null, null);
	}

	public static AccessorNodeProvider build(IIbstViewContext viewContext, File cacheFile, String prefix) {
		return new AccessorNodeProvider(viewContext, cacheFile, prefix);
	}

	public synchronized GraphicController.AAccessorNode getAccessorNodeFor(final EIbstTypeView type) {
		GraphicController.AAccessorNode node = nodes.get(type);
		if (node == null) {
			node = new GraphicController.AAccessorNode() {
				@Override
				public IDataAccessor newInstance() throws UnavailableInstanceException {
					if (viewContext.getSourceNode() == null || viewContext.getSourceNode().getInstance() == null) {
						throw new UnavailableInstanceException("no source for " + type);
					}
					return new IDataAccessor() {
					};
				}
			};
			if (viewContext.getSourceNode() != null) {
				node.listenTo(viewContext.getSourceNode());
			}
			nodes.put(type, node);
		}
		return node;
	}

	/** The accessors hold nothing to save. */
	public void saveCache(File file, String filePrefix) {
	}

	public File getCacheFile() {
		return cacheFile;
	}

	public String getPrefix() {
		return prefix;
	}
}
