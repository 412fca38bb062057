/*
 * Pairs a PKCS#11 key object with its certificate object, and can turn the certificate's stored
 * encoded bytes into a standard java.security X509Certificate. Both parts can be replaced through
 * setters.
 */
import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.security.cert.X509Certificate;

public class KeyAndCertificate
{
      /// The key.
      protected Key key_;

      /// the certificate.
      protected X509PublicKeyCertificate certificate_;
      
      public KeyAndCertificate (Key key, X509PublicKeyCertificate certificate)
      {
         key_= key;
         certificate_= certificate;
      }

      public X509PublicKeyCertificate getCertificate ()
      {
         return certificate_;
      }
      
      /**
       * Parses again on every call. It returns null after printing the stack trace when the "BC"
       * provider is not registered or the bytes do not parse, so callers must check for null.
       */
      public X509Certificate getX509Certificate()
      {
    	  X509Certificate x509Cert = null;
    	  java.security.cert.CertificateFactory fact;
        try {

        	fact = java.security.cert.CertificateFactory.getInstance("X.509","BC");
            
        	// A null certificate_ makes this line throw NullPointerException, which neither catch
        	// block handles.
        	java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(certificate_.getValue().getByteArrayValue());
        	x509Cert = (X509Certificate) fact.generateCertificate(bais);

        } catch (java.security.cert.CertificateException e) {
            e.printStackTrace();
            return null;
        } catch (java.security.NoSuchProviderException e) {
			e.printStackTrace();
			return null;
		}
    	  
         return x509Cert;      
      }

      public Key getKey ()
      {
         return key_;
      }
      
      public void setCertificate (X509PublicKeyCertificate certificate)
      {
         certificate_= certificate;
      }
      
      public void setKey (Key key)
      {
         key_= key;
      }
   
}
