/*
 * Declares the context of one review indicator: a node for its consign, a lazy node for its
 * result, and a support that exposes result, shot and skew nodes, with bind and unBind to attach
 * it to or detach it from an IndicatorNode.
 */
package fr.pelnenia.impact.measurements.indicators.relecture;

import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorContext;

public interface ICaptureRelIndicatorContext extends ICaptureIndicatorContext {

	INode<CaptureRelIndicatorConsign> getMeasureConsignNode();

	ILazyNode<ICaptureRelIndicatorResult> getMeasureResultNode();

	ICaptureRelIndicatorSupport getMeasureResultSupport();

	void unBind();

	void bind( IndicatorNode indicatorNode);

}
