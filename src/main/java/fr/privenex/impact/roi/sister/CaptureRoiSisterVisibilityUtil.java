/*
 * Picks, for each kind of sister relation, a factory that builds the Boolean node deciding whether
 * a sister ROI is visible. A cumulative sister, and for the extensible relations a Specimen
 * master, simply reuses the master's visibility node. Otherwise one adapter node is built for each
 * kept master axis. An axis is kept when it is not one of the sister's cursor axes, not an
 * excluded dimension, and has the interval type Fixed, Extensible, dimX or dimY. These adapters
 * are combined with the ROI master's visibility node. For the different relation, the work is
 * handed to a per-pair factory, as in the locked factory.
 */
package fr.privenex.impact.roi.sister;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.privenex.impact.roi.CaptureRoiVisibilityAdapter;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.ICaptureRoiViewContext;

import java.util.ArrayList;
import java.util.List;

public final class CaptureRoiSisterVisibilityUtil {

	/**
	 * Private constructor, so the class is used only through its static members.
	 */
	private CaptureRoiSisterVisibilityUtil( ) {

	}

	/**
	 * buildVisibility returns the visibility node for the sister named by sisterIdentifiant,
	 * worked out from the master's context.
	 */
	public interface ICaptureRoiSisterVisibilityFactory {

		public INode<Boolean> buildVisibility(final ICaptureRoiViewContext master, final ICaptureRoiIdentifiant sisterIdentifiant);

	}

	public static ICaptureRoiSisterVisibilityFactory buildFactory(CaptureRoiSisterBuilder.Sister sister )
	{
		switch (sister) {
			case sameAxis:
			case sameAxisInverted:
			{
				return new ICaptureRoiSisterVisibilityFactory() {
					@Override
					public INode<Boolean> buildVisibility(ICaptureRoiViewContext master, ICaptureRoiIdentifiant sisterIdentifiant) {

						// A cumulative sister shares the master's own visibility node instance.
						if ( sisterIdentifiant.isCumul() ) {
							return master.getVisibilityNode();
						}
						else {
							// Only a cumulative master with a non-cumulative sister gets the
							// filtered per-axis list; a non-cumulative master uses the generic
							// adapter below.
							if (master.getIdentifiantView().isCumul()) {
								final List<INode<Boolean>> list = new ArrayList<INode<Boolean>>();

								// The filter and the adapter choice read node values now, at build
								// time. If axis types, interval types or validity change later,
								// the list is not rebuilt.
								for (final ICaptureAxisContext axis : master.getRoiAxisContext()) {
									// Skips the sister's cursor X and Y axes, Soundpath axes, and
									// any axis whose interval type is outside Fixed, Extensible,
									// dimX and dimY. For example, a Fixed axis of another type is
									// kept.
									if (axis.getTypeNode().getValue() == sisterIdentifiant.getCursorXType()
											|| axis.getTypeNode().getValue() == sisterIdentifiant.getCursorYType()
											|| axis.getTypeNode().getValue() == EnumDimension.Soundpath
											|| ( axis.getTypeIntervalNode().getValue() != ICaptureAxisContext.TypeInterval.Fixed
											&& axis.getTypeIntervalNode().getValue() != ICaptureAxisContext.TypeInterval.Extensible
											&& axis.getTypeIntervalNode().getValue() != ICaptureAxisContext.TypeInterval.dimX
											&& axis.getTypeIntervalNode().getValue() != ICaptureAxisContext.TypeInterval.dimY)
											) {
										continue;
									}

									// A valid axis is checked through its interval node, an
									// invalid one through its fixed position node; both compare
									// against the current position.
									if (axis.isValidNode().getValue()) {
										list.add(new CaptureRoiVisibilityAdapter.VisibilityIntervalAdapterNode(axis.getIntervalNode(), axis.getCurrentPositionNode()));
									} else {
										list.add(new CaptureRoiVisibilityAdapter.VisibilityPointAdapterNode(axis.getCurrentPositionNode(), axis.getFixedPositionNode()));
									}

								}

								// Combined with the ROI master's visibility node, not with the
								// view context's own visibility node.
								return new CaptureRoiVisibilityAdapter.VisibilityAdapterNode(list, master.getRoiMaster().getVisibilityNode());
							} else {
								// Builds the adapter over the master's whole axis context, keyed
								// to the master's visibility node, with no per-axis filtering
								// here.
								return CaptureRoiVisibilityAdapter.buildVisibilityAdapter(master.getRoiAxisContext(), master.getVisibilityNode());
							}
						}

					}
				};
			}
			case xAxisExtensibleAndYaxisEqYaxis:
			case xAxisExtensibleAndYaxisEqXaxis:
			case yAxisExtensibleAndXaxisEqXaxis:
			case yAxisExtensibleAndXaxisEqYaxis:
			{
				return new ICaptureRoiSisterVisibilityFactory() {
					@Override
					public INode<Boolean> buildVisibility(ICaptureRoiViewContext master, ICaptureRoiIdentifiant sisterIdentifiant) {

						// A Specimen master returns its own visibility node, whatever the sister
						// is, before the cumulative check.
						if ( master.getIdentifiantView().getType() == ICaptureRoiIdentifiant.Type.Specimen ) {

							return master.getVisibilityNode();
						}

						if ( sisterIdentifiant.isCumul() ) {
							return master.getVisibilityNode();
						}
						else {
							final List<INode<Boolean>> list = new ArrayList<INode<Boolean>>();

							for (final ICaptureAxisContext axis : master.getRoiAxisContext()) {
								// Same filter as the same-axis case, except that Depth and
								// Distance axes are skipped too.
								if (axis.getTypeNode().getValue() == sisterIdentifiant.getCursorXType()
										|| axis.getTypeNode().getValue() == sisterIdentifiant.getCursorYType()
										|| axis.getTypeNode().getValue() == EnumDimension.Soundpath
										|| axis.getTypeNode().getValue() == EnumDimension.Depth
										|| axis.getTypeNode().getValue() == EnumDimension.Distance
										|| ( axis.getTypeIntervalNode().getValue() != ICaptureAxisContext.TypeInterval.Fixed
										  && axis.getTypeIntervalNode().getValue() != ICaptureAxisContext.TypeInterval.Extensible
										  && axis.getTypeIntervalNode().getValue() != ICaptureAxisContext.TypeInterval.dimX
										  && axis.getTypeIntervalNode().getValue() != ICaptureAxisContext.TypeInterval.dimY)
										) {
									continue;
								}

								if (axis.isValidNode().getValue()) {
									list.add(new CaptureRoiVisibilityAdapter.VisibilityIntervalAdapterNode(axis.getIntervalNode(), axis.getCurrentPositionNode()));
								} else {
									list.add(new CaptureRoiVisibilityAdapter.VisibilityPointAdapterNode(axis.getCurrentPositionNode(), axis.getFixedPositionNode()));
								}

							}

							// The list may be empty when every axis is skipped; it is still passed
							// with the ROI master's visibility node.
							return new CaptureRoiVisibilityAdapter.VisibilityAdapterNode(list, master.getRoiMaster().getVisibilityNode());
						}

					}
				};
			}
			case different : {
				return new ICaptureRoiSisterVisibilityFactory() {

					// The seven delegates are created once per factory and reused by every
					// buildVisibility call.
					private final ICaptureRoiSisterVisibilityFactory factoryFromIndexToVrai = new CaptureRoiSisterFromIndexToVraiUtil.CaptureRoiSisterFromIndexToVraiVisibilityFactory();
					private final ICaptureRoiSisterVisibilityFactory factoryFromVraiToIndex = new CaptureRoiSisterFromVraiToIndexUtil.CaptureRoiSisterFromVraiToIndexVisibilityFactory();
					private final ICaptureRoiSisterVisibilityFactory factoryFromIndexToSpecimen = new CaptureRoiSisterFromIndexToSpecimenUtil.CaptureRoiSisterFromIndexToSpecimenVisibilityFactory();
					private final ICaptureRoiSisterVisibilityFactory factoryFromVraiToSpecimen = new CaptureRoiSisterFromVraiToSpecimenUtil.CaptureRoiSisterFromVraiToSpecimenVisibilityFactory();
					private final ICaptureRoiSisterVisibilityFactory factoryFromSpecimenToIndex = new CaptureRoiSisterFromSpecimenToIndexUtil.CaptureRoiSisterFromSpecimenToIndexVisibiliyFactory();
					private final ICaptureRoiSisterVisibilityFactory factoryFromSpecimenToVrai = new CaptureRoiSisterFromSpecimenToVraiUtil.CaptureRoiSisterFromSpecimenToVraiVisibilityFactory();
					private final ICaptureRoiSisterVisibilityFactory factoryFromSpecimenToSpecimen = new CaptureRoiSisterFromSpecimenToSpecimenUtil.CaptureRoiSisterFromSpecimenToSpecimenVisibilityFactory();

					@Override
					public INode<Boolean> buildVisibility(ICaptureRoiViewContext master, ICaptureRoiIdentifiant sisterIdentifiant) {

						// Same dispatch as the locked factory: Index/Index and Vrai/Vrai throw,
						// and Specimen pairs with all three types.
						switch(master.getIdentifiantView().getType()) {
							case Index:
								switch(sisterIdentifiant.getType()) {
									case Index:
										throw new UnsupportedOperationException();
									case Vrai:
										return factoryFromIndexToVrai.buildVisibility(master, sisterIdentifiant);
									case Specimen:
										return factoryFromIndexToSpecimen.buildVisibility(master, sisterIdentifiant);
									default:
										throw new UnsupportedOperationException();
								}
							case Vrai:
								switch(sisterIdentifiant.getType()) {
									case Index:
										return factoryFromVraiToIndex.buildVisibility(master, sisterIdentifiant);
									case Vrai:
										throw new UnsupportedOperationException();
									case Specimen:
										return factoryFromVraiToSpecimen.buildVisibility(master, sisterIdentifiant);
									default:
										throw new UnsupportedOperationException();
								}
							case Specimen:
								switch(sisterIdentifiant.getType()) {
									case Index:
										return factoryFromSpecimenToIndex.buildVisibility(master, sisterIdentifiant);
									case Vrai:
										return factoryFromSpecimenToVrai.buildVisibility(master, sisterIdentifiant);
									case Specimen:
										return factoryFromSpecimenToSpecimen.buildVisibility(master, sisterIdentifiant);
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
				// Reached only by Sister values not listed above, when the factory is requested.
				throw new UnsupportedOperationException();
		}
	}

}
