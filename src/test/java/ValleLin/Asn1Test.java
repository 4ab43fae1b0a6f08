package ValleLin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cms.KEKIdentifier;
import org.bouncycastle.asn1.cms.KEKRecipientInfo;
import org.bouncycastle.asn1.cms.KeyAgreeRecipientIdentifier;
import org.bouncycastle.asn1.cms.KeyAgreeRecipientInfo;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.OriginatorIdentifierOrKey;
import org.bouncycastle.asn1.cms.OtherKeyAttribute;
import org.bouncycastle.asn1.cms.OtherRecipientInfo;
import org.bouncycastle.asn1.cms.PasswordRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientEncryptedKey;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.cms.RecipientInfo;
import org.bouncycastle.asn1.cms.RecipientKeyIdentifier;
import org.bouncycastle.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.asn1.ocsp.CertID;
import org.bouncycastle.asn1.ocsp.CertStatus;
import org.bouncycastle.asn1.ocsp.ResponderID;
import org.bouncycastle.asn1.ocsp.ResponseBytes;
import org.bouncycastle.asn1.ocsp.ResponseData;
import org.bouncycastle.asn1.ocsp.RevokedInfo;
import org.bouncycastle.asn1.ocsp.SingleResponse;
import org.bouncycastle.asn1.pkcs.PBKDF2Params;
import org.bouncycastle.asn1.tsp.Accuracy;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.junit.jupiter.api.Test;

/** The OCSP, time-stamp, extension, attribute and CMS structures read from DER that BouncyCastle writes. */
class Asn1Test {
    private static final AlgorithmIdentifier SHA256 = new AlgorithmIdentifier(new ASN1ObjectIdentifier("2.16.840.1.101.3.4.2.1"), DERNull.INSTANCE);
    private static final ASN1GeneralizedTime TIME = new ASN1GeneralizedTime("20240102030405Z");
    private static final Extensions NONCE = new Extensions(new Extension(new ASN1ObjectIdentifier("1.3.6.1.5.5.7.48.1.2"), false,
        new DEROctetString(new byte[] {1, 2})));

    private static SingleResponse single(int serial, CertStatus status, ASN1GeneralizedTime next, Extensions extensions) {
        DEROctetString hash = new DEROctetString(new byte[32]);
        return new SingleResponse(new CertID(SHA256, hash, hash, new ASN1Integer(serial)), status, TIME, next, extensions);
    }

    @Test
    void ocspResponseGivesEachCertificatesStatus() throws Exception {
        RevokedInfo revokedInfo = new RevokedInfo(new ASN1GeneralizedTime("20231201000000Z"), CRLReason.lookup(CRLReason.keyCompromise));
        SingleResponse[] singles = {single(1, new CertStatus(), null, null),
            single(2, new CertStatus(revokedInfo), new ASN1GeneralizedTime("20240109030405Z"), NONCE), single(3, new CertStatus(2, DERNull.INSTANCE), null, null)};
        BasicOCSPResponse basic = new BasicOCSPResponse(new ResponseData(new ResponderID(new DEROctetString(new byte[20])), TIME,
            new DERSequence(singles), null), SHA256, new DERBitString(new byte[8]), null);
        OcspResponse response = new OcspResponse();
        response.parse(new DerReader(new ResponseBytes(new ASN1ObjectIdentifier("1.3.6.1.5.5.7.48.1.1"), new DEROctetString(basic)).getEncoded()));
        for (int i = 0; i < 3; i++) {
            assertEquals(i, response.responseData.responses.get(i).status);
        }
        ValleLin.CertStatus revoked = response.responseData.responses.get(1);
        assertEquals(2, revoked.certId.serialNumber.intValue());
        assertEquals("20231201000000Z", revoked.revokedInfo.text);
        assertEquals(CRLReason.keyCompromise, revoked.revokedInfo.code);
        assertEquals("20231201000000Z", revoked.revocationTime);
        assertEquals("20240109030405Z", revoked.nextUpdate);
        assertArrayEquals(new byte[] {1, 2}, revoked.extensions.get(0).value);

        byte[] other = new ResponseBytes(new ASN1ObjectIdentifier("1.3.6.1.5.5.7.48.1.9"), new DEROctetString(basic)).getEncoded();
        assertEquals(446, assertThrows(TlsException.class, () -> new OcspResponse().parse(new DerReader(other))).getCode());
    }

    @Test
    void contentInfoParserReadsATimeStampTokensTstInfo() throws Exception {
        ASN1ObjectIdentifier policy = new ASN1ObjectIdentifier("1.2.3.4.1");
        GeneralName tsa = new GeneralName(new X500Name("CN=TSA"));
        byte[] der = new TSTInfo(policy, new MessageImprint(SHA256, new byte[32]), new ASN1Integer(77), TIME,
            new Accuracy(new ASN1Integer(1), null, null), ASN1Boolean.TRUE, new ASN1Integer(99), tsa, NONCE).getEncoded();
        ContentInfoParser tstInfo = new ContentInfoParser();
        assertEquals(der.length, tstInfo.decodeAt(der, 0));
        assertArrayEquals(Arrays.copyOfRange(policy.getEncoded(), 2, 6), tstInfo.policy.content);
        assertEquals("20240102030405Z", ByteUtil.toText(tstInfo.genTime.content));
        assertTrue(tstInfo.ordering);
        assertArrayEquals(new byte[] {99}, tstInfo.nonce.content);
        assertArrayEquals(tsa.getEncoded(), tstInfo.tsa.content);
        assertEquals(161, tstInfo.extensions.tag);
        assertEquals(446, assertThrows(BaseException.class, () -> new ContentInfoParser().decodeAt(Arrays.copyOf(der, der.length - 1), 0)).getCode());
    }

    @Test
    void extensionsAndAttributesWriteAndReadBackWhatTheyHold() throws Exception {
        ValleLin.Extensions extensions = new ValleLin.Extensions();
        for (String oid : new String[] {"2.5.29.19", "2.5.29.14"}) {
            ValleLin.Extension extension = new ValleLin.Extension();
            extension.extnId = oid;
            extension.critical = oid.endsWith("19");
            extension.value = new byte[] {4, 1, (byte) oid.length()};
            extensions.items.add(extension);
        }
        DerOutput out = new DerOutput();
        extensions.encode(out);
        assertTrue(Extensions.getInstance(out.toByteArray()).getExtension(new ASN1ObjectIdentifier("2.5.29.19")).isCritical());
        ValleLin.Extensions back = new ValleLin.Extensions();
        back.decodeAt(out.toByteArray(), 0);
        ValleLin.Extension second = (ValleLin.Extension) back.items.get(1);
        assertEquals("2.5.29.14", second.extnId);
        assertFalse(second.critical);
        assertArrayEquals(new byte[] {4, 1, 9}, second.value);
        extensions.items.add(new GenericElement());
        assertEquals(222, assertThrows(BaseException.class, () -> extensions.encode(new DerOutput())).getCode());

        DataBlock attributes = new DataBlock();
        attributes.addEntry("1.2.840.113549.1.9.3", new ASN1ObjectIdentifier("1.2.840.113549.1.7.1").getEncoded());
        attributes.beginEntry("1.2.840.113549.1.9.4").writeOctetString(new byte[32]);
        attributes.endEntry();
        DataBlock read = new DataBlock();
        read.readFrom(new ProtocolInput(attributes.toBytes()));
        assertTrue(read.hasEntry("1.2.840.113549.1.9.3"));
        assertArrayEquals(new DEROctetString(new byte[32]).getEncoded(), read.findEntry("1.2.840.113549.1.9.4").chunks.get(0));
    }

    @Test
    void cmsStructuresReadEachAlternative() throws Exception {
        byte[] digestInfo = new DigestInfo(SHA256, new byte[32]).getEncoded();
        SerializedState state = new SerializedState();
        state.readFrom(new ProtocolInput(digestInfo));
        assertEquals("2.16.840.1.101.3.4.2.1", state.algorithm.oid);
        ProtocolOutput written = new ProtocolOutput();
        state.writeTo(written);
        assertArrayEquals(digestInfo, written.toByteArray());

        AlgorithmIdentifier wrap = new AlgorithmIdentifier(new ASN1ObjectIdentifier("2.16.840.1.101.3.4.1.45"));
        DEROctetString key = new DEROctetString(new byte[] {5, 6, 7});
        RecipientInfo[] infos = {new RecipientInfo(new KeyTransRecipientInfo(new RecipientIdentifier(new DEROctetString(new byte[] {1})), wrap, key)),
            new RecipientInfo(new KeyAgreeRecipientInfo(new OriginatorIdentifierOrKey(new SubjectKeyIdentifier(new byte[] {2})), null, wrap,
                new DERSequence(new RecipientEncryptedKey(new KeyAgreeRecipientIdentifier(new RecipientKeyIdentifier(new byte[] {4})), key)))),
            new RecipientInfo(new KEKRecipientInfo(new KEKIdentifier(new byte[] {8}, TIME,
                new OtherKeyAttribute(new ASN1ObjectIdentifier("1.2.3.6"), DERNull.INSTANCE)), wrap, key)),
            new RecipientInfo(new PasswordRecipientInfo(new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.840.113549.1.5.12"),
                new PBKDF2Params(new byte[8], 1000)), wrap, key)),
            new RecipientInfo(new OtherRecipientInfo(new ASN1ObjectIdentifier("1.2.3.7"), key))};
        ProtocolRecord[] records = new ProtocolRecord[infos.length];
        for (int i = 0; i < infos.length; i++) {
            records[i] = new ProtocolRecord();
            records[i].read(new ProtocolInput(infos[i].getEncoded()));
        }
        assertArrayEquals(key.getOctets(), records[0].headerSection.encryptedKey);
        assertArrayEquals(key.getOctets(), records[1].dataSection.encryptedKeys.get(0));
        ReadRecord kekId = records[2].indexSection.kekId;
        assertArrayEquals(new byte[] {8}, kekId.payload);
        assertEquals("20240102030405Z", kekId.label);
        assertEquals("1.2.3.6", kekId.detail.id);
        assertArrayEquals(key.getOctets(), records[2].indexSection.encryptedKey);
        assertEquals(1000, ((Pbkdf2Params) records[3].metaSection.keyDerivationAlgorithm.parameters).iterations);
        assertArrayEquals(key.getEncoded(), records[4].footerSection.value);
    }

    @Test
    void byteArrayStringShowsItsBytesInHex() {
        ByteArrayString bytes = new ByteArrayString();
        bytes.setBytes(new byte[] {0x0A, (byte) 0xFF});
        assertEquals("byte[2], 0A, FF", bytes.toString());
    }
}
