/*
 * Reads pages of results through a ring of page slots, while a background prefetch thread fetches
 * later pages as the caller consumes the current one. Next-page tokens arrive through slot
 * response callbacks or the shared state store and are queued under lock. The prefetch loop takes
 * each token, moves it to a pending list and starts its request in the next slot, round robin.
 * readPage blocks on the current slot, starting the request itself if the slot is idle, reads the
 * rows and marks the slot read; advance moves to the next slot and waits for a request in flight
 * there. A fair semaphore sized to the slot count bounds concurrent requests.
 */
package ValleLin;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class ParallelPagingCursor extends PagingCursor
{
   private final boolean parallelEnabled;
   /**
    * Guards tokenQueue and pendingTokens; the prefetch loop waits on it and enqueueToken wakes it.
    */
   protected Object lock = new Object();
   protected int threadCount;
   /**
    * Tokens already taken by the prefetch loop whose pages are not yet read. advance keeps
    * returning true while this list or the queue holds entries.
    */
   protected LinkedList<String> pendingTokens;
   protected InterruptCallback interruptCallback;

   /**
    * Each slot goes from state 0 (never started) to 1 (request in flight) to 2 (rows read). A
    * prefetch can then set it back to 1.
    */
   private PageSlot[] pageSlots;

   private boolean closed;
   private boolean closeDone = false;
   /**
    * The consumer's slot counter. advance increments it, while readPage and getNextPageToken read
    * it without change. Both counters are taken modulo the slot count.
    */
   private AtomicInteger nextSlotIndex;
   /**
    * The producer's counter, incremented before each use, so starting from 0 the first prefetch
    * targets slot 1 % length.
    */
   private AtomicInteger nextPrefetchIndex;
   /**
    * Set to 1 when the consumer moves on. In parallel mode the prefetch loop starts another fetch
    * only after seeing it, then resets it to 0.
    */
   private AtomicInteger pendingWake = new AtomicInteger(0);
   private Semaphore pagePermits = null;
   /**
    * Holds the most recently queued token, so the same token reported twice in a row is queued
    * once.
    */
   private String lastToken = null;
   private Thread prefetchThread = null;
   
   private int timeoutSeconds;
   
   public ParallelPagingCursor(CursorContext context, ConnectionHandle connection, ConnectionProperties properties, Hashtable requestParams, CursorOptions options, CursorStatement statement, Object owner, int flags) throws ConnectorException {
      super(context, connection, properties, requestParams, options, statement, owner, flags);
      this.nextSlotIndex = new AtomicInteger(0);
      // For PARALLEL paging info the counter starts at threadCount - 1, so the first prefetch
      // index equals the info's thread count. For example, 4 threads start at 3 and the first
      // fetch uses index 4.
      this.nextPrefetchIndex = new AtomicInteger(initialPrefetchIndex(this.pagingInfo));
      this.parallelEnabled = ConnectionSettings.isParallelPaging(connection);
      // With parallel paging enabled the cursor uses a single slot. Otherwise it takes the paging
      // info's thread count, or the settings default, raised to at least 1 so the modulo by slot
      // count never divides by zero.
      if (this.parallelEnabled) 
      {
         this.threadCount = 1;
      } 
      else
      {
         this.threadCount = Math.max(this.pagingInfo != null ? this.pagingInfo.getThreadCount() : this.settings.getDefaultThreadCount(), 1);     
      }
      this.interruptCallback = new InterruptCallback();
      // Published in the state store under "interruptcallback". close cancels it and puts null
      // there.
      this.stateStore.put("interruptcallback", this.interruptCallback);
      this.pageSlots = new PageSlot[this.threadCount];
      
      int timeout = this.settings.getInt(CursorOptions.TIMEOUT);
      // A non-positive timeout setting falls back to 30 seconds, which bounds readPage's wait on a
      // slot that was already read.
      timeoutSeconds = (timeout > 0 ? timeout : 30);
         
      this.pendingTokens = new LinkedList();
      // The semaphore is fair and holds one permit per slot, so no more requests than slots can be
      // outstanding. Both readPage and startPageFetch acquire a permit before starting a request.
      this.pagePermits = new Semaphore(this.threadCount, true);

      for(int i = 0; i < this.threadCount; ++i) {
         this.pageSlots[i] = this.new PageSlot(this);
         this.pageSlots[i].slotIndex = i;
      }

      if (prefetchThread == null) 
      {
          // The loop starts as soon as the cursor is built. It runs as a daemon thread, so it does
          // not keep the JVM alive, and it stops once closed is set.
          prefetchThread = ThreadFactoryHolder.INSTANCE.createThread(new PrefetchLoop());
          prefetchThread.setDaemon(true);
          prefetchThread.start();	
      }     
   }

   private static int initialPrefetchIndex(PagingInfo info) {
      return info != null && info.getType() == PagingInfo.PARALLEL ? info.getThreadCount() - 1 : 0;
   }

   /**
    * Reads the current slot without advancing the slot counter. It may start the request itself,
    * waits for or reads the rows, then marks the slot read and returns its permit. It returns null
    * when a slot already read gets no new request within the timeout.
    */
   @Override
   protected List<Item> readPage() throws Exception
   {
      // Signal the prefetch thread that the next page may be requested
      if (parallelEnabled && this.pagingInfo != null && this.pagingInfo.waitsForPrefetch())
      {
         pendingWake.set(1);
      }

      List<Item> rows = null;
      int slotIndex = this.nextSlotIndex.get() % this.pageSlots.length;
      PageSlot slot = this.pageSlots[slotIndex];
      synchronized(slot) {
         // When the paging info waits for prefetch, the caller polls every 100 ms until the
         // prefetch thread has started this slot, so it never issues the request itself.
         if (this.pagingInfo != null && this.pagingInfo.waitsForPrefetch()) {
            while(slot.state == 0) {
               StringUtil.waitOn(slot, 100, true);
            }
         }

         // An idle slot means no prefetch has reached it. The request is started here with the
         // base parameters and no token, as for the first page.
         if (slot.state == 0) {
            try 
            {
               pagePermits.acquire(1);
            } catch (InterruptedException e)
            {
               // An interrupted acquire restores the interrupt flag and the request still goes
               // ahead.
               Thread.currentThread().interrupt();
            }

          	slot.nextToken = null;
          	slot.requestTime = System.currentTimeMillis();
                          	
          	slot.timer = ThreadFactoryHolder.INSTANCE.createSession(ProductInfo.productName + ".paging.nextpage");
            slot.timer.setAttribute("page.threadindex", "" + slot.slotIndex);
            slot.timer.start();
               	
            PageRequest request = this.requestFactory.createRequest(this.stateStore, this.parameters, this.query, this.baseParams, slot);
            slot.reader = new PageReader(this.connection, request);
            slot.reader.start();
                
            slot.timer.markSent();

            slot.request = request;
            slot.state = 1;
         } 
         else if (slot.state == 2) 
         {
         	// A slot that was already read waits for the prefetch thread to start a new request in
         	// it. For example, the 30 s default gives a deadline of now + 30000 ms, polled every
         	// 20 ms.
         	long until = timeoutSeconds * 1000 + System.currentTimeMillis();
             
         	while (slot.state == 2 && System.currentTimeMillis() < until) 
            {
            	StringUtil.waitOn(slot, 20, true);
            }
                  	
            if(slot.state == 2) 
            {
               return null;
            } 
         }

         try 
         {
            rows = this.readRows(slot.reader);
            slot.rows = rows;
            // Pulls any token list left in the shared state store into the queue, so the prefetch
            // loop can continue after this page.
            this.loadTokenList();
         } 
         catch (ConnectorException error)
               { 
                  // With ignoreErrors set and a recognised cause, the error is kept in lastError
                  // and the page comes back empty. Otherwise it propagates after the finally block
                  // has run.
                  if (ExceptionFactory.findCause(error) != null && ignoreErrors) 
                  { 
                      slot.state = 2;
                      rows = new ArrayList<Item>();
                      lastError = error;
                  } 
                  else 
                  {
                      throw error;
                  }
                } 
          finally {
        	  
              // Runs on success and failure alike: it removes the slot's token from the pending
              // list, marks the slot read and returns the permit, so later fetches are not
              // starved.
              if(!StringUtil.isNullOrEmpty(slot.requestToken))
               {
                  this.releaseToken(slot.requestToken);
               }
               
               slot.state = 2;
               
               try {
                  this.pagePermits.release(1);
               } catch (Exception e) 
               {
                  throw ExceptionFactory.rethrowable(e, new ErrorInfo.Builder("Failed to release semaphore during parallel paging").build());
               }
         }

         // Adds the page size to rowCount and closes the timer. The slot's rows are then dropped
         // so the slot does not keep a reference to the page.
         this.completePage(slot);
         slot.rows = null;
         return rows;
      }
   }

   @Override
   public String getNextPageToken() throws Exception
   {
      // Reports the current slot's token without waiting, so it is null while that slot's response
      // has not yet supplied one.
      int slotIndex = this.nextSlotIndex.get() % this.pageSlots.length;
      PageSlot slot = this.pageSlots[slotIndex];
      return slot.nextToken;
   }

   /**
    * Returns false only when no token is queued or pending at the moment of the check. Otherwise
    * it moves to the next slot and polls every 20 ms until a request is in flight there.
    */
   @Override
   public boolean advance() throws Exception
   {
      if (parallelEnabled)
      {
          pendingWake.set(1);
      }
      synchronized(this.lock) {
         if (this.tokenQueue.isEmpty() && this.pendingTokens.isEmpty()) {
            return false;
         }
      }

      int slotIndex = this.nextSlotIndex.incrementAndGet() % this.pageSlots.length;
      PageSlot slot = this.pageSlots[slotIndex];
      while(slot.state != 1) {
         synchronized(slot) {
            StringUtil.waitOn(slot, 20, true);
         }
      }

      this.currentRows = null;
      return true;
   }

   @Override
   public void close() throws Exception {
      // closeDone turns repeat calls into no-ops. closed is set before taking the lock, so the
      // prefetch loop, which polls it, stops even while waiting.
      if (!this.closeDone) {
         this.closed = true;
         synchronized(this.lock)
         {
             try 
             {
            	 for(int i = 0; i < this.pageSlots.length; ++i) 
                 {
                    // Each in-flight request is reset when it supports that and closed otherwise.
                    // Errors are swallowed so the remaining slots are still handled.
                    if (this.pageSlots[i].state == 1) 
                    {
                       try
                       {
                          PageRequest request = this.pageSlots[i].request;
                          if (request instanceof Resettable)
                          {
                                 ((Resettable) request).reset();
                          }
                          else
                          {
                            request.close();
                          }
                       } 
                       catch (Exception ignored)
                       {
                       	
                       }
                    }
                 }
                

                // Releases the iterator queue, runs the result-set close operation and then the
                // base close. The finally block still cancels the interrupt callback and marks the
                // cursor closed if any of these throws.
                IteratorQueueManager.releaseFor(this.connection, this.query.getId());
                this.closeResultSet();
                super.close();
             } finally 
             {
            	 if (this.interruptCallback != null) 
            	 {
            		this.interruptCallback.cancel();
            		this.stateStore.put("interruptcallback", null);
                 }

            	this.closeDone = true;
             }

         }
         
         
      }
   }

   @Override
   public void setLastToken(String token) {
      if (!this.closed) {
         if (!StringUtil.isNullOrEmpty(token)) {
            if (!StringUtil.isNullOrEmpty(this.lastToken) && this.lastToken.equals(token)) {
               return;
            }

            this.enqueueToken(token);
            this.lastToken = token;
         }
      }
   }

   /**
    * Builds the close-operation parameters: pagetoken lists the request tokens of slots still in
    * flight, and iteratorid lists the user's queue names. Each key is left out when there is
    * nothing to put in it. The operation runs only if the executor finds it, using the cursor's
    * state store.
    */
   private void closeResultSet() throws ConnectorException {
      ArrayList pageTokens = null;

      int i;
      for(i = 0; i < this.pageSlots.length; ++i) {
         if (this.pageSlots[i].state == 1) {
            if (pageTokens == null) {
               pageTokens = new ArrayList();
            }

            pageTokens.add(this.pageSlots[i].requestToken);
         }
      }

      Hashtable closeParams = new Hashtable();
      if (pageTokens != null) {
         closeParams.put("pagetoken", pageTokens);
      }

      ArrayList queueNames = IteratorQueueManager.getUserQueueNames(this.connection);
      if (queueNames != null) {
         closeParams.put("iteratorid", queueNames);
      }

      OperationRequest request = new OperationRequest(null, this.query, null, 0, "sys_resultset_close.rsd", -1, OperationType.CALL_OPERATION, closeParams);
      OperationExecutor executor = this.requestFactory.getOperationExecutor();
      ScriptInfo operation = executor.findOperation(request.getOperationName());
      if (operation != null) {
         ConnectionProperties context = executor.createContext(request, null);
         context.set("statestore", this.stateStore.get("statestore"));
         executor.execute(context, operation);
      }

   }

   protected void enqueueToken(String token) 
   {
      synchronized(this.lock) 
      {
         // notifyAll wakes the prefetch loop, which waits on this lock for a non-empty queue.
         this.tokenQueue.add(token);
         this.lock.notifyAll();
      }
   }

   protected void enqueueTokens(String[] tokens) 
   {
      synchronized(this.lock) 
      {
         for(int i = 0; i < tokens.length; ++i) 
         {
            this.tokenQueue.add(tokens[i]);
         }

         this.lock.notifyAll();
      }
   }

   /**
    * Queues every token of the "tokenlist" entry in the nested state store, when both exist.
    */
   protected void loadTokenList() throws ConnectorException 
   {
      if (this.stateStore.get("statestore") != null) 
      {
          TokenList tokenList = (TokenList)((StateStore)this.stateStore.get("statestore")).get("tokenlist");
          if (tokenList != null) 
          {
             this.enqueueTokens(tokenList.getTokens());
          }
      }
   }

   /**
    * Applies only when the paging mode is neither offset nor no paging. A non-empty rows@next
    * value is ignored after close, or when it repeats lastToken or the slot's own token; otherwise
    * it becomes both and is queued for prefetch.
    */
   protected void updateNextToken(PageSlot slot, ResponseState response) throws ConnectorException 
   {
      if (!PagingModes.isOffsetPaging(this.pagingMode) && !PagingModes.isNoPaging(this.pagingMode)) 
      {
         String token = response.getValue("rows@next", false);
         if (!StringUtil.isNullOrEmpty(token) && !this.closed) 
         {
             if (!StringUtil.isNullOrEmpty(this.lastToken) && this.lastToken.equals(token)) 
             {
                return;
             }

             if (slot.nextToken != null && slot.nextToken.equals(token)) 
             {
                return;
             }

             slot.nextToken = token;
             this.lastToken = token;
             this.enqueueToken(token);
         }

      }
   }
   
   private void releaseToken(String token)
   {
      synchronized(this.lock) 
      {
        this.pendingTokens.remove(token);
      }
   }

   /**
    * Moves the head of the queue to the pending list under one lock, so advance never sees a token
    * missing from both. Returns null when the queue is empty.
    */
   private String dequeueToken() {
      String token = null;
      synchronized(this.lock) 
      {
         if (this.tokenQueue.size() > 0) 
         {
            token = this.tokenQueue.removeFirst();
            this.pendingTokens.add(token);
         }
         return token;
      }
   }
   
   /**
    * Empty tokens are skipped. Locking the slot array serialises fetch starts. The slot is chosen
    * by the incremented prefetch index, a permit is taken, and the loop waits while the slot still
    * has a request in flight. Only then is the request started with the token in rows@next.
    */
   private void startPageFetch(String token) throws Exception {
      if (!StringUtil.isNullOrEmpty(token)) {
         synchronized(this.pageSlots) 
         {
        	 int prefetchIndex = this.nextPrefetchIndex.incrementAndGet();
             PageSlot slot = this.pageSlots[prefetchIndex % this.pageSlots.length];
        	 
        	 try {
                pagePermits.acquire(1);
             } catch (InterruptedException e)
             {
                Thread.currentThread().interrupt();
             }
        	 
             while(slot.state == 1) 
             {
                synchronized(slot) 
                {
                   StringUtil.waitOn(slot, 20, true);
                }
             }

        	 
            synchronized(slot) {
               lastFetchTime = System.currentTimeMillis();
               // A copy of the base parameters is used so the token does not leak into the shared
               // map that readPage uses for first pages.
               Hashtable params = copyParams(this.baseParams);
               params.put("rows@next", token);
               slot.nextToken = null;
               slot.requestToken = token;
               slot.requestTime = System.currentTimeMillis();
               slot.timer = ThreadFactoryHolder.INSTANCE.createSession(ProductInfo.productName + ".paging.nextpage");
               slot.timer.setAttribute("page.threadindex", "" + slot.slotIndex);
               slot.timer.start();
               PageRequest request = this.requestFactory.createRequest(this.stateStore, this.parameters, this.query, params, slot);
               slot.reader = new PageReader(this.connection, request);
               slot.reader.start();
               slot.timer.markSent();
               slot.request = request;
               slot.state = 1;
            }

         }
      }
   }

   /**
    * Logs at level 0 in the errors category; the prefetch loop calls it after marking the cursor
    * closed.
    */
   private void reportError(Exception e) 
   {
      this.connection.getLogger().log(0, LogCategory.ERRORS, e);
   }

   private void completePage(PageSlot page) throws ConnectorException {
     // A null row list counts as zero rows.
     int size = page.rows == null ? 0 : page.rows.size();
     this.rowCount += size;
     page.timer.setAttribute("page.size", "" + size);
     page.timer.finish();
       
     if (StringUtil.isNullOrEmpty(page.nextToken) && this.limit > 0L) 
     {
        logPageSuccess(this.connection, page);
     } 
     else 
     {
        logPageSuccess(this.connection, page);
     }
   }
   
   /**
    * The message is built in a supplier, which the connection's log call evaluates. Duration is
    * completeTime minus requestTime, and the next token is masked before it is written.
    */
   private static void logPageSuccess(final ConnectionHandle connection, final PageSlot page) 
   {
    	connection.log(2, LogCategory.PAGING, () -> 
    	{
    			int size = page.rows == null ? 0 : page.rows.size();
    			StringBuilder sb = new StringBuilder();
    	        sb.append(java.text.MessageFormat.format("Page successful: {0} results ({1} ms)", size, (page.completeTime - page.requestTime)));
    	        if (page.nextToken != null) 
    	        { 
    	        	sb.append(" ").append(java.text.MessageFormat.format("NextPage: [{0}]", new ValueMasker().mask(page.nextToken, "key_value", ValueMasker.DEFAULT_MODE))); 
    	        }
    	        return sb.toString();
        });
    } 
    
   
   /**
    * Each pass waits, polling every 200 ms, for a queued token; in parallel mode it also waits for
    * the consumer's wake signal. It then dequeues and starts one fetch. Any exception closes the
    * cursor, is logged, and ends the loop on its next closed check.
    */
   class PrefetchLoop implements Runnable 
   {

      @Override
      public void run() {
         while(true) 
         {
             try 
             {
                synchronized(ParallelPagingCursor.this.lock)
                {
                   while(!ParallelPagingCursor.this.closed && ParallelPagingCursor.this.tokenQueue.isEmpty()) 
                   {
                      StringUtil.waitOn(ParallelPagingCursor.this.lock, 200, true);
                   }

                   // Wait until the next page has been requested
                   if (parallelEnabled)
                   {
                      while(!ParallelPagingCursor.this.closed && ParallelPagingCursor.this.pendingWake.get() == 0) 
                      {
                         StringUtil.waitOn(ParallelPagingCursor.this.lock, 200, true);
                      }
                      
                      ParallelPagingCursor.this.pendingWake.set(0);
                   }
                }

                // The fetch runs after the lock is released, so threads adding tokens are not
                // blocked while startPageFetch waits for a permit or a free slot.
                if (ParallelPagingCursor.this.closed) 
                {
                   break;
                }

                String token = ParallelPagingCursor.this.dequeueToken();
                ParallelPagingCursor.this.startPageFetch(token);
              } 
              catch (Exception e) 
              {
                 ParallelPagingCursor.this.closed = true;
                 ParallelPagingCursor.this.reportError(e);
              }
         }
      }
   }

   /**
    * Holds one page's request, reader, rows, tokens and timing. Response callbacks from the
    * request route rows@next back to the cursor through updateNextToken.
    */
   class PageSlot implements ResponseListener, StateListener {
	     private ParallelPagingCursor owner;
	     public int state = 0;
	     public PageRequest request = null;
	     public PageReader reader = null;
	     public List<Item> rows = new ArrayList();
	     public String nextToken = null;
	     public String requestToken = null;
	     public int slotIndex = 0;
	     public long requestTime = 0L;
	     public long completeTime = 0L;
	     public PerfSession timer;

	     public PageSlot(ParallelPagingCursor owner) {
	        this.owner = owner;
	     }

	     @Override
	     public void onResponse(ResponseSource source, ResponseState response) throws ConnectorException {
	        this.owner.updateNextToken(this, response);
	     }

	     @Override
	     public void onStateChange(int newState) {
	        // completeTime is recorded only on state 3, and page logging measures the duration
	        // from requestTime to it.
	        if (newState == 3) {
	           this.completeTime = System.currentTimeMillis();
	        }

	     }
	  }

}
