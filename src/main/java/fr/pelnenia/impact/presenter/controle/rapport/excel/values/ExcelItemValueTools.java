/*
 * Splits a cell text into a numeric value and a unit. Constructing AnalyseValueInItem decodes
 * special characters and runs the analysis at once, so results are read through the getters
 * afterwards. The text decides which of three forms is tried: a space between number and unit, a
 * trailing percent sign, or a bare number. If the number fails to parse in the chosen form,
 * numericValue ends false.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.StringRef;

public class ExcelItemValueTools {

	public static class AnalyseValueInItem {

		public String textValueOrigin;
		public String textValueConverted;

		/**
		 * Left at 0 when parsing fails, so check isNumericValue before using it.
		 */
		public double value = 0;
		public boolean numericValue;
		public StringRef textValueOut = new StringRef();
		public StringRef textUnitOut = new StringRef();

		public AnalyseValueInItem(String textValueOrigin) {
			this.textValueOrigin = textValueOrigin;
			textValueConverted = ExcelItemSpecialCharTools.convertSpecialCharactersInvFull(textValueOrigin);

			analyseValue(textValueConverted);
		}

		public boolean isNumericValue() {

			return numericValue;
		}

		public double getValue() {
			return value;
		}

		public String getTextValueOrigin() {
			return textValueOrigin;
		}

		public String getTextValue() {
			return textValueOut.getText();
		}

		public String getTextUnit() {
			return textUnitOut.getText();
		}

		/**
		 * Overridable step applied to the unit in the space and percent forms. The base version
		 * returns it unchanged.
		 */
		public StringRef analyseUnit(StringRef textUnit) {
			return textUnit;
		}

		public void analyseValue(String text) {

			// Null text is rejected with an unchecked exception.
			if (text == null) {
				throw new RuntimeException();
			}

			StringRef sr = new StringRef(text);
			StringRef textValue = null;
			StringRef textUnit = null;
			char errorChar = 0;

			// Example: "3 kg" takes this branch, "45%" the next one, and "7.2" the last.
			if (sr.trim().contains(" ")) { // space (normal space )

				textValue = sr.extractUntil(" ");
				textUnit = sr.clone();

				try {
					value = Double.parseDouble(textValue.getText());
				} catch (Exception e) {
					errorChar = textValue.getFirstChar();
					textValue = null;
					textUnit = null;
				}

				if (textValue != null && textUnit != null) {
					numericValue = true;
					textValueOut = textValue;
					textUnitOut = analyseUnit(textUnit);

					return;
				}

			} else if (sr.getLastChar() == '%') { // percent

				// Only the text before the percent sign is parsed, so "45%" gives the value 45.
				textValue = sr.extractBefore("%");
				textUnit = sr.clone();

				try {
					value = Double.parseDouble(textValue.getText());
				} catch (Exception e) {
					errorChar = textValue.getFirstChar();
					textValue = null;
					textUnit = null;
				}

				if (textValue != null && textUnit != null) {
					numericValue = true;
					textValueOut = textValue;
					textUnitOut = analyseUnit(textUnit);
					return;
				}

			} else {

				textValue = sr;
				// A bare number gets an empty unit string rather than null.
				textUnit = new StringRef("");

				try {
					value = Double.parseDouble(textValue.getText());
				} catch (Exception e) {
					errorChar = textValue.getFirstChar();
					textValue = null;
					textUnit = null;
				}

				if (textValue != null && textUnit != null) {
					numericValue = true;
					textValueOut = textValue;
					textUnitOut = textUnit;
					return;
				}
			}
			numericValue = false;
		}
	}

	public static AnalyseValueInItem analyseValue(String text) {
		return new AnalyseValueInItem(text);
	}
}
