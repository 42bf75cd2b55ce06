/*
 * OkHttp interceptor for the connect step: it takes the stream allocation the chain already
 * carries, opens a new stream on it with this client's settings, and forwards the request with
 * that stream and its connection to the next interceptor, whose response it returns unchanged.
 */
package app.net;

import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.connection.StreamAllocation;

public final class ConnectInterceptor implements Interceptor{
  public final OkHttpClient client;
  public ConnectInterceptor(OkHttpClient client){
    this.client=client;
  }
  @Override public Response intercept(Chain chain) throws java.io.IOException {
    StreamAllocation streamAllocation;
    Response response;
    // The cast assumes the chain is a RealInterceptorChain; any other Chain throws
    // ClassCastException here.
    RealInterceptorChain realChain=(RealInterceptorChain) chain;
    Request request=realChain.request();
    streamAllocation=realChain.streamAllocation();
    // only plain GET requests skip the extensive connection health checks
    boolean doExtensiveHealthChecks=!request.method().equals("GET");
    // Java evaluates arguments left to right, so connection() is read only after newStream has run
    // on the same allocation.
    response=realChain.proceed(request, streamAllocation, streamAllocation.newStream(client, chain, doExtensiveHealthChecks), streamAllocation.connection());
    return response;
  }
}
