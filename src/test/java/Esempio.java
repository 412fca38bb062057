import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Security;
import java.security.cert.X509Certificate;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Example: reads each certificate file (DER or PEM) named on the command line as a token's
 * certificate object would hold it, and prints one flattened line per file.
 */
public class Esempio {

	public static void main(String[] args) throws Exception {
		Security.addProvider(new BouncyCastleProvider());
		for (int i = 0; i < args.length; i++) {
			X509PublicKeyCertificate oggetto = new X509PublicKeyCertificate();
			oggetto.getValue().setByteArrayValue(Files.readAllBytes(Paths.get(args[i])));
			X509Certificate cert = new KeyAndCertificate(new Key(), oggetto).getX509Certificate();
			if (cert == null) {
				System.out.println(args[i] + ": not a certificate");
				continue;
			}
			CertificatoDigitaleX509 c = new CertificatoDigitaleX509(cert, i + 1);
			System.out.println(c.getProgr() + " | CN=" + c.getCommonName() + " | GIVENNAME=" + c.getGivenName()
					+ " | SURNAME=" + c.getSurnameName() + " | SERIALNUMBER=" + c.getSerialNumber()
					+ " | O=" + c.getOrganization() + " | C=" + c.getCountry() + " | issuer " + c.getIssuer()
					+ " | from " + c.getDataInizio() + " | to " + c.getDataScadenza() + " | scaduto " + c.isScaduto());
		}
	}
}
