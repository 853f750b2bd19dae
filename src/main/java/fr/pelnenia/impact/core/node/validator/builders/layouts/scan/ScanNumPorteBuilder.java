/*
 * Builds the validator for a scan's gate number. create wraps the field node in an anonymous
 * validator. Its verify accepts a null gate only when the scan itself has no value, and otherwise
 * requires the scan's rafale number to have passed its own validator. It then checks the gate
 * against the soft gate ids available for that rafale, scan type, soft gate map and model mode.
 * The builder is a lazily created singleton that reads the impact model through the global
 * context.
 */
package fr.pelnenia.impact.core.node.validator.builders.layouts.scan;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.EnumScanTypeNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.node.model.SoftGateMapNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;

/**
 *         Encapsule le builder de la node Porte pour les scans
 */
public class ScanNumPorteBuilder extends ABuilder<Integer>
{
	/**
	 * Created on the first getSingleton call; the private constructor keeps this the only instance
	 * handed out.
	 */
	private static ScanNumPorteBuilder singleton;
	

	public static ScanNumPorteBuilder getSingleton()
	{
		if (singleton == null)
		{
			singleton = new ScanNumPorteBuilder();
		}
		return singleton;
	}

	
	/**
	 * Constructeur privé du singleton
	 */
	private ScanNumPorteBuilder()
	{

	}

	
	
	
	@Override
	public IValidatorNode<Integer> create(INode<Integer> node)
	{
		ScanNode scanNode = RootNodeUtilities.getRootNode(node, ScanNode.class);
		AValidatorNode<Integer> validatorNode = new AValidatorNode<Integer>(node)
		{
			@Override
			public boolean verify(Integer numPorte)
			{
				if (numPorte == null)
				{
					if (scanNode.getValue() == null)
					{
						return true;
					}
					return false;
				}
				
				// The scan is re-read here from the validated node's root; the captured scanNode
				// is only used by the null branch above.
				ScanNode scanNode = (ScanNode)getNode().getRootNode();
				// A gate is checked only once the rafale number is valid, because that number
				// selects the rafale whose gates are looked up.
				if (!(Boolean)scanNode.getNumRafaleNode().getValidatorNode().getValue())
				{
					return false;
				}
				Integer numRafale = scanNode.getNumRafaleNode().getValue();
				EnumScanTypeNode scanTypeNode = scanNode.getScanTypeNode();
								
				SoftGateMapNode softGateMapNode = getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode();
				ModelMode modelMode = (ModelMode)DefaultContext.getGlobalContext().getModelModeNode().getValue();
				// The gate is valid only if it is among the ids ImpactModelUtilities reports as
				// available; e.g. with available ids {0, 2}, gate 1 is rejected.
				return ImpactModelUtilities.getSoftGateIdAvailable((Impact)getImpactNode().getValue(), numRafale, scanTypeNode.getValue(), softGateMapNode.getValue(), modelMode).contains(numPorte);
			}
		};
		validatorNode.addDependency(RootNodeUtilities.getRootNode(node, LayoutAcquisitionNode.class));
		validatorNode.addDependency(scanNode.getNumRafaleNode().getValidatorNode());
		validatorNode.addDependency(scanNode.getScanTypeNode());

		// Dependencies cover every rafale slot up to the configured salvo maximum and, in each
		// slot, every gate slot up to the hardware gate maximum, not just the selected rafale.
		int countOfSalvo = GekkoUtil.getApplication().getAppProperties().getCountOfSalvoMax();
		for (int index = 0; index < countOfSalvo; index++)
		{
			RafaleNode rafale = getListRafaleNode().getNodeAt(Rafale.class, index);
			validatorNode.addDependency(rafale);
			validatorNode.addDependency(rafale.getPortesNode().getEnregistrementPorteNumNode());
			ListPropertyNode<Porte> listPorteNode = rafale.getPortesNode().getListPorteNode();
			for (int portIndex = 0; portIndex < HardwarePropertiesManager.getCountOfGateMax(); portIndex++)
			{
				PorteNode porteNode = listPorteNode.getNodeAt(Porte.class, portIndex);
				validatorNode.addDependency(porteNode.getEnregistrementNode());
			}
		}

		return validatorNode;
	}

	
	
	
	
	
	private ImpactNode getImpactNode()
	{
		return DefaultContext.getGlobalContext().getImpactNode();
	}
	
	private ListPropertyNode<Rafale> getListRafaleNode()
	{
		return getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
	}






}
