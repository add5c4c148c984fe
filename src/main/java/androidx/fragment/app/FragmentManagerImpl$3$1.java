/*
 * Runnable that runs only while the fragment val$b held by this$1 still has an animating-away
 * value: it clears that value, then has manager this$0 move the fragment to its state after
 * animating.
 */
package androidx.fragment.app;

class FragmentManagerImpl$3$1 implements Runnable {
   final FragmentManagerImpl$3 this$1;

   FragmentManagerImpl$3$1(FragmentManagerImpl$3 outer) {
      this.this$1 = outer;
   }

   @Override
   public void run() {
      if (this.this$1.val$b.getAnimatingAway() != null) {
         this.this$1.val$b.setAnimatingAway(null);
         FragmentManagerImpl$3 outer = this.this$1;
         FragmentManagerImpl manager = outer.this$0;
         Fragment fragment = outer.val$b;
         manager.moveToState(fragment, fragment.getStateAfterAnimating(), 0, 0, false);
      }
   }
}
