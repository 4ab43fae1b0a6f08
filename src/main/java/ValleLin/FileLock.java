/*
 * Cross-process lock and value store backed by two files: the value lives at path, and the lock is
 * the sibling file named path plus ".lock", whose atomic creation marks ownership. acquire polls
 * until it creates that file, release deletes it, and writeValue and readValue handle the value
 * file. The key argument is ignored throughout, so one instance guards one path.
 */
package ValleLin;

import java.io.File;

class FileLock implements LockStore {
  private static final Object lockMonitor = new Object();
  private String path;

  FileLock(String path) {
    this.path = path;
  }

  private String getLockPath() {
    return path + ".lock";
  }

  private void ensureParentDirectory() {
    String parent = new File(path).getParent();
    if (!StringUtil.isEmpty(parent)) {
      File f = new File(parent);
      if (!StringUtil.exists(f)) {
        f.mkdirs();
      }
    }
  }

  /** Creates the lock file if no one holds it: its path, or "" while another holder has it. */
  private static String createLockFile(String lockPath) throws Exception {
    return new File(lockPath).createNewFile() ? lockPath : "";
  }

  @Override
  public boolean isStale(String key) throws Exception {
    // Every key is always reported stale.
    return true;
  }

  @Override
  public String readValue(String key) throws Exception {
    if (!StringUtil.fileExists(path))
      return null;
    return StringUtil.readFileText(null, path);
  }

  @Override
  public void acquire(String key, int timeoutMillis) throws Exception {
    ensureParentDirectory();
    String lockPath = getLockPath();
    String lockFile = createLockFile(lockPath);
    long lastSeen = System.currentTimeMillis();
    long deadline = System.currentTimeMillis() + timeoutMillis;

    // A lock last modified more than one timeout ago is taken as abandoned and deleted before
    // waiting.
    if (StringUtil.lastModified(lockPath) < lastSeen - timeoutMillis) {
      StringUtil.deleteFile(lockPath);
    }
    // a lock touched since the last check restarts the timeout; one left alone past it is removed
    while (lockFile.equals("")) {
      StringUtil.waitOn(lockMonitor, 50, true);
      long now = System.currentTimeMillis();

      if (StringUtil.lastModified(lockPath) > lastSeen) {
        lastSeen = now;
        deadline = System.currentTimeMillis() + timeoutMillis;
        continue;
      }
      // Example with a 5000 ms timeout: a holder that leaves the lock untouched for over 5 s past
      // the last change loses it here, and creation is retried on the next 50 ms pass.
      if (now > deadline) {
        StringUtil.deleteFile(lockPath);
        lastSeen = now;
        deadline = System.currentTimeMillis() + timeoutMillis;
        continue;
      }
      lockFile = createLockFile(lockPath);
    }
  }

  @Override
  public void writeValue(String key, String value) throws Exception {
    ensureParentDirectory();
    FileWriter.write(null, value, path, 2, false);
  }

  @Override
  public void release(String key) throws Exception {
    StringUtil.deleteFile(getLockPath());
  }
}
