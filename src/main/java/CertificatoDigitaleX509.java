/*
 * Turns an X.509 certificate into a flat record of display fields. The constructor does all the
 * work: it pulls name parts from the subject DN, stores the issuer DN and the validity bounds as
 * GMT text, and works out once whether the current time lies outside the validity window. The
 * getters and setters then only read or replace those stored values. The trust flag is left unset
 * and the sequence number comes from the caller.
 */
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class CertificatoDigitaleX509 {

	private Integer progr;
	/**
	 * Three-valued: the constructor sets it to null, so it reads as unknown until a caller invokes
	 * setTrusted.
	 */
	private Boolean trusted;
	private String issuer;
	private String country;
	private String organization;
	private String serialNumber;
	private String commonName;
	private String givenName;
	private String surnameName;
	private String dataInizio;
	private String dataScadenza;
	/**
	 * True when the current time is after notAfter or before notBefore, so a certificate that is
	 * not yet valid also counts; it is fixed at construction and never refreshed.
	 */
	private boolean scaduto;
	
	public CertificatoDigitaleX509(X509Certificate cert, int progr) 
	{
		this.setTrusted(null);
		String subjectDn = cert.getSubjectDN().getName();

		// The DN is split on ',' then '=', keeping only the text between the first and second '='.
		// A value containing either character is cut there. Names are trimmed, so the space after
		// a ',' does not matter. A repeated attribute keeps its last value.
		StringTokenizer entries = new StringTokenizer(subjectDn, ",");
		while (entries.hasMoreTokens()) 
		{
			String entry = entries.nextToken();
			StringTokenizer valueTokens = new StringTokenizer(entry, "=");
			// An entry with an empty value, such as "CN=", has no second token and gives "".
			String attributeName = valueTokens.nextToken().trim();
			String value = valueTokens.hasMoreTokens() ? valueTokens.nextToken() : "";

			// The checks are separate ifs with case-insensitive matching, so "cn" and "CN" both
			// fill commonName. Attributes not listed here, such as OU, are dropped, and their
			// fields stay null.
			if (attributeName.equalsIgnoreCase("CN")) 
			{
				this.setCommonName(value);
			}
			
			if (attributeName.equalsIgnoreCase("GIVENNAME")) 
			{
				this.setGivenName(value);
			}
			
			if (attributeName.equalsIgnoreCase("SURNAME")) 
			{
				this.setSurnameName(value);
			}
			
			if (attributeName.equalsIgnoreCase("SERIALNUMBER")) 
			{
				this.setSerialNumber(value);
			}
			
			if (attributeName.equalsIgnoreCase("O")) 
			{
				this.setOrganization(value);
			}
			
			if (attributeName.equalsIgnoreCase("C")) 
			{
				this.setCountry(value);
			}
			
		}
		
		Date rilascio = cert.getNotBefore();
		Date scadenza = cert.getNotAfter();
		Calendar adesso = Calendar.getInstance();
		Date now = new Date(adesso.getTimeInMillis());
		// Date.after and Date.before are strict, so an instant exactly equal to either bound
		// counts as valid: with notAfter at 12:00:00.000 and now at that same millisecond, scaduto
		// is false.
		if (now.after(scadenza)  || now.before(rilascio))
			scaduto = true;
		else
			scaduto = false;

		
	    // The stored strings are in GMT rather than the default time zone, so they read the same
	    // on every machine.
	    this.setDataInizio(cert.getNotBefore().toGMTString());
	    this.setDataScadenza(cert.getNotAfter().toGMTString());
	    this.setIssuer(cert.getIssuerDN().getName());
	    this.setProgr(progr);
	    
    }
	
	public String getDataInizio() {
		return this.dataInizio;
	}

	public String getDataScadenza() {
		return this.dataScadenza;
	}

	public String getIssuer() {
		return this.issuer;
	}

	public String getOrganization() {
		return this.organization;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public void setDataInizio(String dataInizio) {
		this.dataInizio = dataInizio;
	}

	public void setDataScadenza(String dataScadenza) {
		this.dataScadenza = dataScadenza;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public Integer getProgr() {
		return progr;
	}

	public void setProgr(Integer progr) {
		this.progr = progr;
	}
	
	/**
	 * The constructor calls this overload because its progr is a primitive int.
	 */
	public void setProgr(int progr) {
		this.progr = new Integer(progr);
	}

	public Boolean getTrusted() {
		return trusted;
	}

	public void setTrusted(Boolean trusted) {
		this.trusted = trusted;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCommonName() {
		return commonName;
	}

	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getSurnameName() {
		return surnameName;
	}

	public void setSurnameName(String surnameName) {
		this.surnameName = surnameName;
	}

	/**
	 * @return the scaduto
	 */
	public boolean isScaduto() {
		return scaduto;
	}
	
	
}
