/*
 * Validates a Swing text field that holds a number. After binding, each document change runs
 * controlNewState, which parses the text with the field's DecimalFormat, range-checks the result
 * with the field's validator, and switches the field between the inherited disabled and enabled
 * looks.
 */
package fr.pelnenia.impact.core.utils.validator;

import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JTextField;

public class NumberTextFieldValidator extends ATextFieldValidator{
	
	//Le validator (avec les valeurs à respecter)
	private IValueValidator<Number> numberValidator;
	
	private DecimalFormat numberFormat;
	
	private static enum MODE {DOUBLE, INTEGER};
	private MODE  currentMode = MODE.DOUBLE;
	
	public <N extends Number & Comparable<N>> void setTextFieldToControl(NumberImpactTextField<N> impactField, JTextField textField) {
		
		// The superclass call attaches the document listener first; the validator and format are
		// then copied and an initial check runs, so the field shows the right state at once.
		super.setTextFieldToControl(textField);
		updateValidator(impactField);
	}
	
	private <N extends Number & Comparable<N>> void updateValidator(NumberImpactTextField<N> impactField) {
		
		this.numberValidator = impactField.getValidator();
		
		this.numberFormat = impactField.getDecimalFormat();
		
		// Any type other than Double takes the integer branch, so "3.7" is checked as 3.
		this.currentMode = impactField.getType().equals(Double.class) ? MODE.DOUBLE : MODE.INTEGER;
		
		controlNewState();
	}
	
	@Override
	public void controlNewState() {
		
		//Le nombre respecte-t-il les valeurs min et max?
		if (!controlNumberState()) {
			
			// Every false return has already applied the disabled state.
			return;
		}
		
		manageActivation();
	}
	
	private boolean controlNumberState() {
		
		Number number = 0.0;
		
		//TEST : Le champs n'est pas vide
		if (textField.getText().isEmpty()) {
			
			manageDesactivation();
			return false;
		}
		
		//TEST : Le nombre respecte les valeurs autorisées
		if (numberFormat != null) {
			
			try{
				
				if(currentMode == MODE.DOUBLE){
					
					// DecimalFormat.parse(String) reads a leading number and ignores what follows,
					// so "12abc" passes as 12; ParseException comes only when nothing at the start
					// parses.
					number = numberFormat.parse(textField.getText()).doubleValue();
					
				}
				else{
					
					number = numberFormat.parse(textField.getText()).intValue();
				}
			}
			catch (ParseException e) {
				
				manageDesactivation();
				return false;
			}
			
			if (!verifyNumber(number)) {

				manageDesactivation();
				return false;
			}
		}
	
		return true;
	}
	
	private IValueValidator<Number> getNumberValidator() {
		
		return numberValidator;
	}
	
	private boolean verifyNumber(Number number) {
		
		if(getNumberValidator() != null) {
			
			return getNumberValidator().verify(number);
		}
		
		// With no validator, any parsed number is accepted.
		return true;
	}
	
	
}
