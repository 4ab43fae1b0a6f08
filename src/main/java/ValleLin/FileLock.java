package ValleLin;

import java.io.File;

class FileLock implements LockStore {
  private static final Object lockMonitor = new Object();
  private String path;

  FileLock(String p) {
    path = p;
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
  private static String createLockFile(String lp) throws Exception {
    return new File(lp).createNewFile() ? lp : "";
  }

  @Override
  public boolean isStale(String k) throws Exception {
    return true;
  }

  @Override
  public String readValue(String n) throws Exception {
    if (!StringUtil.fileExists(path))
      return null;
    return StringUtil.readFileText(null, path);
  }

  @Override
  public void acquire(String k, int m) throws Exception {
    ensureParentDirectory();
    String lp = getLockPath();
    String s = createLockFile(lp);
    long t1 = System.currentTimeMillis();
    long t2 = System.currentTimeMillis() + m;

    if (StringUtil.lastModified(lp) < t1 - m) {
      StringUtil.deleteFile(lp);
    }
    // a lock touched since the last check restarts the timeout; one left alone past it is removed
    while (s.equals("")) {
      StringUtil.waitOn(lockMonitor, 50, true);
      long now = System.currentTimeMillis();

      if (StringUtil.lastModified(lp) > t1) {
        t1 = now;
        t2 = System.currentTimeMillis() + m;
        continue;
      }
      if (now > t2) {
        StringUtil.deleteFile(lp);
        t1 = now;
        t2 = System.currentTimeMillis() + m;
        continue;
      }
      s = createLockFile(lp);
    }
  }

  @Override
  public void writeValue(String k, String val) throws Exception {
    ensureParentDirectory();
    FileWriter.write(null, val, path, 2, false);
  }

  @Override
  public void release(String n) throws Exception {
    StringUtil.deleteFile(getLockPath());
  }
}
