/*
 * Single-method interface taking one Object and returning one; CallbackLock uses it for onUnlock.
 */
package functions;

public interface OneArgFunction {
    Object invoke(Object arg);
}
