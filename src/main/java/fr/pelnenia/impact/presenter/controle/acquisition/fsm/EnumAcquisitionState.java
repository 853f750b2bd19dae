package fr.pelnenia.impact.presenter.controle.acquisition.fsm;

public enum EnumAcquisitionState {

    ETimerPlayState,
    EFreezeState,
    ESnapshotState,
    ERecordState,
    EPreStopRecordState,
    EPauseRecordState,
    EStopState,
    EInitialState,
    ESavingOnlyState,
    ESavingAndAnalyzingState,
    EAnalyseState,
    EHoldingState;
}
