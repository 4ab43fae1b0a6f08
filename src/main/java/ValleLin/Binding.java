package ValleLin;

import java.util.EnumMap;

/** The engine settings of one schema. */
public class Binding {
    private final EnumMap<BindingKey, Object> values = new EnumMap<BindingKey, Object>(BindingKey.class);

    public void put(BindingKey key, Object value) {
        this.values.put(key, value);
    }

    public Object resolve(BindingKey key) {
        return this.values.get(key);
    }
}
