/*
 * Builds the shared Integer validator for the first-channel value of a multi-element cut, with
 * subclasses supplying only how they are obtained. The validator checks a proposed value against
 * the current salvo's scan mode, the hardware platform and the channel ranges derived from the
 * root transducer. The validator declares dependencies on the cut, wedge and mono-element nodes of
 * every transducer slot and on every salvo slot.
 */
package fr.pelnenia.impact.core.node.validator.builders.decoupage.decMulti;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.model.DecMonoNode;
import fr.pelnenia.impact.core.node.model.DecMultiLineaireNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.EnumConnectorNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.node.model.WedgeTRLNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.core.utils.collection.RangeUtil;
import fr.pelnenia.impact.presenter.prepverif.sonde.TransducerChannelValidatyNode;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.platform.EnumPlatform;

import java.util.List;

/**
 * Abstract Builder for decoupage multi first and last element validator node
 *
 */
public abstract class ADecMulti1stLastEltBuilder extends ABuilder<Integer>
{

	/**
	 * Compute dependencies for first/last Channel validator
	 * @param transducerNode
	 * @return
	 */
	public static INode<?>[] getDependencies(TransducerNode transducerNode)
	{
		// Both the linear and the matrix cut nodes are gathered whatever cut type is active, so
		// edits to either one appear among the dependencies.
		DecMultiLineaireNode decMultiLineaireNode = transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode();
		DecMultiMatricielNode decMultiMatricielNode =transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode();
		WedgeTRLNode wedgeTRLNode = transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode();
		DecMonoNode decMonoNode = transducerNode.getSondeNode().getDecoupageNode().getDecMonoNode();
		EnumConnectorNode connectorNode = decMonoNode.getEnumConnectorNode();
		IntegerPropertyNode emissionNode = decMonoNode.getEmissionChannelNode();
		IntegerPropertyNode receptionNode = decMonoNode.getReceptionChannelNode();
		INode<?>[] deps = {
				transducerNode.getSondeNode().getConfigurationSondeNode(),
				transducerNode.getSondeNode().getDecoupageNode(),
				decMultiLineaireNode,
				decMultiLineaireNode.getNbElementNode(),
				decMultiLineaireNode.getFirstChannelEmissionNode(),
				decMultiLineaireNode.getFirstChannelReceptionNode(),
				decMultiMatricielNode,
				decMultiMatricielNode.getNbEltLargeurNode(),
				decMultiMatricielNode.getNbEltLongueurNode(),
				decMultiMatricielNode.getFirstChannelEmissionNode(),
				decMultiMatricielNode.getFirstChannelReceptionNode(),
				wedgeTRLNode,
				transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getNumberingModeNode(),
				connectorNode,
				emissionNode,
				receptionNode
		};
		return deps;
	}

	@Override
	public IValidatorNode<Integer> create(INode<Integer> node)
	{
		// The transducers list comes from the global context rather than from the validated node,
		// so dependencies can cover every slot and not only the owning one.
		TransducersNode transducersNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode();

		@SuppressWarnings("unchecked")
		final
		TransducerNode transducerNode = RootNodeUtilities.getRootNode(node, TransducerNode.class);

		// For taking into account the current rafale
		final RafaleNode rafaleNode = DefaultContext.getGlobalContext().getCurrentRafaleNode();

		AValidatorNode<Integer> result = new AValidatorNode<Integer>(node)
		{

			/**
			 * {@inheritDoc}
			 */
			@Override
			public boolean verify(Integer firstChannelEmissionValue)
			{
				// A missing value is accepted; only entered values are checked.
				if(firstChannelEmissionValue==null) {
					return true;
				}
				// The platform's maximum emission channel count is the upper bound for both the
				// PANTHER element-count test and the final range check.
				int maxChannel = GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfPAChannelEmissionMax();
				// In case of ATFM scanning, we force first channel emission value to 1
				if(ImpactTools.isBalayageATFM((Rafale)rafaleNode.getValue()))
				{
					// Under ATFM scanning, PANTHER platforms skip forcing the value to 1 and, when
					// not rejected, fall through to the range check.
					EnumPlatform platform = GekkoUtil.getApplication().getHAL().getPlatform();
					// In case of PANTHER, we don't force first channel emission value to 1
					if (platform == EnumPlatform.PANTHER || platform == EnumPlatform.PANTHER_EMU)
					{
						// Example: with maxChannel 64, a transducer of 128 elements fails here,
						// while one of 32 elements goes on to the range check.
						if (ImpactTools.computeNbElements((Transducer) transducerNode.getValue()) > maxChannel)
						{
							// Cas ou on utilise toutes les voies
							return false;
						}
					}
					else
					{
						// On other platforms under ATFM scanning, only 1 is valid, so a value of 5
						// fails without any range check.
						return firstChannelEmissionValue==1;
					}
				}

				Transducer value = (Transducer) transducerNode.getValue();
				// With no transducer value there are no ranges to check, so the value is accepted.
				if(value==null) {
					return true;
				}
				List ranges = TransducerChannelValidatyNode.getRanges(value);
				// The ranges built from the transducer must have minima checked against 1 and
				// maxima against maxChannel; the value itself is not used here.
				return RangeUtil.checkMins(ranges , 1) && RangeUtil.checkMaxs(ranges,maxChannel);
			}
		};

		// Dependency on root node properties for validation
		for(int i=0;i<GekkoUtil.getApplication().getAppProperties().getCountOfTransducerMax();i++) {
			// Each transducer slot from zero up to the application's maximum count adds its
			// dependencies, not only the transducer that owns this node.
			TransducerNode tNode =(TransducerNode) transducersNode.getListTransducerNode().getNodeAt(Transducer.class,i);
			INode<?>[] deps = getDependencies(tNode);
			result.addDependencies(deps);
		}

		for(int i=0;i<GekkoUtil.getApplication().getAppProperties().getCountOfSalvoMax();i++) {
			// Each salvo slot up to the maximum is added, since verify reads a salvo's scan mode.
			result.addDependencies(new INodeBinding[]{DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class,i)});
		}

		return result;
	}

}
