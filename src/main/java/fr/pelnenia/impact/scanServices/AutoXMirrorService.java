package fr.pelnenia.impact.scanServices;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.visudck.core.ui.serv.ITransformationService;

import java.awt.geom.AffineTransform;

/**
 * Miroir sur l'axe des x selon l'orientation, si la matrice de transformation ne contient pas de miroir
 */
public class AutoXMirrorService extends ScanService
{
	/** Service de transformation. */
	public final ITransformationService serviceCivaSupport;
	
	/** Déclencheur de réorientation. */
	private final AMultiInvalidationTrigger orientationTrigger;

	/**
	 * Constructeur
	 * @param owner IScanLayeredPane
	 * @param scanTransformNode ScanTransformNode
	 * @param orientationNode IRONode<Double>
	 * @param activity IActivity
	 */
	public AutoXMirrorService(final IScanLayeredPane owner, final ScanTransformNode scanTransformNode, final IRONode<Double> orientationNode, final IActivity activity)
	{
		// Keeps the X mirror of the scan view consistent with the orientation. An orientation
		// outside [0,180] needs a mirror, one inside needs none.
		super(owner);
		this.serviceCivaSupport = owner.getScanView().getServiceComponent(ITransformationService.class);

		this.orientationTrigger = new AMultiInvalidationTrigger(activity)
		{
			@Override
			public boolean vetoOnInvalidation()
			{
				// A null orientation vetoes the update, so invalidated can unbox the value without
				// a null check.
				return orientationNode.getValue()==null;
			}

			@Override
			public void invalidated()
			{
				if(getOwner()!=null && getOwner().getScanView()!=null)
				{
					final INode<Double> mirrorM11 	= scanTransformNode.getM11Node();
					final INode<Double> mirrorM12 	= scanTransformNode.getM12Node();
					final INode<Double> mirrorM21 	= scanTransformNode.getM21Node();
					final INode<Double> mirrorM22 	= scanTransformNode.getM22Node();
					final CoordContext coordContext = getOwner().getScanView().getCoordContextNode().getValue();
					// Without a coordinate context the identity transform is used, which counts as
					// having no mirror.
					final AffineTransform localTransform	= (coordContext!=null) ? coordContext.getLocalTransform() : new AffineTransform();
					final double orientation = orientationNode.getValue().doubleValue();

					// When the node matrix already holds a horizontal mirror, the view transform
					// is left alone.
					if( !TransformService.isHorizontalMirror(mirrorM11.getValue().doubleValue(), mirrorM12.getValue().doubleValue(), mirrorM21.getValue().doubleValue(), mirrorM22.getValue().doubleValue()))
					{
						//Si on attend un miroir (orientation hors [0,180]) et qu'il n'y en a pas, on en ajoute un.
						if(orientation>180 || orientation<0)
						{
							if( !TransformService.isHorizontalMirror(localTransform.getScaleX(), localTransform.getShearX(), localTransform.getShearY(), localTransform.getScaleY()))
							{
								// xMirror toggles the mirror, so it is only called when the
								// current state is the wrong one. Otherwise a second call would
								// undo the first.
								serviceCivaSupport.xMirror();
							}
						}
						//...sinon si on ne veut pas de miroir (orientation dans [0,180]) et qu'il y en a un, on le retire
						else if( orientation<=180 && orientation>=0)
						{
							if( TransformService.isHorizontalMirror(localTransform.getScaleX(), localTransform.getShearX(), localTransform.getShearY(), localTransform.getScaleY()))
							{
								serviceCivaSupport.xMirror();
							}
						}
					}
				}
			}
		};

		this.orientationTrigger.addDependencies(new INodeBinding[]{orientationNode});
		// Applies the rule once at construction, without waiting for the orientation to change.
		this.orientationTrigger.update(activity);
	}

	@Override
	public void uninstall()
	{
		// Dependencies are dropped so that later orientation changes no longer toggle the mirror
		// of a view that has been detached.
		super.uninstall();
		this.orientationTrigger.removeAllDependencies();
	}
}
