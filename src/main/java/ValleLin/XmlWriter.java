package ValleLin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;

/**
 * The base of the XML stream row readers. It reads an XML document with the JDK's StAX and hands
 * each element to startElement and endElement, keeping the element path, the element's text and
 * attributes here. Its state writes the rows into the operation (ConnectionProperties): one row
 * for each element of the repeat path, the "repeatelementxpath" input (such as /users/user).
 */
public abstract class XmlWriter {
    protected final RowState state;

    /** Whether the document gets a node of its own, above the repeat elements' nodes. */
    protected boolean pathEnabled = false;

    protected final XmlPath path = new XmlPath(null);

    protected Exception error;

    protected String localName;

    protected String namespace;

    /** Whether the elements' attributes are read. */
    protected boolean hasAttributes = true;

    protected final AttributeList attributes = new AttributeList();

    protected final StringBuilder text = new StringBuilder();

    /** Whether the current element has no content. */
    protected boolean closed;

    public XmlWriter(ConnectionProperties properties) {
        this.state = new RowState(properties, new XmlPath(properties.get("repeatelementxpath")));
    }

    /** Reads the document; rows are written at the checkpoints and at its end. */
    public void parse(InputStream in) throws ConnectorException {
        try {
            XMLInputFactory factory = XMLInputFactory.newInstance();
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLEventReader reader = factory.createXMLEventReader(in);
            onBegin();
            boolean started = false;
            while (reader.hasNext()) {
                XMLEvent event = reader.nextEvent();
                if (event.isStartElement()) {
                    QName name = event.asStartElement().getName();
                    this.attributes.clear();
                    for (Iterator<Attribute> i = event.asStartElement().getAttributes(); i.hasNext();) {
                        Attribute a = i.next();
                        this.attributes.add(qualified(a.getName()), a.getValue());
                    }
                    this.namespace = name.getNamespaceURI();
                    startElement(this.namespace, qualified(name), name.getLocalPart(), reader.peek().isEndElement());
                } else if (event.isCharacters()) {
                    this.text.append(event.asCharacters().getData());
                    onText(event.asCharacters().getData());
                } else if (event.isEndElement()) {
                    QName name = event.asEndElement().getName();
                    if (this.text.toString().trim().isEmpty()) {
                        this.text.setLength(0);
                    }
                    this.namespace = name.getNamespaceURI();
                    this.closed = started;
                    endElement(this.namespace, qualified(name), name.getLocalPart(), started);
                    failOnError();
                    checkpoint();
                }
                started = event.isStartElement();
                failOnError();
            }
        } catch (XMLStreamException e) {
            throw ExceptionFactory.wrap(e);
        }
        finish();
    }

    /** Reading with an element map (element path to field name). */
    public void setElementMap(Hashtable map) throws ConnectorException {
        unsupportedElementMap(map);
    }

    public abstract void unsupportedElementMap(Hashtable map) throws ConnectorException;

    public void finish() throws ConnectorException {
        failOnError();
    }

    public void startElement(String namespace, String name, String localName, boolean empty) {
        this.localName = localName;
        this.path.names.add(localName);
        this.text.setLength(0);
        this.closed = empty;
        try {
            onElement(namespace, name, localName, empty);
        } catch (ConnectorException e) {
            this.error = e;
        }
    }

    public void endElement(String namespace, String name, String localName, boolean empty) {
        this.path.names.remove(this.path.names.size() - 1);
        this.text.setLength(0);
    }

    protected abstract void onBegin() throws ConnectorException;

    protected abstract void onElement(String namespace, String name, String localName, boolean empty) throws ConnectorException;

    protected abstract void onText(String text) throws ConnectorException;

    /** A point where the rows read so far may be written; an error met while reading is thrown here. */
    protected void checkpoint() throws ConnectorException {
        failOnError();
    }

    private void failOnError() throws ConnectorException {
        if (this.error != null) {
            throw ExceptionFactory.wrap(this.error);
        }
    }

    private static String qualified(QName name) {
        return name.getPrefix().isEmpty() ? name.getLocalPart() : name.getPrefix() + ":" + name.getLocalPart();
    }

    /** An element path such as /users/user. */
    public static class XmlPath {
        private final List<String> names = new ArrayList<String>();

        XmlPath(String text) {
            for (String name : StringUtil.split(text, true, "/")) {
                this.names.add(name);
            }
        }

        public int getDepth() {
            return this.names.size();
        }

        /** The number of elements, as getDepth. */
        public int length() {
            return getDepth();
        }

        boolean startsWith(XmlPath other) {
            return other.getDepth() <= getDepth() && this.names.subList(0, other.getDepth()).equals(other.names);
        }

        @Override
        public String toString() {
            return this.names.isEmpty() ? "" : "/" + String.join("/", this.names);
        }
    }

    /** The current element's attributes, in order. */
    public static class AttributeList {
        private final List<String> names = new ArrayList<String>();
        private final List<String> values = new ArrayList<String>();

        void clear() {
            this.names.clear();
            this.values.clear();
        }

        void add(String name, String value) {
            this.names.add(name);
            this.values.add(value);
        }

        public int size() {
            return this.names.size();
        }

        public String getName(int i) {
            return this.names.get(i);
        }

        public String getValue(int i) {
            return this.values.get(i);
        }
    }

    /**
     * Writes the rows: a row is entered for an element of the repeat path and committed when it is
     * left. Its fields are named by their paths below that element (name, address/city, name@lang;
     * its own attributes as {@code @id}); its own text is named by its element name.
     */
    public class RowState {
        private final ConnectionProperties properties;
        private final XmlPath repeat;
        private boolean enabled;
        private int depth;
        private String row;

        RowState(ConnectionProperties properties, XmlPath repeat) {
            this.properties = properties;
            this.repeat = repeat;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /** Whether the current element is one of the repeat path or within one, or a row is being written. */
        public boolean isTracking() {
            return this.enabled && this.repeat.getDepth() > 0 && (this.depth > 0 || path.startsWith(this.repeat));
        }

        public XmlPath getPath() {
            return this.repeat;
        }

        public void enter(String name) {
            if (this.depth++ == 0) {
                this.row = name;
            }
        }

        public void pop() {
            if (--this.depth == 0) {
                this.properties.commitRow();
            }
        }

        /** Whether the row being written is a whole row, not one within another. */
        public boolean isBatchComplete() {
            return this.depth == 1;
        }

        public void record(String path, String value) {
            String name = path.startsWith(this.row + "/") ? path.substring(this.row.length() + 1)
                : path.startsWith(this.row) ? path.substring(this.row.length()) : path;
            this.properties.set(name, value);
        }

        public void recordProperty(String path, String localName, String text) {
            this.properties.set(localName, text);
        }
    }
}
