/*
 * Holds one wallet history entry as six text fields, with getters only, for WalletHistoryAdapter
 * to show in a row.
 */
package com.lanmero.rsgio;

public class WalletHistoryList {

    private String Prevbal,Credit,Debit,Availbal,Description,Date;

    /**
     * All six parameters are Strings, so the compiler cannot catch a swapped order; pass previous
     * balance, credit, debit, available balance, description and date in that order.
     */
    public WalletHistoryList(String prevbal, String credit, String debit, String availbal, String description, String date) {
        Prevbal = prevbal;
        Credit = credit;
        Debit = debit;
        Availbal = availbal;
        Description = description;
        Date = date;

    }

    public String getPrevbal() {
        return Prevbal;
    }

    public String getCredit() {
        return Credit;
    }

    public String getDebit() { return Debit; }

    public String getAvailbal() {
        return Availbal;
    }

    public String getDescription() {
        return Description;
    }

    public String getDate() { return Date; }
}
