package ValleLin;

/** The driver's licence as installed on this machine. */
public class License {
    private final String serialNumber;
    private final String text;

    public License(String serialNumber, String text) {
        this.serialNumber = serialNumber;
        this.text = text;
    }

    public boolean isLicensed() {
        return this.serialNumber != null;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public String getText() {
        return this.text;
    }
}
