/*
 * Places a vertical pop-up submenu offering the UT pulser, receiver and data modes beside an
 * anchor ModeButton in the main mode menu popup. A single component listener, registered on both
 * the frame and the main mode popup, calls updatePosition whenever either one moves or resizes.
 * updatePosition converts the anchor button's location into the frame's content-pane coordinates
 * and offsets it to set the popup bounds. initComponents sizes every mode button to the widest
 * localized title, and close also calls enableOthers on the main popup for UTSettings.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.gui.main.FrameImpact;
import fr.pelnenia.impact.gui.tools.AVerticalSubMenuPopup;
import fr.pelnenia.impact.gui.tools.ComponentAdapter;
import fr.pelnenia.impact.gui.tools.ModeButton;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ComponentEvent;

import javax.swing.SwingUtilities;

public class UiSubMenuModePopup
		extends AVerticalSubMenuPopup
{

	/**
	 * May be null, in which case updatePosition leaves the popup where it is.
	 */
	private final ModeButton anchorButton;
	private ComponentAdapter listener;

	public UiSubMenuModePopup(ModeButton anchorButton)
	{
		super(new EditionMode[] { EditionMode.UT_Pulser, EditionMode.UT_Receiver, EditionMode.UT_Data }, false);
		this.anchorButton = anchorButton;
		
		((FrameImpact) getApplication().getFrame()).addComponentListener(getPopupComponentAdapter());
		getApplication().getFrame().getUiImpact().getUiMenuModePopup().addComponentListener(getPopupComponentAdapter());
	}

    @Override
    public ComponentAdapter getPopupComponentAdapter()
    {
        // Built once and cached so both registrations share one listener.
        if (listener == null)
        {
            listener = new ComponentAdapter()
            {
                @Override
                public void componentMoved(ComponentEvent e)
                {
                    UiSubMenuModePopup.this.updatePosition();
                }

                @Override
                public void componentResized(ComponentEvent e)
                {
                    UiSubMenuModePopup.this.updatePosition();
                }
            };
        }
        return listener;
    }

	public ModeButton getAnchorButton()
	{
		return anchorButton;
	}

	public void updatePosition()
	{
		if (anchorButton == null)
			return;
		final UiMenuModePopup popup = getFrameImpact().getUiImpact().getUiMenuModePopup();
		// Skips positioning while the main mode popup is hidden, since the anchor button's
		// on-screen location is then meaningless.
		if (!popup.isShowing())
			return;
		// Converts twice, first from button to main popup coordinates and then from popup to
		// content-pane coordinates, so the result is usable with setBounds.
		final Point convertedButtonPoint = SwingUtilities.convertPoint(popup, SwingUtilities.convertPoint(anchorButton, anchorButton.getX(), anchorButton.getY(), popup), getFrameImpact().getContentPane());
		// 100 * 0.87 + 22 adds 109 pixels; for example, a button x of 200 gives newX = 309.
		final int newX = (int) (convertedButtonPoint.getX() + 100 * 0.87 + 22);
		// Shifts up by four button heights minus 2; for example, y 300 with height 40 gives 142.
		int newY = (int) convertedButtonPoint.getLocation().getY() - anchorButton.getHeight() * 4 + 2;
		// Without the data mode, the popup is shorter and is moved up accordingly
		if (!getAvailableModes().contains(EditionMode.UT_Data))
		{
			// With the same numbers, 142 - 20 - 7 gives 115.
			newY = newY - anchorButton.getHeight() / 2 - 7;
		}

		setAnchorPoint(new Point(newX, newY));
		// The size always comes from the preferred size, so the popup shrinks when fewer modes are
		// available.
		setBounds(getAnchorPoint().x, getAnchorPoint().y, getPreferredSize().width, getPreferredSize().height);
		revalidate();
	}

	/**
	 * @see fr.pelnenia.impact.gui.tools.AVerticalSubMenuPopup#initComponents()
	 */
	@Override
	public void initComponents()
	{
		super.initComponents();
		int maxStringWidth = 0;
		// Measures each localized mode title in the action-button font to find the widest one.
		for (EditionMode editionMode : fixModes)
		{
			LocalizedString localizedMenuTitle = new LocalizedString(ResourceService.getDefault().getBundle(), editionMode);
			ImpactLabel lbl = new ImpactLabel(localizedMenuTitle, IFontFactory.FontType.FONT_BOUTON_ACTION);
			FontMetrics metrics = lbl.getFontMetrics(lbl.getFont());
			int stringWidth = metrics.stringWidth(localizedMenuTitle.getValue());
			if (stringWidth > maxStringWidth)
			{
				maxStringWidth = stringWidth;
			}
		}
		for (EditionMode editionMode : fixModes)
		{
			// Every button gets the same width, widest title plus 50, so the column lines up; for
			// example, a widest title of 90 pixels gives 140.
			addButton(editionMode, maxStringWidth + 50);
		}
	}

	@Override
	public void close()
	{
		// Only acts while the popup's presenter is showing, so a second close call does nothing
		// more.
		if (getPresenter().isPresenterShowing())
		{
			super.close();
			getFrameImpact().getUiImpact().getUiMenuModePopup().enableOthers(EditionMode.UTSettings, true);
		}
	}

}
