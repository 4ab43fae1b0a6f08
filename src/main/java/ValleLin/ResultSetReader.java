package ValleLin;

import java.util.Vector;

class ResultSetReader {
    public Vector<Row> rows;
    public Vector<DetailReader> details;

    public ResultSetReader() {
        this.rows = new Vector<>();
        this.details = null;
    }

    public void read(ProtocolInput protocolInput) {
        protocolInput.k();
        protocolInput.k();

        while (protocolInput.o()) {
            Row row = new Row();
            row.a(protocolInput);
            this.rows.add(row);
        }

        protocolInput.l();

        if (protocolInput.o()) {
            this.details = new Vector<>();
            protocolInput.k();
            DetailReader.a(protocolInput, this.details);
            protocolInput.l();
        }

        protocolInput.l();
    }
}
