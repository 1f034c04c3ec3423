/*
 * An action with no arguments and no result, for code that only needs to be told to run.
 */
package br.com.renrabex.taxifonecliente.util;

public interface Callback {
    void execute();
}
