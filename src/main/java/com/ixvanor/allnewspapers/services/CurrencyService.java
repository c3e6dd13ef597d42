/*
 * Fetches a daily exchange-rate XML feed over HTTP on a background thread and turns it into a
 * CurrencyRate. fetchCurrencyRates starts a thread that runs requestCurrencyRates, which opens the
 * connection and hands the response stream to parseXmlResponse. The parser walks every Currency
 * element, builds each one with parseCurrencyElement and sorts it into one of three lists. The
 * helpers getElementText, parseDouble and parseDate turn missing or bad values into "", 0.0 or the
 * current time instead of failing. Results and errors reach the caller only through
 * CurrencyServiceCallback, on the worker thread rather than the caller's thread.
 */
package com.ixvanor.allnewspapers.services;

import com.ixvanor.allnewspapers.models.Currency;
import com.ixvanor.allnewspapers.models.CurrencyRate;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CurrencyService {
    private static final String TAG = "CurrencyService";
    private static final String BASE_URL = "https://www.tcmb.gov.tr/kurlar/today.xml";
    /**
     * Multiplied by 1000 to give 15000 ms, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT_SECONDS = 15;

    /**
     * requestCurrencyRates calls these methods from the worker thread, so a listener that touches
     * thread-bound state must hand the work off itself.
     */
    public interface CurrencyServiceCallback {
        void onSuccess(CurrencyRate currencyRate);
        void onError(String errorMessage);
    }

    /**
     * TCMB'den döviz kurlarını asenkron olarak çeker
     */
    public static void fetchCurrencyRates(final CurrencyServiceCallback callback) {
        // Each call starts a separate thread, and nothing stops two requests from running at once
        // or delivering their results out of order.
        new Thread(() -> {
            requestCurrencyRates(callback);
        }).start();
    }

    /**
     * TCMB'den döviz verilerini çeken ana metot
     */
    private static void requestCurrencyRates(final CurrencyServiceCallback callback) {
        // Any exception in this block, such as a bad URL from the system property, a timeout, an
        // I/O error or an XML parse error, ends up in the single generic onError message below.
        try {
            // URL oluştur
            URL url = new URL(System.getProperty("allnewspapers.currency.url", BASE_URL));
            // The allnewspapers.currency.url system property replaces the built-in endpoint when
            // it is set.
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(TIMEOUT_SECONDS * 1000);
            urlConnection.setReadTimeout(TIMEOUT_SECONDS * 1000);

            // İstek gönder
            int responseCode = urlConnection.getResponseCode();
            // getResponseCode sends the request, so only a 200 response reaches the parser, and
            // every other status is mapped to a message by getErrorMessage.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Yanıtı al
                CurrencyRate currencyRate;
                // The stream is closed before the callback runs, so the listener receives a fully
                // parsed object and never the open connection.
                try (InputStream in = urlConnection.getInputStream()) {
                    currencyRate = parseXmlResponse(in);
                }

                // With a null callback the request and parse still happen, and the result is
                // thrown away.
                if (callback != null) {
                    callback.onSuccess(currencyRate);
                }
            } else {
                String errorMsg = getErrorMessage(responseCode);
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }

            urlConnection.disconnect();
        } catch (Exception e) {
            // A malformed response lands here instead of in getErrorMessage, so the user sees the
            // generic text rather than a status-specific one.
            if (callback != null) {
                // Hata durumunda hata mesajı bildir
                callback.onError("Döviz kurları alınamadı. Lütfen tekrar deneyin.");
            }
        }
    }

    /**
     * XML yanıtını parse eden ana metot
     */
    private static CurrencyRate parseXmlResponse(InputStream inputStream)
            throws ParserConfigurationException, SAXException, IOException {

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Any external entity or DTD the document points to resolves to empty content, so parsing
        // never fetches outside resources.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        Document doc = builder.parse(inputStream);

        // Kök elementi al (Tarih attribute'u için)
        Element root = doc.getDocumentElement();
        // getAttribute returns "" when the attribute is absent, and parseDate then falls back to
        // the current time.
        String tarih = root.getAttribute("Tarih");
        String bultenNo = root.getAttribute("Bulten_No");

        Date updateDate = parseDate(tarih);

        ArrayList<Currency> currencies = new ArrayList<>();
        ArrayList<Currency> crossCurrencies = new ArrayList<>();
        ArrayList<Currency> specialRightsCurrencies = new ArrayList<>();

        // Tüm Currency elementlerini al
        NodeList currencyNodes = doc.getElementsByTagName("Currency");
        // getElementsByTagName searches the whole tree in document order, so the three lists keep
        // the feed's order.
        int totalCurrencyNodes = currencyNodes.getLength();

        for (int i = 0; i < totalCurrencyNodes; i++) {
            Element currencyElement = (Element) currencyNodes.item(i);
            String currencyType = currencyElement.getAttribute("CurrencyCode");

            // The XDR check comes first, so an XDR element goes to the special-rights list even if
            // it also carries a cross rate. Any other element goes to the cross list when its
            // hasCrossRate reports true, and to the main list otherwise.
            boolean isXDR = "XDR".equals(currencyType);

            // Currency nesnesini parse et
            Currency currency = parseCurrencyElement(currencyElement);

            // Ayrım yap
            if (isXDR) {
                specialRightsCurrencies.add(currency);
            } else if (currency.hasCrossRate()) {
                crossCurrencies.add(currency);
            } else {
                currencies.add(currency);
            }
        }

        // Any of the three lists may be empty, for example when the feed has no Currency elements
        // at all.
        return new CurrencyRate(updateDate, bultenNo, currencies, crossCurrencies, specialRightsCurrencies);
    }

    /**
     * Currency elementini Currency nesnesine dönüştürür
     */
    private static Currency parseCurrencyElement(Element element) {
        // The raw code is used for the name lookups below, and the "/TRY" suffix is added only
        // when the code is stored. For example, "USD" is looked up and then stored as "USD/TRY".
        String code = element.getAttribute("CurrencyCode");
        String name = getElementText(element, "Isim");
        String englishName = getElementText(element, "CurrencyName");

        // Yanlış döviz isimlerini düzelt
        name = fixCurrencyName(code, name);
        // Codes listed in the fix tables get fixed names, and any other code keeps the text from
        // the feed.
        englishName = fixEnglishName(code, englishName);

        Currency currency = new Currency();
        // The stored code is what getPopularCurrencies lists. An element without a CurrencyCode
        // attribute becomes "/TRY".
        currency.setCode(code + "/TRY");
        currency.setName(name);
        currency.setEnglishName(englishName);

        // An empty or non-numeric Unit makes parseInt throw, and the unit then defaults to 1. A
        // value of "100" gives 100.
        String unitStr = getElementText(element, "Unit");
        try {
            currency.setUnit(Integer.parseInt(unitStr));
        } catch (NumberFormatException e) {
            currency.setUnit(1);
        }

        // Döviz alış-satış değerleri
        currency.setForexBuying(parseDouble(getElementText(element, "ForexBuying")));
        // A missing forex value becomes 0.0 through parseDouble instead of leaving the field
        // unset.
        currency.setForexSelling(parseDouble(getElementText(element, "ForexSelling")));

        // Banknot alış-satış değerleri (eğer varsa)
        String banknoteBuying = getElementText(element, "BanknoteBuying");
        // The banknote setters are called only when the tag has text, so an absent value leaves
        // whatever the Currency already holds.
        if (!banknoteBuying.isEmpty()) {
            currency.setBanknoteBuying(parseDouble(banknoteBuying));
        }

        String banknoteSelling = getElementText(element, "BanknoteSelling");
        if (!banknoteSelling.isEmpty()) {
            currency.setBanknoteSelling(parseDouble(banknoteSelling));
        }

        // Cross rate varsa
        String crossRateOther = getElementText(element, "CrossRateOther");
        // The cross rate is kept as the raw trimmed string and is not parsed as a number.
        if (!crossRateOther.isEmpty()) {
            currency.setCrossRate(crossRateOther);
            // This is the same Turkish label that fixCurrencyName assigns to USD.
            currency.setCrossCurrency("ABD DOLARI");
        }

        return currency;
    }

    /**
     * Döviz kodlarına göre doğru Türkçe isimleri ayarla
     */
    private static String fixCurrencyName(String code, String originalName) {
        // The map is rebuilt on every call, once per Currency element.
        Map<String, String> correctNames = new HashMap<>();
        correctNames.put("USD", "ABD DOLARI");
        correctNames.put("EUR", "EURO");
        correctNames.put("GBP", "İNGİLİZ STERLİNİ");
        correctNames.put("CHF", "İSVİÇRE FRANGI");
        correctNames.put("DKK", "DANİMARKA KRONU");
        correctNames.put("SEK", "İSVEÇ KRONU");
        correctNames.put("NOK", "NORVEÇ KRONU");
        correctNames.put("JPY", "JAPON YENİ");
        correctNames.put("SAR", "SUUDİ ARABİSTAN RİYALİ");
        correctNames.put("CAD", "KANADA DOLARI");
        correctNames.put("AUD", "AVUSTRALYA DOLARI");
        correctNames.put("RUB", "RUS RUBLESİ");
        correctNames.put("AED", "BİRLEŞİK ARAP EMİRLİKLERİ DİRHEMİ");
        correctNames.put("CNY", "ÇİN YUANI");
        correctNames.put("XDR", "ÖZEL ÇEKME HAKKI (SDR)");

        // For example, "EUR" returns the mapped label, while a code missing from the map, such as
        // "KWD", returns the feed's own name unchanged, including "".
        return correctNames.getOrDefault(code, originalName);
    }

    /**
     * İngilizce döviz isimlerini düzelt
     */
    private static String fixEnglishName(String code, String originalName) {
        // This mirrors fixCurrencyName's table with the same 15 codes, holding the English labels.
        Map<String, String> correctNames = new HashMap<>();
        correctNames.put("USD", "US DOLLAR");
        correctNames.put("EUR", "EURO");
        correctNames.put("GBP", "POUND STERLING");
        correctNames.put("CHF", "SWISS FRANK");
        correctNames.put("DKK", "DANISH KRONE");
        correctNames.put("SEK", "SWEDISH KRONA");
        correctNames.put("NOK", "NORWEGIAN KRONE");
        correctNames.put("JPY", "JAPANESE YEN");
        correctNames.put("SAR", "SAUDI RIYAL");
        correctNames.put("CAD", "CANADIAN DOLLAR");
        correctNames.put("AUD", "AUSTRALIAN DOLLAR");
        correctNames.put("RUB", "RUSSIAN ROUBLE");
        correctNames.put("AED", "UNITED ARAB EMIRATES DIRHAM");
        correctNames.put("CNY", "CHINESE RENMINBI");
        correctNames.put("XDR", "SPECIAL DRAWING RIGHT (SDR)");

        // Lookup uses the raw code without "/TRY", so both fix methods must be called before the
        // suffix is added.
        return correctNames.getOrDefault(code, originalName);
    }

    /**
     * Elementten belirli bir tag'in text değerini al
     */
    private static String getElementText(Element parent, String tagName) {
        // The search covers all descendants, not only direct children, and takes the first match
        // in document order.
        NodeList nodeList = parent.getElementsByTagName(tagName);
        if (nodeList.getLength() > 0) {
            // The text is trimmed so that the callers' isEmpty checks and the numeric parsers see
            // no surrounding whitespace. A missing tag yields "".
            return nodeList.item(0).getTextContent().trim();
        }
        return "";
    }

    /**
     * String'i double'a dönüştür
     */
    private static double parseDouble(String value) {
        // Null and "" both mean the value is absent and map to 0.0.
        if (value == null || value.isEmpty()) {
            return 0.0;
        }

        try {
            // A comma decimal separator becomes a dot, so "38,3684" parses as 38.3684. A string
            // such as "1.234,56" turns into "1.234.56", fails, and returns 0.0.
            return Double.parseDouble(value.replace(",", "."));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * String tarihi Date nesnesine dönüştür
     */
    private static Date parseDate(String dateStr) {
        try {
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between threads. It expects day, month and year separated by dots.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            return sdf.parse(dateStr);
        } catch (ParseException e) {
            // An empty or unparseable attribute silently becomes the moment of parsing.
            return new Date(); // Şu anki tarih
        }
    }

    /**
     * HTTP hata koduna göre hata mesajını al
     */
    private static String getErrorMessage(int responseCode) {
        // For example, 404 gives the service-unavailable text, while 500, 502 and 503 share the
        // server-error text.
        switch (responseCode) {
            case HttpURLConnection.HTTP_NOT_FOUND:
                return "Döviz kuru servisi şu anda kullanılamıyor. Lütfen daha sonra tekrar deneyin.";
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
            case HttpURLConnection.HTTP_BAD_GATEWAY:
            case HttpURLConnection.HTTP_UNAVAILABLE:
                return "Sunucu hatası oluştu. Lütfen daha sonra tekrar deneyin.";
            // Any other status, such as 403, is put into the message, giving "(Hata kodu: 403)".
            default:
                return "Döviz kurları alınamadı (Hata kodu: " + responseCode + "). Lütfen tekrar deneyin.";
        }
    }

    /**
     * Örnek veri kümesi döndür
     */
    private static CurrencyRate getSampleData() {
        ArrayList<Currency> currencies = new ArrayList<>();

        currencies.add(new Currency("USD/TRY", "ABD DOLARI", "US DOLLAR", 1, 38.3684, 38.4375));
        currencies.add(new Currency("EUR/TRY", "EURO", "EURO", 1, 43.6361, 43.7147));
        currencies.add(new Currency("GBP/TRY", "İNGİLİZ STERLİNİ", "POUND STERLING", 1, 51.2180, 51.4850));
        currencies.add(new Currency("CHF/TRY", "İSVİÇRE FRANGI", "SWISS FRANK", 1, 46.3907, 46.6886));
        currencies.add(new Currency("JPY/TRY", "JAPON YENİ", "JAPANESE YEN", 100, 25.3856, 25.4512));
        currencies.add(new Currency("CAD/TRY", "KANADA DOLARI", "CANADIAN DOLLAR", 1, 27.7001, 27.8250));

        return new CurrencyRate(new Date(), "Örnek Veri 2025/82", currencies, new ArrayList<>(), new ArrayList<>());
    }

    /**
     * Popüler döviz kur listesi
     */
    public static List<String> getPopularCurrencies() {
        // A new mutable list is returned on each call. Its ten entries use the same "XXX/TRY" form
        // that parseCurrencyElement stores, so they can be matched against parsed codes.
        List<String> popularCurrencies = new ArrayList<>();
        popularCurrencies.add("USD/TRY");
        popularCurrencies.add("EUR/TRY");
        popularCurrencies.add("GBP/TRY");
        popularCurrencies.add("CHF/TRY");
        popularCurrencies.add("JPY/TRY");
        popularCurrencies.add("SAR/TRY");
        popularCurrencies.add("AUD/TRY");
        popularCurrencies.add("CAD/TRY");
        popularCurrencies.add("RUB/TRY");
        popularCurrencies.add("CNY/TRY");
        return popularCurrencies;
    }
}
