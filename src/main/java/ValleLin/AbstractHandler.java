package ValleLin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the handler of one script element. The script reader calls start with the
 * element's context, whose inputs are the element's attributes, then setElementName, characters,
 * addChild for the handler of each child element, end and finish; or skip for an element it passes.
 */
public abstract class AbstractHandler {
    /** The content of the element's children. */
    protected List<Object> children = new ArrayList<Object>();

    /** Children added and not yet in children. */
    protected Collection<Object> pendingChildren = new ArrayList<Object>();

    protected Map<String, String> attributes = new LinkedHashMap<String, String>();

    /** The attributes with a prefix, such as xs:type and other:xPath. */
    protected Map<String, String> properties = new LinkedHashMap<String, String>();

    protected int skippedCount;

    public AbstractHandler() {
    }

    public AbstractHandler(ConnectionProperties context) throws ConnectorException {
        start(context);
    }

    public abstract void setElementName(String name);

    public abstract void start(ConnectionProperties context) throws ConnectorException;

    public abstract void addChild(Object child);

    public abstract void end() throws ConnectorException;

    public abstract void characters(char[] chars, int start, int length) throws Exception;

    public abstract void finish() throws ConnectorException;

    public abstract void skip(ConnectionProperties context) throws ConnectorException;

    protected void readAttributes(ConnectionProperties context) {
        for (Map.Entry<String, String> e : context.getInputs().entrySet()) {
            (e.getKey().indexOf(':') > 0 ? this.properties : this.attributes).put(e.getKey(), e.getValue());
        }
    }
}
