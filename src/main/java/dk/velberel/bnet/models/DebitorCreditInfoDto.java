/*
 * Holds the debit details as private fields with getters and setters that store each value without
 * checks. The acceptance date is the only field with a getter alone, so code holding this object
 * can read it but not change it.
 */
package dk.velberel.bnet.models;

import java.util.Date;

/**
 * The parent's SEPA direct-debit details (users/{id}/DebtorCreditInfo).
 */
public class DebitorCreditInfoDto {
    private String UserFullName;
    private String BankName;
    private String BankIdentificationNumber;
    private String BankAccountNumber;
    /**
     * False until set. Changing it leaves the acceptance date as it is.
     */
    private boolean AllowAutoWithdrawal;
    /**
     * Null on an object made with the constructor, since nothing here assigns it.
     */
    private Date DateAutoWithdrawalWasAccepted;

    public String getUserFullName() {
        return UserFullName;
    }

    public void setUserFullName(String userFullName) {
        UserFullName = userFullName;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankIdentificationNumber() {
        return BankIdentificationNumber;
    }

    public void setBankIdentificationNumber(String bankIdentificationNumber) {
        BankIdentificationNumber = bankIdentificationNumber;
    }

    public String getBankAccountNumber() {
        return BankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        BankAccountNumber = bankAccountNumber;
    }

    public boolean isAllowAutoWithdrawal() {
        return AllowAutoWithdrawal;
    }

    public void setAllowAutoWithdrawal(boolean allowAutoWithdrawal) {
        AllowAutoWithdrawal = allowAutoWithdrawal;
    }

    /**
     * When the parent accepted automatic withdrawal; set by the server, null when never accepted.
     */
    public Date getDateAutoWithdrawalWasAccepted() {
        return DateAutoWithdrawalWasAccepted;
    }
}
