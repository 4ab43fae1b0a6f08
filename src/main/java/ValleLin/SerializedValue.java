package ValleLin;

class SerializedValue {
    public String text = "";
    public int code = -1;

    public SerializedValue() {
    }

    public void readFrom(ProtocolInput r, int mark) {
        r.enter(mark);
        this.text = r.readString();
        // An optional nested element carries the numeric code
        if (r.hasMore()) {
            r.enter(160);
            this.code = r.readInteger();
            r.leave();
        }

        r.leave();
    }
}
