/*
 * Fills the content panel from AResumePanel with an image panel on top, centred in a flow-layout
 * wrapper, and below it a slider pane that shows an editor pane. The image panel's preferred size
 * tracks the panel at 93% of its width and 41% of its height, recomputed by setBounds and
 * updateImageSize. For example, a 500 by 400 panel gives 465 by 164.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.swing.panel.ImpactImageSettablePanel;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.swing.UiFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

public class ResumePanel extends AResumePanel
{	
	private static final long serialVersionUID = -735837995662340189L;
	private ImpactImageSettablePanel pnlImage;
	private JEditorPane editorPane;
	private JSliderLayeredPane<JEditorPane> slider;

	/**
	 * Builds no content; only the ILocalizedString constructors call initComponent.
	 */
	public ResumePanel(Void issu)
	{
		super(issu);
	}
	
	public ResumePanel(ILocalizedString str)
	{
		// Defaults to having no summary.
		this(str, false);
	}

	public ResumePanel(ILocalizedString str, boolean hasSummary)
	{
		super(str, hasSummary);
		initComponent();
	}

	private void initComponent()
	{
		JPanel pnlWrapImage = UiPanelFactoryUtils.createBasicPanel();
		pnlWrapImage.setOpaque(false);
		pnlWrapImage.setLayout(new FlowLayout(FlowLayout.CENTER));
		// If the panel has no size yet, this yields 0 by 0 until setBounds or updateImageSize
		// recomputes it.
		getImagePanel().setPreferredSize(new Dimension((int)(this.getSize().width *0.93), (int)(getSize().height * 0.41)));
		this.getPnlContent().setLayout(new BorderLayout(0, 0));
		
		pnlWrapImage.add(getImagePanel());
		getPnlContent().add(pnlWrapImage, BorderLayout.NORTH);

		getSlider().setView(getEditorPane());
		getPnlContent().add(getSlider(), BorderLayout.CENTER);
	}
	
	public void updateImageSize()
	{
		this.getImagePanel().setPreferredSize(new Dimension((int)(this.getSize().width *0.93), (int)(this.getSize().height *0.41)));
	}
	
	public JSliderLayeredPane<JEditorPane> getSlider()
	{
		if (slider == null)
		{
			slider = UiFactory.createSliderPane();			
		}		
		return slider;
	}

	public ImpactImageSettablePanel getImagePanel()
	{
		if (pnlImage == null)
		{
			pnlImage = UiPanelFactoryUtils.createSettableImagePanel();
		}
		return pnlImage;
	}

	public JEditorPane getEditorPane()
	{
		if (editorPane == null)
		{
			editorPane = UiPanelFactoryUtils.createEditorPane();
			// A zero margin removes the editor pane's inner spacing around its text.
			editorPane.setMargin(new Insets(0, 0, 0, 0));
		}
		return editorPane;
	}	
	
	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		// The parent bounds are applied first. The image size is then computed from the width and
		// height passed in, not from getSize, so it matches the new bounds.
		super.setBounds(x, y, width, height);

		if (getImagePanel() != null)
		{
			getImagePanel().setPreferredSize(new Dimension((int) (width * 0.93), (int) (height * 0.41)));
		}
	}
	
	@Override
	public void setSummaryEnabled(boolean enable)
	{
		super.setSummaryEnabled(enable);
		// The image panel is enabled and disabled together with the summary.
		getImagePanel().setEnabled(enable);
	}
}
