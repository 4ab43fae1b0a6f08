package ValleLin;

import java.util.Vector;

public class ForwardingTransferListener extends AbstractTransfer<TransferConfig, Object, TransferResult> {
    private Vector pendingItems = new Vector();
    private Vector doneItems = new Vector();
    private Vector errorItems = new Vector();

    private CompositeValueSource listener = null;

    public ForwardingTransferListener(Object owner, Object context) {
        super(owner, context, 1);
        if (owner instanceof CompositeValueSource) {
            this.listener = (CompositeValueSource)owner;
        }

    }

    @Override
    protected TransferResult a() {
        return new TransferResult();
    }

    @Override
    protected Vector c() {
        if (this.pendingItems == null) {
            this.pendingItems = new Vector();
        }

        return this.pendingItems;
    }

    @Override
    protected Vector d() {
        if (this.doneItems == null) {
            this.doneItems = new Vector();
        }

        return this.doneItems;
    }

    @Override
    protected Vector e() {
        if (this.errorItems == null) {
            this.errorItems = new Vector();
        }

        return this.errorItems;
    }

    @Override
    protected String a(PropertyAccessor property) throws BaseException {
        if (!property.a("EnableTransferAcceleration") && !property.a("UseTransferAcceleration") && !property.a("StorageClass") && !property.a("ProductToken") && !property.a("UserToken") && !property.a("UseServerSideEncryption")) {
            return super.a(property);
        } else {
            throw new BaseException(202, "Unknown config property name \"" + property.d() + "\".");
        }
    }

    @Override
    public void a(int index, int count, boolean[] flags) {
        if (this.listener != null) {
            this.listener.a(index, count, flags);
        }

    }

    @Override
    public void a(int index, String name, String path, long size, String type, String state, String message) {
        if (this.listener != null) {
            this.listener.a(index, name, path, size, type, state, message);
        }

    }
}
