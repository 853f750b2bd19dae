/*
 * Turns a vertical translucent popup into a submenu of edition modes. A fixed array of modes, each
 * with its own button, is filtered into an ordered list of available modes. That list drives
 * wrap-around stepping between modes. setCurrentMode restyles every button from the given mode and
 * from the edition mode held in the global context. Pressing and then releasing the mouse to the
 * right of the 175-pixel strip, on the frame's mouse blocker, closes the popup.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.gui.main.FrameImpact;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public abstract class AVerticalSubMenuPopup extends AVerticalTranslucentPopup<EditionMode>
{
	public EditionMode currentMode;
	public final EditionMode[] fixModes;
	public final List<EditionMode> availableModes = new ArrayList<>();
	
	public AVerticalSubMenuPopup(EditionMode[] fixModes, boolean backgroundVisibility)
	{
		super(backgroundVisibility);
		
		this.fixModes = fixModes;

		((FrameImpact)getApplication().getFrame()).getMouseBlockerComponent().addMouseListener(new MouseAdapter(){
			private boolean pressedOutside;
			public void mousePressed(MouseEvent e)
			{
				// Both the press and the release must land beyond x = 175, the popup's default
				// width. A press on the menu that is released outside therefore does not close it.
				this.pressedOutside = 175 < e.getPoint().getX();
			}
			public void mouseReleased(MouseEvent e)
			{
				if (this.pressedOutside
						&& 175 < e.getPoint().getX())
				{
					close();
				}
			}
		});
	}
	
	public void close()
	{
        // Removes the popup from the frame only while its presenter is showing, so a second call
        // does nothing.
        if (this.getPresenter().isPresenterShowing())
        {
            GekkoUtil.getApplication().getFrame().removePanel(this);
        }
	}
	
	@Override
	public void initIHM()
	{
		// The parent initIHM is empty, so this only builds the components, which installs the
		// global panel.
		super.initIHM();
		
		initComponents();
	}
	
	/**
	 * Keeps the order of fixModes, not the order of the argument, and hides the button of each fix
	 * mode that is absent from the argument. Every fix mode needs a button added beforehand,
	 * because getButton is called for each one.
	 */
	public void setAvailableModes(List<EditionMode> availableModes)
	{
		this.availableModes.clear();
		
		for (EditionMode mode : this.fixModes)
		{
			if (findIndex(availableModes, mode) != -1)
			{
				this.availableModes.add(mode);
				this.getButton(mode).setVisible(true);
			}
			else
			{
				this.getButton(mode).setVisible(false);
			}
		}
	}
	
	public List<EditionMode> getAvailableModes()
	{
		return availableModes;
		
	}
	
	/**
	 * Compares by identity and returns the index of the first match, or -1 when the mode is
	 * absent.
	 */
	public int findIndex(List<EditionMode> listEditionMode,EditionMode mode)
	{
		for (int i =0;i<listEditionMode.size();i++)
		{
			if (mode == listEditionMode.get(i))
			{
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns the mode after the given one in availableModes, wrapping from the last entry to the
	 * first. An unknown mode gives index -1, so the result is the first entry.
	 */
	public EditionMode previous(EditionMode mode)
	{
		int index = findIndex(this.availableModes, mode);
		
		if (index == this.availableModes.size()-1)
		{
			return this.availableModes.get(0);
		}
		else
		{
			return this.availableModes.get(index + 1);
		}
	}
	
	/**
	 * Returns the mode before the given one, wrapping from the first entry to the last. An unknown
	 * mode (index -1) also yields the last entry. For [A, B, C], B gives A and A gives C.
	 */
	public EditionMode next(EditionMode mode)
	{
		int index = findIndex(this.availableModes, mode);
		
		if (index <= 0)
		{
			return this.availableModes.get(this.availableModes.size()-1);
		}
		else
		{
			return this.availableModes.get(index - 1);
		}
	}
	
	public void setCurrentMode(EditionMode currentMode)
	{
		this.currentMode = currentMode;
		
		for (EditionMode mode : this.fixModes)
		{
			ModeButton.ButtonState state;
			EditionMode selectionMode = (EditionMode) DefaultContext.getGlobalContext().getEditionModeNode().getValue();
			// None clears every button. Otherwise the current mode wins over the globally selected
			// one: with current A and selection B, A is Current, B is Selected and the others are
			// None.
			if (currentMode == EditionMode.None)
			{
				state = ModeButton.ButtonState.None;
			}
			else if (mode == currentMode)
			{
				state = ModeButton.ButtonState.Current;
			}
			else if (mode == selectionMode)
			{
				state = ModeButton.ButtonState.Selected;
			}
			else
			{
				state = ModeButton.ButtonState.None;
			}

			this.getButton(mode).setState(state);
		}
	}
	
	public EditionMode getCurrentMode()
	{
		return this.currentMode;
	}

	@Override
	public void paint(Graphics g) 
	{			
		// The transition effect draws instead of the regular Swing painting whenever paintEffects
		// reports that it painted.
		if (transitionEffect == null || !transitionEffect.paintEffects(g))
		{
			super.paint(g);
		}
	}
}
