/*
 * Holds one DAV property: its namespace, name, status, language, type and value. The no-argument
 * constructor uses namespace "DAV:", status 0 and empty strings for the rest.
 */
package ValleLin;

public class DavPropertyInfo extends BaseDavProperty {

    private String name;
    /**
     * There is no setter for status, so it keeps the value given to the constructor.
     */
    private int status;
    private String lang;
    private String type;
    private String namespace;
    private String value;

    public DavPropertyInfo() {
        this("DAV:", "", 0, "", "", "");
    }

    public DavPropertyInfo(String namespace, String name, int status,
            String lang, String type, String value) {
        this.namespace = namespace;
        this.name = name;
        this.status = status;
        this.lang = lang;
        this.type = type;
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Makes clone public and leaves the copying to the parent class's clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
