/*
 * Reads one payload from the input, building the extended form when the peeked tag is 161 and the
 * standard form otherwise, and assigns only that field.
 */
package ValleLin;

class PacketPayload {
    public StandardPayload defaultPayload = null;
    public ExtendedPayload extendedPayload = null;

    public void readPayload(ProtocolInput input) {
        int type = input.peekTag();

        if (type == 161) {
            this.extendedPayload = new ExtendedPayload();
            this.extendedPayload.read(input, type);
        } else {
            this.defaultPayload = new StandardPayload();
            this.defaultPayload.read(input);
        }
    }
}
