/*
 * Exercises ConnectionSpecSelector over three specs in list order: the first call applies the
 * first spec the socket supports, handshake failures decide whether to try the next one, and once
 * none fits the selector refuses to retry and selectSpec throws.
 */
package app.net;

import java.io.IOException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;

import okhttp3.ConnectionSpec;
import okhttp3.CipherSuite;
import okhttp3.internal.Internal;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConnectionSpecSelectorTest{
  @Test void picksTheFirstFittingSpecAndFallsBackOnlyOnHandshakeFailures() throws Exception{
    // Internal.instance, which applies a spec to a socket, is set when OkHttpClient loads.
    Internal.initializeInstanceForTests();
    SSLContext context=SSLContext.getInstance("TLS");
    // Null arguments take the JDK's default key managers, trust managers and random source.
    context.init(null, null, null);
    ConnectionSpecSelector selector=new ConnectionSpecSelector(Arrays.asList(ConnectionSpec.RESTRICTED_TLS, ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS));
    try(SSLSocket socket=(SSLSocket) context.getSocketFactory().createSocket()){
      // Only TLS 1.3 and 1.2 are enabled, which decides which specs count as compatible.
      socket.setEnabledProtocols(new String[]{"TLSv1.3", "TLSv1.2"});
      assertSame(ConnectionSpec.RESTRICTED_TLS, selector.selectSpec(socket));
      // The spec was applied: only its cipher suites stay enabled on the socket.
      for(String suite : socket.getEnabledCipherSuites()){
        assertTrue(ConnectionSpec.RESTRICTED_TLS.cipherSuites().contains(CipherSuite.forJavaName(suite)), suite);
      }
    }
    SSLHandshakeException certificateFailure=new SSLHandshakeException("bad certificate");
    certificateFailure.initCause(new CertificateException("untrusted"));
    // A handshake failure caused by a certificate problem is not retried, a plain handshake
    // failure is, and an IOException that is not a handshake failure is not.
    assertFalse(selector.shouldRetry(certificateFailure));
    assertTrue(selector.shouldRetry(new SSLHandshakeException("handshake failed")));
    assertFalse(selector.shouldRetry(new IOException("connection reset")));
    // This is a fresh socket, yet selectSpec now returns the second spec: the selector keeps its
    // place between calls.
    try(SSLSocket socket=(SSLSocket) context.getSocketFactory().createSocket()){
      socket.setEnabledProtocols(new String[]{"TLSv1.3", "TLSv1.2"});
      assertSame(ConnectionSpec.MODERN_TLS, selector.selectSpec(socket));
      // COMPATIBLE_TLS is TLS 1.0 only, which these sockets do not enable: no further fallback.
      assertFalse(ConnectionSpec.COMPATIBLE_TLS.isCompatible(socket));
      assertFalse(selector.shouldRetry(new SSLHandshakeException("handshake failed")));
      // With nothing compatible left, selectSpec throws instead of returning a spec.
      assertThrows(UnknownServiceException.class, () -> selector.selectSpec(socket));
    }
  }
}
