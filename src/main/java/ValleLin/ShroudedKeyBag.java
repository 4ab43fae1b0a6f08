package ValleLin;

/** A PKCS8ShroudedKeyBag: an EncryptedPrivateKeyInfo, kept encoded. */
class ShroudedKeyBag extends Asn1Element {
}
