/*
 * Checks that a certificate built in memory and stored as a token certificate object's value
 * decodes back through KeyAndCertificate, and that CertificatoDigitaleX509 flattens it into
 * subject, issuer, validity and order fields. One EC key pair created in setUp signs every
 * generated certificate, so the helpers depend on setUp having run. One test removes the BC
 * provider registered there and then restores it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import iaik.pkcs.pkcs11.objects.Key;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

public class CertificatiTest {

	/**
	 * One day in milliseconds, 86,400,000, computed in long arithmetic because of the 24L operand.
	 */
	private static final long GIORNO = 24L * 60 * 60 * 1000;
	private static final Date PASSATO = new Date(1577836800000L); // 1 Jan 2020
	private static final Date FUTURO = new Date(4102444800000L); // 1 Jan 2100

	/**
	 * Its public key goes into each certificate and its private key signs it.
	 */
	private static KeyPair chiavi;

	@BeforeClass
	public static void setUp() throws Exception {
		// The provider is registered under the name "BC", which the last test uses to remove it
		// and check that decoding then yields null.
		Security.addProvider(new BouncyCastleProvider());
		// The EC algorithm matches the SHA256withECDSA signer used in certificato.
		chiavi = KeyPairGenerator.getInstance("EC").generateKeyPair();
	}

	/**
	 * Builds a v3 certificate with a fixed issuer name and serial number 1 for the given subject
	 * and validity window.
	 */
	private static X509Certificate certificato(String soggetto, Date inizio, Date fine) throws Exception {
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
				new X500Name("CN=Test CA,C=IT"), BigInteger.ONE, inizio, fine, new X500Name(soggetto),
				chiavi.getPublic()).build(new JcaContentSignerBuilder("SHA256withECDSA").build(chiavi.getPrivate())));
	}

	/**
	 * Puts the bytes directly into the object's value, so any byte array, even one that is not
	 * DER, can be paired with a key.
	 */
	private static KeyAndCertificate coppia(Key key, byte[] valore) {
		X509PublicKeyCertificate oggetto = new X509PublicKeyCertificate();
		oggetto.getValue().setByteArrayValue(valore);
		return new KeyAndCertificate(key, oggetto);
	}

	@Test
	public void flattensTheCertificateDecodedFromTheTokenObject() throws Exception {
		X509Certificate cert = certificato(
				"C=IT,O=Acme,SERIALNUMBER=TINIT-RSSMRA,SURNAME=Rossi,GIVENNAME=Mario,CN=Mario Rossi", PASSATO, FUTURO);
		CertificatoDigitaleX509 c = new CertificatoDigitaleX509(coppia(new Key(), cert.getEncoded()).getX509Certificate(), 3);
		assertEquals("Mario Rossi", c.getCommonName());
		assertEquals("Mario", c.getGivenName());
		assertEquals("Rossi", c.getSurnameName());
		assertEquals("TINIT-RSSMRA", c.getSerialNumber());
		assertEquals("Acme", c.getOrganization());
		assertEquals("IT", c.getCountry());
		assertEquals("CN=Test CA,C=IT", c.getIssuer());
		// The expected strings show validity dates rendered in GMT with an unpadded day.
		assertEquals("1 Jan 2020 00:00:00 GMT", c.getDataInizio());
		assertEquals("1 Jan 2100 00:00:00 GMT", c.getDataScadenza());
		assertFalse(c.isScaduto());
		// The second constructor argument comes back unchanged from getProgr.
		assertEquals(Integer.valueOf(3), c.getProgr());
		assertNull(c.getTrusted());
	}

	@Test
	public void pairKeepsItsKeyAndDecodesTheEncodedCertificate() throws Exception {
		X509Certificate cert = certificato("CN=Mario Rossi,C=IT", PASSATO, FUTURO);
		Key key = new Key();
		KeyAndCertificate pair = coppia(key, cert.getEncoded());
		assertEquals(cert, pair.getX509Certificate());
		assertSame(key, pair.getKey());
	}

	@Test
	public void scadutoWhenExpiredOrNotYetValid() throws Exception {
		long adesso = System.currentTimeMillis();
		// Offsets of one day from now keep the check clear of clock timing: one certificate ended
		// yesterday, the other starts tomorrow, and both count as scaduto.
		assertTrue(new CertificatoDigitaleX509(certificato("CN=Vecchio", PASSATO, new Date(adesso - GIORNO)), 1).isScaduto());
		assertTrue(new CertificatoDigitaleX509(certificato("CN=Nuovo", new Date(adesso + GIORNO), FUTURO), 1).isScaduto());
	}

	@Test
	public void attributesMissingFromTheSubjectStayNull() throws Exception {
		CertificatoDigitaleX509 c = new CertificatoDigitaleX509(certificato("C=IT,CN=Solo", PASSATO, FUTURO), 1);
		assertEquals("Solo", c.getCommonName());
		assertEquals("IT", c.getCountry()); // the JDK's decoder puts ", " between attributes
		assertNull(c.getGivenName());
		assertNull(c.getSurnameName());
		assertNull(c.getSerialNumber());
		assertNull(c.getOrganization());
	}

	@Test
	public void noCertificateWhenBytesAreNoneOrBCIsMissing() throws Exception {
		assertNull(coppia(new Key(), "not a certificate".getBytes()).getX509Certificate());
		byte[] valore = certificato("CN=Mario Rossi", PASSATO, FUTURO).getEncoded();
		// The finally block restores the provider so later tests in the same JVM still find BC.
		Security.removeProvider("BC");
		try {
			assertNull(coppia(new Key(), valore).getX509Certificate());
		} finally {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
}
