/*
 * Read-only view of another CharSequence that lowercases each char as it is read, without copying
 * the source. Subsequences are wrapped the same way, and a null source is refused with
 * NullPointerException.
 */
package unnamed;

public final class LowerCaseSequence implements CharSequence {
   private CharSequence source;

   public LowerCaseSequence(CharSequence source) {
      if((this.source = source) == null) {
         throw new NullPointerException();
      }
   }

   public final char charAt(int index) {
      return Character.toLowerCase(this.source.charAt(index));
   }

   public final int length() {
      return this.source.length();
   }

   public final CharSequence subSequence(int start, int end) {
      return new LowerCaseSequence(this.source.subSequence(start, end));
   }
}
