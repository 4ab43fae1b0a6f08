package ValleLin;

/** The DER writer under the name the X.509 element classes use (wrap, write). */
class DerOutput extends ProtocolOutput {
}
