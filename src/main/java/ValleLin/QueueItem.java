package ValleLin;

/** A row waiting in an ItemQueue. */
public class QueueItem {
    final Item row;

    public QueueItem(Item row) {
        this.row = row;
    }
}
