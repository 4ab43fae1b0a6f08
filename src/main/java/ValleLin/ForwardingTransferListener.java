/*
 * Transfer built on AbstractTransfer that produces TransferResult objects and keeps pending, done
 * and error items in three Vectors. Each Vector getter recreates its list on demand, so none of
 * them returns null. Six transfer-specific setting names are refused and every other setting goes
 * to the base class. Progress and per-item callbacks are relayed to the owner, but only when the
 * owner is a CompositeValueSource; otherwise they do nothing.
 */
package ValleLin;

import java.util.Vector;

public class ForwardingTransferListener extends AbstractTransfer<TransferConfig, Object, TransferResult> {
    private Vector pendingItems = new Vector();
    private Vector doneItems = new Vector();
    private Vector errorItems = new Vector();

    private CompositeValueSource listener = null;

    public ForwardingTransferListener(Object owner, Object context) {
        super(owner, context, 1);
        // Any other kind of owner leaves listener null, which turns onProgress and onItem into
        // silent no-ops.
        if (owner instanceof CompositeValueSource) {
            this.listener = (CompositeValueSource)owner;
        }

    }

    @Override
    protected TransferResult createResult() {
        return new TransferResult();
    }

    @Override
    protected Vector getPendingItems() {
        // The list is rebuilt when the field has been set to null, so the base class always
        // receives a usable list; the same holds for the done and error getters.
        if (this.pendingItems == null) {
            this.pendingItems = new Vector();
        }

        return this.pendingItems;
    }

    @Override
    protected Vector getDoneItems() {
        if (this.doneItems == null) {
            this.doneItems = new Vector();
        }

        return this.doneItems;
    }

    @Override
    protected Vector getErrorItems() {
        if (this.errorItems == null) {
            this.errorItems = new Vector();
        }

        return this.errorItems;
    }

    @Override
    protected String applySetting(PropertyAccessor property) throws BaseException {
        // Any of these six names, for example "StorageClass", throws error 202 naming the
        // property; any other name, such as "Timeout", is handled by the base class.
        if (!property.isNamed("EnableTransferAcceleration") && !property.isNamed("UseTransferAcceleration") && !property.isNamed("StorageClass") && !property.isNamed("ProductToken") && !property.isNamed("UserToken") && !property.isNamed("UseServerSideEncryption")) {
            return super.applySetting(property);
        } else {
            throw new BaseException(202, "Unknown config property name \"" + property.getName() + "\".");
        }
    }

    @Override
    public void onProgress(int index, int count, boolean[] flags) {
        // The listener is checked on every call, because it is null whenever the owner was not a
        // CompositeValueSource.
        if (this.listener != null) {
            this.listener.onProgress(index, count, flags);
        }

    }

    @Override
    public void onItem(int index, String name, String path, long size, String type, String state, String message) {
        // All seven item arguments are passed on unchanged, in the same order.
        if (this.listener != null) {
            this.listener.onItem(index, name, path, size, type, state, message);
        }

    }
}
