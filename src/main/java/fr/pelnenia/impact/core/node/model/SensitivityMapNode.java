/*
 * Exposes the fields of a SensitivityMap model object as typed child nodes, and adds a computed
 * node, built on first request, that combines the raw buffer and pixel counts into an SEEData
 * value. The map resolution, reflector type, reflector orientation, raw buffer and FtpInfo are
 * each reached through the base class's child lookups by property name. The computed node reads
 * the FtpInfo and buffer children. It takes an amplitude reference from the current firmware
 * properties, or else from the hardware info of the RelectureViewProvider singleton. It yields
 * null when any of these is absent.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.model.data.frame.data.SEEData;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.uimodel.EnumMapResolution;
import fr.pelnenia.impact.uimodel.EnumReflectorType;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.SensitivityMap;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;

import java.nio.ByteBuffer;

/**
 *	Concrete model node class for SensitivityMap type data.
 */
public class SensitivityMapNode
	extends APropertyNode<SensitivityMap>
{
	/**
	 * Holds the computed node built by the first call of getSEEDataNode and reused on later calls;
	 * null until then.
	 */
	private IRONode<SEEData> seeDataNode;

	public SensitivityMapNode(IRONode<?> poseNode, IRONode<?> computationNode, Class<SensitivityMap> nodeElementType) {
		super(poseNode, computationNode, nodeElementType);
    }

	public EnumMapResolutionNode getMapResolutionNode() {
		return (EnumMapResolutionNode) getChildNode("mapResolution", EnumMapResolution.class);
	}
	public EnumReflectorTypeNode getReflectorTypeNode() {
		return (EnumReflectorTypeNode) getChildNode("reflectorType", EnumReflectorType.class);
	}
	public DoublePropertyNode getReflectorOrientationNode() {
		return (DoublePropertyNode) getDoubleNode("reflectorOrientation");
	}
	public ByteBufferNode getSeeBBNode() {
		return (ByteBufferNode) getChildNode("seeBB", ByteBuffer.class);
	}
	public FtpInfoNode getFtpInfoNode() {
		return (FtpInfoNode) getChildNode("seeInfo", FtpInfo.class);
	}

	public IRONode<SEEData> getSEEDataNode() {
		if(seeDataNode == null){
			// The instance initializer registers the current rafale index property and the buffer
			// node as the dependencies of this computed node.
			seeDataNode = new AComputeNode<SEEData>(SEEData.class){
				{
					addDependencies(DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty());
					addDependencies(getSeeBBNode());
				}

				@Override
				public SEEData computePropertyValue() {
					FtpInfo ftpInfo = getFtpInfoNode().getValue();
					ByteBuffer seeBuffer = getSeeBBNode().getValue();

					IRONode<IHALFirmwareProperties> currentHalfwPropertiesNode = DefaultContext.getGlobalContext().getPlatformPropertyNodesProvider().getCurrentHALFwPropertiesNode();

					double amplitudeRefValue = 0.;

					// Both the buffer and the FtpInfo must be present, or the result is null
					// before any amplitude lookup. Firmware properties take precedence over the
					// hardware info. When neither is available the result is null, not an SEEData
					// built with the 0. default.
					if (seeBuffer != null && ftpInfo != null) {
						if(currentHalfwPropertiesNode.getValue() != null) {
							amplitudeRefValue = currentHalfwPropertiesNode.getValue().asFwTFMProperties().getTFMAmplitudeRefValue();
						} else if( RelectureViewProvider.getSingleton().getUtilities().getHardwareInfoProperties() != null) {
							amplitudeRefValue = RelectureViewProvider.getSingleton().getUtilities().getHardwareInfoProperties().getTFMAmplitudeRefValue();
						} else return null;

						// Width and height come from the FtpInfo pixel counts; the amplitude
						// reference is narrowed from double to float.
						return new SEEData(
								ftpInfo.getCountOfPixelX(),
								ftpInfo.getCountOfPixelY(),
								seeBuffer,
								(float) amplitudeRefValue);
					}

					return null;
				}
			};

		}
		return (IRONode<SEEData>) seeDataNode;
	}
}
