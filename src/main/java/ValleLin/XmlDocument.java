package ValleLin;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An XML document read through a cursor: setXPath moves it to the element of an absolute path
 * of local names, prefixes left aside ("/Envelope/Body/Fault", "port[2]" for the second port);
 * the attributes, text, children and XML of that element are then read. Text that is not XML
 * fails with an IllegalArgumentException.
 */
public class XmlDocument {
    private Document document;
    private Element current;

    /** Reads XML text into a DOM document, fetching no external entities and no external DTD. */
    static Document parse(String xml, boolean namespaceAware) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(namespaceAware);
        f.setFeature("http://xml.org/sax/features/external-general-entities", false);
        f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    public void loadXml(String xml) {
        try {
            this.document = parse(xml, true);
        } catch (Exception e) {
            throw new IllegalArgumentException("The text is not valid XML: " + e.getMessage(), e);
        }
        this.current = this.document.getDocumentElement();
    }

    /** Every path is resolved as it is set, which is what "ResolveXPathOnSet=true" asks. */
    public void config(String option) {
    }

    public boolean hasXPath(String path) {
        return find(path) != null;
    }

    /** Moves the cursor to the element of the path (none when the document has no such element). */
    public void setXPath(String path) {
        this.current = find(path);
    }

    private Element find(String path) {
        Element e = null;
        for (String step : path.substring(1).split("/")) {
            int n = 1;
            String name = step;
            if (step.endsWith("]")) {
                n = Integer.parseInt(step.substring(step.indexOf('[') + 1, step.length() - 1));
                name = step.substring(0, step.indexOf('['));
            }
            List<Element> candidates = e == null ? List.of(this.document.getDocumentElement()) : children(e);
            e = null;
            for (Element c : candidates) {
                if (localName(c).equals(name) && --n == 0) {
                    e = c;
                    break;
                }
            }
            if (e == null) {
                return null;
            }
        }
        return e;
    }

    private static List<Element> children(Element e) {
        List<Element> result = new ArrayList<Element>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                result.add((Element) c);
            }
        }
        return result;
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    public int getAttributeCount() {
        return this.current == null ? 0 : this.current.getAttributes().getLength();
    }

    public String getAttributeName(int i) {
        return localName(this.current.getAttributes().item(i));
    }

    public String getAttributeValue(int i) {
        return this.current.getAttributes().item(i).getNodeValue();
    }

    public String getText() {
        return this.current == null ? "" : this.current.getTextContent().trim();
    }

    public int getChildCount() {
        return this.current == null ? 0 : children(this.current).size();
    }

    /** The qualified name of a child element, such as wsdl:binding. */
    public String getChildName(int i) {
        return children(this.current).get(i).getNodeName();
    }

    /** The element as XML, with the namespaces it uses. */
    public String getXml() {
        if (this.current == null) {
            return null;
        }
        try {
            StringWriter w = new StringWriter();
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.transform(new DOMSource(this.current), new StreamResult(w));
            return w.toString();
        } catch (javax.xml.transform.TransformerException e) {
            throw new IllegalStateException(e);
        }
    }
}
