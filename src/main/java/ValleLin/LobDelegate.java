package ValleLin;

public class LobDelegate extends CursorBase implements Cursor {
    public LobDelegate(ResultContext context, ResultSetReader2 reader, License license) {
        super(context, reader, license);
    }

    @Override
    public boolean a() throws Exception {
        if (this.a instanceof Cursor) {
            return ((Cursor)this.a).a();
        } else {
            return false;
        }
    }

    @Override
    public boolean b() {
        if (this.a instanceof Cursor) {
            return ((Cursor)this.a).b();
        } else {
            return false;
        }
    }
}
