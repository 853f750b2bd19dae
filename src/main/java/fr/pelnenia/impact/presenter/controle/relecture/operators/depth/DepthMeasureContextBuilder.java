/*
 * Assembles the depth measurement pipeline for one region context: an accessor node, an algorithm
 * factory reading it, and a data-in node that re-emits on each accessor change. A lazy node
 * computes IDepthMeasure from the factory's algorithms. The result is wrapped in a
 * DepthMeasureContext.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.civavisu.us.ibst.roi.session.IIbstRoiContext;
import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.visudck.us.ibst.oper.roi.common.RoiIbstAccessorNodeProvider;
import fr.pelnenia.xtools.dn.IInstanceNode;

public final class DepthMeasureContextBuilder {
    private DepthMeasureContextBuilder(){
    	//Do Nothing
    }
    
    public static IDepthMeasureContext buildDepthMeasureContext(final IIbstRoiContext<? extends IRoiInstance> context){
		final IInstanceNode<IIbstAccessor<DataAcquisition>> dataAccessorNode = RoiIbstAccessorNodeProvider.buildDefault(context);
    	final DepthAlgoFactory depthAlgoFactory = new DepthAlgoFactory(dataAccessorNode);
		final DepthMeasureDataInNode measureDataNode = DepthMeasureDataInNode.buildDepthMeasureDataInNode(dataAccessorNode);
		
		// The data-in node is the lazy node's only declared dependency. Accessor changes reach the
		// lazy node only through it, while the factory reads the accessor itself whenever a new
		// algorithm is built.
		final ILazyNode<IDepthMeasure> lazyNode = NodeFactory.getInstance().createLazyNode(
				IDepthMeasure.class, 
				depthAlgoFactory::buildNewAlgo, //Method Ref
				new IRONode<?>[]{measureDataNode});
		
		final IDepthMeasureContext depthMeasureContext = new DepthMeasureContext(lazyNode);
		return depthMeasureContext;
    }
}
