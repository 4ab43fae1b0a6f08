package ValleLin;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/** An X.509 certificate, decoded by the JDK. */
class CertificateData {
    public X509Certificate x509;

    public void decode(byte[] der) {
        try {
            this.x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
        } catch (CertificateException e) {
            throw new BaseException(e, 271, "Cannot open certificate store: " + e.getMessage());
        }
    }
}
