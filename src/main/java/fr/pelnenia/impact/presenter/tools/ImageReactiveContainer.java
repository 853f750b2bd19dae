/*
 * Shows an image that runs a Runnable when clicked, by extending ImageContainer and listening to
 * its own press controller. Each constructor creates that controller through getPressMouseAdapter
 * and registers this object on it. Clicks then reach clicked, which runs the action that setAction
 * last stored.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.effect.IEffectStandAlone;
import fr.pelnenia.impact.core.utils.gesture.IPressEventController;
import fr.pelnenia.impact.core.utils.gesture.IPressSupport;
import fr.pelnenia.impact.core.utils.gesture.IPressSupportListening;
import fr.pelnenia.impact.core.utils.gesture.PressEventController;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

public class ImageReactiveContainer extends ImageContainer implements IEffectStandAlone, IPressSupportListening
{
	private Runnable 					_action; 
	private IPressEventController 		pressMouseAdapter;
	/**
	 * When true, paint draws nothing while _action is null, so the image appears only once
	 * setAction gives it a non-null Runnable.
	 */
	private boolean _drawOnlyIfActive;

	// --------------------------------------------------------------------
	// CONSTRUCTORS
	// --------------------------------------------------------------------
	public ImageReactiveContainer(Image image, Runnable action )
	{
		this(image, action, false);
	}

	public ImageReactiveContainer(Image image, Runnable action, boolean drawOnlyIfActive )
	{
		super(image);
		_drawOnlyIfActive = drawOnlyIfActive;
		setAction(action);
		getPressMouseAdapter().addPressListener(this);
	}

	/**
	 * No action is stored, so clicks do nothing until setAction is called, and since
	 * _drawOnlyIfActive stays false the image is still painted.
	 */
	public ImageReactiveContainer(Image image )
	{
		super(image);
		getPressMouseAdapter().addPressListener(this);
	}

	// --------------------------------------------------------------------
	// INTERFACE
	// --------------------------------------------------------------------
	@Override
	public void paint(Graphics g )
	{
		if( _drawOnlyIfActive && (_action == null) )
		{
			//Do nothing if there is no action.
			return;
		}else
		{
			super.paint(g);
		}
	}

	public void setAction(Runnable action )
	{
		_action = action;
	}

	/**
	 * Creates the controller on the first call and reuses it afterwards; the constructors call
	 * this, so it exists from construction on.
	 */
	public IPressEventController getPressMouseAdapter()
	{
		if( pressMouseAdapter == null )
		{
			pressMouseAdapter = new PressEventController(this);
		}
		return pressMouseAdapter;
	}

	@Override
	public void pressed(IPressSupport source, Point point )
	{
		// Nothing to do;
	}

	@Override
	public void clicked(IPressSupport source, Point point )
	{
		// Run
		if( _action != null )
		{
			// Runs the action directly inside the click callback.
			_action.run();
		}
	}

	@Override
	public void unpressed(IPressSupport source, Point point )
	{
		// Nothing to do;
	}
}
