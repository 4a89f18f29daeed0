// Stand-in for the bank's aspects service (the institution's scripts the home screen runs in its aspect web views), part of the stand-in server (BankServer).
package server;

import java.util.ArrayList;
import java.util.List;

/** The FI's aspects, as AspectsResponseModel reads them, for a signed-in session. */
public final class AspectEndpoints {

    /** One aspect: its id, name, description (JSON: loadType, loadWithUrl, showOnlyOnHomePage) and the page or script it runs. */
    public static final class Aspect {
        final String id, name, description, sourceSnippet;

        public Aspect(String id, String name, String description, String sourceSnippet) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.sourceSnippet = sourceSnippet;
        }
    }

    public final List<Aspect> aspects = new ArrayList<>();

    private AspectEndpoints() {
    }

    static AspectEndpoints register(BankServer server) {
        AspectEndpoints endpoints = new AspectEndpoints();
        server.route("GET", "/nxg-ui/v1/aspects", call -> {
            if (server.sessionUser(call) == null) {
                return new BankServer.Reply(401, "application/json", BankServer.jsonError("ERR-401", "Your session has ended. Please sign in again."));
            }
            StringBuilder body = new StringBuilder();
            for (Aspect aspect : endpoints.aspects) {
                body.append(body.length() > 0 ? "," : "").append("{\"id\":").append(BankServer.quote(aspect.id))
                        .append(",\"name\":").append(BankServer.quote(aspect.name))
                        .append(",\"description\":").append(BankServer.quote(aspect.description))
                        .append(",\"sourceSnippet\":").append(BankServer.quote(aspect.sourceSnippet)).append('}');
            }
            return new BankServer.Reply(200, "application/json", "{\"aspects\":[" + body + "]}");
        });
        return endpoints;
    }
}
