/*
 * Reads a string, and optionally an integer code, from one tagged protocol element; the code stays
 * -1 and the text stays empty until readFrom sets them.
 */
package ValleLin;

class SerializedValue {
    public String text = "";
    public int code = -1;

    public SerializedValue() {
    }

    public void readFrom(ProtocolInput input, int tag) {
        input.enter(tag);
        this.text = input.readString();
        // An optional nested element carries the numeric code
        if (input.hasMore()) {
            // The nested element is entered and left around the integer read, so the outer leave
            // below closes the tagged element.
            input.enter(160);
            this.code = input.readInteger();
            input.leave();
        }

        input.leave();
    }
}
