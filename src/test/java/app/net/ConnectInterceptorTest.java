/*
 * Drives ConnectInterceptor against a local mock HTTP server through a hand-built two-step chain,
 * checking that a connection exists after the call and that the body and request line arrive
 * intact.
 */
package app.net;

import java.util.Arrays;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.CallServerInterceptor;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class ConnectInterceptorTest{
  @Test void opensTheConnectionAndFetchesThePage() throws Exception{
    // try-with-resources shuts the server down even when an assertion fails.
    try(MockWebServer server=new MockWebServer()){
      server.enqueue(new MockResponse().setBody("hello from the server"));
      server.start();
      OkHttpClient client=new OkHttpClient();
      Request request=new Request.Builder().url(server.url("/page")).build();
      Call call=client.newCall(request);
      // The chain from the connect step on, as okhttp builds it after its retry step made the
      // stream allocation: ConnectInterceptor connects, CallServerInterceptor talks HTTP.
      Address address=new Address(request.url().host(), request.url().port(), client.dns(), client.socketFactory(),
          null, null, null, client.proxyAuthenticator(), client.proxy(), client.protocols(), client.connectionSpecs(),
          client.proxySelector());
      StreamAllocation streamAllocation=new StreamAllocation(client.connectionPool(), address, call, EventListener.NONE, null);
      // The codec and connection start null at index 0; ConnectInterceptor supplies both when it
      // proceeds to CallServerInterceptor.
      RealInterceptorChain chain=new RealInterceptorChain(
          Arrays.asList(new ConnectInterceptor(client), new CallServerInterceptor(false)),
          streamAllocation, null, null, 0, request, call, EventListener.NONE,
          client.connectTimeoutMillis(), client.readTimeoutMillis(), client.writeTimeoutMillis());
      try(Response response=chain.proceed(request)){
        assertEquals(200, response.code());
        // The allocation keeps the connection that newStream opened.
        assertNotNull(streamAllocation.connection());
        assertEquals("hello from the server", response.body().string());
      }
      // The server saw a plain GET of /page over HTTP/1.1.
      assertEquals("GET /page HTTP/1.1", server.takeRequest().getRequestLine());
    }
  }
}
