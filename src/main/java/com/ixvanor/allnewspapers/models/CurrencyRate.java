package com.ixvanor.allnewspapers.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One bulletin of the central bank: its date and number, and its currencies in three groups (the
 * regular ones, those with a cross rate, and the special drawing right).
 */
public class CurrencyRate {
    private final Date date;
    private final String bulletinNo;
    private final List<Currency> allCurrencies = new ArrayList<>();

    public CurrencyRate(Date date, String bulletinNo, List<Currency> regular, List<Currency> cross, List<Currency> xdr) {
        this.date = date;
        this.bulletinNo = bulletinNo;
        allCurrencies.addAll(regular);
        allCurrencies.addAll(cross);
        allCurrencies.addAll(xdr);
    }

    public Date getDate() {
        return date;
    }

    public String getBulletinNo() {
        return bulletinNo;
    }

    /** The regular currencies, then the cross-rate ones, then the special drawing right. */
    public List<Currency> getAllCurrencies() {
        return allCurrencies;
    }
}
