package ValleLin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The certificate and private key of a certificate store (OAuthJWTCert with its type, password and
 * subject): the certificate's thumbprint for a JWT's x5t header (computeThumbprint) and the key that signs.
 * Store types are SettingsUtil.CERT_STORE_TYPES: PFXFILE/PFXBLOB (PKCS#12, through Pkcs12Store) and
 * PEMKEY_FILE/PEMKEY_BLOB.
 */
public class JwtBuilder {
    private static final Pattern PEM = Pattern.compile("-----BEGIN ([A-Z0-9 ]+)-----\\s*((?:[A-Za-z-]+:[^\\n]*\\n\\s*)*)([A-Za-z0-9+/=\\s]+?)-----END \\1-----");

    private int hashAlgorithm = 2;
    private X509Certificate certificate;
    private PrivateKey privateKey;

    /** 2 for a SHA-1 thumbprint (x5t), 3 for SHA-256 (x5t#S256). */
    public void setHashAlgorithm(int hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
    }

    public void setCertificate(int storeType, String store, String password, String subject) throws ConnectorException {
        String type = storeType >= 0 && storeType < SettingsUtil.CERT_STORE_TYPES.length ? SettingsUtil.CERT_STORE_TYPES[storeType] : String.valueOf(storeType);
        byte[] data = type.endsWith("FILE") ? read(store) : StringUtil.toBytes(store);
        try {
            if (type.startsWith("PFX")) {
                Pkcs12Store pkcs12 = new Pkcs12Store();
                pkcs12.load(data, password);
                this.certificate = pkcs12.certificate.data.x509;
                this.privateKey = pkcs12.getPrivateKey() == null ? null : pkcs12.getPrivateKey().privateKey;
            } else if (type.startsWith("PEMKEY")) {
                readPem(StringUtil.toText(data), password);
            } else {
                throw ErrorFactory.create(ErrorCategory.OAUTH, "The certificate store type [{0}] is not supported.", type);
            }
        } catch (RuntimeException | CryptoException | java.security.GeneralSecurityException e) {
            throw ErrorFactory.create(ErrorCategory.OAUTH, "Could not open the certificate store [{0}]: {1}", type.endsWith("FILE") ? store : type, StringUtil.getMessage(e));
        }
        if (this.certificate != null && !StringUtil.isEmpty(subject) && !"*".equals(subject)
                && !StringUtil.contains(this.certificate.getSubjectX500Principal().getName(), subject, true)) {
            throw ErrorFactory.create(ErrorCategory.OAUTH, "The certificate store [{0}] has no certificate with the subject [{1}].", type.endsWith("FILE") ? store : type, subject);
        }
    }

    /** The same; the options ("UseInternalSecurityAPI=true") ask for the driver's own reading of the store, which is the only one. */
    public void setCertificateWithOptions(int storeType, String store, String password, String subject, String options) throws ConnectorException {
        setCertificate(storeType, store, password, subject);
    }

    /** The certificate's thumbprint, Base64url: the x5t of a JWT header. */
    public String computeThumbprint() throws ConnectorException {
        if (this.certificate == null) {
            throw ErrorFactory.create(ErrorCategory.OAUTH, "The certificate store has no certificate.");
        }
        try {
            byte[] digest = MessageDigest.getInstance(this.hashAlgorithm == 3 ? "SHA-256" : "SHA-1").digest(this.certificate.getEncoded());
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (java.security.GeneralSecurityException e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    public X509Certificate getCertificate() {
        return this.certificate;
    }

    public PrivateKey getPrivateKey() throws ConnectorException {
        if (this.privateKey == null) {
            throw ErrorFactory.create(ErrorCategory.OAUTH, "The certificate store has no private key.");
        }
        return this.privateKey;
    }

    private static byte[] read(String file) throws ConnectorException {
        try {
            return Files.readAllBytes(Paths.get(file));
        } catch (IOException e) {
            throw ErrorFactory.create(ErrorCategory.OAUTH, "Could not read the certificate store [{0}]: {1}", file, StringUtil.getMessage(e));
        }
    }

    /**
     * The certificate and the private key of PEM text: PKCS#8 ("PRIVATE KEY"), or PKCS#1 ("RSA PRIVATE
     * KEY"), which OpenSSL encrypts with the password (DEK-Info: AES-128/192/256-CBC, the key derived by
     * KeyDeriver as EVP_BytesToKey does, MD5 over the password and the IV's first 8 bytes).
     */
    private void readPem(String text, String password) throws CryptoException, java.security.GeneralSecurityException {
        Matcher m = PEM.matcher(text);
        while (m.find()) {
            byte[] der = Base64.getMimeDecoder().decode(m.group(3));
            if ("CERTIFICATE".equals(m.group(1)) && this.certificate == null) {
                this.certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
            } else if (m.group(1).endsWith("PRIVATE KEY")) {
                Matcher dek = Pattern.compile("DEK-Info: AES-(\\d+)-CBC,([0-9A-Fa-f]+)").matcher(m.group(2));
                if (dek.find()) {
                    byte[] iv = HexFormat.of().parseHex(dek.group(2));
                    KeyDeriver deriver = new KeyDeriver();
                    deriver.setPassword(password);
                    deriver.setSalt(Arrays.copyOf(iv, 8));
                    byte[] key = new byte[Integer.parseInt(dek.group(1)) / 8];
                    deriver.deriveKeyAndIv(1, key, null);
                    Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                    der = aes.doFinal(der);
                }
                if (m.group(1).startsWith("RSA")) {
                    ProtocolOutput pkcs8 = new ProtocolOutput();
                    pkcs8.writeSequenceStart();
                    pkcs8.writeInteger(0);
                    pkcs8.writeSequenceStart();
                    pkcs8.writeObjectIdentifier("1.2.840.113549.1.1.1");
                    pkcs8.writeTagged(new byte[0], 5);
                    pkcs8.writeSequenceEnd();
                    pkcs8.writeOctetString(der);
                    pkcs8.writeSequenceEnd();
                    der = pkcs8.toByteArray();
                }
                CryptoKey key = new CryptoKey();
                CryptoUtil.loadPemKey(key, Base64.getEncoder().encodeToString(der));
                this.privateKey = key.privateKey;
            }
        }
    }
}
