package ValleLin;

import java.util.List;

public class TemplateEntry extends ColumnInfo {

    private final String displayName;
    private final String description;

    public TemplateEntry(int id, String name, String sourceName, String label, String displayName, String type, String description, int length, int precision, int scale, int typeCode, int ccsid, boolean nullable, boolean searchable, boolean writable, boolean queryable, boolean orderable, boolean aggregate, boolean identity, String section, String originalName, List<String> options) {
        super(id, name, sourceName, label, type, length, precision, scale, typeCode, ccsid, nullable, searchable, writable, queryable, orderable, aggregate, identity, section, originalName, options);
        this.displayName = displayName;
        this.description = description;
    }

    TemplateEntry(int id, String name, String sourceName, String label, String displayName, String type, String description, int width, int fieldLength, int significantWidth, int maximumLength, int decimals, boolean nullable, boolean searchable, boolean writable, boolean queryable, boolean orderable, boolean aggregate, boolean identity, String refName, String countCol, ColumnProperties properties) {
        super(id, name, sourceName, label, (String) null, type, (String) null, width, fieldLength, significantWidth, maximumLength, decimals, ColumnFlags.toFlags(nullable, searchable, writable, queryable, orderable, aggregate, identity), refName, countCol, properties);
        this.displayName = displayName;
        this.description = description;
    }

    @Override
    public String f() {
        return this.displayName;
    }

    @Override
    public String h() {
        return this.description;
    }

    @Override
    public ColumnInfo x() {
        TemplateEntry info = new TemplateEntry(this.a, this.b, this.c, this.d, this.displayName, this.e, this.description, this.f, this.j, this.g, this.h, this.i, this.o(), this.p(), this.q(), this.r(), this.s(), this.t(), this.u(), this.l, this.m, this.y());
        return info;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.x();
    }

    public static TemplateEntry create(int type, String name, String displayName, String section, String description, ColumnInfo info) {
        return new TemplateEntry(type, info.c(), info.d(), name, displayName, section, description, info.i(), info.j(), info.k(), info.l(), info.m(), info.o(), info.p(), info.q(), info.r(), info.s(), info.t(), info.u(), info.v(), info.w(), info.y());
    }

    public static TemplateEntry copyWithId(int type, TemplateEntry other) {
        return new TemplateEntry(type, other.c(), other.d(), other.e(), other.f(), other.g(), other.h(), other.i(), other.j(), other.k(), other.l(), other.m(), other.o(), other.p(), other.q(), other.r(), other.s(), other.t(), other.u(), other.v(), other.w(), other.y());
    }

    public static TemplateEntry normalizeCase(TemplateEntry column, int NORMALIZE_MODE) {
        if (column == null) {
            return null;
        } else if (NORMALIZE_MODE == 0) {
            return (TemplateEntry) column.x();
        } else {
            String name = column.c();
            String sourceName = column.d();
            String label = column.e();
            String displayName = column.f();
            String section = column.g();
            String alt = column.h();
            if ((NORMALIZE_MODE & 1) > 0) {
                if (name != null) {
                    name = name.toUpperCase();
                }
                if (sourceName != null) {
                    sourceName = sourceName.toUpperCase();
                }
                if (label != null) {
                    label = label.toUpperCase();
                }
                if (displayName != null) {
                    displayName = displayName.toUpperCase();
                }
                if (section != null) {
                    section = section.toUpperCase();
                }
                if (alt != null) {
                    alt = alt.toUpperCase();
                }
            }
            return new TemplateEntry(column.a, name, sourceName, label, displayName, section, alt, column.f, column.j, column.g, column.h, column.i, column.o(), column.p(), column.q(), column.r(), column.s(), column.t(), column.u(), column.l, column.m, column.n);
        }
    }

}
