package ValleLin;

/** A context-specific element ([0], [1]…); value is what an explicit tag holds, where its reader decodes it. */
class ContextElement extends Asn1Element {
    public Asn1Element value;
}
