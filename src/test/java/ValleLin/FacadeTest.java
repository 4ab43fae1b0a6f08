package ValleLin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The component facades create their component and relay its events to their listener. */
class FacadeTest {
    private final List<String> events = new ArrayList<String>();

    /** A listener of the type that notes each event's name. */
    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            this.events.add(method.getName());
            return null;
        }));
    }

    @Test
    void parserAdapterRunsACommand() {
        ParserAdapter parser = new ParserAdapter(listener(FlagWriter.class));
        parser.loadStream(new ByteArrayInputStream("SELECT Id, Name AS N FROM Users WHERE Id = @id".getBytes(StandardCharsets.UTF_8)));
        parser.setParameterValue("id=5");
        parser.executeCommand();
        assertEquals("SELECT Id, Name AS N FROM Users WHERE Id = 5", parser.getCommandText());
        assertEquals("5", parser.getParameterValue("id"));
        assertEquals(2, parser.getColumnCount());
        assertEquals("N", parser.getColumnName(1));
        assertEquals(List.of("writeFlagBlock", "setFlags", "setListFlags", "clearFlags"), this.events);
        assertEquals(3, assertThrows(EngineException.class, () -> parser.getParameterValue("other")).getCode());
        parser.loadStream(new ByteArrayInputStream("SELECT FROM".getBytes(StandardCharsets.UTF_8)));
        assertThrows(EngineException.class, parser::executeCommand);
        assertEquals("setNamedFlags", this.events.get(this.events.size() - 1));
    }

    @Test
    void translatorsTranslateEscapesAndRelayTheirEvents() {
        EngineHandler conversion = new EngineHandler(listener(EngineListener.class));
        assertEquals("SELECT UCASE(Name) FROM Users", conversion.translate("SELECT {fn UCASE(Name)} FROM Users"));
        assertEquals(List.of("onInput", "onOutput", "onMessage"), this.events);

        this.events.clear();
        ListenerAdapter session = new ListenerAdapter(listener(EngineCallback.class));
        assertEquals("SELECT * FROM Documents WHERE Updated > '2024-01-02'", session.translate("SELECT * FROM Documents WHERE Updated > {d '2024-01-02'}"));
        assertEquals(List.of("onEvent", "onMessages", "onProgress", "onData"), this.events);

        this.events.clear();
        TranslationListenerAdapter translation = new TranslationListenerAdapter(listener(TranslationListener.class));
        assertEquals("SELECT {x} FROM a LEFT JOIN b ON a.x = b.x", translation.translate("SELECT {x} FROM {oj a LEFT JOIN b ON a.x = b.x}"));
        assertEquals(List.of("reset", "warning", "info", "property", "message", "status"), this.events);

        assertEquals(12, assertThrows(EngineException.class, () -> conversion.translate("{fn UCASE(x)")).getCode());
        assertEquals(10, assertThrows(EngineException.class, () -> session.translate("SELECT 1 }")).getCode());
        assertEquals("onError", this.events.get(this.events.size() - 1));
        assertThrows(EngineException.class, () -> translation.translate("{fn x"));
        assertEquals("errorAt", this.events.get(this.events.size() - 1));
    }

    @Test
    void delegatingListenerRelaysToItsOwner() {
        new DelegatingListener(listener(EventSink.class), "feed").receive("Status: open\nfirst line");
        assertEquals(List.of("handleEvent", "handleRecord", "handleMessage"), this.events);
    }

    @Test
    void forwardingTransferListenerUploadsAndRefusesS3Settings(@TempDir Path dir) throws Exception {
        ForwardingTransferListener transfer = new ForwardingTransferListener(listener(CompositeValueSource.class), null);
        transfer.config("RemotePath=" + Files.createDirectory(dir.resolve("bucket")));
        File report = Files.writeString(dir.resolve("report.pdf"), "pdf").toFile();
        assertEquals(List.of("report.pdf"), transfer.upload(report, new File(dir.toFile(), "missing.pdf")).transferred);
        assertEquals("pdf", Files.readString(dir.resolve("bucket/report.pdf")));
        assertEquals(List.of("onProgress", "onItem", "onProgress", "onItem"), this.events);
        BaseException e = assertThrows(BaseException.class, () -> transfer.config("StorageClass=GLACIER"));
        assertEquals(202, e.getCode());
        assertEquals("Unknown config property name \"StorageClass\".", e.getMessage());
    }
}
