/*
 * Stamp state with a selected index: reset sets it to -1, copyTo carries it into another
 * JamsTileState, and clone copies everything into a new state with the same owner.
 */
package unnamed;

public final class JamsTileState extends Stamp {

   public int selectedIndex;


   public JamsTileState(TileRenderer renderer) {
      super(renderer);
   }

   @Override
   public final void reset() {
      super.reset();
      this.selectedIndex = -1;
   }

   @Override
   public final void copyTo(Stamp target) {
      super.copyTo(target);
      ((JamsTileState)target).selectedIndex = this.selectedIndex;
   }

   @Override
   protected final Object clone() {
      JamsTileState copy = new JamsTileState(this.owner);
      this.copyTo(copy);
      return copy;
   }
}
