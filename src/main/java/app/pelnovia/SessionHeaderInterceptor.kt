/*
 * An OkHttp interceptor that rebuilds the headers of every request from the account repository
 * before passing it on. Headers are built on each call, so each request gets its own
 * generateUuid() transaction id. The repository is read live, so changes in session or user show
 * up on the next request.
 */
package app.pelnovia

class SessionHeaderInterceptor(val sessionRepo: com.banking.bankinglibrary.data.AccountRepository) : okhttp3.Interceptor {

    companion object
    fun buildHeaders(repo: com.banking.bankinglibrary.data.AccountRepository): okhttp3.Headers {
        var hb = okhttp3.Headers.Builder();
        hb.add("institutionId", repo.getNormalizedFiid())
        hb.add("sessionId", repo.getSessionId())
        hb.add("institutionUserId", repo.getCurrentUserId())
        hb.add("userAgent", repo.getUserAgent())
        // A null platform name is sent as an empty value.
        hb.add("originatingIp", repo.getPlatformName() ?: "")
        hb.add("offeringId", repo.getDeviceId())
        hb.add("transactionId", repo.generateUuid())
        hb.add("member", repo.getMemberId("di_member_number"))
        hb.add("Authorization", repo.getAuthorizationHeader());
        return hb.build();
    }

    override fun intercept(chain: okhttp3.Interceptor.Chain): okhttp3.Response {
        var request = chain.request()
        var builder = request.newBuilder();
        // headers() replaces the whole header set, so any header the request already had is
        // dropped.
        builder.headers(buildHeaders(sessionRepo));
        return chain.proceed(builder.build());
    }
}
