package ValleLin;

public class SapBusinessObjectsConfig extends AbstractBindingContext {
  @Override
  public void configure() {
    Binding serviceBinding = new Binding();
    DefaultBinding.apply(serviceBinding);

    putBinding("administration", serviceBinding);
    putBinding("reporting", serviceBinding);

    serviceBinding.put(BindingKey.PreferredDateFormats, new String[] {
        "yyyy-MM-dd'T'HH:mm:ss.fffzzz", "MMM d, yyyy h:mm a" });

    serviceBinding.put(BindingKey.NormalizationOptions,
        NormalizationRules.parse("ExpandAsterisk,ReplaceOrLogicalOperatorWithInClause"));

    serviceBinding.put(BindingKey.QueryEvaluation,
        SecureDataProvider.class);

    serviceBinding.put(BindingKey.ValidateUpdateColumns,
        new String[] { "ReadOnly" });

    serviceBinding.put(BindingKey.ValidateInsertColumns,
        new String[] { "ReadOnly" });

    serviceBinding.put(BindingKey.CustomizedSysTableColumns,
        new String[] { "IsTimeCheckColumn=IsTimeCheckColumn" });

    serviceBinding
        .put(BindingKey.UpdateQueryKeyColumnProvider, QueryKeyProvider.class);

    serviceBinding
        .put(BindingKey.DeleteQueryKeyColumnProvider, QueryKeyProvider.class);

    Binding universeBinding = new Binding();
    DefaultBinding.apply(universeBinding);

    universeBinding.put(BindingKey.PreferredDateFormats,
        new String[] { "yyyy-MM-dd'T'HH:mm:ss.fffzzz" });

    universeBinding.put(
        BindingKey.CustomizedSysTableColumns,
        new String[] { "Path=ItemPath", "OLAPType=Type",
            "Dimension=DimensionName", "Hierarchy=Hierarchy" });

    universeBinding.put(BindingKey.SupportEnhancedSql, Boolean.valueOf(false));
    universeBinding.put(BindingKey.NormalizationOptions,
        NormalizationRules.DEFAULT);

    universeBinding.put(BindingKey.QueryEvaluation,
        EvaluationProvider.class);

    universeBinding.put(BindingKey.AssumeColumnsAreStandard, Boolean.valueOf(false));

    putBinding("sapbusinessobjectsbi", universeBinding);
  }

  @Override
  protected String currentKey() {
    return StringUtil.normalize(StringUtil.nonEmptyOr(
        getContext().getValue("schema"), "sapbusinessobjectsbi"));
  }
}
