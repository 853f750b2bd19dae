// Replacement for the outside library fr.pelnenia.visudck (2D visual components): base of the 2D views of inspection data (a view context, its axes, scales and cursors).
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeSetNode;
import fr.pelnenia.civavisu.core.graph.curseur.serv.ABiStandardCursor;
import fr.pelnenia.civavisu.mt.common.ui.context.IScanContext;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.visudck.core.graph.scale.ABasicScaleGrObj;
import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.visudck.core.ui.AViewControl;
import fr.pelnenia.visudck.core.ui.serv.ICurrentGrObjGroupService;
import fr.pelnenia.visudck.core.ui.serv.ITransformationService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.OrthoViewState;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.RampColorState;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.ARampColorService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.AVueOrthoService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import fr.pelnenia.visudck.us.ibst.ui.factories.IBiStandardCursorFactory;
import fr.pelnenia.visudck.us.ibst.ui.factories.IScalesFactory;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.visudck.us.ibst.ui.support.NodesSupport;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Base of the 2D views of inspection data. A view shows a view context along two axis
 * quantities; once customized (scales and cursors factories), {@link #configUI()} builds its
 * scales and cursors, and {@link #postConfigUI()} sets its bounds to the limits of its axis
 * quantities. Its services mirror it, keep equal scales, show the colour ramp and choose the
 * group of the new graphic objects.
 */
public abstract class AScan2D extends AViewControl {

	private static final long serialVersionUID = 1L;

	private final EIbstTypeView typeView;
	private final IIbstViewContext viewContext;
	private INodesSupport nodesSupport;
	private IScalesFactory scalesFactory;
	private IBiStandardCursorFactory cursorFactory;
	private IScanContext scanContext;
	private boolean dataLimited = true;

	public AScan2D(EIbstTypeView typeView, IIbstViewContext viewContext) {
		super();
		this.typeView = typeView;
		this.viewContext = viewContext;
		registerServiceComponent(ITransformationService.class, new ITransformationService() {
			@Override
			public void xMirror() {
				AScan2D.this.xMirror();
			}
		});
		registerServiceComponent(ICurrentGrObjGroupService.class, new ICurrentGrObjGroupService() {
			@Override
			public void setCurrentGroup(CvViewGroup group) {
				AScan2D.this.setCurrentGroup(group);
			}

			@Override
			public void setNoCurrentGroup() {
				AScan2D.this.setCurrentGroup(null);
			}
		});
		registerServiceComponent(AVueOrthoService.class, new AVueOrthoService() {
			@Override
			protected void apply(OrthoViewState state) {
				setOrtho(state == OrthoViewState.ORTHO);
			}
		});
		registerServiceComponent(ARampColorService.class, new ARampColorService() {
			@Override
			protected void apply(RampColorState state) {
				setColorBarVisible(state == RampColorState.VISIBLE);
			}
		});
	}

	public EIbstTypeView getTypeView() {
		return typeView;
	}

	public IIbstViewContext getIbstViewContext() {
		return viewContext;
	}

	/** The nodes of the view context the view reads. */
	public INodesSupport getNodesSupport() {
		if (nodesSupport == null) {
			nodesSupport = NodesSupport.build(viewContext);
		}
		return nodesSupport;
	}

	/** {horizontal, vertical} axis quantities. */
	public int[] getAxisQuantities() {
		return typeView.getAxisQuantities();
	}

	public int[] getFixedDimensions() {
		return typeView.getFixedDimensions();
	}

	public void customizeScalesFactory(IScalesFactory scalesFactory) {
		this.scalesFactory = scalesFactory;
	}

	public void customizeCursorFactory(IBiStandardCursorFactory cursorFactory) {
		this.cursorFactory = cursorFactory;
	}

	public IBiStandardCursorFactory internalGetBiStandardCursorFactory() {
		return cursorFactory;
	}

	/** When limited, the view bounds stay within the limits of the data. */
	public void setDataLimited(boolean dataLimited) {
		this.dataLimited = dataLimited;
	}

	public boolean isDataLimited() {
		return dataLimited;
	}

	/** Builds the scales (with the scales factory) and the cursors (with the cursor factory). */
	public void configUI() {
		int[] axes = getAxisQuantities();
		if (scalesFactory != null && axes.length >= 2) {
			ABasicScaleGrObj h = scalesFactory.buildScaleAxisH(axes[0]);
			ABasicScaleGrObj v = scalesFactory.buildScaleAxisV(axes[1]);
			if (h != null) {
				addGraphic(h);
			}
			if (v != null) {
				addGraphic(v);
			}
		}
		IBiStandardCursorFactory factory = internalGetBiStandardCursorFactory();
		if (factory != null && axes.length >= 2) {
			ABiStandardCursor cursors = factory.buildCursors(axes);
			if (cursors != null) {
				addService(cursors);
			}
		}
	}

	/** Sets the bounds of the view once built. */
	public void postConfigUI() {
		updateBounds();
	}

	/** Shows the whole user frame again. */
	public void updateBounds() {
		setExternalUserBounds(getUserFrame());
	}

	/**
	 * The user frame: the limits of the two axis quantities (from the quantity limits of the
	 * view context), [0, 1] on an axis with no limits.
	 */
	public RectangularArea getUserFrame() {
		int[] axes = getAxisQuantities();
		Interval[] limits = null;
		IDoubleRangeSetNode limitsNode = getNodesSupport().getQtesLimitsNode();
		if (limitsNode != null) {
			limits = limitsNode.getInstance();
		}
		return new RectangularArea(limit(limits, axes.length > 0 ? axes[0] : -1), limit(limits, axes.length > 1 ? axes[1] : -1));
	}

	private static Interval limit(Interval[] limits, int axis) {
		if (limits != null && axis >= 0 && axis < limits.length && limits[axis] != null) {
			return limits[axis];
		}
		return new Interval(0, 1);
	}

	/** What the view shows of its cursors. */
	public IScanContext getScanContext() {
		if (scanContext == null) {
			scanContext = buildScanContext();
		}
		return scanContext;
	}

	/** The cursors of the two axis quantities and their units. */
	public IScanContext buildScanContext() {
		final int[] axes = getAxisQuantities();
		return new IScanContext() {
			@Override
			public IROValueNode<Double> getXCursor1Node() {
				return getNodesSupport().getQteCurseur(axes[0]);
			}

			@Override
			public IROValueNode<Double> getXCursor2Node() {
				return getNodesSupport().getQte2Curseur(axes[0]);
			}

			@SuppressWarnings({"unchecked", "rawtypes"})
			@Override
			public IROValueNode<IUnit> getXUnitNode() {
				return (IROValueNode) getUnitNode(getNodesSupport(), axes[0]);
			}

			@Override
			public IROValueNode<Double> getYCursor1Node() {
				return getNodesSupport().getQteCurseur(axes[1]);
			}

			@Override
			public IROValueNode<Double> getYCursor2Node() {
				return getNodesSupport().getQte2Curseur(axes[1]);
			}

			@SuppressWarnings({"unchecked", "rawtypes"})
			@Override
			public IROValueNode<IUnit> getYUnitNode() {
				return (IROValueNode) getUnitNode(getNodesSupport(), axes[1]);
			}

			@SuppressWarnings({"unchecked", "rawtypes"})
			@Override
			public IROValueNode<CursorState> getCursorStateNode() {
				return (IROValueNode) viewContext.getCursorStateNode();
			}
		};
	}

	/**
	 * The unit node of an axis quantity: 2 electronic scan, 3 shot, 4 channel, 6 increment,
	 * 7 scan, 10 time, 11 frequency, 12 and 13 amplitude, 17 to 19 specimen X, Y, Z, 20 radius,
	 * 21 TOFD depth, 22 angle; null for another quantity.
	 */
	public static IUnitNode getUnitNode(INodesSupport support, int axis) {
		switch (axis) {
			case 2:
				return support.getNumSequenceUnitNode();
			case 3:
				return support.getNumTirUnitNode();
			case 4:
				return support.getNumVoieUnitNode();
			case 6:
				return support.getIncrementUnitNode();
			case 7:
				return support.getBalayageUnitNode();
			case 10:
				return support.getTempsUnitNode();
			case 11:
				return support.getFrequencyUnitNode();
			case 12:
			case 13:
				return support.getAmpUnitNode();
			case 17:
				return support.getXUnitNode();
			case 18:
				return support.getYUnitNode();
			case 19:
				return support.getZUnitNode();
			case 20:
				return support.getRUnitNode();
			case 21:
				return support.getTofdUnitNode();
			case 22:
				return support.getThetaUnitNode();
			default:
				return null;
		}
	}
}
