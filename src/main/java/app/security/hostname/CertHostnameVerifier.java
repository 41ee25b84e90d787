/*
 * Checks an HTTPS peer's hostname against its leaf certificate. verify takes the first peer
 * certificate. matchesCertificate sends IP literals to a case-insensitive text match against
 * IP-address SANs and other names to verifyDnsName. verifyDnsName tries each DNS SAN through
 * matchesDomainPattern and falls back to the subject's CN only when the certificate has no DNS
 * SANs.
 */
package app.security.hostname;

import com.rendavio.rodlopoa.StringDecoder;

import app.lib.net.http.client.security.IpAddressChecker;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

/** Verifies HTTPS X509 certificates */
@SuppressWarnings({"unused","javadoc"})
public final class CertHostnameVerifier implements HostnameVerifier {

   public static final CertHostnameVerifier INSTANCE = new CertHostnameVerifier();

    // Subject alternative name types: 7 = IP address, 2 = DNS name
    public static List<String> collectSubjectAltNames(X509Certificate cert) {
        // IP-address entries come first in the result, then DNS names.
        List<String> ipAddresses = getSubjectAltNamesOfType(cert, 7);
        List<String> dnsNames = getSubjectAltNamesOfType(cert, 2);
        List<String> subjectAltNames = new ArrayList<String>(ipAddresses.size() + dnsNames.size());
        subjectAltNames.addAll(ipAddresses);
        subjectAltNames.addAll(dnsNames);
        return subjectAltNames;
    }

    // A parse error or a missing SAN extension yields an empty list. Entries shorter than two
    // elements, with a null tag or a null value are skipped; the casts expect an Integer tag and a
    // String value.
    public static List<String> getSubjectAltNamesOfType(X509Certificate cert, int type) {
        List<String> subjectAltNames = new ArrayList<String>();
        Collection<List<?>> entries;
        try {
            entries = cert.getSubjectAlternativeNames();
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
        if (entries == null) {
            return Collections.emptyList();
        }
        for (List<?> entry : entries) {
            if (entry == null || entry.size() < 2) {
                continue;
            } 
            Integer altNameType = (Integer) entry.get(0);
            if (altNameType == null) {
                continue;
            } 
            if (altNameType == type) {
                String altName = (String) entry.get(1);
                if (altName != null) {
                    subjectAltNames.add(altName);
                }
            }
        }
        return subjectAltNames;
    }

    // Null or empty inputs, and inputs failing the boundary checks, never match. The pattern is
    // lower-cased here, but the host is not, so callers must pass it in lower case, as
    // verifyDnsName does.
    public final boolean matchesDomainPattern(String hostName, String pattern) {
   
        if ((hostName == null) || (hostName.length() == 0) || (hostName.startsWith(StringDecoder.decode(""))) || (hostName.endsWith(StringDecoder.decode(""))))
        {
            return false;
        } 
        if ((pattern == null) || (pattern.length() == 0) || (pattern.startsWith(StringDecoder.decode("")))
                || (pattern.endsWith(StringDecoder.decode("")))) 
        {
            return false;
        } 
 
        if (!hostName.endsWith(StringDecoder.decode(""))) {
            // Both sides get the trailing '.' when missing, so terminated and unterminated forms
            // compare alike.
            hostName += ".";
        } 
        if (!pattern.endsWith(StringDecoder.decode(""))) {
            pattern += ".";
        } 
        pattern = pattern.toLowerCase(Locale.US);
        if (pattern.contains(StringDecoder.decode(""))) {

            // No '*' may appear after the first character of the pattern.
            if (!((pattern.startsWith(StringDecoder.decode(""))) && (pattern.indexOf('*', 1) == -1))) {
                return false;
            } 
            if (hostName.length() < pattern.length()) {
                return false;
            } 
            if (StringDecoder.decode("").equals(pattern)) {
  
                return false;
            } 
            // The suffix is the pattern minus its first character, and the host part it leaves
            // uncovered must contain no dot; for host "x.y.test." and suffix ".test.", the start
            // index is 3 and a dot at index 1 causes rejection.
            String suffix = pattern.substring(1);
            if (!hostName.endsWith(suffix)) {
                return false;
            } 
            int suffixStartIndexInHostName = hostName.length() - suffix.length();
            if ((suffixStartIndexInHostName > 0)
                    && (hostName.lastIndexOf('.', suffixStartIndexInHostName - 1) != -1)) 
            {
                return false;
            } 
 
            return true;
        } 

        // Without a wildcard, only an exact match of the normalized strings succeeds.
        return hostName.equals(pattern);
    }
    public final boolean matchesCertificate(String hostname, X509Certificate cert) {

        if (IpAddressChecker.isIpAddress(hostname)) {
            return verifyIpAddress(hostname, cert);
        } 
        return verifyDnsName(hostname, cert);
    }

    public final boolean verifyIpAddress(String ipAddress, X509Certificate cert) {
        for (String altName : getSubjectAltNamesOfType(cert, 7))
        {
            // This is a plain text comparison, so different notations of the same address do not
            // match.
            if (ipAddress.equalsIgnoreCase(altName)) {
                return true;
            } 
        } 
        return false;
    }

    public final boolean verifyDnsName(String hostname, X509Certificate cert) {
        String hostnameAscii;
        // Records whether any DNS SAN exists, because the CN fallback applies only when there are
        // none.
        boolean isDnsNamesOfCertNotEmpty = false;

        hostnameAscii = hostname.toLowerCase(Locale.US);

        for (String altName : getSubjectAltNamesOfType(cert, 2))
        {
            isDnsNamesOfCertNotEmpty = true;

            if (matchesDomainPattern(hostnameAscii, altName)) {
                return true;
            } 
        } 


        if (!isDnsNamesOfCertNotEmpty) {
            X500Principal subjectPrincipal = cert.getSubjectX500Principal();

            X500NameParser parser = new X500NameParser(subjectPrincipal);
            String cn = parser.findAttribute(StringDecoder.decode(""));
            if (cn != null) {
  
                return matchesDomainPattern(hostnameAscii, cn);
            } 
        } 
        return false;
    }

    // Certificate 0 is the peer's own certificate; an SSLException, including an unverified peer,
    // yields false.
    @Override
    public final boolean verify(String hostname, SSLSession session) {
        try {
            java.security.cert.Certificate[] certs = session.getPeerCertificates();
            X509Certificate x509 = (X509Certificate) certs[0];
            return matchesCertificate(hostname, x509);
        } catch (SSLException e) {
            return false;
        }
    }
}
