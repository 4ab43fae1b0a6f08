package ValleLin;

interface ItemQueue {
  void addItem(QueueItem c) throws Exception;

  void removeItem(QueueItem c) throws Exception;

  QueueItem getCurrent();

  int size();

  void clear();
}
