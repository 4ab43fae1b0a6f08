package ValleLin;

/** The content of a ContentInfo of type id-data: an OCTET STRING. */
class DataContent extends OctetString {
}
