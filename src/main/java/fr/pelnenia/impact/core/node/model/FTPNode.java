/*
 * Property node for an FTP scan that exposes its settings as child nodes looked up by property
 * name and cast to their concrete types. It also adds derived nodes that are built lazily on first
 * access and cached in fields. The aperture license node maps the aperture element count to one of
 * four TFM license feature validators. The shot count and pixel count nodes are compute nodes
 * registered against the FtpInfo pixel count nodes. Two external nodes, starting at true and
 * VALID, hold PWI angle validity and focalisation status that this class never computes itself.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.EnumFTPSizeMode;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.GridVerification;
import fr.pelnenia.impact.uimodel.SensitivityMap;
import fr.pelnenia.impact.uimodel.Sweep;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.license.ALicenseFeatureNode;
import fr.m2m.capture.license.ILicenseManager;
import fr.m2m.capture.license.LICFeature;

import java.nio.ByteBuffer;

public class FTPNode extends BalayageNode<FTP>
{
	/**
	 * Each cached derived node stays null until its getter first runs; the getters test that null
	 * to build the node once and then keep returning the same instance.
	 */
	private AComputeNode<Boolean> apertureLicenseNode;
	private INode<Boolean> pwiAngleValidNode;
	private INode<FocalisationPWIStatus> focalisationPWIStatusNode;
	private IRONode<Integer> nbTirNode;
	private IRONode<Long> nbPixelsNode;

	/**
	 * Possible results of PWI focalisation, held by focalisationPWIStatusNode, which starts at
	 * VALID.
	 */
	public enum FocalisationPWIStatus
	{
		NB_SHOT_INVALID,
		FOCALISATION_FAIL,
		VALID;
	}

	public FTPNode(final IRONode<?> parent, final IRONode<?> root, final Class<FTP> clazz) 
	{
		super(parent, root, clazz);
	}

	public EnumFTPModeNode getModeNode()
	{
		return (EnumFTPModeNode)getChildNode("mode", EnumFTPMode.class);
	}

	public EnumFTPSizeModeNode getSizeModeNode()
	{
		return (EnumFTPSizeModeNode)getChildNode("sizeMode", EnumFTPSizeMode.class);
	}

	public EnumFTPOriginNode getOriginNode()
	{
		return (EnumFTPOriginNode)getChildNode("origin", EnumFTPOrigin.class);
	}

	public DoublePropertyNode getLargeurNode()
	{
		return (DoublePropertyNode)getDoubleNode("largeur");
	}

	public DoublePropertyNode getHauteurNode()
	{
		return (DoublePropertyNode)getDoubleNode("hauteur");
	}

	public DoublePropertyNode getProfondeurNode()
	{
		return (DoublePropertyNode)getDoubleNode("profondeur");
	}

	public DoublePropertyNode getOffsetXNode()
	{
		return (DoublePropertyNode)getDoubleNode("offsetX");
	}

	public BooleanPropertyNode getTofERIdenticalNode()
	{
		return (BooleanPropertyNode)getBooleanNode("tofERidentical");
	}

	public ByteBufferNode getTOFNode()
	{
		return (ByteBufferNode)getChildNode("tof", ByteBuffer.class);
	}

	public DoublePropertyNode getRangeComputedNode()
	{
		return (DoublePropertyNode)getDoubleNode("rangeComputed");
	}

	public BooleanPropertyNode getAutoRangeNode()
	{
		return (BooleanPropertyNode)getBooleanNode("autoRange");
	}

	public FtpInfoNode getFtpInfoNode()
	{
		return (FtpInfoNode)getChildNode("ftpInfo", FtpInfo.class);
	}

	public SweepNode getEmissionSweepNode()
	{
		return (SweepNode)getChildNode("emissionSweep", Sweep.class);
	}

	public DoublePropertyNode getSkewAngleNode()
	{
		return (DoublePropertyNode)getDoubleNode("skewAngle");
	}

	public DoublePropertyNode getResolutionNode()
	{
		return (DoublePropertyNode)getDoubleNode("resolution");
	}

	public IntegerPropertyNode getApertureNode()
	{
		return (IntegerPropertyNode)getIntegerNode("aperture");
	}

	public BooleanPropertyNode getPCINode()
	{
		return (BooleanPropertyNode)getBooleanNode("pci");
	}

	public BooleanPropertyNode getFilterEnabledNode()
	{
		return (BooleanPropertyNode)getBooleanNode("filterEnabled");
	}

	public IRONode<Boolean> getApertureLicenseNode()
	{
		// Built only on the first call, so the license lookups and dependency registration below
		// happen once and later calls return the cached node.
		if(apertureLicenseNode == null)
		{
			// Validator nodes of the TFM license features for 16, 32, 64 and 128 elements, all
			// taken from the application's license manager.
			final ILicenseManager licenseManager = GekkoUtil.getApplication().getLicenseManager();
			final IValidatorNode licfTFM16Node = licenseManager.getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_TFM_16).getValidatorNode();
			final IValidatorNode licfTFM32Node = licenseManager.getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_TFM_32).getValidatorNode();
			final IValidatorNode licfTFM64Node = licenseManager.getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_TFM_64).getValidatorNode();
			final IValidatorNode licfTFM128Node = licenseManager.getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_TFM_128).getValidatorNode();

			apertureLicenseNode = new ALicenseFeatureNode(getApertureNode()) 
			{
				@Override
				public Boolean computePropertyValue()
				{
					Integer value = FTPNode.this.getApertureNode().getValue();
					// An unset aperture is treated as licensed.
					if(value == null)
					{
						return true;
					}
					else if(value > 64)
					{
						return (Boolean)licfTFM128Node.getValue();
					}
					else if(value > 32)
					{
						return (Boolean)licfTFM64Node.getValue();
					}
					else if(value > 16)
					{
						return (Boolean)licfTFM32Node.getValue();
					}
					else
					{
						return (Boolean)licfTFM16Node.getValue();
					}
				}
			};
			// All four validators are registered as dependencies because the chosen tier can
			// change with the aperture, so the node must follow whichever license it may consult.
			apertureLicenseNode.addDependency(licfTFM16Node);
			apertureLicenseNode.addDependency(licfTFM32Node);
			apertureLicenseNode.addDependency(licfTFM64Node);
			apertureLicenseNode.addDependency(licfTFM128Node);
		}
		return apertureLicenseNode;
	}
	
	public IntegerPropertyNode getFirstElementNode() 
	{
		return (IntegerPropertyNode)getIntegerNode("firstElement");
	}

	public BooleanPropertyNode getBoostEnabledNode()
	{
		return (BooleanPropertyNode)getBooleanNode("boostEnabled");
	}

	public SensitivityMapNode getSensitivityMapNode()
	{
		return (SensitivityMapNode)getChildNode("sensitivityMap", SensitivityMap.class);
	}
	
	public INode<Boolean> getPWIAngleValidNode()
	{
		if(pwiAngleValidNode == null)
		{
			// External node starting at true; nothing in this class computes it, so it keeps
			// whatever value is set on it from outside.
			pwiAngleValidNode = NodeFactory.getInstance().createExternalNode(true);
		}
		return pwiAngleValidNode;
	}

	public INode<FocalisationPWIStatus> getFocalisationPWIStatusNode()
	{
		if(focalisationPWIStatusNode == null)
		{
			// External node starting at VALID; its value is only ever set from outside this class.
			focalisationPWIStatusNode = NodeFactory.getInstance().createExternalNode(FocalisationPWIStatus.VALID);
		}
		return focalisationPWIStatusNode;
	}

	/** Get the grid verification node.
	 * @return The grid verification node.
	 */
	public GridVerificationNode getGridVerificationNode()
	{
		return (GridVerificationNode)getChildNode("gridVerification", GridVerification.class);
	}

	/** Get the number of shot node, recomputed when the pixel count along X changes.
	 * @return The number of shot node.
	 */
	public final IRONode<Integer> getNbTirNode()
	{
		if(nbTirNode == null)
		{
			// The shot count is computed from the whole FTP value, but the only dependency
			// registered for it is the X pixel count node of FtpInfo.
			nbTirNode = new AComputeNode<Integer>(Integer.class) 
			{
				{
					// This instance initializer runs when the anonymous node is constructed, so
					// the dependency is tied to the FtpInfo pixel X node as resolved at that
					// moment.
					addDependency(getFtpInfoNode().getCountOfPixelXNode());
				}

				@Override
				public Integer computePropertyValue()
				{
					// FTPNode.this makes explicit that the value passed is the outer FTP node's
					// value, not the compute node's own.
					return ImpactTools.computeNbTirs(FTPNode.this.getValue());
				}
			};
		}
		return nbTirNode;
	}

	/** Get the number of pixels node.
	 * @return The number of pixels node.
	 */
	public final IRONode<Long> getNbPixelsNode()
	{
		if(nbPixelsNode == null)
		{
			// The pixel count depends on both the X and Y pixel count nodes and is computed by
			// FTPTools from the FtpInfo value, not from the whole FTP value.
			nbPixelsNode = new AComputeNode<Long>(Long.class) 
			{
				{
					addDependency(getFtpInfoNode().getCountOfPixelXNode());
					addDependency(getFtpInfoNode().getCountOfPixelYNode());
				}

				@Override
				public Long computePropertyValue()
				{
					return FTPTools.getNbPixels(getFtpInfoNode().getValue());
				}
			};
		}
		return nbPixelsNode;
	}
}
