/*
 * Queries a SOAP 1.2 gold price endpoint on a background thread and turns the reply into a
 * GoldRate. fetchGoldRates starts a thread for requestGoldRates, which builds the envelope, opens
 * a POST connection, writes the body and then reads the status. parseSoapResponse takes the text
 * of the GetGoldResult element, which holds a second XML document, and passes it to parseGoldXml
 * to read the Kur records. When the result element, the Kur records or any usable record is
 * missing, the fixed getSampleData values are reported through onSuccess instead of onError. All
 * outcomes reach the caller through GoldServiceCallback on the worker thread.
 */
package com.ixvanor.allnewspapers.services;

import com.ixvanor.allnewspapers.models.Gold;
import com.ixvanor.allnewspapers.models.GoldRate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GoldService {
    private static final String TAG = "GoldService";
    private static final String SERVICE_URL = "https://data.altinkaynak.com/DataService.asmx";
    /**
     * Written as-is into the Username element of the AuthHeader that buildSoapEnvelope places in
     * the SOAP header, with PASSWORD filling the Password element the same way.
     */
    private static final String USERNAME = "YOUR_USERNAME";
    private static final String PASSWORD = "YOUR_PASSWORD";
    /**
     * Multiplied by 1000 to give 15000 ms, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT_SECONDS = 15;

    /**
     * onSuccess can carry the fixed sample data as well as live prices, because the parsers fall
     * back to getSampleData without raising an error.
     */
    public interface GoldServiceCallback {
        void onSuccess(GoldRate goldRate);
        void onError(String errorMessage);
    }

    /**
     * Doğrudan SOAP XML ile altın fiyatı sorgulayan iç metot
     */
    private static void requestGoldRates(final GoldServiceCallback callback) {
        // The steps run in a fixed order: the body must be written before getResponseCode is
        // called, because reading the status sends the request and ends the output phase.
        try {
            // SOAP request XML
            String soapRequest = buildSoapEnvelope();

            // İstek gönder
            HttpURLConnection connection = createSoapConnection();
            // Any failure while connecting, writing, reading or parsing jumps to the catch block
            // and gives the same message as a non-200 status.
            sendSoapRequest(connection, soapRequest);

            // Yanıtı al
            int responseCode = connection.getResponseCode();
            // Only a 200 response is parsed, and every other status yields the generic error text.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                GoldRate goldRate;
                // The stream is closed before the listener runs, so the callback receives only the
                // parsed object.
                try (InputStream in = connection.getInputStream()) {
                    goldRate = parseSoapResponse(in);
                }

                if (callback != null) {
                    callback.onSuccess(goldRate);
                }
            } else {
                // A null callback means the outcome is dropped, for both success and failure.
                if (callback != null) {
                    // Hata durumunda hata mesajı bildir
                    callback.onError("Altın fiyatları alınamadı. Lütfen tekrar deneyin.");
                }
            }

            connection.disconnect();
        } catch (Exception e) {
            // Both failure paths use identical text, so the listener cannot tell an HTTP error
            // from a parse or network failure.
            if (callback != null) {
                // Hata durumunda hata mesajı bildir
                callback.onError("Altın fiyatları alınamadı. Lütfen tekrar deneyin.");
            }
        }
    }

    /**
     * SOAP Envelope oluşturur
     */
    private static String buildSoapEnvelope() {
        // The soap12 namespace marks this as a SOAP 1.2 envelope, which matches the
        // application/soap+xml content type set in createSoapConnection.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                "    <soap12:Header>\n" +
                "        <AuthHeader xmlns=\"http://data.altinkaynak.com/\">\n" +
                "            <Username>" + USERNAME + "</Username>\n" +
                "            <Password>" + PASSWORD + "</Password>\n" +
                "        </AuthHeader>\n" +
                "    </soap12:Header>\n" +
                "    <soap12:Body>\n" +
                "        <GetGold xmlns=\"http://data.altinkaynak.com/\" />\n" +
                "    </soap12:Body>\n" +
                "</soap12:Envelope>";
    }

    /**
     * SOAP bağlantısı oluşturur
     */
    private static HttpURLConnection createSoapConnection() throws IOException {
        // The allnewspapers.gold.url system property replaces the built-in endpoint when it is
        // set.
        URL url = new URL(System.getProperty("allnewspapers.gold.url", SERVICE_URL));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        // This must be set before sendSoapRequest calls getOutputStream, because the connection
        // allows a request body only when output is enabled.
        connection.setDoOutput(true);
        connection.setConnectTimeout(TIMEOUT_SECONDS * 1000);
        connection.setReadTimeout(TIMEOUT_SECONDS * 1000);
        // The charset declared here matches the UTF-8 bytes that sendSoapRequest writes and the
        // encoding stated in the envelope's XML declaration.
        connection.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "http://data.altinkaynak.com/GetGold");
        return connection;
    }

    /**
     * SOAP isteği gönderir
     */
    private static void sendSoapRequest(HttpURLConnection connection, String soapRequest) throws IOException {
        try (OutputStream os = connection.getOutputStream()) {
            // Encoding explicitly as UTF-8 keeps the bytes independent of the platform's default
            // charset. Closing the stream through try-with-resources completes the body before the
            // status is read.
            byte[] input = soapRequest.getBytes(StandardCharsets.UTF_8);
            os.write(input, 0, input.length);
        }
    }

    /**
     * SOAP yanıtını parse eder
     */
    private static GoldRate parseSoapResponse(InputStream inputStream)
            throws ParserConfigurationException, SAXException, IOException {

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is turned on for the SOAP envelope only. The inner document in
        // parseGoldXml is parsed without it.
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // External entities and DTDs resolve to empty content, so the parser fetches nothing
        // outside the response.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        Document doc = builder.parse(inputStream);

        // SOAP yanıtını içeren elementi bul
        NodeList resultNodes = doc.getElementsByTagName("GetGoldResult");
        // A reply without a GetGoldResult element is not treated as an error, and the sample
        // prices are returned.
        if (resultNodes.getLength() == 0) {
            return getSampleData(); // Sonuç bulunamadı
        }

        // The DOM parser has already decoded one level of entities in this text. A second manual
        // pass runs only when the text still begins with "&lt;", which turns "&lt;Kur&gt;" into
        // "<Kur>". Because "&amp;" is replaced after "&lt;", the string "&amp;lt;" becomes "&lt;"
        // rather than "<".
        String xmlData = resultNodes.item(0).getTextContent();

        // XML encoded entities kontrolü
        if (xmlData.startsWith("&lt;")) {
            // HTML entities çöz
            xmlData = xmlData.replace("&lt;", "<")
                    .replace("&gt;", ">")
                    .replace("&amp;", "&")
                    .replace("&quot;", "\"")
                    .replace("&apos;", "'");
        }

        // XML içeriğini parse et
        return parseGoldXml(xmlData);
    }

    /**
     * Altın XML içeriğini parse eder
     */
    private static GoldRate parseGoldXml(String xmlData)
            throws ParserConfigurationException, SAXException, IOException {

        // This is a fresh parser for the inner document. It is not namespace aware and has the
        // same empty entity resolver.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        // The string is turned back into UTF-8 bytes so that it can be parsed as a stream.
        Document doc = builder.parse(new ByteArrayInputStream(xmlData.getBytes(StandardCharsets.UTF_8)));

        // Güncelleme zamanını al
        Date updateDate = new Date();
        ArrayList<Gold> goldPrices = new ArrayList<>();

        // Tüm Kur elementlerini al
        NodeList kurNodes = doc.getElementsByTagName("Kur");

        // An inner document with no Kur elements gives the sample prices instead of an empty
        // GoldRate.
        if (kurNodes.getLength() == 0) {
            return getSampleData();
        }

        // İlk kaydı kontrol edelim ve güncelleme zamanını parse edelim
        if (kurNodes.getLength() > 0) {
            // Only the first record's GuncellenmeZamani is read, and that one timestamp is applied
            // to every Gold in the result. If it is absent, the time of parsing is used.
            Element firstKur = (Element) kurNodes.item(0);
            NodeList tarihNodes = firstKur.getElementsByTagName("GuncellenmeZamani");
            if (tarihNodes.getLength() > 0) {
                String dateStr = tarihNodes.item(0).getTextContent();
                updateDate = parseUpdateTime(dateStr);
            }
        }

        // Tüm kurları parse et
        for (int i = 0; i < kurNodes.getLength(); i++) {
            Element kurElement = (Element) kurNodes.item(i);

            // A record missing any of Aciklama, Alis or Satis is skipped, and so is a record that
            // throws while being built. Prices are kept as the raw trimmed strings without numeric
            // parsing. The name is uppercased with the default locale, so "çeyrek altın" becomes
            // "ÇEYREK ALTIN", and the fourth constructor argument is null here, while the sample
            // data supplies a value for it.
            try {
                String name = getElementText(kurElement, "Aciklama");
                String buyingStr = getElementText(kurElement, "Alis");
                String sellingStr = getElementText(kurElement, "Satis");

                // Boş verileri filtrele
                if (name.isEmpty() || buyingStr.isEmpty() || sellingStr.isEmpty()) continue;

                // Altın objesini oluştur
                Gold gold = new Gold(formatGoldName(name), buyingStr, sellingStr, null, updateDate);
                goldPrices.add(gold);
            } catch (Exception e) {
                // Hatalı kaydı atla
            }
        }

        // If every record was skipped, the sample prices are returned.
        if (goldPrices.isEmpty()) {
            return getSampleData();
        }

        // The result holds only the records that passed the filter, in document order.
        return new GoldRate(updateDate, goldPrices);
    }

    /**
     * Altın adlarını düzenler
     */
    private static String formatGoldName(String name) {
        // Gereksiz boşlukları kaldır ve büyük harfe çevir
        return name.trim().toUpperCase();
    }

    /**
     * Element içindeki text değerini al
     */
    private static String getElementText(Element parent, String tagName) {
        // The search covers all descendants and takes the first match. A missing tag yields "",
        // which the filter in parseGoldXml treats as absent.
        NodeList nodeList = parent.getElementsByTagName(tagName);
        if (nodeList.getLength() > 0) {
            return nodeList.item(0).getTextContent().trim();
        }
        return "";
    }

    /**
     * Güncelleme zamanını parse et
     */
    private static Date parseUpdateTime(String dateStr) {
        // Only a ParseException is caught, and the structural checks below return the current time
        // before parsing is even attempted.
        try {
            // Tarih formatını parçalara ayır
            String[] parts = dateStr.split(" ");
            // A value without a space, such as a bare time like "14:30", splits into one piece and
            // returns the current time.
            if (parts.length < 2) return new Date(); // Yeterli parça yok

            String[] dayParts = parts[0].split("\\.");
            String[] timeParts = parts[1].split(":");

            // The date part needs three dot-separated pieces and the time part at least two
            // colon-separated ones. Passing this check does not ensure success, because the
            // pattern also requires seconds, so a time such as "14:30" still fails in parse and
            // falls back to now.
            if (dayParts.length < 3 || timeParts.length < 2) return new Date(); // Format hatalı

            // Tarihi parse et
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd.M.yyyy HH:mm:ss", Locale.getDefault());
            // The single M accepts months written with one or two digits.
            return inputFormat.parse(dateStr);
        } catch (ParseException e) {
            return new Date(); // Şimdiki zamanı döndür
        }
    }

    /**
     * Örnek veri döndürür (hata durumunda kullanılır)
     */
    private static GoldRate getSampleData() {
        // All six records share one timestamp taken at call time, so the GoldRate and its entries
        // report the same moment.
        ArrayList<Gold> goldPrices = new ArrayList<>();
        Date updateDate = new Date();

        // The prices are comma-decimal strings, the same string form that parseGoldXml stores.
        goldPrices.add(new Gold("GRAM ALTIN", "2156,17", "2156,65", "0,24", updateDate));
        goldPrices.add(new Gold("ÇEYREK ALTIN", "3526,76", "3548,03", "0,24", updateDate));
        goldPrices.add(new Gold("YARIM ALTIN", "7053,52", "7096,06", "0,24", updateDate));
        goldPrices.add(new Gold("TAM ALTIN", "14234,29", "14310,80", "0,24", updateDate));
        goldPrices.add(new Gold("CUMHURİYET ALTINI", "14469,43", "14546,06", "0,24", updateDate));
        goldPrices.add(new Gold("GREMSE ALTIN", "2178,12", "2189,45", "0,24", updateDate));

        return new GoldRate(updateDate, goldPrices);
    }

    /**
     * Altın kurlarını arka planda çeker
     */
    public static void fetchGoldRates(final GoldServiceCallback callback) {
        // A new thread is started on every call, with no limit on concurrent requests and no
        // ordering between their callbacks.
        new Thread(() -> {
            requestGoldRates(callback);
        }).start();
    }

    /**
     * Popüler altın türlerini listele
     */
    public static List<String> getPopularGoldTypes() {
        // A new mutable list is returned on each call. Its five names are written in upper case to
        // match the names produced by formatGoldName and the sample data.
        List<String> popularGoldTypes = new ArrayList<>();
        popularGoldTypes.add("GRAM ALTIN");
        popularGoldTypes.add("ÇEYREK ALTIN");
        popularGoldTypes.add("YARIM ALTIN");
        popularGoldTypes.add("TAM ALTIN");
        popularGoldTypes.add("CUMHURİYET ALTINI");
        return popularGoldTypes;
    }
}
