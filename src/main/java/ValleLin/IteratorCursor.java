/*
 * Adapts an Iterator to Cursor: advance fetches the next element and reports whether there was
 * one, and current returns the last element fetched, null before the first advance.
 */
package ValleLin;

import java.util.Iterator;

class IteratorCursor implements Cursor {
   private Iterator iterator = null;
   private Object current = null;

   IteratorCursor(Iterator iterator) {
      this.iterator = iterator;
   }

   @Override
   public boolean advance() {
      if(!this.iterator.hasNext()) {
         return false;
      } else {
         this.current = this.iterator.next();
         return true;
      }
   }

   @Override
   public Object current() {
      return this.current;
   }
}
