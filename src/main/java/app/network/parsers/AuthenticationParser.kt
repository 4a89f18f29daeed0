/*
 * Decodes a UTF-8 authentication JSON body with the inherited Moshi adapter and maps it through
 * RequestBodyMapper.mapAuthentication, while error bodies go through
 * AuthenticationResponseParser.parseError.
 */
package app.network.parsers

import app.network.NetworkResponse
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer
import com.banking.bankinglibrary.utils.RequestBodyMapper
import java.io.IOException

class AuthenticationParser: AuthenticationResponseParser() {
    @Throws(IOException::class)
    override fun parse(response: NetworkResponse): BaseDataContainer? {
        val authentication = authenticationAdapter.fromJson(String(response.body, charset = Charsets.UTF_8))
        // A JSON null body decodes to null, which skips mapping and returns null.
        return authentication?.let { RequestBodyMapper.mapAuthentication(it) }
    }

}
