package fr.pelnenia.impact.presenter.controle.acquisition.fsm;

/**
 * States of the acquisition screen, driven by {@link FSM}.
 */
public enum EnumAcquisitionState {

    /** Screen entered, nothing running. */
    EInitialState,
    /** Live display, nothing recorded. */
    ETimerPlayState,
    /** Live display frozen. */
    EFreezeState,
    /** Display held while settings change. */
    EHoldingState,
    /** Recording. */
    ERecordState,
    /** Recording paused. */
    EPauseRecordState,
    /** Recording stopped, waiting for the user's choice (save, analyse...). */
    EPreStopRecordState,
    /** Single-frame record. */
    ESnapshotState,
    /** Saving the recorded data. */
    ESavingOnlyState,
    /** Saving the recorded data before opening it in analysis. */
    ESavingAndAnalyzingState,
    /** Leaving for analysis. */
    EAnalyseState,
    /** Acquisition stopped. */
    EStopState,
    /** Firmware being changed. */
    EChangeFw;
}
