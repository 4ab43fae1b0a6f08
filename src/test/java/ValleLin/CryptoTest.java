package ValleLin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.asn1.pkcs.PBES2Parameters;
import org.bouncycastle.asn1.pkcs.PKCS12PBEParams;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.openssl.PKCS8Generator;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;
import org.junit.jupiter.api.Test;

/** Digests, CBC-MAC, AES, key derivation, ECC key exchange and the FIPS provider. */
class CryptoTest {
    private static final byte[] ABC = "abc".getBytes(StandardCharsets.US_ASCII);

    static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (seed * 31 + i * 7);
        }
        return b;
    }

    @Test
    void digestsGiveTheStandardValuesInEachForm() throws Exception {
        AbstractByteTransformer[] digests = {new Sha1Digest(), new Sha224Digest(), new Sha512Digest(), new Sha512_224Digest()};
        String[] names = {"SHA-1", "SHA-224", "SHA-512", "SHA-512/224"};
        byte[] longer = bytes(1000, 1);
        byte[] framed = Arrays.copyOf(bytes(3, 2), 1003);
        System.arraycopy(longer, 0, framed, 3, 1000);
        for (int i = 0; i < digests.length; i++) {
            MessageDigest jdk = MessageDigest.getInstance(names[i]);
            assertArrayEquals(jdk.digest(ABC), digests[i].processAll(ABC), names[i]);
            byte[] expected = jdk.digest(longer);
            assertArrayEquals(expected, digests[i].processAll(longer), names[i]);
            assertArrayEquals(expected, digests[i].processChunk(framed, 3, 1000), names[i]);
            assertArrayEquals(expected, digests[i].processStream(new ByteArrayInputStream(longer)), names[i]);
        }
        assertEquals("4634270f707b6a54daae7530460842e20e37ed265ceee9a43e8924aa", HexFormat.of().formatHex(new Sha512_224Digest().processAll(ABC)));
    }

    @Test
    void sha3AndItsHmacGoByTheirDashedName() throws Exception {
        Mac hmac = Mac.getInstance("HmacSHA3-256");
        hmac.init(new SecretKeySpec(bytes(32, 1), "HmacSHA3-256"));
        assertArrayEquals(hmac.doFinal(ABC), new DigestBase("SHA3-256", bytes(32, 1)).processAll(ABC));
        assertArrayEquals(MessageDigest.getInstance("SHA3-256").digest(ABC), new DigestBase("sha3-256", null).processAll(ABC));
    }

    @Test
    void cbcMacIsTheLastCipherBlockCutToItsSize() throws Exception {
        CbcMacDigest mac = new CbcMacDigest(new AesCipherConfig(), bytes(16, 4));
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes(16, 4), "AES"), new IvParameterSpec(new byte[16]));
        for (int length : new int[] {40, 32, 5}) {
            byte[] blocks = aes.doFinal(Arrays.copyOf(bytes(length, 1), (length + 15) / 16 * 16));
            assertArrayEquals(Arrays.copyOfRange(blocks, blocks.length - 16, blocks.length - 8), mac.processAll(bytes(length, 1)), "length " + length);
            assertArrayEquals(Arrays.copyOfRange(blocks, blocks.length - 16, blocks.length),
                new CbcMacDigest(new AesCipherConfig(), bytes(16, 4), new byte[16], 128, 3).processAll(bytes(length, 1)), "full, length " + length);
        }
    }

    @Test
    void aesDecryptsWhatTheJdkEncryptedInEachModeAndPadding() throws Exception {
        byte[] key = bytes(32, 5);
        byte[] iv = bytes(16, 6);
        byte[] plain = bytes(37, 7);
        byte[] whole = bytes(48, 7);
        // the JDK's transformation, mode, padding, feedback bits
        Object[][] cases = {{"AES/CBC/PKCS5Padding", 1, 2, 128}, {"AES/CBC/NoPadding", 1, 1, 128}, {"AES/ECB/PKCS5Padding", 2, 2, 128},
            {"AES/CBC/NoPadding", 1, 3, 128}, {"AES/OFB/NoPadding", 3, 1, 128}, {"AES/CFB/NoPadding", 4, 1, 128},
            {"AES/CFB8/NoPadding", 4, 1, 8}, {"AES/CTR/NoPadding", 6, 1, 128}, {"AES/KW/NoPadding", 7, 1, 128}};
        for (Object[] c : cases) {
            int mode = (Integer) c[1];
            int padding = (Integer) c[2];
            byte[] data = padding == 1 && (mode == 1 || mode == 2 || mode == 7) ? whole : plain;
            byte[] jdkInput = padding == 3 ? Arrays.copyOf(plain, 48) : data;
            Cipher jdk = Cipher.getInstance((String) c[0]);
            jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), mode == 2 || mode == 7 ? null : new IvParameterSpec(iv));
            byte[] encrypted = jdk.doFinal(jdkInput);
            AesCipherConfig aes = new AesCipherConfig();
            aes.setMode(mode);
            aes.setPadding(padding);
            aes.feedbackSize = (Integer) c[3];
            CipherTransform decryptor = aes.createDecryptor(key, iv);
            byte[] expected = padding == 3 ? jdkInput : data;
            assertArrayEquals(expected, decryptor.process(encrypted, 0, encrypted.length), c[0] + " " + padding);
            byte[] head = new byte[48];
            int n = decryptor.transform(encrypted, 0, 20, head, 0);
            byte[] rest = decryptor.process(encrypted, 20, encrypted.length - 20);
            byte[] chunked = Arrays.copyOf(head, n + rest.length);
            System.arraycopy(rest, 0, chunked, n, rest.length);
            assertArrayEquals(expected, chunked, c[0] + " in parts");
            assertArrayEquals(encrypted, aes.createEncryptor(key, iv).process(data, 0, data.length), c[0] + " encrypted");
        }
        Cipher rc2 = Cipher.getInstance("RC2/ECB/PKCS5Padding");
        rc2.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes(16, 1), "RC2"), new RC2ParameterSpec(128));
        for (byte[] rc2Iv : new byte[][] {null, iv}) {
            CipherEngine engine = new CipherEngine();
            engine.init("rc2", bytes(16, 1), rc2Iv, false, 2, 2);
            assertArrayEquals(rc2.doFinal(plain), engine.process(plain, 0, plain.length, true));
        }
        CryptoException partial = assertThrows(CryptoException.class, () -> new AesCipherConfig().createDecryptor(key, iv).process(plain, 0, 20));
        assertEquals("The data is not a whole number of blocks.", partial.getMessage());
    }

    @Test
    void encryptedPemAndPkcs8KeysOpenWithTheirPassword() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        byte[] pkcs8 = pair.getPrivate().getEncoded();
        PrivateKeyInfo info = new PrivateKeyInfo();
        info.decode(pkcs8);

        // OpenSSL's encrypted PEM (DEK-Info), written by BouncyCastle: EVP_BytesToKey with MD5
        StringWriter pem = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(pem)) {
            writer.writeObject(pair.getPrivate(), new JcePEMEncryptorBuilder("AES-256-CBC").build("pem secret".toCharArray()));
        }
        String dekInfo = pem.toString().replaceAll("(?s).*DEK-Info: AES-256-CBC,(\\w+).*", "$1");
        byte[] iv = HexFormat.of().parseHex(dekInfo);
        KeyDeriver deriver = new KeyDeriver();
        deriver.setPassword("pem secret");
        deriver.setSalt(Arrays.copyOf(iv, 8));
        byte[] key = new byte[32];
        deriver.deriveKeyAndIv(1, key, null);
        AesCipherConfig aes = new AesCipherConfig();
        aes.setPadding(2);
        byte[] body = ByteUtil.decodeText(1, ByteUtil.toBytes(pem.toString()));
        assertArrayEquals(info.privateKey.content, aes.createDecryptor(key, iv).process(body, 0, body.length));

        // PKCS#8 EncryptedPrivateKeyInfo, written by BouncyCastle: PBES2 with PBKDF2-HMAC-SHA256 and AES-256-CBC
        byte[] encrypted = new JcaPKCS8Generator(pair.getPrivate(), new JceOpenSSLPKCS8EncryptorBuilder(PKCS8Generator.AES_256_CBC)
            .setPRF(PKCS8Generator.PRF_HMACSHA256).setIterationCount(2048).setPassword("p8 secret".toCharArray()).build()).generate().getContent();
        EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo();
        epki.read(new ProtocolInput(encrypted));
        Pbes2Parameters pbes2 = (Pbes2Parameters) epki.algorithm.parameters;
        ProtocolOutput kdf = new ProtocolOutput();
        pbes2.kdf.encode(kdf);
        assertArrayEquals(PBES2Parameters.getInstance(org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo.getInstance(encrypted)
            .getEncryptionAlgorithm().getParameters()).getKeyDerivationFunc().getParameters().toASN1Primitive().getEncoded(), kdf.toByteArray());
        byte[][] identifiers = {org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo.getInstance(encrypted).getEncryptionAlgorithm().getEncoded(),
            new org.bouncycastle.asn1.x509.AlgorithmIdentifier(PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC, new PKCS12PBEParams(bytes(8, 1), 2048))
                .getEncoded()};
        for (byte[] identifier : identifiers) {
            AlgorithmIdentifier read = new AlgorithmIdentifier();
            read.decode(new ProtocolInput(identifier));
            ProtocolOutput written = new ProtocolOutput();
            read.encode(written);
            assertArrayEquals(identifier, written.toByteArray());
        }
        byte[] pbeIv = new DerBuffer((byte[]) pbes2.encryptionScheme.parameters).readContent();
        assertArrayEquals(pkcs8, CryptoUtil.decryptPbes2(epki.encryptedData, "p8 secret", "AES-256-CBC", pbes2.kdf.salt, false, "hmacsha256",
            pbes2.kdf.iterations, pbeIv));
        BaseException wrong = assertThrows(BaseException.class, () -> CryptoUtil.decryptPbes2(epki.encryptedData, "wrong", "AES-256-CBC",
            pbes2.kdf.salt, false, "hmacsha256", pbes2.kdf.iterations, pbeIv));
        assertEquals(271, wrong.getCode());
    }

    @Test
    void eccPartiesDeriveTheSameSecretOnEachCurve() throws Exception {
        for (int curve : new int[] {23, 24, 25, 29, 30}) {
            EccKeyExchange[] parties = {new EccKeyExchange(), new EccKeyExchange()};
            for (EccKeyExchange party : parties) {
                party.setNamedCurve(curve, true);
                party.generateKeys(0);
            }
            parties[0].setRemotePublicKey(parties[1].getPublicKey());
            parties[1].setRemotePublicKey(parties[0].getPublicKey());
            assertArrayEquals(parties[0].getSharedSecret(), parties[1].getSharedSecret(), "curve " + curve);
            assertEquals(curve, parties[0].getTlsCurveId());
        }
        assertEquals("Unknown TLS ECC curve id.", assertThrows(BaseException.class, () -> EccKeyExchange.fromTlsCurveId(22)).getMessage());
    }

    @Test
    void fipsProviderHandsOutWhatItAllows() throws Exception {
        DriverInfo.enableFipsCompliance();
        try {
            FipsCryptoProvider fips = new FipsCryptoProvider();
            assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(ABC), fips.createHash("SHA-256").processAll(ABC));
            Mac hmac = Mac.getInstance("HmacSHA512");
            hmac.init(new SecretKeySpec(bytes(32, 1), "HmacSHA512"));
            KeyedHash keyed = fips.createKeyedHash("HMACSHA512");
            keyed.setKey(bytes(32, 1));
            assertArrayEquals(hmac.doFinal(ABC), keyed.processAll(ABC));
            Cipher jdk = Cipher.getInstance("AES/CBC/PKCS5Padding");
            jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes(16, 2), "AES"), new IvParameterSpec(bytes(16, 3)));
            assertArrayEquals(jdk.doFinal(ABC), fips.createSymmetric("AES").createEncryptor(bytes(16, 2), bytes(16, 3)).process(ABC, 0, 3));
            assertEquals(19, fips.createSymmetric("aes-gcm").createEncryptor(bytes(16, 2), bytes(12, 3)).process(ABC, 0, 3).length);
            assertEquals(16, fips.createRandom("rng").generate(16).length);
            assertEquals(16, fips.createRandom("DEFAULT").generate(16).length);
            assertEquals(12, fips.createRandom("NonceAndIV").generate(12).length);
            assertEquals("EC", fips.createAsymmetric("ECDSA").generateKeyPair(256).getPublic().getAlgorithm());
            assertEquals("Hash algorithm \"MD5\" is not supported in FIPS compliance mode.", assertThrows(CryptoException.class, () -> fips.createHash("MD5")).getMessage());
            assertEquals("Could not create symmetric algorithm: \"rc4\" not supported.", assertThrows(CryptoException.class, () -> fips.createSymmetric("rc4")).getMessage());
            assertEquals("PBKDF1 is not supported in FIPS approved mode.",
                assertThrows(CryptoException.class, () -> KeyDeriver.deriveBytes(1, "MD5", "x", ABC, 16, false)).getMessage());
        } finally {
            new FipsConfig().apply("UseFIPSCompliantAPI=false");
        }
    }
}
