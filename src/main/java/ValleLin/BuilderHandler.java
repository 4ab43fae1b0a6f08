/*
 * Turns parse callbacks into a ContentBuilder: start creates the builder and reads attributes,
 * setElementName, characters and addChild feed it, end hands over children, attributes and
 * properties, and finish completes it. Every call except finish and skip uses builder without a
 * check, so start must run first.
 */
package ValleLin;

public class BuilderHandler extends AbstractHandler implements ContentHandler {
    public ContentBuilder builder;

    public BuilderHandler() {
    }

    public BuilderHandler(ConnectionProperties connectionProperties) throws ConnectorException {
        super(connectionProperties);
    }

    @Override
    public void setElementName(String name) {
        builder.setName(name);
    }

    @Override
    public void start(ConnectionProperties connectionProperties) throws ConnectorException {
        builder = new ContentBuilder(connectionProperties);
        readAttributes(connectionProperties);
    }

    @Override
    public void addChild(Object child) {
        // Arguments that are not ContentHandler instances, null included, are dropped without
        // error.
        if (child != null && (child instanceof ContentHandler)) {
            builder.addHandler((ContentHandler) child);
        }
    }

    @Override
    public void end() throws ConnectorException {
        // Pending children are merged before the count test, so a single pending child still goes
        // through setChild.
        children.addAll(pendingChildren);
        builder.setAttributes(attributes);
        builder.setProperties(properties);
        // Exactly one child goes to setChild; zero or several, an empty list included, go to
        // setChildren.
        if (children.size() == 1) {
            builder.setChild(children.get(0));
        } else {
            builder.setChildren(children);
        }
    }

    @Override
    public void characters(char[] chars, int start, int length) throws Exception {
        builder.appendText(new String(chars, start, length));
    }

    @Override
    public void finish() throws ConnectorException {
        if (builder != null) {
            builder.complete();
        }
    }

    @Override
    public void skip(ConnectionProperties connectionProperties) throws ConnectorException {
        skippedCount++;
        connectionProperties.skipCurrent();
    }
}
