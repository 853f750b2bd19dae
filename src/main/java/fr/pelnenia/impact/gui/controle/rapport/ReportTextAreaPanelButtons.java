/*
 * Labelled text area whose right side holds a delete button and a visibility checkbox, both
 * created on first request and then reused. The overridden create methods supply the center text
 * area and the right panel. Borders switch between b5 when focused and b3 otherwise;
 * setSmallBorder applies b2 until the next focus change.
 */
package fr.pelnenia.impact.gui.controle.rapport;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckboxPanel;
import fr.pelnenia.impact.core.swing.group.ALabelGroupComponent;
import fr.pelnenia.impact.core.swing.group.IFocusEffect;
import fr.pelnenia.impact.core.swing.textField.ImpactBorderFactory;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.ILocalizedString;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Labelled text area with delete and visibility buttons
 * 
 *
 */
public class ReportTextAreaPanelButtons extends ALabelGroupComponent<JTextArea, JPanel> implements IFocusEffect {


	private JShapedButton deleteBtn;

	private ImpactCheckboxPanel visibleBtn;
	public ReportTextAreaPanelButtons(ILocalizedString label) {
		super(label);
	}

	@Override
	public JTextArea createCenterComponent() {
		final JTextArea textArea = createTextArea();
		// Caps the area at 120 by 32 pixels in layouts that respect maximum size.
		textArea.setMaximumSize(new Dimension(120, 32));
		return textArea;
	}

	public void setDefaultBorder() {
		this.getCenterComponent().setBorder(ImpactBorderFactory.b3);
	}
	
	public void setSmallBorder() {
		this.getCenterComponent().setBorder(ImpactBorderFactory.b2);
	}
	
	
	@Override
	public void setFocused(boolean focused) {
		// Losing focus always restores b3, so a small border set earlier does not survive a focus
		// change.
		this.getCenterComponent().setBorder(focused ? ImpactBorderFactory.b5 : ImpactBorderFactory.b3);
	}

	@Override
	public boolean isEditable() {
		// Editability is taken directly from the text area.
		return this.getCenterComponent().isEditable();
	}

	@Override
	public JPanel createRightComponent() {
		final JPanel rightPanel = new JPanel();
		rightPanel.setOpaque(false);
		// Right-aligned with 10-pixel horizontal gaps and no vertical gap; the delete button comes
		// first, then the checkbox.
		rightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 10, 0));
		
		rightPanel.add(this.getDeleteBtn());
		rightPanel.add(this.getVisibleBtn());
		
		return rightPanel;
	}


	public ImpactCheckboxPanel getVisibleBtn() {
		if (this.visibleBtn == null) {
			// Built with one image for the unselected state and one for the selected state.
			this.visibleBtn = new ImpactCheckboxPanel(
					ResourceService.getImageFor("indicationVisibleImage.png"), ResourceService
							.getImageFor("selectedIndicationVisibleImage.png"));
			this.visibleBtn.setOpaque(false);
		}
		return this.visibleBtn;
	}
	
	public JShapedButton getDeleteBtn() {
		if (this.deleteBtn == null) {
			// Created once with a transparent background.
			this.deleteBtn = UiButtonFactory.createImpactAutoSizedButton("smallTrash.png", 4);
			this.deleteBtn.setOpaque(false);
		}
		return this.deleteBtn;
	}
	

}
