package ValleLin;

import java.util.HashMap;

class ValueMap extends HashMap<Aggregate,AggregateValue> {
  public static AggregateValue combine(AggregateValue initialValue, AggregateValue value, PropagationMode validation, ValueDictionary dictionary)
          throws Exception{
    if (initialValue != null)
      return initialValue.merge(value, validation, dictionary);
    if (value != null)
      return value.merge(initialValue, validation, dictionary);
    return null;
  }

  public static AggregateValue combineReverse(AggregateValue initialValue, AggregateValue value, PropagationMode validation, ValueDictionary dictionary)
          throws Exception{
    if (initialValue != null)
      return initialValue.mergeReverse(value, validation, dictionary);
    if (value != null)
      return value.mergeReverse(null, validation, dictionary);
    return null;
  }

  public void addValue(Aggregate aggr, AggregateValue value, ValueDictionary dictionary)
          throws Exception {
    if (value == null)
      return;
    AggregateValue oldValue = containsKey(aggr) ? get(aggr) : null;
    if (oldValue == null)
      put(aggr, value);
    else {
      AggregateValue result = combine(oldValue, value, PropagationMode.ValuePropagation, dictionary);
      if (result != null)
        put(aggr, result);
    }
  }

  public AggregateValue getValueAtIndex(Aggregate aggr, int index, PropagationMode mode, ValueDictionary dictionary)
          throws Exception{
    AggregateValue value = containsKey(aggr) ? get(aggr) : null;
    AggregateValue result = value == null ? null : value.merge(null, mode, dictionary);
    if (result != null)
      result = result.convert(mode);
    if (result != null  &&  index >= 0)
      result.setIndex(aggr, index);
    return result;
  }
}
