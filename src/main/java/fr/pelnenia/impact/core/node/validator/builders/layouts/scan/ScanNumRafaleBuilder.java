/*
 * Builds the validator for a scan's rafale number. verify accepts a null number only when the scan
 * has no value, and rejects numbers outside the rafale list. It then compares the scan's first
 * limitation with the plan count of the chosen rafale's sector scanning. create also registers as
 * dependencies the scan limitation nodes, the rafale list and, for each rafale slot up to the
 * salvo maximum, its scanning node and plan count node.
 */
package fr.pelnenia.impact.core.node.validator.builders.layouts.scan;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.EnumScanLimitationType;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Rafales;
import fr.pelnenia.impact.uimodel.ScanLimitation;
import fr.pelnenia.impact.uimodel.ScanLimitations;

/**
 *         Encapsule le builder de la node Rafale pour les scans
 */
public class ScanNumRafaleBuilder extends ABuilder<Integer>
{
	private static ScanNumRafaleBuilder singleton;
	

	public static ScanNumRafaleBuilder getSingleton()
	{
		if (singleton == null)
		{
			singleton = new ScanNumRafaleBuilder();
		}
		return singleton;
	}

	
	/**
	 * Constructeur privé du singleton
	 */
	private ScanNumRafaleBuilder()
	{

	}
	



	@Override
	public IValidatorNode<Integer> create(INode<Integer> node)
	{
		ScanNode scanNode = RootNodeUtilities.getRootNode(node, ScanNode.class);
		AValidatorNode<Integer> validatorNode = new AValidatorNode<Integer>(node)
		{
			@Override
			public boolean verify(Integer numRafale)
			{
				if (numRafale == null)
				{
					if (scanNode.getValue() == null)
					{
						return true;
					}
					return false;
				}
				
				// -1 is let through this range check; any other number must index the current
				// rafale list, e.g. with 3 rafales only 0 to 2 pass.
				if (numRafale != -1 && (numRafale < 0 || numRafale >= ((Rafales)getRafalesNode().getValue()).getRafale().size()))
				{
					return false;
				}

				ScanLimitations scanLimitation = scanNode.getScanLimitationsNode().getValue(); 
				RafaleNode rafaleNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, numRafale);
				Integer plans = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getDesorientationNode().getNbPlanNode().getValue();

				// Without any limitation the scan is valid only when the rafale has a single plan
				// or no plan count: plans 1 passes, plans 4 fails.
				if (scanLimitation == null || scanLimitation.getLimitations() == null || scanLimitation.getLimitations().size() <=0)
				{
					return plans == null || plans == 1;
				}

				// Only the first limitation is examined; it must be a SEQUENCE, and a plan count
				// must exist.
				ScanLimitation limitation =  scanLimitation.getLimitations().get(0); 
				if (limitation == null || limitation.getType() != EnumScanLimitationType.SEQUENCE || plans == null)
				{
					return false;
				}
				// The limitation must pick one plan inside the rafale's range: with 4 plans, min =
				// max = 2 passes, min = max = 4 fails, and min 1 with max 2 fails.
				return limitation.getMin() == limitation.getMax() && limitation.getMax() < plans && limitation.getMax() >= 0;
			}
		};
		validatorNode.addDependency(RootNodeUtilities.getRootNode(node, LayoutAcquisitionNode.class));
		validatorNode.addDependency(scanNode.getScanLimitationsNode());
		validatorNode.addDependency(scanNode.getScanLimitationsNode().getListLimitationsNode());
		// Only the first limitation slot is registered, matching the single limitation that verify
		// reads.
		validatorNode.addDependency(scanNode.getScanLimitationsNode().getListLimitationsNode().getNodeAt(ScanLimitation.class, 0));
		validatorNode.addDependency(getRafalesNode().getListRafaleNode());

		int countOfSalvo = GekkoUtil.getApplication().getAppProperties().getCountOfSalvoMax();
		for (int index = 0; index < countOfSalvo; index++)
		{
			RafaleNode rafaleNode = getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, index);
			BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
			validatorNode.addDependency(balayageNode);
			validatorNode.addDependency(balayageNode.getBalayageSectorielNode().getDesorientationNode().getNbPlanNode());
		}

		return validatorNode;
	}

	private RafalesNode getRafalesNode()
	{
		return DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode();
	}
}
