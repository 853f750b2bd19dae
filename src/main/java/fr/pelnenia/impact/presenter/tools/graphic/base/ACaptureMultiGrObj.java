package fr.pelnenia.impact.presenter.tools.graphic.base;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;

import java.awt.Graphics2D;
import java.util.EnumSet;
import java.util.Set;

/**
 * Container whose children mirror an integer size node: one child per index, created or released
 * on demand.
 */
public abstract class ACaptureMultiGrObj  extends CaptureContainerGrObj
{
	
	private final IRONode<Integer> sizeNode;
	
	public ACaptureMultiGrObj(IRONode<Integer> sizeNode)
	{
		this(sizeNode, NodeFactory.getInstance().createExternalNode(true));
	}
	
	public ACaptureMultiGrObj(IRONode<Integer> sizeNode, IRONode<Boolean> visibleNode)
	{
		this(sizeNode, visibleNode, false);
	}
	
	public ACaptureMultiGrObj(IRONode<Integer> sizeNode, boolean deferInit)
	{
		this(sizeNode, NodeFactory.getInstance().createExternalNode(true), deferInit);
	}
	
	/**
	 * With deferInit true, createSubGr is not called from the constructor, which matters when a
	 * subclass needs its own fields set first; call postInit afterwards.
	 */
	public ACaptureMultiGrObj(IRONode<Integer> sizeNode, IRONode<Boolean> visibleNode, boolean deferInit)
	{
		super(visibleNode);
		this.sizeNode = sizeNode;
		this.addDependency(sizeNode);
		if (!deferInit)
			this.updateList();
	}
	
	public void postInit()
	{
		this.updateList();
	}
	
	/**
	 * Grows by creating children for indices sizeOld to sizeNew-1, or shrinks by removing from the
	 * end. Example: 5 to 3 removes indices 4 then 3. Equal sizes do nothing.
	 */
	public void updateList()
	{	
		int sizeOld = getSubGrList().size();
		int sizeNew = this.sizeNode.getValue();
		
		for (int idx = sizeOld; idx < sizeNew; ++idx)
		{
			IGekkoGrObj grObj = createSubGr(idx);
			this.addSubGrObj(grObj);
		}
	
		// Walking backwards keeps the remaining indices valid while removing.
		for (int idx = sizeOld - 1; idx >= sizeNew; --idx)
		{
			IGekkoGrObj grObj = this.getSubGrList().get(idx);
			this.removeSubGrObj(grObj);
			// Removed children release their own listeners and dependencies, since nothing else
			// will.
			grObj.releaseResources();
		}
	}
	
	@Override
	public void draw(Graphics2D graphics, CoordContext coordContext)
	{
		if (this.isVisible())
		{
			// Drawing layer by layer puts lower layers under higher ones across all children.
			for(EnumLayer layer: EnumLayer.values()) {
				this.draw(graphics, coordContext, layer);
			}
		}
	}
	
	public void draw(Graphics2D graphics, CoordContext coordContext, EnumLayer layer)
	{
		if (this.isVisible())
		{
			// Syncs with the size node before drawing, so a size change shows up without an
			// explicit update.
			this.updateList();
			for (IGekkoGrObj grObject : this.getSubGrList()) {
				if (grObject.getLayers().contains(layer))
					grObject.draw(graphics, coordContext, layer);
			}
		}
	}
	
	/**
	 * Creates the sub object that represent the item grObj#idx
	 * @param idx The index of the created children. 
	 * @return a grObj that will be added to the list of children (<code>idx</code> should have no impact on the drawing operation)  
	 * @note No need to remove the grObj if it is invisible, all drawing and event tests operations test for visibility.  
	 */
	public abstract IGekkoGrObj createSubGr(int idx);
	
	@Override
	public Set<EnumLayer> getLayers() {
		Set<EnumLayer> layers = EnumSet.noneOf(EnumLayer.class);
		// Updated first so the layer set reflects children that the current size would create.
		this.updateList();
		for (IGekkoGrObj grObject : this.getSubGrList()) {
				layers.addAll(grObject.getLayers());
		}
		return layers;
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
		// Children are released after the container has detached its own listeners and
		// dependencies.
		for (IGekkoGrObj grObject : this.getSubGrList()) {
			grObject.releaseResources();
		}
	}
}
