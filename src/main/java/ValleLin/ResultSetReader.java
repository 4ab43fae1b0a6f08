/*
 * Reads a nested sequence from a ProtocolInput. The inner sequence supplies rows until it is
 * exhausted. An optional second sequence supplies details, and details stays null when it is
 * absent. The enter and leave calls must stay paired in this order for the input position to
 * remain correct.
 */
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
        protocolInput.enterSequence();
        protocolInput.enterSequence();

        while (protocolInput.hasMore()) {
            Row row = new Row();
            row.read(protocolInput);
            this.rows.add(row);
        }

        protocolInput.leave();

        if (protocolInput.hasMore()) {
            this.details = new Vector<>();
            protocolInput.enterSequence();
            DetailReader.readAll(protocolInput, this.details);
            protocolInput.leave();
        }

        protocolInput.leave();
    }
}
