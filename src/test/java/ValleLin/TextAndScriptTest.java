package ValleLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/** LineBreakingWriter wraps text at its width; BuilderHandler builds a script element's content. */
class TextAndScriptTest {
    private static String wrap(String text, int width, LayoutContext layout) {
        LineBreakingWriter w = new LineBreakingWriter(new TextTarget() {
            @Override
            public int getLimit() {
                return width;
            }

            @Override
            public void setResult(String content) {
            }
        });
        w.setLayoutContext(layout);
        w.write(text);
        w.close();
        return w.getContent();
    }

    @Test
    void lineBreakingWriterWrapsAtItsWidth() {
        assertEquals("abcd\nefgh\nij", wrap("abcdefghij", 4, null));
        assertEquals("ab\ncdef\nghij\n", wrap("abcdefghij", 4, () -> 2));
        assertEquals("a c\nd\nef", wrap("a c\nd\nef", 4, null));
        assertEquals("ab\n", wrap("ab", 4, null));
    }

    @Test
    void builderHandlerBuildsTheElementFromItsParts() throws Exception {
        ConnectionProperties context = new ConnectionProperties(null);
        context.setInput("name", "Id");
        context.setInput("xs:type", "int");
        BuilderHandler child = new BuilderHandler(context);
        child.setElementName("attr");
        child.end();
        child.finish();

        BuilderHandler handler = new BuilderHandler();
        handler.start(new ConnectionProperties(null));
        handler.setElementName("rsb:info");
        handler.characters("Users".toCharArray(), 0, 5);
        handler.addChild(child);
        handler.end();
        handler.finish();
        XmlElement info = handler.builder.getContent();
        assertEquals("rsb:info", info.getName());
        assertEquals("Users", info.getValue());
        XmlElement attr = info.getChild(0);
        assertEquals("attr", attr.getName());
        StringBuilder xml = new StringBuilder();
        attr.writeXml("", xml);
        assertEquals("<attr name=\"Id\" xs:type=\"int\"></attr>", xml.toString().trim());
        assertSame(attr, context.getObject("attr"));

        context.set("Id", "1");
        handler.skip(context);
        context.commitRow();
        assertEquals(null, context.getRows().get(0).get("Id"));
    }
}
