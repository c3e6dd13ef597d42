// Stand-in for the rates servers the app calls: TCMB's daily bulletin (today.xml) and the gold
// prices SOAP service of data.altinkaynak.com (DataService.asmx). Both answer from the data files
// of the StubServer they are registered on.
package com.ixvanor.stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.nio.file.NoSuchFileException;

import javax.xml.parsers.DocumentBuilderFactory;

final class RatesHandlers {
    private static final String SOAP = "http://www.w3.org/2003/05/soap-envelope";

    private RatesHandlers() {
    }

    /** GET /kurlar/today.xml: the bulletin in today.xml; 404 for another path, 500 without the file. */
    static void tcmb(StubServer stub, HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/kurlar/today.xml")) {
            StubServer.send(exchange, 404, "text/plain", "not found");
            return;
        }
        try {
            StubServer.send(exchange, 200, "application/xml", stub.read("today.xml"));
        } catch (NoSuchFileException e) {
            StubServer.send(exchange, 500, "text/plain", "no bulletin");
        }
    }

    /**
     * POST /DataService.asmx with a SOAP 1.2 envelope: the operation named in the body (GetGold)
     * answers with its data file (gold.xml) escaped into GetGoldResult, as the service does. An
     * operation without a data file, or a SOAPAction naming another one, gets a SOAP fault.
     */
    static void gold(StubServer stub, HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/DataService.asmx")) {
            StubServer.send(exchange, 404, "text/plain", "not found");
            return;
        }
        String operation = operation(exchange);
        String action = exchange.getRequestHeaders().getFirst("SOAPAction");
        if (operation == null || (action != null && !action.endsWith("/" + operation))) {
            fault(exchange, "no operation in the body, or another in the SOAPAction");
            return;
        }
        String result;
        try {
            result = stub.read(operation.replaceFirst("^Get", "").toLowerCase() + ".xml");
        } catch (NoSuchFileException e) {
            fault(exchange, "unknown operation " + operation);
            return;
        }
        String escaped = result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        StubServer.send(exchange, 200, "application/soap+xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>"
                + "<" + operation + "Response xmlns=\"http://data.altinkaynak.com/\">"
                + "<" + operation + "Result>" + escaped + "</" + operation + "Result>"
                + "</" + operation + "Response></soap:Body></soap:Envelope>");
    }

    /** The local name of the first element in the envelope's Body, or null. */
    private static String operation(HttpExchange exchange) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node body = factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(SOAP, "Body").item(0);
            for (Node n = body == null ? null : body.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    return n.getLocalName();
                }
            }
        } catch (Exception e) {
            // not a SOAP envelope
        }
        return null;
    }

    private static void fault(HttpExchange exchange, String reason) throws IOException {
        StubServer.send(exchange, 500, "application/soap+xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body><soap:Fault>"
                + "<soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code>"
                + "<soap:Reason><soap:Text xml:lang=\"en\">" + reason + "</soap:Text></soap:Reason>"
                + "</soap:Fault></soap:Body></soap:Envelope>");
    }
}
