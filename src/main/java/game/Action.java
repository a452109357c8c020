/*
 * Callback with no arguments that buttons and dialogs in this code are given to run.
 */
package game;

public interface Action {

   void run();
}
