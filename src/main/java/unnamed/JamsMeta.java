package unnamed;

/**
 * Meta block of a jams answer: the data time in the server's units.
 */
public final class JamsMeta {

   /**
    * Final, set only by the package-private constructor.
    */
   public final long time;

   JamsMeta(long time) {
      this.time = time;
   }
}
