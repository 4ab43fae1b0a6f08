/*
 * Wraps a TranslationEngine that reports back to this object, and passes every listener callback
 * on to an optional inner listener. The constructor turns debug, strict and caching off while the
 * engine's configuring flag is set; translate delegates to the engine. A BaseException from either
 * is rethrown as EngineException.
 */
package ValleLin;

public class TranslationListenerAdapter implements TranslationListener {
   private TranslationEngine engine;
   private TranslationListener listener;

   public TranslationListenerAdapter() {
      // No inner listener, and the adapter itself as engine context.
      this(null);
   }

   public TranslationListenerAdapter(TranslationListener listener) {
      this(listener, null);
   }

   public TranslationListenerAdapter(TranslationListener listener, Object context) {
      this.engine = null;
      this.listener = null;
      this.listener = listener;

      try {
         // The engine's context is the given object, or this adapter when none is passed.
         this.engine = new TranslationEngine(this, context == null?this:context);
         this.engine.configuring = true;
         this.engine.setDebug(false);
         this.engine.setStrict(false);
         this.engine.setCaching(false);
      } catch (BaseException e) {
         throw new EngineException(e);
      }

      // Cleared only after every setter succeeded.
      this.engine.configuring = false;
   }

   public String translate(String text) {
      try {
         return this.engine.translate(text);
      } catch (BaseException exception) {
         throw new EngineException(exception);
      }
   }

   @Override
   public void warningAt(String source, String context, int line, String text) {
      // Every callback checks for null this way, so an adapter built without a listener discards
      // all notifications.
      if(this.listener != null) {
         this.listener.warningAt(source, context, line, text);
      }

   }

   @Override
   public void warning(String source, String context, String text) {
      if(this.listener != null) {
         this.listener.warning(source, context, text);
      }

   }

   @Override
   public void reset() {
      if(this.listener != null) {
         this.listener.reset();
      }

   }

   @Override
   public void errorAt(String source, String context, int line, String text) {
      if(this.listener != null) {
         this.listener.errorAt(source, context, line, text);
      }

   }

   @Override
   public void status(int code, String text) {
      if(this.listener != null) {
         this.listener.status(code, text);
      }

   }

   @Override
   public void property(String key, String value) {
      if(this.listener != null) {
         this.listener.property(key, value);
      }

   }

   @Override
   public void traceEntry(String source, String context, String name, String text) {
      if(this.listener != null) {
         this.listener.traceEntry(source, context, name, text);
      }

   }

   @Override
   public void info(String source, String context, String text) {
      if(this.listener != null) {
         this.listener.info(source, context, text);
      }

   }

   @Override
   public void error(String source, String context, String text) {
      if(this.listener != null) {
         this.listener.error(source, context, text);
      }

   }

   @Override
   public void message(String text) {
      if(this.listener != null) {
         this.listener.message(text);
      }

   }

   @Override
   public void traceExit(String source, String context, String name, String text) {
      if(this.listener != null) {
         this.listener.traceExit(source, context, name, text);
      }

   }

   /**
    * Passes all eight arguments through in the same order.
    */
   @Override
   public void diagnostic(int severity, String source, int line, String context, String name, String detail, String text, int column) {
      if(this.listener != null) {
         this.listener.diagnostic(severity, source, line, context, name, detail, text, column);
      }

   }
}
