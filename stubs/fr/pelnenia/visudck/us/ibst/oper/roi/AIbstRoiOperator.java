// Replacement for the outside library fr.pelnenia.visudck (2D visual components): base of the operators that measure in a region of interest.
package fr.pelnenia.visudck.us.ibst.oper.roi;

import fr.pelnenia.civavisu.core.util.contrib.Contributor;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.civavisu.us.ibst.session.AIbstViewContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;

/**
 * Base of the operators that measure in a region of interest. Once built, {@link #postConstruct()}
 * lets the operator add its contributors (graphic objects, region graphics, tool boxes) to the
 * view context; {@link #doClose()} ends it. The region context gives no view context, so the
 * operator works on a context of its own until one is given.
 */
public abstract class AIbstRoiOperator {

	private final IIbstRoiContext<? extends IRoiInstance> roiNodeMaster;
	private IIbstViewContext ibstViewContext;
	private boolean closed;

	public AIbstRoiOperator(IIbstRoiContext<? extends IRoiInstance> roiNodeMaster) {
		this.roiNodeMaster = roiNodeMaster;
	}

	public IIbstRoiContext<? extends IRoiInstance> getRoiNodeMaster() {
		return roiNodeMaster;
	}

	/** The view context the operator contributes to. */
	public IIbstViewContext getIbstViewContext() {
		if (ibstViewContext == null) {
			ibstViewContext = new OwnViewContext();
		}
		return ibstViewContext;
	}

	public void setIbstViewContext(IIbstViewContext ibstViewContext) {
		this.ibstViewContext = ibstViewContext;
	}

	/** Adds the contributors of the operator. */
	public void postConstruct() {
		internalAddGrObjContributor();
		internalAddGraphicRoiContributor();
		internalAddToolboxesContributor();
	}

	public abstract void internalAddGrObjContributor();

	public abstract void internalAddGraphicRoiContributor();

	public abstract void internalAddToolboxesContributor();

	/** Ends the operator; a subclass removes its contributors first. */
	public void doClose() {
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}

	/** A view context holding only a graphic object contributor. */
	private static final class OwnViewContext extends AIbstViewContext {

		private final Contributor grObjContributor = new Contributor();

		@Override
		public Contributor getGrObjContributor() {
			return grObjContributor;
		}
	}
}
