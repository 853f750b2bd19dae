package fr.pelnenia.impact.access.dataAccess;

public class SoftGateFromFtpDataAccess {

}
