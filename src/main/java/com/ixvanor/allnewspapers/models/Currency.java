package com.ixvanor.allnewspapers.models;

/**
 * One currency of the central bank's bulletin, in lira. The banknote rates are null where the
 * bulletin gives none; the cross rate, when there is one, is the text of the bulletin.
 */
public class Currency {
    private String code;
    private String name;
    private String englishName;
    private int unit;
    private double forexBuying;
    private double forexSelling;
    private Double banknoteBuying;
    private Double banknoteSelling;
    private String crossRate;
    private String crossCurrency;

    public Currency() {
    }

    public Currency(String code, String name, String englishName, int unit, double forexBuying, double forexSelling) {
        this.code = code;
        this.name = name;
        this.englishName = englishName;
        this.unit = unit;
        this.forexBuying = forexBuying;
        this.forexSelling = forexSelling;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public double getForexBuying() {
        return forexBuying;
    }

    public void setForexBuying(double forexBuying) {
        this.forexBuying = forexBuying;
    }

    public double getForexSelling() {
        return forexSelling;
    }

    public void setForexSelling(double forexSelling) {
        this.forexSelling = forexSelling;
    }

    public Double getBanknoteBuying() {
        return banknoteBuying;
    }

    public void setBanknoteBuying(double banknoteBuying) {
        this.banknoteBuying = banknoteBuying;
    }

    public Double getBanknoteSelling() {
        return banknoteSelling;
    }

    public void setBanknoteSelling(double banknoteSelling) {
        this.banknoteSelling = banknoteSelling;
    }

    public String getCrossRate() {
        return crossRate;
    }

    public void setCrossRate(String crossRate) {
        this.crossRate = crossRate;
    }

    public String getCrossCurrency() {
        return crossCurrency;
    }

    public void setCrossCurrency(String crossCurrency) {
        this.crossCurrency = crossCurrency;
    }

    /** True when the bulletin gives either banknote rate; a missing one shows as 0. */
    public boolean hasBanknoteRates() {
        return banknoteBuying != null || banknoteSelling != null;
    }

    public boolean hasCrossRate() {
        return crossRate != null && !crossRate.isEmpty();
    }
}
