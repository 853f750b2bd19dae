/*
 * Builds and caches the reactive nodes that expose application settings by combining user auto
 * properties, the LICF_Dev license feature node, the PC-target flag and the product type. Most
 * boolean nodes follow one pattern: when the backing auto property is not in auto mode its stored
 * value wins; otherwise a value derived from the license, the target or the product type is used.
 * Each getter creates its node on first call and keeps it in a field, so later callers receive the
 * same instance. Compute nodes are given the nodes they read as dependencies.
 */
package fr.pelnenia.impact.application;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinNT;

import fr.pelnenia.impact.core.IAppProperties;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.capture.license.LicenseNode;
import fr.m2m.capture.license.ProductType;
import fr.m2m.capture.properties.IAutoProperty;

public class AppPropertyNodesProvider implements IAppPropertyNodesProvider {

	private final IAppProperties appProperties;
	private final IRONode<Boolean> licfDevNode;
	private final IRONode<Boolean> isPCTargetNode;
	private final IRONode<ProductType> productTypeNode;

	/**
	 * These fields stay null until the matching getter runs for the first time.
	 */
	private IRONode<Boolean> serviceBatteryEnableNode;
	private IRONode<Boolean> remoteServerEnableNode;
	private IRONode<Boolean> sdtServerEnableNode;
	private INode<Integer> maxDScanSampleCountNode;
	private INode<Integer> maxTCGSampleCountNode;
	private IRONode<Boolean> showDebugAppNode;
	private IRONode<Boolean> enableKeyboardShortCutsNode;
	private IRONode<Boolean> showFwFPSNode;
	private IRONode<Boolean> showMemoryInfoNode;
	private IRONode<Boolean> windowDecoratedNode;
	private IRONode<Boolean> showUserManagementNode;

	/**
	 * Only stores inputs and fetches the feature node; no derived node is built until a getter
	 * asks for it.
	 */
	public AppPropertyNodesProvider(LicenseNode node, IRONode<ProductType> productTypeNode, IAppProperties appProperties, IRONode<Boolean> isPCTargetNode) {
		this.appProperties = appProperties;
		this.isPCTargetNode = isPCTargetNode;
		this.productTypeNode = productTypeNode;
		licfDevNode = node.getFeatureNode(LICFeature.LICF_Dev);
	}

	private IRONode<Boolean> getSDTClientEnable() {
		// The SDT client is considered enabled when the named event exists.
		final Kernel32 kernel32 = com.sun.jna.platform.win32.Kernel32.INSTANCE;
		// OpenEvent returns null when the named event cannot be opened. The result is read once
		// per call, so the returned constant node is a snapshot, not a live view of the event.
		final WinNT.HANDLE hEvent = kernel32.OpenEvent(WinNT.EVENT_MODIFY_STATE, true, "SDT_Client_Enabled");
		final boolean sdtClientEnabled = hEvent != null;
		// The handle is closed straight away because only the event's existence matters here.
		if (hEvent != null)
			kernel32.CloseHandle(hEvent);
		if (sdtClientEnabled)
			return NodeFactory.getInstance().getTrueConstNode();
		else
			return NodeFactory.getInstance().getFalseConstNode();
	}

	/**
	 * In auto mode the value follows the LICF_Dev feature. For example, with auto mode on and the
	 * feature granted the result is true; with auto mode off and a stored false the result is
	 * false whatever the license says.
	 */
	private IRONode<Boolean> createPropertyOrLicfDevNode(IAutoProperty<Boolean> autoProperty) {
		return new AComputeNode<Boolean>(Boolean.class, licfDevNode) {
			@Override
			public Boolean computePropertyValue() {
				if (!autoProperty.isAutoMode()) {
					return autoProperty.getValue();
				} else {
					return licfDevNode.getValue();
				}
			}
		};
	}

	/**
	 * Auto mode yields the inverse of the PC flag. For example, auto mode on a PC target gives
	 * false, and on a non-PC target gives true.
	 */
	private IRONode<Boolean> createPropertyOrIsNotPCTargetNode(IAutoProperty<Boolean> autoProperty) {
		return new AComputeNode<Boolean>(Boolean.class, isPCTargetNode) {
			@Override
			public Boolean computePropertyValue() {
				if (!autoProperty.isAutoMode()) {
					return autoProperty.getValue();
				} else {
					return !isPCTargetNode.getValue();
				}
			}
		};
	}

	/**
	 * Auto mode copies the PC flag directly, the opposite of the method above.
	 */
	private IRONode<Boolean> createPropertyOrEnableOnPCNode(IAutoProperty<Boolean> autoProperty) {
		return new AComputeNode<Boolean>(Boolean.class, isPCTargetNode) {
			@Override
			public Boolean computePropertyValue() {
				if (!autoProperty.isAutoMode()) {
					return autoProperty.getValue();
				} else {
					return isPCTargetNode.getValue();
				}
			}
		};
	}

	/**
	 * No user property is consulted. For example, dev false and PC true gives false; dev true and
	 * PC true gives true; a non-PC target gives true regardless of the license.
	 */
	private IRONode<Boolean> createDisableOnPCOrLicfDevNode() {
		return new AComputeNode<Boolean>(Boolean.class, isPCTargetNode, licfDevNode) {
			@Override
			public Boolean computePropertyValue() {
				return licfDevNode.getValue() || !isPCTargetNode.getValue();
			}
		};
	}

	@Override
	public IRONode<Boolean> getDevModeEnabledNode() {
		// Returned as is, with no property override.
		return licfDevNode;
	}

	@Override
	public IRONode<Boolean> getShowDebugAppNode() {
		if (showDebugAppNode == null) {
			showDebugAppNode = createPropertyOrLicfDevNode(appProperties.getShowDebugApp());
		}
		return showDebugAppNode;
	}

	@Override
	public IRONode<Boolean> getEnableKeyboardShortCutsNode() {
		if (enableKeyboardShortCutsNode == null) {
			enableKeyboardShortCutsNode = createPropertyOrLicfDevNode(appProperties.isKeyboardShortcutEnabled());
		}
		return enableKeyboardShortCutsNode;
	}

	@Override
	public IRONode<Boolean> getShowFwFPSNode() {
		if (showFwFPSNode == null) {
			showFwFPSNode = createPropertyOrLicfDevNode(appProperties.showFwFPS());
		}
		return showFwFPSNode;
	}

	@Override
	public IRONode<Boolean> getShowMemoryInfoNode() {
		if (showMemoryInfoNode == null) {
			showMemoryInfoNode = createPropertyOrLicfDevNode(appProperties.showMemoryInfo());
		}
		return showMemoryInfoNode;
	}

	@Override
	public IRONode<Boolean> getWindowDecoratedNode() {
		if (windowDecoratedNode == null) {
			windowDecoratedNode = createPropertyOrEnableOnPCNode(appProperties.getWindowDecorated());
		}
		return windowDecoratedNode;
	}

	@Override
	public IRONode<Boolean> getShowUserManagementNode() {
		if (showUserManagementNode == null) {
			showUserManagementNode = createDisableOnPCOrLicfDevNode();
		}
		return showUserManagementNode;
	}

	@Override
	public IRONode<Boolean> getServiceBatteryEnableNode() {
		if (serviceBatteryEnableNode == null) {
			serviceBatteryEnableNode = createPropertyOrIsNotPCTargetNode(appProperties.isBatteryServiceEnabled());
		}
		return serviceBatteryEnableNode;
	}

	/**
	 * In auto mode Capture products follow the show-debug-app node, and every listed Mantis or
	 * Gekko type is enabled.
	 */
	private IRONode<Boolean> createTargetEnabledPCDisabledDebugEnabled(final IAutoProperty<Boolean> appProperty) {
		final AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
			@Override
			public Boolean computePropertyValue() {
				if (!appProperty.isAutoMode()) {
					return appProperty.getValue();
				}
				else {
					// Any product type not listed below makes computation throw
					// UnsupportedOperationException.
					switch (getProductTypeNode().getValue()) {
					case PT_Capture_Companion:
					case PT_Capture_Desktop:
					case PT_Capture_Viewer:
					case PT_Capture_Pro:
						return getShowDebugAppNode().getValue();
					case PT_Mantis_RemoteOnly:
					case PT_Gekko_32x128:
					case PT_Gekko_64x128:
					case PT_Gekko_64x64:
					case PT_Gekko_64x64_RevC:
					case PT_Mantis_Adept:
					case PT_Mantis_Basic:
					case PT_Mantis_Master:
						return true;
					default:
						throw new UnsupportedOperationException();
					}
				}
			}
		};
		// Dependencies are added after construction because the constructor received none. Calling
		// getShowDebugAppNode here also creates and caches that node if it did not exist yet.
		node.addDependency(getShowDebugAppNode());
		node.addDependency(getProductTypeNode());
		return node;
	}

	@Override
	public IRONode<Boolean> getSDTServerEnableNode() {
		if (sdtServerEnableNode == null) {
			sdtServerEnableNode = createTargetEnabledPCDisabledDebugEnabled(appProperties.isSDTServerEnabled());
			// This inline node is what ends up stored in the field. In auto mode Capture products
			// depend on the SDT client event instead of the debug setting.
			final AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					if (!appProperties.isSDTServerEnabled().isAutoMode()) {
						return appProperties.isSDTServerEnabled().getValue();
					}
					else {
						switch (getProductTypeNode().getValue()) {
						case PT_Capture_Companion:
						case PT_Capture_Desktop:
						case PT_Capture_Viewer:
						case PT_Capture_Pro:
							// Each computation calls getSDTClientEnable again, so the OS event is
							// queried anew every time this value is computed.
							return getSDTClientEnable().getValue();
						case PT_Mantis_RemoteOnly:
						case PT_Gekko_32x128:
						case PT_Gekko_64x128:
						case PT_Gekko_64x64:
						case PT_Gekko_64x64_RevC:
						case PT_Mantis_Adept:
						case PT_Mantis_Basic:
						case PT_Mantis_Master:
							return true;
						default:
							throw new UnsupportedOperationException();
						}
					}
				}
			};
			// The bound node comes from a separate call and is a constant, so it holds the event
			// state seen at wiring time.
			node.addDependencies(new INodeBinding[] { getSDTClientEnable() });
			node.addDependencies(new INodeBinding[] { getProductTypeNode() });
			sdtServerEnableNode = node;
		}
		return sdtServerEnableNode;
	}

	@Override
	public IRONode<Boolean> getRemoteServerEnableNode() {
		if (remoteServerEnableNode == null) {
			remoteServerEnableNode = createTargetEnabledPCDisabledDebugEnabled(appProperties.isRemoteServerEnabled());
		}
		return remoteServerEnableNode;
	}

	private IRONode<ProductType> getProductTypeNode() {
		return productTypeNode;
	}

	@Override
	public INode<Integer> getMaxDScanSampleCountNode() {
		if (maxDScanSampleCountNode == null) {
			// Wraps the integer property in an external node once; later calls return that same
			// node.
			maxDScanSampleCountNode = NodeFactory.getInstance().createExternalNode(appProperties.getMaxDScanSampleCount());
		}
		return maxDScanSampleCountNode;
	}

	@Override
	public INode<Integer> getMaxTCGSampleCountNode() {
		if (maxTCGSampleCountNode == null) {
			// Same lazy wrapping as above, for the TCG sample count property.
			maxTCGSampleCountNode = NodeFactory.getInstance().createExternalNode(appProperties.getMaxTCGSampleCount());
		}
		return maxTCGSampleCountNode;
	}

	@Override
	public IRONode<Boolean> getIsPCTargetNode() {
		return isPCTargetNode;
	}

}
