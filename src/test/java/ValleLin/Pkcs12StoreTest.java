package ValleLin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Pkcs12Store opens the .p12 files that keytool makes. */
class Pkcs12StoreTest {
    @TempDir
    Path dir;

    /** A store with one key pair and its self-signed certificate, made by the JDK's keytool. */
    private byte[] keytool(String alias, String... options) throws Exception {
        Path file = this.dir.resolve(alias + ".p12");
        List<String> command = new ArrayList<String>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        command.addAll(List.of(options));
        command.addAll(List.of("-genkeypair", "-alias", alias, "-dname", "CN=" + alias, "-storetype", "PKCS12", "-keystore", file.toString(),
            "-storepass", "secret1", "-keypass", "secret1", "-validity", "30"));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), output);
        return Files.readAllBytes(file);
    }

    private static Pkcs12Store open(byte[] store, String alias, String signature) throws Exception {
        Pkcs12Store pkcs12 = new Pkcs12Store();
        pkcs12.load(store, "secret1");
        X509Certificate certificate = pkcs12.certificate.data.x509;
        assertEquals("CN=" + alias, certificate.getSubjectX500Principal().getName());
        assertEquals(alias, pkcs12.friendlyNames.get(0));
        PrivateKey key = pkcs12.getPrivateKey().privateKey;
        Signature signer = Signature.getInstance(signature);
        signer.initSign(key);
        signer.update(store);
        byte[] signed = signer.sign();
        signer.initVerify(certificate);
        signer.update(store);
        assertTrue(signer.verify(signed), alias + ": the key is the certificate's");
        return pkcs12;
    }

    @Test
    void opensAStoreWithItsPassword() throws Exception {
        byte[] store = keytool("rsa", "-keyalg", "RSA", "-keysize", "2048");
        Pkcs12Store pkcs12 = open(store, "rsa", "SHA256withRSA");
        Pkcs12Store text = new Pkcs12Store();
        text.load(Base64.getMimeEncoder().encode(store), "secret1");
        assertEquals(pkcs12.certificate.data.x509, text.certificate.data.x509);
        BaseException wrong = assertThrows(BaseException.class, () -> new Pkcs12Store().load(store, "secret2"));
        assertEquals(271, wrong.getCode());
        assertEquals("Cannot open certificate store: The specified password is not correct.", wrong.getMessage());
    }

    @Test
    void opensALegacyStore() throws Exception {
        open(keytool("legacy", "-J-Dkeystore.pkcs12.legacy", "-keyalg", "EC", "-groupname", "secp256r1"), "legacy", "SHA256withECDSA");
    }

    @Test
    void derivesTheMissingPublicKeyOfAnEdwardsKey() throws Exception {
        Pkcs12Store pkcs12 = open(keytool("ed", "-keyalg", "Ed25519"), "ed", "Ed25519");
        PrivateKeyInfo info = new PrivateKeyInfo();
        info.decode(ByteUtil.decodeText(1, ByteUtil.toBytes((String) pkcs12.keys.get(0))));
        byte[] fromCertificate = pkcs12.certificate.data.x509.getPublicKey().getEncoded();
        assertArrayEquals(Arrays.copyOfRange(fromCertificate, fromCertificate.length - 32, fromCertificate.length),
            new DerBuffer(info.publicKey).readContent());
    }

    private static KeyStore jdk(byte[] store) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(store == null ? null : new ByteArrayInputStream(store), "secret1".toCharArray());
        return keys;
    }

    private static byte[] bytes(KeyStore keys) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        keys.store(out, "secret1".toCharArray());
        return out.toByteArray();
    }

    @Test
    void takesTheCertificateOfTheKeyAfterAnother() throws Exception {
        KeyStore rsa = jdk(keytool("rsa", "-keyalg", "RSA"));
        KeyStore both = jdk(null);
        both.setCertificateEntry("ca", jdk(keytool("ca", "-keyalg", "EC")).getCertificate("ca"));
        both.setKeyEntry("rsa", rsa.getKey("rsa", "secret1".toCharArray()), "secret1".toCharArray(), rsa.getCertificateChain("rsa"));
        Pkcs12Store pkcs12 = new Pkcs12Store();
        pkcs12.load(bytes(both), "secret1");
        assertEquals(rsa.getCertificate("rsa"), pkcs12.certificate.data.x509);
        assertArrayEquals(rsa.getKey("rsa", "secret1".toCharArray()).getEncoded(), pkcs12.getPrivateKey().privateKey.getEncoded());
    }

    @Test
    void refusesAWrongPasswordWhereNothingIsEncrypted() throws Exception {
        KeyStore certificates = jdk(null);
        certificates.setCertificateEntry("ca", jdk(keytool("ca", "-keyalg", "EC")).getCertificate("ca"));
        System.setProperty("keystore.pkcs12.certProtectionAlgorithm", "NONE");
        byte[] store;
        try {
            store = bytes(certificates);
        } finally {
            System.clearProperty("keystore.pkcs12.certProtectionAlgorithm");
        }
        new Pkcs12Store().load(store, "secret1");
        BaseException wrong = assertThrows(BaseException.class, () -> new Pkcs12Store().load(store, "secret2"));
        assertEquals("Cannot open certificate store: The specified password is not correct.", wrong.getMessage());
    }
}
