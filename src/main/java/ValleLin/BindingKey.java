package ValleLin;

/** The engine settings that a schema's binding gives. */
public enum BindingKey {
    PreferredDateFormats,
    NormalizationOptions,
    QueryEvaluation,
    ValidateUpdateColumns,
    ValidateInsertColumns,
    CustomizedSysTableColumns,
    UpdateQueryKeyColumnProvider,
    DeleteQueryKeyColumnProvider,
    SupportEnhancedSql,
    AssumeColumnsAreStandard,
    SupportsMetadataTableExactFilter
}
