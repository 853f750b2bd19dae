/*
 * Wraps a mechanical coder model as a tree of nodes: a type node selects which of five coder kinds
 * is in use, one child node exists per kind, and three computed nodes pick the scanning, increment
 * and skew position extractors from the selected kind. The two nested enums list the selectable
 * modes and kinds, each with a label resource key, a mutable active flag and a license check. The
 * type node and the three computed nodes are built lazily on first request and cached in fields;
 * requesting any extractor node also builds the type node, which it depends on.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.core.position.extractor.FixedPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.utils.IActivable;
import fr.pelnenia.impact.core.utils.ILicenseInfo;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.uimodel.BrasSinus;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.EnumMode;
import fr.pelnenia.impact.uimodel.NozzleCoder;
import fr.pelnenia.impact.uimodel.OneAxisCoder;
import fr.pelnenia.impact.uimodel.RollScanCoder;
import fr.pelnenia.impact.uimodel.TwoAxisCoder;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.IResourceBundleKey;

/**
 * proxy to 'coder' mechanic property impact model.
 */
public class CodeurMecaNode extends ACodeurNode<CodeurMeca> {

	/**
	 * Acquisition modes for the coder; each constant pairs the resource key of its label with the
	 * model's EnumMode value.
	 */
	public enum CoderMecaMode implements IActivable,ILicenseInfo,IResourceBundleKey {
		Quadrature(LocalizedResources.Specific.Equipment.Scanner.Interior.ScannerMode.QUADRATURE, EnumMode.QUADRATURE),
		Clock_Dir (LocalizedResources.Specific.Equipment.Scanner.Interior.ScannerMode.CLOCK_DIR , EnumMode.CLOCK_DIR );

		private final IResourceBundleKey bundleKey;
		private final EnumMode enumMode;
		/**
		 * True by default; because an enum constant is one shared instance, setActive changes it
		 * for every user in the JVM.
		 */
		private boolean active = true;

		CoderMecaMode(IResourceBundleKey bundleKey, EnumMode enumModeP) {
			this.bundleKey = bundleKey;
			this.enumMode = enumModeP;
		}

		public EnumMode toEnumMode() {
			return enumMode;
		}

		/**
		 * Linear scan over the constants; returns null when mode matches none of them, including
		 * when mode is null, so callers must handle a null result. Example: EnumMode.CLOCK_DIR
		 * gives Clock_Dir.
		 */
		public static CoderMecaMode fromEnumMode(EnumMode mode) {
			CoderMecaMode result = null;
			for (CoderMecaMode cm : values()) {
				if (mode == cm.toEnumMode()) {
					result = cm;
					break;
				}
			}
			return result;
		}

		@Override
		public String getKey() { return bundleKey.getKey(); }

		@Override
		public boolean isLicenseAvailable() {
			// Both modes need no license, so this returns true; the default branch only fires for
			// a constant added without a case here.
			switch (this) {
				case Quadrature:
				case Clock_Dir:
					return true;
				default:
					throw new UnsupportedOperationException();
			}
		}

		@Override
		public boolean isActive() {
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}
	}

	/**
	 * Coder kinds the type node switches between; each constant carries the resource key of its
	 * label.
	 */
	public enum CoderMecaType implements IActivable,ILicenseInfo,IResourceBundleKey {

		OneAxis (LocalizedResources.Specific.Equipment.Scanner.Interior.ONE_AXIS_TYPE),
		RollScan(LocalizedResources.Specific.Equipment.Scanner.Interior.ROLL_SCAN_TYPE),
		TwoAxis (LocalizedResources.Specific.Equipment.Scanner.Interior.TWO_AXIS_TYPE),
		BrasSinus (LocalizedResources.Specific.Equipment.Scanner.Interior.BRAS_SINUS_AXIS_TYPE),
		Nozzle (LocalizedResources.Specific.Equipment.Scanner.Interior.NOZZLE_TYPE);

		/**
		 * Shared across the JVM like any enum field and changed only through setActive.
		 */
		private boolean active = true;
		private final IResourceBundleKey bundleKey;

		CoderMecaType(IResourceBundleKey bundleKey) {
			this.bundleKey = bundleKey;
		}

		@Override public boolean isActive() { return active; }

		public void setActive(boolean active) { this.active = active; }

		@Override
		public boolean isLicenseAvailable() {
			// One-axis, two-axis and roll-scan coders are always allowed; the two other kinds
			// depend on the LICF_Coder_3_Axis license feature.
			switch (this) {
				case OneAxis:
				case TwoAxis:
				case RollScan:
					return true;
				case BrasSinus:
				case Nozzle:
					// Reads the validator value of that feature from the application's license
					// manager; the value is cast to Boolean, so any other type there raises
					// ClassCastException.
					Object val = GekkoUtil.getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Coder_3_Axis).getValidatorNode().getValue();
					return (Boolean) val;
				default:
					throw new UnsupportedOperationException();
			}
		}

		@Override
		public String getKey() { return bundleKey.getKey(); }

		private IFacade getFacade() { return GekkoUtil.getApplication().getImpactModelFacade(); }

		/**
		 * Builds a new model of the class matching this kind through the application facade, e.g.
		 * Nozzle gives a new NozzleCoder.
		 */
		public CodeurMeca getFakeScanner() {
			switch (this) {
				case OneAxis:
					return getFacade().createModel(OneAxisCoder.class);
				case TwoAxis:
					return getFacade().createModel(TwoAxisCoder.class);
				case RollScan:
					return getFacade().createModel(RollScanCoder.class);
				case BrasSinus:
					return getFacade().createModel(BrasSinus.class);
				case Nozzle:
					return getFacade().createModel(NozzleCoder.class);
				default:
					// a bit impossible...
					return getFacade().createModel(OneAxisCoder.class);
			}
		}
	}

	/**
	 * Default constructor
	 * @param parentNode the parent node
	 * @param coreNode the core node
	 * @param clazz the class supported
	 */
	public CodeurMecaNode(IRONode<?> parentNode, IRONode<?> coreNode, Class<CodeurMeca> clazz) {
		super(parentNode, coreNode, clazz);
	}

	/**
	 * Created on the first getTypeNode call and kept afterwards; stays null until then, which
	 * clearLastValues checks before using it.
	 */
	private PropertyTypeNode<CoderMecaType, CodeurMeca> typeNode;
	public OneAxisCoderNode getOneAxisCoderNode() { return getChildNode(OneAxisCoder.class); }
	public TwoAxisCoderNode getTwoAxisCoderNode() { return getChildNode(TwoAxisCoder.class); }
	public BrasSinusNode getBrasSinusNode() { return getChildNode(BrasSinus.class); }
	public NozzleCoderNode getNozzleCoderNode() { return getChildNode(NozzleCoder.class); }
	public RollScanCoderNode getRollScanCoderNode() { return getChildNode(RollScanCoder.class); }
	public INode<CoderMecaType> getTypeNode() {
		if (typeNode == null) {
			// The factory maps a requested model class to the ObjectFactoryEx builder for that
			// coder; a class none of the branches accepts raises UnsupportedOperationException.
			typeNode = new PropertyTypeNode<>(CoderMecaType.class, this, new PropertyTypeNode.IPropertyTypeObjectFactory<CodeurMeca>() {
				@Override
				public <T extends CodeurMeca> T createObject(Class<T> clazz, CodeurMeca property) {
					Codeur coder;
					if (OneAxisCoder.class.isAssignableFrom(clazz)) {
						coder = ObjectFactoryEx.createOneAxisCoder();
					} else if (TwoAxisCoder.class.isAssignableFrom(clazz)) {
						coder = ObjectFactoryEx.createTwoAxisCoder();
					} else if (BrasSinus.class.isAssignableFrom(clazz)) {
						coder = ObjectFactoryEx.createBrasSinus();
					} else if (NozzleCoder.class.isAssignableFrom(clazz)) {
						coder = ObjectFactoryEx.createNozzleCoder();
					} else if (RollScanCoder.class.isAssignableFrom(clazz)) {
						coder = ObjectFactoryEx.createRollScanCoder();
					} else {
						throw new UnsupportedOperationException();
					}
					// Each builder returns a Codeur; the cast to CodeurMeca and then to T depends
					// on the built coder being of the requested class.
					return (T) (CodeurMeca) coder;
				}
			});

			// Registers the five kind-to-class pairs; every class registered here needs a matching
			// branch in the factory above, or switching to it throws.
			typeNode.addType(CoderMecaType.OneAxis, OneAxisCoder.class);
			typeNode.addType(CoderMecaType.TwoAxis, TwoAxisCoder.class);
			typeNode.addType(CoderMecaType.BrasSinus, BrasSinus.class);
			typeNode.addType(CoderMecaType.Nozzle, NozzleCoder.class);
			typeNode.addType(CoderMecaType.RollScan, RollScanCoder.class);
		}

		return (INode<CoderMecaType>) typeNode;
	}

	@Override
	public void clearLastValues() {
		// Clears the inherited cached values first, then the type node's, but only once the type
		// node exists.
		super.clearLastValues();

		if (typeNode != null)
			typeNode.clearLastValues();
	}

	/**
	 * Lazily built computed node giving the extractor for the scanning direction of whichever
	 * coder kind is selected.
	 */
	private IRONode<IPositionExtractor> scanningPositionExtractorNode;

	public IRONode<IPositionExtractor> getScanningPositionExtractorNode() {
		if (scanningPositionExtractorNode == null) {
			// The initializer registers the type node and every extractor the switch below can
			// return, so a change in the selected kind or in any of those sources reaches this
			// node.
			scanningPositionExtractorNode = new AComputeNode<IPositionExtractor>(IPositionExtractor.class) {
				{
					addDependency(getTypeNode());
					addDependency(getOneAxisCoderNode().getAxisNode().getPositionExtractorNode());
					addDependency(getTwoAxisCoderNode().getFirstAxisNode().getPositionExtractorNode());
					addDependency(getBrasSinusNode().getScanningPositionExtractorNode());
					addDependency(getNozzleCoderNode().getThetaAxisNode().getPositionExtractorNode());
					addDependency(getRollScanCoderNode().getFirstAxisNode().getPositionExtractorNode());
				}

				@Override
				public IPositionExtractor computePropertyValue() {
					// With no kind selected, a fixed extractor at 0.0 is returned instead of
					// failing.
					if (getTypeNode().getValue() == null)
						return new FixedPositionExtractor(0.0);
					// Example: TwoAxis yields the first-axis extractor of the two-axis coder,
					// while Nozzle yields its theta-axis extractor.
					switch (getTypeNode().getValue()) {
						case OneAxis:
							return getOneAxisCoderNode().getAxisNode().getPositionExtractorNode().getValue();
						case TwoAxis:
							return getTwoAxisCoderNode().getFirstAxisNode().getPositionExtractorNode().getValue();
						case RollScan:
							return getRollScanCoderNode().getFirstAxisNode().getPositionExtractorNode().getValue();
						case BrasSinus:
							return getBrasSinusNode().getScanningPositionExtractorNode().getValue();
						case Nozzle:
							return getNozzleCoderNode().getThetaAxisNode().getPositionExtractorNode().getValue();
					}

					// Reached only for a kind that none of the cases handle.
					throw new UnsupportedOperationException();
				}
			};
		}

		return scanningPositionExtractorNode;
	}

	/**
	 * Lazily built computed node for the increment direction: the second axis for two-axis and
	 * roll-scan coders, the radius axis for Nozzle, and the BrasSinus node's own increment
	 * extractor.
	 */
	private IRONode<IPositionExtractor> incrementPositionExtractorNode;

	public IRONode<IPositionExtractor> getIncrementPositionExtractorNode() {
		if (incrementPositionExtractorNode == null) {
			incrementPositionExtractorNode = new AComputeNode<IPositionExtractor>(IPositionExtractor.class) {
				{
					// No one-axis source is registered because that case returns a constant.
					addDependency(getTypeNode());
					addDependency(getTwoAxisCoderNode().getSecondAxisNode().getPositionExtractorNode());
					addDependency(getBrasSinusNode().getIncrementPositionExtractorNode());
					addDependency(getNozzleCoderNode().getRadiusAxisNode().getPositionExtractorNode());
					addDependency(getRollScanCoderNode().getSecondAxisNode().getPositionExtractorNode());
				}

				@Override
				public IPositionExtractor computePropertyValue() {
					if (getTypeNode().getValue() == null)
						return new FixedPositionExtractor(0.0);
					switch (getTypeNode().getValue()) {
						case OneAxis:
							// A one-axis coder has no second axis, so its increment position stays
							// fixed at 0.0.
							return new FixedPositionExtractor(0.0);
						case TwoAxis:
							return getTwoAxisCoderNode().getSecondAxisNode().getPositionExtractorNode().getValue();
						case RollScan:
							return getRollScanCoderNode().getSecondAxisNode().getPositionExtractorNode().getValue();
						case BrasSinus:
							return getBrasSinusNode().getIncrementPositionExtractorNode().getValue();
						case Nozzle:
							return getNozzleCoderNode().getRadiusAxisNode().getPositionExtractorNode().getValue();
					}

					// Reached only for a kind that none of the cases handle.
					throw new UnsupportedOperationException();
				}
			};
		}

		return incrementPositionExtractorNode;
	}

	/**
	 * Lazily built computed node for the skew direction; only BrasSinus and Nozzle have a skew
	 * source.
	 */
	private IRONode<IPositionExtractor> skewPositionExtractorNode;

	public IRONode<IPositionExtractor> getSkewPositionExtractorNode() {
		if (skewPositionExtractorNode == null) {
			skewPositionExtractorNode = new AComputeNode<IPositionExtractor>(IPositionExtractor.class) {
				{
					// Only the type node and the two skew sources are dependencies, since the
					// other kinds return a constant.
					addDependency(getTypeNode());
					addDependency(getBrasSinusNode().getSkewPositionExtractorNode());
					addDependency(getNozzleCoderNode().getSkewAxisNode().getPositionExtractorNode());
				}

				@Override
				public IPositionExtractor computePropertyValue() {
					if (getTypeNode().getValue() == null)
						return new FixedPositionExtractor(0.0);
					// Example: RollScan gives a fixed 0.0 extractor, BrasSinus its own skew
					// extractor, Nozzle the extractor of its skew axis.
					switch (getTypeNode().getValue()) {
						case OneAxis:
						case TwoAxis:
						case RollScan:
							return new FixedPositionExtractor(0.0);
						case BrasSinus:
							return getBrasSinusNode().getSkewPositionExtractorNode().getValue();
						case Nozzle:
							return getNozzleCoderNode().getSkewAxisNode().getPositionExtractorNode().getValue();
					}

					// Reached only for a kind that none of the cases handle.
					throw new UnsupportedOperationException();
				}
			};
		}

		return skewPositionExtractorNode;
	}

	/**
	 * The child found under the name mode is cast to EnumModeNode, so that child must be of that
	 * type.
	 */
	public EnumModeNode getModeNode() { return (EnumModeNode) getChildNode("mode", EnumMode.class); }

	/**
	 * Boolean property read by name from the wrapped coder model, like motorized below.
	 */
	public BooleanPropertyNode getConfigByExternalSwNode() { return getBooleanNode("configByExternalSw"); }

	public BooleanPropertyNode getMotorizedNode() { return getBooleanNode("motorized"); }
}
