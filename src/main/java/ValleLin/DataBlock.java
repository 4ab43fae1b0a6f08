/*
 * Holds an ordered list of named entries that are read from and written to a protocol stream
 * inside a section marked by tag, 49 unless given. Entries are added whole from a byte array, or
 * built in steps: beginEntry returns a fresh ProtocolOutput and endEntry stores its bytes as the
 * entry's one chunk. toBytes serialises the whole block through writeTo.
 */
package ValleLin;

import java.util.Vector;

class DataBlock {
   private Vector<DataEntry> entries;
   public int tag;
   private ProtocolOutput writer;
   private DataEntry current;

   public DataBlock() {
      this(49);
   }

   public DataBlock(int tag) {
      this.entries = new Vector<>();
      this.tag = 49;
      this.writer = null;
      this.current = null;
      this.tag = tag;
   }

   /**
    * Existing entries are dropped first; entries are then read until the tagged section is
    * exhausted, and enter and leave pair around the loop.
    */
   public void readFrom(ProtocolInput input) {
      this.entries.clear();
      input.enter(this.tag);

      while(input.hasMore()) {
         DataEntry entry = new DataEntry();
         entry.read(input);
         this.entries.add(entry);
      }

      input.leave();
   }

   public void writeTo(ProtocolOutput output) {
      output.begin(this.tag);
      int index = 0;

      for(int size = this.entries.size(); index < size; ++index) {
         DataEntry entry = this.entries.get(index);
         entry.write(output);
      }

      output.end();
   }

   /**
    * Linear search that returns the first entry with that name, or null. addEntry does not check
    * for duplicates, so later entries with the same name are never found.
    */
   public DataEntry findEntry(String name) {
      int index = 0;

      for(int size = this.entries.size(); index < size; ++index) {
         DataEntry entry = this.entries.get(index);
         if(entry.name.equals(name)) {
            return entry;
         }
      }

      return null;
   }

   public boolean hasEntry(String name) {
      return this.findEntry(name) != null;
   }

   public void addEntry(String name, byte[] data) {
      DataEntry entry = new DataEntry();
      entry.name = name;
      entry.chunks.add(data);
      this.entries.add(entry);
   }

   /**
    * Copies references, not entries, so the two blocks share the same entry objects afterwards.
    */
   public void copyFrom(DataBlock other) {
      this.tag = other.tag;
      this.entries.clear();
      this.entries.addAll(other.entries);
   }

   /**
    * Calling this again before endEntry discards the unfinished entry.
    */
   public ProtocolOutput beginEntry(String name) {
      this.current = new DataEntry();
      this.current.name = name;
      this.writer = new ProtocolOutput();
      return this.writer;
   }

   /**
    * Does nothing unless beginEntry came first.
    */
   public void endEntry() {
      if(this.writer != null && this.current != null) {
         this.current.chunks.add(this.writer.toByteArray());
         this.entries.add(this.current);
         this.writer = null;
         this.current = null;
      }

   }

   public byte[] toBytes() {
      ProtocolOutput output = new ProtocolOutput();
      this.writeTo(output);
      return output.toByteArray();
   }
}
