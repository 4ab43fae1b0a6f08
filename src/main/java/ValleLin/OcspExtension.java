package ValleLin;

import java.util.Vector;

/** An extension of an OCSP response (the singleExtensions of CertStatus). */
class OcspExtension extends Extension {
    /** Reads Extensions ::= SEQUENCE OF Extension into the list. */
    public static void readAll(ProtocolInput in, Vector<OcspExtension> extensions) {
        in.enterSequence();
        while (in.hasMore()) {
            OcspExtension extension = new OcspExtension();
            extension.read(in);
            extensions.add(extension);
        }
        in.leave();
    }
}
