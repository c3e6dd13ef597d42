/*
 * Runs CurrencyService.fetchCurrencyRates against a StubServer that serves files from a temporary
 * directory. It checks both the parsed bulletin and the error messages. fetch turns the callback
 * into a CompletableFuture, completed with the CurrencyRate on success or with the message string
 * on error, and waits up to 20 seconds for it. The parse test writes today.xml before it fetches.
 * The error test changes the allnewspapers.currency.url system property between fetches, and the
 * property stays set in the JVM afterwards.
 */
package com.ixvanor.allnewspapers.services;

import com.ixvanor.allnewspapers.models.Currency;
import com.ixvanor.allnewspapers.models.CurrencyRate;
import com.ixvanor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CurrencyServiceTest {
    private Path data;
    private StubServer server;

    @Before
    public void startServer() throws IOException {
        // A new temporary directory for each test, so a today.xml written in one test is not
        // served in another.
        data = Files.createTempDirectory("tcmb");
        server = new StubServer(data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void write(String xml) throws IOException {
        Files.write(data.resolve("today.xml"), xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The rate the service reports, or the error message. */
    private static Object fetch() throws Exception {
        // Typed Object so the success value and the error message can share one future; callers
        // cast it or compare it.
        CompletableFuture<Object> result = new CompletableFuture<>();
        CurrencyService.fetchCurrencyRates(new CurrencyService.CurrencyServiceCallback() {
            @Override
            public void onSuccess(CurrencyRate currencyRate) {
                result.complete(currencyRate);
            }

            @Override
            public void onError(String errorMessage) {
                result.complete(errorMessage);
            }
        });
        // get throws a TimeoutException if neither callback runs within 20 seconds.
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void parsesTheBulletinIntoRegularCrossAndXdrCurrencies() throws Exception {
        // One bulletin covers three cases. XDR has empty selling, banknote and cross fields. EUR
        // has a cross rate. KWD has the unit "x", a comma decimal, "n/a" as its selling price,
        // only a banknote buying price and a name padded with spaces.
        write("<Tarih_Date Tarih=\"21.03.2025\" Bulten_No=\"2025/57\">"
                + "<Currency CurrencyCode=\"XDR\"><Unit>1</Unit><Isim>SDR</Isim><CurrencyName>SDR</CurrencyName>"
                + "<ForexBuying>48.8452</ForexBuying><ForexSelling/><BanknoteBuying/><BanknoteSelling/><CrossRateOther/></Currency>"
                + "<Currency CurrencyCode=\"EUR\"><Unit>1</Unit><Isim>AVRO</Isim><CurrencyName>EURO</CurrencyName>"
                + "<ForexBuying>39.7216</ForexBuying><ForexSelling>39.7932</ForexSelling><CrossRateOther>1.0844</CrossRateOther></Currency>"
                + "<Currency CurrencyCode=\"KWD\"><Unit>x</Unit><Isim> KUVEYT DİNARI </Isim><CurrencyName>KUWAITI DINAR</CurrencyName>"
                + "<ForexBuying>118,6125</ForexBuying><ForexSelling>n/a</ForexSelling><BanknoteBuying>117.5</BanknoteBuying></Currency>"
                + "</Tarih_Date>");
        CurrencyRate rate = (CurrencyRate) fetch();

        assertEquals("21.03.2025", new SimpleDateFormat("dd.MM.yyyy").format(rate.getDate()));
        assertEquals("2025/57", rate.getBulletinNo());
        List<Currency> all = rate.getAllCurrencies();
        // All three are kept, in the order KWD, EUR, XDR rather than the feed's XDR, EUR, KWD: the
        // regular currency comes first, then the cross one, then XDR.
        assertEquals(3, all.size());

        Currency kwd = all.get(0);   // regular: no cross rate
        assertEquals("KWD/TRY", kwd.getCode());
        assertEquals("KUVEYT DİNARI", kwd.getName());   // a code without a fixed name keeps the feed's
        // The unit "x" reads as 1, "118,6125" as 118.6125 and "n/a" as 0.0. A banknote buying
        // price alone is enough for hasBanknoteRates, and the missing banknote selling price stays
        // null.
        assertEquals(1, kwd.getUnit());
        assertEquals(118.6125, kwd.getForexBuying(), 0);
        assertEquals(0.0, kwd.getForexSelling(), 0);
        assertTrue(kwd.hasBanknoteRates());
        assertEquals(117.5, kwd.getBanknoteBuying(), 0);
        assertNull(kwd.getBanknoteSelling());

        Currency eur = all.get(1);   // cross
        assertEquals("EURO", eur.getName());
        assertEquals("1.0844", eur.getCrossRate());
        // The cross currency's name is not in the feed, so the service supplies it and pairs it
        // with EUR's 1.0844.
        assertEquals("ABD DOLARI", eur.getCrossCurrency());

        Currency xdr = all.get(2);
        // XDR's names in both languages are replaced with fixed ones, unlike KWD's. Its empty
        // banknote and cross fields count as absent.
        assertEquals("ÖZEL ÇEKME HAKKI (SDR)", xdr.getName());
        assertEquals("SPECIAL DRAWING RIGHT (SDR)", xdr.getEnglishName());
        assertFalse(xdr.hasBanknoteRates());
        assertFalse(xdr.hasCrossRate());
    }

    @Test
    public void httpErrorsAndABrokenAnswerGiveTheirMessages() throws Exception {
        assertEquals("Sunucu hatası oluştu. Lütfen daha sonra tekrar deneyin.", fetch());   // no today.xml: 500

        System.setProperty("allnewspapers.currency.url", server.url("/kurlar/yesterday.xml"));
        // With the URL pointed at yesterday.xml, which was never written, the service gives a
        // message different from the one for the 500.
        assertEquals("Döviz kuru servisi şu anda kullanılamıyor. Lütfen daha sonra tekrar deneyin.", fetch());

        System.setProperty("allnewspapers.currency.url", server.url("/kurlar/today.xml"));
        // The file now exists but is cut short, so the failure comes from parsing and gives the
        // third message.
        write("<Tarih_Date Tarih=\"21.03.2025\">");
        assertEquals("Döviz kurları alınamadı. Lütfen tekrar deneyin.", fetch());
    }
}
