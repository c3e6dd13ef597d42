/*
 * Runs GoldService.fetchGoldRates against a StubServer that serves gold.xml from a temporary
 * directory. fetch writes the answer file, calls the service and waits up to 20 seconds for the
 * result. It turns onError into an AssertionError inside the future, so callers get the message
 * from the ExecutionException's cause. The tests cover parsing that skips incomplete rows, the
 * fallback to sample data, and one error message for both a broken answer and an HTTP error. The
 * error test sets allnewspapers.gold.url, which stays set in the JVM.
 */
package com.ixvanor.allnewspapers.services;

import com.ixvanor.allnewspapers.models.Gold;
import com.ixvanor.allnewspapers.models.GoldRate;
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
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class GoldServiceTest {
    /**
     * Three rows. "Gram altın" is padded with spaces and carries the update time. "Has Toptan" has
     * an empty Satis. "Çeyrek Altın" is complete.
     */
    private static final String KURLAR = "<Kurlar>"
            + "<Kur><Aciklama> Gram altın </Aciklama><Alis>3612,40</Alis><Satis>3640,15</Satis>"
            + "<GuncellenmeZamani>21.3.2025 14:30:05</GuncellenmeZamani></Kur>"
            + "<Kur><Aciklama>Has Toptan</Aciklama><Alis>3625,10</Alis><Satis></Satis></Kur>"
            + "<Kur><Aciklama>Çeyrek Altın</Aciklama><Alis>5890,00</Alis><Satis>5995,00</Satis></Kur>"
            + "</Kurlar>";

    private Path data;
    private StubServer server;

    @Before
    public void startServer() throws IOException {
        data = Files.createTempDirectory("gold");
        server = new StubServer(data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private GoldRate fetch(String goldXml) throws Exception {
        Files.write(data.resolve("gold.xml"), goldXml.getBytes(StandardCharsets.UTF_8));
        CompletableFuture<GoldRate> result = new CompletableFuture<>();
        GoldService.fetchGoldRates(new GoldService.GoldServiceCallback() {
            @Override
            public void onSuccess(GoldRate goldRate) {
                result.complete(goldRate);
            }

            @Override
            public void onError(String errorMessage) {
                // An error completes the future exceptionally, so a test that expects rates fails
                // with the service's message.
                result.completeExceptionally(new AssertionError(errorMessage));
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    /**
     * Sample data is recognised by its six items and a first item whose change is "0,24". Parsed
     * answers here never carry a change.
     */
    private static boolean isSample(GoldRate rate) {
        return rate.getGoldItems().size() == 6 && "0,24".equals(rate.getGoldItems().get(0).getChange());
    }

    @Test
    public void parsesTheSoapAnswerSkippingIncompleteRows() throws Exception {
        // & is replaced first, so the &lt; and &gt; added afterwards are not escaped a second
        // time.
        for (String answer : new String[] {KURLAR, KURLAR.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")}) {
            GoldRate rate = fetch(answer);   // the result escaped once, as the service sends it, and twice
            // The time comes from the first row's "21.3.2025 14:30:05". Formatting to minutes
            // drops the seconds and pads the month to 03.
            assertEquals("21.03.2025 14:30", new SimpleDateFormat("dd.MM.yyyy HH:mm").format(rate.getUpdateTime()));
            List<Gold> golds = rate.getGoldItems();
            // Has Toptan is dropped because its selling price is empty, which leaves two rows.
            // Names are trimmed and upper-cased, so "Çeyrek Altın" becomes "ÇEYREK ALTIN".
            assertEquals(2, golds.size());
            assertEquals("GRAM ALTIN", golds.get(0).getName());
            assertEquals("3612,40", golds.get(0).getBuying());
            assertEquals("3640,15", golds.get(0).getSelling());
            assertNull(golds.get(0).getChange());
            assertEquals("ÇEYREK ALTIN", golds.get(1).getName());
        }
    }

    @Test
    public void anAnswerWithoutPricesGivesTheSampleData() throws Exception {
        // An empty Kurlar, and a row with a name but no prices, both give the sample data instead
        // of an error.
        assertTrue(isSample(fetch("<Kurlar/>")));
        assertTrue(isSample(fetch("<Kurlar><Kur><Aciklama>Gram</Aciklama></Kur></Kurlar>")));
    }

    @Test
    public void aBrokenAnswerOrAnHttpErrorIsReportedAsAnError() throws Exception {
        // For each path the fetch has to end in onError; fail runs only if rates or sample data
        // arrive instead.
        for (String path : new String[] {"/DataService.asmx", "/Other.asmx"}) {
            System.setProperty("allnewspapers.gold.url", server.url(path));
            try {
                fetch("<Kurlar><Kur>");   // cut short, so the parser fails; the other path gets a 404
                fail("sample data for " + path);
            } catch (ExecutionException e) {
                // The parse failure and the HTTP error both map to the same message.
                assertEquals("Altın fiyatları alınamadı. Lütfen tekrar deneyin.", e.getCause().getMessage());
            }
        }
    }
}
