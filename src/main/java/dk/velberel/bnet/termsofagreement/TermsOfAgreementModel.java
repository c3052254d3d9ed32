package dk.velberel.bnet.termsofagreement;

import java.util.Date;

/**
 * The conditions of use the user accepted (HTML) and when.
 */
public class TermsOfAgreementModel {
    public String AcceptedConditionsOfUse;
    public Date AcceptedDate;
}
