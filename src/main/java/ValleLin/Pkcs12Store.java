/*
 * load decodes the PFX structure, converting non-binary input first, and checks its MAC against
 * the password. It then reads each content of the authenticated safe: plain data goes straight to
 * parseSafeBags, while encrypted data is first decrypted through decryptWithPasswordVariants.
 * parseSafeBags fills parallel vectors of certificates and PEM private keys, each with its local
 * key id and friendly name at the same index. Finally, load pairs a certificate with a key by
 * local key id. The password field is shared state that decryptWithPasswordVariants swaps briefly
 * and restores.
 */
package ValleLin;

import java.util.Vector;

// Reads the certificates and private keys of a PKCS#12 store.
class Pkcs12Store  {
  /**
   * certificates, localKeyIds and friendlyNames are index-aligned: entry i of each comes from the
   * same certificate bag.
   */
  public Vector certificates = new Vector();
  public Vector localKeyIds = new Vector();
  public Vector friendlyNames  = new Vector();
  /**
   * keys holds the PEM text of each decrypted private key, aligned by index with keyLocalKeyIds
   * and keyFriendlyNames.
   */
  public Vector keys  = new Vector();
  public Vector keyLocalKeyIds = new Vector();
  public Vector keyFriendlyNames = new Vector();
  /**
   * Set to the possibly converted input bytes only after every safe content has been parsed.
   */
  public byte[]  data = ByteArrays.EMPTY;

  // the certificate of the private key, else the first certificate of the store
  public CertificateInfo certificate = null;
  /**
   * Filled by load when a certificate's local key id matches a key, or later by selectPrivateKey.
   */
  public CryptoKey  privateKey = null;
  /**
   * Read by the decryption helpers; decryptWithPasswordVariants may switch it to the other empty
   * form while it runs.
   */
  private String password = "";
  /**
   * Holds the algorithm OID of the most recently decoded key.
   */
  private  String keyAlgorithm = "";

  public void load(byte[] bytes, String password)
          throws BaseException {
    // Null or empty input returns without changing any state.
    if (bytes == null || bytes.length == 0)
      return;

    // input that is not binary DER is converted first
    if (!ByteUtil.isBinary(bytes))
      bytes = ByteUtil.decodeText(1, bytes);

    this.password = password;

    Pfx pfx = new Pfx();
    pfx.decode (bytes);

    AuthenticatedSafe authSafe = new AuthenticatedSafe();
    // When the safe content is not DataContent, the MAC is not checked and authSafe stays empty,
    // so no bags are read and load fails at the certificate check below.
    if (pfx.authSafe.content.value instanceof DataContent) {
      DataContent data =  (DataContent) pfx.authSafe.content.value;
      // An empty password, written as "" or "\0", is tested in both forms and either one may
      // match; a mismatch is reported as code 271.
      if (!pfx.checkMac (this.password.equals ("")  ||  this.password.equals ("\0") ? new String[] {"", "\0"} : new String[] {this.password}))
        throw  new BaseException(271, "Cannot open certificate store: The specified password is not correct.");
      ProtocolInput input = new ProtocolInput(data.content);
      authSafe.read(input);
    }

    // Bags from every content are appended in order, so vector indexes follow the order of the
    // bags in the file.
    for (int n = 0; n < authSafe.contents.size(); n++) {
      SafeContentInfo  contentInfo = authSafe.contents.get(n);


      // data
      if (contentInfo.data != null) {
        this.parseSafeBags(contentInfo.data);


        // encrypted data
      } else if (contentInfo.encryptedData  != null) {
        EncryptedContent encryptedContents = contentInfo.encryptedData;

        byte[] decrypted = this.decryptWithPasswordVariants (
                encryptedContents.encryptedContentInfo.encryptedContent.toBytes (),
                encryptedContents.encryptedContentInfo.algorithm);

        this.parseSafeBags(decrypted);
      }
    }

    this.data = bytes;

    // The first certificate is the default; a store without any certificate fails here.
    this.certificate = this.certificates.size() == 0 ?
            null : new CertificateInfo ((CertificateData ) this.certificates.get (0));
    if (this.certificate == null)
      throw  new BaseException("error");

    // Index i of localKeyIds belongs to certificate i, so the first certificate whose id finds a
    // key wins. For example, certificates with ids "01" and "02" plus one key with id "02" select
    // the second certificate and that key. A certificate without the attribute has id "" and
    // matches a key that also lacks one.
    for (int i = 0; i < this.localKeyIds.size(); i++) {
      if (!ByteUtil.isNullOrEmpty(getKeyByLocalId( (String)this.localKeyIds.get (i) ))) {
        this.privateKey = new CryptoKey ();
        CryptoUtil.loadPemKey(this.privateKey, getKeyByLocalId((String)this.localKeyIds.get(i)));
        this.certificate = new CertificateInfo ((CertificateData ) this.certificates.get (i));
        return;
      }
    }
  }

  /**
   * Fallback for stores where no certificate matched a key: the first key is loaded, and only if
   * no private key is set yet.
   */
  public void selectPrivateKey() {
    if ((this.privateKey == null)  &&  this.keys.size() > 0) {
      this.privateKey = new CryptoKey ();
      CryptoUtil.loadPemKey(this.privateKey, (String) this.keys.get (0));
    }
  }

  /**
   * An explicitly loaded key wins over the certificate's own key; with neither present the result
   * is null.
   */
  public CryptoKey  getPrivateKey() {
    if (this.privateKey != null)
      return  this.privateKey;
    if (this.certificate != null)
      return this.certificate.key;
    return null;
  }

  /**
   * Only certificate bags whose certId is the x509Certificate type and shrouded key bags are kept;
   * every other bag is skipped.
   */
  private void parseSafeBags(byte[] bytes) {
    SafeContents safeBags = new SafeContents();
    safeBags.decode(bytes);
    for (int i = 0; i < safeBags.size (); i++) {
      SafeBag safeBag = safeBags.get (i);
      if (safeBag.bagValue.value instanceof CertBag) {
        CertBag  certBag = (CertBag ) safeBag.bagValue.value;
        if (certBag.certId.oid.equals ("1.2.840.113549.1.9.22.1")) {
          CertificateData cert = new CertificateData ();
          cert.decode(((OctetString ) certBag.certValue.value).content) ;

          // 1.2.840.113549.1.9.21 is the PKCS#9 localKeyId attribute and 1.2.840.113549.1.9.20 is
          // friendlyName; a missing attribute is stored as "" so the indexes stay aligned.
          this.localKeyIds.add (this.getAttribute (safeBag.bagAttributes.list, "1.2.840.113549.1.9.21"));

          this.friendlyNames.add (this.getAttribute (safeBag.bagAttributes.list, "1.2.840.113549.1.9.20"));

          this.certificates.add (cert);

        }
      }

      else if (safeBag.bagValue.value instanceof ShroudedKeyBag) {
        this.keyLocalKeyIds.add (this.getAttribute (safeBag.bagAttributes.list, "1.2.840.113549.1.9.21"));
        this.keyFriendlyNames.add (this.getAttribute (safeBag.bagAttributes.list, "1.2.840.113549.1.9.20"));

        // encrypted key
        this.keys.add (ByteUtil.toText(ByteUtil.toPem(this.decodePrivateKey(safeBag.bagValue.value.encode ()), "PRIVATE KEY")));

      }
    }
  }

  /**
   * Returns the first value of the first attribute whose type and value tag fit; otherwise it
   * keeps searching and ends with "".
   */
  private  String getAttribute(Vector asn1AttributeList, String oidToFind) {
    for (int i = 0; i < asn1AttributeList.size(); i++) {
      BagAttribute asn1Attribute = (BagAttribute ) asn1AttributeList.get (i);
      if (asn1Attribute.type.oid.equals (oidToFind)) {
        Asn1Element subValue = asn1Attribute.values.get (0);
        byte[] value = subValue.content;
        // A localKeyId held in an OCTET STRING (tag 4) becomes hex text, which is the form load
        // and getKeyByLocalId compare.
        if (oidToFind.equals ("1.2.840.113549.1.9.21") && subValue.tag == 4)
          return "" + ByteUtil.toHex (value, 0, value.length);
        // A friendlyName held in a BMPString (tag 30) is decoded as UTF-16BE, and trailing NUL
        // characters are dropped, so "abc\0" becomes "abc".
        if (oidToFind.equals ("1.2.840.113549.1.9.20") && subValue.tag == 30) {
          String attrString = ByteUtil.bytesToString(value, "UTF-16BE");
          while ( (attrString.length() > 0)  &&  (attrString.charAt (attrString.length() - 1) == 0))
            attrString = attrString.substring(0,attrString.length() - 1);
          return attrString;
        }
      }
    }
    return "";
  }

  /**
   * Decrypts with the current password and, for the two empty forms only, retries with the other
   * form when the first result is missing or not valid DER.
   */
  private  byte[]  decryptWithPasswordVariants(byte[] encryptedData, AlgorithmIdentifier algorithm)  {
    byte[] decryptedData = null;

    Exception firstError = null;

    try {
      decryptedData = this.decryptPbe (encryptedData, algorithm);

    } catch (Exception e) {

      firstError = e;
      // A non-empty password gets no second attempt, so its first failure is rethrown unchanged.
      if (!this.password.equals ("")  &&  ! (this.password.equals ("\0")))
        throw  e;
    }

    if ( (this.password.equals ("")  ||  this.password.equals ("\0"))  &&
            (decryptedData == null  ||  !DerBuffer.isValidDer (decryptedData)) )
    {

      // for an empty password, also try the other empty form ("" or "\0")
      String savedPassword = this.password;
      try {
        // Password "" retries as "\0" and "\0" retries as "", with the finally block restoring the
        // original either way.
        this.password = this.password.equals ("") ? "\0" : "";
        byte[] retried = this.decryptPbe (encryptedData, algorithm);

        // The retry replaces the first result only when it yields valid DER; otherwise the first
        // result, possibly null, is kept.
        if (DerBuffer.isValidDer (retried))
          decryptedData = retried;

      } catch (Exception e) {
        // If the retry throws, the error from the first attempt is preferred, and it is wrapped
        // when it is not already a BaseException.
        if (firstError == null)
          firstError = e;
        if (firstError instanceof  BaseException)
          throw (BaseException)firstError;
        else
          throw new BaseException(firstError);
      } finally {
        this.password = savedPassword;

      }

    }
    return decryptedData;
  }

  private byte[] decryptPbe( byte[] encryptedData, AlgorithmIdentifier algorithm) {

    String  algorithmHash;
    String algorithmCipher;
    String name = algorithm.oid;
    byte[] key = null;
    byte[] iv = null;
    byte[] salt;
    int iterations;

    // PBES2 accepts only hmacWithSHA256 as its PRF and only the three listed ciphers; anything
    // else fails with code 271 and the offending OID in the message.
    if (name.equals ("1.2.840.113549.1.5.13")) {
      // PBES2
      Pbes2Parameters params = (Pbes2Parameters )algorithm.parameters;
      salt =  params.kdf.salt;
      iterations =  params.kdf.iterations;
      algorithmHash =  params.kdf.prfAlgorithm.oid;
      algorithmCipher =  params.encryptionScheme.oid;
      // The IV is the content of the DER value stored as the encryption scheme's parameters.
      iv = new DerBuffer ( (byte[]) params.encryptionScheme.parameters).readContent();

      if (algorithmHash.equals ("1.2.840.113549.2.9")) // hmacWithSHA256
        algorithmHash = "hmacsha256";
      else
        throw  new BaseException(271,
                "Cannot open certificate store: The specified hash algorithm is not supported for PBES2, oid=" +
                        algorithmHash);

      if (algorithmCipher.equals ("2.16.840.1.101.3.4.1.42")) // aes256-CBC
        algorithmCipher = "AES-256-CBC";
      else if (algorithmCipher.equals ("2.16.840.1.101.3.4.1.2")) // aes128-CBC
        algorithmCipher = "AES-128-CBC";
      else if (algorithmCipher.equals ("1.2.840.113549.3.7")) // des-ede3-cbc
        algorithmCipher = "DES-EDE3-CBC";
      else {
        throw  new BaseException(271,
                "Cannot open certificate store: The specified encryption algorithm is not supported for PBES2, oid=" +
                        algorithmCipher);

      }
      return CryptoUtil.decryptPbes2
              (encryptedData, this.password, algorithmCipher, salt, false, algorithmHash,
                      iterations, iv);

    }

    else { // PBES1
      // Every PBES1 variant is refused in FIPS mode, and this happens before any key derivation.
      if (FipsConfig.isEnabled())
        throw  new BaseException(9999, "PBES1 algorithm " + name + " is not supported in FIPS mode.");

      // Key lengths are in bits and later divided by 8: 192 gives 24 key bytes and 40 gives 5. An
      // unlisted OID leaves 0 here.
      int keyLength = 0;
      if (name.equals ("1.2.840.113549.1.12.1.1")) keyLength = 128; // pbeWithSHAAnd128BitRC4
      else if (name.equals ("1.2.840.113549.1.12.1.2")) keyLength = 40; // pbeWithSHAAnd40BitRC4
      else if (name.equals ("1.2.840.113549.1.12.1.3")) keyLength = 192; // pbeWithSHAAnd3-KeyTripleDES-CBC
      else if (name.equals ("1.2.840.113549.1.12.1.4")) keyLength = 128; // pbeWithSHAAnd2-KeyTripleDES-CBC
      else if (name.equals ("1.2.840.113549.1.12.1.5")) keyLength = 128; // pbeWithSHAAnd128BitRC2-CBC
      else if (name.equals ("1.2.840.113549.1.12.1.6")) keyLength = 40; // pbeWithSHAAnd40BitRC2-CBC

      PbeParameters pbeParams = (PbeParameters )algorithm.parameters;
      Pkcs12KeyGenerator generator = new Pkcs12KeyGenerator ();
      generator.setSalt (pbeParams.salt);
      generator.setHashAlgorithm ("SHA1");
      generator.setPassword (this.password);

      try {
        key = generator.deriveKey (pbeParams.iterations, keyLength / 8);
        // An 8-byte IV is derived for every listed variant, including the RC4 ones.
        iv = generator.deriveIv (pbeParams.iterations, 8);
        CipherEngine
                cipher = new CipherEngine
                ();
        String cipherName;

        if (name.equals ("1.2.840.113549.1.12.1.1")) cipherName ="rc4";
        else if (name.equals ("1.2.840.113549.1.12.1.2")) cipherName ="rc4";
        else if (name.equals ("1.2.840.113549.1.12.1.3")) cipherName ="tripledes";
        else if (name.equals ("1.2.840.113549.1.12.1.4")) cipherName = "tripledes";
        else if (name.equals ("1.2.840.113549.1.12.1.5")) cipherName = "rc2";
        else if (name.equals ("1.2.840.113549.1.12.1.6")) cipherName = "rc2";

        else
          return ByteArrays.EMPTY;

        cipher.init (cipherName, key, iv, true, 1, 2);
        return cipher.process (encryptedData, 0, encryptedData.length, true);
      }

      catch (Exception e) {
        // A BaseException coded 9999 passes through unchanged; any other failure is reported as
        // code 271, wrong password, with the cause attached.
        if (e instanceof BaseException  &&  ((BaseException) e).getCode () == 9999)
          throw  (BaseException)e;
        else
          throw  new BaseException(
                  e, 271, "Cannot open certificate store: The specified password is not correct.");

      }
    }

  }

  /**
   * Exact string match on the hex id; "" means no key was found, which load treats as a
   * certificate without a key.
   */
  public  String getKeyByLocalId(String localKeyId) {
    for (int i = 0; i < this.keyLocalKeyIds.size(); i++) {
      if ( ( (String)this.keyLocalKeyIds.get (i)).equals (localKeyId)) {
        return (String)this.keys.get (i);
      }
    }
    return "";
  }

  private byte[]  decodePrivateKey(byte[] derEncodedPrivateKey)
  {
    // Decrypt the PKCS#8 EncryptedPrivateKeyInfo and parse the PrivateKeyInfo
    byte[] privateKey = null;
    // With null input, privateKey stays null and reaches the decode call below.
    if (derEncodedPrivateKey != null)
    {
      EncryptedPrivateKeyInfo  encryptedPrivateKey = new EncryptedPrivateKeyInfo  ();
      encryptedPrivateKey.read (new ProtocolInput (derEncodedPrivateKey));
      privateKey = decryptWithPasswordVariants (encryptedPrivateKey.encryptedData,
              encryptedPrivateKey.algorithm);
    }

    PrivateKeyInfo  keyInfo  = new PrivateKeyInfo  ();
    try
    {
      keyInfo.decode (privateKey);

    }catch(Exception e){
      // Any exception from decoding, including one caused by a failed decryption, surfaces as code
      // 500.
      throw  new  BaseException(500, "Private key could not be parsed.");
    }

    keyAlgorithm = keyInfo.privateKeyAlgorithm.algorithmId.oid;

    // rsaEncryption
    if(keyAlgorithm.equals("1.2.840.113549.1.1.1"))
    {
      byte[]  privateKeyRsa = ByteUtil.copy( (keyInfo.privateKey.content));
      PrivateKeyInfo rebuilt = new PrivateKeyInfo  ();
      rebuilt.version.value = 0;
      rebuilt.privateKeyAlgorithm.algorithmId.oid = keyAlgorithm;
      rebuilt.privateKey.content = privateKeyRsa;
      return ByteUtil.copy(rebuilt.encode());
    }
    // dsa
    else if(keyAlgorithm.equals("1.2.840.10040.4.1"))
    {
      byte[]  privateKeyDSA = ByteUtil.copy((keyInfo.privateKey.content));
      PrivateKeyInfo rebuilt = new PrivateKeyInfo  ();
      rebuilt.version.value = 0;
      rebuilt.privateKeyAlgorithm = keyInfo.privateKeyAlgorithm;
      rebuilt.privateKey.content = privateKeyDSA;
      return ByteUtil.copy(rebuilt.encode());
    }
    // id-ecPublicKey
    else if(keyAlgorithm.equals("1.2.840.10045.2.1"))
    {
      byte[]  privateKeyEC = ByteUtil.copy((keyInfo.privateKey.content));
      PrivateKeyInfo rebuilt = new PrivateKeyInfo  ();
      rebuilt.version.value = 0;
      rebuilt.privateKeyAlgorithm = keyInfo.privateKeyAlgorithm;
      rebuilt.privateKey.content = privateKeyEC;
      return ByteUtil.copy(rebuilt.encode());
    }
    // Ed25519 / Ed448
    else if(keyAlgorithm.equals("1.3.101.112") || keyAlgorithm.equals("1.3.101.113"))
    {
      byte[]  privateKeyEd25519 = ByteUtil.copy((keyInfo.privateKey.content));
      PrivateKeyInfo rebuilt = new PrivateKeyInfo  ();
      // Version 1 allows the public key field that is set below.
      rebuilt.version.value = 1;
      rebuilt.privateKeyAlgorithm = keyInfo.privateKeyAlgorithm;
      rebuilt.privateKey.content = privateKeyEd25519;

      if (keyInfo.publicKey == null  ||  keyInfo.publicKey.length == 0) {
        // derive the missing public key and encode it as the [1] field
        CurveKeyPair keyPair = new CurveKeyPair ();
        keyPair.setAlgorithm (keyInfo.privateKeyAlgorithm.algorithmId.oid);
        // For these curves the private key content is itself an OCTET STRING, so readContent
        // unwraps the raw key bytes before deriving.
        keyPair.privateKey = new DerBuffer ( (privateKeyEd25519)).readContent();
        keyPair.derivePublicKey();
        DerBuffer publicKeyField = new DerBuffer ();
        publicKeyField.writeTagged (keyPair.publicKey, 129);

        // The derived field is also written back into keyInfo, then copied into the rebuilt
        // structure.
        keyInfo.publicKey = publicKeyField.toByteArray();
      }
      rebuilt.publicKey = keyInfo.publicKey;

      return ByteUtil.copy(rebuilt.encode());
    }
    // X25519 / X448
    else if(keyAlgorithm.equals("1.3.101.110") || keyAlgorithm.equals("1.3.101.111"))
    {
      byte[]  privateKeyX25519 = ByteUtil.copy((keyInfo.privateKey.content));
      PrivateKeyInfo rebuilt = new PrivateKeyInfo  ();
      rebuilt.version.value = 1;
      rebuilt.privateKeyAlgorithm = keyInfo.privateKeyAlgorithm;
      rebuilt.privateKey.content = privateKeyX25519;

      if (keyInfo.publicKey == null  ||  keyInfo.publicKey.length == 0) {
        // derive the missing public key and encode it as the [1] field
        CurveKeyPair keyPair = new CurveKeyPair ();
        keyPair.setAlgorithm (keyInfo.privateKeyAlgorithm.algorithmId.oid);
        keyPair.privateKey = new DerBuffer ( (privateKeyX25519)).readContent();
        keyPair.derivePublicKey();
        DerBuffer publicKeyField = new DerBuffer ();
        publicKeyField.writeTagged (keyPair.publicKey, 129);

        keyInfo.publicKey = publicKeyField.toByteArray();
      }
      rebuilt.publicKey = keyInfo.publicKey;

      return ByteUtil.copy(rebuilt.encode());
    }
    else
      return null;
  }
}
