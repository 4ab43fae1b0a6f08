/*
 * Parses a DER-encoded OCSP response: reads the type identifier and, for the basic OCSP type,
 * parses the payload inside its octet string. Any other type throws a TlsException with code 446.
 */
package ValleLin;

class OcspResponse
{
  public String responseType = "";
  public BasicOcspResponse responseData = new BasicOcspResponse();

  public void parse(DerReader reader) {
    reader.enterSequence();
    this.responseType = reader.readObjectIdentifier();
    if (this.responseType.equals("1.3.6.1.5.5.7.48.1.1")) {
      reader.enter(4);
      this.responseData.parse(reader);
      reader.leave();
      reader.leave();
    } else {
      throw new TlsException(446, "Unsupported OCSP response type: " + this.responseType);
    }
  }
}
