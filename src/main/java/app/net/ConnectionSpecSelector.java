/*
 * Picks which ConnectionSpec to apply to each TLS socket attempt, moving through the list in order
 * across repeated attempts. selectSpec takes the first compatible spec from nextModeIndex on,
 * applies it to the socket and records whether any later spec could still be tried. shouldRetry
 * then marks later attempts as fallbacks and says whether the failure is worth another selectSpec
 * call. The instance keeps its position between calls, so each call resumes after the last spec
 * used.
 */
package app.net;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

import okhttp3.ConnectionSpec;

public final class ConnectionSpecSelector{
  private final List<ConnectionSpec> connectionSpecs;
  /**
   * Index of the first spec not yet tried; selectSpec moves it past the chosen spec.
   */
  private int nextModeIndex=0;
  private boolean isFallback;
  private boolean isFallbackPossible;
  public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs){
    this.connectionSpecs=connectionSpecs;
  }
  public ConnectionSpec selectSpec(SSLSocket sslSocket) throws UnknownServiceException{
    ConnectionSpec tlsConfiguration=null;
    for(int i=nextModeIndex, size=connectionSpecs.size(); i<size; i++){
      ConnectionSpec connectionSpec=connectionSpecs.get(i);
      if(connectionSpec.isCompatible(sslSocket)){
        tlsConfiguration=connectionSpec;
        nextModeIndex=i+1;
        break;
      }
    }
    // No compatible spec is left, for example after retries have used up all the earlier ones.
    if(tlsConfiguration==null){
      throw new UnknownServiceException(
      "Unable to find acceptable protocols."+" isFallback="+isFallback+", modes="+connectionSpecs+", supported protocols="+Arrays.toString(sslSocket.getEnabledProtocols()));
    }
    // Checked after nextModeIndex has moved on, so it only looks at specs after the chosen one.
    isFallbackPossible=isFallbackPossible(sslSocket);
    okhttp3.internal.Internal.instance.apply(tlsConfiguration, sslSocket, isFallback);
    return tlsConfiguration;
  }
  private boolean isFallbackPossible(SSLSocket socket){
    for(int i=nextModeIndex, size=connectionSpecs.size(); i<size; i++){
      ConnectionSpec connectionSpec=connectionSpecs.get(i);
      if(connectionSpec.isCompatible(socket)){
        return true;
      }
    }
    return false;
  }
  // decides whether a failed handshake may be retried with the next spec
  public boolean shouldRetry(IOException e){
    // Set before the checks, so any later selectSpec applies its spec in fallback mode even when
    // this method returns false.
    isFallback=true;
    if(!isFallbackPossible)return false;
    if(e instanceof ProtocolException){
      return false;
    }
    if(e instanceof InterruptedIOException){
      return false;
    }
    if(e instanceof SSLHandshakeException){
      if(e.getCause() instanceof CertificateException){
        return false;
      }
    }
    if(e instanceof SSLPeerUnverifiedException){
      return false;
    }
    // Any remaining SSL failure allows a retry, while other I/O errors do not.
    return e instanceof SSLHandshakeException||e instanceof SSLProtocolException||e instanceof SSLException;
  }
}
