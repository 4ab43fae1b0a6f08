package ValleLin;

class OracleDatabaseInfo extends DatabaseDialect {
   public OracleDatabaseInfo() {
      super(new DialectBase());
      this.applySettings(DialectRegistry.defaults.getSettings());
   }

   @Override
   public String getName() {
      return "Oracle";
   }

   @Override
   public DatabaseDialect newInstance() {
      return new OracleDatabaseInfo();
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return this.newInstance();
   }
}
