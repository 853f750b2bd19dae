/*
 * Picks, for each kind of sister relation, a factory that builds the Boolean node saying whether a
 * sister ROI is locked, from the master view context and the sister's identifier. For sameAxis and
 * sameAxisInverted the sister gets the master's locked node itself. For the four extensible
 * relations that node is wrapped in a CaptureLockedNode, which also reads the interval types of
 * the master's axes that match the sister's cursor X and Y types. For different, the work is
 * handed to a per-pair factory chosen by the master's and the sister's identifier types. Pairs
 * with no factory throw UnsupportedOperationException when build is called, and an unlisted Sister
 * throws when buildFactory is called.
 */
package fr.privenex.impact.roi.sister;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.ICaptureRoiViewContext;

public class CaptureRoiSisterLockedUtil {

	/**
	 * Private constructor, so the class is used only through its static members.
	 */
	private CaptureRoiSisterLockedUtil( ) {

	}

	/**
	 * build returns the locked node for the sister named by sisterIdentifiant, worked out from the
	 * master's context.
	 */
	public interface ICaptureRoiSisterLockedFactory {

		public INode<Boolean> build( ICaptureRoiViewContext master,
										ICaptureRoiIdentifiant sisterIdentifiant);

	}

	public static ICaptureRoiSisterLockedFactory buildFactory(CaptureRoiSisterBuilder.Sister sister )
	{
		// Each call returns a new factory instance; only the different branch holds state, its
		// delegate factories.
		switch (sister) {
			case sameAxis:
			case sameAxisInverted:
				return new ICaptureRoiSisterLockedFactory() {
					@Override
					public INode<Boolean> build(final ICaptureRoiViewContext master,  final ICaptureRoiIdentifiant sisterIdentifiant) {
						// The very same node instance is returned, so a lock set through the
						// sister is also the master's lock, and the other way round.
						return master.getLockedNode();
					}
				};
			case xAxisExtensibleAndYaxisEqYaxis:
			case xAxisExtensibleAndYaxisEqXaxis:
			case yAxisExtensibleAndXaxisEqXaxis:
			case yAxisExtensibleAndXaxisEqYaxis:
			{
				return new ICaptureRoiSisterLockedFactory() {
					@Override
					public INode<Boolean> build(final ICaptureRoiViewContext master, final ICaptureRoiIdentifiant sisterIdentifiant) {
						// Axis contexts are looked up by the sister's cursor types but taken from
						// the master's ROI axis context.
						final ICaptureAxisContext xAxisContext = master.getRoiAxisContext().getAxisContext(sisterIdentifiant.getCursorXType());
						final ICaptureAxisContext yAxisContext = master.getRoiAxisContext().getAxisContext(sisterIdentifiant.getCursorYType());
						return new CaptureLockedNode(master.getLockedNode(), xAxisContext.getTypeIntervalNode(), yAxisContext.getTypeIntervalNode());
					}
				};
			}
			case different : {
				return new ICaptureRoiSisterLockedFactory() {

					// The seven delegates are created once per factory and reused by every build
					// call; only seven of the nine type pairs have one.
					private final ICaptureRoiSisterLockedFactory factoryFromIndexToVrai = new CaptureRoiSisterFromIndexToVraiUtil.CaptureRoiSisterFromIndexToVraiLockedFactory();
					private final ICaptureRoiSisterLockedFactory factoryFromVraiToIndex = new CaptureRoiSisterFromVraiToIndexUtil.CaptureRoiSisterFromVraiToIndexLockedFactory();
					private final ICaptureRoiSisterLockedFactory factoryFromIndexToSpecimen = new CaptureRoiSisterFromIndexToSpecimenUtil.CaptureRoiSisterFromIndexToSpecimenLockedFactory();
					private final ICaptureRoiSisterLockedFactory factoryFromVraiToSpecimen = new CaptureRoiSisterFromVraiToSpecimenUtil.CaptureRoiSisterFromVraiToSpecimenLockedFactory();
					private final ICaptureRoiSisterLockedFactory factoryFromSpecimenToIndex = new CaptureRoiSisterFromSpecimenToIndexUtil.CaptureRoiSisterFromSpecimenToIndexLockedFactory();
					private final ICaptureRoiSisterLockedFactory factoryFromSpecimenToVrai = new CaptureRoiSisterFromSpecimenToVraiUtil.CaptureRoiSisterFromSpecimenToVraiLockedFactory();
					private final ICaptureRoiSisterLockedFactory factoryFromSpecimenToSpecimen = new CaptureRoiSisterFromSpecimenToSpecimenUtil.CaptureRoiSisterFromSpecimenToSpecimenLockedFactory();

					@Override
					public INode<Boolean> build(final ICaptureRoiViewContext master, final ICaptureRoiIdentifiant sisterIdentifiant) {

						// Outer switch on the master's identifier type, inner switch on the
						// sister's; Index/Index and Vrai/Vrai throw, but Specimen/Specimen has a
						// delegate.
						switch(master.getIdentifiantView().getType()) {
							case Index:
								switch(sisterIdentifiant.getType()) {
									case Index:
										throw new UnsupportedOperationException();
									case Vrai:
										return factoryFromIndexToVrai.build(master, sisterIdentifiant);
									case Specimen:
										return factoryFromIndexToSpecimen.build(master, sisterIdentifiant);
									default:
										throw new UnsupportedOperationException();
								}
							case Vrai:
								switch(sisterIdentifiant.getType()) {
									case Index:
										return factoryFromVraiToIndex.build(master, sisterIdentifiant);
									case Vrai:
										throw new UnsupportedOperationException();
									case Specimen:
										return factoryFromVraiToSpecimen.build(master, sisterIdentifiant);
									default:
										throw new UnsupportedOperationException();
								}
							case Specimen:
								switch(sisterIdentifiant.getType()) {
									case Index:
										return factoryFromSpecimenToIndex.build(master, sisterIdentifiant);
									case Vrai:
										return factoryFromSpecimenToVrai.build(master, sisterIdentifiant);
									case Specimen:
										return factoryFromSpecimenToSpecimen.build(master, sisterIdentifiant);
									default:
										throw new UnsupportedOperationException();
								}
							default:
								throw new UnsupportedOperationException();
						}
					}
				};
			}
			default:
				// Reached only by Sister values not listed above, when the factory is requested
				// rather than when build is called.
				throw new UnsupportedOperationException();
		}
	}

	/**
	 * Boolean node that reads as locked when the wrapped lock flag is true or when both axis
	 * interval types are Fixed.
	 */
	public static class CaptureLockedNode extends ANode<Boolean> {

		private final IRONode<ICaptureAxisContext.TypeInterval> xIroNode;
		private final IRONode<ICaptureAxisContext.TypeInterval> yIroNode;
		private final INode<Boolean> lockedNode;

		public CaptureLockedNode(final INode<Boolean> lockedNode, final IRONode<ICaptureAxisContext.TypeInterval> xIroNode, final IRONode<ICaptureAxisContext.TypeInterval> yIroNode) {
			super(Boolean.class);

			this.lockedNode = lockedNode;
			this.xIroNode = xIroNode;
			this.yIroNode = yIroNode;

			// All three inputs are registered because getPropertyValue reads each of them.
			this.addDependency(lockedNode);
			this.addDependency(xIroNode);
			this.addDependency(yIroNode);
		}

		@Override
		public IPropertyManager<Boolean> createPropertyManager() {
			return new IPropertyManager<Boolean>() {
				@Override
				public void setPropertyValue(final Boolean value) {
					// Writes go only to the wrapped lock; the interval nodes are read-only inputs.
					// So setting false still reads back true while both axes are Fixed.
					lockedNode.setValue(value);
				}

				@Override
				public Boolean getPropertyValue() {
					// The wrapped value is unboxed here, so a null lock value would throw
					// NullPointerException.
					if ( lockedNode.getValue() ) {
						return true;
					}
					// Both axes must be Fixed: with x Fixed and y Extensible and the lock false,
					// the result is false; with both Fixed it is true.
					if ( xIroNode.getValue() == ICaptureAxisContext.TypeInterval.Fixed && yIroNode.getValue() == ICaptureAxisContext.TypeInterval.Fixed ) {
						return true;
					}

					return false;
				}
			};
		}
	}

}
