/*
 * Lets the user set the clock time shown by the application, in 12-hour or 24-hour form, and turns
 * that choice into hour and minute offsets stored in the preferences. The popup works on local
 * nodes: a time node loaded from the hardware clock on entry, a time-mode node copied from
 * preferences, an AM/PM node and a computed display-hour node. Edits to the hour field go through
 * a converter into the local 0–23 hour. A change to that hour or to the mode resets AM/PM, and a
 * change to AM/PM rewrites the hour. Validate compares the chosen time with the system clock,
 * saves the differences and closes the popup; Cancel only closes it.
 */
package fr.pelnenia.impact.presenter.accueil;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.PreferencesContext;
import fr.pelnenia.impact.core.ASynchro;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.EnumTimeModeNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.TimeNode;
import fr.pelnenia.impact.core.synchro.SynchroStrategy;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.validator.BasicIntegerValidator;
import fr.pelnenia.impact.core.utils.validator.INumberTextFieldValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.gui.accueil.UiTimeControlPopup;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.EnumTimeMode;
import fr.pelnenia.impact.uimodel.Preferences;
import fr.pelnenia.impact.uimodel.Time;

import java.beans.PropertyChangeEvent;
import java.util.Calendar;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiTimeControlPopupPr extends AContextPresenter<UiTimeControlPopup, PreferencesContext> {

	private PresenterPropertyChangeListener localEnumAPPMNodePPCL;
	private PresenterPropertyChangeListener hourNodePPCL;

	private EnumTimeModeNode localEnumTimeModeNode;
	private ANode<UiTimeControlPopup.EnumAMPM> localEnumAMPMNode;

	private TimeNode localTimeNode;
	private AComputeNode<Integer> localHourNode;

	public UiTimeControlPopupPr(UiTimeControlPopup component) {
		super(component);
	}

	@Override
	public void install() {
		super.install();
		addAction("Home_GeneralSettings_TimeSettingsPopup_Validate",getComponent().getBtnValider());
		addAction("Home_GeneralSettings_TimeSettingsPopup_Cancel", getComponent().getBtnAnnuler());
		addSynchro(getLocalTimeNode().getMinuteNode().createSynchro(getComponent().getFtfMinute(), "value"));
		// The field shows the computed display hour (1–12 in 12-hour mode); carrying edits back to
		// the 0–23 local hour is left to the separate synchro below.
		addSynchro(getLocalHourNode().createUniSynchro(getComponent().getFtfHeure(), "value"));
		// Converts the displayed hour (12h or 24h) back to a 0-23 hour
		addSynchro(new ASynchro<>(getComponent().getFtfHeure(), "value", getLocalTimeNode().getHourNode(), "value", SynchroStrategy.READ_ONLY,
				new AForwardConverterWithNullSource<Integer, Integer>() {

					@Override
					public Integer getValueIfSourceNull() {
						// An empty hour field falls back to the hour currently reported by the
						// hardware clock's time node.
						return getContext().getHardwareInfoNode().getDateTimeInfoNode().getTimeNode().getHourNode().getValue();
					}

					@Override
					public Integer convertForward(Integer value) {
						Integer result = value;
						// Examples: in 12-hour mode, PM with 5 gives 17, PM with 12 gives 12
						// (noon), AM with 12 gives 0 (midnight), and any other AM value passes
						// unchanged.
						if (getLocalEnumAMPMNode().getValue() == UiTimeControlPopup.EnumAMPM.PM && getLocalEnumTimeModeNode().getValue() == EnumTimeMode.H_12) {
							result += 12;
							if (result.intValue() == 24) {
								result = 12;
							}
						} else if (getLocalEnumAMPMNode().getValue() == UiTimeControlPopup.EnumAMPM.AM && getLocalEnumTimeModeNode().getValue() == EnumTimeMode.H_12) {
							if (result == 12) {
								result = 0;
							}
						} else if (getLocalEnumTimeModeNode().getValue() == EnumTimeMode.H_24) {
							// In 24-hour mode the typed hour is kept as is; only a 24 while AM/PM
							// holds PM wraps to 0.
							if ((getLocalEnumAMPMNode().getValue() == UiTimeControlPopup.EnumAMPM.PM) && (result == 24)) {
								result = 0;
							}

						}
						return result;
					}
				}));

		// The mode and the 0–23 hour share one listener, so the AM/PM choice is recomputed
		// whenever either of them changes.
		getLocalTimeNode().getHourNode().addPropertyChangeListener("value", getHourNodePPCL());
		getLocalEnumTimeModeNode().addPropertyChangeListener("value", getHourNodePPCL());

		addSynchro(getLocalEnumAMPMNode().createSynchro(getComponent().getcbAMPM(), "selectedItem"));
		// Picking AM or PM in the combo triggers a rewrite of the 0–23 hour from the current
		// display hour.
		getLocalEnumAMPMNode().addPropertyChangeListener("value", getLocalEnumAPPMNodePPCL());

		// The AM/PM combo is visible only in 12-hour mode; a null mode hides it.
		addSynchro(getLocalEnumTimeModeNode().createUniSynchro(getComponent().getcbAMPM(), "visible", new AForwardConverterWithNullSource<EnumTimeMode, Boolean>() {

			@Override
			public Boolean getValueIfSourceNull() {
				return false;
			}

			@Override
			public Boolean convertForward(EnumTimeMode source) {
				Boolean result = true;
				if (source == EnumTimeMode.H_24) {
					result = false;
				}
				return result;

			}
		}));
	}

	private PresenterPropertyChangeListener getLocalEnumAPPMNodePPCL() {
		if (localEnumAPPMNodePPCL == null) {
			localEnumAPPMNodePPCL = new PresenterPropertyChangeListener(this) {
				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt) {
					// The recompute is queued on the Swing event queue, so it reads the display
					// hour and AM/PM only after the current change has finished being dispatched.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							int currentFrom0To12 = getLocalHourNode().getValue().intValue();
							int currentFrom24 = currentFrom0To12;

							// Examples in 12-hour mode: display 7 with PM gives 19, 12 with PM
							// stays 12, and 12 with AM gives 0 through the modulo. In 24-hour mode
							// the display hour is written back unchanged.
							if (getLocalEnumTimeModeNode().getValue() == EnumTimeMode.H_12) {
								if (getLocalEnumAMPMNode().getValue() == UiTimeControlPopup.EnumAMPM.PM) {
									currentFrom24 = currentFrom0To12 + 12;
									if (currentFrom24 == 24) {
										currentFrom24 = 12;
									}
								} else {
									currentFrom24 = currentFrom0To12 % 12;
								}
							}
							getLocalTimeNode().getHourNode().setValue(currentFrom24);
						}
					});

				}
			};
		}
		return localEnumAPPMNodePPCL;
	}

	/**
	 * The initial AM/PM is taken from the local hour at creation (12 or more gives PM), so that
	 * hour must already hold a value on the first call, because comparing a null Integer throws.
	 */
	private ANode<UiTimeControlPopup.EnumAMPM> getLocalEnumAMPMNode() {
		if (localEnumAMPMNode == null) {
			localEnumAMPMNode = NodeFactory.getInstance().createExternalNode(UiTimeControlPopup.EnumAMPM.class);
			if (getLocalTimeNode().getHourNode().getValue() >= 12) {
				localEnumAMPMNode.setValue(UiTimeControlPopup.EnumAMPM.PM);
			} else {
				localEnumAMPMNode.setValue(UiTimeControlPopup.EnumAMPM.AM);
			}
		}
		return localEnumAMPMNode;
	}

	private PresenterPropertyChangeListener getHourNodePPCL() {
		if (hourNodePPCL == null) {
			hourNodePPCL = new PresenterPropertyChangeListener(this) {

				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt) {
					Integer newHour = getLocalTimeNode().getHourNode().getValue();
					// Hours 0–11 give AM and 12–23 give PM; any value outside 0–23 leaves AM/PM as
					// it was.
					if (newHour >= 0 && newHour <= 11) {
						getLocalEnumAMPMNode().setValue(UiTimeControlPopup.EnumAMPM.AM);
					} else if (newHour >= 12 && newHour <= 23) {
						getLocalEnumAMPMNode().setValue(UiTimeControlPopup.EnumAMPM.PM);
					}
				}
			};
		}
		return hourNodePPCL;
	}

	/**
	 * Computes the validator for the hour field and is recomputed when the mode node changes. In
	 * 24-hour mode it reuses the max, min and resolution of the hour node's default validator; in
	 * 12-hour mode it bounds input to 1–12.
	 */
	private static class BasicIntegerValidatorNode extends AComputeNode<BasicIntegerValidator> {

		private final TimeNode timeInfoNode;
		private final EnumTimeModeNode enumTimeModeNode;

		public BasicIntegerValidatorNode(TimeNode timeInfoNode, EnumTimeModeNode enumTimeModeNode) {
			super(BasicIntegerValidator.class);
			this.timeInfoNode = timeInfoNode;
			this.enumTimeModeNode = enumTimeModeNode;
			addDependency(enumTimeModeNode);
		}

		@Override
		public BasicIntegerValidator computePropertyValue() {
			final INumberValidator validator = timeInfoNode.getHourNode().getDefaultValidator();
			BasicIntegerValidator theValidator;
			if (enumTimeModeNode.getValue() == EnumTimeMode.H_24) {
				theValidator = new BasicIntegerValidator((Integer) validator.getMaxValue(), (Integer) validator.getMinValue(), (Integer) validator.getResolution());
			} else {
				theValidator = new BasicIntegerValidator(12, 1, (Integer) validator.getResolution());
			}
			return theValidator;
		}
	}

	/**
	 * Computes the hour to display from the local 0–23 hour and the mode, and recomputes it when
	 * either changes. It owns a validator node and reinstalls that node's validator on the
	 * captured text field whenever the validator changes.
	 */
	private static class LocalHourNode extends AComputeNode<Integer> {
		private final TimeNode timeInfoNode;
		private final EnumTimeModeNode enumTimeModeNode;
		private final BasicIntegerValidatorNode validatorNode;
		private INumberTextFieldValidator<Integer> numberTextFieldValidator;
		private final PresenterPropertyChangeListener validatorNodePCL;

		public LocalHourNode(IActivity activity, TimeNode timeInfoNode, EnumTimeModeNode enumTimeModeNode, ANode<UiTimeControlPopup.EnumAMPM> amPmNode) {
			super(Integer.class);
			this.timeInfoNode = timeInfoNode;
			this.enumTimeModeNode = enumTimeModeNode;

			this.validatorNode = new BasicIntegerValidatorNode(timeInfoNode, enumTimeModeNode);
			this.validatorNodePCL = new PresenterPropertyChangeListener(activity) {

				@Override
				public void propertyChangeRoutine(PropertyChangeEvent evt) {
					updateValidator();
				}
			};

			this.validatorNode.addPropertyChangeListener("value", validatorNodePCL);

			addDependency(timeInfoNode.getHourNode());
			addDependency(enumTimeModeNode);
		}

		@Override
		public Integer computePropertyValue() {
			Integer hour = timeInfoNode.getHourNode().getValue();
			// Examples: 0 becomes 12, 13 becomes 1 and 12 stays 12; this value is returned only in
			// 12-hour mode, otherwise the raw 0–23 hour is.
			Integer currentFrom0To12 = hour % 12;
			if (currentFrom0To12 == 0) {
				currentFrom0To12 = 12;
			}
			if (enumTimeModeNode.getValue() == EnumTimeMode.H_12) {
				hour = currentFrom0To12;
			}
			return hour;
		}

		@Override
		public void installTextFieldConstraints(Object uiComponent, SynchroStrategy synchroStrategy, String propertyName, IValidatorNode<Integer> validatorNode) {
			// The field is captured only when it implements INumberTextFieldValidator and the
			// bound property is "value". The current validator is installed at once, and the
			// colour synchro uses the validatorNode parameter, which hides the field of the same
			// name.
			if (uiComponent instanceof INumberTextFieldValidator && propertyName.equals("value")) {
				this.numberTextFieldValidator = (INumberTextFieldValidator<Integer>) uiComponent;
				updateValidator();
				validatorNode.createUniColorSynchro(numberTextFieldValidator.getTextField()).bind();
			}
		}

		private INumberValidator<Integer> getDefaultValidator() {
			return validatorNode.getValue();
		}

		private void updateValidator() {
			// Until a text field has been captured, validator changes are ignored; the field gets
			// the current validator when it is captured.
			if (numberTextFieldValidator != null) {
				numberTextFieldValidator.installPropertyValidator(getDefaultValidator());
			}
		}
	}

	private AComputeNode<Integer> getLocalHourNode() {
		if (localHourNode == null) {
			// Creating this node first creates the time, mode and AM/PM nodes, so the AM/PM
			// default is computed from the local hour as it stands at that moment.
			localHourNode = new LocalHourNode(this, getLocalTimeNode(), getLocalEnumTimeModeNode(), getLocalEnumAMPMNode());
		}
		return localHourNode;
	}

	private EnumTimeModeNode getLocalEnumTimeModeNode() {
		if (localEnumTimeModeNode == null) {
			localEnumTimeModeNode = (EnumTimeModeNode) NodeFactory.getInstance().createPropertyNode(null, null, EnumTimeMode.class);
			localEnumTimeModeNode.setValue(getPreferencesNode().getEnumTimeModeNode().getValue());
		}
		return localEnumTimeModeNode;
	}

	@Override
	public void entryRoutine() {
		// Each opening reloads the local time from the hardware clock's time node and the mode
		// from preferences, replacing any edits that were not validated.
		getLocalTimeNode().setValue(getContext().getHardwareInfoNode().getDateTimeInfoNode().getTimeNode().getValue().deepClone());
		getLocalEnumTimeModeNode().setValue(getPreferencesNode().getEnumTimeModeNode().getValue());

	}

	private TimeNode getLocalTimeNode() {
		if (localTimeNode == null) {
			localTimeNode = (TimeNode) NodeFactory.getInstance().createPropertyNode(null, null, Time.class);

		}
		return localTimeNode;
	}

	@Override
	public void preInitModel() {

	}

	@Override
	public PreferencesContext createContext() {
		// Borrows the system-preferences presenter's context, so both popups and that screen work
		// on the same preferences node.
		return getPresenter(getFrameImpact().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class).getContext();
	}

	private PreferencesNode getPreferencesNode() {
		return getContext().getPreferencesNode();
	}

	@EventTopicSubscriber(topic = "Home_GeneralSettings_TimeSettingsPopup_Validate")
	public void onTimeControlPopupValidate(String topic, Object obj) {
		Calendar cal = Calendar.getInstance();
		int currentMin = cal.get(Calendar.MINUTE);
		int currentHour = cal.get(Calendar.HOUR_OF_DAY);

		int diffMin, diffHour;
		final int newHour, newMinute;

		newHour = getLocalTimeNode().getHourNode().getValue();
		newMinute = getLocalTimeNode().getMinuteNode().getValue();
		diffHour = newHour - currentHour;
		diffMin = newMinute - currentMin;

		Preferences prefs = getContext().getPreferencesNode().getValue();
		prefs.setTimeHrOffset(diffHour);
		prefs.setTimeMnOffset(diffMin);

		GekkoUtil.getApplication().updateDateTime(prefs.getTimeHrOffset(), prefs.getTimeMnOffset());
		getFrameImpact().removePanel(getComponent());
	}

	@EventTopicSubscriber(topic = "Home_GeneralSettings_TimeSettingsPopup_Cancel")
	public void onTimeControlPopupCancel(String topic, UiTimeControlPopupPr presenter) {
		// Cancel only closes the panel; the local nodes keep their edits until entryRoutine
		// reloads them on the next opening.
		getFrameImpact().removePanel(getComponent());

	}

}
