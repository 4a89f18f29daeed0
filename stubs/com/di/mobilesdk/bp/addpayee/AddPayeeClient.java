// Stand-in for the bill-pay SDK's add-payee service (com.di.mobilesdk, not served by any registry): searches the bank's
// billers' directory and adds a payee from it, over the bank's bill-pay API with the app's signed gateway headers.
package com.di.mobilesdk.bp.addpayee;

import android.os.Handler;
import android.os.Looper;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.BillPayBaseRequest;
import com.di.mobilesdk.bp.addpayee.dataobjs.ErrorType;
import com.di.mobilesdk.bp.addpayee.dataobjs.IdTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.MerchantTag;

import org.greenrobot.eventbus.EventBus;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import responses.ErrorEvent;
import responses.MerchantSearchResponse;
import responses.ParserErrorEvent;
import responses.ResponseEvent;

/**
 * A search's answer goes on the event bus (MerchantSearchResponse, or ParserErrorEvent / ErrorEvent
 * for the merchant search), an add's to its callback, both on the main thread.
 */
public final class AddPayeeClient {

    /** What became of a payee being added. */
    public interface AddPayeeCallback {
        void onPayeeAdded(String payeeId);

        void onAddPayeeFailed(String message);
    }

    /** A reply the bank refused, with its message. */
    static final class Refused extends IOException {
        Refused(String message) {
            super(message);
        }
    }

    /** One search at a time, so that answers come in the order she typed: a late answer to an older query never replaces a newer one. */
    private static final ExecutorService SEARCHES = Executors.newSingleThreadExecutor(task -> new Thread(task, "add-payee search"));

    private AddPayeeClient() {
    }

    /** Looks up the billers whose name or alias holds the query. */
    public static void searchMerchants(String query) {
        SEARCHES.execute(() -> {
            ResponseEvent event;
            try {
                event = new MerchantSearchResponse(query, merchants(call(BaseRequestCreator.REQUEST_METHOD_GET,
                        "v1/billpay/merchants?name=" + URLEncoder.encode(query, "UTF-8"), null)));
            } catch (Refused | org.xml.sax.SAXException e) {
                event = new ParserErrorEvent(ErrorType.MERCHANT_SEARCH_RESPONSE);
            } catch (Exception e) {
                event = new ErrorEvent(ResponseEvent.EventType.TIMEOUT_ERROR_EVENT, ErrorType.MERCHANT_SEARCH_RESPONSE);
            }
            ResponseEvent answer = event;
            new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(answer));
        });
    }

    /** Adds the biller with this id as her payee, with the account number she has with it and an optional nickname. */
    public static void addPayee(String merchantId, String accountNumber, String nickname, AddPayeeCallback callback) {
        new Thread(() -> {
            String payeeId = null;
            String failure;
            try {
                Element payee = parse(call(BaseRequestCreator.REQUEST_METHOD_POST, "v1/billpay/payees",
                        "<Payee xmlns=\"http://www.intuit.com/payment/cdm/v1\"><merchantId>" + escape(merchantId) + "</merchantId><accountNumber>"
                                + escape(accountNumber) + "</accountNumber><nickname>" + escape(nickname) + "</nickname></Payee>"));
                payeeId = text(payee, "id");
                failure = null;
            } catch (Refused e) {
                failure = e.getMessage();
            } catch (Exception e) {
                failure = "The payee could not be added. Try again later.";
            }
            String id = payeeId;
            String message = failure;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (message == null) {
                    callback.onPayeeAdded(id);
                } else {
                    callback.onAddPayeeFailed(message);
                }
            });
        }, "add-payee").start();
    }

    /** Sends one call to the bank's bill-pay API, signed as the app's bill-pay requests are, and answers the reply's body. */
    static String call(int method, String path, String body) throws Exception {
        BillPayBaseRequest request = new BillPayBaseRequest() {
            @Override
            public String getURL() {
                return getURLBase() + path;
            }
        };
        request.setMethodType(method);
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getURL()).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(method == BaseRequestCreator.REQUEST_METHOD_POST ? "POST" : "GET");
        for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/xml");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            String reply = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status >= 400) {
                String message = reply.isEmpty() ? null : text(parse(reply), "message");
                throw new Refused(message == null ? "The bank refused the request (" + status + ")." : message);
            }
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    static List<MerchantTag> merchants(String xml) throws Exception {
        List<MerchantTag> merchants = new ArrayList<>();
        NodeList nodes = parse(xml).getElementsByTagName("Merchant");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element node = (Element) nodes.item(i);
            Element id = (Element) node.getElementsByTagName("id").item(0);
            MerchantTag merchant = new MerchantTag(text(node, "name"), new IdTag(id.getAttribute("domain"), id.getTextContent()), null);
            merchant.setGroupName(text(node, "groupName"));
            merchant.setAccountNumberHelpText(text(node, "accountNumberHelpText"));
            merchant.setRevision(text(node, "revision"));
            NodeList aliases = node.getElementsByTagName("alias");
            for (int a = 0; a < aliases.getLength(); a++) {
                merchant.getAlias().add(aliases.item(a).getTextContent());
            }
            merchants.add(merchant);
        }
        return merchants;
    }

    static Element parse(String xml) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return document.getDocumentElement();
    }

    static String text(Element element, String name) {
        NodeList nodes = element.getElementsByTagName(name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
