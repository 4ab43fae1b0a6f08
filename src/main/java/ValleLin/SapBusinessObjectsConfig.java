package ValleLin;

public class SapBusinessObjectsConfig extends AbstractBindingContext {
  @Override
  public void configure() {
    Binding localBinding1 = new Binding();
    DefaultBinding.apply(localBinding1);

    putBinding("administration", localBinding1);
    putBinding("reporting", localBinding1);

    localBinding1.put(BindingKey.PreferredDateFormats, (Object) new String[] {
        "yyyy-MM-dd'T'HH:mm:ss.fffzzz", "MMM d, yyyy h:mm a" });

    localBinding1.put(BindingKey.NormalizationOptions,
        (Object) NormalizationRules.parse("ExpandAsterisk,ReplaceOrLogicalOperatorWithInClause"));

    localBinding1.put(BindingKey.QueryEvaluation,
        SecureDataProvider.class);

    localBinding1.put(BindingKey.ValidateUpdateColumns,
        (Object) new String[] { "ReadOnly" });

    localBinding1.put(BindingKey.ValidateInsertColumns,
        (Object) new String[] { "ReadOnly" });

    localBinding1.put(BindingKey.CustomizedSysTableColumns,
        (Object) new String[] { "IsTimeCheckColumn=IsTimeCheckColumn" });

    localBinding1
        .put(BindingKey.UpdateQueryKeyColumnProvider, QueryKeyProvider.class);

    localBinding1
        .put(BindingKey.DeleteQueryKeyColumnProvider, QueryKeyProvider.class);

    Binding localBinding2 = new Binding();
    DefaultBinding.apply(localBinding2);

    localBinding2.put(BindingKey.PreferredDateFormats,
        (Object) new String[] { "yyyy-MM-dd'T'HH:mm:ss.fffzzz" });

    localBinding2.put(
        BindingKey.CustomizedSysTableColumns,
        (Object) new String[] { "Path=ItemPath", "OLAPType=Type",
            "Dimension=DimensionName", "Hierarchy=Hierarchy" });

    localBinding2.put(BindingKey.SupportEnhancedSql, Boolean.valueOf(false));
    localBinding2.put(BindingKey.NormalizationOptions,
        (Object) NormalizationRules.DEFAULT);

    localBinding2.put(BindingKey.QueryEvaluation,
        EvaluationProvider.class);

    localBinding2.put(BindingKey.AssumeColumnsAreStandard, Boolean.valueOf(false));

    putBinding("sapbusinessobjectsbi", localBinding2);
  }

  @Override
  protected String currentKey() {
    return StringUtil.normalize(StringUtil.concatPath(
        getContext().getValue("schema"), "sapbusinessobjectsbi"));
  }
}
