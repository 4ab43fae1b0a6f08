package ValleLin;

/** An OBJECT IDENTIFIER in dotted form (a bag's or an attribute's type). */
class ObjectIdentifier {
    public String oid = "";
}
