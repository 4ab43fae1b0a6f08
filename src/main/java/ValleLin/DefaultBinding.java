package ValleLin;

/**
 * The engine settings every schema starts from, and the connection's one REST session.
 */
public class DefaultBinding {
    public static final Binding INSTANCE = new Binding();

    static {
        apply(INSTANCE);
    }

    private DefaultBinding() {
    }

    public static void apply(Binding binding) {
        binding.put(BindingKey.PreferredDateFormats, new String[0]);
        binding.put(BindingKey.NormalizationOptions, NormalizationRules.DEFAULT);
        binding.put(BindingKey.QueryEvaluation, EvaluationProvider.class);
        binding.put(BindingKey.ValidateUpdateColumns, new String[0]);
        binding.put(BindingKey.ValidateInsertColumns, new String[0]);
        binding.put(BindingKey.CustomizedSysTableColumns, new String[0]);
        binding.put(BindingKey.SupportEnhancedSql, Boolean.TRUE);
        binding.put(BindingKey.AssumeColumnsAreStandard, Boolean.TRUE);
        binding.put(BindingKey.SupportsMetadataTableExactFilter, Boolean.FALSE);
    }

    /** The connection's REST session, created with its logon token provider on first use. */
    public static RestSession getConnection(ConnectionHandle handle) throws ConnectorException {
        synchronized (handle.getShared()) {
            RestSession session = handle.getShared().session;
            if (session == null) {
                session = new RestSession(handle, new LogonTokenProvider(handle), ServiceUrls.forConnection(handle));
                handle.getShared().session = session;
            }
            return session;
        }
    }
}
