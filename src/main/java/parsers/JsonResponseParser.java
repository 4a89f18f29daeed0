package parsers;

import android.util.Xml;

import app.network.NetworkResponse;
import app.session.SessionState;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;

/**
 * Base of the response parsers. NetworkService calls resultCode, which parses an accepted (2xx)
 * answer into the parser's data container and reports 2002, or reads the server's error answer
 * into an ErrorDataContainer and reports 2008. Both are kept in SessionState, where the screens
 * read them: the data container under its class name, the error under the request type.
 * <p>
 * A NetworkResponse from NetworkService carries the request type as statusCode and the HTTP
 * status as networkTimeMs.
 */
public abstract class JsonResponseParser {

    public static final int RESULT_SUCCESS = 2002;

    public static final int RESULT_SERVER_ERROR = 2008;

    protected BaseDataContainer dataContainer;

    protected ErrorDataContainer errorDataContainer;

    /**
     * The data of an accepted answer; parsers whose answers carry none keep this default (null).
     */
    public BaseDataContainer parse(NetworkResponse response) throws Exception {
        return null;
    }

    /**
     * The server's error answer: JSON {"code", "message"} (or the first of "errorInfo"), or XML
     * whose "code" and "message" elements hold them. 4xx answers are the user's error.
     */
    public ErrorDataContainer parseError(NetworkResponse response) throws Exception {
        ErrorDataContainer error = new ErrorDataContainer();
        error.setHttpStatusCode(response.networkTimeMs);
        error.setErrorType(response.networkTimeMs >= 400 && response.networkTimeMs < 500 ? "USER_ERROR" : "APP_ERROR");
        String body = response.body == null ? "" : new String(response.body, StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            JSONArray list = json.optJSONArray("errorInfo");
            if (list != null && list.length() > 0) {
                json = list.getJSONObject(0);
            }
            error.setErrorCode(json.optString("code", null));
            error.setErrorMessage(json.optString("message", null));
        } else if (body.startsWith("<")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new StringReader(body));
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getName();
                } else if (event == XmlPullParser.TEXT && "code".equals(name)) {
                    error.setErrorCode(parser.getText().trim());
                } else if (event == XmlPullParser.TEXT && "message".equals(name)) {
                    error.setErrorMessage(parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
        }
        return error;
    }

    /**
     * True when the server accepted the call (HTTP 2xx).
     */
    public boolean isSessionError(NetworkResponse response) {
        return response != null && response.networkTimeMs >= 200 && response.networkTimeMs < 300;
    }

    public int resultCode(NetworkResponse response) throws Exception {
        if (isSessionError(response)) {
            dataContainer = parse(response);
            SessionState.getInstance().putDataContainer(dataContainer);
            return RESULT_SUCCESS;
        }
        errorDataContainer = parseError(response);
        SessionState.getInstance().putErrorContainer(response.statusCode, errorDataContainer);
        return RESULT_SERVER_ERROR;
    }

    public BaseDataContainer getDataContainer() {
        return dataContainer;
    }

    public ErrorDataContainer getErrorDataContainer() {
        return errorDataContainer;
    }

    /**
     * The last error answer read for the given request type, or null.
     */
    public static ErrorDataContainer getErrorDataContainer(int requestType) {
        return SessionState.getInstance().getErrorContainer(requestType);
    }
}
