/*
 * Holds one final token string set at construction.
 */
package app.events;

public class TokenHolder {
    public final String token;

    public TokenHolder(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

}
