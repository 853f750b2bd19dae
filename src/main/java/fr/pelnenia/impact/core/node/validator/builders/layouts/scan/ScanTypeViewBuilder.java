/*
 * Builds the validator for a scan's type within a layout. verify runs a chain of checks: the
 * scan's gate and rafale numbers must already be valid, and the type must be defined and offered
 * for that rafale by ImpactModelUtilities. Type-specific rules then apply: a single 3D view across
 * all layouts, a per-rafale cap on distinct D-scan gates, and scanning or axis conditions for the
 * remaining types. create registers as dependencies the nodes these rules read across layouts,
 * scans, rafales and motion axes. Two private helpers walk every layout to produce the 3D and
 * D-scan counts.
 */
package fr.pelnenia.impact.core.node.validator.builders.layouts.scan;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.node.validator.builders.ABuilder;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.ScanLimitation;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 *         Encapsule le builder de la node type de scan pour les scans
 */
public class ScanTypeViewBuilder extends ABuilder<EnumScanType>
{
	private static ScanTypeViewBuilder singleton;
	

	public static ScanTypeViewBuilder getSingleton()
	{
		if (singleton == null)
		{
			singleton = new ScanTypeViewBuilder();
		}
		return singleton;
	}

	
	/**
	 * Constructeur privé du singleton
	 */
	private ScanTypeViewBuilder()
	{

	}
	

	
	
	@Override
	public IValidatorNode<EnumScanType> create(INode<EnumScanType> node)
	{
		LayoutAcquisitionNode layoutAcquisitionNode = RootNodeUtilities.getRootNode(node, LayoutAcquisitionNode.class);
		ScanNode scanNode = RootNodeUtilities.getRootNode(node, ScanNode.class);
		LayoutNode layoutNode = RootNodeUtilities.getRootNode(node, LayoutNode.class);
		AValidatorNode<EnumScanType> validatorNode = new AValidatorNode<EnumScanType>(node)
		{
			@Override
			public boolean verify(EnumScanType type)
			{
				// The gate validator is consulted before the null test, so even an empty type
				// fails while the gate number is invalid.
				if (!(Boolean)scanNode.getNumPorteNode().getValidatorNode().getValue())
				{
					return false;
				}
				if (type == null)
				{
					if (scanNode.getValue() == null)
					{
						return true;
					}
					return false;
				}
				if (type == EnumScanType.UNDEFINED)
				{
					return false;
				}
				
				ScanNode scanNode = (ScanNode)getNode().getRootNode();
				if (!(Boolean)scanNode.getNumRafaleNode().getValidatorNode().getValue())
				{
					return false;
				}
				if (!(Boolean)scanNode.getNumPorteNode().getValidatorNode().getValue())
				{
					return false;
				}
				
				Impact impact = (Impact)getImpactNode().getValue();
				Integer numRafale = scanNode.getNumRafaleNode().getValue();
				// numRafale has passed its validator above, so it selects the rafale whose
				// scanning kind drives the rules below.
				Rafale rafale = getListRafaleNode().getNodeAt(Rafale.class, numRafale).getValue();
				// The type must be among those ImpactModelUtilities offers for this impact and
				// rafale before any type-specific rule is applied.
				if (!ImpactModelUtilities.getScanTypeAvailable(impact, numRafale, false).contains(type))
				{
					return false;
				}
				
				ListPropertyNode<Layout> layoutsNode = layoutAcquisitionNode.getLayoutsNode();
				// A 3D view is decided only by the layout-wide count; the rafale rules below never
				// apply to it.
				if (type == EnumScanType.VIEW_3_D)
				{
					return checkView3DValidity(layoutsNode);
				}

				// The D-scan gate cap applies only when the rafale uses neither FTP nor ATFM
				// scanning and isEnregistrementPorteNum is false; otherwise D_SCAN goes on to the
				// axis rules.
				if (!ImpactTools.isBalayageFTP(rafale) && !ImpactTools.isBalayageATFM(rafale) && !rafale.getPortes().isEnregistrementPorteNum() && type == EnumScanType.D_SCAN)
				{
					return checkDScanValidity(layoutsNode);
				}
				
				// On a two-axis impact with FTP scanning, the expression below rejects ECHO_H and
				// accepts every other type; a two-axis impact without FTP returns true.
				// D_SCAN_CUMUL is restricted only on other impacts, where it needs isCodeurMeca,
				// FTP or ATFM.
				if (ImpactTools.isTwoAxes(impact))
				{
					if (ImpactTools.isBalayageFTP(rafale))
					{
						return type != EnumScanType.ECHO_H || type == EnumScanType.ECHO_V;
					}
				}
				else if (type == EnumScanType.D_SCAN_CUMUL)
				{
					return ImpactTools.isCodeurMeca(impact) || ImpactTools.isBalayageFTP(rafale) || ImpactTools.isBalayageATFM(rafale);
				}
				return true;
			}
		};
		validatorNode.addDependency(scanNode.getNumPorteNode().getValidatorNode());
		validatorNode.addDependency(layoutAcquisitionNode);
		validatorNode.addDependency(layoutNode);
		validatorNode.addDependency(layoutNode.getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode());
		validatorNode.addDependency(scanNode.getNumRafaleNode());
		validatorNode.addDependency(scanNode.getNumPorteNode());
		

		// Dependencies span the first four layouts and the first nine scans of each, whose type,
		// limitations, rafale and gate feed the 3D and D-scan counts.
		int countOfLayout = 4;
		for (int layoutIndex = 0; layoutIndex < countOfLayout; layoutIndex++)
		{
			LayoutNode layoutNodeTemp = layoutAcquisitionNode.getLayoutsNode().getNodeAt(Layout.class, layoutIndex);
			validatorNode.addDependency(layoutNodeTemp.getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode());
			
			int countOfScan = 9;
			for (int scanIndex = 0; scanIndex < countOfScan; scanIndex++)
			{
				ScanNode scanNodeTemp = (ScanNode) layoutNodeTemp.getScanListNode().getNodeAt(Scan.class, scanIndex);
				validatorNode.addDependency(scanNodeTemp.getScanTypeNode());								
				validatorNode.addDependency(scanNodeTemp.getScanLimitationsNode());
				validatorNode.addDependency(scanNodeTemp.getScanLimitationsNode().getListLimitationsNode());
				validatorNode.addDependency(scanNodeTemp.getScanLimitationsNode().getListLimitationsNode().getNodeAt(ScanLimitation.class, 0));
				validatorNode.addDependency(scanNodeTemp.getNumRafaleNode());
				validatorNode.addDependency(scanNodeTemp.getNumPorteNode());
			}
		}
		
		// Each rafale slot up to the salvo maximum is registered with its CalibrationTirs,
		// Balayage, TransducerEmission with its probe Decoupage, and TransducerReception nodes.
		int countOfSalvo = GekkoUtil.getApplication().getAppProperties().getCountOfSalvoMax();
		for (int index = 0; index < countOfSalvo; index++)
		{
			RafaleNode rafaleNode = getListRafaleNode().getNodeAt(Rafale.class, index);
			validatorNode.addDependency(rafaleNode.getCalibrationTirsNode());
			validatorNode.addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
			validatorNode.addDependency(rafaleNode.getTransducerEmissionNode());
			validatorNode.addDependency(rafaleNode.getTransducerEmissionNode().getSondeNode().getDecoupageNode());
			validatorNode.addDependency(rafaleNode.getTransducerReceptionNode());
			validatorNode.addDependency(rafaleNode);
		}
		// The codeur axis list and the trajectory's two axes are read through the application's
		// model facade rather than the global context.
		validatorNode.addDependency(GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getPrepVerifNode().getCodeurNode().getAxeListNode());
		validatorNode.addDependency(GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode());
		validatorNode.addDependency(GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getSecondAxisNode());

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

	
	/**
	 * Vérifie qu'il n'y a pas plus d'une vue 3D parmi les layouts configurés
	 */
	private boolean checkView3DValidity(ListPropertyNode<Layout> layoutsNode)
	{
		// Skips layouts with no configurable value and examines only as many scans as countOfScan
		// gives for the layout's type. It stops at the second VIEW_3_D: one in layout 0 and one in
		// layout 2 returns false.
		int countOfView3D = 0;
		for (int layoutIndex : MathUtil.count(layoutsNode.getSizeNode().getValue()))
		{
			LayoutNode layoutNodeTemp = layoutsNode.getNodeAt(Layout.class, layoutIndex);
			ListPropertyNode<Scan> scanListNode = layoutNodeTemp.getScanListNode();
			if (layoutNodeTemp.getLayoutConfigurableNode().getValue() != null)
			{
				int countOfScan = ImpactModelUtilities.countOfScan(layoutNodeTemp.getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode().getValue());
				for (int scanIndex = 0; scanIndex < countOfScan; scanIndex++)
				{
					ScanNode scanNodeTemp = scanListNode.getNodeAt(Scan.class, scanIndex);
					if (scanNodeTemp.getScanTypeNode().getValue() == EnumScanType.VIEW_3_D)
					{
						if (countOfView3D != 0)
						{
							return false;
						}
						countOfView3D++;
					}
				}
			}
		}
		return true;
	}

	
	/**
	 * Vérifie que le nombre de portes distinctes en D-Scan par rafale ne dépasse pas le maximum autorisé
	 */
	private boolean checkDScanValidity(ListPropertyNode<Layout> layoutsNode)
	{
		// Gates are grouped per rafale number in sets, so repeated D-scans on the same rafale and
		// gate count once. Unlike the 3D check, every scan in each layout's list is examined.
		Map<Integer, Set<Integer>> portesByRafale = new TreeMap<>();
		for (int layoutIndex : MathUtil.count(layoutsNode.getSizeNode().getValue()))
		{
			LayoutNode layoutNodeTemp = layoutsNode.getNodeAt(Layout.class, layoutIndex);
			ListPropertyNode<Scan> scanListNode = layoutNodeTemp.getScanListNode();
			
			for (int scanIndex : MathUtil.count(scanListNode.getSizeNode().getValue()))
			{
				ScanNode scanNodeTemp = scanListNode.getNodeAt(Scan.class, scanIndex);
				if (scanNodeTemp.getScanTypeNode().getValue() == EnumScanType.D_SCAN)
				{
						int numRafale = scanNodeTemp.getNumRafaleNode().getValue().intValue();
						int numPorte = scanNodeTemp.getNumPorteNode().getValue().intValue();
						Set<Integer> portesPerSalvo = portesByRafale.get(numRafale);
						if (portesPerSalvo== null)
						{
							portesPerSalvo = new HashSet<>();
							portesByRafale.put(numRafale, portesPerSalvo);
						}
						portesPerSalvo.add(numPorte);
				}
			}
		}

		// With a maximum of 2, D-scans on rafale 0 with gates 1, 2 and 1 give {1, 2} and pass; an
		// extra D-scan on gate 3 makes the size 3 and fails.
		for (Set<Integer> portesPerSalvo : portesByRafale.values())
		{
			if (portesPerSalvo.size() > GekkoUtil.getApplication().getAppProperties().getMaxDScanBySalvoCount())
			{
				return false;
			}
		}
		return true;
	}

}
