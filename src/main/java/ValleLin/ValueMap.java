/*
 * HashMap from Aggregate to AggregateValue that accumulates one merged value per aggregate.
 * combine and combineReverse use whichever argument is non-null as the receiver of merge or
 * mergeReverse, returning null when both are null. addValue merges a new value into an existing
 * one with ValuePropagation. getValueAtIndex merges the stored value with null, converts it for
 * the requested mode and tags it with the index.
 */
package ValleLin;

import java.util.HashMap;

class ValueMap extends HashMap<Aggregate,AggregateValue> {
  public static AggregateValue combine(AggregateValue initialValue, AggregateValue value, PropagationMode mode, ValueDictionary dictionary)
          throws Exception{
    if (initialValue != null)
      return initialValue.merge(value, mode, dictionary);
    // Reached only when initialValue is null, so merging with it is the same as merging with null.
    if (value != null)
      return value.merge(initialValue, mode, dictionary);
    return null;
  }

  public static AggregateValue combineReverse(AggregateValue initialValue, AggregateValue value, PropagationMode mode, ValueDictionary dictionary)
          throws Exception{
    if (initialValue != null)
      return initialValue.mergeReverse(value, mode, dictionary);
    if (value != null)
      return value.mergeReverse(null, mode, dictionary);
    return null;
  }

  public void addValue(Aggregate aggregate, AggregateValue value, ValueDictionary dictionary)
          throws Exception {
    // Null values are ignored. A merge that returns null keeps the old entry instead of removing
    // it.
    if (value == null)
      return;
    AggregateValue oldValue = containsKey(aggregate) ? get(aggregate) : null;
    if (oldValue == null)
      put(aggregate, value);
    else {
      AggregateValue result = combine(oldValue, value, PropagationMode.ValuePropagation, dictionary);
      if (result != null)
        put(aggregate, result);
    }
  }

  public AggregateValue getValueAtIndex(Aggregate aggregate, int index, PropagationMode mode, ValueDictionary dictionary)
          throws Exception{
    AggregateValue value = containsKey(aggregate) ? get(aggregate) : null;
    // Merging with null yields the mode-specific form of the stored value; a missing key gives
    // null.
    AggregateValue result = value == null ? null : value.merge(null, mode, dictionary);
    if (result != null)
      result = result.convert(mode);
    // A negative index skips setIndex and returns the converted value untagged.
    if (result != null  &&  index >= 0)
      result.setIndex(aggregate, index);
    return result;
  }
}
