package fr.pelnenia.impact.presenter.controle.acquisition;

public enum EnumScanType {

    TOP_VIEW,
    D_SCAN,
    D_SCAN_CUMUL,
    A_SCAN,
    FFT_SCAN,
    C_SCAN,
    C_SCAN_CUMUL,
    ECHO_H,
    ECHO_V,
    C_SCAN_TIR_FIXE,
    VIEW_3_D,
    UNDEFINED,
    B_SCAN_MECA,
    S_SCAN,
    FTP_SCAN,
    E_SCAN,
    C_SCAN_PROFILE;
}
