/*
 * Shows a numeric keypad of 7-8-9, 4-5-6, 1-2-3 and minus-0-point buttons that types into a form
 * field by synthesizing real key presses. Each digit or point button first moves focus to the
 * visible one of two registered fields, then has a java.awt.Robot press and release the matching
 * numpad key, so the field receives ordinary keyboard input. The caller must set at least the text
 * field before any button is used. The minus button is only placed here; its behaviour is left to
 * whoever calls getMinusButton.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.swing.button.UiButtonFactory;

import java.awt.AWTException;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PanelPad extends JPanel {

	/**
	 * One Robot serves all the buttons; it is created in the constructor and never replaced.
	 */
	private Robot robot;
	/**
	 * The keys go to this field when it is visible; it must be set before any digit button is
	 * clicked.
	 */
	private JFormattedTextField currentTextField;
	/**
	 * Used only when the text field is hidden.
	 */
	private  JPasswordField currentPasswordField;
	private final JButton commaButton ;

	private final JButton minusButton;



	public JFormattedTextField getCurrentTextField() {
		return currentTextField;
	}

	public void setCurrentTextField(JFormattedTextField currentTextField) {
		this.currentTextField = currentTextField;
	}

	public JPasswordField getCurrentPasswordField() {
		return currentPasswordField;
	}

	public void setCurrentPasswordField(JPasswordField currentPasswordField) {
		this.currentPasswordField = currentPasswordField;
	}




	public PanelPad(){

		try {
			robot = new Robot();
			// The listeners run on the event dispatch thread, and Robot.waitForIdle throws there,
			// so automatic waiting after each event must stay off.
			robot.setAutoWaitForIdle(false);

		} catch (AWTException e) {
			// Robot throws AWTException when the platform does not allow low-level input control,
			// so creating the pad fails in that case.
			throw new RuntimeException(e);
		}

		setOpaque(false);

		GridBagLayout gbl_panelButton = new GridBagLayout();
		// Columns 0 and 4 are 20-pixel margins around three 60-pixel button columns; rows 0 to 3
		// are 50 pixels high and row 4 is a 20-pixel bottom margin.
		gbl_panelButton.columnWidths = new int[]{20, 60, 60, 60, 20, 0};
		gbl_panelButton.rowHeights = new int[]{50, 50, 50, 50, 20};
		// The tiny weight on the trailing zero-width column takes all extra width, so the button
		// columns keep their minimum widths.
		gbl_panelButton.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE};
		gbl_panelButton.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0};
		setLayout(gbl_panelButton);

		final JButton button7 = UiButtonFactory.createKeyBoardImpactButton("7");
		button7.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				grabFocusFtf();
				// Each keyPress is followed by the matching keyRelease.
				robot.keyPress(KeyEvent.VK_NUMPAD7);
				robot.keyRelease(KeyEvent.VK_NUMPAD7);
			}
		});
		GridBagConstraints gbc_button7 = new GridBagConstraints();
		// Each cell has a 5-pixel gap below it and to its right.
		gbc_button7.insets = new Insets(0, 0, 5, 5);
		gbc_button7.fill = GridBagConstraints.BOTH;
		gbc_button7.gridx = 1;
		gbc_button7.gridy = 0;
		add(button7, gbc_button7);

		final JButton button8 = UiButtonFactory.createKeyBoardImpactButton("8");
		button8.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				grabFocusFtf();
				robot.keyPress(KeyEvent.VK_NUMPAD8);
				robot.keyRelease(KeyEvent.VK_NUMPAD8);
			}
		});
		GridBagConstraints gbc_button8 = new GridBagConstraints();
		gbc_button8.insets = new Insets(0, 0, 5, 5);
		gbc_button8.fill = GridBagConstraints.BOTH;
		gbc_button8.gridx = 2;
		gbc_button8.gridy = 0;
		add(button8, gbc_button8);

		final JButton button9 = UiButtonFactory.createKeyBoardImpactButton("9");
		button9.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				grabFocusFtf();
				robot.keyPress(KeyEvent.VK_NUMPAD9);
				robot.keyRelease(KeyEvent.VK_NUMPAD9);
			}
		});
		GridBagConstraints gbc_button9 = new GridBagConstraints();
		gbc_button9.insets = new Insets(0, 0, 5, 5);
		gbc_button9.fill = GridBagConstraints.BOTH;
		gbc_button9.gridx = 3;
		gbc_button9.gridy = 0;
		add(button9, gbc_button9);

		final JButton button4 = UiButtonFactory.createKeyBoardImpactButton("4");
		button4.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				grabFocusFtf();
				robot.keyPress(KeyEvent.VK_NUMPAD4);
				robot.keyRelease(KeyEvent.VK_NUMPAD4);
			}
		});
		GridBagConstraints gbc_button4 = new GridBagConstraints();
		gbc_button4.insets = new Insets(0, 0, 5, 5);
		gbc_button4.fill = GridBagConstraints.BOTH;
		gbc_button4.gridx = 1;
		gbc_button4.gridy = 1;
		add(button4, gbc_button4);

		final JButton button5 = UiButtonFactory.createKeyBoardImpactButton("5");
		button5.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				grabFocusFtf();
				robot.keyPress(KeyEvent.VK_NUMPAD5);
				robot.keyRelease(KeyEvent.VK_NUMPAD5);
			}
		});
		GridBagConstraints gbc_button5 = new GridBagConstraints();
		gbc_button5.insets = new Insets(0, 0, 5, 5);
		gbc_button5.fill = GridBagConstraints.BOTH;
		gbc_button5.gridx = 2;
		gbc_button5.gridy = 1;
		add(button5, gbc_button5);

		final JButton button6 = UiButtonFactory.createKeyBoardImpactButton("6");
		button6.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				grabFocusFtf();
				robot.keyPress(KeyEvent.VK_NUMPAD6);
				robot.keyRelease(KeyEvent.VK_NUMPAD6);
			}
		});
		GridBagConstraints gbc_button6 = new GridBagConstraints();
		gbc_button6.insets = new Insets(0, 0, 5, 5);
		gbc_button6.fill = GridBagConstraints.BOTH;
		gbc_button6.gridx = 3;
		gbc_button6.gridy = 1;
		add(button6, gbc_button6);

		final JButton button1 = UiButtonFactory.createKeyBoardImpactButton("1");
		button1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				grabFocusFtf();
				robot.keyPress(KeyEvent.VK_NUMPAD1);
				robot.keyRelease(KeyEvent.VK_NUMPAD1);
			}
		});
		GridBagConstraints gbc_button1 = new GridBagConstraints();
		gbc_button1.insets = new Insets(0, 0, 5, 5);
		gbc_button1.fill = GridBagConstraints.BOTH;
		gbc_button1.gridx = 1;
		gbc_button1.gridy = 2;
		add(button1, gbc_button1);

		final JButton button2 = UiButtonFactory.createKeyBoardImpactButton("2");
		button2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				grabFocusFtf();
				robot.keyPress(KeyEvent.VK_NUMPAD2);
				robot.keyRelease(KeyEvent.VK_NUMPAD2);
			}
		});
		GridBagConstraints gbc_button2 = new GridBagConstraints();
		gbc_button2.insets = new Insets(0, 0, 5, 5);
		gbc_button2.fill = GridBagConstraints.BOTH;
		gbc_button2.gridx = 2;
		gbc_button2.gridy = 2;
		add(button2, gbc_button2);

		final JButton button3 = UiButtonFactory.createKeyBoardImpactButton("3");
		button3.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				grabFocusFtf();
				robot.keyPress(KeyEvent.VK_NUMPAD3);
				robot.keyRelease(KeyEvent.VK_NUMPAD3);
			}
		});
		GridBagConstraints gbc_button3 = new GridBagConstraints();
		gbc_button3.insets = new Insets(0, 0, 5, 5);
		gbc_button3.fill = GridBagConstraints.BOTH;
		gbc_button3.gridx = 3;
		gbc_button3.gridy = 2;
		add(button3, gbc_button3);

		// Labelled "." but sends VK_DECIMAL, whose character depends on the keyboard locale in
		// effect.
		commaButton = UiButtonFactory.createKeyBoardImpactButton(".");
		commaButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				grabFocusFtf();
				robot.keyPress(KeyEvent.VK_DECIMAL);
				robot.keyRelease(KeyEvent.VK_DECIMAL);
			}
		});

		final JButton button0 = UiButtonFactory.createKeyBoardImpactButton("0");
		button0.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				grabFocusFtf();
				robot.keyPress(KeyEvent.VK_NUMPAD0);
				robot.keyRelease(KeyEvent.VK_NUMPAD0);
			}
		});
		
		// No listener is attached here; with HORIZONTAL fill it stretches across its cell but
		// keeps its own height.
		minusButton = UiButtonFactory.createKeyBoardImpactButton("-");
		GridBagConstraints gbc_buttonMinus = new GridBagConstraints();
		gbc_buttonMinus.fill = GridBagConstraints.HORIZONTAL;
		gbc_buttonMinus.insets = new Insets(0, 0, 5, 5);
		gbc_buttonMinus.gridx = 1;
		gbc_buttonMinus.gridy = 3;
		add(minusButton, gbc_buttonMinus);

		GridBagConstraints gbc_button0 = new GridBagConstraints();
		gbc_button0.fill = GridBagConstraints.HORIZONTAL;
		gbc_button0.insets = new Insets(0, 0, 5, 5);
		// This later assignment replaces HORIZONTAL, so the 0 button fills its cell both ways.
		gbc_button0.fill = GridBagConstraints.BOTH;
		gbc_button0.gridx = 2;
		gbc_button0.gridy = 3;
		add(button0, gbc_button0);


		GridBagConstraints gbc_buttonComma = new GridBagConstraints();
		gbc_buttonComma.insets = new Insets(0, 0, 5, 5);
		gbc_buttonComma.fill = GridBagConstraints.BOTH;
		gbc_buttonComma.gridx = 3;
		gbc_buttonComma.gridy = 3;
		// The point button goes in the last column of the bottom row.
		add(commaButton, gbc_buttonComma);

	}

	public JButton getCommaButton() {
		return commaButton;
	}

	public JButton getMinusButton() {
		return minusButton;
	}

	/**
	 * Only the text field's visibility decides: a null text field throws here, and if neither
	 * field is visible, focus stays where it is.
	 */
	public void grabFocusFtf(){
		if(currentTextField.isVisible()){
			currentTextField.grabFocus();
		} else if(currentPasswordField.isVisible()) {
			currentPasswordField.grabFocus();
		}
	}

}
