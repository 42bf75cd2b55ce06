package app.net;

import http.RealInterceptorChain;
import okhttp3.B_2;
import okhttp3.t_2;
import okhttp3.w_2;
import okhttp3.z_2;

public final class ClientInterceptor implements t_2{
  public final w_2 client;
  public ClientInterceptor(w_2 client){
    this.client=client;
  }
  @Override public B_2 a(a_2 chain) {
    StreamAllocation streamAllocation;
    B_2 response;
    RealInterceptorChain realChain=(RealInterceptorChain) chain;
    z_2 request=realChain.request();
    streamAllocation=realChain.streamAllocation();
    // only plain GET requests skip the extensive connection health checks
    boolean doExtensiveHealthChecks=!request.f().equals("GET");
    // Java evaluates arguments left to right, so connection() is read only after newStream has run
    // on the same allocation.
    response=realChain.proceed(request, streamAllocation, streamAllocation.newStream(client, chain, doExtensiveHealthChecks), streamAllocation.connection());
    return response;
  }
}
