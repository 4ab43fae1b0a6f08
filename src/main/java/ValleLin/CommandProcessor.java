package ValleLin;

import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the library's command processor behind ParserAdapter. Its command is SQL text,
 * loaded from a stream or set, with @name parameters; execute reads it with the driver's SqlParser,
 * and a SELECT's result columns are its select list. Its events go to its FlagWriter: the start of
 * an execution (which may cancel it), a command that cannot be read (which may be passed over),
 * the columns, their count and each block of command text loaded.
 */
public class CommandProcessor extends CommandProcessorBase {
    public boolean initializing;
    private final FlagWriter events;
    private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    private boolean validating;
    private boolean enabled;
    private String source = "";
    private String target = "";
    private String format = "";
    private int level;

    public CommandProcessor(FlagWriter events, Object owner) {
        this.events = events;
    }

    public void setValidating(boolean validating) {
        this.validating = validating;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<ColumnInfo> getColumns() {
        return this.columns;
    }

    /** The command with its parameters' values in place. */
    public String getCommandText() {
        Matcher m = Pattern.compile("@(\\w+)").matcher(this.text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(this.parameters.getOrDefault(m.group(1), m.group())));
        }
        return m.appendTail(sb).toString();
    }

    public String getParameterValue(String name) throws BaseException {
        if (!this.parameters.containsKey(name)) {
            throw new BaseException(3, "Unknown parameter: " + name);
        }
        return this.parameters.get(name);
    }

    public void execute() throws BaseException {
        boolean[] cancel = { false };
        this.events.setFlags(0, cancel);
        if (cancel[0]) {
            return;
        }
        this.columns.clear();
        try {
            Statement statement = SqlParser.parse(getCommandText());
            if (statement instanceof SelectStatement) {
                for (Predicate p : ((SelectStatement) statement).getColumns()) {
                    this.columns.add(new ColumnInfo(this.columns.size() + 1, "", statement.getSchemaName(), statement.getTableName(),
                        p.getAlias(), Types.VARCHAR, ResultSetMetaData.columnNullableUnknown, 0, 0, 0, false, false, false, true, false,
                        false, false, "VARCHAR", String.class.getName(), null));
                }
            }
        } catch (ConnectorException e) {
            boolean[] passOver = { false };
            this.events.setNamedFlags(this.source, 0, 0, e.getMessage(), passOver);
            if (!passOver[0]) {
                throw new BaseException(e, 4, e.getMessage());
            }
        }
        String[] names = new String[this.columns.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = this.columns.get(i).getName();
        }
        this.events.setListFlags(names, new boolean[1]);
        this.events.clearFlags(names.length);
    }

    public void close() throws BaseException {
        this.columns.clear();
        this.parameters.clear();
        setText("");
    }

    @Override
    protected void loaded(byte[] data) {
        this.events.writeFlagBlock(data, this.source, 0, data.length);
        super.loaded(data);
    }
}
