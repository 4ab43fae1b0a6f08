package ValleLin;

/**
 * Adding and removing may throw; size, clear and getCurrent declare no exceptions.
 */
interface ItemQueue {
  void addItem(QueueItem item) throws Exception;

  void removeItem(QueueItem item) throws Exception;

  QueueItem getCurrent();

  int size();

  void clear();
}
