/*
 * Callback that receives a single integer progress value.
 */
package VelreNia;

public interface ProgressListener2 {
   public void onProgress(int progress);
}
