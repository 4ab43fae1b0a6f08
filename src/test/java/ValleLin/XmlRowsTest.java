package ValleLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

/** XmlStreamBase reads an XML document into one row per element of its repeat path. */
class XmlRowsTest {
    private static final String XML = "<users><user id=\"1\"><name lang=\"en\">Ann</name><phone>1</phone><phone>2</phone>"
        + "<address><city>Oslo</city></address></user><note>x</note><user id=\"2\"><name>Bob</name></user><user id=\"3\">Cy</user></users>";

    private static ConnectionProperties operation() {
        ConnectionProperties p = new ConnectionProperties(null);
        p.setInput("repeatelementxpath", "/users/user");
        return p;
    }

    private static ByteArrayInputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void oneRowPerRepeatElement() throws Exception {
        ConnectionProperties p = operation();
        new XmlStreamBase(p).parse(xml(XML));
        List<ResultRow> rows = p.getRows();
        assertEquals(3, rows.size());
        assertEquals("1", rows.get(0).get("@id"));
        assertEquals("Ann", rows.get(0).get("name"));
        assertEquals("en", rows.get(0).get("name@lang"));
        assertEquals("1\r\n2", rows.get(0).get("phone"));
        assertEquals("Oslo", rows.get(0).get("address/city"));
        assertEquals("Bob", rows.get(1).get("name"));
        assertEquals(null, rows.get(1).get("phone"));
        assertEquals("Cy", rows.get(2).get("user"));
    }

    @Test
    void rowsAreWrittenEveryFlushThresholdElementsAndRepeatsIndexed() throws Exception {
        ConnectionProperties p = operation();
        List<Integer> rowsAtEachUser = new ArrayList<Integer>();
        new XmlStreamBase(p) {
            {
                this.flushThreshold = 2;
                this.indexLimit = -1;
            }

            @Override
            protected void onElement(String namespace, String name, String localName, boolean empty) {
                if (localName.equals("user")) {
                    rowsAtEachUser.add(p.getRows().size());
                }
            }
        }.parse(xml(XML));
        assertEquals(List.of(0, 0, 2), rowsAtEachUser);
        assertEquals(3, p.getRows().size());
        assertEquals("1", p.getRows().get(0).get("phone[0]"));
        assertEquals("2", p.getRows().get(0).get("phone[1]"));
    }

    @Test
    void elementMapAndBadXmlAreRefused() {
        assertTrue(assertThrows(ConnectorException.class, () -> new XmlStreamBase(operation()).setElementMap(new Hashtable()))
            .getMessage().startsWith("ElementMap is not available here."));
        assertThrows(ConnectorException.class, () -> new XmlStreamBase(operation()).parse(xml("<users><user>")));
    }
}
